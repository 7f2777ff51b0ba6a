/*
 * Gson model of a contacts feed: its "entry" array is read into RawContact objects, and the list
 * stays null when the key is absent.
 */
package com.norlatra.retrofitHelper.netModel.userContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.RawContact;

import java.util.List;

public class Feed {

    @SerializedName("entry")
    @Expose
    private List<RawContact> entry;

    public List<RawContact> getEntry() {
        return entry;
    }
}
