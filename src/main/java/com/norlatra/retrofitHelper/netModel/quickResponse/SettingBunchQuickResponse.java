/*
 * Outer shape of a quick response settings reply: Settings holds a BunchQuickResponses, whose
 * QuickResponses list holds the items.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingBunchQuickResponse {

    @SerializedName("Settings")
    @Expose
    private BunchQuickResponses bunchQuickResponses;

    public BunchQuickResponses getBunchQuickResponses() {
        return bunchQuickResponses;
    }
}
