/*
 * Gson model of a calendar sync reply, shaped like CalendarRootModel except that items holds
 * ResItem entries. The longs read 0 when absent, and items is null, not empty, when missing.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResCalendarRootModel {

    @SerializedName("memberId")
    @Expose
    private long memberId;
    @SerializedName("count")
    @Expose
    private long count;
    @SerializedName("maxrev")
    @Expose
    private long maxrev;
    @SerializedName("items")
    @Expose
    private List<ResItem> items;

    public long getMemberId() {
        return memberId;
    }

    public long getCount() {
        return count;
    }

    public long getMaxrev() {
        return maxrev;
    }

    public List<ResItem> getItems() {
        return items;
    }
}
