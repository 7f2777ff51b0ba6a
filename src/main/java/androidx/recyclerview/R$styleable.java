/*
 * Holds the RecyclerView attribute ID array and the position of each attribute inside it, so code
 * reading styled attributes can look values up by index.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    /**
     * Indices 0 to 11 cover every slot of the twelve-entry array, with the three android
     * attributes at 0 to 2.
     */
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    /**
     * Entries must stay in the order the index constants assume; reordering them would make each
     * index read a different attribute.
     */
    public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969282, 2130969624, 2130969726, 2130969733};
}
