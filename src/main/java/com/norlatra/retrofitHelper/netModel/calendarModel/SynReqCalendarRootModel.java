/*
 * Setter-only Gson model of a calendar sync request: the account email and token, from and the
 * paging values, three flags and the ReqItem list. All scalars are primitives, so each one is
 * written even if never set, as 0 or false. With Gson defaults, only email, token and items can be
 * left out, by staying null.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SynReqCalendarRootModel {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("from")
    @Expose
    private long from;
    /**
     * The keys pagenumber and pagelength are all lowercase, unlike pageNumber and pageSize in
     * Options; the two request types do not share key names.
     */
    @SerializedName("pagenumber")
    @Expose
    private long pagenumber;
    @SerializedName("pagelength")
    @Expose
    private long pagelength;
    @SerializedName("init")
    @Expose
    private boolean init;
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("skiptwins")
    @Expose
    private boolean skiptwins;
    @SerializedName("items")
    @Expose
    private List<ReqItem> items;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setPagenumber(long pagenumber) {
        this.pagenumber = pagenumber;
    }

    public void setPagelength(long pagelength) {
        this.pagelength = pagelength;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setIncludecontent(boolean includecontent) {
        this.includecontent = includecontent;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }

    public void setItems(List<ReqItem> items) {
        this.items = items;
    }
}
