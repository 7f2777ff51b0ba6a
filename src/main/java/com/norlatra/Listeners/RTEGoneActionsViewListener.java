/*
 * Hides the view with GONE once its animation ends or is cancelled. It then lets the parent reset
 * alpha and scale, so the view is full size when shown again.
 */
package com.norlatra.Listeners;

import android.view.View;

public class RTEGoneActionsViewListener extends RTEActionsViewListener
{
    @Override
    public void onAnimationCancel(View view)
    {
        view.setVisibility(View.GONE);

        super.onAnimationCancel(view);
    }

    @Override
    public void onAnimationEnd(View view)
    {
        view.setVisibility(View.GONE);

        super.onAnimationEnd(view);
    }
}
