package com.norlatra.ToolsAndConstants;

import android.graphics.Typeface;

import com.norlatra.CustomViews.CustomTypefaceSpan;

/**
 * The typeface span of the search list; family names the font for a reader of the code only.
 */
public class M2WCustomTypeFaceSpan extends CustomTypefaceSpan {

    public M2WCustomTypeFaceSpan(String family, Typeface typeface) {
        super(typeface);
    }
}
