package com.norlatra.Model.AppDataEngine;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.Synchronization.MediaFilesSyncEngine;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Folder;
import com.norlatra.Model.OfflineLogout;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.EmailAliasDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.EmailAliasNetworkWrapper;
import com.norlatra.utils.FoldersUtils;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides methods for working with account
 */
public class AccountEngine extends BaseEngine {

    private static final String TAG = AccountEngine.class.getSimpleName();
    /**
     * This list is shared by every AccountEngine instance. Only getCacheAccountByMemberId adds to
     * it and nothing in this class removes entries, so a logged-out or deleted account can still
     * be returned from here.
     */
    private static final ArrayList<Account> accountCache = new ArrayList<Account>();

    // ### Fields ### //

    private Account currentAccount = null;

    /**
     * This is set only in signInUser, and only when the sign-in request fails. Callers read it
     * after a false result to continue a two-factor sign-in.
     */
    public String m_token2FA = "";


    // ### Constructors ### //

    /**
     * Creates an engine bound to the application context
     */
    public AccountEngine() {
        super(Mail2WorldApplication.getAppContext());
    }

    // ### Local Methods ### //

    /**
     * set active user
     *
     * @param account whitch will set active
     */
    public void setActiveUser(Account account) {
        // A null account is ignored and nothing is changed.
        if (account != null) {
            AccountDBWrapper wrapper = new AccountDBWrapper();
            // All active flags are cleared first so that only one account is marked active after
            // the write below.
            wrapper.resetActiveUsers();
            account.setIsActive(true);
            account.setIsEnabled(false);
            wrapper.setActiveUsers(account);
            // This drops the cached current account so the next getCurrentAccount reads the new
            // active one.
            currentAccount = null;
        }

    }

    /**
     * Returns list of user emailAliases by member id.
     *
     * @param memberId user member id.
     * @return EmailAlias list.
     */
    private ArrayList<EmailAlias> getCachedUserAliases(long memberId) {
        EmailAliasDBWrapper wrapper = new EmailAliasDBWrapper();
        return wrapper.getAliasByMemberId(memberId);
    }

