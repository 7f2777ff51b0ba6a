// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public class AuthenticationResult {
    private final User mUser;

    public AuthenticationResult(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
