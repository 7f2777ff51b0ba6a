/*
 * Carries a last sync time and a last sync id, both kept as plain strings, plus a list of
 * LocalSyncFolderEvent entries. Each field is bound by @SerializedName to a capitalised JSON key
 * and marked @Expose, so Gson includes it when exposure filtering is on. Getters and setters pass
 * references straight through, so a caller that edits the returned list changes this object's
 * list.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncFolderEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestFolders {

    @SerializedName("LastSyncTime")

    @Expose
    private String lastSyncTime;
    @SerializedName("LastSyncId")

    @Expose
    private String lastSyncId;
    /**
     * Starts as an empty ArrayList, so a fresh instance returns an empty list rather than null;
     * setFolderEntities replaces the reference and will store null if given null.
     */
    @SerializedName("FolderEntities")

    @Expose
    private List<LocalSyncFolderEvent> folderEntities = new ArrayList<LocalSyncFolderEvent>();

    /**
    * 
    * @return
    * The folderEntities
    */
    public List<LocalSyncFolderEvent> getFolderEntities() {
        return folderEntities;
    }

    /**
    * 
    * @return
    * The lastSyncId
    */
    public String getLastSyncId() {
        return lastSyncId;
    }

    /**
    * 
    * @return
    * The lastSyncTime
    */
    public String getLastSyncTime() {
        return lastSyncTime;
    }

    /**
    * 
    * @param folderEntities
    * The FolderEntities
    */
    public void setFolderEntities(List<LocalSyncFolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }

    /**
    * 
    * @param lastSyncId
    * The LastSyncId
    */
    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    /**
    * 
    * @param lastSyncTime
    * The LastSyncTime
    */
    public void setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

}
