/*
 * Wraps a contact display item as a search list entry of the contact type; the id stays empty
 * because the constructor never sets one.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;

public class ContactSearchItem extends SearchListItem {

    public ContactDisplayItem m_ContactDisplayItem = null;
    public ContactSearchItem(ContactDisplayItem ContactDisplayItem)
    {
        super(SearchListItem.ITEM_TYPE_CONTACT);
        m_ContactDisplayItem = ContactDisplayItem;
    }

    public ContactDisplayItem getContactDisplayItem() {
        return  m_ContactDisplayItem;
    }
}
