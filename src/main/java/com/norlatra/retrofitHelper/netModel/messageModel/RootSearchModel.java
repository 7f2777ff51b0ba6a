/*
 * Search responses reuse the sync package's Feed, so results arrive as InitialMessage entries with
 * the same feed-level counts as a sync feed.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.synchModel.Feed;

public class RootSearchModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
