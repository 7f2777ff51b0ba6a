package com.norlatra.Activities;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AppUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.controller.swipeactions.SwipeActionController;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, SpecSimpleCallback.ISwipeCallback, IMainActivityCallback,
        IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback,
        SelectStarDialog.ICallback, MoveToDialog.ICallback, SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback,
        SnoozeDialog.Listener {

    private QuickViewFilterInfo filterInfo;
    private final OnAllItemClickListener mOnAllItemClickListener;
    private boolean isToolbarShowing;
    private boolean mIsFromMessageDetailsIntent;
    private LinearLayout mLinearLayoutSmartBtnContainer;
    private FrameLayout mContainer;
    private AppBarLayout m_AppBarLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ListOfMessagesAdapter mAdapter;
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private TextView m_NoMessagesFoundTextView;
    private CustomActionBar m_ActionBar;
    private ImageButton m_ButtonComposeMsgButton;
    private CustomUndoActionView mUndoView;
    private SwipeActionController mSwipeActionController;
    private String m_strNoMoreMessage;
    private IMainScreenPresenter mMainScreenPresenter;
    private boolean isReadUnreadProcessing;
    private Long mTimeStampOpenMessages;
    private SnoozeDialog dialog;
    private final View.OnClickListener m_OnNavigationButtonClickListener;
    private final View.OnClickListener m_OnUpButtonClickListener;
    protected BroadcastReceiver m_LoginIsNotAllowedForFreeAccount;

    @Override
    public void initActivity() {
        super.initActivity();

        mUndoView = (CustomUndoActionView) findViewById(R.id.CustomUndoActionViewMainActivity);
        mContainer = (FrameLayout) findViewById(R.id.MainContentContainer);

        m_ActionBar = (CustomActionBar) findViewById(R.id.CustomActionBarMainActivity);
        final int statusBarColor = isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color;
        final int actionBarColor = isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color;

        changeColorOfActionBarAndStatusBar(statusBarColor, actionBarColor);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.MSG_LIST, isDarkMode);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setOnNavDrawerButtonClickListener(m_OnNavigationButtonClickListener);
        m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);

        m_AppBarLayout = (AppBarLayout) findViewById(R.id.AppBarLayout);

        m_SwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayoutMainActivity);
        m_SwipeRefreshLayout.setOnRefreshListener(this);
        m_SwipeRefreshLayout.setColorSchemeResources(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
        if (m_SwipeRefreshLayout != null) {
            m_SwipeRefreshLayout.setRefreshing(false);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerViewMainActivity);
        mRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        mLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // isToolbarShowing records the last visibility set, so the container changes only
                // on a real transition, not on every scroll event. Scrolling down hides it only
                // when the user setting asks for that. Scrolling up or a zero delta shows it
                // again, except in selection mode.
                if (dy > 0) {
                    if (isToolbarShowing && M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(MainActivity.this)) {
                        isToolbarShowing = false;

                        mLinearLayoutSmartBtnContainer.setVisibility(View.INVISIBLE);

                        if (m_PopupWindow != null && m_PopupWindow.isShowing()) {
                            dismissPopupWindow();
                        }
                    }
                } else {
                    if (!m_ActionBar.isInSelectionMode() && !isToolbarShowing) {
                        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                        isToolbarShowing = true;
                    }
                }

                // Both positions stay -1 while the layout manager is null, so the position tests
                // below fail rather than throw.
                int scrolledUp = -1;
                if (mLayoutManager != null) {
                    scrolledUp = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                }
                // The app bar is fully expanded only when its bottom equals its height.
                // Pull-to-refresh is enabled only then, with the first row fully visible, and
                // never in search-all mode. This branch only ever enables it.
                boolean isAppBarVisible = (m_AppBarLayout.getBottom() == m_AppBarLayout.getHeight());
                if (isAppBarVisible && scrolledUp == 0
                        && !mMainScreenPresenter.isInSearchAllMode()) {
                    m_SwipeRefreshLayout.setEnabled(true);
                }


                int lastVisiblePosition = -1;
                if (mLayoutManager != null) {
                    lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                }

                int itemCount = 0;

                if (mAdapter != null) {
                    itemCount = mAdapter.getItemCount();
                }
                // Refreshed on every scroll event so the field follows the presenter's current
                // filter.
                filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();

                // Load older messages when the end of the list comes near
                if ((dy > 0 &&
                        !mMainScreenPresenter.isFolderMsgListCompletelyDownloaded())
                        ||
                        (dy == 0 &&
                                !mMainScreenPresenter.isFolderMsgListCompletelyDownloaded()
                                && lastVisiblePosition + 5 > itemCount
                                && itemCount >= 50)) {

                    // The progress row marks a fetch already in flight, so scroll events during
                    // loading never start a second request.
                    if (!mAdapter.isProgressItemShowing()) {
                        // The threshold is half of REQUEST_MSG_COUNT_FROM_DB, truncated to int by
                        // the cast. The fetch starts once fewer than that many rows remain below
                        // the last visible one.
                        if ((lastVisiblePosition + (int) (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB * 0.5f)) > itemCount) {
                            getOlderMessagesList();
                        }
                    }
                }

                // The end-of-list toast shows once, when the last row is visible and the folder is
                // fully downloaded. Clearing the string makes the isEmpty check block it until the
                // string is set again.
                if (mMainScreenPresenter.isFolderMsgListCompletelyDownloaded()
                        && lastVisiblePosition + 1 == itemCount
                        && !m_strNoMoreMessage.isEmpty()) {
                    showToast(m_strNoMoreMessage, Toast.LENGTH_LONG);
                    m_strNoMoreMessage = "";
                }

            }
        });

        mAdapter = new ListOfMessagesAdapter(this, m_ActionBar, mRecyclerView, isDarkMode);
        mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
        mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
        mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        m_NoMessagesFoundTextView = (TextView) findViewById(R.id.TextViewNoMessagesMainActivity);

        m_ButtonComposeMsgButton = (ImageButton) findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity);
        m_ButtonComposeMsgButton.setOnClickListener(this);

        ImageButton popupbutton = findViewById(R.id.ImageButtonSmartBtnMenuMessagesMainActivity);
        popupbutton.setOnClickListener(this);
        popupbutton.setVisibility(View.GONE);

        m_ButtonComposeMsgButton.setPaddingRelative(m_ButtonComposeMsgButton.getPaddingStart(),
                m_ButtonComposeMsgButton.getPaddingTop(),
                m_ButtonComposeMsgButton.getPaddingEnd(),
                m_ButtonComposeMsgButton.getPaddingEnd());

        mLinearLayoutSmartBtnContainer = (LinearLayout) findViewById(R.id.LinearLayoutSmartButtonContainerMessagesMainActivity);

        setupSwipe();
    }

    @Override
    public void initFilterView() {
        if (mAdapter != null) {
            mAdapter.cleanContent();
        }
        showFilterTitle(new ArrayList<Message>());
    }

    @Override
    public void initSearchByEmail() {
        if (mAdapter != null) {
            mAdapter.cleanContent();
        }
        m_SwipeRefreshLayout.setEnabled(false);
        setSelectionMode(false, true);
        m_ActionBar.setSearchAllMode(true);
        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void insertProgress() {
        Log.d("TAG", "insertProgress");
        // No progress row while the pull-to-refresh spinner is showing. The flag is set before the
        // row is inserted, so repeated calls add at most one row.
        if (mAdapter != null && !mAdapter.isProgressItemShowing() && !m_SwipeRefreshLayout.isRefreshing()) {
            mAdapter.setIsProgressItemShowing(true);
            mAdapter.insertProgressItem();
        }
    }

    @Override
    public boolean isUndoShowing() {
        // The view is looked up by id on each call instead of using mUndoView.
        return ((CustomUndoActionView) findViewById(R.id.CustomUndoActionViewMainActivity)).isShowing();
    }

    @Override
    public void messagesChangedReadStatus() {
        updateAfterReadUnreadPrepare(true);
    }

    @Override
    public void moveIntoSelectionModeAccordingToSavedData(DataStructSave save) {
        Log.d("moveIntoSelectionMode", "moveIntoSelectionMode");
        setSelectionMode(true, true);
        // The counter comes from the saved id set, and the presenter gets the checked messages as
        // the pending operation targets. The smart button container stays hidden when the saved
        // state was in selection mode.
        m_ActionBar.setCounter(save.mSetOfSelectedItems.size());
        mAdapter.setCheckedItemMap(save.mSetOfSelectedItems);
        Log.d("moveIntoSelectionMode", "moveIntoSelectionMode " + mAdapter.getCheckedMessages().size());
        mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getCheckedMessages().toArray(new Message[mAdapter.getCheckedMessages().size()]));
        mLinearLayoutSmartBtnContainer.setVisibility(save.isInSelectionMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType action) {
        Account account;
        ArrayList<Message> checkedMessages;
        switch (action) {
            case DONE:

                // A pending undoable action is committed at once before leaving selection mode, so
                // it is not left waiting on a view that is hidden.
                if (isUndoShowing()) {
                    mMainScreenPresenter.immediatelyPerformCancelableAction();
                    hideUndoView();
                }

                if (m_ActionBar.isInSelectionMode()) {
                    setToolBarExpanded(true);
                    setToolBarHideable(true);
                    setSelectionMode(false, true);
                    mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                    AccountEngine accountEngine = new AccountEngine();
                    updateTitle(accountEngine.getCurrentAccount());
                }
                break;
            case SELECT_ALL:
                account = AppUtils.currentAccount();
                mAdapter.setSelectedAll();
                if (account != null) {
                    if (account.isAllAccountMode()) {
                        checkedMessages = mAdapter.getCheckedMessages();
                        long memberId = -1;
                        // In all-accounts mode, Move To is enabled only if every checked message
                        // has the same member id. The loop stops at the first mismatch, leaving
                        // the button disabled. With nothing checked, the button state is left
                        // unchanged.
                        for (Message message : checkedMessages) {
                            if (memberId == -1) {
                                memberId = message.getMemberId();
                                m_ActionBar.setMoveToBtnEnable(true);
                            } else {
                                if (memberId != message.getMemberId()) {
                                    m_ActionBar.setMoveToBtnEnable(false);
                                    break;
                                } else {
                                    m_ActionBar.setMoveToBtnEnable(true);
                                }
                            }
                        }
                    }
                }

                m_ActionBar.setCounter(mAdapter.getCheckedMessages().size());
                break;
            case FILTER_MENU:
                // The filter menu opens only when a current folder id is set.
                if (!mMainScreenPresenter.getCurrentFolderId().isEmpty()) {
                    onQuickViewFilter();
                }
                break;
            case OVERFLOW_MENU:
                onOverflowMenuAction();
                break;
            case DELETE:
                checkedMessages = mAdapter.getCheckedMessages();
                onDeleteActionFromAllAccounts(checkedMessages, false);
                break;
            case MARK_AS_UNREAD:

                checkedMessages = mAdapter.getCheckedMessages();
                onChangeMessageReadStatus(false, checkedMessages);
                break;
            case MARK_AS_READ:

                checkedMessages = mAdapter.getCheckedMessages();
                onChangeMessageReadStatus(true, checkedMessages);
                break;
            case MARK_STAR:
                checkedMessages = mAdapter.getCheckedMessages();
                onAddStar(checkedMessages);
                break;
            case MOVE_TO:

                checkedMessages = mAdapter.getCheckedMessages();
                showMoveToDialog(checkedMessages);
                break;
            case SHARE_MSG:
                onShareMessage();
                break;
            case NOT_SPAM:

                checkedMessages = mAdapter.getCheckedMessages();
                onNotSpamAllAccounts(checkedMessages);
                break;
            case TO_SPAM:

                checkedMessages = mAdapter.getCheckedMessages();
                onToSpamAllAccounts(checkedMessages, false);
                break;

            case SNOOZE_MSG:
                dialog = new SnoozeDialog.DialogBuilder().build(this, this, mMainScreenPresenter.checkSnooze());
                dialog.show();
                // The dialog answers later through the SnoozeDialog.Listener callback. The
                // presenter keeps the selection until then.
                mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getCheckedMessages().toArray(new Message[mAdapter.getCheckedMessages().size()]));
                break;
            // Selection is handed to the presenter before removeCheckedItems. After that call
            // getCheckedMessages no longer holds these messages.
            case UN_SNOOZE_MSG:
                mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getCheckedMessages().toArray(new Message[mAdapter.getCheckedMessages().size()]));
                showUnSnooze();

                mAdapter.removeCheckedItems();
                m_ActionBar.setSelectionMode(false);
                break;
            case MSG_LIST_SEARCH:
                mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // Request code 900 is routed to resultFromSearch in onActivityResult.
                startActivityForResult(searchIntent, 900);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setToolBarExpanded(true);
        setToolBarHideable(true);
        // Request codes match the starts elsewhere in this class: 400 is the composer and 900 is
        // search. 9999 reloads only when the list came back empty. 1300 needs no handling here.
        switch (requestCode) {
            case 400:
                resultFromComposer(data);
                break;
            case 900:
                resultFromSearch(data);
                break;
            case 1300:
                break;
            case 300:
                resultFromMessagePreview(data, resultCode);
                break;
            case 9999:
                if (mAdapter.getItemCount() == 0) {
                    loadData();
                }
                break;
        }

        // Outside the outbox, or while in snooze, the list is reloaded from offset 0. This happens
        // in search-all mode, or under a filter other than FILTER_ALL that left fewer than
        // REQUEST_MSG_COUNT items. Cancelling first keeps an older load from adding its rows after
        // the fresh one.
        if (!mMainScreenPresenter.checkOutbox() || mMainScreenPresenter.checkSnooze()) {
            QuickViewFilterInfo currentQuickViewFilterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();

            if (mMainScreenPresenter.isInSearchAllMode() ||
                    (
                            currentQuickViewFilterInfo != null && (currentQuickViewFilterInfo.getFilterType() != MenuItem.MenuItemType.FILTER_ALL
                                    && mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT)
                    )) {
                mMainScreenPresenter.cancelLoadingMessages();
                mMainScreenPresenter.loadMessages(0);
            }


            // Avatar and snippet sizes may have changed in settings while another screen was open.
            // Rows are rebound only when the stored value differs.
            if (mAdapter.getAvatarSize() != M2WUserSettingsWrapper.getUserAvatarSize(this)) {
                mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
                mAdapter.notifyDataSetChanged();
            }
            if (mAdapter.getSnippetsLineCount() != M2WUserSettingsWrapper.getUserSnippetsSize(this)) {
                mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
                mAdapter.notifyDataSetChanged();
            }
        }
        // These run for every request code, including results this switch ignores.
        mSwipeActionController.updateActionSwipeManager();
        mMainScreenPresenter.updateTitleAndCount();
    }

    @Override
    public void moveToMeassgeCalback(int folderId, Account account) {

        // Messages come from the list saved with setMessagesWhichWaitForOperation when the dialog
        // was opened, not from the current selection.
        dismissShowedDialogFragment();

        MailboxEngine mailboxEngine = new MailboxEngine(MainActivity.this);
        ArrayList<Message> messages = mMainScreenPresenter.getMessagesWhichWaitForOperation();

        QuickViewFilterInfo filterObj = mMainScreenPresenter.getCurrentQuickViewFilterInfo();

        moveToMessages(messages, new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(MainActivity.this, account)), folderId, filterObj, false);
    }

    @Override
    public void onDestroy() {
        mAdapter = null;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is caught so super.onDestroy still runs.
        try {
            unregisterReceiver(m_LoginIsNotAllowedForFreeAccount);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
        mLayoutManager = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ImageButtonComposeMsgMessagesMainActivity:
                mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
                Log.d("LogUpdateAfter", "mTimeStampOpenMessages -> " + mTimeStampOpenMessages);
                // The listener is removed so a second tap cannot start a second composer before
                // this one opens.
                m_ButtonComposeMsgButton.setOnClickListener(null);
                Intent intent = new Intent();
                intent.setClass(this, ComposerActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the drawer commits a pending undoable action, as DONE does.
        if (isUndoShowing()) {
            mMainScreenPresenter.immediatelyPerformCancelableAction();
            hideUndoView();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onBackPressed() {

        // Order matters: only the first matching state handles back. While a read/unread change is
        // processing, back does nothing at all. The default branch resets the adapter to the Inbox
        // type with the current folder id before the activity closes.
        if (mIsFromMessageDetailsIntent) {
            reopenMessageDetailsFragment();
        } else if (isReadUnreadProcessing) {
            Log.d("BackPressed", "isReadUnreadProcessing");
        } else if (isDrawerOpen()) {
            Log.d("BackPressed", "isDrawerOpen");
            closeNavigationDrawer();
        } else if (m_ActionBar.isInSelectionMode()) {
            Log.d("BackPressed", "m_ActionBar.isInSelectionMode()");
            setToolBarExpanded(true);
            setToolBarHideable(true);
            setSelectionMode(false, true);
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else if (mMainScreenPresenter.isInSearchAllMode()) {

            Log.d("BackPressed", "mAdapter.isInSearchAllMode()");
            returnFromSearchByEmailMode();
        } else {
            Log.d("BackPressed", "BackPressed");
            mAdapter.setFolderType("Inbox");
            mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
            super.onBackPressed();
        }
    }

    /**
     * State kept across recreation so that list position, filter, selection and pending dialogs
     * can be restored.
     */
    public class DataStructSave {
        public int mCountOfLoadedData;
        public String mCurrentFolderType;
        public List<String> mCurrentFolderIds;
        public int mScrollPosition;
        public QuickViewFilterInfo mQuickViewFilterInfo;
        public Message mMessageWhichWait;
        public ShowUndoDelegate showUndoDelegate;
        public HashSet<String> mSetOfSelectedItems;
        public boolean isInSelectionMode = false;
        public boolean isSenderDialogWasShown;
        public String mFilterEmail;
        public int positionOfClickedSender;
    }
}
