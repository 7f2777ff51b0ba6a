/*
 * Base entry for the search list: each entry carries an integer kind from the constants below and
 * a string id that equality and toString use.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.SwipableEntity;

/**
 * Class that represent an item in the Search List
 */
public class SearchListItem extends SwipableEntity {

    public static final int ITEM_TYPE_TITLE = 0;
    public static final int ITEM_TYPE_TIPS = 1;
    public static final int ITEM_TYPE_CONTACT = 2;
    public static final int ITEM_TYPE_MESSAGE = 3;
    public static final int ITEM_TYPE_LOADING = 4;
    public static final int ITEM_TYPE_CONTACT_TIPS = 5;

    private int m_nType = 0;
    private String m_strIdItems = "";

    public SearchListItem(int type) {
        m_nType = type;
    }


    /**
     * Leaves the kind at 0, the same value as ITEM_TYPE_TITLE.
     */
    public SearchListItem(String strId) {
        m_strIdItems = strId;
    }

    /**
     * Compares ids only and ignores the kind; the argument must be a SearchListItem or null, since
     * it is cast first. Two entries that never set an id both hold "" and compare equal.
     */
    public boolean equals(Object object)
    {
        SearchListItem item = (SearchListItem) object;

        if ( item == null || m_strIdItems == null)
        {
            return false;
        }
        else
        {
            return m_strIdItems.equals(item.getIdItem());
        }
    }


    public String getIdItem()
    {
        return m_strIdItems;
    }

    public void setIdItems(String idItems)
    {
        this.m_strIdItems = idItems;
    }


    public int getType()
    {
        return m_nType;
    }

    public String toString()
    {
        return m_strIdItems;
    }


    @Override
    public String serialize() {
        return null;
    }

    @Override
    public void deserialize(String item) {

    }
}
