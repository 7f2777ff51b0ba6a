/*
 * One recent search entry: Gson reads its recent key into a string that getRecent returns.
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entity {

    @SerializedName("recent")
    @Expose
    private String recent;

    public String getRecent() {
        return recent;
    }
}
