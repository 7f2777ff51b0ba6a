// Stand-in for Firebase Sessions (com.google.firebase:firebase-sessions), not served by the registry.
// Only the members the app's callback classes call.
package com.google.firebase.sessions;

public class SessionEvent {
}
