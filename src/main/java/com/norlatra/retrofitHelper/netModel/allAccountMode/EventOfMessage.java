/*
 * Gson model of one message change event in MessageEventModel's events list. It holds an id, the
 * message id, an event id, a value string, an update stamp and a nested MessageAllAccModel header.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventOfMessage {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("messageId")
    @Expose
    private String messageId;
    /**
     * Declared int here, while EventOfFolder's eventId is a long; a JSON number outside the int
     * range makes Gson fail the parse.
     */
    @SerializedName("eventId")
    @Expose
    private int eventId;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("message")
    @Expose
    private MessageAllAccModel message;

    public long getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getValue() {
        return value;
    }

    public long getUpdated() {
        return updated;
    }

    public MessageAllAccModel getMessage() {
        return message;
    }
}
