/*
 * Data layer for the main mail screen: each Observable method wraps a database, account-engine or
 * message-engine call so that the work runs on subscription, on whatever scheduler the subscriber
 * chooses. Message loading goes through a loader picked by changeLoader, which must run before
 * loadMessagesForFolder. Several flows chain these methods, for example folder-id lookup for trash
 * and spam through getCurrentAccount, and the move to spam through the sent-message lookup. The
 * static methods at the end do the same work synchronously on the caller's thread.
 */
package com.norlatra.mvp.main_screen;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.FilterMessagesWithoutSpamFolder;
import com.norlatra.Model.transmitingdata.MoveToSpamMessages;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.SharedPreferenceWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.controller.IMessageLoader;
import com.norlatra.mvp.main_screen.controller.MessageLoaderFabric;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class MainScreenModel implements IMainScreenModel {

    /**
     * Null until changeLoader is called; loadMessagesForFolder dereferences it directly, while
     * isFacedWithProblemWhileLoading checks for null.
     */
    private IMessageLoader mMessageLoader;
    /**
     * One shared instance, used on every list that loadMessagesForFolder emits.
     */
    private final MessagesUtils mMessagesUtils = new MessagesUtils();


    @Override
    public void changeLoader(MessageLoaderFabric.LoaderType loaderType) {
        mMessageLoader = MessageLoaderFabric.getLoader(loaderType);
    }

    @Override
    public Observable<List<Message>> loadCachedMessages(LoaderValue loaderValue) {
        // The search-table query runs inside map, so it happens on subscription, once per
        // subscriber.
        return Observable.just(loaderValue).map(new Func1<LoaderValue, List<Message>>() {
            @Override
            public List<Message> call(LoaderValue loaderValue) {
                return new SearchMessageDBWrapper().getAllSortedByDateAndWithoutBigFileds(loaderValue.getFilterInfo());
            }
        });
    }

    @Override
    public boolean isFacedWithProblemWhileLoading() {
        // Returns false when no loader has been chosen yet.
        return (mMessageLoader != null && mMessageLoader.isFacedWithCannotLoadDataError());
    }

    /**
     * In all-account mode this collects the id of every folder with that name across accounts;
     * otherwise it yields at most one id, for the account's member. A null account or a missing
     * folder yields an empty list, never null.
     */
    private List<String> getFolderIdsByAccountFolderName(Account account, String name) {
        List<String> filterFolders = new ArrayList<>();

        if (account != null) {
            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());

            if (account.isAllAccountMode()) {
                filterFolders.addAll(mailboxEngine.getFolderIdListByFolderName(name));
            } else {

                Folder folder = mailboxEngine.getFolderByMemberIdAndName(Mail2WorldApplication.getAppContext(), account.getMemberId(), name);

                if (folder != null) {
                    filterFolders.add(folder.getFolderId());
                }
            }
        }

        return filterFolders;
    }

    @Override
    public Observable<Integer> isTheresSomeNewMessageForFolder(final Long account, List<String> folderId) {
        // Both sources emit exactly once, so zip emits a single count; the map over the folder
        // list passes it through unchanged.
        return Observable.zip(
                Observable.just(account),
                Observable.just(folderId).map(new Func1<List<String>, List<String>>() {
                    @Override
                    public List<String> call(List<String> folderId) {
                        return folderId;
                    }
                }), new Func2<Long, List<String>, Integer>() {
                    @Override
                    public Integer call(Long account, List<String> folderId) {
                        return new MessageDBWrapper().isThereSomeMessagesNewMessagesForFolders(account, folderId);
                    }
                });
    }

    /**
     * A null list is passed through as null; otherwise the same list is handed to initAll and
     * returned.
     */
    private List<Message> initMessages(List<Message> messages) {
        if (messages != null) {
            mMessagesUtils.initAll(messages);
        }

        return messages;
    }



    @Override
    public Observable<List<Message>> loadMessagesForFolder(LoaderValue loaderValue) {
        // changeLoader must have run first.
        return mMessageLoader.loadMessages(loaderValue).map(new Func1<List<Message>, List<Message>>() {
            @Override
            public List<Message> call(List<Message> messages) {
                return initMessages(messages);
            }
        });
    }

    private boolean isSpamOrTrash(String folderName) {
        // Exact, case-sensitive comparison with the two system folder names; a null name gives
        // false.
        return "Deleted Items".equals(folderName)
                || "Junk Mail".equals(folderName);
    }

    @Override
    public Observable<List<String>> resetFolderIdsForTrashAndSpamFolders(final String folderName) {
        return Observable.just(folderName)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String folderName) {
                        return isSpamOrTrash(folderName);
                    }
                })
                .flatMap(new Func1<String, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(String folderName) {
                        return resetTrashAndSpamFolderIdsWith(folderName);
                    }
                })
                .filter(new Func1<List<String>, Boolean>() {
                    @Override
                    public Boolean call(List<String> ids) {
                        return isNotEmptyList(ids);
                    }
                });
    }

    /**
     * The raw Observable return type lets flatMap treat it as an Observable of string lists
     * without a cast.
     */
    private Observable resetTrashAndSpamFolderIdsWith(String folderName) {
        return Observable.zip(
                getCurrentAccount(),
                Observable.just(folderName),
                new Func2<Account, String, List<String>>() {
                    @Override
                    public List<String> call(Account account, String location) {

                        return getFolderIdsByAccountFolderName(account, location);
                    }
                });
    }

    /**
     * The list is dereferenced, so callers pass non-null lists; getFolderIdsByAccountFolderName
     * never returns null.
     */
    public static Boolean isNotEmptyList(List list) {
        return !list.isEmpty();
    }

    @Override
    public Observable<Account> getCurrentAccount() {
        // The account is read again on every subscription; one value, possibly null, is emitted,
        // then completion.
        return Observable.create(new Observable.OnSubscribe<Account>() {
            @Override
            public void call(Subscriber<? super Account> subscriber) {
                AccountEngine accountEngine = new AccountEngine();
                subscriber.onNext(accountEngine.getCurrentAccount());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Synchronous counterparts of the two Observable account queries below.
     */
    public static ArrayList<Account> fetchAllEnabledAccounts() {
        return new AccountEngine().getAllEnabledAccounts();
    }

    public static ArrayList<Account> fetchAllDisabledAccounts() {
        return new AccountEngine().getAllDisabledAccounts();
    }

    @Override
    public Observable<ArrayList<Account>> getAllEnabledAccounts() {
        // fromCallable defers the query until subscription and turns a thrown exception into
        // onError.
        return Observable.fromCallable(new Callable<ArrayList<Account>>() {
            @Override
            public ArrayList<Account> call() throws Exception {
                return new AccountEngine().getAllEnabledAccounts();
            }
        });
    }

    @Override
    public Observable<ArrayList<Account>> getAllDisabledAccounts() {
        return Observable.fromCallable(new Callable<ArrayList<Account>>() {
            @Override
            public ArrayList<Account> call() throws Exception {
                return new AccountEngine().getAllDisabledAccounts();
            }
        });
    }

    /**
     * Returns true if any disabled account shares the current account's member id. The current
     * account is read once, before any logout, and when it is null no account is logged out at
     * all.
     */
    private boolean logoutFromAllDisableAccounts(ArrayList<Account> disabledAccounts) {
        boolean isLoggedOutFromCurrentAccount = false;
        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getCurrentAccount();
        for (Account account : disabledAccounts) {

            if (account != null && currentAccount != null) {
                // Once true the flag stays true; otherwise it takes the result of this account's
                // comparison.
                isLoggedOutFromCurrentAccount = (isLoggedOutFromCurrentAccount) ?
                        isLoggedOutFromCurrentAccount : (account.getMemberId() == currentAccount.getMemberId());
                accountEngine.accountLogout(account, currentAccount, false, true);

            }
        }
        return isLoggedOutFromCurrentAccount;
    }

    private DataAboutDisableAccounts buildDataAboutDisableAccounts(ArrayList<Account> disabledAccounts) {
        boolean isLoggedOutFromCurrentAccount = logoutFromAllDisableAccounts(disabledAccounts);
        // Read after the logouts, so haveEnabledAccounts reflects the accounts left enabled
        // afterwards.
        ArrayList<Account> enabledAccounts = new AccountEngine().getAllEnabledAccounts();

        boolean haveEnabledAccounts = enabledAccounts.size() > 0;
        return new DataAboutDisableAccounts(isLoggedOutFromCurrentAccount, haveEnabledAccounts, disabledAccounts);

    }

    @Override
    public Observable<DataAboutDisableAccounts> getDataAboutDisableAccounts() {
        return getAllDisabledAccounts().map(new Func1<ArrayList<Account>, DataAboutDisableAccounts>() {
            @Override
            public DataAboutDisableAccounts call(ArrayList<Account> disabledAccounts) {
                return buildDataAboutDisableAccounts(disabledAccounts);
            }
        });
    }

    @Override
    public Observable<Boolean> isResyncActive() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The resync flag is read from shared preferences on each subscription, not
                // cached.
                return SharedPreferenceWrapper.getIsReSyncActive(Mail2WorldApplication.getAppContext());
            }
        });
    }

    @Override
    public Observable<Boolean> changeReadStatusOfMessages(List<Message> messages, boolean status) {
        return new ChangeReadStatusOfMessages(messages, status).createObservable();
    }

    @Override
    public Observable<Boolean> changeMessagesSnozeStatus(String messageId, final boolean status) {
        // Each source emits once, so combineLatest calls the combiner once; the snooze write
        // happens then and the result is always TRUE.
        return Observable.combineLatest(
                Observable.just(messageId), Observable.just(status),
                new Func2<String, Boolean, Boolean>() {
                    @Override
                    public Boolean call(String messageId, Boolean status) {
                        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                        messageEngine.setMessageSnooze(status, messageId);

                        return Boolean.TRUE;
                    }
                }
        );
    }

    @Override
    public Observable<Boolean> changeMessagesFlagStatus(ArrayList<Message> messages, final MessageEngine.MessageFlagType newFlagType) {
        return Observable.combineLatest(Observable.just(messages), Observable.just(newFlagType),
                new Func2<ArrayList<Message>, MessageEngine.MessageFlagType, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<Message> messages, MessageEngine.MessageFlagType oldFlagType) {
                        Message[] messageArray = messages.toArray(new Message[messages.size()]);
                        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

                        // Search-table entries are marked first, then the flag change is applied
                        // to the same array.
                        messageEngine.setSearchMessageInChangeFlaggedStatusProcess(Mail2WorldApplication.getAppContext(), oldFlagType, messageArray);
                        messageEngine.changeMessageFlaggedStatus(Mail2WorldApplication.getAppContext(), newFlagType, messageArray);

                        return Boolean.TRUE;
                    }
                }
        );
    }

    @Override
    public void removeMessagesFromSearchTable(List<Message> messages) {
        // Runs synchronously on the caller's thread, unlike the Observable methods.
        new SearchMessageDBWrapper().removeInTx(messages);
    }

    @Override
    public void applyReadStatusToSearchTable(List<Message> messages, Boolean isNewRead) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        Message[] messageArray = messages.toArray(new Message[messages.size()]);

        // The same two-step order as the flag change: mark the search entries, then change the
        // read status in the background.
        messageEngine.setSearchMessageChangeReadStatusProcess(Mail2WorldApplication.getAppContext(), isNewRead, messageArray);
        messageEngine.changeMultipleMessageReadStatusInBackground(Mail2WorldApplication.getAppContext(),
                isNewRead, messageArray);
    }

    @Override
    public Observable<Boolean> deletePermanently(ArrayList<Message> messageList) {
        return Observable.just(messageList).map(new Func1<ArrayList<Message>, Boolean>() {
            @Override
            public Boolean call(ArrayList<Message> messageList) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                // The messages go through the counter update with a null target folder before
                // deletion; the deletion result is what is emitted.
                messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null, messageList.toArray(new Message[messageList.size()]));
                return messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), messageList.toArray(new Message[messageList.size()]));
            }
        });
    }


    @Override
    public Observable<Boolean> deleteMessagesFromOutBox(ArrayList<Message> messageList) {
        return Observable.just(messageList).map(new Func1<ArrayList<Message>, Boolean>() {
            @Override
            public Boolean call(ArrayList<Message> messageList) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                // Unlike deletePermanently, there is no counter update step before deleting.
                return messageEngine.deleteMessagesInBackgroundWithoutLocalSyncEvent(Mail2WorldApplication.getAppContext(), messageList.toArray(new Message[messageList.size()]));
            }
        });
    }

    @Override
    public Observable<Boolean> emptyFolder(String folderId) {
        return Observable.just(folderId).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String folderId) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

                return messageEngine.emptyFolder(Mail2WorldApplication.getAppContext(), folderId);
            }
        });
    }

    @Override
    public Observable<ArrayList<String>> getFolderIdListByFolderName(String folderName) {
        return Observable.just(folderName).map(new Func1<String, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(String serverType) {
                MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
                // The lambda parameter named serverType holds the folder name passed in.
                return mailboxEngine.getFolderIdListByFolderName(serverType);
            }
        });
    }

    /**
     * Keeps the id of each message whose folder is its account's sent-items folder. The sent
     * folder is looked up once per message, with no caching per account. Example: two messages
     * from one account, one in that account's sent folder, give one id.
     */
    private static ArrayList collectSentMessageIds(List<Message> messageList) {
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        ArrayList messageIds = new ArrayList();

        for (Message message: messageList
                ) {
            Folder sentFolder = mailboxEngine.getSentItemsFolderByEmail(Mail2WorldApplication.getAppContext(), message.getMemberId());

            if(sentFolder != null
                    && sentFolder.getFolderId().equals(message.getMsgFolderId())) {

                messageIds.add(message.getMessageId());
            }
        }
        return messageIds;
    }

    @Override
    public Observable<ArrayList<String>> getMessagesFromSendFolder(List<Message> messageList) {
        return Observable.just(messageList).map(new Func1<List<Message>, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(List<Message> messageList) {
                return collectSentMessageIds(messageList);
            }
        });
    }

    @Override
    public Observable<Boolean> moveToTrash(ArrayList<Message> messageList) {
        return Observable.just(messageList).map(new Func1<ArrayList<Message>, Boolean>() {
            @Override
            public Boolean call(ArrayList<Message> messageList) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

                // Only the local move to "Deleted Items" and its counter update happen here; the
                // result is always TRUE.
                messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), "Deleted Items", messageList.toArray(new Message[messageList.size()]));
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public Observable<FilterMessagesWithoutSpamFolder> filterMessagesWithoutSpamFolder(ArrayList<Message> messageList) {
        return Observable.just(messageList).map(new Func1<ArrayList<Message>, FilterMessagesWithoutSpamFolder>() {
            @Override
            public FilterMessagesWithoutSpamFolder call(ArrayList<Message> messageList) {
                return splitMessagesBySpamFolder(messageList);
            }
        });
    }

    /**
     * Mutates and returns the passed list, keeping only messages whose account has a spam folder.
     * Each account's spam folder is looked up once, and the two id lists remember the outcome.
     * Example: [A1, B1, A2], where only A has a spam folder: A1 records A as having one; B1
     * records B as lacking one and is removed; A2 shifts to index 1 and is kept, giving [A1, A2].
     */
    private static FilterMessagesWithoutSpamFolder splitMessagesBySpamFolder(ArrayList<Message> messagesList) {
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        ArrayList<Long> accountIdsWithoutSpamFolder = new ArrayList<>();
        ArrayList<Long> accountIdsWithSpamFolder = new ArrayList<>();

        for (int i = 0; i < messagesList.size(); i++) {
            Message message = messagesList.get(i);

            if (!accountIdsWithoutSpamFolder.contains(message.getMemberId())) {
                if(!accountIdsWithSpamFolder.contains(message.getMemberId())) {
                    Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(
                            Mail2WorldApplication.getAppContext(), message.getMemberId());

                    if(spamFolder == null) {
                        accountIdsWithoutSpamFolder.add(message.getMemberId());
                        messagesList.remove(i);
                        // Stepping back after a removal keeps the next message, now shifted to
                        // index i, from being skipped.
                        i--;
                    } else {
                        accountIdsWithSpamFolder.add(message.getMemberId());
                    }
                }

            } else {
                messagesList.remove(i);
                i--;
            }
        }
        return new FilterMessagesWithoutSpamFolder(
                messagesList, accountIdsWithSpamFolder, accountIdsWithoutSpamFolder);
    }

    @Override
    public Observable<MoveToSpamMessages> moveMessageToSpamFolder(ArrayList<Message> messageList) {
        // The sent-message ids become the notSpamId list, which is passed with the full message
        // list.
        return Observable.zip(
                getMessagesFromSendFolder(messageList),
                Observable.just(messageList),
                new Func2<ArrayList<String>, ArrayList<Message>, MoveToSpamMessages>() {
                    @Override
                    public MoveToSpamMessages call(ArrayList<String> notSpamId, ArrayList<Message> messageList) {
                        return buildMoveToSpamMessages(notSpamId, messageList);
                    }
                });
    }

    public static MoveToSpamMessages buildMoveToSpamMessages(ArrayList<String> notSpamId, ArrayList<Message> messageList) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        // Every message, including those in sent folders, is marked locally as moving to "Junk
        // Mail" before the service intent is built.
        messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), "Junk Mail",
                messageList.toArray(new Message[messageList.size()]));

        // The millisecond timestamp is used as the operation id in both the intent and the result,
        // so the two refer to the same operation.
        long operationId = System.currentTimeMillis();

        Intent intent = CancelableOperationsService.createOperationMarcAsSpamAllAccountModeIntent(
                operationId, messageList, notSpamId);

        Utils.getServiceForApi(intent);
        return new MoveToSpamMessages (operationId, notSpamId, messageList);
    }

    // Static forms of the Rx functions above, as the function classes of app.callbacks
    // (FunctionAdapter, MultiplexedCallback) call them.
    public static Boolean deletePermanentlyNow(ArrayList<Message> messageList) {
        // Same steps as deletePermanently, run directly on the caller's thread.
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        messageEngine.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null, messageList.toArray(new Message[messageList.size()]));
        return messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), messageList.toArray(new Message[messageList.size()]));
    }

    public static Boolean deleteMessagesFromOutBoxNow(ArrayList<Message> capturedList, ArrayList<Message> messageList) {
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        // Only messageList is read; the deletion skips the counter update, as in
        // deleteMessagesFromOutBox.
        return messageEngine.deleteMessagesInBackgroundWithoutLocalSyncEvent(Mail2WorldApplication.getAppContext(), messageList.toArray(new Message[messageList.size()]));
    }

    /**
     * Unlike the Rx form, oldFlagType is a separate argument here, so the search-table step can
     * receive a different flag type from the change itself.
     */
    public static Boolean applyMessagesFlagStatus(MessageEngine.MessageFlagType newFlagType, ArrayList<Message> messages, MessageEngine.MessageFlagType oldFlagType) {
        Message[] messageArray = messages.toArray(new Message[messages.size()]);
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        messageEngine.setSearchMessageInChangeFlaggedStatusProcess(Mail2WorldApplication.getAppContext(), oldFlagType, messageArray);
        messageEngine.changeMessageFlaggedStatus(Mail2WorldApplication.getAppContext(), newFlagType, messageArray);
        return Boolean.TRUE;
    }
}
