package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The file part of an upload: its name and a client id made from its content.
 */
public class MultipartFile {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("clId")
    @Expose
    private String clId;

    public void setName(String name) {
        this.name = name;
    }

    public void setClId(String clId) {
        this.clId = clId;
    }
}
