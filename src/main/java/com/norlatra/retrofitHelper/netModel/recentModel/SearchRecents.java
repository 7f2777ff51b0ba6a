/*
 * Recent searches block. count is a boxed Long with a setter, which a default Gson leaves out when
 * null, and entities is a list read through a getter.
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRecents {

    @SerializedName("count")
    @Expose
    private Long entitiesCount;
    @SerializedName("entities")
    @Expose
    private List<Entity> entities;

    public void setEntitiesCount(Long entitiesCount) {
        this.entitiesCount = entitiesCount;
    }

    public List<Entity> getEntities() {
        return entities;
    }
}
