/*
 * Wraps a message as a search list entry of the message type.
 */
package com.norlatra.Model.DisplayModel.SearchList;

import com.norlatra.Model.Message;

public class MessageSearchItem extends SearchListItem {

    private Message m_Message = null;

    public MessageSearchItem(Message Message)
    {
        super(SearchListItem.ITEM_TYPE_MESSAGE);
        m_Message = Message;
        // A null message keeps the empty id from the base class.
        if (m_Message != null)
        {
            setIdItems(m_Message.getMessageId());
        }
    }

    public Message getMessage() {
        return m_Message;
    }
}
