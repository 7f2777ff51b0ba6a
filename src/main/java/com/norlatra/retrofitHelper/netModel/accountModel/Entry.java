/*
 * Gson model of one device entry. The app sets the version, device type, registration, hardware
 * and app ids before sending. DeviceID has both a getter and a setter, so it can be read from an
 * answer, since RootResponceDevice holds an Entry, and it can also be sent.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One push device entry, sent on register and unregister and returned by register.
 */
public class Entry {

    @SerializedName("Version")
    @Expose
    private String version;
    @SerializedName("DeviceType")
    @Expose
    private String deviceType;
    @SerializedName("RegistrationID")
    @Expose
    private String registrationId;
    @SerializedName("HardwareDeviceID")
    @Expose
    private String hardwareDeviceID;
    @SerializedName("AppID")
    @Expose
    private String appID;
    @SerializedName("AppVersion")
    @Expose
    private String appVersion;
    /**
     * DeviceID is the only field readable after parsing. The other fields have no getters, so an
     * answer's values for them are parsed but not exposed.
     */
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setHardwareDeviceID(String hardwareDeviceID) {
        this.hardwareDeviceID = hardwareDeviceID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
