/*
 * Gson model of an upload answer whose "file" object carries the stored file's id.
 */
package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseUploadFile {

    @SerializedName("file")
    @Expose
    private UploadedFile file;

    public UploadedFile getFile() {
        return file;
    }
}
