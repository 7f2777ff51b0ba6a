/*
 * Gson model of one folder sync batch: the "events" list of LocalSyncFolderEvent items and the
 * "lastSyncId" string that comes with it.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.LocalSyncFolderEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncFolders {

    /**
     * Starts as an empty list, so getFolderEntities is non-null when "events" is absent.
     * setFolderEntities replaces the reference, and a null it receives is stored as given.
     */
    @SerializedName("events")
    @Expose
    private List<LocalSyncFolderEvent> folderEntities = new ArrayList<LocalSyncFolderEvent>();

    @SerializedName("lastSyncId")
    @Expose
    private String lastSyncId;

    public List<LocalSyncFolderEvent> getFolderEntities() {
        return folderEntities;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setFolderEntities(List<LocalSyncFolderEvent> folderEntities) {
        this.folderEntities = folderEntities;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }
}
