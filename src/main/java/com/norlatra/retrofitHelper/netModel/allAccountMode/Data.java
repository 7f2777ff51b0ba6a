/*
 * Gson model that pairs the integer "count" key with the "messages" list of MessageAllAccModel
 * entries.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("count")
    @Expose
    private int count;
    /**
     * Starts null rather than empty, so getMessages returns null when the response omits
     * "messages".
     */
    @SerializedName("messages")
    @Expose
    private List<MessageAllAccModel> messages = null;

    public int setCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MessageAllAccModel> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageAllAccModel> messages) {
        this.messages = messages;
    }

}
