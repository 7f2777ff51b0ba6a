/*
 * Text view that draws its text in a bundled Roboto medium font loaded through TypefaceHelper and
 * takes its size from a dimension resource, on top of the right-to-left gravity handling of its
 * parent.
 */
package com.norlatra.CustomViews.rtl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class RTLCustomFontTextView extends RTLTextView {
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        setCustomFont(ctx);
        // getDimension yields pixels, and dividing by density turns that back into dp, truncated
        // to int, so 28px at density 2.0 becomes 14 dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (getResources().getDimension(R.dimen.splash_skip_text_size) / getResources().getDisplayMetrics().density));
    }

    public boolean setCustomFont(Context ctx) {
        Typeface typeface = null;
        try {
            typeface = TypefaceHelper.getTypeface(ctx, "fonts/roboto-medium.ttf");
        } catch (Exception e) {
            // If font loading fails, the view keeps its current typeface and the caller gets
            // false.
            return false;
        }
        setTypeface(typeface);
        return true;
    }

    public RTLCustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (getResources().getDimension(R.dimen.splash_skip_text_size) / getResources().getDisplayMetrics().density));
    }
}
