// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public class MsalUiRequiredException extends MsalException {

    public MsalUiRequiredException(String message) {
        super(message);
    }
}
