/*
 * Built by getInstance, which keeps the version in the arguments so it survives the fragment being
 * recreated. onCreateDialog reads the version back and appends it to the message after a space.
 * Update dismisses the dialog and then opens the app's store listing, while Cancel only dismisses.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.R;

/**
 * Tells that a newer version is out; Update opens the app's store page, Cancel closes.
 */
public class NewVersionAvailableDialog extends DialogFragment {

    private static final String ARGS_VERSION = "args_version";

    public static NewVersionAvailableDialog getInstance(String version) {
        NewVersionAvailableDialog dialog = new NewVersionAvailableDialog();
        Bundle args = new Bundle();
        args.putString(ARGS_VERSION, version);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without getInstance.
        String version = requireArguments().getString(ARGS_VERSION);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_version_title)
                .setMessage(getString(R.string.new_version_update, getString(R.string.app_name)) + " " + version)
                .setPositiveButton(R.string.update_app_from_market, (dialog, which) -> onDialogClick(this, dialog, which))
                .setNegativeButton(R.string.update_app_cancel, (dialog, which) -> onDialogButtonClick(dialog, which))
                .create();
    }

    private void openStorePage() {
        String packageName = requireContext().getPackageName();
        try {
            // Tries the market: scheme first, which an installed store app can handle.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // When no app handles market: links, the web listing for the same package id opens
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void onDialogClick(NewVersionAvailableDialog fragment, DialogInterface dialog, int which) {
        // Dismisses before starting the store activity.
        dialog.dismiss();
        fragment.openStorePage();
    }

    public static void onDialogButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
