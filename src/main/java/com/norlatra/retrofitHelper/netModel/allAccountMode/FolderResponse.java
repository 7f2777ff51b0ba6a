/*
 * Gson model of an account's "folder" object; only folderId is mapped, and Gson skips any other
 * keys.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderResponse {

    @SerializedName("folderId")
    @Expose
    private String folderId;

    public String getFolderId() {
        return folderId;
    }
}
