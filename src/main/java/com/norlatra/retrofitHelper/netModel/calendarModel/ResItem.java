/*
 * Read-only Gson model of one item in a calendar sync reply. ReqItem uses Long wrappers and a
 * String type, but every number here is a primitive, so absent keys read 0, and type is an int.
 * The JSON key idcl maps to the field idCl.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResItem {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("id2")
    @Expose
    private long id2;
    @SerializedName("idcl")
    @Expose
    private long idCl;
    @SerializedName("rev")
    @Expose
    private long rev;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("cnt")
    @Expose
    private ResCnt cnt;

    public long getId() {
        return id;
    }

    public long getId2() {
        return id2;
    }

    public long getIdCl() {
        return idCl;
    }

    public long getRev() {
        return rev;
    }

    public int getType() {
        return type;
    }

    public ResCnt getCnt() {
        return cnt;
    }
}
