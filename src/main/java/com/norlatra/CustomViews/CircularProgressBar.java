/*
 * Draws a countdown ring with the remaining count as centered text. setProgress stores the count
 * as the maximum and starts a ValueAnimator that grows the sweep angle from 0 to a full circle
 * over one second per count. Each animation frame stores the angle and invalidates the view.
 * onDraw then draws the arc for the current angle and turns that angle back into the number left,
 * so the text counts down as the ring fills. The paint is shared and reconfigured by each draw
 * helper before use.
 */
package com.norlatra.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Circular progress bar that counts down with a number in its center.
 */
public class CircularProgressBar extends View {

    /**
     * Zero degrees is the 3 o'clock position, so -90 starts the arc at the top.
     */
    private final float mStartAngle = -90;
    private final float mMaxSweepAngle = 360f;
    private final Paint mPaint;
    private int mViewWidth;
    private int mViewHeight;
    private float mSweepAngle = 0;
    private int mStrokeWidth = 20;
    private int mArcWidth = 4;
    private boolean mRoundedCorners = true;
    private int mMaxProgress = 5;
    private boolean mDrawText = true;
    private int mProgressColor = Color.WHITE;
    private int mTextColor = Color.WHITE;
    private ValueAnimator mCountAnimation;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * With a maximum of 5 and a sweep of 144 degrees, 144 * 5 / 360 truncates to 2, leaving 3.
     */
    private int calcProgressFromSweepAngle(float sweepAngle) {
        return mMaxProgress - (int) ((sweepAngle * mMaxProgress) / 360f);
    }

    /**
     * Because setProgress makes the maximum equal to the count, this yields a full 360 degrees as
     * the animation's end value.
     */
    private float calcSweepAngleFromProgress(int progress) {
        return (mMaxSweepAngle / mMaxProgress) * progress;
    }

    /**
     * Draw Outline with anti-alias
     *
     * @param canvas
     */
    private void drawOutlineArc(Canvas canvas) {

        // The ring fits the smaller side, anchored at the top-left, and is inset by half the
        // stroke width so the stroke is not clipped at the edges.
        final int diameter = Math.min(mViewWidth, mViewHeight);
        final float offset = (float) (mStrokeWidth / 2.0);
        final RectF oval = new RectF(offset, offset, diameter - offset, diameter - offset);

        // Outline Paint > StrokeJoin
        mPaint.setColor(mProgressColor);
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.STROKE);

        // Draw outline
        canvas.drawArc(oval, mStartAngle, mSweepAngle, false, mPaint);
    }

    /**
     * Draw Center Text aligned
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {

        mPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 2.0f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);

        final int xPos = (canvas.getWidth() / 2);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to center the glyphs vertically.
        final float yPos = (int) ((canvas.getHeight() / 2) - ((mPaint.descent() + mPaint.ascent()) / 2));
        // The shown count is clamped to at least 1, so it reads 1 rather than 0 once the ring is
        // full.
        final int progress = calcProgressFromSweepAngle(mSweepAngle);
        // Draw text
        canvas.drawText((progress < 1 ? 1 : progress) + "", xPos, yPos, mPaint);
    }

    /**
     * Init Measurements
     */
    private void initMeasurements() {

        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        initMeasurements();

        // Draw arc outline
        drawOutlineArc(canvas);

        // Draw center text
        if (mDrawText) {
            drawText(canvas);
        }
    }

    /**
     * Animates the arc over the given number of seconds.
     *
     * @param progress
     */
    public void setProgress(int progress) {

        // A running countdown is cancelled so two animators don't write the sweep angle at once.
        if (mCountAnimation != null) {
            mCountAnimation.cancel();
        }
        mMaxProgress = progress;
        mSweepAngle = 0;

        final ValueAnimator countAnimation = ValueAnimator.ofFloat(0, calcSweepAngleFromProgress(progress));
        mCountAnimation = countAnimation;
        countAnimation.setInterpolator(new DecelerateInterpolator());
        countAnimation.setDuration(1000 * progress);
        countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                mSweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        countAnimation.start();
    }

    public void setProgressColor(int color) {

        mProgressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {

        mStrokeWidth = width;
        mArcWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {

        mTextColor = color;
        invalidate();
    }
}
