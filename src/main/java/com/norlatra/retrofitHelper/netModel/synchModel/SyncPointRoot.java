/*
 * Wrapper for a JSON object whose single "SyncPoint" member is read into a SyncPoint.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncPointRoot {

    @SerializedName("SyncPoint")
    @Expose
    private SyncPoint syncPoint;

    public SyncPoint getSyncPoint() {
        return syncPoint;
    }
}
