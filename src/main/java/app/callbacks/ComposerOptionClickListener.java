/*
 * Forwards a dialog button click to one of three ComposerActivity handlers chosen by kind, passing
 * the stored payload and extra with the dialog and button id. Kinds 0 and 1 read payload as a
 * MessageEngine and extra as an Account for the back-press prompts. Any other kind reads them as
 * SharedPreferences and a CheckBox for the delivery receipt prompt.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;

public final class ComposerOptionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ComposerActivity composer;
    /**
     * Payload and extra change type with kind, so the constructor accepts Object and the matching
     * casts happen only when the dialog is clicked.
     */
    public final Object payload;
    public final Object extra;

    public ComposerOptionClickListener(ComposerActivity composer, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.composer = composer;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                ComposerActivity.handleBackPressedConfirm(composer, (MessageEngine) payload, (Account) extra, dialog, which);
                break;
            }
            case 1: {
                ComposerActivity.dispatchBackSaveOrDiscardClickAlt(composer, (MessageEngine) payload, (Account) extra, dialog, which);
                break;
            }
            default: {
                ComposerActivity.dispatchDeliveryReceiptConfirm(composer, (SharedPreferences) payload, (CheckBox) extra, dialog, which);
                break;
            }
        }
    }
}
