/*
 * Circular image view: each way of setting an image first forces center-crop scaling and a very
 * large corner radius, so any picture or color is cropped round.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class CircleCustomImageView extends RoundedImageView {

    public CircleCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes through setImageDrawable, so a plain color also gets the round crop.
     */
    public void setColor(int color) {
        setImageDrawable(new ColorDrawable(color));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setScaleType(ScaleType.CENTER_CROP);
        // A radius larger than half the view's width and height makes the rounded corners join,
        // giving a circle on a square view.
        setCornerRadius(1000.0f);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setScaleType(ScaleType.CENTER_CROP);
        setCornerRadius(1000.0f);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        setScaleType(ScaleType.CENTER_CROP);
        setCornerRadius(1000.0f);
        super.setImageResource(resId);
    }
}
