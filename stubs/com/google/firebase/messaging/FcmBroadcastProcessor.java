// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), not served by the registry.
// Only the members the app's callback classes call.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FcmBroadcastProcessor {

    /** The result of a finished delivery task, or null when it failed. */
    public static Object c(Task task) {
        return task.isSuccessful() ? task.getResult() : null;
    }

    /** The result of a finished delivery task, or null when it failed. */
    public static Object d(Task task) {
        return task.isSuccessful() ? task.getResult() : null;
    }
}
