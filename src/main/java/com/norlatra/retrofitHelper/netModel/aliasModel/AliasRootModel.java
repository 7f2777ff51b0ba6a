/*
 * Gson root of an alias list answer: the "feed" object, whose Feed holds the entries.
 */
package com.norlatra.retrofitHelper.netModel.aliasModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliasRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
