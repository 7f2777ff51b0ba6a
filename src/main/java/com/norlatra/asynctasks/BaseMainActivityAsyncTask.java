/*
 * Generic base class for main-activity background tasks. It keeps the AsyncTask type parameters
 * and holds a nullable IMainActivityCallback attached by bind and detached by unbind, which
 * subclasses null-check before reporting results. The TraceFieldInterface method stores the Trace
 * it receives in _nr_trace.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.callback.IMainActivityCallback;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public abstract class BaseMainActivityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements TraceFieldInterface {
    public Trace _nr_trace;
    protected IMainActivityCallback mMainActivityCallback;

    @Override
    public void _nr_setTrace(Trace trace) {
        try {
            _nr_trace = trace;
        } catch (Exception e) {}
    }

    public void bind(IMainActivityCallback mainActivityCallback) {
        mMainActivityCallback = mainActivityCallback;
    }

    /**
     * Once the callback is cleared, subclasses that check for null simply drop their result.
     */
    public void unbind() {
        mMainActivityCallback = null;
    }

}
