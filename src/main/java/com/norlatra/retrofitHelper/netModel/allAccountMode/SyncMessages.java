/*
 * Gson model of one message sync batch: the "events" list of LocalSyncEvent items and the
 * "lastSyncId" string that comes with it.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncMessages {

    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;

    /**
     * Starts as an empty list, so getMessageEntities is non-null when "events" is absent. The
     * setter stores whatever reference it receives, null included.
     */
    @SerializedName("events")
    @Expose
    private List<LocalSyncEvent> messageEntities = new ArrayList<LocalSyncEvent>();


    public String getLastSyncId() {
        return lastSyncId;
    }

    public List<LocalSyncEvent> getMessageEntities() {
        return messageEntities;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public void setMessageEntities(List<LocalSyncEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }

}
