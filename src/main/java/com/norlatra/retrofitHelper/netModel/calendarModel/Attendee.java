/*
 * Gson model with email and name strings and no accessors, so these private fields can be set or
 * read by Gson's reflection but not by ordinary calls.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attendee {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("name")
    @Expose
    private String name;
}
