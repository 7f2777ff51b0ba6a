// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), not served by the registry.
package com.google.firebase.auth;

public class AuthCredential {
    final String mIdToken;

    AuthCredential(String idToken) {
        mIdToken = idToken;
    }
}
