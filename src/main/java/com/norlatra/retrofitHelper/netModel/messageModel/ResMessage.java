/*
 * Message identifiers carried inside the SaveToDraftRootModel and SendMessageRootModel responses.
 * Gson reads MessageID and ClientMessageID into strings, and setters allow changing them
 * afterwards.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResMessage {

    @SerializedName("MessageID")
    @Expose
    private String messageId;
    /**
     * A missing ClientMessageID leaves this field null.
     */
    @SerializedName("ClientMessageID")
    @Expose
    private String clientMessageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClientMessageId() {
        return clientMessageId;
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }
}
