// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public class MsalServiceException extends MsalException {

    public MsalServiceException(String message) {
        super(message);
    }
}
