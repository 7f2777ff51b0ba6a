package app.fragments;

import android.view.View;

import com.norlatra.Fragments.EditSignatureFragment;

/**
 * Focus listener for two signature fields. Variant 0 goes to the name handler and any other value
 * to the body handler, along with the new focus state.
 */
public final class SignatureFocusListener implements View.OnFocusChangeListener {
    public final int variant;
    public final EditSignatureFragment fragment;

    public SignatureFocusListener(EditSignatureFragment editSignatureFragment, int i) {
        this.variant = i;
        this.fragment = editSignatureFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = this.variant;
        EditSignatureFragment editSignatureFragment = this.fragment;
        switch (i) {
            case 0:
                EditSignatureFragment.onNameFocusChange(editSignatureFragment, view, z);
                return;
            default:
                EditSignatureFragment.onBodyFocusChange(editSignatureFragment, view, z);
                return;
        }
    }
}
