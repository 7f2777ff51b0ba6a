/*
 * One group item as sent in a request. It has ContactReqItem's keys and boxed types but holds
 * GroupCnt content, and it is set through setters only.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupReqItem {

    /**
     * A default Gson omits any boxed field left null, so a partial item sends only the keys that
     * were set.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("idcl")
    @Expose
    private Long idcl;
    @SerializedName("rev")
    @Expose
    private Long rev;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    /**
     * The field is_dirty goes out under the key dirty.
     */
    @SerializedName("dirty")
    @Expose
    private Boolean is_dirty;
    @SerializedName("cnt")
    @Expose
    private GroupCnt cnt;

    public void setId(Long id) {
        this.id = id;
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

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setIs_dirty(Boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public void setCnt(GroupCnt cnt) {
        this.cnt = cnt;
    }
}
