package com.norlatra.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.appbar.AppBarLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.asynctasks.GetFoldersAsyncTask;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.controller.swipeactions.SwipeActionController;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.prefetch.ContentDownloadWorker;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import app.account.AppUtils;

import java.util.ArrayList;
import java.util.Timer;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
                SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
                SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback,
                IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback, MoveToDialog.ICallback,
                SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback,
                SnoozeDialog.Listener {

    private static final String TAG;

    private final long DELAY_START_DIFFERENT_LOAD_OLD_MESSAGE = 250L;
    private boolean m_bisOnBack = false;
    private AppBarLayout m_AppBarLayout = null;
    private RecyclerView mRecyclerView = null;
    private LinearLayoutManager mLayoutManager;
    private CustomActionBar m_ActionBar = null;
    private ImageButton m_ButtonComposeMsgButton = null;
    private LinearLayout mLinearLayoutSmartBtnContainer = null;
    private TextView m_NoMessagesFoundTextView = null;
    private ListOfMessagesAdapter mAdapter = null;
    private SwipeRefreshLayout m_SwipeRefreshLayout = null;
    private GetFoldersAsyncTask m_GetFoldersAsyncTask = null;

    private String m_strNoMoreMessage = "";
    private String m_strMessageIdPush = "";

    //TIMESTAMP
    private Long mTimeStampOpenMessages = null;
    private Long mTimeStampLastUpdate = null;
    private SnoozeDialog dialog = null;
    //SWIPE CONTROLLER
    private SwipeActionController mSwipeActionController;

    private IMainScreenPresenter mMainScreenPresenter;

    private int mPositionMessageDetailsIntent;
    private String mCommonMessageList;
    private boolean mIsFromMessageDetailsIntent;

    //LOAD OLD MESSAGES
    private Timer mDeferredLoadOldMessages = null;
    private boolean m_bIsStartTimerDeferredLoadOldMessages = false;
    private boolean m_bIsNotStartSync = false;

    public boolean isGSMPush = false;

    private int mPositionOfClickedSender = -1;

    private boolean isToolbarShowing = true;


    private final BroadcastReceiver mReSyncFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The running load is cancelled before the completion flag is dropped and paging
            // restarts from 0, so earlier results are not mixed into the fresh list.
            mMainScreenPresenter.cancelLoadingMessages();
            mMainScreenPresenter.dropIsListCompletelyDownloaded();
            mMainScreenPresenter.loadMessages(0);
            handleAccountAccess();
        }
    };

    private final BroadcastReceiver m_DeleteCurrentFolderReceiver = new BroadcastReceiver() {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onReceive(Context context, Intent intent) {
            MailboxEngine mailboxEngine = new MailboxEngine(MainActivity.this);
            NavigationDrawerEvent event = new NavigationDrawerEvent();
            Account account = getCurrentAccount();

            event.setEventType(NavigationDrawerEvent.NavigationDrawerEventType.FolderItemClick);
            // The current account's inbox replaces the deleted folder.
            event.setData(MailboxEngine.prepareBundleForItem(
                    mailboxEngine.getInboxFolderByMemberId(MainActivity.this, account.getMemberId()), MainActivity.this));
            // The toast is built before changeFolder, so getCurrentFolderType still names the
            // deleted folder.
            showToast(getString(R.string.toast_folder_deleted, "" + getCurrentFolderType()), Toast.LENGTH_LONG);
            changeFolder(event, true);

        }
    };

    /**
     * Extras that are missing count as true, so the spinner is hidden and the data is treated as
     * changed. A null intent skips these checks and goes straight on to the reload.
     */
    private final BroadcastReceiver m_SynchronizationFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SendMessagesService", "onReceive FInish");
            if (intent != null) {
                boolean hideProgress = intent.getBooleanExtra("IS_HIDE_PROGRESS", true);
                if (hideProgress) {
                    m_SwipeRefreshLayout.setRefreshing(false);
                }

                boolean isDataChanged = intent.getBooleanExtra("IS_DATA_CHANGED", true);
                if (!isDataChanged) {
                    // The spinner is already hidden by this point, so a sync that changed nothing
                    // still stops the refresh animation.
                    return;
                }
            }

            // With an empty folder id there is nothing to reload, and no error toast or timer
            // follows.
            if (mMainScreenPresenter.getCurrentFolderId().isEmpty()) {
                return;
            }

            if (intent != null && intent.hasExtra("KEY_ERROR")) {
                String errorMsg = intent.getStringExtra("KEY_ERROR");
                showToast(errorMsg,Toast.LENGTH_LONG);
            }

            // Outside filter mode the list is reloaded. In filter mode the filter runs again only
            // when the list is empty; otherwise only the filter title is refreshed from the
            // current items.
            if (!mMainScreenPresenter.isInAnyFilterMode()) {
                mMainScreenPresenter.reloadDataAfterSync();
            } else if (mMainScreenPresenter.isUpdatedFilter()) {
                mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if(mAdapter.getItemCount()==0){
                    mMainScreenPresenter.performFilter();
                } else {
                    showFilterTitle(mAdapter.getAllItems());
                }
            }

            mTimeStampLastUpdate = Utils.getCurrentTimeStamp();
            SyncUtils.cleanTimeStampLastUpdate();

            // Search-all mode never starts the deferred load of older messages.
            if (!mMainScreenPresenter.isInSearchAllMode()) {
                startTimerDeferredLoadOldMessages();
            }


            // This runs on every path that gets past the early returns above.
            handleAccountAccess();
        }

    };


    private final BroadcastReceiver m_ContentDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ContentDownloadReceiver", "onReceive Finish");

            OneTimeWorkRequest mWorker = new OneTimeWorkRequest.Builder(ContentDownloadWorker.class).addTag(ContentDownloadWorker.TAG).build();
            // REPLACE under one unique name means a new broadcast replaces any pending download
            // chain, so at most one content download is queued at a time.
            WorkManager.getInstance().beginUniqueWork(ContentDownloadWorker.TAG, ExistingWorkPolicy.REPLACE, mWorker).enqueue();

        }
    };


    private final BroadcastReceiver m_SendMessageServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("m_SendMessageServiceReceiver", "onReceive SENT_INSERT");

            if (intent != null) {
                // The list is refreshed only while Outbox is shown. Calling equalsIgnoreCase on
                // the literal also covers a null folder type.
                if ("Outbox".equalsIgnoreCase(getCurrentFolderType())) {
                    mMainScreenPresenter.updateTitleAndCount();
                    mMainScreenPresenter.reloadItems();
                }
            }
        }
    };

    private final BroadcastReceiver m_UpdateRecyclerViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SendMessagesService", "onReceive UpdateRecyclerView");
            // Avatar size and snippet line count affect every row, so the settings are read again
            // and the whole list is redrawn.
            mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(context));
            mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(context));
            mAdapter.notifyDataSetChanged();
            // Swipe actions are reloaded together with the rows.
            mSwipeActionController.updateActionSwipeManager();
        }
    };

    private final BroadcastReceiver m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String strMessageId = intent.getStringExtra("EXTRA_KEY_BROADCAST_MESSAGE_ID");
                int nType = intent.getIntExtra("EXTRA_KEY_BROADCAST_TYPE", -1);

                Log.d("UpdateRecyclerViewAfter", "UpdateRecyclerViewAfter -> strMessageId -> " + strMessageId);
                Log.d("UpdateRecyclerViewAfter", "UpdateRecyclerViewAfter -> nType -> " + nType);

                // Type 1 removes one message, type 2 reloads everything, and any other value,
                // including -1 when the extra is missing, is ignored.
                if (nType == 1) {
                    // Only the id is set, because the message serves as a lookup key for the
                    // checked set and the adapter position.
                    Message messageToRemove = new Message();
                    messageToRemove.setMessageId(strMessageId);
                    if (mAdapter.isItemChecked(messageToRemove.getMessageId())) {
                        mAdapter.removeFromCheckedItems(messageToRemove.getMessageId());

                        int nCountOfSelectedItems = mAdapter.getCheckedItemMap().size();
                        // If the removed message was the last checked one, selection mode ends and
                        // the smart buttons come back.
                        if (nCountOfSelectedItems > 0) {
                            m_ActionBar.setCounter(nCountOfSelectedItems);
                        } else {
                            setSelectionMode(false, true);
                            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    int nMessagePosition = mAdapter.getPosition(messageToRemove);
                    // A position of -1 means the message is not in the list, so nothing is
                    // removed.
                    if (nMessagePosition > -1) {

                        int nOffset = 0;

                        mAdapter.removeItem(nMessagePosition, nOffset);

                    }

                } else if (nType == 2) {
                    mMainScreenPresenter.reloadItems();
                }
            }

        }
    };


    // MSG LIST GESTURE LISTENER.
    // =========================
    private final OnAllItemClickListener mOnAllItemClickListener = new OnAllItemClickListener() {
        @Override
        public void onAllItemClick(View view, int position) {
            Log.d("outbox", "onALlItemClick");
            // The listener is removed so that clicks arriving while this one is handled are
            // ignored. Only the avatar and sender-menu branches re-attach it here.
            mAdapter.setOnAllItemClickListener(null);
            final Account account = new AccountEngine().getCurrentAccount();
            Activity activity = MainActivity.this;

            // A pending undoable action is committed before the click does anything else.
            if (isUndoShowing()) {
                mMainScreenPresenter.immediatelyPerformCancelableAction();
                hideUndoView();
            }
            Log.d("outbox", "onALlItemClick before switch");

            int viewId = view.getId();
            if (viewId == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
                if (!m_ActionBar.isInSelectionMode()) {
                    mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                    setToolBarHideable(true);
                    // Junk Mail keeps the red action bar and refresh colors once selection mode is
                    // off. Other folders use the light colors for the current theme.
                    if (getCurrentFolderType().equals("Junk Mail")) {
                        changeColorOfActionBarAndStatusBar(R.color.custom_actionbar_red_bg_color
                                , R.color.custom_statusbar_red_bg_color);
                        m_SwipeRefreshLayout.setColorSchemeResources(R.color.custom_actionbar_red_bg_color);
                    } else {
                        changeColorOfActionBarAndStatusBar(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color
                                , isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
                        m_SwipeRefreshLayout.setColorSchemeResources(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
                    }
                } else{
                    // In selection mode the bar turns gray, the smart buttons are hidden and the
                    // toolbar stays fixed.
                    changeColorOfActionBarAndStatusBar(isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color
                            , isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color);
                    mLinearLayoutSmartBtnContainer.setVisibility(View.GONE);
                    setToolBarHideable(false);
                }
                setToolBarExpanded(true);
                // Move To is enabled only when every checked message has the same member id, with
                // -1 meaning no id seen yet. For example, ids 5, 5 enable it, while 5, 7 disable
                // it and stop the loop. An empty checked list leaves the button as it was.
                if(account != null && account.isAllAccountMode()) {
                    /*Manage MoveTO action item*/
                    ArrayList<Message> messages = mAdapter.getCheckedMessages();
                    long memberId = -1;
                    for (Message message : messages) {
                        if (memberId == -1) {
                            memberId = message.getMemberId();
                            m_ActionBar.setMoveToBtnEnable(true);
                        } else if (memberId != message.getMemberId()) {
                            m_ActionBar.setMoveToBtnEnable(false);
                            break;
                        } else {
                            m_ActionBar.setMoveToBtnEnable(true);
                        }
                    }
                }
                mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
            } else if (viewId == R.id.SenderMenuImageView) {
                onClickSenderMenu(position);
                mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
            } else if (viewId == R.id.LinearLayoutMainPartSwipeableView) {
                Log.d("outbox", "main part click");
                final Intent MessageDetail_Activity_Intent = new Intent();
                mAdapter.setCurrentClickedViewPosition(position);
                Message messageItem = mAdapter.getItem(position);
                final String strMsgIdToPut = messageItem.getMessageId();
                final String szFolderType = getCurrentFolderType();
                // Drafts open in the composer with request code 400. Every other folder opens the
                // detail pager with request code 300.
                if (szFolderType != null && szFolderType.equalsIgnoreCase("Drafts")) {
                    MessageDetail_Activity_Intent.putExtra("EXTRA_KEY_MESSAGE_ID", strMsgIdToPut);
                    if (mMainScreenPresenter.isInAnyFilterMode()) {
                        MessageDetail_Activity_Intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
                    }
                    MessageDetail_Activity_Intent.setClass(activity, ComposerActivity.class);
                    MessageDetail_Activity_Intent.setAction("EXTRA_ACTION_TYPE_OPEN_DRAFTS");
                    try {
                        startActivityForResult(MessageDetail_Activity_Intent, 400);
                    } catch (Exception ex) {

                    }
                } else {
                    try {
                        // The full id list and the position are kept in fields as well as in the
                        // extras, and the open time is recorded alongside them.
                        mCommonMessageList = StringHelper.stringArrayListToJsonArray(mAdapter.getMessagesId());
                        mPositionMessageDetailsIntent = position;
                        mTimeStampOpenMessages = Utils.getCurrentTimeStamp();

                        Log.d("LogUpdateAfter", "mTimeStampOpenMessages -> " + mTimeStampOpenMessages);

                        MessageDetail_Activity_Intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", position);
                        MessageDetail_Activity_Intent.putExtra("EXTRA_KEY_MESSAGES_ID", mCommonMessageList);
                        if (mMainScreenPresenter.isInAnyFilterMode()) {
                            MessageDetail_Activity_Intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
                        }
                        MessageDetail_Activity_Intent.setClass(activity, HeaderMessageDetailPagerActivity.class);
                        startActivityForResult(MessageDetail_Activity_Intent, 300);
                    } catch (Exception ex) {
                        Log.d("LogUpdateAfter", ex.getMessage());
                    }
                }
            }
        }
    };

    private final View.OnClickListener m_OnNavigationButtonClickListener = view -> onNavigationButtonClick(view);

    private final View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // When opened from message details, Up goes back there and skips the rest of this
            // handler.
            if (mIsFromMessageDetailsIntent) {
                reopenMessageDetailsFragment();
                return;
            }
            // A pending undoable action is committed before leaving selection or search mode.
            if (isUndoShowing()) {
                mMainScreenPresenter.immediatelyPerformCancelableAction();
                Log.d("NoMessagesFound", "hideUndoView() -> 13");
                hideUndoView();
            }
            if (m_ActionBar.isInSelectionMode()) {//close selection mode
                setSelectionMode(false, true);
                setToolBarHideable(true);
                mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            } else {
                if (mMainScreenPresenter.isInSearchAllMode()) {
                    returnFromSearchByEmailMode();
                }
                // Pull to refresh is turned back on whenever Up is pressed outside selection mode.
                m_SwipeRefreshLayout.setEnabled(true);
            }
        }
    };

    private final BroadcastReceiver mDeleteAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Counters are recomputed for whichever account is current after a deletion.
            final Account account = AppUtils.currentAccount();
            updateCounters(account);
        }
    };

    protected BroadcastReceiver m_LoginIsNotAllowedForFreeAccount = new LoginNotAllowedForFreeAccountReceiver(this);
}
