/*
 * Static helpers for the soft keyboard. One hides it through the InputMethodManager for a view's
 * window, and the other checks whether the IME inset is visible among the view's root window
 * insets.
 */
package com.norlatra.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * True while the soft keyboard is shown in the window of view.
     */
    public static boolean isKeyboardShown(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        // Root insets are null while the view is detached, which counts as not shown.
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }
}
