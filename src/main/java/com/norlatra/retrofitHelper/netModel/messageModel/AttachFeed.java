/*
 * Feed of attachments whose entry array Gson reads into an ArrayList of InitialAttach, which
 * getEntry returns.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttachFeed {

    @SerializedName("entry")
    @Expose
    private ArrayList<InitialAttach> entry;

    public ArrayList<InitialAttach> getEntry() {
        return entry;
    }
}
