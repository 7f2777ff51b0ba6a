package com.norlatra.Listeners;

import android.view.View;

/**
 * Hides the rich-text actions view once its shrinking animation ends or is cancelled.
 */
public class DisableRteActionViewListener extends BaseViewPropertyAnimatorListener
{
    @Override
    public void onAnimationCancel(View view)
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(View view)
    {
        view.setVisibility(View.GONE);
    }
}
