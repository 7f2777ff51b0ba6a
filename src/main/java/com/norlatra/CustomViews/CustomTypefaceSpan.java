/*
 * Sets the given typeface on the paint both when text is measured and when it is drawn, so the
 * measured widths match what is painted; a null typeface leaves the paint's own typeface in place.
 */
package com.norlatra.CustomViews;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text with the given typeface.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface m_Typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        m_Typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (m_Typeface != null) {
            paint.setTypeface(m_Typeface);
        }
    }
}
