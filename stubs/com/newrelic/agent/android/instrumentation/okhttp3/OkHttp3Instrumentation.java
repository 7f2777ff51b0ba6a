// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
// Only the members the app calls; each hands on to the real call it wraps.
package com.newrelic.agent.android.instrumentation.okhttp3;

import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }
}
