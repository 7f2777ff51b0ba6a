// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by the registry.
// Only the members the app's callback classes call; crash reports go nowhere.
package com.google.firebase.crashlytics.internal;

public class RemoteConfigDeferredProxy {

    /** Subscribes the listener to remote config once available; the stand-in has no remote config. */
    public static void a(CrashlyticsRemoteConfigListener listener, Object provider) {
    }
}
