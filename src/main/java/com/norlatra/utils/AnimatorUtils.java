/*
 * Builds integer ValueAnimators from start to end over a duration in milliseconds, easing out with
 * a decelerate curve; callers attach listeners and start them.
 */
package com.norlatra.utils;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public abstract class AnimatorUtils {

    /*
    * Returns ValueAnimator with animation interpolator and duration
    * */
    public static ValueAnimator getValueAnimator(int start, int end, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }
}
