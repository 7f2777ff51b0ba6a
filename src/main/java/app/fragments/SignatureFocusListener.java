package app.fragments;

import android.view.View;

import com.norlatra.Fragments.SoldaVanFragment;

/**
 * Focus listener for two signature fields. Variant 0 goes to the name handler and any other value
 * to the body handler, along with the new focus state.
 */
public final class SignatureFocusListener implements View.OnFocusChangeListener {
    public final int variant;
    public final SoldaVanFragment fragment;

    public SignatureFocusListener(SoldaVanFragment soldaVanFragment, int i) {
        this.variant = i;
        this.fragment = soldaVanFragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = this.variant;
        SoldaVanFragment soldaVanFragment = this.fragment;
        switch (i) {
            case 0:
                SoldaVanFragment.onNameFocusChange(soldaVanFragment, view, z);
                return;
            default:
                SoldaVanFragment.onBodyFocusChange(soldaVanFragment, view, z);
                return;
        }
    }
}
