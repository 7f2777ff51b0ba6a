/*
 * Defers one of two calls as a Runnable. One updates the main activity's title for an account; the
 * other makes a static call on the crash-reporting session coordinator with an event, a session id
 * and a flag. Both share the generic slots and the boolean, and kind, fixed by whichever
 * constructor is used, decides how run casts them back.
 */
package app.callbacks;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.Account;

import java.lang.ref.WeakReference;

public final class ReportingRunnable implements Runnable {
    public final Object target;
    public final Object object1;
    public final Object object2;
    /**
     * Passed through unchanged as the final boolean of either call.
     */
    public final boolean inWorker;
    public final int kind;

    /**
     * The weak reference comes last in the parameter list but goes into object2, so both
     * constructors keep the account or event in object1.
     */
    public ReportingRunnable(MainActivity target, Account account, boolean inWorker, WeakReference weakReference) {
        this.target = target;
        this.object1 = account;
        this.inWorker = inWorker;
        this.object2 = weakReference;
        kind = 0;
    }

    public ReportingRunnable(SessionReportingCoordinator target, CrashlyticsReport.Session.Event event, String sessionId, boolean inWorker) {
        this.target = target;
        object1 = event;
        object2 = sessionId;
        this.inWorker = inWorker;
        kind = 1;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                MainActivity.dispatchUpdateTitleAsync((MainActivity) target, (Account) object1, inWorker, (WeakReference) object2);
                break;
            default:
                SessionReportingCoordinator.a((SessionReportingCoordinator) target, (CrashlyticsReport.Session.Event) object1, (String) object2, inWorker);
                break;
        }
    }
}
