/*
 * Pairs a message list with an androidx DiffUtil.DiffResult, which describes the changes between
 * two lists. Keeping them in one final object ties the result to the list it goes with, and both
 * are stored by reference.
 */
package com.norlatra.Model.transmitingdata;

import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Model.Message;

import java.util.List;

public class MessagesProcessModel {
    private final List<Message> mMessages;
    private final DiffUtil.DiffResult mDiffResult;

    public MessagesProcessModel(DiffUtil.DiffResult diffResult, List<Message> messages) {
        this.mDiffResult = diffResult;
        this.mMessages = messages;
    }

    public DiffUtil.DiffResult getDiffResult() {
        return mDiffResult;
    }

    public List<Message> getMessages() {
        return mMessages;
    }
}
