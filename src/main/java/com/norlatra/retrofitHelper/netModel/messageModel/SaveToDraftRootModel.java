/*
 * Response wrapper whose Message key Gson reads into a ResMessage holding the message and client
 * message IDs.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveToDraftRootModel {

    @SerializedName("Message")
    @Expose
    private ResMessage message;

    public ResMessage getMessage() {
        return message;
    }
}
