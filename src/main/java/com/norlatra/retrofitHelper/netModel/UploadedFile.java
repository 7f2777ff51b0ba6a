/*
 * Gson model of a stored file. Only its "id" field is read from the JSON.
 */
package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadedFile {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
