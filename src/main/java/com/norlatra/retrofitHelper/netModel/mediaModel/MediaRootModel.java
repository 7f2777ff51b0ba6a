/*
 * Outer shape of a media listing response; its feed key holds the entries that Gson reads.
 */
package com.norlatra.retrofitHelper.netModel.mediaModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
