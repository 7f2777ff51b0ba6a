/*
 * Top-level Gson model of the contacts response, holding the "feed" object with its entries.
 */
package com.norlatra.retrofitHelper.netModel.userContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
