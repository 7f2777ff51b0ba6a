/*
 * Gson model of seven account status values, each read from the JSON key of the same name: six
 * boolean flags and the integer syncCode. Every field carries @Expose, so all are included whether
 * or not the Gson instance requires that annotation. Absent keys leave Java defaults, which are
 * false for the flags and 0 for syncCode. Code reads the values through the is/get methods, and
 * all but userAllowed have setters, so userAllowed changes only through deserialization.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    @SerializedName("pushValid")
    @Expose
    private boolean pushValid;
    @SerializedName("inactive")
    @Expose
    private boolean inactive;
    @SerializedName("sendAllowed")
    @Expose
    private boolean sendAllowed;
    @SerializedName("receiveAllowed")
    @Expose
    private boolean receiveAllowed;
    /**
     * syncCode is kept as a raw int, and nothing in this class gives its values a meaning.
     */
    @SerializedName("syncCode")
    @Expose
    private int syncCode;
    @SerializedName("overQuota")
    @Expose
    private boolean overQuota;
    @SerializedName("userAllowed")
    @Expose
    private boolean userAllowed;


    public int getSyncCode() {
        return syncCode;
    }

    public boolean isInactive() {
        return inactive;
    }

    public boolean isOverQuota() {
        return overQuota;
    }

    public boolean isPushValid() {
        return pushValid;
    }

    public boolean isReceiveAllowed() {
        return receiveAllowed;
    }

    public boolean isSendAllowed() {
        return sendAllowed;
    }

    public boolean isUserAllowed() {
        return userAllowed;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public void setOverQuota(boolean overQuota) {
        this.overQuota = overQuota;
    }

    public void setPushValid(boolean pushValid) {
        this.pushValid = pushValid;
    }

    public void setReceiveAllowed(boolean receiveAllowed) {
        this.receiveAllowed = receiveAllowed;
    }

    public void setSendAllowed(boolean sendAllowed) {
        this.sendAllowed = sendAllowed;
    }

    public void setSyncCode(int syncCode) {
        this.syncCode = syncCode;
    }
}
