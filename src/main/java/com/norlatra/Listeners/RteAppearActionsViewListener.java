/*
 * Makes the view VISIBLE once its animation ends or is cancelled. It then lets the parent reset
 * alpha and scale so the view is shown at full size and opacity.
 */
package com.norlatra.Listeners;

import android.view.View;

public class RteAppearActionsViewListener extends RTEActionsViewListener
{
    @Override
    public void onAnimationCancel(View view)
    {
        view.setVisibility(View.VISIBLE);

        super.onAnimationCancel(view);
    }

    @Override
    public void onAnimationEnd(View view)
    {
        view.setVisibility(View.VISIBLE);

        super.onAnimationEnd(view);
    }
}
