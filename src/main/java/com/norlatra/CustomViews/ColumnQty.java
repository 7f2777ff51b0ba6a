package com.norlatra.CustomViews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ColumnQty {

    private final int width;
    private final int height;
    private int remaining;
    private final DisplayMetrics displayMetrics;

    public ColumnQty(Context context, int layout) {
        View view = View.inflate(context, layout, null);
        // Passing UNSPECIFIED as the spec lets the layout take its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public int calculateNoOfColumns() {
        int screenWidth = displayMetrics.widthPixels;
        int columns = screenWidth / width;
        remaining = screenWidth - (columns * width);
        // One column is dropped when the leftover per side is under 15px, unless only one fits. For example, a 1080px
        // screen with 250px items gives 4 columns and 80px left, 10px per side, so 3 columns.
        int space = remaining/(columns*2);
        if (space < 15 && columns > 1) {
            columns = columns - 1;
            remaining = screenWidth - (columns * width);
        }

        return columns;
    }
}
