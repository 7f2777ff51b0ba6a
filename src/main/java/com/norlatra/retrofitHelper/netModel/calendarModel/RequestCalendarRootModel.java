/*
 * Gson model of a request body with eight keys: the strings email, token and deviceType, the longs
 * from, pagelength and pagenumber, and the flags includecontent and init. It holds no logic, and
 * callers fill it through its setters.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestCalendarRootModel {

    /**
     * Under Gson's default settings, strings left null are left out of the output, while unset
     * longs and flags are still written as 0 and false.
     */
    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("deviceType")
    @Expose
    private String deviceType;

    /**
     * from, pagelength and pagenumber are sent as given; nothing here checks their ranges or how
     * they relate to one another.
     */
    @SerializedName("from")
    @Expose
    private long from;

    @SerializedName("pagelength")
    @Expose
    private long pagelength;

    @SerializedName("pagenumber")
    @Expose
    private long pagenumber;
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("init")
    @Expose
    private boolean init;

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public long getFrom() {
        return from;
    }

    public long getPagelength() {
        return pagelength;
    }

    public long getPagenumber() {
        return pagenumber;
    }

    public String getToken() {
        return token;
    }

    public boolean isIncludecontent() {
        return includecontent;
    }

    public boolean isInit() {
        return init;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setIncludecontent(boolean includecontent) {
        this.includecontent = includecontent;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setPagelength(long pagelength) {
        this.pagelength = pagelength;
    }

    public void setPagenumber(long pagenumber) {
        this.pagenumber = pagenumber;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
