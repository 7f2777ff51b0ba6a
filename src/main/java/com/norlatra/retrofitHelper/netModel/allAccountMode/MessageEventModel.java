/*
 * Gson model of the message part of a sync reply: the lastSyncId and lastSyncTime longs and the
 * EventOfMessage list. A missing events key leaves the list null rather than empty.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageEventModel {

    @SerializedName("lastSyncId")
    @Expose
    private long lastSyncId;
    @SerializedName("lastSyncTime")
    @Expose
    private long lastSyncTime;
    @SerializedName("events")
    @Expose
    private List<EventOfMessage> eventsOfMessage;

    public long getLastSyncId() {
        return lastSyncId;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public List<EventOfMessage> getEventsOfMessage() {
        return eventsOfMessage;
    }
}
