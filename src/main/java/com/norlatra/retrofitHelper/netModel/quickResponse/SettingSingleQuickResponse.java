/*
 * Wraps one QuickResponse under the key QuickResponse. The field has no accessor, so only Gson
 * reflection reads or writes it.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingSingleQuickResponse {

    @SerializedName("QuickResponse")
    @Expose
    private QuickResponse quickResponse;
}
