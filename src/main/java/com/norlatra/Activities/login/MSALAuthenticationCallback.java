package com.norlatra.Activities.login;

import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalException;

/**
 * Outcome of the Microsoft sign-in started by AuthenticationManager.callAcquireToken.
 */
public interface MSALAuthenticationCallback {
    void onSuccess(AuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
