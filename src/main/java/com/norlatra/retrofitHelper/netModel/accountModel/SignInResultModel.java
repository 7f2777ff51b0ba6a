package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the sign-in response. Any key absent from the JSON leaves its field null, so
 * callers must check before use.
 */
public class SignInResultModel {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Null when the response carries no "option2FA" object.
     */
    @SerializedName("option2FA")
    @Expose
    private SignInResponseOption2FA option2FA;
    @SerializedName("securityKey")
    @Expose
    private String securityKey;
    /**
     * A Long wrapper. Unboxing a missing serverTime to long throws NullPointerException.
     */
    @SerializedName("serverTime")
    @Expose
    private Long serverTime;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Uses the same JSON key as the token2FA field of the SignIn request.
     */
    @SerializedName("token2FA")
    @Expose
    private String token2FA;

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
     * The option2FA
     */
    public SignInResponseOption2FA getOption2FA() {
        return option2FA;
    }

    /**
     *
     * @param option2FA
     * The option2FA
     */
    public void setOption2FA(SignInResponseOption2FA option2FA) {
        this.option2FA = option2FA;
    }

    /**
     *
     * @return
     * The securityKey
     */
    public String getSecurityKey() {
        return securityKey;
    }

    /**
     *
     * @param securityKey
     * The securityKey
     */
    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    /**
     *
     * @return
     * The serverTime
     */
    public Long getServerTime() {
        return serverTime;
    }

    /**
     *
     * @param serverTime
     * The serverTime
     */
    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The token
     */
    public String getToken() {
        return token;
    }

    /**
     *
     * @param token
     * The token
     */
    public void setToken(String token) {
        this.token = token;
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

}
