/*
 * Response wrapper whose Folder key Gson reads into a FolderDetail; getFolder is its only
 * accessor.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailFolderRootModel {

    @SerializedName("Folder")
    @Expose
    private FolderDetail folder;

    public FolderDetail getFolder() {
        return folder;
    }
}
