/*
 * Gson model with a single long date field and no accessors; an absent key leaves it 0.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecurrenceException {

    @SerializedName("date")
    @Expose
    private long date;
}
