/*
 * Folder sync status read from JSON, holding total, count, a lastSyncId string and a lastSyncTime
 * number, all read through getters.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Folders {

    @SerializedName("total")
    @Expose
    private long total;
    @SerializedName("count")
    @Expose
    private long count;
    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;
    /**
     * A missing lastSyncTime reads as 0, the same as a real zero.
     */
    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;

    public long getTotal() {
        return total;
    }

    public long getCount() {
        return count;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }
}
