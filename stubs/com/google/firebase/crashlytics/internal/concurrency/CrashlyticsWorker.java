// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by the registry.
// Only the members the app's callback classes call; crash reports go nowhere.
package com.google.firebase.crashlytics.internal.concurrency;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CrashlyticsWorker {

    /** Worker thread check; the stand-in has no worker thread. */
    public static void c() {
    }

    /** Runs the runnable after the previous task. */
    public static Object d(Runnable runnable, Task task) {
        runnable.run();
        return Tasks.forResult(null);
    }

    /** Runs the continuation on the previous task's result. */
    public static Object e(SuccessContinuation continuation, Task task) {
        try {
            return continuation.then(task.getResult());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
