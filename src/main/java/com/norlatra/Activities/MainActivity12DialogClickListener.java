/*
 * Dialog click listener that holds a receiver and a case index, both fixed at construction. Each
 * click forwards the receiver, the dialog and the pressed button's which value unchanged to the
 * selected handler, so the handler chosen never depends on which button was pressed.
 */
package com.norlatra.Activities;

import android.content.DialogInterface;

/**
 * Routes a dialog button press to one of two static handlers on MainActivity.LoginNotAllowedForFreeAccountReceiver, chosen by the
 * index given at construction.
 */
public final class MainActivity12DialogClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    public final MainActivity.LoginNotAllowedForFreeAccountReceiver activity12;

    public MainActivity12DialogClickListener(MainActivity.LoginNotAllowedForFreeAccountReceiver activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity12 = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = caseIndex;
        MainActivity.LoginNotAllowedForFreeAccountReceiver activity = activity12;
        // Only index 0 reaches the fallback handler; 1 and every other value, negatives included,
        // fall through to the positive handler.
        switch (index) {
            case 0:
                MainActivity.LoginNotAllowedForFreeAccountReceiver.invokeOpenWebmailFromFallback(activity, dialog, which);
                return;
            default:
                MainActivity.LoginNotAllowedForFreeAccountReceiver.invokeOpenWebmailFromPositive(activity, dialog, which);
                return;
        }
    }
}
