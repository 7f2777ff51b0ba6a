/*
 * Setter-only Gson model of one item sent in SynReqCalendarRootModel.items. The id fields and rev
 * are Long rather than long. Any left unset therefore stay null and, with Gson defaults, are left
 * out of the request instead of being sent as 0.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqItem {

    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("id2")
    @Expose
    private Long id2;
    @SerializedName("idcl")
    @Expose
    private Long idcl;
    @SerializedName("rev")
    @Expose
    private Long rev;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("mode")
    @Expose
    private String mode;
    /**
     * Takes a ReqCnt, while the reply-side ResItem holds a ResCnt in its cnt field.
     */
    @SerializedName("cnt")
    @Expose
    private ReqCnt cnt;

    public void setId(Long id) {
        this.id = id;
    }

    public void setId2(Long id2) {
        this.id2 = id2;
    }

    public void setIdcl(Long idcl) {
        this.idcl = idcl;
    }

    public void setRev(Long rev) {
        this.rev = rev;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCnt(ReqCnt cnt) {
        this.cnt = cnt;
    }
}
