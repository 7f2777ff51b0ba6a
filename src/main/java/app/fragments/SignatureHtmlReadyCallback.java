package app.fragments;

import com.norlatra.Fragments.EditSignatureFragment;
import com.norlatra.callback.IHtmlReadyCallback;

/**
 * Receives the editor's HTML string. Variant 0 hands it to the save handler, and any other value
 * to the preview handler.
 */
public final class SignatureHtmlReadyCallback implements IHtmlReadyCallback {
    public final int variant;
    public final EditSignatureFragment fragment;

    public SignatureHtmlReadyCallback(EditSignatureFragment editSignatureFragment, int i) {
        this.variant = i;
        this.fragment = editSignatureFragment;
    }

    @Override
    public final void htmlReady(String str) {
        int i = this.variant;
        EditSignatureFragment editSignatureFragment = this.fragment;
        switch (i) {
            case 0:
                EditSignatureFragment.onHtmlReadyForSave(editSignatureFragment, str);
                return;
            default:
                EditSignatureFragment.onHtmlReadyForPreview(editSignatureFragment, str);
                return;
        }
    }
}
