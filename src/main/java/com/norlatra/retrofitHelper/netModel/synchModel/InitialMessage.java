/*
 * Gson fills the fields from a feed entry, and most keys carry an mw: prefix that Java field names
 * cannot contain. The getters return the values unchanged, and nothing here converts or checks
 * them.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of the initial sync feed, in the feed's own field names.
 */
public class InitialMessage {

    /**
     * id and mw:clientmessageid are separate strings, and a missing key leaves either one null.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("mw:folderid")
    @Expose
    private String mwFolderid;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("content")
    @Expose
    private String content;
    /**
     * mw:from and mw:fromemail are read separately, as two independent strings.
     */
    @SerializedName("mw:from")
    @Expose
    private String mwFrom;
    @SerializedName("mw:fromemail")
    @Expose
    private String mwFromemail;
    /**
     * mw:to, mw:cc and mw:bcc each arrive as one string, and this class does not split them into
     * addresses. The fields cc and bcc drop the mw prefix but still read those keys.
     */
    @SerializedName("mw:to")
    @Expose
    private String mwTo;
    @SerializedName("mw:cc")
    @Expose
    private String cc;
    @SerializedName("mw:bcc")
    @Expose
    private String bcc;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("mw:snippet")
    @Expose
    private String mwSnippet;
    /**
     * The five mw: booleans read as false when absent, so a missing flag looks the same as one
     * that is off.
     */
    @SerializedName("mw:read")
    @Expose
    private boolean mwRead;
    @SerializedName("mw:reply")
    @Expose
    private boolean mwReply;
    @SerializedName("mw:forward")
    @Expose
    private boolean mwForward;
    @SerializedName("mw:followup")
    @Expose
    private boolean mwFollowup;
    @SerializedName("mw:attachment")
    @Expose
    private boolean mwAttachment;
    /**
     * issued, updated and mw:received are kept as raw longs, and no conversion to a date happens
     * here; a missing one reads as 0.
     */
    @SerializedName("issued")
    @Expose
    private long issued;
    @SerializedName("updated")
    @Expose
    private long updated;
    @SerializedName("mw:received")
    @Expose
    private long mwReceived;
    /**
     * mw:priority is a long, unlike mw:colorflag and mw:colorcode just below, which stay strings.
     */
    @SerializedName("mw:priority")
    @Expose
    private long mwPriority;
    @SerializedName("mw:colorflag")
    @Expose
    private String mwColorflag;
    @SerializedName("mw:colorcode")
    @Expose
    private String mwColorcode;
    /**
     * mw:length is 0 when the key is missing.
     */
    @SerializedName("mw:length")
    @Expose
    private long mwLength;
    /**
     * The field name clientMessageId drops the mw prefix but still maps to mw:clientmessageid.
     */
    @SerializedName("mw:clientmessageid")
    @Expose
    private String clientMessageId;

    public String getId() {
        return id;
    }

    public String getMwFolderid() {
        return mwFolderid;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getMwFrom() {
        return mwFrom;
    }

    public String getMwFromemail() {
        return mwFromemail;
    }

    public String getMwTo() {
        return mwTo;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public String getTitle() {
        return title;
    }

    public String getMwSnippet() {
        return mwSnippet;
    }

    /**
     * The boolean getters use the get prefix rather than is.
     */
    public boolean getMwRead() {
        return mwRead;
    }

    public boolean getMwReply() {
        return mwReply;
    }

    public boolean getMwForward() {
        return mwForward;
    }

    public boolean getMwFollowup() {
        return mwFollowup;
    }

    public boolean getMwAttachment() {
        return mwAttachment;
    }

    public long getIssued() {
        return issued;
    }

    public long getUpdated() {
        return updated;
    }

    public long getMwReceived() {
        return mwReceived;
    }

    public long getMwPriority() {
        return mwPriority;
    }

    public String getMwColorflag() {
        return mwColorflag;
    }

    public String getMwColorcode() {
        return mwColorcode;
    }

    public long getMwLength() {
        return mwLength;
    }

    public String getClientMessageId() {
        return clientMessageId;
    }
}
