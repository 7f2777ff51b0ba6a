// Stand-in for MSAL (com.microsoft.identity.client:msal), not served by the registry.
package com.microsoft.identity.client;

public class User {
    private final String mDisplayableId;

    public User(String displayableId) {
        mDisplayableId = displayableId;
    }

    public String getDisplayableId() {
        return mDisplayableId;
    }
}
