package app.fragments;

import android.view.View;

import com.norlatra.Fragments.QuickReplyFragment;

/**
 * Click listener for several quick-reply buttons, with the variant selecting the handler.
 */
public final class QuickReplyClickListener implements View.OnClickListener {
    public final int variant;
    public final QuickReplyFragment fragment;

    public QuickReplyClickListener(QuickReplyFragment quickReplyFragment, int i) {
        this.variant = i;
        this.fragment = quickReplyFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.variant;
        QuickReplyFragment quickReplyFragment = this.fragment;
        switch (i) {
            case 0:
                QuickReplyFragment.onSendClick(quickReplyFragment, view);
                return;
            case 1:
                QuickReplyFragment.onCancelClick(quickReplyFragment, view);
                return;
            case 2:
                QuickReplyFragment.onAttachClick(quickReplyFragment, view);
                return;
            case 3:
                QuickReplyFragment.onTemplateClick(quickReplyFragment, view);
                return;
            case 4:
                QuickReplyFragment.onExpandClick(quickReplyFragment, view);
                return;
            // Variant 5 and any value outside 0 to 4 collapse the view, so a bad variant never
            // throws here.
            default:
                QuickReplyFragment.onCollapseClick(quickReplyFragment, view);
                return;
        }
    }
}
