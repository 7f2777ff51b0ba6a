// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by the registry.
// Only the members the app's callback classes call; crash reports go nowhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    /** Records a non-fatal exception; the stand-in keeps no report. */
    public static void a(Exception exception) {
    }
}
