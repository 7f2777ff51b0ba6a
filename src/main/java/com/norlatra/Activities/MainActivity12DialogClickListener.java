package com.norlatra.Activities;

import android.content.DialogInterface;

/**
 * Routes a dialog button press to one of two static handlers on MainActivity$12, chosen by the
 * index given at construction.
 */
public final class MainActivity12DialogClickListener implements DialogInterface.OnClickListener {
    public final int caseIndex;
    public final MainActivity$12 activity12;

    public MainActivity12DialogClickListener(MainActivity$12 activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity12 = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = caseIndex;
        MainActivity$12 activity = activity12;
        // Index 0 goes to the fallback handler; every other index goes to the positive-button
        // handler.
        switch (index) {
            case 0:
                MainActivity$12.invokeOpenWebmailFromFallback(activity, dialog, which);
                return;
            default:
                MainActivity$12.invokeOpenWebmailFromPositive(activity, dialog, which);
                return;
        }
    }
}
