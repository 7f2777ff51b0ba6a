/*
 * List of quick responses read from the QuickResponses key; each element becomes a QuickResponse
 * with its ID and Content.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BunchQuickResponses {

    @SerializedName("QuickResponses")
    @Expose
    private List<QuickResponse> quickResponseList;

    public List<QuickResponse> getQuickResponseList() {
        return quickResponseList;
    }
}
