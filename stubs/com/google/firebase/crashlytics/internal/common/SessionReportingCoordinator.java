// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served by the registry.
// Only the members the app's callback classes call; crash reports go nowhere.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public class SessionReportingCoordinator {

    /** Whether the report send task went through. */
    public static Object b(SessionReportingCoordinator coordinator, Task task) {
        return task.isSuccessful();
    }

    /** Persists an event of the session; the stand-in keeps no event. */
    public static void a(SessionReportingCoordinator coordinator, CrashlyticsReport.Session.Event event, String sessionId, boolean includeAllEventData) {
    }
}
