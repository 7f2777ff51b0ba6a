/*
 * Inner object of the delete request; setFileId supplies the value that Gson writes under the key
 * FileID.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestFile {

    @SerializedName("FileID")
    @Expose
    private String fileId;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
