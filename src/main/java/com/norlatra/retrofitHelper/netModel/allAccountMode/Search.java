/*
 * Setter-only Gson model of the search object in Options, with a mode, an addRecent flag and a
 * Criterias list.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {

    @SerializedName("mode")
    @Expose
    private String mode;
    /**
     * A primitive boolean, so it is always written: false unless setAddRecent(true) is called.
     */
    @SerializedName("addRecent")
    @Expose
    private boolean addRecent;
    @SerializedName("criterias")
    @Expose
    private List<Criterias> criterias;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAddRecent(boolean addRecent) {
        this.addRecent = addRecent;
    }

    public void setCriterias(List<Criterias> criterias) {
        this.criterias = criterias;
    }
}
