/*
 * Setter-only Gson model that groups a SyncMessages and a SyncFolders part under the keys
 * "messages" and "folders"; a part left unset stays null and, with Gson defaults, is not written.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailSync {

    @SerializedName("messages")
    @Expose
    private SyncMessages syncMessages;
    @SerializedName("folders")
    @Expose
    private SyncFolders syncFolders;

    public void setSyncMessages(SyncMessages syncMessages) {
        this.syncMessages = syncMessages;
    }

    public void setSyncFolders(SyncFolders syncFolders) {
        this.syncFolders = syncFolders;
    }
}
