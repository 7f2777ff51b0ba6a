/*
 * Middle level of the message details request, serialised under "MessagesDetails" with its
 * MessageDataModel under "Data".
 */
package com.norlatra.Model.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesDetaisModel {

    @SerializedName("Data")
    @Expose
    private MessageDataModel dataModel;

    public void setDataModel(MessageDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
