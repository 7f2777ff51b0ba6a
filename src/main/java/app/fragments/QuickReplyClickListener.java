/*
 * Dispatches clicks on QuickReplyFragment's controls to its static handlers, with the variant set
 * at construction picking one of six: 0 send, 1 cancel, 2 attach, 3 template, 4 expand, and
 * anything else collapse.
 */
package app.fragments;

import android.view.View;

import com.norlatra.Fragments.QuickReplyFragment;

public final class QuickReplyClickListener implements View.OnClickListener {
    public final int variant;
    public final QuickReplyFragment fragment;

    public QuickReplyClickListener(QuickReplyFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                QuickReplyFragment.onSendClick(fragment, view);
                return;
            case 1:
                QuickReplyFragment.onCancelClick(fragment, view);
                return;
            case 2:
                QuickReplyFragment.onAttachClick(fragment, view);
                return;
            case 3:
                QuickReplyFragment.onTemplateClick(fragment, view);
                return;
            case 4:
                QuickReplyFragment.onExpandClick(fragment, view);
                return;
            // Covers every value outside 0 to 4, so a variant of 5, 9 or -1 collapses.
            default:
                QuickReplyFragment.onCollapseClick(fragment, view);
                return;
        }
    }
}
