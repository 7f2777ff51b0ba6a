// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), not served by the registry.
// Only the members the app's callback classes call.
package com.google.firebase.messaging.reporting;

public class MessagingClientEventExtension {

    public byte[] toByteArray() {
        return new byte[0];
    }
}
