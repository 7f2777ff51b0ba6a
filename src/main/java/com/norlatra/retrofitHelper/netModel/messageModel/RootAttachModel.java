/*
 * Outer shape of an attachments response: Gson reads feed into an AttachFeed.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RootAttachModel {

    @SerializedName("feed")
    @Expose
    private AttachFeed feed;

    public AttachFeed getFeed() {
        return feed;
    }
}
