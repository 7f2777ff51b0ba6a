/*
 * Gson model of a sync point, read from the keys "SyncID" and "SyncTime". The class has no
 * setters, so Gson fills its fields directly.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncPoint {

    @SerializedName("SyncID")
    @Expose
    private String syncId;
    @SerializedName("SyncTime")
    @Expose
    private long syncTime;

    public String getSyncId() {
        return syncId;
    }

    public long getSyncTime() {
        return syncTime;
    }
}
