package com.norlatra.utils;

import android.content.Context;
import android.widget.Toast;

import com.norlatra.R;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that the message, or the folder it lay in, is no longer there.
     */
    public static void showNoCurrentMessageToast(Context context) {
        show(context, context.getString(R.string.toast_msg_not_found));
    }
}
