/*
 * Outer shape of a drive listing response: its feed object holds the entries, Gson fills it and
 * getFeed returns it.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriveRootModel {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
