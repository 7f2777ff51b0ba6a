/*
 * Data part of an account response. Gson fills composerGroups with GroupComposerItem objects, and
 * the getter returns null if the key is absent.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupData {

    @SerializedName("composerGroups")
    @Expose
    private List<GroupComposerItem> composerGroups;

    public List<GroupComposerItem> getComposerGroups() {
        return composerGroups;
    }
}
