// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public interface AuthenticationCallback {
    void onSuccess(AuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
