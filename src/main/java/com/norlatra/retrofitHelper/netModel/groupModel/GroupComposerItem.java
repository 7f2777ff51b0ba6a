/*
 * One composer group entry in a groups response, holding an int id, an int type and a name, all
 * read by Gson and returned through getters.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupComposerItem {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
