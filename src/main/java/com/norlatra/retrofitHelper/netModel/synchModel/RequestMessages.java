/*
 * Holds the same last sync time and id strings as the folder request, but its list holds
 * LocalSyncEvent entries under the MessageEntities key. All three fields carry @SerializedName and
 * @Expose for Gson. The accessors store and return the caller's own references without copying, so
 * the stored list is shared with whoever supplied or fetched it.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestMessages {

    @SerializedName("LastSyncTime")
    @Expose
    private String lastSyncTime;
    @SerializedName("LastSyncId")
    @Expose
    private String lastSyncId;
    /**
     * Initialised to an empty ArrayList so getMessageEntities never yields null on a new instance;
     * only setMessageEntities(null) can make it null.
     */
    @SerializedName("MessageEntities")
    @Expose
    private List<LocalSyncEvent> messageEntities = new ArrayList<LocalSyncEvent>();

    /**
     * @return
     * The lastSyncId
     */
    public String getLastSyncId() {
        return lastSyncId;
    }

    /**
     * @return
     * The lastSyncTime
     */
    public String getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * @return
     * The messageEntities
     */
    public List<LocalSyncEvent> getMessageEntities() {
        return messageEntities;
    }

    /**
     * @param lastSyncId
     * The LastSyncId
     */
    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    /**
     * @param lastSyncTime
     * The LastSyncTime
     */
    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * @param messageEntities
     * The MessageEntities
     */
    public void setMessageEntities(List<LocalSyncEvent> messageEntities) {
        this.messageEntities = messageEntities;
    }

}
