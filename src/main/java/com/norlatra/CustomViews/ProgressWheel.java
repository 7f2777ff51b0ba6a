/*
 * Draws either a rotating quarter arc or a fixed arc proportional to a progress share, chosen by
 * m_bIsSpinning; spin and setInstantProgress switch the mode and request a redraw. Spinning is
 * driven by onDraw itself, which advances the angle and schedules the next frame while the view is
 * visible.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: spin() turns an endless arc, setInstantProgress(p) shows a fixed
 * share p (0..1) of the circle.
 */
public class ProgressWheel extends View {

    private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_Bounds = new RectF();
    private boolean m_bIsSpinning = true;
    private float m_fProgress = 0f;
    private float m_fSpinAngle = 0f;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        m_Paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke, converted to pixels.
        m_Paint.setStrokeWidth(3 * density);
        m_Paint.setColor(0xFF5588FF);
    }

    public void spin() {
        m_bIsSpinning = true;
        invalidate();
    }

    public boolean isSpinning() {
        return m_bIsSpinning;
    }

    public void setInstantProgress(float progress) {
        m_bIsSpinning = false;
        // Clamped to 0..1, so 1.4 draws a full circle and -0.2 draws nothing.
        m_fProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        // -1 signals spinning, since a real share is never below 0.
        return m_bIsSpinning ? -1f : m_fProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is inset inside the padding by the full stroke width, so the stroke is not
        // clipped at the edges.
        float inset = m_Paint.getStrokeWidth();
        m_Bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (m_bIsSpinning) {
            canvas.drawArc(m_Bounds, m_fSpinAngle - 90, 90, false, m_Paint);
            // Advances 8 degrees per frame; the modulo keeps the angle within 0..352.
            m_fSpinAngle = (m_fSpinAngle + 8) % 360;
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else {
            // Starts at -90, the top, and runs clockwise, so a share of 0.25 gives a 90 degree
            // arc.
            canvas.drawArc(m_Bounds, -90, 360 * m_fProgress, false, m_Paint);
        }
    }
}
