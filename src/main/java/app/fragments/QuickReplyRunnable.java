/*
 * Wraps one QuickReplyFragment action as a Runnable so it can run later: variant 0 shows the
 * keyboard, 1 hides it, 2 scrolls to the bottom, 3 requests input focus, and any other value
 * closes the fragment.
 */
package app.fragments;

import com.norlatra.Fragments.QuickReplyFragment;

public final class QuickReplyRunnable implements Runnable {
    public final int variant;
    public final QuickReplyFragment fragment;

    public QuickReplyRunnable(QuickReplyFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                QuickReplyFragment.showKeyboard(fragment);
                return;
            case 1:
                QuickReplyFragment.hideKeyboard(fragment);
                return;
            case 2:
                QuickReplyFragment.scrollToBottom(fragment);
                return;
            case 3:
                QuickReplyFragment.requestInputFocus(fragment);
                return;
            // Reached by any variant outside 0 to 3, negatives included.
            default:
                QuickReplyFragment.closeFragment(fragment);
                return;
        }
    }
}
