/*
 * Gson model of one folder change event in FolderEventModel's events list, read only through
 * getters. It holds the event, folder and client ids, an update stamp and a nested FolderOfEvent.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventOfFolder {

    /**
     * The numeric fields are primitives, so a key missing from the JSON leaves 0, which cannot be
     * told apart from a real 0.
     */
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("eventId")
    @Expose
    private long eventId;
    @SerializedName("clientId")
    @Expose
    private String clientId;
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("folder")
    @Expose
    private FolderOfEvent folder;

    public long getId() {
        return id;
    }

    public String getFolderId() {
        return folderId;
    }

    public long getEventId() {
        return eventId;
    }

    public String getClientId() {
        return clientId;
    }

    public long getUpdated() {
        return updated;
    }

    public FolderOfEvent getFolder() {
        return folder;
    }
}