    /**
     * Save user in DB
     *
     * @param account current account
     * @return long id
     */
    private long saveUser(Account account) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.insertOrReplace(account);
    }

    /**
     * Tries to unregister current device from server. Updates registered status in DB.
     *
     * @param account current account
     * @return operation status.
     */
    private boolean unregisterDeviceInServer(Account account) {
        boolean success = false;

        String email = account.getAccountEmail();
        String authToken = account.getToken();
        long memberId = account.getMemberId();
        String deviceId = account.getRegisteredGCMDeviceId();

        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        // The request is sent only when both the token and the device id are non-empty. Otherwise
        // success stays false and no request is made.
        if (!authToken.isEmpty() && !deviceId.isEmpty()) {
            success = wrapper.sendUnregisterDeviceInServer(getContext(), authToken,
                        email, memberId, 1, deviceId);
        }

        // The registered flag is stored as the inverse of the outcome. A successful unregister
        // marks the device as not registered, while a failed or skipped request leaves it marked
        // as registered.
        setIsRegisterDevice(account.getMemberId(), !success);

        return success;
    }

    /**
     * Make logout from current account. Finish all account services
     *
     * @param account current, disabling, account
     * @param currentAccount this method will set active account as current account
     * @param isLogout close all services
     * @param isSyncContact this account using for sync
     * @return isEnabledAccount flag that check have an account witch is enabled
     */
    public boolean accountLogout(Account account, Account currentAccount, boolean isLogout,
                                 boolean isSyncContact) {
        // The server-side logout runs only when asked. The local cleanup below runs whether or not
        // it succeeded.
        if (isLogout) {
            logoutUser(account);
        }

        AccountDBWrapper wrapper = new AccountDBWrapper();
        wrapper.disableAccount(account.getMemberId());
        MessagesSyncEngine syncEngine = new MessagesSyncEngine(getContext());
        syncEngine.removeByMemberId(account.getMemberId());
        // The system sync account is removed only for accounts used for contact sync.
        if (isSyncContact)
            SyncUtils.removeSyncAccount(getContext(), account);

        removeAliasesByMemberId(account.getMemberId());

        (new MailboxEngine(getContext())).removeByMemberId(account.getMemberId());
        (new MessageEngine(getContext())).removeByMemberId(account.getMemberId());
        (new AccountContactsEngine(getContext())).removeByMemberId(account.getMemberId());
        (new AttachmentEngine(getContext())).removeByMemberId(account.getMemberId());
        (new SearchTipsEngine(getContext())).removeByMemberId(account.getMemberId());

        MediaFilesSyncEngine mediaFilesSyncEngine = new MediaFilesSyncEngine(getContext());
        String accountType = getContext().getString(R.string.account_type);
        // Media file records are keyed by an android.accounts.Account built from the email and the
        // app's account type, not by member id.
        mediaFilesSyncEngine.removeAllMediaFilesFromDBByAccount(new android.accounts.Account(account.getAccountEmail(), accountType));

        boolean isEnabledAccount;
        ArrayList<Account> accounts = getAllEnabledAccounts();
        // The logged-out account is dropped from the list using Account.equals, so only other
        // enabled accounts are counted.
        accounts.remove(account);
        // When no enabled account remains, the app-wide save-password, app lock, PIN and
        // fingerprint settings are cleared.
        if (accounts.isEmpty()) {
            isEnabledAccount = false;

            M2WUserSettingsWrapper.setIsSavePassword(Mail2WorldApplication.getAppContext(), false);
            M2WUserSettingsWrapper.setIsAppLock(Mail2WorldApplication.getAppContext(), false);
            M2WUserSettingsWrapper.setUserPin(Mail2WorldApplication.getAppContext(), "");
            M2WUserSettingsWrapper.setIsFingerprint(Mail2WorldApplication.getAppContext(), false);
        } else {
            isEnabledAccount = true;
            // choose new active account
            if (currentAccount != null && currentAccount.isAllAccountMode()) {
                if (accounts.size() > 1) {
                    setActiveUser(0L);
                } else setActiveUser(getOldestAccount());
            } else if (currentAccount != null && currentAccount.getMemberId() == account.getMemberId()) {
                setActiveUser(getOldestAccount());
            }
        }

        // This runs after the new active user is chosen, so the logged-out account ends up
        // inactive even when neither branch above changed the active user.
        wrapper.setActiveUsers(account.getMemberId(), false);

        this.currentAccount = null;
        return isEnabledAccount;

    }

    /**
     * Basic method to finish loading of new user
     *
     * @param account new user
     * @param deviceToken device token
     * @return true finish successfully, false on error
     */
    public boolean finishLoading(Account account, String deviceToken) {
        boolean res = false;

        MessagesSyncEngine messagesSyncEngine = new MessagesSyncEngine(getContext());
        // Both the folder and the message last-sync ids must be fetched for loading to continue.
        // If either fails, an error reason is set and the account is removed below.
        boolean successFoldersLastSync = messagesSyncEngine.getIdLastSynchronizationFolder(
                getContext(), account.getAccountEmail(), account.getToken(), account.getMemberId());

        boolean successMessagesLastSync = messagesSyncEngine.getIdLastSynchronization(
                getContext(), account.getAccountEmail(), account.getToken(), account.getMemberId());

        if (successFoldersLastSync && successMessagesLastSync) {
            insertOutboxFolder(account.getMemberId());
            insertSnoozeFolder(account.getMemberId());
            // The return value is ignored because it is always false. A failure is reported
            // through the error collector and is caught by the check below.
            getUserAliasesFromServer(account);
            // A null device token is treated as empty. In that case no registration is made and
            // the account is not made active.
            deviceToken = deviceToken != null ? deviceToken : "";
            // The new account becomes the active user only if device registration succeeds.
            if (!deviceToken.isEmpty() && registerDeviceInServer(account, deviceToken))
                setActiveUser(account);

            res = true;
        } else {
            getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string
                    .cannot_save_account));
        }
        // Any error reported through the collector during the steps above, such as a failed alias
        // fetch or a failed device registration, makes this call return false and deletes the
        // saved account row, even though res was already true.
        if (!getErrorString().isEmpty()) {
            removeByMemberId(account.getMemberId());
            return false;
        }
        return res;
    }

    /**
     * To prepare data structures that further can be successfully sent to
     * composer's 'From' field
     *
     * @param memberId Id of current user
     * @return data structures that further can be successfully sent to
     *         composer's 'From' field
     */
    public ArrayList<ComposerFromFieldItem> getAccountAliasesDisplayItems(long memberId) {
        ArrayList<ComposerFromFieldItem> fromFieldItems = new ArrayList<ComposerFromFieldItem>();
        ArrayList<EmailAlias> cachedAliases = getCachedUserAliases(memberId);
        // A null or empty alias list gives an empty result.
        if (cachedAliases != null && !cachedAliases.isEmpty()) {
            for (EmailAlias userAlias : cachedAliases) {
                ComposerFromFieldItem composerFromFieldItem;

                Bundle extraItemData = new Bundle();
                extraItemData.putLong("EXTRA_KEY_ALIAS_ID", userAlias.getAliasId());
                extraItemData.putString("EXTRA_KEY_ALIAS_NAME", userAlias.getAliasName());
                extraItemData.putString("EXTRA_KEY_ALIAS_ADDRESS", userAlias.getAliasAddress());
                // 0 - alias item type
                composerFromFieldItem = new ComposerFromFieldItem(0);
                composerFromFieldItem.setExtraData(extraItemData);
                fromFieldItems.add(composerFromFieldItem);
            }
        }
        return fromFieldItems;
    }

    /**
     * Get account by his email
     *
     * @param email account email
     * @return account with same email
     */
    public Account getAccountByEmail(String email) {
        Account account = null;
        AccountDBWrapper wrapper = new AccountDBWrapper();
        account = wrapper.getByEmail(email);
        return account;
    }

    /**
     * Get account by member id
     *
     * @param memberId account member id
     * @return account with same memberId
     */
    public Account getAccountByMemberId(long memberId) {
        Account account = null;
        AccountDBWrapper wrapper = new AccountDBWrapper();
        account = wrapper.getByMemberId(memberId);
        return account;
    }

    /**
     * Get user drive free space
     *
     * @param account where we get free space
     * @return account drive free space, -1 if quota request failed
     * @throws IOException
     */
    public long getAccountDriveFreeSpace(Account account) throws IOException {
        long currentQuota = -1;
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        ArrayList<Account> accounts = new ArrayList<>();
        accounts.add(account);
        // After a successful quota request, quota and usage are read back from the DB rather than
        // from the passed account object.
        if (wrapper.getUserQuota(getContext(), accounts)) {
            AccountEngine engine = new AccountEngine();
            long quota = engine.getAccountByMemberId(account.getMemberId()).getFileQuota();
            long usedQuota = engine.getAccountByMemberId(account.getMemberId()).getFileUsed();
            // For example, a quota of 5000 with 1200 used gives 3800. Nothing here stops the
            // result going negative when usage exceeds the quota.
            currentQuota = quota - usedQuota;
            Log.i(TAG, "AccountDriveFreeSpace free space: " + currentQuota + " quota: " + quota + " usedQuota " + usedQuota);
        }
        return currentQuota;
    }

    /**
     * To prepare data structures that further can be successfully sent to
     * composer's 'From' field
     *
     * @return data structures that further can be successfully sent to
     *         composer's 'From' field
     */
    public List<ComposerFromFieldItem> getAccountsDisplayItems() {
        ArrayList<ComposerFromFieldItem> fromFieldItems = new ArrayList<ComposerFromFieldItem>();
        ArrayList<Account> enabledAccounts = getAllEnabledAccounts();
        if (enabledAccounts != null && !enabledAccounts.isEmpty()) {
            for (Account account : enabledAccounts) {
                ComposerFromFieldItem composerFromFieldItem;

                Bundle extraItemData = new Bundle();
                extraItemData.putLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", account.getMemberId());
                extraItemData.putString("EXTRA_KEY_ACCOUNT_NAME",
                        account.getFirstName() + " " + account.getLastName());
                extraItemData.putString("EXTRA_KEY_ACCOUNT_EMAIL", account.getAccountEmail());
                // 1 - account item type
                composerFromFieldItem = new ComposerFromFieldItem(1);
                composerFromFieldItem.setExtraData(extraItemData);
                fromFieldItems.add(composerFromFieldItem);
            }
        }
        return fromFieldItems;
    }

    /**
     * Returns list of accounts witch must show unread count for badge
     *
     * @return Account
     */
    public ArrayList<Account> getAccountsForShowingBadges() {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getAccountsForShowingBadges();
    }

    /**
     * Get user alias by its id.
     *
     * @param aliasId alias sId.
     * @return user alias obj.
     */
    public EmailAlias getAliasById(long aliasId) {
        EmailAlias userAlias;
        EmailAliasDBWrapper wrapper = new EmailAliasDBWrapper();
        userAlias = wrapper.getAliasById(aliasId);
        return userAlias;
    }

    /**
     * Get list of all accounts.
     *
     * @return List<Account> users
     */
    public List<Account> getAllAccounts() {
        List<Account> accounts = null;

        AccountDBWrapper wrapper = new AccountDBWrapper();
        accounts = wrapper.getAll();

        return accounts;
    }

    /**
     * Get list of all disabled accounts
     */
    public ArrayList<Account> getAllDisabledAccounts() {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        ArrayList<Account> disabledAccounts =
                wrapper.getAllByEnabledFilds(false);
        return disabledAccounts;
    }

    /**
     * Get list of all enabled accounts
     */
    public ArrayList<Account> getAllEnabledAccounts() {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        ArrayList<Account> enabledAccounts =
                wrapper.getAllByEnabledFilds(true);
        return enabledAccounts;
    }

    /**
     * Get account from the cache by member id
     *
     * @param memberId account member id
     * @return cached account with same memberId
     */
    public Account getCacheAccountByMemberId(long memberId) {
        // Any exception during the scan, such as a concurrent change to the shared list, is
        // ignored and the DB is queried instead.
        try {
            for (Account cachedAccount : accountCache)
                if (cachedAccount != null && cachedAccount.getMemberId() == memberId)
                    return cachedAccount;
        } catch (Exception e) {
        }
        // A null result is not cached, so an unknown member id reaches the DB on every call.
        Account account = new AccountDBWrapper().getByMemberId(memberId);
        if (account != null)
            accountCache.add(account);
        return account;
    }

    /**
     * Get count of all unread messages of all active accounts in all mailboxes
     *
     * @return integer counts of all unread messages of all active accounts in all mailboxes
     */
    public long getCountMessagesForAllAccount() {
        MailboxEngine engine = new MailboxEngine(m_context);
        // Member id 0 is passed to count unread messages across all accounts rather than for one
        // account.
        Account account = new Account(0L);
        long countNewMessages = engine.getNewMessagesCountInMailbox(m_context, account);
        // A negative count from the mailbox engine is reported as 0.
        countNewMessages = countNewMessages < 0 ? 0 : countNewMessages;
        return countNewMessages;
    }

    /**
     * Get current active user
     *
     * @return User
     */
    public Account getCurrentAccount() {
        // currentAccount is private and this class only ever assigns null to it, so this always
        // reads the active account from the DB.
        return currentAccount == null ? new AccountDBWrapper().getActive() : currentAccount;
    }


    /**
     * Get id last synchronization
     *
     * @param memberId account member id
     * @return id last synchronization
     */
    public String getIdLastSync(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        return wrapper.getIdLastSync(memberId);
    }

    /**
     * Get id last synchronization for folders
     *
     * @param memberId members id
     * @return id last synchronization folders
     */
    public String getIdLastSyncFolder(long memberId) {
        String idLastSyncFolder = "";
        // The read is taken under the application sync object, the same lock used in
        // getRegisteredGCMDeviceId.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            AccountDBWrapper wrapper = new AccountDBWrapper();
            idLastSyncFolder = wrapper.getIdLastSyncFolder(memberId);
        }
        return idLastSyncFolder;
    }

    /**
     * Insert outbox folder and return it
     *
     * @param memberId members id
     * @return inserted outbox folder
     */
    public Folder getInsertedOutboxFolder(long memberId) {
        FolderDBWrapper wrapper = new FolderDBWrapper();
        // insertOrReplace means that calling this again for the same folder overwrites the stored
        // row.
        Folder folder = FoldersUtils.assembleOutBoxFolderFor(memberId, System.currentTimeMillis());
        wrapper.insertOrReplace(folder);
        return folder;
    }

    /**
     * Insert snooze folder and return it
     * @param memberId members id
     *
     * @return inserted snooze folder
     */
    public Folder getInsertedSnoozeFolder(long memberId) {
        FolderDBWrapper wrapper = new FolderDBWrapper();
        Folder folder = FoldersUtils.assembleSnoozeFolderFor(memberId, System.currentTimeMillis());
        wrapper.insertOrReplace(folder);
        return folder;
    }

    /**
     * Is it first time
     *
     * @param memberId account member id
     * @return true - if it is first time
     */
    public boolean getIsFirstTime(long memberId) {
        return new AccountDBWrapper().getIsFirstTime(memberId);
    }

    /**
     * Get is have id last synchronization
     *
     * @param memberId account member id
     * @return true - if is have id last synchronization
     */
    public boolean getIsHaveIdLastSync(long memberId) {
        return new AccountDBWrapper().getIsHaveIdLastSync(memberId);
    }

    /**
     * Get is have id last synchronization for folders
     *
     * @param memberId account member id
     * @return true - if is have id last synchronization for folders
     */
    public boolean getIsHaveIdLastSyncFolder(long memberId) {
        return new AccountDBWrapper().getIsHaveIdLastSyncFolder(memberId);
    }

    /**
     * Get is device for account registered or not
     *
     * @param memberId member's id
     * @return true - if device for account registered, false - if is not
     */
    public boolean getIsRegisterDevice(long memberId) {
        return new AccountDBWrapper().getIsRegisterDevice(memberId);
    }

    /**
     * Get oldest account
     *
     * @return oldest account
     */
    public Account getOldestAccount() {
        return new AccountDBWrapper().getOldestAccount();
    }

    /**
     * Get registered GCM device id
     *
     * @param memberId account member id
     * @return registered GCM device id
     */
    public String getRegisteredGCMDeviceId(long memberId) {
        String registeredDeviceId = "";
        synchronized (Mail2WorldApplication.getSyncObject()) {
            AccountDBWrapper wrapper = new AccountDBWrapper();
            registeredDeviceId = wrapper.getRegisteredGCMDeviceId(memberId);
        }
        return registeredDeviceId;
    }

    /**
     * Get sync contact permission
     *
     * @param memberId member's id
     * @return sync contact permission
     */
    public long getSyncContactPermission(long memberId) {
        return new AccountDBWrapper().getSyncContactPermission(memberId);
    }

    /**
     * Get time in milliseconds for search back after initial sync
     *
     * @param memberId member's id
     * @return time in milliseconds for search back after initial sync
     */
    public long getTimeAfterInitialSync(long memberId) {
        return new AccountDBWrapper().getTimeAfterInitialSync(memberId);
    }

    /**
     * Get time in milliseconds for search back before initial sync
     *
     * @param memberId member's id
     * @return time in milliseconds for search back before initial sync
     */
    public long getTimeBeforeInitialSync(long memberId) {
        return new AccountDBWrapper().getTimeBeforeInitialSync(memberId);
    }

    /**
     * Get time in milliseconds last synchronization
     *
     * @param memberId account member id
     * @return time in milliseconds last synchronization
     */
    public long getTimeLastSync(long memberId) {
        return new AccountDBWrapper().getTimeLastSync(memberId);
    }

    /**
     * Get time in milliseconds last synchronization for folders
     *
     * @param memberId account member id
     * @return time in milliseconds last synchronization for folders
     */
    public long getTimeLastSyncFolder(long memberId) {
        return new AccountDBWrapper().getTimeLastSyncFolder(memberId);
    }

    /**
     * Gets all registered users aliases from server and stores them in DB.
     *
     * @param user user to get aliases.
     * @return always false.
     */
    public boolean getUserAliasesFromServer(Account user) {
        long memberId = user.getMemberId();
        String userEmail = user.getAccountEmail();
        String authToken = user.getToken();
        EmailAliasNetworkWrapper wrapper = new EmailAliasNetworkWrapper();
        // On success, the aliases from the response are written in one transaction.
        // insertOrReplace overwrites aliases that are already stored.
        if (wrapper.sendUserEmailAliasesRequest(getContext(), memberId, userEmail,
                authToken)) {
            EmailAliasDBWrapper aliasWrapper = new EmailAliasDBWrapper();
            aliasWrapper.insertOrReplaceInTx(wrapper.getListOfEmailAliass());
        } else {
            getErrorCollector().setErrorReason(wrapper.getErrorString());
            return false;
        }
        // Both paths return false, so callers must check the error collector rather than the
        // result.
        return false;
    }

    /**
     * Have account with same email
     *
     * @param email account email
     * @return true is have
     */
    public boolean hasAccount(String email) {
        // An account that exists but is disabled counts as not present.
        return getAccountByEmail(email) != null && getAccountByEmail(email).getIsEnabled();
    }

    /**
     * Insert outbox folder
     *
     * @param memberId account member id
     */
    public void insertOutboxFolder(long memberId) {
        FolderDBWrapper wrapper = new FolderDBWrapper();
        Folder folder = FoldersUtils.assembleOutBoxFolderFor(memberId, System.currentTimeMillis());
        wrapper.insertOrReplace(folder);
    }

    /**
     * Insert snooze folder
     *
     * @param memberId account member id
     */
    public void insertSnoozeFolder(long memberId) {
        FolderDBWrapper wrapper = new FolderDBWrapper();
        Folder folder = FoldersUtils.assembleSnoozeFolderFor(memberId, System.currentTimeMillis());
        wrapper.insertOrReplace(folder);
    }

    /**
     * Checks whether user' token is valid.
     *
     * @param user user to check.
     * @return operation result: true if valid, false otherwise.
     */
    public boolean isUserTokenValid(Account user) {
        // A null user is reported as having an invalid token, and so is an empty token. Neither
        // sends a request.
        if (user != null) {
            AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
            String email = user.getAccountEmail();
            String authToken = user.getToken();
            long memberId = user.getMemberId();

            if (!authToken.isEmpty() && wrapper.sendIsUserTokenValid(getContext(), email,
                    authToken, memberId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Login new user
     *
     * @param accountEmail new user email
     * @param userPass     account password
     * @param imapServer   host server for imap (incoming)
     * @param imapPort     port for imap (incoming)
     * @param smtpServer   host server for smtp (outgoing)
     * @param smtpPort     port for smtp (outgoing)
     * @param om2w         account type
     * @param deviceToken  device token
     * @param isUseSSL     use SSL
     * @param isUseTLS     use TLS
     * @return true finish successfully, false on error
     */
    public boolean loginIMAPUser(String accountEmail, String userPass, String imapServer, String imapPort,
                                 String smtpServer, String smtpPort, Account.TypeAccount om2w, String deviceToken, boolean isUseSSL, boolean isUseTLS) {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        if (wrapper.sendLoginIMAPRequest(getContext(), accountEmail, userPass, imapServer, imapPort,
                smtpServer, smtpPort, om2w, isUseSSL, isUseTLS)) {
            Account user = wrapper.getUser();

            // The account is saved disabled with its email rebuilt as username@domainname. A saved
            // id greater than 0 means the insert succeeded.
            user.setIsEnabled(false);
            user.setAccountEmail(user.getUsername() + "@" + user.getDomainname());
            long memberId = saveUser(user);
            if (memberId > 0) { // saving user
                return finishLoading(user, deviceToken);
            } else {
                getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string
                        .cannot_save_account));
                return false;
            }
        } else {
            getErrorCollector().setErrorReason(wrapper.getErrorString());
            return false;
        }
    }

    /**
     * Login new user
     *
     * @param accountEmail new user email
     * @param userPass     account password
     * @param deviceToken  device token
     * @param isTwoFactorAuthentication  is two factor authentication
     * @return true finish successfully, false on error
     */
    public boolean loginUser(String accountEmail, String userPass, String deviceToken, boolean isTwoFactorAuthentication) {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        if (wrapper.sendLoginRequest(getContext(), accountEmail, userPass, isTwoFactorAuthentication)) {
            Account user = wrapper.getUser();

            // The same save sequence as loginIMAPUser is used here. finishLoading decides whether
            // the account is kept.
            user.setIsEnabled(false);
            user.setAccountEmail(user.getUsername() + "@" + user.getDomainname());
            long memberId = saveUser(user);
            if (memberId > 0) { // saving user
                return finishLoading(user, deviceToken);
            } else {
                getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string
                        .cannot_save_account));
                return false;
            }
        } else {
            getErrorCollector().setErrorReason(wrapper.getErrorString());
            return false;
        }
    }

    /**
     * Tries to performs user logout. Logout can be done is unregister device request was successfully finished.
     *
     * @param account account to logout.
     * @return operation result: true if succeeded, false otherwise.
     */
    public boolean logoutUser(Account account) {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        String email = account.getAccountEmail();
        String authToken = account.getToken();
        long memberId = account.getMemberId();
        // If unregistering fails, the logout is queued as an OfflineLogout and the method returns
        // false. In that case the local account row is kept and no logout request is sent.
        if (!unregisterDeviceInServer(account)) {
            // if impossible to unregister device, the logout is stored to be done later
            String deviceId = account.getRegisteredGCMDeviceId();

            OfflineLogout logout = new OfflineLogout(memberId, authToken, email,
                    deviceId, account.getIsIMAPAccount());
            OfflineLogoutEngine dbWrapper = new OfflineLogoutEngine(getContext());
            dbWrapper.addOfflineLogout(logout);
            return false;
        }

        // The local account row is removed before the server logout request. A failed logout
        // request below does not restore it.
        removeByMemberId(account.getMemberId());

        if (wrapper.sendLogOutRequest(getContext(), authToken, memberId)) {
            return true;
        } else {
            getErrorCollector().setErrorReason(wrapper.getErrorString());
        }

        return false;
    }

    /**
     * Registers current device on server for current user.
     *
     * @param account account to register for.
     * @param deviceToken device token
     * @return operation result: true if succeeded, false otherwise.
     */
    public boolean registerDeviceInServer(Account account, String deviceToken) {
        boolean result = false;

        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        String email = account.getAccountEmail();
        String authToken = account.getToken();
        long memberId = account.getMemberId();

        // With an empty token, no request is sent and no error reason is set, but the device is
        // still stored as not registered.
        if (!TextUtils.isEmpty(authToken)) {
            if (wrapper.sendRegisterDeviceInServer(getContext(), authToken,
                    email, memberId, 1,
                    deviceToken)) {
                // The id returned by the server is stored so that unregisterDeviceInServer can
                // send it later.
                String registeredDeviceId = wrapper.getRegisteredDeviceId();
                setRegisteredGCMDeviceId(account.getMemberId(), registeredDeviceId);
                result = true;
            } else {
                getErrorCollector().setErrorReason(wrapper.getErrorString());
            }
        }
        // The registered flag always reflects this call's outcome, including the skipped case.
        setIsRegisterDevice(account.getMemberId(), result);

        return result;
    }

    /**
     * Remove alias by member id from db
     *
     * @param memberId account member id
     */
    public void removeAliasesByMemberId(long memberId) {
        EmailAliasDBWrapper wrapper = new EmailAliasDBWrapper();
        wrapper.removeByMemberId(memberId);
    }

    /**
     * Remove account by member id from db
     *
     * @param memberId account member id
     */
    public void removeByMemberId(long memberId) {
        new AccountDBWrapper().removeByMemberId(memberId);
    }

    /**
     * Set id last sync
     *
     * @param memberId account member id
     * @param idLastSync id last synchronization
     */
    public void setIdLastSync(long memberId, String idLastSync) {
        new AccountDBWrapper().setIdLastSync(memberId, idLastSync);
    }

    /**
     * Set id last sync folder
     *
     * @param memberId account member id
     * @param idLastSyncFolder id last synchronization for folders
     */
    public void setIdLastSyncFolder(long memberId, String idLastSyncFolder) {
        new AccountDBWrapper().setIdLastSyncFolder(memberId, idLastSyncFolder);
    }

    /**
     * Set is first time at application
     *
     * @param memberId account member id
     */
    public void setIsFirstTime(long memberId, boolean isFirstTime) {
        new AccountDBWrapper().setIsFirstTime(memberId, isFirstTime);
    }

    /**
     * Set is have id last synchronization
     *
     * @param memberId account member id
     * @param isHaveIdLastSync is have id last synchronization
     */
    public void setIsHaveIdLastSync(long memberId, boolean isHaveIdLastSync) {
        new AccountDBWrapper().setIsHaveIdLastSync(memberId, isHaveIdLastSync);
    }

    /**
     * Set is have id last synchronization for folders
     * @param memberId account member id
     *
     * @param isHaveIdLastSyncFolder is have id last synchronization for folders
     */
    public void setIsHaveIdLastSyncFolder(long memberId, boolean isHaveIdLastSyncFolder) {
        new AccountDBWrapper().setIsHaveIdLastSyncFolder(memberId, isHaveIdLastSyncFolder);
    }

    /**
     * Set is device for account registered or not
     *
     * @param memberId account member id
     * @param isRegisterDevice is device for account registered
     */
    public void setIsRegisterDevice(long memberId, boolean isRegisterDevice) {
        new AccountDBWrapper().setIsRegisterDevice(memberId, isRegisterDevice);
    }

    /**
     * Set if should display account messages unread count
     * @param email    account email
     * @param isShowBadgeCount is there unread messages count to display or not
     *
     */
    public void setIsShowBadgeCountForAccount(String email, boolean isShowBadgeCount) {
        new AccountDBWrapper().setIsShowBadgeCountForAccount(email, isShowBadgeCount);
    }

    /**
     * Set registered GCM device id
     *
     * @param memberId account member id
     * @param idRegisteredDevice registered GCM device id
     */
    public void setRegisteredGCMDeviceId(long memberId, String idRegisteredDevice) {
        new AccountDBWrapper().setRegisteredGCMDeviceId(memberId, idRegisteredDevice);
    }

    /**
     * Set sync calendar
     *
     * @param memberId account member id
     * @param isSyncCalendar is sync calendar
     */
    public void setSyncCalendar(long memberId, boolean isSyncCalendar) {
        new AccountDBWrapper().setSyncCalendar(memberId, isSyncCalendar);
    }

    /**
     * Set sync contact permission
     *
     * @param memberId   account member id
     * @param permission account permission tu sync contact (in phone)
     */
    public void setSyncContactPermission(long memberId, long permission) {
        new AccountDBWrapper().setSyncContactPermission(memberId, permission);
    }

    /**
     * Set sync contact permission for ALL user accounts
     * @param permission account permission tu sync contact (in phone)
     */
    public void setSyncContactPermissionForAllAccounts(long permission) {
        new AccountDBWrapper().setSyncContactPermissionForAllAccounts(permission);
    }

    /**
     * Set sync contacts
     *
     * @param memberId account member id
     * @param isSyncContacts is sync contacts
     */
    public void setSyncContacts(long memberId, boolean isSyncContacts) {
        new AccountDBWrapper().setSyncContacts(memberId, isSyncContacts);
    }

    /**
     * Set sync document
     *
     * @param memberId account member id
     * @param isSyncDocument is sync document
     */
    public void setSyncDocument(long memberId, boolean isSyncDocument) {
        new AccountDBWrapper().setSyncDocument(memberId, isSyncDocument);
    }

    /**
     * Set sync photo
     *
     * @param memberId account member id
     * @param isSyncPhoto is sync photo
     */
    public void setSyncPhoto(long memberId, boolean isSyncPhoto) {
        new AccountDBWrapper().setSyncPhoto(memberId, isSyncPhoto);
    }

    /**
     * Set sync video
     *
     * @param memberId account member id
     * @param isSyncVideo Is sync video
     */
    public void setSyncVideo(long memberId, boolean isSyncVideo) {
        new AccountDBWrapper().setSyncVideo(memberId, isSyncVideo);
    }

    /**
     * Set time in milliseconds for search back after initial sync
     *
     * @param memberId    account member id
     * @param timeAfterInitialSync time in milliseconds for search back after initial sync
     */
    public void setTimeAfterInitialSync(long memberId, long timeAfterInitialSync) {
        new AccountDBWrapper().setTimeAfterInitialSync(memberId, timeAfterInitialSync);
    }

    /**
     * Set time in milliseconds for search back before initial sync
     *
     * @param memberId    account member id
     * @param timeBeforeInitialSync time in milliseconds for search back before initial sync
     */
    public void setTimeBeforeInitialSync(long memberId, long timeBeforeInitialSync) {
        new AccountDBWrapper().setTimeBeforeInitialSync(memberId, timeBeforeInitialSync);
    }

    /**
     * Set time in milliseconds last sync
     *
     * @param memberId account member id
     * @param lastSync time in milliseconds last sync
     */
    public void setTimeLastSync(long memberId, long lastSync) {
        new AccountDBWrapper().setTimeLastSync(memberId, lastSync);
    }

    /**
     * Set time in milliseconds last synchronization for folders
     *
     * @param memberId account member id
     * @param lastSyncFolder time in milliseconds last sync
     */
    public void setTimeLastSyncFolder(long memberId, long lastSyncFolder) {
        new AccountDBWrapper().setTimeLastSyncFolder(memberId, lastSyncFolder);
    }

    /**
     * Basic actions for making sign in request.
     *
     * @param accountEmail account email to sign in.
     * @param userPass     account email password.
     * @param deviceToken  device token
     * @param account      sign in action
     * @param userToken    user token
     * @param lastName     account last name
     * @param firstName    account first name
     * @param isTwoFactorAuthentication  is two factor authentication
     * @param isUseTLS     use TLS
     * @return true entered to server successfully, false on error.
     */
    public boolean signInUser(String accountEmail, String userPass,
                              String deviceToken, AccountNetworkWrapper.SignInAction account,
                              String userToken, String lastName, String firstName, boolean isTwoFactorAuthentication, boolean isUseTLS) {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        if (wrapper.sendSignInRequest(getContext(), accountEmail, userPass, account,
                userToken, lastName, firstName, isTwoFactorAuthentication, isUseTLS)) {

            Account user = wrapper.getUser();

            // The same save sequence as loginUser is used here. finishLoading decides whether the
            // account is kept.
            user.setIsEnabled(false);
            user.setAccountEmail(user.getUsername() + "@" + user.getDomainname());
            long memberId = saveUser(user);
            if (memberId > 0) { // saving user

                return finishLoading(user, deviceToken);

            } else {

                getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string
                        .cannot_save_account));
            }
        } else {
            // The two-factor token is copied only on the failure path. A successful sign-in leaves
            // the previous value in place.
            m_token2FA = wrapper.m_token2FA;

            getErrorCollector().setErrorReason(wrapper.getErrorString());

        }

        return false;
    }

    /**
     * Update data after synchronization
     *
     * @param memberId             account member id
     * @param idLastSync           id last synchronization
     * @param timeAfterInitialSync time in milliseconds for search back after initial sync
     * @param isFirstTime          is it first time
     * @param idLastSyncFolder     id last synchronization for folders
     * @param timeLastSync         time in milliseconds last sync
     * @param isHaveIdLastSyncFolder is have id last synchronization for folders
     */
    public void updateDataAfterSync(long memberId, String idLastSync, long timeAfterInitialSync,
                                    boolean isFirstTime, String idLastSyncFolder, long timeLastSync, boolean isHaveIdLastSyncFolder) {
        // All sync fields are written in a single DB call, not through the separate setters.
        new AccountDBWrapper().updateDataAfterSync(memberId, idLastSync, timeAfterInitialSync,
                isFirstTime, idLastSyncFolder, timeLastSync, isHaveIdLastSyncFolder);
    }

    /**
     * Update data after synchronization
     *
     * @param memberId             account member id
     * @param idLastSync           id last synchronization
     * @param timeAfterInitialSync time in milliseconds for search back after initial sync
     * @param isFirstTime          is it first time
     */
    public void updateDataAfterSyncFolder(long memberId, String idLastSync, long timeAfterInitialSync, boolean isFirstTime) {
        new AccountDBWrapper().updateDataAfterSyncFolders(memberId, idLastSync, timeAfterInitialSync, isFirstTime);
    }

    /**
     * Update data after synchronization
     *
     * @param memberId             account member id
     * @param idLastSync           id last synchronization
     * @param timeAfterInitialSync time in milliseconds for search back after initial sync
     * @param isFirstTime          is it first time
     */
    public void updateDataAfterSyncMessage(long memberId, String idLastSync, long timeAfterInitialSync, boolean isFirstTime) {
        new AccountDBWrapper().updateDataAfterSyncMessages(memberId, idLastSync, timeAfterInitialSync, isFirstTime);
    }

    /**
     * Sets current user to active.
     *
     * @param memberId new active user member id.
     */
    public void setActiveUser(long memberId) {
        AccountDBWrapper wrapper = new AccountDBWrapper();
        // As in setActiveUser(Account), the other accounts are cleared first so that only memberId
        // stays active. The id is not checked against existing accounts.
        wrapper.resetActiveUsers();
        wrapper.setActiveUsers(memberId, true);
        currentAccount = null;
    }
}
