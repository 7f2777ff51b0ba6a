/*
 * EditText that, on its first measure pass, mirrors a left or right horizontal gravity when
 * Utils.isRTL reports a right-to-left context, keeping the vertical part of the gravity. Other
 * horizontal gravities, such as centered, pass through unchanged, and after the first pass
 * measuring is left to the parent class.
 */
package com.norlatra.CustomViews.rtl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.norlatra.CustomViews.CustomEditTextWithWrapDragNDropMethod;
import com.norlatra.ToolsAndConstants.Utils;

public class RTLEditText extends CustomEditTextWithWrapDragNDropMethod {

    /**
     * Cleared on the first measure so the mirroring runs once; without it, a right-to-left view
     * would flip left to right on one pass and back to left on the next.
     */
    private boolean bIsSetGravity = true;

    public RTLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (bIsSetGravity) {
                bIsSetGravity = false;
                // RTL fix
                int horizontalGravity = (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
                // Kept so the new gravity replaces only the horizontal bits.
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
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }
}
