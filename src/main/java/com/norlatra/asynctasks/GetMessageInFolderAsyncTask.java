/*
 * Given one message id, reads from the local database the ids of all messages in the same folder.
 * It delivers them to the bound callback's updateMessagesId in the order getFolderMessageList
 * returns them. An unknown message id yields an empty list rather than null.
 */
package com.norlatra.asynctasks;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.ArrayList;
import java.util.List;

public class GetMessageInFolderAsyncTask extends BaseHeaderMessageDetailActivityAsyncTask {

    private final String m_strMessagesId;

    @Override
    public Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        onPostExecute((ArrayList) result);
    }

    public ArrayList<String> doInBackground(Void... params) {

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        // The message is looked up only to learn its folder id; the resulting list includes this
        // message's own id too.
        Message message = messageDBWrapper.getByID(m_strMessagesId);
        ArrayList<String> messagesId = new ArrayList<String>();
        if(message != null) {
            String strFolderId = message.getMsgFolderId();
            List<Message> messages = messageDBWrapper.getFolderMessageList(strFolderId);
            // This loop requires getFolderMessageList to return a non-null list.
            for (Message m : messages) {
                messagesId.add(m.getMessageId());
            }
        }
        return messagesId;
    }


    /**
     * Runs on the main thread and delivers the list, which may be empty, only when a callback is
     * bound.
     */
    public void onPostExecute(ArrayList<String> messagesId) {
        super.onPostExecute(messagesId);
        if (mCallBack != null) {
            mCallBack.updateMessagesId(messagesId);
        }
    }

    public GetMessageInFolderAsyncTask(String messagesId) {
        this.m_strMessagesId = messagesId;
    }

}
