/*
 * Reads a folder list's entry array directly into app Folder objects from the Model package.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Folder;

import java.util.List;

public class Feed {

    @SerializedName("entry")
    @Expose
    private List<Folder> entry;

    public List<Folder> getEntry() {
        return entry;
    }
}
