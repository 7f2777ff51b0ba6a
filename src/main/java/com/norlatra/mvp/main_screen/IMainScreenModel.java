/*
 * All methods return an rx Observable for the caller to subscribe to, except changeLoader,
 * isFacedWithProblemWhileLoading and the two search-table methods. Reads cover cached and folder
 * messages, accounts and resync state. Writes cover read, flag and snooze status, deletion, moves
 * to trash or spam, and emptying a folder.
 */
package com.norlatra.mvp.main_screen;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.FilterMessagesWithoutSpamFolder;
import com.norlatra.Model.transmitingdata.MoveToSpamMessages;
import com.norlatra.mvp.main_screen.controller.MessageLoaderFabric;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Data side of the main message list: loads and changes messages, folders and accounts.
 */
public interface IMainScreenModel {
    /**
     * Takes a loader kind from MessageLoaderFabric; the two message loads below each take a
     * LoaderValue.
     */
    void changeLoader(MessageLoaderFabric.LoaderType loaderType);
    Observable<List<Message>> loadCachedMessages(LoaderValue loaderValue);
    boolean isFacedWithProblemWhileLoading();
    Observable<Integer> isTheresSomeNewMessageForFolder(Long account, List<String> folderId);
    Observable<List<Message>> loadMessagesForFolder(LoaderValue loaderValue);
    Observable<List<String>> resetFolderIdsForTrashAndSpamFolders(String folderName);
    Observable<Account> getCurrentAccount();
    Observable<ArrayList<Account>> getAllEnabledAccounts();
    Observable<ArrayList<Account>> getAllDisabledAccounts();
    Observable<DataAboutDisableAccounts> getDataAboutDisableAccounts();
    Observable<Boolean> isResyncActive();
    Observable<Boolean> changeReadStatusOfMessages(List<Message> messages, boolean status);
    /**
     * Works on one message id, where the other status changes take lists.
     */
    Observable<Boolean> changeMessagesSnozeStatus(String messageId, boolean status);
    Observable<Boolean> changeMessagesFlagStatus(ArrayList<Message> messages, MessageEngine.MessageFlagType newFlagType);
    /**
     * The search table has its own removal and read-status calls, both returning nothing.
     */
    void removeMessagesFromSearchTable(List<Message> messages);
    void applyReadStatusToSearchTable(List<Message> messages, Boolean isNewRead);
    Observable<Boolean> deletePermanently(ArrayList<Message> messageList);
    Observable<Boolean> deleteMessagesFromOutBox(ArrayList<Message> messageList);
    Observable<Boolean> emptyFolder(String folderId);
    Observable<ArrayList<String>> getFolderIdListByFolderName(String folderName);
    Observable<ArrayList<String>> getMessagesFromSendFolder(List<Message> messageList);
    Observable<Boolean> moveToTrash(ArrayList<Message> messageList);
    /**
     * Spam handling has two calls, a filter and a move, and each emits its own result type.
     */
    Observable<FilterMessagesWithoutSpamFolder> filterMessagesWithoutSpamFolder(ArrayList<Message> messageList);
    Observable<MoveToSpamMessages> moveMessageToSpamFolder(ArrayList<Message> messageList);
}
