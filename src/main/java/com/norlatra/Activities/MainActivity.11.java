package com.norlatra.Activities;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.account.AppUtils;
import app.callbacks2.MainDialogClickListener;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.Fragments.MyDatePickerDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.undo.LowStorageListener;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.R;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.FlagTypeUtils;
import com.norlatra.utils.Log;
import com.norlatra.utils.ToastUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, SpecSimpleCallback.ISwipeCallback, IMainActivityCallback,
        IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback,
        MoveToDialog.ICallback, SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback, SnoozeDialog.Listener
{

    private LinearLayoutManager mLayoutManager;
    private CustomActionBar m_ActionBar;
    private TextView m_NoMessagesFoundTextView;


    private boolean isReadUnreadProcessing;

    private ShowUndoDelegate mShowUndoDelegate;
    private LinearLayout mLinearLayoutSmartBtnContainer;

    private MenuItem currentMenuItem;

    private IMainScreenPresenter mMainScreenPresenter;
    private ListOfMessagesAdapter mAdapter;
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private boolean m_bisOnBack;
    private String m_strNoMoreMessage;
    private SnoozeDialog dialog;

    private boolean m_bIsStartTimerDeferredLoadOldMessages;
    private final BroadcastReceiver m_DeleteCurrentFolderReceiver;

    @Override
    public void onUnSnoozeClick()
    {
        showUnSnooze();
        // Read the messages waiting for the operation before the adapter's checked state is
        // cleared below.
        ArrayList<Message> selectedMessagesInListSnooze = mMainScreenPresenter.getMessagesWhichWaitForOperation();
        mAdapter.removeCheckedItems();
        mAdapter.removeMessages(selectedMessagesInListSnooze);
        m_ActionBar.setSelectionMode(false);
        mAdapter.cleanCheckedList();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void removeCheckedItems() {
        // Leave selection mode first, then animate removal of the checked rows.
        setSelectedModeToActionBarAndAdapter(false);
        mAdapter.removeCheckedItemsWithAnimation();

    }
    @Override
    public void removeForwardedStatusItem(String messageID) {
        if (mAdapter != null) {
            mAdapter.updateForwardedStatusItem(messageID, false);
        }
    }




    @Override
    public void removeItems(List<Message> listOfMessages) {
        mAdapter.removeMessages(listOfMessages);
    }

    @Override
    public void removeProgressItem() {

        if (mAdapter != null) {
            mAdapter.setIsProgressItemShowing(false);
            mAdapter.removeProgressItem();
        }

    }

    @Override
    public void removeReplayStatusItem(String messageID) {
        if (mAdapter != null) {
            mAdapter.updateReplayStatusItem(messageID, false);
        }
    }

    @Override
    public void resetCounters() {
        showFilterTitle(new ArrayList<>());
    }

    @Override
    public void saveMessageNoMoreMessage() {
        m_strNoMoreMessage = getString(R.string.toast_no_more_msg);
    }

    @Override
    public void scrollToPosition(int position) {
        mLayoutManager.scrollToPosition(position);
    }

    @Override
    public void sendersBlocked(boolean success) {
        if (success)
            showToast(getResources().getString(R.string.toast_sender_got_blocked), Toast.LENGTH_LONG);
    }

    @Override
    public void sessionNoLongerActiveAccept() {
        // Other dialogs may be shown again once the session dialog is accepted.
        m_bNotShowOtherDialog = false;
        mMainScreenPresenter.sessionNoLongerActiveAccept();
    }

    public void setCurrentFolderType(String currentFolderType) {
        mMainScreenPresenter.setCurrentFolderName(currentFolderType);
    }

    public void setSelectionMode(boolean bIsSelectionMode, boolean bNeedNotify) {
        setSelectedModeToActionBarAndAdapter(bIsSelectionMode);

        // true rebinds the whole adapter. false reports a change over every row, 0 to
        // getItemCount(), which keeps the rows and lets change animations run.
        if (bNeedNotify) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
        }
    }

    @Override
    public void showCannotSyncBecauseOfLowStorage() {
        if (mShowUndoDelegate != null) {
            mShowUndoDelegate.showUndoView(getResources().getString(R.string.low_storage_could_not_sync), getResources().getString(R.string.info_uppercase), -1L, new LowStorageListener(this));
        }
    }

    @Override
    public void showMessageNoNetworkConnectionToDownloadMoreMessages() {
        Log.d("InternetConnected", "InternetConnected 2");
        showToast(getString(R.string.toast_no_network_connection), Toast.LENGTH_LONG);
    }

    @Override
    public void showNoMoreMessageToast() {
        showToast(getString(R.string.toast_no_more_msg), Toast.LENGTH_LONG);
    }

    @Override
    public void showServerTemporaryUnavailable() {
        com.norlatra.utils.ToastUtils.show(this, getString(R.string.toast_login_imap_server_error));
    }

    @Override
    public void showSwipeRefreshAfterMoveToTrash() {
        // Fewer items than one request page remain, so a deferred load of older messages is
        // flagged. The spinner is shown only when the list is empty.
        if (mAdapter != null && mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT) {
            m_bIsStartTimerDeferredLoadOldMessages = true;
            if (mAdapter.getItemCount() <= 0) {
                m_SwipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void showToast(int iStrId, int duration) {
        showToast(getString(iStrId), duration);
    }

    @Override
    public void showUndoView(String label, long timeToHide, UndoDeleteTo undoDelete) {
        if (mShowUndoDelegate != null) {
            mShowUndoDelegate.showUndoView(label, timeToHide, undoDelete);
        }
    }

    @Override
    public void startHiddeAutomaticvaly() {
        // The empty-list text is updated only when the back flag was set. The flag is always
        // cleared afterwards.
        if (m_bisOnBack) {
            changeVisabilityOfNoMessageFoundTextView();
        }
        m_bisOnBack = false;
    }

    @Override
    public void startLoginActivityBecauseAccountIsDisable(DataAboutDisableAccounts dataAboutDisableAccount) {
        // Remember whether the signed-in account itself was disabled, so the activity can restart
        // after the login flow returns.
        m_bIsRestartActivityAfterLogin = dataAboutDisableAccount.isCurrentAccountDisable();
        // A null list starts no screen. The branches below read element 0, so a non-null list is
        // expected to hold at least one account.
        if (dataAboutDisableAccount.getDisableAccounts() != null) {
            if (dataAboutDisableAccount.isHaveEnableAccount()) {
                // Some accounts are still enabled, so the user stays in the current task and the
                // result comes back under request code 1000.
                if (dataAboutDisableAccount.getDisableAccounts().size() > 1) {
                    // With several disabled accounts there is no single login to open, so the
                    // account settings list is shown.
                    startActivityForResult(new Intent(this, AddAccountSettingsActivity.class), 1000);
                } else {
                    Account copyAcc = (Account) dataAboutDisableAccount.getDisableAccounts().get(0);
                    String accountEmail = copyAcc.getAccountEmail();
                    Account.TypeAccount typeAccount = copyAcc.getTypeAccount();
                    // Google accounts are sent to account settings rather than a type-specific
                    // login intent.
                    if (typeAccount == Account.TypeAccount.TYPE_GOOGLE) {
                        startActivityForResult(new Intent(this, AddAccountSettingsActivity.class), 1000);
                        return;
                    } else {
                        Intent intent = new Intent();
                        initIntentAccordingToAccountType(typeAccount, accountEmail, intent);
                        startActivityForResult(intent, 1000);
                    }
                }
            } else {
                // No enabled account remains, so every start below clears the task and the user
                // cannot go back into the mail list.
                if (dataAboutDisableAccount.getDisableAccounts().size() > 1) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
                    startActivityAndClearTask(AddM2WAccountActivity.class, intent);
                } else {
                    Account copyAcc = (Account) dataAboutDisableAccount.getDisableAccounts().get(0);
                    String accountEmail = copyAcc.getAccountEmail();
                    Account.TypeAccount typeAccount = copyAcc.getTypeAccount();
                    if (typeAccount == Account.TypeAccount.TYPE_GOOGLE) {
                        // The last account is a disabled Google account, so the app restarts from
                        // the splash screen.
                        startActivityAndClearTask(SplashScreenActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
                        initIntentAccordingToAccountType(typeAccount, accountEmail, intent);
                        // No class is passed. The destination comes from what
                        // initIntentAccordingToAccountType put into the intent.
                        startActivityAndClearTask(null, intent);
                    }
                }

            }

        }
    }

    /**
     * Switches to the combined view. Folder state, selection, search and paging are reset before
     * loading restarts from offset 0.
     */
    public void switchToAllAccount() {

        AccountEngine accountEngine = new AccountEngine();
        // member id 0 is the combined "all accounts" user
        accountEngine.setActiveUser(accountEngine.getAccountByMemberId(0L));
        Account currentAccount = getCurrentAccount();

        getNavigationDrawerFragmentDrawerFragment().updateHeader(currentAccount);

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That case is caught so the switch still completes.
        if (m_DeleteCurrentFolderReceiver != null) {
            try {
                unregisterReceiver(m_DeleteCurrentFolderReceiver);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        m_ActionBar.prepareOutboxMode(Boolean.TRUE, 0);
        changeColorOfActionBarAndStatusBar( isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color,
                isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
        m_SwipeRefreshLayout.setColorSchemeResources(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
        setToolBarExpanded(true);
        setToolBarHideable(true);

        // Clear any saved "no more messages" text so it is not shown for the new list.
        m_strNoMoreMessage = "";

        mMainScreenPresenter.initRegularLoader();

        m_ActionBar.hideSubtitle();
        if (m_ActionBar.isInSelectionMode()) {
            setSelectionMode(false, true);
            // The smart button container is shown again once selection mode ends.
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
        }
        // INVALID_POSITION clears the remembered clicked row.
        mAdapter.setCurrentClickedViewPosition(ListView.INVALID_POSITION);

        if (mMainScreenPresenter.isInSearchAllMode()) {
            mMainScreenPresenter.setSearchEmailState(null);
            // Swipe refresh is re-enabled when search-all mode is left.
            m_SwipeRefreshLayout.setEnabled(true);
            m_ActionBar.setSearchAllMode(false);
        }

        // Reset the paging flag and cancel in-flight loads before loadMessages(0), so stale pages
        // do not land in the new list.
        mMainScreenPresenter.setFolderMsgListCompletelyDownloaded(false);
        mMainScreenPresenter.cancelLoadingMessages();

        configureNavigationDrawerLists();
        updateCounters(currentAccount);
        updateTitle(currentAccount);
        mMainScreenPresenter.loadMessages(0);
        mMainScreenPresenter.syncList();

    }

    @Override
    public void unblockedSenders(boolean success) {
        if (success)
            showToast(getResources().getString(R.string.toast_sender_got_unblocked), Toast.LENGTH_LONG);
    }

    @Override
    public void uncheckStateActionBar() {
        Log.d("setSelectionMode", "uncheckStateActionBar ");
        m_ActionBar.setSelectionMode(false);
        mAdapter.setSelectionMode(false);
        if (getCurrentFolderType() != null) {
            // Every folder except "Junk Mail" gets the normal bar colours. Junk Mail keeps the red
            // action and status bars.
            if (!getCurrentFolderType().equals("Junk Mail")) {
                changeColorOfActionBarAndStatusBar(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color,
                        isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);

            } else {
                changeColorOfActionBarAndStatusBar(R.color.custom_actionbar_red_bg_color, R.color.custom_statusbar_red_bg_color);
            }
            m_ActionBar.setMoveToBtnEnable(true);
        }
    }

    @Override
    public void undoIsHidden() {
        if (m_SwipeRefreshLayout != null) {
            m_SwipeRefreshLayout.setRefreshing(false);
        }

        // When the undo bar closes, stop the spinner, show the empty text if no rows remain, then
        // refresh.
        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
            m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
        }
        onRefresh();

    }

    public void updateAfterReadUnreadPrepare(boolean bItemsMoved) {
        m_ActionBar.setNavDrawAndReadUnreadEnabled(bItemsMoved);
        // While items have not moved, read/unread is marked as processing and the drawer and
        // read/unread controls stay disabled.
        isReadUnreadProcessing = !bItemsMoved;
    }

    @Override
    public void updateAllCounters(Account account) {
        updateOnlyCounters(account);
    }


    @Override
    public void updateFolders(final Folder folder, final Account account) {
        dismissWaitingDialog();
        if (folder != null) {

            Account acc = AppUtils.currentAccount();
            // In combined mode the whole screen is rebuilt by switchToAllAccount. The
            // folder-specific setup and the outbox and snooze inserts are skipped.
            if (acc != null && acc.isAllAccountMode()) {
                switchToAllAccount();
            } else {
                updateNavigationDrawerAccoringToFolder(folder.getFolderId(), account);
                mMainScreenPresenter.setCurrentFolderId(folder.getFolderId());
                setCurrentFolderType(folder.getFolderName());

                if (mAdapter != null) {
                    mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
                    mAdapter.setFolderType(getCurrentFolderType());
                }


                Log.d("update_title", "update title -> 8");
                updateTitle(account);

                updateListFirstTime(account);
                AccountEngine accountEngine = new AccountEngine();
                accountEngine.insertOutboxFolder(account.getMemberId());
                accountEngine.insertSnoozeFolder(account.getMemberId());
            }
            // A message id in the launching intent is handled in both modes, after the folder is
            // set up.
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("EXTRA_KEY_MESSAGE_ID")) {
                handleGcmIntent(intent);
            }
        } else {
            // A null folder means the folder could not be loaded, so an error alert is shown
            // instead.
            showAlert(getResources().getString(R.string.error), getResources().getString(R.string.dialog_connection_troubles), new MainDialogClickListener(this, 0), true);
        }
    }

    /**
     * Filter bounds are stored in seconds. The integer division drops the milliseconds that
     * Calendar.getInstance() keeps from the current time.
     */
    public void updateFromDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.set(year, monthOfYear, dayOfMonth);

        calendarStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarStartDate.set(Calendar.MINUTE, 0);
        calendarStartDate.set(Calendar.SECOND, 0);

        QuickViewFilterInfo filterInfo = new QuickViewFilterInfo();

        // The chosen day's start in milliseconds, taken before the calendar is moved to 23:59:59.
        // It seeds the end-date picker.
        long backUptime = calendarStartDate.getTimeInMillis();
        if (DateUtils.isDateToday(calendarStartDate.getTimeInMillis())) {
            if (currentMenuItem != null) {
                filterInfo.setFilterType(currentMenuItem.getMenuItemType());
            }
            // Choosing today gives a one-day range. 00:00:00 to 23:59:59 is 86399 seconds apart,
            // and the filter is applied at once.
            filterInfo.setFilterStartValue(calendarStartDate.getTimeInMillis() / 1000);
            calendarStartDate.set(Calendar.HOUR_OF_DAY, 23);
            calendarStartDate.set(Calendar.MINUTE, 59);
            calendarStartDate.set(Calendar.SECOND, 59);
            filterInfo.setFilterEndValue(calendarStartDate.getTimeInMillis() / 1000);
            filterInfo.setFilterHumanReadableStartValue("");
            filterInfo.setFilterHumanReadableEndValue("");
            dismissDialog();
            filterInfo.setupFilter(MainActivity.this);
            mMainScreenPresenter.initToFilterLoader(filterInfo);

        } else {
            // a past start date: ask for the end date next
            filterInfo.setFilterStartValue(calendarStartDate.getTimeInMillis() / 1000);
            mMainScreenPresenter.initToFilterLoader(filterInfo);
            dismissDialog();
            MyDatePickerDialog.newInstance(false, backUptime).show(getSupportFragmentManager(), "custom_dialog");
        }
    }

    public void updateListFirstTime(Account account) {
        Intent intent = new Intent(this, InitialSynchronizationService.class);
        intent.putExtra("KEY_COMMAND", 1);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", account.getMemberId());
        // The initial sync service is started for this account's member id before the list itself
        // is refreshed.
        Utils.getServiceForApi(intent);
        updateList();

    }

    @Override
    public void updateNewMessages(List<Message> listOfMessages, boolean bNeedMakeApiRequest, boolean bNeedUpdateAdapter) {
        // Reload only when no API request is pending and at least one new message arrived.
        if (!bNeedMakeApiRequest) {
            if (listOfMessages != null && listOfMessages.size() > 0) {
                Log.d("update_title", "update title -> 9");
                mMainScreenPresenter.updateTitleAndCount();
                mMainScreenPresenter.reloadItems();

            }
        }
    }

    @Override
    public void updateStarStatusOfItems(Message[] checkedMessages, MessageEngine.MessageFlagType starState) {

        // One message updates only its own row. Anything else, including null, uses the adapter's
        // bulk star update.
        if (checkedMessages != null && checkedMessages.length == 1) {
            mAdapter.updateStarStatusItem(checkedMessages[0].getMessageId(), FlagTypeUtils.getFlagType(starState));
        } else {
            mAdapter.updateStarStatusItems(FlagTypeUtils.getFlagType(starState));
        }

        // Under the starred filter, unstarred messages no longer match, so they are removed from
        // the list.
        if (mMainScreenPresenter.isStaredFilter() && starState == MessageEngine.MessageFlagType.NotFlagged) {
            ArrayList<Message> listMessages = new ArrayList<>();
            for (Message message : checkedMessages) {
                listMessages.add(message);
            }
            mAdapter.removeMessages(listMessages);
            // The selection counter is recounted after removal, and selection mode ends when
            // nothing is left checked.
            if (m_ActionBar.isInSelectionMode()) {
                int iChecked = mAdapter.getCheckedMessages().size();
                m_ActionBar.setCounter(iChecked);
                if (iChecked == 0) {
                    m_ActionBar.setSelectionMode(false);
                }
            }
        }

    }

    @Override
    public void updateTitleAndCounters(Account account) {
        Log.d("updateTitleAndCounters", "updateTitleAndCounters ");
        updateTitle(account);
        updateCounters(account);

        // Keep the action bar counter equal to the adapter's checked count, and leave selection
        // mode at zero.
        if (m_ActionBar.isInSelectionMode()) {
            int iChecked = 0;
            if (mAdapter != null) {
                iChecked = mAdapter.getCheckedMessages().size();
            }
            m_ActionBar.setCounter(iChecked);
            if (iChecked == 0) {
                m_ActionBar.setSelectionMode(false);
            }
        }

    }

    public void updateToDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.set(year, monthOfYear, dayOfMonth);
        calendarStartDate.set(Calendar.HOUR_OF_DAY, 23);
        calendarStartDate.set(Calendar.MINUTE, 59);
        calendarStartDate.set(Calendar.SECOND, 59);

        // Updates the presenter's current filter in place, so the start value set in
        // updateFromDate is kept. currentMenuItem must be non-null here.
        QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        filterInfo.setFilterType(currentMenuItem.getMenuItemType());
        filterInfo.setFilterEndValue(calendarStartDate.getTimeInMillis() / 1000);

        filterInfo.setupFilter(MainActivity.this);
        mMainScreenPresenter.initToFilterLoader(filterInfo);
    }

    @Override
    public void updateUIAfterEmptyFolder(String folderID) {
        m_SwipeRefreshLayout.setEnabled(true);
        // A null list empties the adapter. The saved "no more messages" text is cleared with it.
        mAdapter.setListOfMessages(null);
        m_strNoMoreMessage = "";
        getNavigationDrawerFragmentDrawerFragment().setSelectedFolderId(folderID);
    }

    /**
     * Snapshot of the list screen's state. As a non-static inner class, each instance holds a
     * reference to its MainActivity.
     */
    public class DataStructSave{
        public int mScrollPosition;
        public int positionOfClickedSender;
        public int mCountOfLoadedData;
        public boolean isInSelectionMode = false;
        public String mCurrentFolderType;
        public List<String> mCurrentFolderIds;
        public QuickViewFilterInfo mQuickViewFilterInfo;
        public HashSet<String> mSetOfSelectedItems;
        public ShowUndoDelegate showUndoDelegate;
        public Message mMessageWhichWait;
        public boolean isSenderDialogWasShown;
        public String mFilterEmail;
    }


}
