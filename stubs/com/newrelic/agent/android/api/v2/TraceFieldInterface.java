// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
// Only the members the app calls; each hands on to the real call it wraps.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}
