package app.fragments;

import com.norlatra.Fragments.QuickReplyFragment;

/**
 * Posted action for the quick-reply fragment, with the variant picking which action runs.
 */
public final class QuickReplyRunnable implements Runnable {
    public final int variant;
    public final QuickReplyFragment fragment;

    public QuickReplyRunnable(QuickReplyFragment quickReplyFragment, int i) {
        this.variant = i;
        this.fragment = quickReplyFragment;
    }

    @Override
    public final void run() {
        int i = this.variant;
        QuickReplyFragment quickReplyFragment = this.fragment;
        switch (i) {
            case 0:
                QuickReplyFragment.showKeyboard(quickReplyFragment);
                return;
            case 1:
                QuickReplyFragment.hideKeyboard(quickReplyFragment);
                return;
            case 2:
                QuickReplyFragment.scrollToBottom(quickReplyFragment);
                return;
            case 3:
                QuickReplyFragment.requestInputFocus(quickReplyFragment);
                return;
            // Any value other than 0 to 3 closes the fragment, so an unexpected variant ends the
            // screen instead of failing.
            default:
                QuickReplyFragment.closeFragment(quickReplyFragment);
                return;
        }
    }
}
