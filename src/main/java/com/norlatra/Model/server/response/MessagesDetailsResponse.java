/*
 * Top of the message details reply: Gson reads the "MessagesDetails" object into the status
 * response getResponse returns.
 */
package com.norlatra.Model.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagesDetailsResponse {

    @SerializedName("MessagesDetails")
    @Expose
    private MessagesDetailsStatusResponse response;

    public MessagesDetailsStatusResponse getResponse() {
        return response;
    }
}
