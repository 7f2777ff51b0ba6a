/*
 * Reads a media listing's entry array straight into MediaFile objects. The field is typed as
 * ArrayList, so callers get a mutable list back.
 */
package com.norlatra.retrofitHelper.netModel.mediaModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.MediaFile;

import java.util.ArrayList;

public class Feed {

    @SerializedName("entry")
    @Expose
    private ArrayList<MediaFile> entry;

    public ArrayList<MediaFile> getEntry() {
        return entry;
    }
}
