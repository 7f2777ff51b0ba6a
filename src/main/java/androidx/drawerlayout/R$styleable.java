/*
 * Holds attribute ID arrays for styled-attribute lookups, plus one index constant that gives a
 * position inside one of those arrays.
 */
package androidx.drawerlayout;

public abstract class R$styleable {
    /**
     * Index 0 into DrawerLayout, which has exactly one entry, so this is its only valid index.
     */
    public static int DrawerLayout_elevation = 0;
    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968663, 2130969272};
    public static int[] DrawerLayout = {2130969055};
    public static int[] FontFamily = {2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168};
    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969160, 2130969169, 2130969170, 2130969171, 2130969951};
    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] GradientColorItem = {16843173, 16844052};
}
