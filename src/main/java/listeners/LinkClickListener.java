/*
 * Forwards a tapped link text of the free-account sign-in screen to one of three static handlers,
 * chosen by kind, together with the string resource id of the link's address.
 */
package listeners;

import android.view.View;

import com.norlatra.Activities.Settings.AddM2WAccountActivity;

/**
 * Link texts of AddM2WAccountActivity; resUrl is the string resource of the address.
 * kind 0: forgot password, 1: Telmex password, 2: create account.
 */
public final class LinkClickListener implements View.OnClickListener {

    public final AddM2WAccountActivity activity;
    /**
     * Passed on untouched; this class never resolves the resource into text itself.
     */
    public final int resUrl;
    public final int kind;

    public LinkClickListener(AddM2WAccountActivity activity, int resUrl, int kind) {
        this.activity = activity;
        this.resUrl = resUrl;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kinds other than 0 and 1 all fall to the create-account handler, so an unknown kind
        // still opens a link.
        switch (kind) {
            case 0:
                AddM2WAccountActivity.onForgotPasswordLinkClick(activity, resUrl, view);
                break;
            case 1:
                AddM2WAccountActivity.onTelmexPasswordLinkClick(activity, resUrl, view);
                break;
            default:
                AddM2WAccountActivity.onCreateAccountLinkClick(activity, resUrl, view);
                break;
        }
    }
}
