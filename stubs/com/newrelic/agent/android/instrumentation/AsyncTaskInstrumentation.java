// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
// Only the members the app calls; each hands on to the real call it wraps.
package com.newrelic.agent.android.instrumentation;

import android.os.AsyncTask;

public class AsyncTaskInstrumentation {

    /**
     * Runs the task as AsyncTask.execute does. A call without parameters passes an empty Void[],
     * as the compiler would for the app's AsyncTask&lt;Void, ...&gt; tasks.
     */
    @SuppressWarnings("unchecked")
    public static AsyncTask execute(AsyncTask task, Object... params) {
        return task.execute(params.length == 0 ? new Void[0] : params);
    }
}
