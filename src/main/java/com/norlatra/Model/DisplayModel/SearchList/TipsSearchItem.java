/*
 * Wraps search tips as a search list entry of the tips type; its id stays empty.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.SearchTips;

public class TipsSearchItem extends SearchListItem {
    public TipsSearchItem(SearchTips tips) {
        super(ITEM_TYPE_TIPS);
        m_SearchTips = tips;
    }


    public SearchTips getSearchTips() {
        return m_SearchTips;
    }

    private SearchTips m_SearchTips = null;
}
