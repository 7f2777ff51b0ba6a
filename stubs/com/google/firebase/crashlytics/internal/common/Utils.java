// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by the registry.
// Only the members the app's callback classes call; crash reports go nowhere.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.CountDownLatch;

public class Utils {

    /** Releases whoever waits on the latch once the task is done. */
    public static Object a(CountDownLatch latch, Task task) {
        latch.countDown();
        return null;
    }
}
