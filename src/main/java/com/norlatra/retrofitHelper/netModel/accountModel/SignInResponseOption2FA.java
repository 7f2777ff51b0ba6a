/*
 * Gson model for the two-factor options in a sign-in response: four flags under the JSON keys
 * appPswd, authenticator, backupCodes and enabled. The fields are Boolean objects, so a key
 * missing from the JSON leaves null rather than false. Every field carries @Expose, so all four
 * survive a Gson built to exclude unexposed fields.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInResponseOption2FA {

    @SerializedName("appPswd")
    @Expose
    private Boolean appPswd;
    @SerializedName("authenticator")
    @Expose
    private Boolean authenticator;
    @SerializedName("backupCodes")
    @Expose
    private Boolean backupCodes;
    /**
     * Null when the response omits "enabled"; unboxing that null into a boolean throws
     * NullPointerException.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;

    /**
     *
     * @return
     * The appPswd
     */
    public Boolean getAppPswd() {
        return appPswd;
    }

    /**
     *
     * @param appPswd
     * The appPswd
     */
    public void setAppPswd(Boolean appPswd) {
        this.appPswd = appPswd;
    }

    /**
     *
     * @return
     * The authenticator
     */
    public Boolean getAuthenticator() {
        return authenticator;
    }

    /**
     *
     * @param authenticator
     * The authenticator
     */
    public void setAuthenticator(Boolean authenticator) {
        this.authenticator = authenticator;
    }

    /**
     *
     * @return
     * The backupCodes
     */
    public Boolean getBackupCodes() {
        return backupCodes;
    }

    /**
     *
     * @param backupCodes
     * The backupCodes
     */
    public void setBackupCodes(Boolean backupCodes) {
        this.backupCodes = backupCodes;
    }

    /**
     *
     * @return
     * The enabled
     */
    public Boolean getEnabled() {
        // Callers must test for null before using this in a condition.
        return enabled;
    }

    /**
     *
     * @param enabled
     * The enabled
     */
    public void setEnabled(Boolean enabled) {
        // With Gson's default settings, a null value here leaves the key out of serialized JSON.
        this.enabled = enabled;
    }

}
