/*
 * Gson model of an IMAP login, sent inside ImapRootModel under "Login". It inherits Token,
 * ServerTime and apiError from BaseLogin, so the same type also carries the answer's fields. Each
 * request field is set one at a time, and there are no getters for them.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IMAP login request; the password or an OAuth code/refresh token, depending on authMode.
 */
public class ImapLogin extends BaseLogin {

    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Domainname")
    @Expose
    private String domainname;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("AuthMode")
    @Expose
    private String authMode;
    @SerializedName("OAuthRefreshToken")
    @Expose
    private String oAuthRefreshToken;
    @SerializedName("OAuthCode")
    @Expose
    private String oAuthCode;
    @SerializedName("OAuthAppID")
    @Expose
    private String oAuthAppId;
    /**
     * serviceType is a primitive, so it is always serialized, as 0 when never set. Unset String
     * fields stay null, and Gson's default settings leave null fields out of the JSON.
     */
    @SerializedName("ServiceType")
    @Expose
    private long serviceType;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setOAuthRefreshToken(String oAuthRefreshToken) {
        this.oAuthRefreshToken = oAuthRefreshToken;
    }

    public void setOAuthCode(String oAuthCode) {
        this.oAuthCode = oAuthCode;
    }

    public void setOAuthAppId(String oAuthAppId) {
        this.oAuthAppId = oAuthAppId;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }
}
