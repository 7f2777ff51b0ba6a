package app.fragments;

import com.norlatra.Fragments.SoldaVanFragment;
import com.norlatra.callback.IHtmlReadyCallback;

/**
 * Receives the editor's HTML string. Variant 0 hands it to the save handler, and any other value
 * to the preview handler.
 */
public final class SignatureHtmlReadyCallback implements IHtmlReadyCallback {
    public final int variant;
    public final SoldaVanFragment fragment;

    public SignatureHtmlReadyCallback(SoldaVanFragment soldaVanFragment, int i) {
        this.variant = i;
        this.fragment = soldaVanFragment;
    }

    @Override
    public final void htmlReady(String str) {
        int i = this.variant;
        SoldaVanFragment soldaVanFragment = this.fragment;
        switch (i) {
            case 0:
                SoldaVanFragment.onHtmlReadyForSave(soldaVanFragment, str);
                return;
            default:
                SoldaVanFragment.onHtmlReadyForPreview(soldaVanFragment, str);
                return;
        }
    }
}
