/*
 * Runs one of several parameterless static tasks, chosen by kind, so that each can be posted as a
 * Runnable without capturing any state.
 */
package app.callbacks;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.norlatra.Activities.SearchActivity;
import com.newrelic.agent.android.TaskQueue;
import com.newrelic.agent.android.instrumentation.InstrumentationDelegate;
import com.newrelic.agent.android.payload.PayloadController;

public final class StaticTaskRunnable implements Runnable {
    public final int kind;

    public StaticTaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {

        // Kinds 0 and 1 run the search activity's pending task or cleanup. Kinds 2 to 6 each call
        // a static method in the bundled crash-reporting or monitoring libraries, and any other
        // kind reaches the empty default.
        switch (kind) {
            case 0:
                SearchActivity.runPendingTask();
                break;
            case 1:
                SearchActivity.runPendingCleanup();
                break;
            case 2:
                CrashlyticsWorker.c();
                break;
            case 3:
                TaskQueue.a();
                break;
            case 4:
                InstrumentationDelegate.a();
                break;
            case 5:
                PayloadController.a();
                break;
            // Kinds 5 and 6 call two different static methods of the same payload controller
            // class.
            case 6:
                PayloadController.b();
                break;
            default:
                // The receiver's task after a scheduled upload is empty: nothing to run.
                break;
        }
    }
}
