/*
 * Extends the IMAP login with the server settings of a self-configured account: IMAP host, port
 * and encryption, and the same three for SMTP. Ports and encryption are Strings, so they are sent
 * as JSON strings, not numbers.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IMAP login for an account of another provider, with its own IMAP and SMTP hosts.
 */
public class ImapOtherLogin extends ImapLogin {

    @SerializedName("ImapHost")
    @Expose
    private String imapHost;
    @SerializedName("ImapPort")
    @Expose
    private String imapPort;
    @SerializedName("ImapEncrypt")
    @Expose
    private String imapEncrypt;
    @SerializedName("SmtpHost")
    @Expose
    private String smptHost;
    @SerializedName("SmtpPort")
    @Expose
    private String smptPost;
    @SerializedName("SmtpEncrypt")
    @Expose
    private String smptEncrypt;

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public void setImapEncrypt(String imapEncrypt) {
        this.imapEncrypt = imapEncrypt;
    }

    public void setSmptHost(String smptHost) {
        this.smptHost = smptHost;
    }

    public void setSmptPost(String smptPost) {
        this.smptPost = smptPost;
    }

    public void setSmptEncrypt(String smptEncrypt) {
        this.smptEncrypt = smptEncrypt;
    }
}
