/*
 * Runnable that switches on an integer action code and makes one static call with the stored
 * Context: code 0 clears all notifications through GcmService, code 1 calls
 * ProfileInstallerInitializer.c, and any other code calls ProfileInstallerInitializer.b.
 */
package com.norlatra.Services;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ContextRunnable implements Runnable {
    public final int action;
    public final Context context;

    public ContextRunnable(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                GcmService.clearAllNotifications(this.context);
                return;
            case 1:
                ProfileInstallerInitializer.c(this.context);
                return;
            // Every code other than 0 and 1 lands here, including negative ones.
            default:
                ProfileInstallerInitializer.b(this.context);
                return;
        }
    }
}
