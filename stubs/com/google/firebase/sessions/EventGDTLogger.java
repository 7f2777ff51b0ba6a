// Stand-in for Firebase Sessions (com.google.firebase:firebase-sessions), not served by the registry.
// Only the members the app's callback classes call.
package com.google.firebase.sessions;

import java.nio.charset.StandardCharsets;

public class EventGDTLogger {

    /** The session event's bytes for the transport. */
    public static Object a(EventGDTLogger logger, SessionEvent event) {
        return String.valueOf(event).getBytes(StandardCharsets.UTF_8);
    }
}
