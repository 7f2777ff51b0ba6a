// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package com.zendesk.logger;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
