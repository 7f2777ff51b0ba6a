/*
 * Draws an ImageView clipped to a rounded square whose side is the smaller of the view's width and
 * height, optionally filling the square with a color before the image is drawn. Each image setter
 * invalidates the view so it is redrawn.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class CustomImageView extends ImageView {

    private Path clipPath;
    private RectF rect;
    private int mColor = -1;
    private boolean isViewWasDrawn;

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {

        // Before layout the width and height are 0, so the square built at construction is empty.
        int side = (getWidth() > getHeight()) ? getHeight() : getWidth();
        clipPath = new Path();
        rect = new RectF(0, 0, side, side);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The square is rebuilt once, on the first draw with a non-zero width; later size changes
        // do not update it.
        if (getWidth() != 0 && !isViewWasDrawn) {
            init();
            isViewWasDrawn = true;
        }

        clipPath.reset();
        clipPath.addRoundRect(rect, 10, 10, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // -1 means no fill, and since -1 is also opaque white as an ARGB int, setColor(-1) draws
        // no fill either.
        if (mColor != -1)
            canvas.drawColor(mColor);
        super.onDraw(canvas);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        this.invalidate();
    }

    public void setColor(int color){
        mColor = color;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.invalidate();
    }
}
