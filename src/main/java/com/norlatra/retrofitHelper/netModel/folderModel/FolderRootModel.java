/*
 * Gson model of a folder answer that keeps only the object under the "feed" key.
 */
package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    /**
     * Null when the JSON carries no feed key.
     */
    public Feed getFeed() {
        return feed;
    }
}
