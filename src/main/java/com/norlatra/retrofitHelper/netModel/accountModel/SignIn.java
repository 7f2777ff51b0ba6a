package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a sign-in request. The SerializedName strings are the JSON keys, so renaming a Java
 * field keeps the wire format, but editing a key string changes it.
 */
public class SignIn {

    @SerializedName("action")
    @Expose
    private String action;
    /**
     * The 2FA fields may stay null. Under Gson's default settings, null fields are left out of the
     * JSON.
     */
    @SerializedName("backupCode2FA")
    @Expose
    private String backupCode2FA;
    /**
     * Serialized as a nested JSON object under the "device" key.
     */
    @SerializedName("device")
    @Expose
    private SignInDevice device;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("otp2FA")
    @Expose
    private String otp2FA;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("token2FA")
    @Expose
    private String token2FA;
    /**
     * A Boolean wrapper, so an unset value stays null and is distinct from false.
     */
    @SerializedName("trust2FA")
    @Expose
    private Boolean trust2FA;

    /**
     *
     * @return
     * The action
     */
    public String getAction() {
        return action;
    }

    /**
     *
     * @param action
     * The action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     *
     * @return
     * The backupCode2FA
     */
    public String getBackupCode2FA() {
        return backupCode2FA;
    }

    /**
     *
     * @param backupCode2FA
     * The backupCode2FA
     */
    public void setBackupCode2FA(String backupCode2FA) {
        this.backupCode2FA = backupCode2FA;
    }

    /**
     *
     * @return
     * The device
     */
    public SignInDevice getDevice() {
        return device;
    }

    /**
     *
     * @param device
     * The device
     */
    public void setDevice(SignInDevice device) {
        this.device = device;
    }

    /**
     *
     * @return
     * The email
     */
    public String getEmail() {
        return email;
    }

    /**
     *
     * @param email
     * The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     *
     * @return
     * The otp2FA
     */
    public String getOtp2FA() {
        return otp2FA;
    }

    /**
     *
     * @param otp2FA
     * The otp2FA
     */
    public void setOtp2FA(String otp2FA) {
        this.otp2FA = otp2FA;
    }

    /**
     *
     * @return
     * The password
     */
    public String getPassword() {
        return password;
    }

    /**
     *
     * @param password
     * The password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     *
     * @return
     * The token2FA
     */
    public String getToken2FA() {
        return token2FA;
    }

    /**
     *
     * @param token2FA
     * The token2FA
     */
    public void setToken2FA(String token2FA) {
        this.token2FA = token2FA;
    }

    /**
     *
     * @return
     * The trust2FA
     */
    public Boolean getTrust2FA() {
        return trust2FA;
    }

    /**
     *
     * @param trust2FA
     * The trust2FA
     */
    public void setTrust2FA(Boolean trust2FA) {
        this.trust2FA = trust2FA;
    }

}
