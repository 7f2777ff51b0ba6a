package com.norlatra.Model.DisplayModel.SearchList;

/**
 * The progress row shown at the end of the search list while more results load.
 */
public class LoadingSearchItem extends SearchListItem {

    public LoadingSearchItem() {
        super(ITEM_TYPE_LOADING);
    }
}
