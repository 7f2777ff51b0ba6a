/*
 * Pairs a message list with two lists of account ids: one for accounts that have a spam folder and
 * one for accounts that do not. The fields are final, but each list is stored and returned by
 * reference, so its contents can still change.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public class FilterMessagesWithoutSpamFolder {
    /**
     * The two id lists are not checked against each other, so an id may sit in both or in neither.
     */
    private final ArrayList<Long> mAccountsWithSpamFolder;
    private final ArrayList<Long> mAccountsWithoutSpamFolder;

    private final ArrayList<Message> mMessages;

    public FilterMessagesWithoutSpamFolder(ArrayList<Message> messages, ArrayList<Long> accountsWithSpamFolder, ArrayList<Long> accountsWithoutSpamFolder) {
        mMessages = messages;
        this.mAccountsWithSpamFolder = accountsWithSpamFolder;
        this.mAccountsWithoutSpamFolder = accountsWithoutSpamFolder;
    }

    public ArrayList<Long> getAccountsWithSpamFolder() {
        return mAccountsWithSpamFolder;
    }

    public ArrayList<Long> getAccountsWithoutSpamFolder() {
        return mAccountsWithoutSpamFolder;
    }

    public ArrayList<Message> getMessages() {
        return mMessages;
    }
}
