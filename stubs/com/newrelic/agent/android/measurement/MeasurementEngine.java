// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
package com.newrelic.agent.android.measurement;

import com.newrelic.agent.android.activity.NamedActivity;

public class MeasurementEngine {

    /** Hands an activity's measurements to the pool; the stand-in measures nothing. */
    public static void a(MeasurementEngine engine, NamedActivity activity, MeasurementPool pool) {
    }
}
