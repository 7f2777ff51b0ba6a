/*
 * Message feed read by Gson: entry holds InitialMessage objects, and mw:minreceived, mw:total and
 * mw:count carry feed-level numbers. RootSearchModel reuses this type for search results.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feed {

    @SerializedName("entry")
    @Expose
    private List<InitialMessage> entry;
    @SerializedName("mw:minreceived")
    @Expose
    private long mwMinReceived;
    @SerializedName("mw:total")
    @Expose
    private long mwTotal;
    /**
     * The field mCount holds mw:count and is read through getmCount; a missing key gives 0.
     */
    @SerializedName("mw:count")
    @Expose
    private long mCount;

    public long getmCount() {
        return mCount;
    }

    public List<InitialMessage> getEntry() {
        return entry;
    }

    public long getMwMinReceived() {
        return mwMinReceived;
    }

    public long getMwTotal() {
        return mwTotal;
    }
}
