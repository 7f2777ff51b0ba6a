/*
 * Holds integer resource IDs for dimensions used by the fast scroller and by item drag and swipe
 * handling.
 */
package androidx.recyclerview;

public abstract class R$dimen {
    public static int fastscroll_default_thickness = 2131165543;
    public static int fastscroll_margin = 2131165544;
    public static int fastscroll_minimum_range = 2131165545;
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131165635;
    public static int item_touch_helper_swipe_escape_max_velocity = 2131165636;
    public static int item_touch_helper_swipe_escape_velocity = 2131165637;
}
