/*
 * Draws an Android View in place of a run of characters, so the view sits inline in the text. Both
 * getSize and draw first measure and lay out the view against the maximum width. getSize reports
 * the view's width and stretches the line's font metrics to the view's height, and draw centres
 * the view vertically within the line. The class is abstract, so it is used through subclasses
 * that pass their view up.
 */
package com.norlatra.CustomViews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

abstract public class ViewSpan extends ReplacementSpan
{
    //----------------------------------------------------------------------------------------------
    private final int m_nMaxWidth;
    private final View m_View;
    //----------------------------------------------------------------------------------------------
    public ViewSpan(@NonNull View View, int maxWidth)
    {
        super();
        m_nMaxWidth = maxWidth;
        m_View = View;
        // WRAP_CONTENT in both directions lets the measure in prepView size the view to its
        // content.
        m_View.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    //----------------------------------------------------------------------------------------------
    private void prepView()
    {
        // AT_MOST caps the width at m_nMaxWidth but lets narrower content stay narrow. UNSPECIFIED
        // height lets the view take whatever height it needs.
        final int Spec_FullWidth = View.MeasureSpec.makeMeasureSpec(m_nMaxWidth, View.MeasureSpec.AT_MOST);
        final int Spec_FullHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        m_View.measure(Spec_FullWidth, Spec_FullHeight);
        // Laying out at the origin makes getRight and getBottom equal the measured width and
        // height, which getSize and draw rely on.
        m_View.layout(0, 0, m_View.getMeasuredWidth(), m_View.getMeasuredHeight());
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint)
    {
        prepView();
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        int transY = bottom - top - m_View.getBottom(); // free vertical space around the view
        transY = transY / 2; // centered
        // Example: top 0, bottom 60, view height 40 gives free space 20 and half 10, so y = 60 -
        // 40 - 10 = 10, leaving 10 above and 10 below the view.
        canvas.translate(x, bottom - m_View.getBottom() - transY);
        m_View.draw(canvas);
        canvas.restore();
    }
    //----------------------------------------------------------------------------------------------
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        prepView();
        if (fm != null)
        {
            // Make the height of the text equal to the height of view.
            int viewHeight = m_View.getMeasuredHeight();
            int currTxtHeight = fm.descent - fm.ascent;
            int extraSpace = viewHeight - currTxtHeight;
            if (extraSpace > 0) // split the extra space between above and below the text
            {
                int descent = extraSpace / 2;
                int ascent = extraSpace - descent;
                fm.descent += ascent;
                fm.ascent -= descent;
                fm.bottom += ascent;
                fm.top -= descent;
            }
        }
        // The span's width is the view's measured width from the layout done in prepView.
        return m_View.getRight();
    }
    //----------------------------------------------------------------------------------------------
    public View getView()
    {
        return m_View;
    }
    //----------------------------------------------------------------------------------------------
}
