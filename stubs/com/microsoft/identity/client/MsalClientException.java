// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public class MsalClientException extends MsalException {

    public MsalClientException(String message) {
        super(message);
    }
}
