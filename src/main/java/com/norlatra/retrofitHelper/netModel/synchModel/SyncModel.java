/*
 * Request body for a sync call. Gson writes the folder and message parts under the keys "Folders"
 * and "Messages". Callers fill them through setters, and the class has no getters.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncModel {

    @SerializedName("Folders")
    @Expose
    private RequestFolders folders;
    @SerializedName("Messages")
    @Expose
    private RequestMessages messages;

    public void setFolders(RequestFolders folders) {
        this.folders = folders;
    }

    public void setMessages(RequestMessages messages) {
        this.messages = messages;
    }
}
