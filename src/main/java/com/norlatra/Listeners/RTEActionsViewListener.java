/*
 * Resets a view to full opacity and unit scale whether its animation ends or is cancelled. An
 * interrupted fade or scale never leaves it partly shrunk or transparent.
 */
package com.norlatra.Listeners;

import android.view.View;

public class RTEActionsViewListener extends BaseViewPropertyAnimatorListener
{
    @Override
    public void onAnimationCancel(View view)
    {
        view.setAlpha(1.0f);
        view.setScaleY(1.0f);
        view.setScaleX(1.0f);
    }

    @Override
    public void onAnimationEnd(View view)
    {
        view.setAlpha(1.0f);
        view.setScaleY(1.0f);
        view.setScaleX(1.0f);
    }
}
