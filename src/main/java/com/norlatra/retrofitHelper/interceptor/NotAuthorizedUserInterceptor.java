/*
 * Acts on server error codes for a single account, fixed at construction by member id and email.
 * When a code signals lost authorization it disables that account in the local database and then
 * broadcasts TOKEN_INVALIDATION_ACTION carrying the email. There are two entry points: one for the
 * codes -101, -102 and -103, and one for HTTP 401. Both run the same two steps in the same order.
 */
package com.norlatra.retrofitHelper.interceptor;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

public class NotAuthorizedUserInterceptor {
    private final long mMemberId;
    private final String mEmail;

    public NotAuthorizedUserInterceptor(long memberId, String email) {
        mMemberId = memberId;
        mEmail = email;
    }

    /**
     * Disables the account and broadcasts token invalidation
     * if the error code means the user is not authorized.
     */
    public void processAuthorizedAccount(int errorcode) {
        // Any other code, including 401, does nothing here, and no result is returned to tell the
        // caller whether the account was disabled.
        if (-101 == errorcode
                || -102 == errorcode
                || -103 == errorcode) {
            disableAccount();
            sendInvalidTokenBroadcast();
        }
    }

    private void disableAccount() {
        new AccountDBWrapper().disableAccount(mMemberId);
    }

    private void sendInvalidTokenBroadcast() {
        Intent tokenInvalidationIntent = new Intent(BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION);
        // Receivers must read the email with this exact extra key.
        tokenInvalidationIntent.putExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME", mEmail);
        Mail2WorldApplication.getAppContext().sendBroadcast(tokenInvalidationIntent);
    }

    /**
     * @return true if the error code is HTTP 401 (user not authorized)
     */
    public boolean processNotAuthorizedError(int errorCode) {
        boolean isNotAuthorized = false;
        // True only for 401, after the account is disabled and the broadcast is sent; any other
        // code, e.g. 403, returns false with no side effects.
        if (401 == errorCode) {
            disableAccount();
            sendInvalidTokenBroadcast();
            isNotAuthorized = true;
        }
        return isNotAuthorized;
    }
}
