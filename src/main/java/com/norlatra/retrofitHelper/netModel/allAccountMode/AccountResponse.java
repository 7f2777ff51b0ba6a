/*
 * Gson model of one account's entry in a multi-account reply. Gson fills the private fields from
 * the JSON keys named in @SerializedName, and callers read them back through getters; the class
 * has no setters. Nested objects such as quotas, data, folder, common and mail stay null when
 * their key is absent. memberId and state are primitives, so they fall back to 0 instead.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One account's part of a multi-account answer.
 */
public class AccountResponse {

    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("state")
    @Expose
    private int state;
    @SerializedName("quotas")
    @Expose
    private Quotas quotas;
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("folder")
    @Expose
    private FolderResponse folderResponse;
    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("recents")
    @Expose
    private ArrayList<String> recents;
    @SerializedName("mail")
    @Expose
    private MailEventResponse mailEventResponse;

    public int getMemberId() {
        return memberId;
    }

    public String getEmail() {
        return email;
    }

    public int getState() {
        return state;
    }

    public Quotas getQuotas() {
        return quotas;
    }

    public Data getData() {
        return data;
    }

    public FolderResponse getFolderResponse() {
        return folderResponse;
    }

    public Common getCommon() {
        return common;
    }

    /**
     * Returns the list held by this object, not a copy, so changes made through it change this
     * response.
     */
    public ArrayList<String> getRecents() {
        return recents;
    }

    public MailEventResponse getMailEventResponse() {
        return mailEventResponse;
    }
}
