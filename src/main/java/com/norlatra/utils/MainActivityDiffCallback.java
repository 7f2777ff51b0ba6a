/*
 * Tells DiffUtil how two message lists differ. Items match by Message.equals, and a matched item
 * counts as unchanged only when its read, replied, forwarded and flag state all agree.
 */
package com.norlatra.utils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.norlatra.Model.Message;

import java.util.List;

public class MainActivityDiffCallback extends DiffUtil.Callback {
    List<Message> mNewMessages;
    List<Message> mOldMessages;

    /**
     * Parameters are the new list then the old list, the reverse of DiffUtil's naming; swapping
     * them turns insertions into removals.
     */
    public MainActivityDiffCallback(List<Message> mNewMessages, List<Message> mOldMessages) {
        this.mNewMessages = mNewMessages;
        this.mOldMessages = mOldMessages;
    }

    @Override
    public int getOldListSize() {
        return mOldMessages.size();
    }

    @Override
    public int getNewListSize() {
        return mNewMessages.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldMessages.get(oldItemPosition).equals(mNewMessages.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Message oldMessage = mOldMessages.get(oldItemPosition);
        Message newMessage = mNewMessages.get(newItemPosition);
        boolean isReadEquals = oldMessage.getIsRead() == newMessage.getIsRead();
        boolean isRepliedEquals = oldMessage.getIsReplied() == newMessage.getIsReplied();
        boolean isForwardedEquals = oldMessage.getIsForwarded() == newMessage.getIsForwarded();
        boolean isFlaggedEquals = oldMessage.getIsFlagged() == newMessage.getIsFlagged();
        boolean isColorFlagsEquals = true;
        // Colours are compared only when the flagged state already matches, via equals on the old
        // message's colour, which must then be non-null.
        if (isFlaggedEquals) {
            isColorFlagsEquals = oldMessage.getColorFlag().equals(newMessage.getColorFlag());
        }
        return (isReadEquals && isRepliedEquals && isForwardedEquals && isFlaggedEquals && isColorFlagsEquals);
    }


    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base implementation returns null, so a changed item is rebound in full rather than
        // partially.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
