/*
 * Wraps a contact display item as a search list entry of the contact-tips type, keeping it private
 * behind a getter and leaving the id empty.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;

public class ContactTipsSearchItem extends SearchListItem {

    private ContactDisplayItem m_ContactDisplayItem;

    public ContactTipsSearchItem(ContactDisplayItem contactDisplayItem) {
        super(SearchListItem.ITEM_TYPE_CONTACT_TIPS);
        m_ContactDisplayItem = contactDisplayItem;
    }

    public ContactDisplayItem getContactDisplayItem() {
        return m_ContactDisplayItem;
    }
}
