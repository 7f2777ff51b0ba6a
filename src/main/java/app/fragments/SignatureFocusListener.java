/*
 * Forwards focus changes from the signature editor's views to EditSignatureFragment, using variant
 * 0 for the name handler and any other value for the body handler; the view and its new hasFocus
 * flag pass through unchanged.
 */
package app.fragments;

import android.view.View;

import com.norlatra.Fragments.EditSignatureFragment;

public final class SignatureFocusListener implements View.OnFocusChangeListener {
    public final int variant;
    public final EditSignatureFragment fragment;

    public SignatureFocusListener(EditSignatureFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (variant) {
            case 0:
                EditSignatureFragment.onNameFocusChange(fragment, view, hasFocus);
                return;
            default:
                EditSignatureFragment.onBodyFocusChange(fragment, view, hasFocus);
                return;
        }
    }
}
