/*
 * Parses the "entry" array into EmailAlias models. getEntry returns null, not an empty list, when
 * the key is missing.
 */
package com.norlatra.retrofitHelper.netModel.aliasModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.EmailAlias;

import java.util.List;

public class Feed {

    @SerializedName("entry")
    @Expose
    private List<EmailAlias> entry;

    public List<EmailAlias> getEntry() {
        return entry;
    }
}
