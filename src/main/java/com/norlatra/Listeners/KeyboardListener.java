/*
 * Decides whether the soft keyboard is open by comparing the root view's height with the bottom of
 * the window's visible frame on every global layout pass. It reports the result to the callback
 * each time, including when the state has not changed.
 */
package com.norlatra.Listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    public interface IKeyboardCallback
    {
        void keyboardOpen(boolean isOpen);
    }

    private final View mRootLayout;
    private final IKeyboardCallback mKeyboardCallback;

    public KeyboardListener(View rootLayout, IKeyboardCallback keyboardCallback)
    {
        mRootLayout = rootLayout;
        mKeyboardCallback = keyboardCallback;
    }

    @Override
    public void onGlobalLayout()
    {
        Rect visibleFrame = new Rect();

        mRootLayout.getWindowVisibleDisplayFrame(visibleFrame);

        int heightView = mRootLayout.getRootView().getHeight();

        int heightDiff = heightView - visibleFrame.bottom;

        // The keyboard counts as open when more than 15% of the root height is hidden. For
        // example, height 2000 and visible bottom 1400 give a difference of 600, which is above
        // 300, so the result is true.
        if(heightDiff > heightView*0.15)
        {
            mKeyboardCallback.keyboardOpen(true);
        }
        else
        {
            mKeyboardCallback.keyboardOpen(false);
        }
    }
}
