/*
 * Gson model holding the Files array of an upload reply; the getter returns that list itself.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadAttachments {

    @SerializedName("Files")
    @Expose
    private List<File> files;

    public List<File> getFiles() {
        return files;
    }
}
