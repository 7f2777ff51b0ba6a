package com.norlatra.Wrappers;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;

/**
 * App-wide state the screens ask about.
 */
public final class SharedPreferenceWrapper {

    private SharedPreferenceWrapper() {
    }

    /**
     * True while any account is being synchronised again from scratch.
     */
    public static boolean getIsReSyncActive(Context context) {
        return Mail2WorldApplication.getResyncUserManager().isAnyAccountResync();
    }
}
