/*
 * Wraps a SearchRecents under the key SearchRecents. It has both a getter and a setter, so it
 * serves responses and outgoing bodies alike.
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchRootModel {

    @SerializedName("SearchRecents")
    @Expose
    private SearchRecents searchRecents;

    public SearchRecents getSearchRecents() {
        return searchRecents;
    }

    public void setSearchRecents(SearchRecents searchRecents) {
        this.searchRecents = searchRecents;
    }
}
