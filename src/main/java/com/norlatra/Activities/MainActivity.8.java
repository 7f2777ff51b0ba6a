package com.norlatra.Activities;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Services.UnSnoozeMessageAfterWeekService;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity
        implements CustomActionBar.OnActionBarEventListener,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener,
        SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback,
        MoveToDialog.ICallback, SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback,
        SnoozeDialog.Listener {

    private CustomActionBar m_ActionBar;
    private TextView m_NoMessagesFoundTextView;

    private IMainScreenPresenter mMainScreenPresenter;
    private ListOfMessagesAdapter mAdapter;

    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    private ShowUndoDelegate mShowUndoDelegate;
    private LinearLayoutManager mLayoutManager;

    private String m_strNoMoreMessage;
    private LinearLayout mLinearLayoutSmartBtnContainer;

    public void changeAccount(NavigationDrawerEvent navigationDrawerEvent) {
        m_SwipeRefreshLayout.setRefreshing(false);
        AccountEngine accountEngine = new AccountEngine();

        Account accountMain = accountEngine.getCurrentAccount();

        // 0 stands for no current account. A missing extra reads as -1, so any differing id starts
        // the account switch.
        long accountMainMemberId = (accountMain != null)?accountMain.getMemberId():0;
        long newAccountMemberId =
                navigationDrawerEvent.getData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);

        if (accountMainMemberId != newAccountMemberId) {

            m_ActionBar.prepareOutboxMode(true, View.VISIBLE);

            Account accountNew = accountEngine.getAccountByMemberId(newAccountMemberId);
            accountEngine.setActiveUser(accountNew);
            getNavigationDrawerFragmentDrawerFragment().cleanFolderList();
            getNavigationDrawerFragmentDrawerFragment().updateHeader(accountMain);

            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; that case is caught so the switch goes on.
            if (m_DeleteCurrentFolderReceiver != null) {
                try {
                    unregisterReceiver(m_DeleteCurrentFolderReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            changeColorOfActionBarAndStatusBar(
                    isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color,
                    isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);

            m_SwipeRefreshLayout.setColorSchemeResources(
                    isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);

            setToolBarExpanded(true);
            setToolBarHideable(true);
            m_strNoMoreMessage = "";

            mMainScreenPresenter.initRegularLoader();
            m_ActionBar.hideSubtitle();
            // Loading and the deferred old-message timer for the previous account are stopped
            // before the reload from offset 0 further down.
            mMainScreenPresenter.cancelLoadingMessages();
            stopTimerDeferredLoadOldMessages();
            mMainScreenPresenter.setFolderMsgListCompletelyDownloaded(false);


            if (m_ActionBar.isInSelectionMode()) {
                setSelectionMode(false, true);
                mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            }

            mAdapter.setCurrentClickedViewPosition(-1);
            if (mMainScreenPresenter.isInSearchAllMode()) {
                mMainScreenPresenter.setSearchEmailState(null);
                m_ActionBar.setSearchAllMode(false);
            }

            configureNavigationDrawerLists();
        }


        if (!mMainScreenPresenter.getCurrentFolderId().isEmpty()) {

            // Same registration as in changeFolder: the action carries the first current folder
            // id, and from API 33 it is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(m_DeleteCurrentFolderReceiver, new IntentFilter(
                                MessagesSyncEngine.REMOVE_FOLDER_ACTION + mMainScreenPresenter.getCurrentFolderId().get(0)),
                        RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(m_DeleteCurrentFolderReceiver, new IntentFilter(
                        MessagesSyncEngine.REMOVE_FOLDER_ACTION + mMainScreenPresenter.getCurrentFolderId().get(0)));
            }
        }

        updateCounters(accountMain);
        com.norlatra.utils.Log.d("update_title", "update title -> 2");
        updateTitle(accountMain);

        // Offset 0 loads from the top of the list; getOlderMessagesList passes the item count
        // instead.
        mMainScreenPresenter.loadMessages(0);
        mMainScreenPresenter.syncList();
    }

    /**
     * Listens for removal of the folder being shown. It is registered under an action that ends
     * with that folder's id.
     */
    private final BroadcastReceiver m_DeleteCurrentFolderReceiver;

    public void changeColorOfActionBarAndStatusBar(int toolbarColor, int statusBarColor) {
        m_ActionBar.setBackgroundColor(ContextCompat.getColor(this, toolbarColor));
        // The status bar colour only takes effect while the window draws the system bar
        // backgrounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
    }

    @Override
    public void changeFlag(MessageEngine.MessageFlagType flag) {
        mMainScreenPresenter.applyFlag(flag);

    }

    /**
     * Switches the list to the folder in the event's data. Does nothing when there is no current
     * account or the event carries no data. A full reset runs only when the folder name differs
     * from the current one or search-all mode is on. Otherwise only the receiver is re-registered
     * and the list synced.
     */
    public void changeFolder(NavigationDrawerEvent event, boolean isToReplaceViewWithProgressWheelView) {
        UnSnoozeMessageAfterWeekService.UnSnoozeIfNeed();
        BackgroundOperation.startSaveNonSendDraft();

        Account accMain = new AccountEngine().getCurrentAccount();
        if (accMain != null && event.getData() != null) {
            // The receiver is unregistered here and registered again below for the folder now
            // current. unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is caught.
            if (m_DeleteCurrentFolderReceiver != null) {
                try {
                    unregisterReceiver(m_DeleteCurrentFolderReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            setToolBarExpanded(true);
            setToolBarHideable(true);
            m_strNoMoreMessage = "";

            String strFolderId = event.getData().getString("EXTRA_KEY_FOLDER_ID", "");
            String strFolderName = event.getData().getString("EXTRA_KEY_FOLDER_NAME", "");

            if (getCurrentFolderType() != null) {
                if (!getCurrentFolderType().equals(strFolderName) || mMainScreenPresenter.isInSearchAllMode()) {
                    if (this.mAdapter != null) {
                        if (!mAdapter.isProgressItemShowing()) {
                            mAdapter.setIsProgressItemShowing(true);
                            mAdapter.insertProgressItem();
                        }
                    }

                    stopTimerDeferredLoadOldMessages();

                    MailboxEngine mailboxEngine = new MailboxEngine(this);
                    if (accMain.isAllAccountMode()) {
                        // In all-account mode one folder name maps to a list of ids, one per
                        // account. A single account uses its one id, lowercased.
                        ArrayList<String> folderIds = mailboxEngine.getFolderIdListByFolderName(strFolderName);
                        mMainScreenPresenter.setCurrentFolderId(folderIds);
                        mMainScreenPresenter.setCurrentFolderName(strFolderName);
                    } else {
                        mMainScreenPresenter.setCurrentFolderId(strFolderId.toLowerCase());
                    }

                    setCurrentFolderType(strFolderName);

                    // The action bar mode is chosen from the folder just set, so this must come
                    // after setCurrentFolderId.
                    if (mMainScreenPresenter.checkOutbox()) {
                        m_ActionBar.prepareOutboxMode(false, View.GONE);
                    } else if (mMainScreenPresenter.checkSnooze()) {
                        m_ActionBar.prepareZnoozeMode();
                    } else {
                        m_ActionBar.prepareOutboxMode(true, View.VISIBLE);
                    }

                    setUpItemTouchHelper(m_actionSwipeManager);
                    initColorSchemaAccordingToAppFolder();

                    if (m_ActionBar.isInSelectionMode()) {
                        setSelectionMode(false, true);
                        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                    }

                    mAdapter.setCurrentClickedViewPosition(-1);
                    if (mMainScreenPresenter.isInSearchAllMode()) {
                        mMainScreenPresenter.setSearchEmailState(null);
                        m_ActionBar.setSearchAllMode(false);
                    } else {
                        mAdapter.setCheckedItemMap(new HashSet<>());
                    }

                    com.norlatra.utils.Log.d("update_title", "update title -> 3");
                    updateTitle(accMain);

                    mMainScreenPresenter.setFolderMsgListCompletelyDownloaded(false);
                    mMainScreenPresenter.cancelLoadingMessages();

                    m_NoMessagesFoundTextView.setVisibility(View.GONE);

                    this.mAdapter.setFolderType(getCurrentFolderType());
                    this.mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
                    // Only when the caller asks for the progress wheel is the list nulled before
                    // cleanContent.
                    if (isToReplaceViewWithProgressWheelView) {
                        this.mAdapter.setListOfMessages(null);
                    }
                    this.mAdapter.cleanContent();

                    // All-account mode reloads from offset 0 right away. A single account only
                    // shows the folder name as subtitle after 100 ms.
                    if (accMain.isAllAccountMode()) {
                        mMainScreenPresenter.initRegularLoader();
                        m_ActionBar.hideSubtitle();
                        mMainScreenPresenter.loadMessages(0);
                    } else {
                        mHandler.postDelayed(() -> m_ActionBar.showSubtitle(
                                mailboxEngine.getFolderNameById(mMainScreenPresenter.getCurrentFolderId().get(0))), 100);
                    }
                }

                // listen for removal of the folder now shown
                if (!mMainScreenPresenter.getCurrentFolderId().isEmpty()) {
                    // The action name is REMOVE_FOLDER_ACTION followed by the first folder id
                    // only. In all-account mode the other ids get no receiver. From API 33
                    // (TIRAMISU) the export flag is passed, and RECEIVER_NOT_EXPORTED keeps other
                    // apps from sending it.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        registerReceiver(m_DeleteCurrentFolderReceiver, new IntentFilter(MessagesSyncEngine.REMOVE_FOLDER_ACTION + mMainScreenPresenter.getCurrentFolderId().get(0)),
                                RECEIVER_NOT_EXPORTED);
                    else
                        registerReceiver(m_DeleteCurrentFolderReceiver, new IntentFilter(MessagesSyncEngine.REMOVE_FOLDER_ACTION + mMainScreenPresenter.getCurrentFolderId().get(0)));

                }

                mMainScreenPresenter.syncList();
            }
        }
    }

    /**
     * Shares the activity's lock with getOlderMessagesList, so clearing and paging do not
     * interleave.
     */
    @Override
    public synchronized void cleanAdapter() {
        if (mAdapter != null) mAdapter.setListOfMessages(null);
    }

    @Override
    public void deleteItems(List<Integer> itemsIds) {
        // Negative positions are skipped. The others are removed in the order given.
        int size = itemsIds.size();
        Integer i;
        for (int index = 0; index < size; index++) {
            i = itemsIds.get(index);
            if (i > -1) {
                mAdapter.removeItem(i,0);
            }
        }
    }

    @Override
    public boolean doesUserSeeLastItem() {
        // With an empty list both sides are -1, since no visible position gives -1 and 0 - 1 is
        // -1, so this returns true.
        return mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1;
    }

    @Override
    public void finish() {
        // Pending loads are cancelled before the activity finishes.
        mMainScreenPresenter.cancelLoadingMessages();
        super.finish();
    }

    @Override
    public void folderSpamDoesNotExist() {
        setSelectionMode(false, true);
        mAdapter.cleanCheckedList();
        showToast(getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);

    }

    @Override
    public long getCancelableOperationId() {
        return ((CustomUndoActionView) findViewById(R.id.CustomUndoActionViewMainActivity)).getOperationId();
    }

    public String getCurrentFolderType() {
        return mMainScreenPresenter.getCurrentFolderName();
    }

    @Override
    public List<Message> getCurrentMessages() {
        // Never returns null. Without an adapter it gives an empty list.
        return mAdapter != null ? mAdapter.getAllItems() : new ArrayList<>();
    }

    @Override
    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    /**
     * Asks for the next page using the loaded count as offset. For example, with 50 messages shown
     * it calls loadMessages(50). Nothing happens without a presenter or adapter.
     */
    public synchronized void getOlderMessagesList() {
        if (mMainScreenPresenter != null) {
            if (mAdapter != null)
                mMainScreenPresenter.loadMessages(mAdapter.getAllItems().size());
        }
    }

    @Override
    public ShowUndoDelegate getUndoDelegat() {
        return mShowUndoDelegate;
    }


    @Override
    public void hidePullToRefreshView() {
        com.norlatra.utils.Log.d("show_progress", "m_SwipeRefreshLayout.setRefreshing(false) -> 5");
        m_SwipeRefreshLayout.setRefreshing(false);
        // The empty-state text is shown only when an adapter exists and holds no items.
        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
            m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUndoView() {
        this.mShowUndoDelegate.hideUndoView();
        changeVisabilityOfNoMessageFoundTextView();

        // The folder is matched by the literal name "Drafts". The list is refreshed 2000 ms after
        // the undo view hides.
        if ("Drafts".equals(mMainScreenPresenter.getCurrentFolderName())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            }, 2000);
        }
    }

}
