/*
 * Runnable that defers one of three static handler calls, chosen by kind, passing the stored
 * target and argument: 0 goes to MainActivity$12.invokeUpdateCounters with an Account, 1 to
 * SplashScreenActivity$1.launchIntro with an Intent, and any other value to
 * ViewerActivity$4.handleUploadResult with an M2WDriveEngine.
 */
package com.norlatra.Activities;

import android.content.Intent;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;

public final class ActivityActionRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public ActivityActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The casts assume target and argument match the kind; a mismatch surfaces as a
        // ClassCastException only when run executes, not at construction.
        switch (kind) {
            case 0:
                MainActivity$12.invokeUpdateCounters((MainActivity$12) target, (Account) argument);
                return;
            case 1:
                SplashScreenActivity$1.launchIntro((SplashScreenActivity$1) target, (Intent) argument);
                return;
            default:
                ViewerActivity$4.handleUploadResult((ViewerActivity$4) target, (M2WDriveEngine) argument);
                return;
        }
    }
}
