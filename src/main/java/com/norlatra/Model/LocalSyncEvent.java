/*
 * Records one event on a message for one member, built from plain values or from an API
 * EventOfMessage. The four Gson-annotated fields carry the remote keys, while the local row id and
 * member id are transient and stay -1 unless a constructor or setter sets them. equals and
 * hashCode use only the message id, event id and value, so two events that differ only in time,
 * row id or member id count as equal. Each call to equals, hashCode and toString also writes debug
 * log lines.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfMessage;
import com.norlatra.utils.Log;

public class LocalSyncEvent extends Entity {

    @Expose
    @SerializedName("MessageID")
    private String m_strMessageId = "";
    @Expose
    @SerializedName("EventId")
    private int m_nEventId = -1;
    @Expose
    @SerializedName("Value")
    private String m_strEventValue = "";
    @Expose
    @SerializedName("Updated")
    private long m_nEventTime = -1;

    /**
     * Both are left out of Gson mapping; the five-argument constructor leaves m_nId at -1.
     */
    private transient long m_nId = -1;
    private transient long m_nMemberId = -1;


    /**
     * No row id is passed here, so m_nId keeps its default of -1.
     */
    public LocalSyncEvent(long memberid, String messageId, int eventId, String eventValue, long eventTime) {
        m_strMessageId = messageId;
        m_nEventId = eventId;
        m_strEventValue = eventValue;
        m_nEventTime = eventTime;
        m_nMemberId = memberid;
    }

    public LocalSyncEvent(long id, long memberid, String messageId, int eventId, String eventValue, long eventTime) {
        m_nId = id;
        m_strMessageId = messageId;
        m_nEventId = eventId;
        m_strEventValue = eventValue;
        m_nEventTime = eventTime;
        m_nMemberId = memberid;
    }

    /**
     * Copies every field from the API event, taking its id as the local id, while the member id
     * comes from the caller.
     */
    public LocalSyncEvent(EventOfMessage apiEvent, long memberid) {
        m_nId = apiEvent.getId();
        m_strMessageId = apiEvent.getMessageId();
        m_nEventId = apiEvent.getEventId();
        m_strEventValue = apiEvent.getValue();
        m_nEventTime = apiEvent.getUpdated();
        m_nMemberId = memberid;
    }

    @Override
    public void deserialize(String param) {

    }

    @Override
    public String serialize() {
        return null;
    }

    public int getEventId() {
        return m_nEventId;
    }

    public long getEventTime() {
        return m_nEventTime;
    }

    public String getEventValue() {
        return m_strEventValue;
    }

    public long getId() {
        return m_nId;
    }

    public long getMemberId() {
        return m_nMemberId;
    }

    public String getMessageId() {
        return m_strMessageId;
    }

    public void setEventId(int m_nEventId) {
        this.m_nEventId = m_nEventId;
    }

    public void setEventTime(long m_nEventTime) {
        this.m_nEventTime = m_nEventTime;
    }

    public void setEventValue(String m_strEventValue) {
        this.m_strEventValue = m_strEventValue;
    }

    public void setId(long m_nId) {
        this.m_nId = m_nId;
    }

    public void setMemberId(long m_nMemberId) {
        this.m_nMemberId = m_nMemberId;
    }

    public void setMessageId(String m_strMessageId) {
        this.m_strMessageId = m_strMessageId;
    }


    /**
     * Time and both ids play no part in the match. The result is computed before the log lines,
     * which only report the compared values.
     */
    public boolean equals(Object obj) {
        LocalSyncEvent event = (LocalSyncEvent) obj;
        boolean is_equal =
                event.getMessageId().equals(getMessageId()) &&
                        event.getEventId() == getEventId() &&
                        event.getEventValue().equals(getEventValue());
        Log.d("Log" + "equals", "getQuickReplyMessageId    -> " + event.getMessageId() + "  <-> " + getMessageId());
        Log.d("Log" + "equals", "getEventId      -> " + event.getEventId() + "  <-> " + getEventId());
        Log.d("Log" + "equals", "getEventValue   -> " + event.getEventValue() + "  <-> " + getEventValue());
        return is_equal;
    }

    /**
     * This logs the fields and then returns a hash built from the fields
     * equals compares.
     */
    public int hashCode() {
        Log.d("Log" + "equals", "hashCode" + "   -> " + m_strMessageId + " <--> " + m_nEventId + " <--> " + m_strEventValue);
        // Uses the same three fields as equals and counts null as 0. For message id "a" (hash 97),
        // event id 2 and an empty value: 97, then 31*97+2 = 3009, then 31*3009+0 = 93279.
        int result = m_strMessageId != null ? m_strMessageId.hashCode() : 0;
        result = 31 * result + m_nEventId;
        result = 31 * result + (m_strEventValue != null ? m_strEventValue.hashCode() : 0);
        return result;
    }

    /**
     * Each call also logs the three fields, so string concatenation or logging that uses this adds
     * a debug line.
     */
    public String toString() {
        Log.d("Log" + "equals", "toString" + "   -> " + m_strMessageId + " <--> " + m_nEventId + " <--> " + m_strEventValue);
        return "MessageId: " + m_strMessageId + "; EventId: " + m_nEventId + "; EventValue: " + m_strEventValue + ";";
    }
}
