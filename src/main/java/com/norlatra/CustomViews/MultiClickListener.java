/*
 * On each click, casts two untyped objects to the types the chosen case expects and passes them
 * with the view to a static handler. The handler is picked by an index given at construction, so
 * one class covers recipient, account-deletion, add-account, signature, specific-sender and
 * snackbar-action clicks. Because both fields are Object, a mismatch between the index and the
 * arguments only surfaces as a ClassCastException when the click happens.
 */
package com.norlatra.CustomViews;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Adapters.AddAccountsAdapter;
import com.norlatra.Adapters.holder.SignatureAccountTitleViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSendersViewHolder;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public final class MultiClickListener implements View.OnClickListener {

    /**
     * In cases 0 to 4, first is the object that owns the handler and second is its item or
     * presenter. In the default case, first is the Snackbar and second is the listener it wraps.
     */
    public final Object first, second;
    public final int switchIndex;

    public MultiClickListener(Object first, Object second, int switchIndex) {
        this.switchIndex = switchIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (switchIndex) {
            case 0:          CustomRecipientsListLayout.onRecipientClicked((CustomRecipientsListLayout) first, (ContactDisplayItem) second, view);  break;
            case 1:          AccountSettingsActivity.invokeDeleteAccountClick((AccountSettingsActivity) first, (Account) second, view);         break;
            case 2:          AddAccountsAdapter.handleItemClick((AddAccountsAdapter)    first, (SettingsItem) second, view);                           break;
            case 3:          SignatureAccountTitleViewHolder.onAddButtonClick((SignatureAccountTitleViewHolder) first,                              (SignatureAdapterItem) second, view);          break;
            case 4:          SpecificSendersViewHolder.onDotsClicked((SpecificSendersViewHolder) first,                             (IBaseSpecificPresenter) second, view);        break;
            // Any index above 4 or below 0 lands here. The wrapped listener runs before dismiss,
            // so the action runs while the snackbar is still shown.
            default:         ((View.OnClickListener) second).onClick(view); ((Snackbar) first).dismiss();
        }
    }
}
