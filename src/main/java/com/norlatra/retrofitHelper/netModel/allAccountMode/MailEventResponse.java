/*
 * Gson model of an account's "mail" object in a sync reply, pairing the message events with the
 * folder events. allData is a primitive boolean, so it reads false whenever its key is absent.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MailEventResponse {

    @SerializedName("messages")
    @Expose
    private MessageEventModel messageEventModel;
    @SerializedName("folders")
    @Expose
    private FolderEventModel folderEventModel;
    @SerializedName("allData")
    @Expose
    private boolean allData;

    public MessageEventModel getMessageEventModel() {
        return messageEventModel;
    }

    public FolderEventModel getFolderEventModel() {
        return folderEventModel;
    }

    public boolean getAllData() {
        return allData;
    }
}
