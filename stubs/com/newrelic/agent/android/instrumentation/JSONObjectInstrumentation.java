// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
// Only the members the app calls; each hands on to the real call it wraps.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public class JSONObjectInstrumentation {

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
