/*
 * Gson model of the folder part of a sync reply: a lastSyncId and lastSyncTime pair and a list of
 * EventOfFolder entries. Both longs read 0 when the server leaves them out.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FolderEventModel {

    @SerializedName("lastSyncId")
    @Expose
    private long lastSyncId;
    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;
    @SerializedName("events")
    @Expose
    private List<EventOfFolder> eventOfFolder;

    public long getLastSyncId() {
        return lastSyncId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public List<EventOfFolder> getEventOfFolder() {
        return eventOfFolder;
    }
}
