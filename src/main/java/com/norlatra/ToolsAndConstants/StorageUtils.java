/*
 * Reports low device storage by checking whether the system currently holds the sticky low-storage
 * broadcast.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.utils.Log;

public abstract class StorageUtils {

    private static final String TAG = StorageUtils.class.getName();

    /**
     * The external and internal variants run the same check, and each runs it twice: once for the
     * log line and once for the result.
     */
    public static boolean isExternalStorageSpaceRunningOut(){
        Log.d(TAG, " isExternalStorageSpaceRunningOut = " + isStorageSpaceRunningOut());
        return isStorageSpaceRunningOut();
    }

    public static boolean isInternalStorageSpaceRunningOut(){
        Log.d(TAG, " isInternalStorageSpaceRunningOut = " + isStorageSpaceRunningOut());
        return isStorageSpaceRunningOut();
    }

    public static boolean isStorageSpaceRunningOut(){
        // Registering a null receiver only returns the current sticky intent, or null when storage
        // is not low. Android 13 and later require an exported flag on this call.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        Intent lowSpaceWarning;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            lowSpaceWarning = Mail2WorldApplication.getAppContext().registerReceiver(null, ifilter, Context.RECEIVER_EXPORTED);
        }else{
            lowSpaceWarning = Mail2WorldApplication.getAppContext().registerReceiver(null, ifilter);
        }

        return lowSpaceWarning != null;
    }
}
