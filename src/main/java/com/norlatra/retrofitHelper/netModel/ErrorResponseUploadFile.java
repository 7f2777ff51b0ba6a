package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a 409 answer to an upload: the file already stored under that content.
 */
public class ErrorResponseUploadFile {

    @SerializedName("file")
    @Expose
    private UploadedFile file;

    public UploadedFile getFile() {
        return file;
    }
}
