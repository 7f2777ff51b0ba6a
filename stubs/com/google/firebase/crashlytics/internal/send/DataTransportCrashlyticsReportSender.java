// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by the registry.
// Only the members the app's callback classes call; crash reports go nowhere.
package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import java.nio.charset.StandardCharsets;

public class DataTransportCrashlyticsReportSender {

    /** The report's bytes for the transport. */
    public static Object a(CrashlyticsReport report) {
        return String.valueOf(report).getBytes(StandardCharsets.UTF_8);
    }
}
