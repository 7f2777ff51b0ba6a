/*
 * Receives a broadcast that carries a version string and shows a new-version dialog for it through
 * the fragment manager given at construction. The action name and the extra key are both derived
 * from the application package name. Senders must use these two constants for the receiver to
 * match.
 */
package com.norlatra.broadcast;

import app.account.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.norlatra.Dialogs.NewVersionAvailableDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.utils.Log;

public class ShowNewVersionAvailableBroadcast extends BroadcastReceiver {
    private static final String TAG = ShowNewVersionAvailableBroadcast.class.getName();
    /**
     * Action string that senders and the registering filter share.
     */
    public static final String SHOW_NEW_VERSION_DIALOG = AppUtils.appendStringsAndGet(new StringBuilder(), Mail2WorldApplication.PACKAGE_NAME, ".SHOW_NEW_VERSION_DIALOG");
    public static final String ARGS_VERSION = AppUtils.appendStringsAndGet(new StringBuilder(), Mail2WorldApplication.PACKAGE_NAME, ".version");
    private final FragmentManager mFragmentManager;
    private final String mParentActivity;

    public ShowNewVersionAvailableBroadcast(FragmentManager fragmentManager, String parentActivity) {
        this.mFragmentManager = fragmentManager;
        this.mParentActivity = parentActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            String version = intent.getStringExtra(ARGS_VERSION);
            // A missing extra or an empty string skips the dialog, so a broadcast without
            // ARGS_VERSION has no visible effect.
            if (!TextUtils.isEmpty(version)) {
                Log.d(TAG, "mParentActivity = " + mParentActivity);
                // The dialog is built from the version and shown on the fragment manager supplied
                // to the constructor.
                NewVersionAvailableDialog.getInstance(version).show(mFragmentManager, "");
            }
        }
    }
}
