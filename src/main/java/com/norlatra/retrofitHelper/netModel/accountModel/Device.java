/*
 * Wraps one Entry under the "Device" key. UnregisterRootModel nests it under its own "Device" key.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("Entry")
    @Expose
    private Entry entry;

    public void setEntry(Entry entry) {
        this.entry = entry;
    }
}
