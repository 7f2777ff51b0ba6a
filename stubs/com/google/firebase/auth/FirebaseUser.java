// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), not served by the registry.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String mEmail;

    FirebaseUser(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
