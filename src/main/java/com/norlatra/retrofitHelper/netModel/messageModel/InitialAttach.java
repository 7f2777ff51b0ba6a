/*
 * Attachment entry read from a feed. Gson maps keys such as mw:contenttype and mw:size, whose
 * colons Java names cannot hold, onto camel-case fields, and the getters return the values
 * unchanged.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One attachment of a message list entry; summary holds the thumbnail and content the download link.
 */
public class InitialAttach {

    /**
     * Every field is a string, and any key missing from the entry leaves its field null.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("mw:contenttype")
    @Expose
    private String mwContenttype;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * mw:size is kept as a string, so any numeric use needs parsing by the caller.
     */
    @SerializedName("mw:size")
    @Expose
    private String mwSize;

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getMwContenttype() {
        return mwContenttype;
    }

    public String getTitle() {
        return title;
    }

    public String getMwSize() {
        return mwSize;
    }
}
