// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
// There is no Microsoft sign-in service here: a token request ends in onError.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PublicClientApplication {

    public PublicClientApplication(Context context, String clientId) {
    }

    public void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback) {
        callback.onError(new MsalClientException("Microsoft sign-in is not available"));
    }

    public void handleInteractiveRequestRedirect(int requestCode, int resultCode, Intent data) {
    }
}
