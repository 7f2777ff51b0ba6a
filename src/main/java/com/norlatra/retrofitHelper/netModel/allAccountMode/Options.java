/*
 * Setter-only Gson model for the options object of a multi-account request; callers set only the
 * fields a given request needs. Every field has a wrapper or reference type, which lets an option
 * that was never set stay null. The setters store what they are given, with no range or null
 * checks.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Options of a multi-account request; a null value is left out of the JSON.
 */
public class Options {

    /**
     * maxCount and count are separate keys; setting one does not set the other.
     */
    @SerializedName("maxCount")
    @Expose
    private Integer maxCount;
    @SerializedName("query")
    @Expose
    private String query;
    @SerializedName("folderSysName")
    @Expose
    private String folderSysName;
    @SerializedName("folderId")
    @Expose
    private String folderId;
    /**
     * pageNumber and pageSize are independent, and nothing here checks that they are positive or
     * that they are set together.
     */
    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;
    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;
    /**
     * Kept as a String, so the caller must build whatever form the server expects.
     */
    @SerializedName("before")
    @Expose
    private String before;
    /**
     * The setter stores the list it is passed, not a copy, so changing that list before the body
     * is serialized changes what is sent.
     */
    @SerializedName("filters")
    @Expose
    private List<FilterResponse> filters;
    @SerializedName("search")
    @Expose
    private Search search;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    /**
     * Each flag is a Boolean with three states: null leaves the key out, while false is sent
     * explicitly.
     */
    @SerializedName("syncOnly")
    @Expose
    private Boolean syncOnly;
    @SerializedName("skipExtSync")
    @Expose
    private Boolean skipExtSync;
    @SerializedName("storage")
    @Expose
    private Boolean storage;
    @SerializedName("checkPush")
    @Expose
    private Boolean checkPush;
    @SerializedName("checkValidity")
    @Expose
    private Boolean checkValidity;
    @SerializedName("resetNewMessages")
    @Expose
    private Boolean resetNewMessages;
    @SerializedName("addDetails")
    @Expose
    private Boolean addDetails;

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setFolderSysName(String folderSysName) {
        this.folderSysName = folderSysName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setFilters(List<FilterResponse> filters) {
        this.filters = filters;
    }

    public void setSearch(Search search) {
        this.search = search;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSyncOnly(Boolean syncOnly) {
        this.syncOnly = syncOnly;
    }

    public void setSkipExtSync(Boolean skipExtSync) {
        this.skipExtSync = skipExtSync;
    }

    public void setStorage(Boolean storage) {
        this.storage = storage;
    }

    public void setCheckPush(Boolean checkPush) {
        this.checkPush = checkPush;
    }

    public void setCheckValidity(Boolean checkValidity) {
        this.checkValidity = checkValidity;
    }

    public void setResetNewMessages(Boolean resetNewMessages) {
        this.resetNewMessages = resetNewMessages;
    }

    public void setAddDetails(Boolean addDetails) {
        this.addDetails = addDetails;
    }
}
