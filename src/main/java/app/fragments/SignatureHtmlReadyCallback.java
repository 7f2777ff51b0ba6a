/*
 * Receives HTML for EditSignatureFragment through IHtmlReadyCallback and routes it by variant: 0
 * hands the string to the save handler and any other value to the preview handler, so one callback
 * type serves both uses.
 */
package app.fragments;

import com.norlatra.Fragments.EditSignatureFragment;
import com.norlatra.callback.IHtmlReadyCallback;

public final class SignatureHtmlReadyCallback implements IHtmlReadyCallback {
    public final int variant;
    public final EditSignatureFragment fragment;

    public SignatureHtmlReadyCallback(EditSignatureFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void htmlReady(String html) {
        switch (variant) {
            case 0:
                EditSignatureFragment.onHtmlReadyForSave(fragment, html);
                return;
            default:
                EditSignatureFragment.onHtmlReadyForPreview(fragment, html);
                return;
        }
    }
}
