/*
 * Gson reads the feed's entry array straight into FileInM2WDrive objects from the display model
 * package, so no separate net model sits between them.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;

import java.util.List;

public class Feed {

    @SerializedName("entry")
    @Expose
    private List<FileInM2WDrive> entry;

    public List<FileInM2WDrive> getEntry() {
        return entry;
    }
}
