/*
 * Builds a StateListDrawable that tints one vector icon differently for disabled, pressed and
 * normal enabled states. Each state gets its own drawable created from the same icon resource,
 * with its own SRC_ATOP color filter.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public abstract class DrawableUtils {

    public static StateListDrawable getSelector(Context context, @DrawableRes int iconId,
                          @ColorRes int iconColor, @ColorRes int pressedIconColor, @ColorRes int disabledColor) {
        StateListDrawable res = new StateListDrawable();
        // State changes fade out over 300 ms.
        res.setExitFadeDuration(300);
        // A color resource of 0 counts as not supplied, so that state is skipped.
        // StateListDrawable uses the first matching entry, so order matters: the pressed entry
        // must come before the plain enabled one, which would also match a pressed state.
        if (disabledColor > 0) {
            VectorDrawableCompat vc = VectorDrawableCompat.create(context.getResources(), iconId, null);
            vc.setColorFilter(ContextCompat.getColor(context, disabledColor), PorterDuff.Mode.SRC_ATOP);
            res.addState(new int[]{-android.R.attr.state_enabled}, vc);
        }
        if (pressedIconColor > 0) {
            VectorDrawableCompat vc = VectorDrawableCompat.create(context.getResources(), iconId, null);
            vc.setColorFilter(ContextCompat.getColor(context, pressedIconColor), PorterDuff.Mode.SRC_ATOP);
            res.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, vc);
        }

        VectorDrawableCompat vc = VectorDrawableCompat.create(context.getResources(), iconId, null);
        // Without an icon color the enabled state shows the vector's own colors.
        if (iconColor > 0)
            vc.setColorFilter(ContextCompat.getColor(context, iconColor), PorterDuff.Mode.SRC_ATOP);
        res.addState(new int[]{android.R.attr.state_enabled}, vc);

        return res;
    }
}
