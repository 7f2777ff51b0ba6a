// Stand-in for the New Relic Android agent (com.newrelic.agent.android), not served by the registry.
package com.newrelic.agent.android.activity;

public class NamedActivity {
}
