package com.norlatra.Activities;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.undo.UndoMoveTo;
import com.norlatra.Listeners.undo.UndoSend;
import com.norlatra.Listeners.undo.UndoSendForward;
import com.norlatra.Listeners.undo.UndoSendReply;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.GcmService;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.BaseMainActivityAsyncTask;
import com.norlatra.asynctasks.GetFoldersAsyncTask;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.FoldersUtils;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener, SpecSimpleCallback.ISwipeCallback,
        IMainActivityCallback, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback, MoveToDialog.ICallback,
        SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback, SnoozeDialog.Listener {

    // region members

    private CustomActionBar m_ActionBar;

    private SwipeRefreshLayout m_SwipeRefreshLayout;

    private ListOfMessagesAdapter mAdapter;

    private Long mTimeStampOpenMessages;
    private TextView m_NoMessagesFoundTextView;
    private String m_strMessageIdPush;

    private IMainScreenPresenter mMainScreenPresenter;
    private boolean m_bIsStartTimerDeferredLoadOldMessages = false;
    private long mMemberIdFromIntent;
    private CustomUndoActionView mUndoView;
    private ShowUndoDelegate mShowUndoDelegate;

    public boolean isGSMPush = false;

    private FrameLayout mContainer;
    private LinearLayout mLinearLayoutSmartBtnContainer;

    private GetFoldersAsyncTask m_GetFoldersAsyncTask;

    private DialogFragment mShowedDialogFragment;


    // endregion

    // region private methods

    private void changeColorOfActionBarAndStatusBarAndSwipeToReferesh(int actionBarColor, int statusBarColor) {
        changeColorOfActionBarAndStatusBar(actionBarColor, statusBarColor);
        m_SwipeRefreshLayout.setColorSchemeResources(actionBarColor);
    }


    /**
     * Shows the empty-list label only while no deferred load of older messages is pending. While
     * that load is pending, an empty list leaves the label as it is. A null adapter changes
     * nothing.
     */
    private void changeVisabilityOfNoMessageFoundTextView() {
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                if (!m_bIsStartTimerDeferredLoadOldMessages) {
                    m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
                }
            } else {
                m_NoMessagesFoundTextView.setVisibility(View.GONE);
            }
        }
    }

    private static void logUpdateError(Exception exception) {
        Log.e("UpdateCheck", "Update error", exception);
    }

    /**
     * Asks Google Play for update info and offers a store update only when one is reported. A
     * failed query is only logged.
     */
    private void checkForUpdate()
    {
        // Skips the Play query once the activity is finishing or destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        AppUpdateManagerFactory.create(this).getAppUpdateInfo()
                .addOnSuccessListener(this::showUpdateDialog)
                .addOnFailureListener(MainActivity::logUpdateError);
    }

    private void showUpdateDialog(AppUpdateInfo info) {
        // Every other availability state, including an update already in progress, shows nothing.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle)
                    .setTitle(R.string.new_version_title)
                    .setMessage(Mail2WorldApplication.getAppContext()
                            .getString(R.string.new_version_update, getString(R.string.app_name)))
                    .setPositiveButton(R.string.update_app_from_market, this::onUpdateDialogConfirmed)
                    .setNegativeButton(R.string.update_app_cancel, MainActivity::onUpdateDialogDismissed)
                    .show();
        }
    }

    private void onUpdateDialogConfirmed(DialogInterface dialog, int which) {
        openPlayMarket();
        dialog.dismiss();
    }

    private static void onUpdateDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Without a current account the task is cleared back to the splash screen. On the account's
     * first run, setup goes through firstTimeStart. Otherwise the folder is chosen from the intent
     * or the inbox, and a pending push is handled.
     */
    private void configureNavigationDrawerLists() {
        Intent currentData = getIntent();

        Log.d("currentData.getAction", "currentData.getAction 1" + currentData.getBooleanExtra(
                "EXTRA_FILTER_STAR", false));
        AccountEngine accountEngine = new AccountEngine();

        Account account = accountEngine.getCurrentAccount();

        if (account == null) {
            startActivityAndClearTask(SplashScreenActivity.class);
            finish();
        } else {
            if (accountEngine.getIsFirstTime(account.getMemberId())) {

                firstTimeStart();
            } else {

                MailboxEngine mailboxEng = new MailboxEngine(this);

                long currntMemberId = account.getMemberId();

                List<Account> accounts = accountEngine.getAllAccounts();
                if (accounts != null) {
                    // Starts a folder fetch for every account whose inbox is not stored yet. The
                    // field keeps only the last task started, so destroyAsyncTask reaches only
                    // that one.
                    for (Account currentAccount : accounts) {

                        Folder folder = mailboxEng.getInboxFolderByMemberId(this, currentAccount.getMemberId());

                        // folders of this account were not loaded yet
                        if (folder == null) {
                            m_GetFoldersAsyncTask = new GetFoldersAsyncTask(currentAccount);
                            m_GetFoldersAsyncTask.bind(this);
                            m_GetFoldersAsyncTask.execute();
                        }
                    }
                }


                // All-accounts mode merges every folder named "Inbox" across accounts. Only the
                // single-account branch below clears the first-time flag.
                if (account.isAllAccountMode()) {
                    updateNavigationDrawerAccoringToFolder("Inbox", account);
                    ArrayList<String> foldersOfAccounts = new MailboxEngine(this).getFolderIdListByFolderName("Inbox");
                    mMainScreenPresenter.setCurrentFolderId(foldersOfAccounts);

                    setCurrentFolderType("Inbox");
                    mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
                    mAdapter.setFolderType(getCurrentFolderType());

                    Log.d("update_title", "update title -> 4");
                    updateTitle(account);
                    mMainScreenPresenter.loadMessages(0);
                } else {
                    accountEngine.setIsFirstTime(account.getMemberId(), false);

                    String currentFolderIdAndDefaultFolderId = "";
                    if (currentData.hasExtra("EXTRA_KEY_FOLDER_ID")) {
                        currentFolderIdAndDefaultFolderId = currentData.getStringExtra("EXTRA_KEY_FOLDER_ID");
                        // The extra is consumed so that running this again does not reopen the
                        // same folder.
                        currentData.removeExtra("EXTRA_KEY_FOLDER_ID");
                    }

                    // An empty or absent folder id falls back to the current member's inbox.
                    Folder currentFolderAfterREALMEnumParsingWorkaround = (currentFolderIdAndDefaultFolderId.isEmpty() ? mailboxEng.getInboxFolderByMemberId(
                            this, currntMemberId) : mailboxEng.getFolderById(currentFolderIdAndDefaultFolderId));

                    // If the folder cannot be found, the title is not updated and no messages are
                    // loaded.
                    if (currentFolderAfterREALMEnumParsingWorkaround != null) {
                        updateNavigationDrawerAccoringToFolder(currentFolderAfterREALMEnumParsingWorkaround.getFolderId(),
                                account);

                        mMainScreenPresenter.setCurrentFolderId(
                                currentFolderAfterREALMEnumParsingWorkaround.getFolderId());
                        setCurrentFolderType(currentFolderAfterREALMEnumParsingWorkaround.getFolderName());
                        if (mAdapter != null) {
                            mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
                            mAdapter.setFolderType(getCurrentFolderType());
                        }

                        Log.d("update_title", "update title -> 5");
                        updateTitle(account);
                        mMainScreenPresenter.loadMessages(0);
                    }
                }

                // A push is opened only when the intent carries a message id and the current
                // account has an inbox. Otherwise any shown notification is just cleared.
                isGSMPush = true;
                Folder folder = mailboxEng.getInboxFolderByMemberId(this, currntMemberId);
                if (currentData.hasExtra("EXTRA_KEY_MESSAGE_ID") && folder != null) {
                    handleGcmIntent(currentData);
                } else {
                    GcmService.clearNotification(this);
                }
            }
        }
    }

    private void destroyAsyncTask(BaseMainActivityAsyncTask task) {
        if (task != null) {
            task.unbind();
            Utils.cancelAsyncTask(task);
        }
    }


    /**
     * Both extras are removed before dispatch, so the same push is acted on only once. The type
     * extra must be present, because a switch on a null String throws NullPointerException. An
     * unknown type does nothing, but the notification is still cleared.
     */
    private void handleGcmIntent(Intent currentData) {
        String msgId = currentData.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        String type = currentData.getStringExtra("EXTRA_KEY_TYPE");

        currentData.removeExtra("EXTRA_KEY_MESSAGE_ID");
        currentData.removeExtra("EXTRA_KEY_TYPE");

        switch (type) {
            case "TYPE_OPEN_MESSAGE":

                // Records when and which message was opened from the push before the detail screen
                // starts.
                mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
                m_strMessageIdPush = msgId;
                Intent messageDetailIntent = new Intent(this, HeaderMessageDetailPagerActivity.class);
                messageDetailIntent.putExtra("EXTRA_KEY_MESSAGES_ID", msgId);
                messageDetailIntent.putExtra("EXTRA_KEY_FROM_GCM", true);
                messageDetailIntent.putExtra("EXTRA_KEY_MEMBER_ID", mMemberIdFromIntent);

                startActivityForResult(messageDetailIntent, 300);
                break;
            case "TYPE_REPLAY_ALL_MESSAGE":
                // region open reply all dialog
                replyMessageFromGsm(msgId, "EXTRA_ACTION_TYPE_REPLY_ALL", R.string.reply_all, mMemberIdFromIntent);
                // endregion
                break;
            case "TYPE_REPLAY_MESSAGE":

                // region open reply dialog
                replyMessageFromGsm(msgId, "EXTRA_ACTION_TYPE_REPLY", R.string.reply, mMemberIdFromIntent);
                // endregion
                break;
        }
        GcmService.clearNotification(this);
    }

    private void initColorSchemaAccordingToAppFolder() {
        // Junk Mail is the only folder drawn red, on both the action bar and the status bar. Every
        // other folder uses one light color for both, with a separate variant in dark mode.
        if (getCurrentFolderType().equals("Junk Mail")) {
            changeColorOfActionBarAndStatusBarAndSwipeToReferesh(R.color.custom_actionbar_red_bg_color,
                    R.color.custom_statusbar_red_bg_color);
            return;
        }
        int lightColor = isDarkMode ? R.color.custom_actionbar_light_bg_color_dark
                : R.color.custom_actionbar_light_bg_color;
        changeColorOfActionBarAndStatusBarAndSwipeToReferesh(lightColor, lightColor);
    }

    private void initResyncButton() {
        Button resync = findViewById(R.id.resync);
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity state has been saved. Only
     * one tracked dialog exists at a time.
     */
    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    /**
     * Any dialog already shown is closed first, so a new one never stacks on top. The dialog is
     * not shown once the activity is finishing.
     */
    private void emptyFolderDialog(String title, String folderName) {
        dismissShowedDialogFragment();
        mShowedDialogFragment = new SelectableAlertEmpty();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("info", getString(R.string.alert_empty_trash_folder_msg));
        args.putString("folderName", folderName);
        args.putInt("type", 1);
        mShowedDialogFragment.setArguments(args);
        if (!isFinishing())
            mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
    }

    private String getStrEmail(Message message) {
        String strEmail;

        // in sent and draft folders the recipient is shown instead of the sender
        if (getCurrentFolderType().equalsIgnoreCase("Sent Items") || getCurrentFolderType()
                .equalsIgnoreCase("Drafts")) {
            strEmail = "";

            if (!message.getToEmail().isEmpty())
                strEmail = message.getToEmail().split(",")[0];

            strEmail = strEmail.trim();

            if (strEmail.isEmpty() && message.getCC() != null && !message.getCC().isEmpty()) {
                strEmail = (message.getCC().indexOf(",") > 0 ? message.getCC().split(",")[0] : message.getCC());
            }
        } else {
            strEmail = message.getFromEmail();
        }

        return strEmail;
    }

    /**
     * A sendType of 1 undoes a reply and 2 undoes a forward. Any other value undoes a plain send.
     */
    private View.OnClickListener getUndoSendOperation(int sendType, String messageId) {
        if (sendType == 1)
            return new UndoSendReply(mMainScreenPresenter, messageId);
        if (sendType == 2)
            return new UndoSendForward(mMainScreenPresenter, messageId);
        return new UndoSend(this);
    }

    /**
     * Created once. Later calls keep the first delegate and its views.
     */
    private void initShowUndoDelegat() {
        if (mShowUndoDelegate == null)
            mShowUndoDelegate = new ShowUndoDelegate(mUndoView, mContainer, mLinearLayoutSmartBtnContainer, this);
    }

    // Shows cached messages of a folder synced before, otherwise reloads the folder from scratch.
    private void changeFolderInternal(MailboxEngine mailboxEngine) {
        MessageEngine messageEngine = new MessageEngine(this);
        boolean isFirstTimeInFolder = mailboxEngine.getIsFirstTimeInFolder(
                (String) mMainScreenPresenter.getCurrentFolderId().get(0));

        if (messageEngine.getLastUpdateTimeForFolderById((String) mMainScreenPresenter.getCurrentFolderId().get(0)) != -1L
                && !isFirstTimeInFolder) {
            mMainScreenPresenter.initRegularLoader();
            m_ActionBar.hideSubtitle();
            mMainScreenPresenter.loadMessages(0);
            // Cached messages are already shown, so going offline only shows a toast and skips the
            // sync.
            if (BasicsNetworkWrapper.isInternetConnected()) {
                mMainScreenPresenter.syncList();
            } else {
                showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
            }
            return;
        }

        // The full reload still runs when offline; the toast only warns.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                    Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
        }
        mMainScreenPresenter.initRegularLoader();
        m_ActionBar.hideSubtitle();
        // The first-time flag is cleared before updateList, so the next visit takes the cached
        // path.
        mailboxEngine.setIsFirstTimeInFolder((String) mMainScreenPresenter.getCurrentFolderId().get(0), false);
        updateList();
    }


    /**
     * The label is the count followed by the folder text, pluralized above one message. For
     * example, 3 messages give "3" plus the plural form. The adapter is refreshed even when no
     * undo delegate exists.
     */
    private void showMoveUndoView(ArrayList messages, Folder currentFolder, long folderId, Folder folder) {
        mAdapter.notifyDataSetChanged();
        String str = messages.size() + FoldersUtils.prepareMoveToString(currentFolder, messages.size() > 1);
        if (mShowUndoDelegate != null)
            mShowUndoDelegate.showUndoView(str, folderId, new UndoMoveTo(folderId, mMainScreenPresenter, folder, messages, mShowUndoDelegate));
    }

    /**
     * Shows the account-restriction popups at most once per installation, tracked by a preference
     * flag. The flag is set even when no popup was needed. With no current account it stays unset,
     * so the check runs again later.
     */
    private void handleAccountAccess() {
        String PREFS_FILE_NAME = "regularSyncPopup";
        String PREF_IS_FIRST_REGULAR_SYNC = "isFirstRegularSync";

        SharedPreferences prefs = getSharedPreferences(PREFS_FILE_NAME, 0);
        Account currentAccount = getCurrentAccount();

        if (prefs.getBoolean(PREF_IS_FIRST_REGULAR_SYNC, true) && currentAccount != null) {
            ArrayList<Account> accountsToCheck = new ArrayList<>();
            AccountEngine accountEngine = new AccountEngine();

            if (currentAccount.isAllAccountMode())
                accountsToCheck.addAll(accountEngine.getAllEnabledAccounts());
            else
                accountsToCheck.add(currentAccount);

            for (Account account : accountsToCheck) {
                Log.d("setUserQuotaAndSendAllowed", "nMemberId " + account.getAccountEmail());
                Log.d("setUserQuotaAndSendAllowed", "getIsOverQuota " + account.getIsOverQuota());

                String disabledForReceivingMessage = getString(R.string.popup_account_disabled_for_message_receiving,
                        account.getAccountEmail());
                String disabledForSendingMessage = getString(R.string.popup_account_disabled_for_message_sending,
                        account.getAccountEmail());

                boolean isSendAllowed = account.getIsSendAllowed();
                boolean isReceiveAllowed = account.getIsRecieveAllowed();
                boolean IsOverQuota = account.getIsOverQuota();

                // Non-short-circuit & and | evaluate every operand, but on booleans they give the
                // same result as && and ||. Receiving is reported when receive is off while send
                // is on and quota is fine, or when both are on but the account is over quota.
                if ((!isReceiveAllowed & isSendAllowed & !IsOverQuota) | (isSendAllowed & isReceiveAllowed & IsOverQuota)) {
                    if (!isFinishing())
                        showWarningPopup(disabledForReceivingMessage, getString(R.string.warning));
                } else if (!isSendAllowed & !isReceiveAllowed & IsOverQuota) {
                    Log.d("setUserQuotaAndSendAllowed", "SHOW!!!!!!!!!!!!");
                    if (!isFinishing())
                        showWarningPopup(disabledForReceivingMessage, getString(R.string.popup_account_disabled_for_message_sending_title))
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showWarningPopup(disabledForSendingMessage, getString(R.string.warning));
                            }
                        });
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_IS_FIRST_REGULAR_SYNC, false);
            editor.apply();
        }

    }

    /**
     * The pending folder task is cancelled and unbound first, so a late result from it cannot
     * reach this activity. The current account must exist, since its member id is read without a
     * null check.
     */
    private void firstTimeStart() {
        AccountEngine accountEng = new AccountEngine();
        Account currentAccount = accountEng.getCurrentAccount();
        if (m_GetFoldersAsyncTask != null) {
            m_GetFoldersAsyncTask.unbind();
            m_GetFoldersAsyncTask.cancel(true);
            m_GetFoldersAsyncTask = null;
        }

        if (mAdapter != null) {
            mAdapter.setListOfMessages(new ArrayList<>());
            mAdapter.notifyDataSetChanged();
        }

        long currntMemberId = currentAccount.getMemberId();
        MailboxEngine mailboxEng = new MailboxEngine(this);

        // The first-time flag is cleared before loading, so the next start goes through the
        // regular path.
        accountEng.setIsFirstTime(currntMemberId, false);

        Folder folder = mailboxEng.getInboxFolderByMemberId(this, currntMemberId);

        // If the inbox is already stored, it is selected and the refresh spinner is shown.
        // Otherwise the folders are fetched first. updateListFirstTime runs in both cases.
        if (folder != null) {
            updateNavigationDrawerAccoringToFolder(folder.getFolderId(), currentAccount);

            mMainScreenPresenter.setCurrentFolderId(
                    folder.getFolderId());
            setCurrentFolderType(folder.getFolderName());
            mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
            mAdapter.setFolderType(getCurrentFolderType());
            Log.d("update_title", "update title -> 7");
            updateTitle(currentAccount);
            m_SwipeRefreshLayout.setRefreshing(true);
            mailboxEng.setIsFirstTimeInFolder(folder.getFolderId(), false);

        } else {
            m_GetFoldersAsyncTask = new GetFoldersAsyncTask(currentAccount);
            m_GetFoldersAsyncTask.bind(this);
            m_GetFoldersAsyncTask.execute();
        }

        updateListFirstTime(currentAccount);
    }

    private void toggleNavigationDrawer(View view) {
        if (isDrawerOpen())
            closeNavigationDrawer();
        else
            openNavigationDrawer();
    }

    // endregion

}
