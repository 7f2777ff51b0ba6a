/*
 * Maps deleted message ids to their indexes in a message list and returns the distinct indexes
 * sorted from highest to lowest.
 */
package com.norlatra.usercase;

import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetMessagesPositionInList extends AbstractUseCase<List<Integer>> {

    private List<String> mDeletedMessages;

    private List<Message> mMessages;

    /**
     * Both setters must be called first, because a null list fails here.
     */
    @Override
    public List<Integer> action() {

        // The set drops repeated indexes. An id with no match gives indexOf's -1, so -1 appears at
        // most once and sorts last.
        Set<Integer> positionSet = new HashSet<>();

        //  Get all positions for deleted messages
        for (String messageId : mDeletedMessages) {

            Message message = new Message();
            message.setMessageId(messageId);

            positionSet.add(mMessages.indexOf(message));
        }

        ArrayList<Integer> positions = new ArrayList<>();
        positions.addAll(positionSet);

        // Sort in descending order
        Collections.sort(positions, Collections.<Integer>reverseOrder());

        return positions;
    }

    public void setDeletedMessages(final List<String> deletedMessages) {
        this.mDeletedMessages = deletedMessages;
    }

    public void setMessages(final List<Message> messages) {
        this.mMessages = messages;
    }
}
