/*
 * Read-only Gson model of one message header; Gson fills each field from its JSON key, and the
 * getters return the values unchanged. to, cc and bcc are single strings, so any split into
 * separate addresses is up to the caller. The five boolean fields read false, and received and
 * priority read 0, when their keys are missing.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message header of a multi-account list, search or sync answer.
 */
public class MessageAllAccModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("folderId")
    @Expose
    private String folderId;
    @SerializedName("fromName")
    @Expose
    private String fromName;
    @SerializedName("fromEmail")
    @Expose
    private String fromEmail;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("cc")
    @Expose
    private String cc;
    @SerializedName("bcc")
    @Expose
    private String bcc;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("snippet")
    @Expose
    private String snippet;
    @SerializedName("read")
    @Expose
    private boolean read;
    @SerializedName("replied")
    @Expose
    private boolean replied;
    @SerializedName("forwarded")
    @Expose
    private boolean forwarded;
    /**
     * flagged and flag are separate keys, a boolean and a string, and nothing in this class keeps
     * them consistent with each other.
     */
    @SerializedName("flagged")
    @Expose
    private boolean flagged;
    @SerializedName("flag")
    @Expose
    private String flag;
    @SerializedName("attach")
    @Expose
    private boolean attach;
    /**
     * Stored exactly as the JSON number, with no unit conversion done here.
     */
    @SerializedName("received")
    @Expose
    private long received;
    @SerializedName("priority")
    @Expose
    private long priority;

    public String getId() {
        return id;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getSubject() {
        return subject;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * This boolean getter, like the others, uses the get prefix rather than is; Gson maps fields,
     * not accessors, so accessor names do not affect the JSON.
     */
    public boolean getRead() {
        return read;
    }

    public boolean getReplied() {
        return replied;
    }

    public boolean getForwarded() {
        return forwarded;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public String getFlag() {
        return flag;
    }

    public boolean getAttach() {
        return attach;
    }

    public long getReceived() {
        return received;
    }

    public long getPriority() {
        return priority;
    }
}
