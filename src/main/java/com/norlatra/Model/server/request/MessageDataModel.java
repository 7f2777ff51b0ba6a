/*
 * Innermost level of the message details request, serialised as "Data": {"MessageIDs": ...},
 * carrying the ids as one string.
 */
package com.norlatra.Model.server.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDataModel {

    @SerializedName("MessageIDs")
    @Expose
    private String messageIds;

    public void setMessageIds(String messageIds) {
        this.messageIds = messageIds;
    }
}
