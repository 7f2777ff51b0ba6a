/*
 * Gson model of the folder details nested in an EventOfFolder: a name, a parent id and two message
 * counts. The counts are longs, so a missing key reads as 0 and looks the same as a real count of
 * 0.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderOfEvent {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("parentId")
    @Expose
    private String parentId;
    @SerializedName("msgCount")
    @Expose
    private long msgCount;
    @SerializedName("newMsgCount")
    @Expose
    private long newMsgCount;

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public long getNewMsgCount() {
        return newMsgCount;
    }
}
