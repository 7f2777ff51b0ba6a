// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public class MsalException extends Exception {

    public MsalException(String message) {
        super(message);
    }
}
