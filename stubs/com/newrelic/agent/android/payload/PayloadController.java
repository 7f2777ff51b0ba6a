// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
// Only the members the app calls; each hands on to the real call it wraps.
package com.newrelic.agent.android.payload;

public class PayloadController {

    /** Deferred agent work; the stand-in has none. */
    public static void a() {
    }

    /** Deferred agent work; the stand-in has none. */
    public static void b() {
    }
}
