/*
 * Outer request body; Gson writes it as {"MessagesDetails": {"Data": {"MessageIDs": ...}}} once
 * each level's setter is called.
 */
package com.norlatra.Model.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDetailsBodyRequest {

    @SerializedName("MessagesDetails")
    @Expose
    private MessagesDetaisModel detailsModel;

    public void setDetailsModel(MessagesDetaisModel detailsModel) {
        this.detailsModel = detailsModel;
    }
}
