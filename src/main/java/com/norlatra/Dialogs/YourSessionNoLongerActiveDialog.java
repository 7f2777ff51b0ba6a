/*
 * newInstance keeps the account's email in the arguments and turns off cancelling, so back presses
 * and outside touches do not close the dialog. onCreateDialog puts the email into the message. The
 * host context, when it implements ICallback, is taken in onAttach and is told once OK has
 * dismissed the dialog.
 */
package com.norlatra.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.R;

/**
 * Tells the user that the server no longer accepts the session of an account. Its only button
 * hands over to ICallback.sessionNoLongerActiveAccept, which leads to signing in again.
 */
public class YourSessionNoLongerActiveDialog extends DialogFragment {

    public static final String TAG = YourSessionNoLongerActiveDialog.class.getName();
    private static final String KEY_EMAIL = "KEY_EMAIL";

    public interface ICallback {
        void sessionNoLongerActiveAccept();
    }

    private ICallback mCallback;

    public static YourSessionNoLongerActiveDialog newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(KEY_EMAIL, email);
        YourSessionNoLongerActiveDialog dialog = new YourSessionNoLongerActiveDialog();
        dialog.setArguments(args);
        // With cancelling off, the OK button is the only way to close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ICallback) {
            mCallback = (ICallback) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to an empty email when there are no arguments.
        String email = getArguments() != null ? getArguments().getString(KEY_EMAIL, "") : "";
        Activity activity = requireActivity();
        return new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialogStyle)
                .setTitle(getString(R.string.warning) + "!")
                .setMessage(getString(R.string.dialog_session_no_longer_active, email))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // A host that does not implement ICallback gets no call, so OK then only
                    // dismisses.
                    if (mCallback != null) {
                        mCallback.sessionNoLongerActiveAccept();
                    }
                })
                .create();
    }
}
