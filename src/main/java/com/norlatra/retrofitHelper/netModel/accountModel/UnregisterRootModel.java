/*
 * Request root that can only be set, whose JSON has the shape {"Device": {"Entry": {...}}} through
 * Device and Entry.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnregisterRootModel {

    @SerializedName("Device")
    @Expose
    private Device device;

    public void setDevice(Device device) {
        this.device = device;
    }
}
