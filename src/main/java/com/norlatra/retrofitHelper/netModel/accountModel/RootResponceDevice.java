/*
 * Gson root of a device answer: the Entry under "Device", from which getDeviceID can be read.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RootResponceDevice {

    @SerializedName("Device")
    @Expose
    private Entry device;

    public Entry getDevice() {
        return device;
    }
}
