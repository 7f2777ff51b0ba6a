/*
 * Setter-only Gson model of one filter, a mode and value pair, that Options.filters carries in a
 * request body.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilterResponse {

    @SerializedName("mode")
    @Expose
    private String mode;
    @SerializedName("value")
    @Expose
    private String value;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
