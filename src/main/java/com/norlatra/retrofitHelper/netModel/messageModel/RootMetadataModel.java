/*
 * Wraps a single app Message under the key Message; Gson reads it from a response, and setMessage
 * can replace it.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Message;

public class RootMetadataModel {

    @SerializedName("Message")
    @Expose
    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
