package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Device details that are nested under "device" in SignIn. Field names map to JSON keys through
 * SerializedName, with "appID" and "deviceID" capitalized exactly as shown.
 */
public class SignInDevice {

    @SerializedName("appID")
    @Expose
    private String appID;
    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("deviceID")
    @Expose
    private String deviceID;
    /**
     * An Integer wrapper, so an unset type stays null rather than 0 and is left out under Gson's
     * default settings.
     */
    @SerializedName("deviceType")
    @Expose
    private Integer deviceType;
    @SerializedName("os")
    @Expose
    private String os;

    /**
     *
     * @return
     * The appID
     */
    public String getAppID() {
        return appID;
    }

    /**
     *
     * @param appID
     * The appID
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     *
     * @return
     * The device
     */
    public String getDevice() {
        return device;
    }

    /**
     *
     * @param device
     * The device
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     *
     * @return
     * The deviceID
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     *
     * @param deviceID
     * The deviceID
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     *
     * @return
     * The deviceType
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     *
     * @param deviceType
     * The deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     *
     * @return
     * The os
     */
    public String getOs() {
        return os;
    }

    /**
     *
     * @param os
     * The os
     */
    public void setOs(String os) {
        this.os = os;
    }

}
