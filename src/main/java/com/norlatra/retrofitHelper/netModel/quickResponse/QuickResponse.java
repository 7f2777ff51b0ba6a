/*
 * Gson fills serverId and text from the ID and Content keys. The two constructors build the same
 * object locally, and the getters return both fields.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One quick response text, from the server's settings, the local table or the built-in list.
 */
public class QuickResponse {

    @SerializedName("ID")
    @Expose
    private String serverId;
    @SerializedName("Content")
    @Expose
    private String text;

    /**
     * Items built from text alone keep serverId null.
     */
    public QuickResponse(String text) {
        this.text = text;
    }

    /**
     * Reads the current row's CONTENT and SERVER_ID columns, so the cursor must already sit on a
     * row. getColumnIndexOrThrow throws IllegalArgumentException if either column is missing.
     */
    public QuickResponse(Cursor cursor) {
        this.text = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT"));
        this.serverId = cursor.getString(cursor.getColumnIndexOrThrow("SERVER_ID"));
    }

    public String getServerId() {
        return serverId;
    }

    public String getText() {
        return text;
    }
}
