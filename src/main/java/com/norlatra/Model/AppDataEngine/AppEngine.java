package com.norlatra.Model.AppDataEngine;

import android.content.Context;

/**
 * App-wide facts shared by the engines: one instance for the process.
 */
public class AppEngine extends BaseEngine {

    private static AppEngine sInstance;

    private AppEngine(Context context) {
        super(context);
    }

    public static synchronized AppEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppEngine(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The app's private files directory, under which the attachment and thumbnail folders live.
     */
    public String getAppDirPath() {
        return getContext().getFilesDir().getAbsolutePath();
    }
}
