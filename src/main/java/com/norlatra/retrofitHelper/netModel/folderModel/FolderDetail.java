/*
 * Details of one folder, read from JSON under capitalised keys such as FolderID and MessageCount.
 * It has getters only, so Gson is the only writer.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderDetail {

    @SerializedName("FolderID")
    @Expose
    private String folderID;
    @SerializedName("FolderName")
    @Expose
    private String folderName;
    /**
     * CreateDate is kept as the raw string Gson finds, and nothing here parses it into a date.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    /**
     * Both counts read as 0 when their keys are missing.
     */
    @SerializedName("MessageCount")
    @Expose
    private long messageCount;
    @SerializedName("NewMessageCount")
    @Expose
    private long newMessageCount;

    public String getFolderID() {
        return folderID;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public long getNewMessageCount() {
        return newMessageCount;
    }
}
