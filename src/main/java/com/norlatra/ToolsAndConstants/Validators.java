/*
 * Checks login input before it is used; each check treats null or empty as invalid and trims the
 * input before matching it against Android's Patterns.
 */
package com.norlatra.ToolsAndConstants;

import android.text.TextUtils;
import android.util.Patterns;

public final class Validators {

    private Validators() {
    }

    public static boolean isEmailCorrect(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Any non-blank password is sent; the server decides whether it is right.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && !password.trim().isEmpty();
    }

    public static boolean isDomainCorrect(String domain) {
        return !TextUtils.isEmpty(domain) && Patterns.DOMAIN_NAME.matcher(domain.trim()).matches();
    }
}
