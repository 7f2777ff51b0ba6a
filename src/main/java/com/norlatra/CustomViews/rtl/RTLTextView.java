/*
 * TextView with the same one-time right-to-left gravity mirroring as RTLEditText, applied in
 * onMeasure before the normal measure runs. It also guards drag handling: an
 * IndexOutOfBoundsException from the platform's drag code is logged instead of propagating.
 */
package com.norlatra.CustomViews.rtl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;

public class RTLTextView extends TextView {
    private static final String TAG = RTLEditText.class.getName();

    private boolean bIsSetGravity = true;

    public RTLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true reports the drag event as consumed even when the parent class threw, so the
     * exception does not reach the caller.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        try {
            return super.onDragEvent(event);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage(), e);
            return true;
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bIsSetGravity) {
            // Cleared before the rewrite so later measure passes keep whatever gravity is set
            // instead of mirroring it again.
            bIsSetGravity = false;
            // RTL fix
            int horizontalGravity = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            int verticalGravity = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK);

            switch (horizontalGravity) {
                case Gravity.START:
                case Gravity.LEFT:
                    if (Utils.isRTL(getContext())) {
                        setGravity(Gravity.RIGHT | verticalGravity);
                    } else {
                        setGravity(Gravity.LEFT | verticalGravity);
                    }
                    break;
                case Gravity.END:
                case Gravity.RIGHT:
                    if (Utils.isRTL(getContext())) {
                        setGravity(Gravity.LEFT | verticalGravity);
                    } else {
                        setGravity(Gravity.RIGHT | verticalGravity);
                    }
                    break;
            }
            // RTL fix end
        }
        // Runs after setGravity so this first measurement already uses the mirrored gravity.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
