/*
 * Drives the main message-list screen. It acts as the view of a MainScreenPresenter, shows the
 * messages that presenter loads, syncs and filters in a RecyclerView through
 * ListOfMessagesAdapter, and turns taps, long presses, swipes, menu picks and drawer events into
 * presenter calls. Deleting, moving, snoozing and not-spam actions take effect in the list at
 * once, are offered for undo through ShowUndoDelegate, and are handed to
 * CancelableOperationsService under a timestamp that serves as the operation id. Broadcast
 * receivers registered in onStart and dropped in onStop reload the list when sync, sending,
 * settings or the detail screen change data, and onActivityResult folds back results from the
 * composer (400), the detail pager (300) and search (900). onCreate must build the presenter
 * before the views and loaders, and the no-argument onCreate either restores a retained
 * DataStructSave after a configuration change or picks the start folder from scratch.
 */
package com.norlatra.Activities;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.callbacks.MainActivityRunnable;
import app.callbacks.ReportingRunnable;

import com.google.android.material.appbar.AppBarLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecItemDecoration;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.MessagesProcessModel;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Services.CheckSnoozeMessageService;
import com.norlatra.Services.UnSnoozeMessageAfterWeekService;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.BlockMultipleSender;
import com.norlatra.asynctasks.GetFoldersAsyncTask;
import com.norlatra.asynctasks.LoadFullMessageDataAsyncTask;
import com.norlatra.asynctasks.UnblockMultipleSender;
import com.norlatra.broadcast.CanNotSyncBroadcast;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.controller.swipeactions.SwipeActionController;
import com.norlatra.helper.SwipeDelayController;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.mvp.main_screen.MainScreenModel;
import com.norlatra.mvp.main_screen.MainScreenPresenter;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.messaging.MessagingActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.prefetch.ContentDownloadWorker;
import app.account.AppUtils;
import java.util.ArrayList;
import android.content.SharedPreferences;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.norlatra.Listeners.undo.UndoMoveTo;
import com.norlatra.Listeners.undo.UndoSend;
import com.norlatra.Listeners.undo.UndoSendForward;
import com.norlatra.Listeners.undo.UndoSendReply;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Services.GcmService;
import com.norlatra.asynctasks.BaseMainActivityAsyncTask;
import com.norlatra.utils.FoldersUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import com.norlatra.Fragments.MyDatePickerDialog;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import android.content.res.Resources;
import android.view.ViewGroup;
import app.callbacks.ActionMenuListener;
import app.callbacks.DeferredActivityTask;
import app.callbacks.DeferredFlagRunnable;
import app.callbacks.MessageItemClickListener;
import app.callbacks.MainScreenRunnable;
import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.CustomViews.TitleSenderMenuView;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import app.callbacks.MainActivityLongRunnable;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.callbacks.SenderMenuDismissListener;
import app.callbacks.DialogClickDispatcher;
import com.norlatra.Dialogs.DateTimePickerDialogFragment;
import com.norlatra.Dialogs.ListDialog;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.utils.ToastUtils;
import java.util.Calendar;
import java.util.TimerTask;
import android.view.WindowManager;
import com.norlatra.Model.AppDataEngine.Synchronization.MessagesSyncEngine;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.sendmessage.SendMessagesService;
import android.widget.ListView;
import app.callbacks.MainDialogClickListener;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Listeners.undo.LowStorageListener;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.utils.FlagTypeUtils;

/**
 * The activity is the presenter's view and the target of the action bar, pull-to-refresh, swipe,
 * dialog and background-task callbacks listed in its interfaces. Most state that decides what is
 * shown, such as the current folder ids, folder name, quick-view filter, search-by-email state and
 * the messages waiting for a confirmed operation, lives in mMainScreenPresenter. This class keeps
 * only screen state: selection mode, toolbar visibility, dialogs, timers and timestamps.
 */
@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
        SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback,
        MoveToDialog.ICallback, SelectableAlertEmpty.ICallback,
        YourSessionNoLongerActiveDialog.ICallback, SnoozeDialog.Listener {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Set to true when a composer or preview result has already started a cancelable operation.
     * The next onResume then skips its syncList call once and sets the flag back to false.
     */
    private boolean m_bIsNotStartSync = false;
    private RecyclerView mRecyclerView = null;
    /**
     * A JSON array of the adapter's message ids, built when a message is opened.
     * reopenMessageDetailsFragment sends it back to the detail pager so the pager can reopen on
     * the same list and position.
     */
    private String mCommonMessageList;
    /**
     * Restored from DataStructSave after recreation. When it is true, the next updateList reopens
     * the sender menu for mPositionOfClickedSender and then clears it. onSenderDialogDismiss also
     * clears it.
     */
    private boolean mIsSenderDialogShowing = false;
    /**
     * The adapter position whose sender menu was last opened. -1 means none has been opened. The
     * value is kept across recreation so the menu can be reopened on the same row.
     */
    private int mPositionOfClickedSender = -1;
    // region members
    private CustomActionBar m_ActionBar = null;
    /**
     * Holds the compose button and smart buttons. It is gone in selection mode and invisible while
     * the list scrolls down with auto-hide on, and it is made visible again on every path that
     * leaves selection mode.
     */
    private LinearLayout mLinearLayoutSmartBtnContainer = null;
    private CustomUndoActionView mUndoView;
    /**
     * Tracks whether the app bar is meant to be shown. setToolBarExpanded writes it, and the
     * scroll listener flips it so the smart buttons are hidden once per downward scroll and shown
     * once per upward scroll.
     */
    private boolean isToolbarShowing = true;

    /**
     * A snapshot handed over a configuration change. onRetainCustomNonConfigurationInstance fills
     * selection mode, folder type, checked ids, scroll position, loaded count, the undo delegate,
     * sender dialog state and the waiting message, then passes the object to the presenter's
     * saveData. The no-argument onCreate reads it back through
     * getLastCustomNonConfigurationInstance.
     */
    public class DataStructSave {
        public ShowUndoDelegate showUndoDelegate;
        public Message mMessageWhichWait;
        /**
         * moveIntoSelectionModeAccordingToSavedData reads this to decide whether the smart button
         * container stays hidden.
         */
        public boolean isInSelectionMode = false;
        public int mScrollPosition;
        public List<String>          mCurrentFolderIds   = null;
        public QuickViewFilterInfo   mQuickViewFilterInfo= null;
        public String mFilterEmail;
        public String                mCurrentFolderType   = null;
        public int mCountOfLoadedData;
        /**
         * The message ids that were checked, taken from the adapter's checked map and given back
         * to it on restore. The size becomes the action bar counter.
         */
        public HashSet<String> mSetOfSelectedItems;
        /**
         * Whether the sender menu dialog was showing when the snapshot was taken. It is copied
         * into mIsSenderDialogShowing so the menu opens again.
         */
        public boolean isSenderDialogWasShown;
        public int positionOfClickedSender;
    }
    /**
     * Set to null in onDestroy. Callbacks that may arrive late check it for null, while lifecycle
     * and click paths use it directly.
     */
    private ListOfMessagesAdapter mAdapter = null;
    private FrameLayout mContainer;
    private AppBarLayout m_AppBarLayout = null;
    private ImageButton m_ButtonComposeMsgButton = null;
    /**
     * 250 ms, the same delay the deferred older-messages timer uses in
     * startTimerDeferredLoadOldMessages.
     */
    private final long DELAY_START_DIFFERENT_LOAD_OLD_MESSAGE = 250L;
    private LoadFullMessageDataAsyncTask mLoadFullMessageDataAsyncTask;
    /**
     * The message id from a push notification that opened a reply or the detail screen.
     * resultFromComposer falls back to it when the result carries no message id, then clears it so
     * it is used once.
     */
    private String m_strMessageIdPush = "";
    /**
     * The account member id from the launch intent. It stays 0 when the intent has no such extra,
     * and it is passed on to the detail and composer screens opened from a push.
     */
    private long mMemberIdFromIntent;
    //LOAD OLD MESSAGES
    private Timer mDeferredLoadOldMessages = null;
    /**
     * A timer run is scheduled only while this is true. Move, not-spam and trash paths set it when
     * the list falls below a full page, and stopTimerDeferredLoadOldMessages clears it. While it
     * is true, an empty list does not show the "no messages" text, because more rows are expected.
     */
    private boolean m_bIsStartTimerDeferredLoadOldMessages = false;

    /**
     * The message that a swipe confirmation or star dialog is waiting on. It is saved into
     * DataStructSave so it survives recreation.
     */
    private Message mWhichWait;
    public boolean isGSMPush = false;

    /**
     * getSwipeDirs consults this before allowing a swipe. It is created in the no-argument
     * onCreate after the low-storage check, so while it is null, swiping is turned off.
     */
    private SwipeDelayController mSwipeDelayController;

    /**
     * True while a read or unread change is pending, set through
     * updateAfterReadUnreadPrepare(false). onBackPressed does nothing in that state.
     */
    private boolean isReadUnreadProcessing;
    private IMainScreenPresenter mMainScreenPresenter;
    /**
     * Set from a result extra of the detail or search screens. While it is true, the up and back
     * buttons reopen the detail pager at mPositionMessageDetailsIntent instead of acting on the
     * list.
     */
    private boolean mIsFromMessageDetailsIntent;

    private BlockMultipleSender mBlockMultipleSender;
    private UnblockMultipleSender mUnblockMultipleSender;
    /**
     * Manager for ActionSwipes
     */
    private ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    /**
     * Registered through LocalBroadcastManager, not the system, in onStart, and dropped the same
     * way in onStop.
     */
    private CanNotSyncBroadcast mCanNotSyncBecauseOfLowStorageBroadcast;
    //SWIPE CONTROLLER
    private SwipeActionController mSwipeActionController;
    /**
     * Filled by saveMessageNoMoreMessage. It is shown as a toast once, when the whole folder has
     * been downloaded and the user reaches the last row, and is then emptied. Folder and account
     * changes empty it too, so the toast does not carry over.
     */
    private String m_strNoMoreMessage = "";
    private TextView m_NoMessagesFoundTextView = null;

    /**
     * The list position of the message opened in the detail pager. reopenMessageDetailsFragment
     * reuses it.
     */
    private int mPositionMessageDetailsIntent;

    private LinearLayoutManager mLayoutManager;
    /**
     * At most one dialog fragment is tracked. Every method that shows a new one calls
     * dismissShowedDialogFragment first, so an older dialog is closed rather than stacked.
     */
    private DialogFragment mShowedDialogFragment;
    private Dialog mSenderMenuDialog;
    private ShowUndoDelegate mShowUndoDelegate;
    /**
     * The last quick-view filter item chosen. updateFromDate and updateToDate copy its type into
     * the date filter they build.
     */
    private MenuItem currentMenuItem;
    private SnoozeDialog mSnoozeDialog = null;
    /**
     * handleQuickViewFilter replaces this with a new filter, and the scroll listener overwrites it
     * with the presenter's current filter on every scroll.
     */
    private QuickViewFilterInfo filterInfo;
    private SpecItemDecoration m_specItemDecoration;
    /**
     * Set when a delete in search-by-email mode removes every row shown. startHiddeAutomaticvaly
     * reads it once to refresh the "no messages" text and then resets it.
     */
    private boolean m_bisOnBack = false;
    private SwipeRefreshLayout m_SwipeRefreshLayout = null;
    private GetFoldersAsyncTask m_GetFoldersAsyncTask = null;
    //TIMESTAMP
    private Long mTimeStampOpenMessages = null;
    private Long mTimeStampLastUpdate = null;
    /**
     * Runs on the "resync_start" broadcast. Loading is cancelled before the completely-downloaded
     * flag is dropped and the list is reloaded from offset 0, so an older load cannot append to
     * the fresh list. Account access warnings are then checked.
     */
    private final BroadcastReceiver mReSyncFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mMainScreenPresenter.cancelLoadingMessages();
            mMainScreenPresenter.dropIsListCompletelyDownloaded();
            mMainScreenPresenter.loadMessages(0);
            handleAccountAccess();
        }
    };
    /**
     * Registered under REMOVE_FOLDER_ACTION plus the current folder id, so it fires only for the
     * folder on screen. It builds a FolderItemClick event for the current account's inbox and
     * passes it to changeFolder, which moves the screen there.
     */
    private final BroadcastReceiver m_DeleteCurrentFolderReceiver = new BroadcastReceiver() {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onReceive(Context context, Intent intent) {
            MailboxEngine mailboxEngine = new MailboxEngine(MainActivity.this);
            NavigationDrawerEvent event = new NavigationDrawerEvent();
            Account account = getCurrentAccount();

            event.setEventType(NavigationDrawerEvent.NavigationDrawerEventType.FolderItemClick);
            event.setData(MailboxEngine.prepareBundleForItem(
                    mailboxEngine.getInboxFolderByMemberId(MainActivity.this, account.getMemberId()), MainActivity.this));
            // The toast is built before changeFolder runs, so getCurrentFolderType still names the
            // removed folder and not the inbox.
            showToast(getString(R.string.toast_folder_deleted, "" + getCurrentFolderType()), Toast.LENGTH_LONG);
            changeFolder(event, true);

        }
    };
    /**
     * Handles the end of a sync. The spinner stops unless the sender set IS_HIDE_PROGRESS to
     * false. Without IS_DATA_CHANGED set to false, the list is reloaded, or re-filtered when a
     * filter is active, the last-update time is recorded, older messages may load, and account
     * access is checked. A missing intent counts as "hide progress and data changed".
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
                // When nothing changed, the spinner is handled but the list and timestamps stay as
                // they are.
                if (!isDataChanged) {
                    return;
                }
            }

            // Before any folder is chosen there is nothing to reload.
            if (mMainScreenPresenter.getCurrentFolderId().isEmpty()) {
                return;
            }

            if (intent != null && intent.hasExtra("KEY_ERROR")) {
                String errorMsg = intent.getStringExtra("KEY_ERROR");
                showToast(errorMsg,Toast.LENGTH_LONG);
            }

            // Without a filter, the presenter reloads from the sync result. With a filter that the
            // presenter reports as updated, an empty list runs the filter again, and a filled list
            // only has its subtitle count updated.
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

            // In search-by-email mode older messages are not fetched automatically. Elsewhere, the
            // timer still runs only if m_bIsStartTimerDeferredLoadOldMessages is set.
            if (!mMainScreenPresenter.isInSearchAllMode()) {
                startTimerDeferredLoadOldMessages();
            }


            handleAccountAccess();
        }

    };
    /**
     * Each broadcast enqueues a ContentDownloadWorker as unique work under its TAG with REPLACE,
     * so a new broadcast replaces a pending download request instead of queuing a second one.
     */
    private final BroadcastReceiver m_ContentDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ContentDownloadReceiver", "onReceive Finish");

            OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(ContentDownloadWorker.class).addTag(ContentDownloadWorker.TAG).build();
            WorkManager.getInstance().beginUniqueWork(ContentDownloadWorker.TAG, ExistingWorkPolicy.REPLACE, downloadRequest).enqueue();

        }
    };
    /**
     * Sending only changes the Outbox view, so other folders ignore this broadcast.
     */
    private final BroadcastReceiver m_SendMessageServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("m_SendMessageServiceReceiver", "onReceive SENT_INSERT");

            if (intent != null) {
                if ("Outbox".equalsIgnoreCase(getCurrentFolderType())) {
                    mMainScreenPresenter.updateTitleAndCount();
                    mMainScreenPresenter.reloadItems();
                }
            }
        }
    };
    /**
     * Applies changed list settings (avatar size, snippet line count and swipe actions) and
     * redraws every row.
     */
    private final BroadcastReceiver m_UpdateRecyclerViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SendMessagesService", "onReceive UpdateRecyclerView");
            mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(context));
            mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(context));
            mAdapter.notifyDataSetChanged();
            mSwipeActionController.updateActionSwipeManager();
        }
    };
    /**
     * Updates from the detail screen. Type 1 means a message left the list: it is dropped from the
     * checked set, and selection mode ends when nothing stays checked, and its row is removed.
     * Type 2 reloads the list. Any other type, including the -1 default, is ignored.
     */
    private final BroadcastReceiver m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String strMessageId = intent.getStringExtra("EXTRA_KEY_BROADCAST_MESSAGE_ID");
                int nType = intent.getIntExtra("EXTRA_KEY_BROADCAST_TYPE", -1);

                Log.d("UpdateRecyclerViewAfter", "UpdateRecyclerViewAfter -> strMessageId -> " + strMessageId);
                Log.d("UpdateRecyclerViewAfter", "UpdateRecyclerViewAfter -> nType -> " + nType);

                if (nType == 1) {
                    // A Message holding only the id is enough here, because it is used only to
                    // look the id up among checked items and adapter positions.
                    Message messageToRemove = new Message();
                    messageToRemove.setMessageId(strMessageId);
                    if (mAdapter.isItemChecked(messageToRemove.getMessageId())) {
                        mAdapter.removeFromCheckedItems(messageToRemove.getMessageId());

                        int nCountOfSelectedItems = mAdapter.getCheckedItemMap().size();
                        // For example, with 3 checked and one removed, the counter shows 2.
                        // Removing the last checked message leaves selection mode and brings the
                        // smart buttons back.
                        if (nCountOfSelectedItems > 0) {
                            m_ActionBar.setCounter(nCountOfSelectedItems);
                        } else {
                            setSelectionMode(false, true);
                            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    int nMessagePosition = mAdapter.getPosition(messageToRemove);
                    // A position of -1 means the message is not on screen, so there is no row to
                    // remove.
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
        // Routes clicks by the id of the child view tapped: the avatar, the sender menu icon, or
        // the main part of the row. The listener is removed first so repeated taps are ignored
        // while one is handled. The avatar and sender branches put it back at the end. The
        // main-part branch leaves it off until resultFromComposer or resultFromMessagePreview
        // restores it after the opened screen returns.
        @Override
        public void onAllItemClick(View view, int position) {
            Log.d("outbox", "onALlItemClick");
            mAdapter.setOnAllItemClickListener(null);
            final Account account = new AccountEngine().getCurrentAccount();
            Activity activity = MainActivity.this;

            // A pending undoable action is carried out before a new one starts, so two cancelable
            // operations never overlap.
            if (isUndoShowing()) {
                mMainScreenPresenter.immediatelyPerformCancelableAction();
                hideUndoView();
            }
            Log.d("outbox", "onALlItemClick before switch");

            int viewId = view.getId();
            if (viewId == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
                // When the action bar is not in selection mode, the folder's normal colors (red
                // for Junk Mail) and the smart buttons come back and the toolbar may hide again.
                // Otherwise the gray selection colors are applied and the toolbar is pinned.
                if (!m_ActionBar.isInSelectionMode()) {
                    mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                    setToolBarHideable(true);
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
                    changeColorOfActionBarAndStatusBar(isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color
                            , isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color);
                    mLinearLayoutSmartBtnContainer.setVisibility(View.GONE);
                    setToolBarHideable(false);
                }
                setToolBarExpanded(true);
                // In all-accounts mode, Move To is allowed only while every checked message
                // belongs to one member id. For ids 5, 5, 7 the button is enabled, stays enabled,
                // then is disabled when 7 differs, and the loop stops. With nothing checked the
                // button state is left unchanged.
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
                final Intent openMessageIntent = new Intent();
                mAdapter.setCurrentClickedViewPosition(position);
                Message messageItem = mAdapter.getItem(position);
                final String strMsgIdToPut = messageItem.getMessageId();
                final String szFolderType = getCurrentFolderType();
                // Drafts open in the composer under request code 400. Every other folder opens the
                // detail pager under 300 with the id list and position, so the pager can page
                // through the same list.
                if (szFolderType != null && szFolderType.equalsIgnoreCase("Drafts")) {
                    openMessageIntent.putExtra("EXTRA_KEY_MESSAGE_ID", strMsgIdToPut);
                    if (mMainScreenPresenter.isInAnyFilterMode()) {
                        openMessageIntent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
                    }
                    openMessageIntent.setClass(activity, ComposerActivity.class);
                    openMessageIntent.setAction("EXTRA_ACTION_TYPE_OPEN_DRAFTS");
                    try {
                        startActivityForResult(openMessageIntent, 400);
                    } catch (Exception ex) {

                    }
                } else {
                    try {
                        // The id list and position are kept so the up and back buttons can later
                        // reopen the pager at the same place.
                        mCommonMessageList = StringHelper.stringArrayListToJsonArray(mAdapter.getMessagesId());
                        mPositionMessageDetailsIntent = position;
                        mTimeStampOpenMessages = Utils.getCurrentTimeStamp();

                        Log.d("LogUpdateAfter", "mTimeStampOpenMessages -> " + mTimeStampOpenMessages);

                        openMessageIntent.putExtra("EXTRA_KEY_MESSAGE_POSITION", position);
                        openMessageIntent.putExtra("EXTRA_KEY_MESSAGES_ID", mCommonMessageList);
                        if (mMainScreenPresenter.isInAnyFilterMode()) {
                            openMessageIntent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
                        }
                        openMessageIntent.setClass(activity, HeaderMessageDetailPagerActivity.class);
                        startActivityForResult(openMessageIntent, 300);
                    } catch (Exception ex) {
                        Log.d("LogUpdateAfter", ex.getMessage());
                    }
                }
            }
        }
    };
    private final View.OnClickListener m_OnNavigationButtonClickListener = view -> onNavigationButtonClick(view);
    /**
     * Order of precedence: a pending return to the detail screen wins, then a pending undo is
     * carried out. After that the tap either leaves selection mode or, outside it, leaves
     * search-by-email mode and re-enables pull-to-refresh.
     */
    private final View.OnClickListener m_OnUpButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (mIsFromMessageDetailsIntent) {
                reopenMessageDetailsFragment();
                return;
            }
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
                m_SwipeRefreshLayout.setEnabled(true);
            }
        }
    };
    /**
     * After an account is deleted, the counters are refreshed for whatever account is current now.
     */
    private final BroadcastReceiver mDeleteAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Account account = AppUtils.currentAccount();
            updateCounters(account);
        }
    };
    /**
     * Holds the activity only through a WeakReference inside the receiver. It is registered at the
     * end of onCreate and unregistered in onDestroy, not in onStart and onStop like the other
     * receivers.
     */
    protected BroadcastReceiver m_LoginIsNotAllowedForFreeAccount = new LoginNotAllowedForFreeAccountReceiver(this);

    /**
     * The presenter is created first because the helpers called later (initActivity, the
     * no-argument onCreate, the loaders) all use it. A member id in the intent becomes the active
     * user and is removed from the intent so it is applied only once. Without a current account,
     * the splash screen is opened and this activity finishes before any view is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackgroundOperation.startCheckForUpdate();
        AccountEngine accountEngine = new AccountEngine();
        MainScreenModel mainScreenModel = new MainScreenModel();
        mMainScreenPresenter = new MainScreenPresenter(this, mainScreenModel);
        mCanNotSyncBecauseOfLowStorageBroadcast = new CanNotSyncBroadcast(this);
        mSwipeActionController = new SwipeActionController();

        Intent intent = getIntent();
        Log.d("currentData.getAction", "currentData.getAction 2" + intent.getBooleanExtra("EXTRA_FILTER_STAR", false));
        if (intent.hasExtra("EXTRA_KEY_MEMBER_ID")) {
            mMemberIdFromIntent = intent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1L);
            intent.removeExtra("EXTRA_KEY_MEMBER_ID");
            accountEngine.setActiveUser(mMemberIdFromIntent);
        }

        Account currentAccount = accountEngine.getCurrentAccount();
        if (currentAccount == null) {
            startActivityAndClearTask(SplashScreenActivity.class);
            finish();
            return;
        }

        new MailboxEngine(this).getInboxFolderByMemberId(this, currentAccount.getMemberId());

        // In all-accounts mode without an oldest account, every account gets enabled again
        if (currentAccount.isAllAccountMode() && accountEngine.getOldestAccount() == null) {
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
            for (Account account : accountEngine.getAllAccounts()) {
                accountDBWrapper.enableAccount(account.getMemberId());
            }
        }

        // These background jobs start only after a current account is known.
        BackgroundOperation.registerDeviceOnServer(currentAccount.getMemberId());
        BackgroundOperation.startSaveNonSendDraft();
        CheckSnoozeMessageService.checkSnooze();
        UnSnoozeMessageAfterWeekService.UnSnoozeIfNeed();

        // Both contact permissions are requested together with request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            // The answer to request code 0 runs the no-argument onCreate again in
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
        }

        mTimeStampLastUpdate = Utils.getCurrentTimeStamp();
        // The layout must be set before initResyncButton and initActivity look up their views.
        setContentView(R.layout.activity_main);
        initResyncButton();
        // The screen starts unfiltered, with FILTER_ALL.
        filterInfo = new QuickViewFilterInfo();
        filterInfo.setFilterType(MenuItem.MenuItemType.FILTER_ALL);
        initActivity();
        // The no-argument onCreate runs after initActivity, because restoring state needs the
        // adapter, action bar and undo view that initActivity creates.
        onCreate();

        BaseBundle extras = getIntent().getExtras();
        // A chat notification opens the chat SDK's messaging screen on top of the list, with agent
        // availability turned off.
        if (extras != null && extras.containsKey("ZENDESK_NOTIFICATION_MESSAGE_ID")) {
            ChatConfiguration chatConfiguration = ChatConfiguration.builder().withAgentAvailabilityEnabled(false).build();
            MessagingActivity.builder().withEngines(ChatEngine.engine()).show(this, chatConfiguration);
        }

        registerTokenInvalidationReceiver();

        if (Build.VERSION.SDK_INT >= 33) {
            // 2 = Context.RECEIVER_EXPORTED
            registerReceiver(m_LoginIsNotAllowedForFreeAccount,
                    new IntentFilter(BasicsNetworkWrapper.LOGIN_IS_NOT_ALLOWED_ACTION), 2);
            // On API 33 and later the receiver is already registered with an explicit export flag,
            // so the older call below is skipped.
            return;
        }
        registerReceiver(m_LoginIsNotAllowedForFreeAccount,
                new IntentFilter(BasicsNetworkWrapper.LOGIN_IS_NOT_ALLOWED_ACTION));
    }

    /**
     * Restores or starts the list. When internal storage is running out, only the low-storage
     * alert is shown and nothing else is set up: no swipe delay controller, no loader and no
     * folder. With a retained DataStructSave the previous folder, filter, list and undo view are
     * taken over. Otherwise a new undo delegate and regular loader are made and the drawer picks
     * the start folder.
     */
    public void onCreate()
    {
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            return;
        }

        // This is non-null only when the activity is being recreated after a configuration change
        // that returned a DataStructSave.
        DataStructSave savedData = (DataStructSave) (getLastCustomNonConfigurationInstance());

        mSwipeDelayController = new SwipeDelayController();

        if (savedData != null)
        {
            mMainScreenPresenter.setCurrentFolderId(savedData.mCurrentFolderIds);
            setCurrentFolderType(savedData.mCurrentFolderType);
            // The retained filter is applied again, which needs it to be non-null in the saved
            // data.
            savedData.mQuickViewFilterInfo.setupFilter(this);
            mMainScreenPresenter.initListAfterRecreateScreen(savedData);

            mShowUndoDelegate = savedData.showUndoDelegate;

            if (mShowUndoDelegate != null) {
                // The retained delegate still points at the old activity's views, so it is moved
                // to the new undo view and container.
                mShowUndoDelegate.setNewContainer(mUndoView, mContainer);
            }

            if (mContainer != null) {
                // Posted so the runnable runs after the container's first layout pass. Its code 4
                // selects the deferred action.
                mContainer.post(new MainActivityRunnable(this, 4));
            }

            mIsSenderDialogShowing = savedData.isSenderDialogWasShown;
            mPositionOfClickedSender = savedData.positionOfClickedSender;
        } else {
            initShowUndoDelegat();
            mMainScreenPresenter.initRegularLoader();
            configureNavigationDrawerLists();
        }
        // Outbox and Snooze get the reduced action bar mode.
        if (getCurrentFolderType() != null && (getCurrentFolderType().equals("Outbox")  || getCurrentFolderType().equals("Snooze"))) {
            m_ActionBar.prepareOutboxMode(Boolean.FALSE, View.GONE);
        }
    }


    /**
     * Opens the date and time picker for the messages already stored as waiting. The checked rows
     * leave the list right away unless the Snooze folder is shown, where snoozed messages stay
     * visible, and selection mode ends.
     */
    @Override
    public void onSnoozeClick() {
        showDateDialog();
        if (!mMainScreenPresenter.checkSnooze()) {
            mAdapter.removeCheckedItems();
        }
        m_ActionBar.setSelectionMode(false);
        mAdapter.cleanCheckedList();
        if (mSnoozeDialog!=null) {
            mSnoozeDialog.dismiss();
        }
    }


    /**
     * Snoozes a single swiped row. -1 means no row and is ignored. The row's message is stored as
     * waiting before the dialog opens. Cancelling the dialog reloads the list, which brings back a
     * row that was removed optimistically below, outside the Snooze folder.
     */
    public void onScheduleMessageToSnooze(int position) {
        if (position == -1) {
            return;
        }
        mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getItem(position));
        Log.d("setMessagesWhichWaitForOperation", "setMessagesWhichWait " + mAdapter.getItem(position).getSubject());
        mSnoozeDialog = new SnoozeDialog.DialogBuilder().build(MainActivity.this, MainActivity.this, mMainScreenPresenter.checkSnooze());
        mSnoozeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mMainScreenPresenter.reloadItems();
            }
        });
        mSnoozeDialog.show();
        if (!mMainScreenPresenter.checkSnooze()) {
            mAdapter.removeItem(position, 0);
        }
    }

    /**
     * Used when the snooze time comes from the dialog. The undo and service call are delayed
     * through showSnooze.
     */
    public void onScheduleMessageToSnooze(long timeInMillisecond) {
        showSnooze(timeInMillisecond);
    }

    /**
     * Same flow as the no-argument onSnoozeClick, but with a time already picked, so no date
     * dialog opens.
     */
    @Override
    public void onSnoozeClick(long timeInMillisecond) {
        onScheduleMessageToSnooze(timeInMillisecond);
        if (!mMainScreenPresenter.checkSnooze()) {
            mAdapter.removeCheckedItems();
        }
        m_ActionBar.setSelectionMode(false);
        mAdapter.cleanCheckedList();
        if (mSnoozeDialog!=null) {
            mSnoozeDialog.dismiss();
        }
    }

    /**
     * Drops the pending "no more messages" toast and reloads from offset 0, cancelling any load in
     * progress first so two loads do not mix.
     */
    public void updateList() {
        m_strNoMoreMessage = "";

        mMainScreenPresenter.cancelLoadingMessages();
        mMainScreenPresenter.loadMessages(0);
    }

    public void updateTitle(Account account) {
        updateTitle(account, true);
    }

    /**
     * Nothing is shown until there is an account, a folder name and a folder id. The title and
     * count are worked out on a new thread by a ReportingRunnable, which gets the activity only
     * through a WeakReference so a slow lookup does not keep a closed screen alive.
     */
    public void updateTitle(Account account, boolean isNeedHideLoading) {
        if (account == null || TextUtils.isEmpty(getCurrentFolderType()) || mMainScreenPresenter.getCurrentFolderId().isEmpty())
        {
            return;
        }

        WeakReference weakMainScreen = new WeakReference<>(this);
        new Thread(new ReportingRunnable(this, account, isNeedHideLoading, weakMainScreen)).start();
    }

    /**
     * Applies a presenter result. An empty result expands the app bar even when the adapter is
     * already gone. The adapter then gets the new messages and the diff result, the progress row
     * is removed, a pending sender menu is reopened, and the empty view, title and counts are
     * refreshed.
     */
    @Override
    public void updateList(MessagesProcessModel messagesProcessModel) {
        List<Message> updatedMessages = messagesProcessModel.getMessages();
        if (updatedMessages.size() == 0) {
            m_AppBarLayout.setExpanded(true);
        }
        if (mAdapter == null) return;

        showFilterTitle(messagesProcessModel.getMessages());

        mAdapter.setIsProgressItemShowing(false);
        mAdapter.removeProgressItem();
        mAdapter.setMessages(updatedMessages);
        if (mIsSenderDialogShowing) {
            mIsSenderDialogShowing = false;
            onClickSenderMenu(mPositionOfClickedSender);
        }
        // Read before the diff is dispatched, because rows inserted at the top would shift the
        // first visible position. When the user was at the top, the list is pinned to position 0
        // so new mail shows.
        boolean lastItemIsFullVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        messagesProcessModel.getDiffResult().dispatchUpdatesTo(mAdapter);

        if(lastItemIsFullVisible) {
            mRecyclerView.scrollToPosition(0);
        }

        // An empty result hides the list and shows the "no messages" text instead.
        showNoMoreMessagesIfNeeded(updatedMessages.size());

        mMainScreenPresenter.updateTitleAndCount();
        mAdapter.notifyDataSetChanged();
    }


    // endregion

    // region private methods

    private void changeColorOfActionBarAndStatusBarAndSwipeToReferesh(int actionBarColor, int statusBarColor) {
        changeColorOfActionBarAndStatusBar(actionBarColor, statusBarColor);
        m_SwipeRefreshLayout.setColorSchemeResources(actionBarColor);
    }


    /**
     * When the list is empty, the "no messages" text is shown only if no deferred load of older
     * messages is pending. With rows present it is always hidden.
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
     * Skipped for a closing activity. Otherwise the Play Core update info is fetched
     * asynchronously: success goes to showUpdateDialog and failure is only logged.
     */
    private void checkForUpdate()
    {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        AppUpdateManagerFactory.create(this).getAppUpdateInfo()
                .addOnSuccessListener(this::showUpdateDialog)
                .addOnFailureListener(MainActivity::logUpdateError);
    }

    private void showUpdateDialog(AppUpdateInfo info) {
        // Only UPDATE_AVAILABLE shows the dialog. Other states, such as an update already in
        // progress, show nothing.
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

    /**
     * The store is opened before the dialog is dismissed.
     */
    private void onUpdateDialogConfirmed(DialogInterface dialog, int which) {
        openPlayMarket();
        dialog.dismiss();
    }

    private static void onUpdateDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Chooses the start folder when there is no retained state. Without an account it goes to the
     * splash screen, and a first start goes through firstTimeStart. Otherwise folders are fetched
     * for any account that has no inbox yet, the inbox is selected (across all accounts in
     * all-accounts mode), and a push extra is handled, or old notifications are cleared.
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
                    // An account without a stored inbox has never loaded its folders, so a
                    // GetFoldersAsyncTask is started for it. Its result comes back through
                    // updateFolders.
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


                if (account.isAllAccountMode()) {
                    // All-accounts mode shows the inbox of every account together, keyed by folder
                    // name rather than a single id.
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
                    // For a single account, the first-start flag is cleared and the folder comes
                    // from EXTRA_KEY_FOLDER_ID when present, otherwise the account's inbox. The
                    // extra is removed so it is applied only once.
                    accountEngine.setIsFirstTime(account.getMemberId(), false);

                    String currentFolderIdAndDefaultFolderId = "";
                    if (currentData.hasExtra("EXTRA_KEY_FOLDER_ID")) {
                        currentFolderIdAndDefaultFolderId = currentData.getStringExtra("EXTRA_KEY_FOLDER_ID");
                        currentData.removeExtra("EXTRA_KEY_FOLDER_ID");
                    }

                    Folder currentFolder = (currentFolderIdAndDefaultFolderId.isEmpty() ? mailboxEng.getInboxFolderByMemberId(
                            this, currntMemberId) : mailboxEng.getFolderById(currentFolderIdAndDefaultFolderId));

                    // If neither the given folder nor the inbox exists yet, nothing is selected
                    // and no load starts here.
                    if (currentFolder != null) {
                        updateNavigationDrawerAccoringToFolder(currentFolder.getFolderId(),
                                account);

                        mMainScreenPresenter.setCurrentFolderId(
                                currentFolder.getFolderId());
                        setCurrentFolderType(currentFolder.getFolderName());
                        if (mAdapter != null) {
                            mAdapter.setFoldersId(mMainScreenPresenter.getCurrentFolderId());
                            mAdapter.setFolderType(getCurrentFolderType());
                        }

                        Log.d("update_title", "update title -> 5");
                        updateTitle(account);
                        mMainScreenPresenter.loadMessages(0);
                    }
                }

                isGSMPush = true;
                Folder folder = mailboxEng.getInboxFolderByMemberId(this, currntMemberId);
                // A push is handled only once the current account's inbox exists. Otherwise
                // notifications are just cleared.
                if (currentData.hasExtra("EXTRA_KEY_MESSAGE_ID") && folder != null) {
                    handleGcmIntent(currentData);
                } else {
                    GcmService.clearNotification(this);
                }
            }
        }
    }

    /**
     * Unbinds before cancelling so a task finishing in the meantime cannot call back into this
     * activity. A null task is ignored.
     */
    private void destroyAsyncTask(BaseMainActivityAsyncTask task) {
        if (task != null) {
            task.unbind();
            Utils.cancelAsyncTask(task);
        }
    }


    /**
     * Handles a push that opened the app. The message id and type extras are removed first so
     * later reads of the same intent, in updateFolders or firstTimeStart, do not handle it twice.
     * TYPE_OPEN_MESSAGE opens the detail pager with a one-message id list, and the reply types
     * open the composer. Notifications are cleared afterwards in every case.
     */
    private void handleGcmIntent(Intent currentData) {
        String msgId = currentData.getStringExtra("EXTRA_KEY_MESSAGE_ID");
        String type = currentData.getStringExtra("EXTRA_KEY_TYPE");

        currentData.removeExtra("EXTRA_KEY_MESSAGE_ID");
        currentData.removeExtra("EXTRA_KEY_TYPE");

        switch (type) {
            case "TYPE_OPEN_MESSAGE":

                // The timestamp lets resultFromMessagePreview reload messages that changed while
                // the detail screen was open.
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

    /**
     * Junk Mail gets the red action bar and status bar. Every other folder gets the light color,
     * or its dark variant in dark mode, on both bars and on the refresh spinner.
     */
    private void initColorSchemaAccordingToAppFolder() {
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
     * Uses dismissAllowingStateLoss so it also works after the activity state has been saved.
     */
    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    /**
     * Asks before emptying a folder. Type 1 routes the positive button to alertEmptyPositiveButton
     * case 1, which empties folderName through the presenter.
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
        // A dialog started while finishing would have no window, so it is skipped.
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
     * sendType 1 gives a reply undo and 2 a forward undo, both tied to the message id. Any other
     * value gives a plain send undo.
     */
    private View.OnClickListener getUndoSendOperation(int sendType, String messageId) {
        if (sendType == 1)
            return new UndoSendReply(mMainScreenPresenter, messageId);
        if (sendType == 2)
            return new UndoSendForward(mMainScreenPresenter, messageId);
        return new UndoSend(this);
    }

    /**
     * Creates the delegate only once, so a delegate taken over from DataStructSave is kept.
     */
    private void initShowUndoDelegat() {
        if (mShowUndoDelegate == null)
            mShowUndoDelegate = new ShowUndoDelegate(mUndoView, mContainer, mLinearLayoutSmartBtnContainer, this);
    }

    // Shows cached messages of a folder synced before, otherwise reloads the folder from scratch.
    private void changeFolderInternal(MailboxEngine mailboxEngine) {
        MessageEngine messageEngine = new MessageEngine(this);
        // Only the first folder id matters here, because this path runs only for single-account
        // mode.
        boolean isFirstTimeInFolder = mailboxEngine.getIsFirstTimeInFolder(
                mMainScreenPresenter.getCurrentFolderId().get(0));

        // A last-update time other than -1 means the folder was synced before. Then the cached
        // rows are shown from offset 0 and a sync starts when online, or a no-connection toast is
        // shown. Otherwise the folder is marked as visited and loaded fresh through updateList,
        // with a toast first when offline.
        if (messageEngine.getLastUpdateTimeForFolderById(mMainScreenPresenter.getCurrentFolderId().get(0)) != -1L
                && !isFirstTimeInFolder) {
            mMainScreenPresenter.initRegularLoader();
            m_ActionBar.hideSubtitle();
            mMainScreenPresenter.loadMessages(0);
            if (BasicsNetworkWrapper.isInternetConnected()) {
                mMainScreenPresenter.syncList();
            } else {
                showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                        Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
            }
            return;
        }

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR,
                    Mail2WorldApplication.getAppContext()), Toast.LENGTH_LONG);
        }
        mMainScreenPresenter.initRegularLoader();
        m_ActionBar.hideSubtitle();
        mailboxEngine.setIsFirstTimeInFolder(mMainScreenPresenter.getCurrentFolderId().get(0), false);
        updateList();
    }


    /**
     * For 3 messages the label is "3" followed by the text prepareMoveToString builds with the
     * plural flag set. The UndoMoveTo listener carries the source folder so undo can move them
     * back.
     */
    private void showMoveUndoView(ArrayList messages, Folder folderTo, long operationId, Folder folderFrom) {
        mAdapter.notifyDataSetChanged();
        String undoLabel = messages.size() + FoldersUtils.prepareMoveToString(folderTo, messages.size() > 1);
        if (mShowUndoDelegate != null)
            mShowUndoDelegate.showUndoView(undoLabel, operationId, new UndoMoveTo(operationId, mMainScreenPresenter, folderFrom, messages, mShowUndoDelegate));
    }

    /**
     * Warns about blocked accounts at most once, guarded by a preference flag that is set false
     * after the first run. In all-accounts mode every enabled account is checked, otherwise only
     * the current one. A missing account leaves the flag set so the check runs again on the next
     * sync.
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

                // Non-short-circuit & and | evaluate all operands but give the same result here.
                // One warning is shown when receiving is off but sending is allowed and quota is
                // fine, or when both are allowed but quota is exceeded. When both are off and
                // quota is exceeded, the receiving popup is shown first and the sending popup
                // follows when it is dismissed. Other combinations show nothing.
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

            // The flag is stored even when no popup was shown, so the check runs only on the first
            // sync that finds an account.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_IS_FIRST_REGULAR_SYNC, false);
            editor.apply();
        }

    }

    /**
     * First start of an account. Any running folder task is cancelled and the list is emptied. If
     * the inbox is known it is selected and the spinner shown, otherwise the folder list is
     * fetched and updateFolders continues later. The initial sync service then starts, and a push
     * in the intent is handled only when the inbox exists.
     */
    private void firstTimeStart() {
        AccountEngine accountEng = new AccountEngine();
        Account currentAccount = accountEng.getCurrentAccount();
        // Unbound before cancel so the old task cannot report into the new state.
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

        accountEng.setIsFirstTime(currntMemberId, false);

        Folder folder = mailboxEng.getInboxFolderByMemberId(this, currntMemberId);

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
        if (folder != null && getIntent().hasExtra("EXTRA_KEY_MESSAGE_ID")) {
            handleGcmIntent(getIntent());
        }
    }

    private void toggleNavigationDrawer(View view) {
        if (isDrawerOpen())
            closeNavigationDrawer();
        else
            openNavigationDrawer();
    }

    public static void dismissWarningPopup(DialogInterface dialog, int which) {
        dismissDialog(dialog, which);
    }

    private void applyReadStatus(final boolean isReadMode) {
        applyReadStatusToCheckedItems(isReadMode);
    }

    private void handleSenderMenuItem(final ArrayList<MenuItem> menuItems, final String senderEmail,
            final CharSequence senderDisplayName, final ArrayList<String> phones,
            final Message clickedMessage, final AdapterView<?> parent,
            final View view, final int position, final long id) {
        // Reached from the sender menu dialog. position indexes menuItems, which was built by
        // getSenderMenu for this dialog.
        final MenuItem currentItem = menuItems.get(position);
        final MenuItem.MenuItemType menuItemType = currentItem.getMenuItemType();
        // cases are ordinals of MenuItem.MenuItemType
        switch (menuItemType.ordinal()) {

            // 36 copies the sender address to the clipboard as plain text.
            case 36:
                final ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText("simple text", senderEmail);
                clipboard.setPrimaryClip(clip);
                showToast(getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
                break;
            // 35 opens the composer addressed to the sender under request code 400. The extra
            // marks it as started from the sender menu.
            case 35:
                final Intent intent = new Intent(this, ComposerActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { senderEmail });
                intent.putExtra("EXTRA_REQUEST_CODE", 400);
                intent.putExtra(
                        "EXTRA_SENDER_MENU_SEND_MAIL_CODE",
                        true);

                startActivityForResult(intent, 400);
                break;
            // 41 blocks senders. In Sent Items the flag is false, so the message's To addresses
            // are blocked instead of its own From address.
            case 41:
                onBlockSenderAllAccounts(clickedMessage,
                        !getCurrentFolderType().equals("Sent Items"));
                break;
            // 38 calls the contact. With several numbers a list dialog lets the user pick one
            // through dialNumber, and with one number the dialer opens at once. Nothing happens
            // without numbers or telephony.
            case 38:
                if (phones != null && Utils.isTelephonyEnabled(this)) {
                    if (phones.size() > 1) {
                        showSenderMenuDialog(
                                (dialParent, dialView, dialPosition, dialId) ->
                                        dialNumber(phones, dialParent, dialView, dialPosition, dialId),
                                null, phones, null
                        );
                    }
                    else {
                        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phones.get(0)));
                        startActivity(callIntent);
                    }
                }
                break;
            // 37 opens the system contact editor with the address, and the name when it is not
            // empty, under request code 1200.
            case 37:
                final Intent contactsIntent = new Intent(Intent.ACTION_INSERT);
                contactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                if (!senderDisplayName.toString().isEmpty()) {
                    contactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, senderDisplayName.toString());
                }
                contactsIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, senderEmail);
                startActivityForResult(contactsIntent, 1200);
                break;
            // 39 searches by the sender's address. The toolbar is expanded and the list scrolled
            // to the top first, so the results start in view.
            case 39:
                setToolBarExpanded(true);
                setToolBarHideable(true);
                mRecyclerView.scrollToPosition(0);
                mMainScreenPresenter.initSearchByEmail(senderEmail);
                break;
            default:
                break;
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows the undo view again in the state the delegate last saved. Nothing happens without a
     * delegate.
     */
    private void showLastUndoState() {
        ShowUndoDelegate undoDelegate = mShowUndoDelegate;
        int containerWidth = mContainer.getWidth();
        if (undoDelegate != null) {
            undoDelegate.showLastSavedState();
        }
    }

    /**
     * Offers undo for messages already moved to Inbox and starts the not-spam operation under the
     * same timestamp. The undo listener and the service therefore refer to one operation id, which
     * lets undo cancel it. For 2 messages the label starts with "2" and uses the plural text.
     */
    private void notSpamAllAccountsFinish(final ArrayList<Message> messages,
            final long timeStamp) {
        final String text = messages.size() > 1 ?
                " " + Mail2WorldApplication.getAppContext().getString(
                        R.string.snackbar_moved_to_inbox_plural) :
                " " + Mail2WorldApplication.getAppContext().getString(
                        R.string.snackbar_moved_to_inbox);
        if (mShowUndoDelegate != null) {
            mShowUndoDelegate.showUndoView(
                    messages.size() + " " + text, timeStamp,
                    new UndoDeleteTo(
                            timeStamp, this.mMainScreenPresenter,
                            getCurrentFolderType(), messages,
                            this.mShowUndoDelegate
                    )
            );
        }
        final Intent intent = CancelableOperationsService
                .createNotSpamOperationIntent(timeStamp,
                        messages);
        Utils.getServiceForApi(intent);
    }

    private void handleOverflowMenuItem(final AdapterView<?> parent, final View view,
            final int position,
            final long id) {
        // Menu item types are mapped one-to-one onto action bar events, so the overflow menu
        // reuses the onAction paths. The popup is closed afterwards whichever item was chosen.
        MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
        final MenuItem.MenuItemType menuItemType = item.getMenuItemType();
        switch (menuItemType) {
            case MARK_AS_SPAM:
                onAction(CustomActionBar.ActionEventType.TO_SPAM);
                break;
            case NOT_SPAM:
                onAction(CustomActionBar.ActionEventType.NOT_SPAM);
                break;
            case SELECT_ALL:
                onAction(CustomActionBar.ActionEventType.SELECT_ALL);
                break;
            case SHARE:
                onAction(CustomActionBar.ActionEventType.SHARE_MSG);
                break;
            case SNOOZE_MSG:
                onAction(CustomActionBar.ActionEventType.SNOOZE_MSG);
                break;
            case UN_SNOOZE_MSG:
                onAction(CustomActionBar.ActionEventType.UN_SNOOZE_MSG);
                break;
            default:
                break;
        }

        dismissPopupWindow();
    }

    private void handleQuickViewFilter(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // An empty menu has nothing to pick.
        if (parent.getAdapter().getCount() == 0) {
            return;
        }
        currentMenuItem = (MenuItem) parent.getAdapter().getItem(position);
        MenuItem item = currentMenuItem;
        final MenuItem.MenuItemType menuItemType = item.getMenuItemType();
        // The field gets a new filter while the local variable of the same name holds the
        // presenter's current one. Inside the switch, this.filterInfo is the new filter.
        filterInfo = new QuickViewFilterInfo();
        QuickViewFilterInfo filterInfo =
                mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        MenuItem.MenuItemType infoType = filterInfo.getFilterType();
        // Picking the filter already active does nothing, except FILTER_ANYTIME, which always
        // reopens the date picker so a new range can be chosen.
        if (infoType != item.getMenuItemType()
                || infoType == MenuItem.MenuItemType.FILTER_ANYTIME) {
            switch (menuItemType) {

                // FILTER_ALL goes back to the regular loader and clears the subtitle. The
                // presenter's performFilter then runs on it.
                case FILTER_ALL:
                    this.filterInfo.setFilterType(item.getMenuItemType());
                    this.filterInfo.setupFilter(this);
                    mMainScreenPresenter.initRegularLoader();
                    m_ActionBar.hideSubtitle();
                    mMainScreenPresenter.performFilter();
                    break;
                // These filters set up the new filter and switch the presenter to its filter
                // loader. The subtitle is filled later by showFilterTitle once results arrive.
                case FILTER_WITH_ATTACHMENTS:
                case FILTER_TO_ME:
                case FILTER_MYSELF_INCLUDED:
                case FILTER_UNREAD:
                case FILTER_SNOOZE:
                case FILTER_STARRED:
                case FILTER_TODAY:
                case FILTER_YESTERDAY:
                case FILTER_LAST_WEEK:
                    this.filterInfo.setFilterType(item.getMenuItemType());
                    this.filterInfo.setupFilter(this);
                    mMainScreenPresenter.initToFilterLoader(this.filterInfo);
                    break;
                // FILTER_ANYTIME only opens the start-date picker. The filter itself is built
                // later in updateFromDate and updateToDate.
                case FILTER_ANYTIME:
                    MyDatePickerDialog dialog =
                            MyDatePickerDialog.newInstance(true, 0L);
                    dialog.show(getSupportFragmentManager(), "custom_dialog");
                    break;
                // Last month also shows the menu item's name as the subtitle right away.
                case FILTER_LAST_MONTH:
                    this.filterInfo.setFilterType(item.getMenuItemType());
                    this.filterInfo.setupFilter(this);
                    mMainScreenPresenter.initToFilterLoader(this.filterInfo);
                    m_ActionBar.showSubtitle();
                    m_ActionBar.setSubtitle(item.getDisplayName());
                    break;

                default:
                    break;
            }
        }

        dismissPopupWindow();

    }

    private void hideKeyboard() {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);
    }

    private void showSendingUndo(long timeStamp) {
        if (this.mShowUndoDelegate != null) {
            this.mShowUndoDelegate
                    .showUndoView(getString(R.string.dialog_sending), timeStamp, new UndoSend(this));
        }
    }

    private void reloadIfAlive(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            mMainScreenPresenter.reloadItems();
        }
    }

    /**
     * Runs on a worker thread, and its callers start it only when mTimeStampOpenMessages is
     * non-null. If any message changed after the screen was left, the list is reloaded on the UI
     * thread, provided the activity still exists. The timestamp is cleared either way.
     */
    private void reloadUpdatedMessages(WeakReference<? extends Activity> activityReference) {
        MessageEngine engine = new MessageEngine(this);
        ArrayList<Message> messages =
                engine.getMessagesUpdatingAfter(this.mTimeStampOpenMessages);
        if (messages != null && messages.size() > 0) {
            Activity activity = activityReference.get();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    reloadIfAlive(activity);
                });
            }
        }
        this.mTimeStampOpenMessages = null;
    }

    /**
     * Skips the undo view for an activity that is closing or destroyed.
     */
    private void showMoveUndo(Activity act, String strMove, int actionType, long nTimeStamp,
            Folder destFolder, ArrayList<Message> messages) {
        if (!act.isFinishing() && !act.isDestroyed()) {
            if (this.mShowUndoDelegate != null) {
                this.mShowUndoDelegate.showUndoView(strMove, nTimeStamp,
                        new UndoMoveTo(nTimeStamp, mMainScreenPresenter, destFolder,
                                messages, this.mShowUndoDelegate));
            }
        }
    }

    /**
     * Runs on a worker thread. The database lookup of the destination folder happens here, and
     * only the undo view is posted to the UI thread. Nothing is shown once the activity has been
     * collected.
     */
    private void showMoveUndoOnUi(MailboxEngine mbEngine, String destFolderId,
            WeakReference<? extends Activity> activityReference, String strMove, int actionType,
            long nTimeStamp, ArrayList<Message> messages) {
        Folder destFolder = mbEngine.getFolderById(destFolderId);
        Activity activity = activityReference.get();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                showMoveUndo(activity, strMove, actionType, nTimeStamp, destFolder, messages);
            });
        }
    }

    private void showSendUndoWithOperation(long timeStamp, int sendType, String sendedId) {
        // The undo is bound to the send type and the sent message id through getUndoSendOperation.
        mShowUndoDelegate.showUndoView(getString(R.string.dialog_sending), timeStamp,
                getUndoSendOperation(sendType, sendedId));
    }

    /**
     * The presenter works out which adapter positions hold ids deleted on the server. The adapter
     * may already be null when this delayed call runs.
     */
    private void getPositionOfRemoved(List<String> removedFROMServerMessageIds) {
        if (mAdapter != null) {
            mMainScreenPresenter.getPositionOfMessageToRemove(removedFROMServerMessageIds,
                    mAdapter.getAllItems());
        }
    }

    /**
     * The read or unread toggle follows the first checked message. Nothing changes when nothing is
     * checked.
     */
    private void updateReadMode() {
        if (!mAdapter.getCheckedMessages().isEmpty()) {
            boolean readMode = mAdapter.getCheckedMessages().get(0).getIsRead();
            m_ActionBar.setReadMode(readMode);
        }
    }

    /**
     * Same rule as updateReadMode. The two are reached from different runDeferred entry points.
     */
    private void updateReadModeOnUi() {
        if (!mAdapter.getCheckedMessages().isEmpty()) {
            boolean readMode = mAdapter.getCheckedMessages().get(0).getIsRead();
            m_ActionBar.setReadMode(readMode);
        }
    }

    private void showSendUndo(long timeStamp) {
        mShowUndoDelegate.showUndoView(getString(R.string.dialog_sending), timeStamp, new UndoSend(this));
    }

    /**
     * Runs on the UI thread after search returns. The list reloads if messages changed while
     * search was open. A detail flag and a search-by-email query in the result are applied, and
     * Drafts always reloads.
     */
    private void handleSearchResult(ArrayList<Message> updatedMessages, Intent data) {
        if (updatedMessages != null && updatedMessages.size() > 0) {
            mMainScreenPresenter.reloadItems();
        }
        this.mTimeStampOpenMessages = null;

        if (data != null) {
            if (data.hasExtra("IS_FROM_MESSAGE_DETAILS_FLAG")) {
                mIsFromMessageDetailsIntent =
                        data.getBooleanExtra("IS_FROM_MESSAGE_DETAILS_FLAG", false);
            }
            if (data.hasExtra("EXTRA_KEY_SEARCH_ALL")) {
                String queryString = data.getStringExtra("EXTRA_KEY_SEARCH_ALL");
                mAdapter.cleanContent();
                mMainScreenPresenter.initSearchByEmail(queryString);
            }
        }

        if ("Drafts".equals(mMainScreenPresenter.getCurrentFolderName())) {
            mMainScreenPresenter.reloadItems();
        }

    }

    /**
     * Runs on a worker thread. A null timestamp means nothing was opened, so null is passed and no
     * reload happens. The database query runs here, and the handling is posted to the UI thread
     * only while the activity is alive.
     */
    private void loadMessagesForSearchResult(WeakReference<? extends Activity> activityReference,
            final Intent data) {
        final ArrayList<Message> messages = mTimeStampOpenMessages != null
                ? new MessageEngine(this).getMessagesUpdatingAfter(mTimeStampOpenMessages)
                : null;
        Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> handleSearchResult(messages, data));
        }
    }

    /**
     * position indexes allNumbers, the list shown in the number picker dialog.
     */
    private void dialNumber(ArrayList<String> allNumbers, AdapterView<?> parent, final View view,
            final int position,
            final long id) {
        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + allNumbers.get(position)));
        startActivity(callIntent);
    }

    /**
     * A pending undo means the list holds local changes that a sync could overwrite, so the sync
     * is skipped.
     */
    private void syncListIfNoUndo() {
        if (!isUndoShowing()) {
            mMainScreenPresenter.syncList();
        }
    }

    /**
     * Lets a later updateList know not to reopen the sender menu.
     */
    private void onSenderDialogDismiss(final DialogInterface dialog) {
        mIsSenderDialogShowing = false;
    }

    /**
     * Shows the snooze undo and starts the cancelable snooze under the same timestamp, so undo can
     * cancel that operation id.
     */
    private void showSnoozeUndo(ArrayList<Message> messageIdList, long timeStamp, long snoozeTime) {
        mShowUndoDelegate.showUndoView(messageIdList.size() + " " + getString(R.string.snoozed_txt),
                timeStamp, new UndoDeleteTo(timeStamp, mMainScreenPresenter, getCurrentFolderType(),
                        messageIdList, mShowUndoDelegate));
        Intent serviceIntent = CancelableOperationsService
                .createCancelableSnoozeOperationIntent(timeStamp,
                        snoozeTime, messageIdList);
        Utils.getServiceForApi(serviceIntent);
    }

    /**
     * The unsnooze variant: same undo label pattern, but a service intent without a snooze time.
     */
    private void showUnSnoozeUndo(ArrayList<Message> messageIdList, long timeStamp) {
        mShowUndoDelegate.showUndoView(messageIdList.size() + " " + getString(R.string.unsnooze),
                timeStamp, new UndoDeleteTo(timeStamp, mMainScreenPresenter, getCurrentFolderType(),
                        messageIdList, mShowUndoDelegate));
        Intent serviceIntent = CancelableOperationsService
                .createCancelableUnSnoozeOperationIntent(timeStamp, messageIdList);
        Utils.getServiceForApi(serviceIntent);
    }

    /**
     * Only the positive button finishes the activity. Other buttons just close the dialog.
     */
    private void finishOnPositive(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Runs on the UI thread for a live activity. Outbox shows the total message count, Drafts
     * shows the title alone, and other folders show the new-message count. Counts above zero are
     * appended by setTitleAndCountOfMessage, so 0 shows the bare title. Any exception is swallowed
     * so a late title update cannot crash the screen.
     */
    private void updateTitleOnUi(Activity activity, Folder currentFolder,
            SpannableStringBuilder title, long mailboxNewMessageCount) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
                if (currentFolder != null) {
                    long messagesCount = currentFolder.getMessageCount();
                    long newMessageCount = currentFolder.getNewMessageCount();

                    if (currentFolder.getFolderName().equals("Outbox")) {
                        setTitleAndCountOfMessage(title, messagesCount);
                    }
                    else if (currentFolder.getFolderName()
                            .equals("Drafts")) {
                        if (m_ActionBar != null) {
                            m_ActionBar.setTitle(title);
                        }
                    }
                    else {
                        setTitleAndCountOfMessage(title, newMessageCount);
                    }
                }
                else {
                    if (m_ActionBar != null) {
                        m_ActionBar.setTitle(title);
                    }
                }
                if (m_ActionBar != null) {
                    // The side menu counter gets the mailbox count from getNewMessagesCountInMailbox.
                    m_ActionBar.setSideMenuButtonCounter(mailboxNewMessageCount);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the folder title off the UI thread. All-accounts mode looks up the united folder by
     * name. Otherwise Deleted Items and Junk Mail are looked up by member id, and other folders by
     * the first current id, which is then written back to the presenter. The title and count reach
     * the screen only when allAccountMode is true.
     */
    private void updateTitleAsync(Account account, boolean allAccountMode,
            WeakReference<Activity> activityReference) {
        final MailboxEngine mbEngine = new MailboxEngine(this);
        Folder currentFolder = null;
        if (account.isAllAccountMode()) {
            currentFolder =
                    mbEngine.getUnitedFolderByName(getCurrentFolderType());
        }
        else {
            final long mailboxId;
            switch (getCurrentFolderType()) {
            case "Deleted Items":
                mailboxId = account.getMemberId();
                currentFolder = mbEngine.getDeletedFolderByMemberId(this, mailboxId);
                break;
            case "Junk Mail":
                mailboxId = account.getMemberId();
                currentFolder = mbEngine.getSpamFolderByMemberId(this, mailboxId);
                break;
            default:
                List<String> currentFolderId = mMainScreenPresenter.getCurrentFolderId();
                if (!currentFolderId.isEmpty()) {
                    try {
                        currentFolder = mbEngine.getFolderById(currentFolderId.get(0));
                    } catch (Exception ignored) {
                    }
                }
                break;
            }


            if (currentFolder != null) {
                mMainScreenPresenter.setCurrentFolderId(currentFolder.getFolderId());
            }
        }
        SpannableStringBuilder title = new SpannableStringBuilder();
        String folderDisplayName = "";
        if (currentFolder != null) {
            folderDisplayName = MailboxEngine.getDisplayNameForFolder(currentFolder, this);
        }
        // In all-accounts mode, German Outbox gets its own prefix, most languages get the "all"
        // prefix, and Turkish gets "all" as a suffix further on. For an English inbox the title
        // becomes the "all" string, " - ", then the all-accounts inbox name.
        if (account.isAllAccountMode()) {
            if (M2WUserSettingsWrapper.getAppLanguage(this) == UserAppSettings.AppLanguage.GERMAN
                    && getCurrentFolderType().equals("Outbox")) {
                String outboxAllAccounts =
                        getString(R.string.side_menu_all_account_item_outbox);
                title.append(outboxAllAccounts).append(" - ");
            }
            else if (M2WUserSettingsWrapper.getAppLanguage(this) != UserAppSettings.AppLanguage.TURKISH) {
                title.append(getString(R.string.all)).append(" - ");
            }

            if (getCurrentFolderType().equals("Deleted Items")) {
                folderDisplayName = getString(R.string.folder_trash_all_accounts);
            }
            if (getCurrentFolderType().equals("Sent Items")) {
                folderDisplayName = getString(R.string.folder_sent_all_account);
            }
            if (getCurrentFolderType().equals("Inbox")) {
                folderDisplayName = getString(R.string.folder_inbox_all_account);
            }
            // Korean and Turkish also have their own all-accounts names for Drafts and Junk Mail.
            if ((M2WUserSettingsWrapper
                    .getAppLanguage(this) == UserAppSettings.AppLanguage.KOREAN)
                    || M2WUserSettingsWrapper
                    .getAppLanguage(this)
                    == UserAppSettings.AppLanguage.TURKISH) {

                if (getCurrentFolderType().equals("Drafts")) {
                    folderDisplayName = getString(R.string.folder_drafts_all_account);
                }
                if (getCurrentFolderType().equals("Junk Mail")) {
                    folderDisplayName = getString(R.string.folder_spam_all_account);
                }
            }
        }

        title.append(folderDisplayName);

        if (M2WUserSettingsWrapper
                .getAppLanguage(this) == UserAppSettings.AppLanguage.TURKISH
                && account.isAllAccountMode()) {
            title.append(" - ").append(getString(R.string.all));
        }

        if (allAccountMode) {

            long mailboxNewMessageCount = mbEngine
                    .getNewMessagesCountInMailbox(this, account);
            Activity activity = activityReference.get();
            if (activity != null) {
                final Folder titleFolder = currentFolder;
                activity.runOnUiThread(() -> updateTitleOnUi(activity, titleFolder,
                        title, mailboxNewMessageCount));
            }
        }
    }

    /**
     * Cancels any running load first so the reload from offset 0 starts clean.
     */
    private void loadData() {
        mMainScreenPresenter.cancelLoadingMessages();
        mMainScreenPresenter.loadMessages(0);
    }

    /**
     * Shows the overflow menu only in selection mode, after carrying out a pending undo. The item
     * set depends on the folder. MARK_AS_SPAM is dropped in Sent Items and Drafts, and SHARE is
     * kept only when exactly one message is checked.
     */
    private void onOverflowMenuAction() {
        if (isUndoShowing()) {
            mMainScreenPresenter.immediatelyPerformCancelableAction();
            hideUndoView();
        }

        if (m_ActionBar.isInSelectionMode()) {
            ArrayList<MenuItem> menuData;
            if (getCurrentFolderType().equalsIgnoreCase("Junk Mail")) {
                menuData = getMenuMainSpamFolder();
            } else if (getCurrentFolderType().equalsIgnoreCase("Outbox")) {
                menuData = getMenuMainOutboxFolder();
            } else if(getCurrentFolderType().equalsIgnoreCase("Snooze")) {
                menuData = getMenuMainSnoozeFolder();
            } else {
                menuData = getMenuMainNotSpamFolder(m_ActionBar.getSearchAllMode());
            }

            if (getCurrentFolderType().equalsIgnoreCase("Sent Items") || getCurrentFolderType().equalsIgnoreCase("Drafts")) {
                for (int i = 0; i < menuData.size(); i++) {
                    if (menuData.get(i).getMenuItemType() == MenuItem.MenuItemType.MARK_AS_SPAM) {
                        menuData.remove(i);
                        break;
                    }
                }
            }
            if (mAdapter.getCheckedItemMap().size() != 1) {
                for (int i = 0; i < menuData.size(); i++) {
                    if (menuData.get(i).getMenuItemType() == MenuItem.MenuItemType.SHARE) {
                        menuData.remove(i);
                        break;
                    }
                }
            }

            // The menu is anchored at the action bar's top right, inset by the common padding.
            // With a 1080 px bar, 168 px height and 16 px padding, x is 1064 and y is -152.
            final Resources resources = getResources();
            int xOffset = resources.getDimensionPixelOffset(R.dimen.action_menu_common_padding);
            int x = m_ActionBar.getWidth() - xOffset;
            int y = -m_ActionBar.getHeight() + xOffset;

            ViewGroup anchor = m_ActionBar;
            ActionMenuListener listener = new ActionMenuListener(this, 0);
            showActionBarMenu(anchor, x, y, menuData, listener);

        }

    }

    /**
     * Shows the quick-view filter menu for the current folder, anchored under the navigation
     * button. x is that button's left padding plus half its width, so 16 px padding and a 48 px
     * button give 40.
     */
    private void onQuickViewFilter() {
        AccountEngine accDataEngine = new AccountEngine();
        String folderId = mMainScreenPresenter.getCurrentFolderId().get(0);
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder folder = mailboxEngine.getFolderById(folderId);
        ArrayList<MenuItem> menu = getMenuMainFilters(folder);

        View navigationButton = m_ActionBar.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar);

        final Resources resources = getResources();
        int y = resources.getDimensionPixelOffset(R.dimen.action_menu_common_padding);

        int startPadding = navigationButton.getPaddingLeft();
        int anchorWidth = navigationButton.getWidth();
        int x = startPadding + anchorWidth / 2;
        ActionMenuListener listener = new ActionMenuListener(this, 1);

        ViewGroup anchor = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        showActionBarMenu(anchor, x, y, menu, listener);
    }

    /**
     * Builds and shows the sender menu for one row. The position is remembered so the menu can be
     * reopened after recreation. A row without a usable address shows nothing.
     */
    private void onClickSenderMenu(int position) {
        mPositionOfClickedSender = position;
        Message currentMessage = mAdapter.getItem(position);
        CharSequence fromSender = currentMessage.getFromDisplayText(this.getApplicationContext());
        String email = getStrEmail(currentMessage);

        if (email.isEmpty()) {
            return;
        }

        AccountEngine accountEngine = new AccountEngine();
        Account currentAccount = accountEngine.getAccountByMemberId(currentMessage.getMemberId());
        boolean isIMAP;

        if (currentAccount != null) {
            isIMAP = currentAccount.getIsIMAPAccount();
        } else {
            isIMAP = false;
        }

        // Delete is offered everywhere except Junk Mail, Deleted Items and Outbox.
        boolean isDeleteEnabled = !"Junk Mail".equalsIgnoreCase(getCurrentFolderType())
                && !"Deleted Items".equalsIgnoreCase(getCurrentFolderType())
                && !"Outbox".equalsIgnoreCase(getCurrentFolderType());

        boolean isSenderMenu = false;
        ArrayList<MenuItem> menuData = getSenderMenu(
                getCurrentFolderType().equalsIgnoreCase("Junk Mail"),
                isIMAP,
                isSenderMenu,
                isDeleteEnabled);

        // enable menu
        ArrayList<Boolean> menuItemsChecked = new ArrayList<>(menuData.size());
        int i = 0;
        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(this);
        // Phone numbers come from the local contacts first, and the database is searched only when
        // that finds none.
        ArrayList<String> allPhonesForContact = accountContactsEngine.searchPhonesInLocallyForEmail(this, email);
        if (allPhonesForContact == null || allPhonesForContact.size() < 1) {
            allPhonesForContact = accountContactsEngine.searchPhonesInDBForEmail(this, email);
        }
        // Every menu item gets an enabled flag in the same order. Block is off in Sent Items, Call
        // needs telephony and at least one number, and all other items are on.
        for (int j = 0; j < menuData.size(); j++) {
            switch (menuData.get(j).getMenuItemType()) {
                case SENDER_MENU_BLOCK:
                    menuItemsChecked.add(i++, !getCurrentFolderType().equalsIgnoreCase("Sent Items"));
                    break;
                case SENDER_MENU_CALL:
                    menuItemsChecked.add(i++,
                            Utils.isTelephonyEnabled(this.getApplicationContext())
                                    && allPhonesForContact != null
                                    && allPhonesForContact.size() > 0);
                    break;
                default:
                    menuItemsChecked.add(i++, true);
            }

        }

        TitleSenderMenuView titleSenderMenuView = new TitleSenderMenuView(this, fromSender, email,
                currentMessage.getAvatarUri(),
                currentMessage.getAvatarColor(),
                currentMessage.getAvatarLetters(getApplicationContext()),
                Utils.getPredefineIcon(this, currentMessage.getDisplayEmail())
        );
        MessageItemClickListener itemClickListener = new MessageItemClickListener(this, menuData, email, fromSender, allPhonesForContact, currentMessage, 0);
        DialogSenderMenuAdapter adapter = new DialogSenderMenuAdapter(this, R.layout.item_dialog_list, menuData, menuItemsChecked);

        showSenderMenuDialog(itemClickListener, adapter, null, titleSenderMenuView);
    }

    /**
     * With delete confirmation turned on and not yet given, the messages are stored as waiting and
     * a type 4 dialog asks. Its positive button calls this again with isConfirmed set. Otherwise
     * the rows are removed, selection ends, and the presenter deletes them.
     */
    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void onDeleteActionFromAllAccounts(ArrayList<Message> items, boolean isConfirmed) {
        if (items.isEmpty()) {
            return;
        }
        boolean isConfBeforeDeleting = M2WUserSettingsWrapper.getIsConfBeforeDeleting(this);
        if (isConfBeforeDeleting && !isConfirmed) {
            String title = getString(R.string.mail_settings_confirmation);
            String msg = getString(R.string.dialog_delete_this_email);
            // For 3 messages the pattern form is used with the count, for example a "delete 3
            // emails" text. A single message gets the plain string.
            if (items.size() > 1) {
                msg = getString(R.string.dialog_delete_this_email_pattern, items.size());
            }
            mMainScreenPresenter.setMessagesWhichWaitForOperation(items.toArray(new Message[items.size()]));
            dismissShowedDialogFragment();
            mShowedDialogFragment = new SelectableAlertEmpty();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("info", msg);
            bundle.putInt("type", 4);
            mShowedDialogFragment.setArguments(bundle);
            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }
        } else {
            mAdapter.removeMessages(items);
            mAdapter.removeCheckedItems();
            // Computed after the removal. It becomes true only in search-by-email mode when the
            // selected count equals what is left, and then search mode is left.
            this.m_bisOnBack = this.mAdapter.getCountSelectedMessageInScreen() == this.mAdapter.getItemCount()
                    &&
                    mMainScreenPresenter.isInSearchAllMode();

            setToolBarExpanded(true);
            setToolBarHideable(true);
            this.setSelectionMode(false, false);
            if (this.m_bisOnBack) {
                mMainScreenPresenter.setSearchEmailState(null);
                m_SwipeRefreshLayout.setEnabled(true);
                m_ActionBar.setSearchAllMode(false);
            }

            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            mMainScreenPresenter.onDelete(items);
        }
    }

    /**
     * With spam confirmation turned on and not yet given, a type 2 dialog asks and calls this
     * again on confirm. Messages already in Junk Mail only leave selection mode. Otherwise the
     * presenter moves them.
     */
    @SuppressLint("StringFormatMatches")
    private void onToSpamAllAccounts(ArrayList<Message> items, boolean isConfirmed) {
        if (items.isEmpty()) {
            return;
        }
        boolean isConfBeforeMarkingSpam = M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this);
        if (isConfBeforeMarkingSpam && !isConfirmed) {
            String title = getString(R.string.mail_settings_confirmation);
            String msg = getString(R.string.dialog_mark_as_spam);
            if (items.size() > 1) {
                msg = getString(R.string.dialog_mark_as_spam_pattern, items.size());
            }
            mMainScreenPresenter.setMessagesWhichWaitForOperation(items.toArray(new Message[items.size()]));
            dismissShowedDialogFragment();
            mShowedDialogFragment = new SelectableAlertEmpty();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("info", msg);
            bundle.putInt("type", 2);
            mShowedDialogFragment.setArguments(bundle);
            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }
        } else {
            setToolBarExpanded(true);
            setToolBarHideable(true);
            if (getCurrentFolderType() != null && getCurrentFolderType().equals("Junk Mail")) {
                this.setSelectionMode(false, true);
                mAdapter.cleanCheckedList();
                return;
            }
            mMainScreenPresenter.moveToSpam(items);
        }
    }

    /**
     * Moves the checked messages to Inbox locally at once, updating counters, and reloads or
     * re-filters the list. If fewer than REQUEST_MSG_COUNT rows remain without a filter, older
     * messages are flagged to load. A MainScreenRunnable with code 1 is posted 500 ms later,
     * carrying the messages and a timestamp id.
     */
    private void onNotSpamAllAccounts(ArrayList<Message> items) {
        QuickViewFilterInfo quickViewFilterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        if (items.isEmpty()) {
            return;
        }

        mAdapter.removeCheckedItems();
        setToolBarExpanded(true);
        setToolBarHideable(true);
        this.setSelectionMode(false, false);
        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);

        MessageEngine messageEngine = new MessageEngine(this);
        messageEngine.setMovingToSystemFolderAndUpdateCounters(this, "Inbox", items.toArray(new Message[items.size()]));
        mMainScreenPresenter.updateTitleAndCount();

        if (mMainScreenPresenter.isInSearchAllMode()) {
            mMainScreenPresenter.cancelLoadingMessages();
            mMainScreenPresenter.loadMessages(0);
        } else {
            if (quickViewFilterInfo != null && quickViewFilterInfo.getFilterType() != MenuItem.MenuItemType.FILTER_ALL) {
                mMainScreenPresenter.performFilter();
            }
        }

        // An empty list also shows the refresh spinner while older messages come in.
        if ((this.mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT) && quickViewFilterInfo != null && quickViewFilterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            m_bIsStartTimerDeferredLoadOldMessages = true;
            if (this.mAdapter.getItemCount() <= 0) {
                Log.d("show_progress", "m_SwipeRefreshLayout.setRefreshing(true) -> 12");
                this.m_SwipeRefreshLayout.setRefreshing(true);
            }
        }
        final long id = System.currentTimeMillis();
        mRecyclerView.postDelayed(new MainScreenRunnable(MainActivity.this, items, id, 1), 500L);
    }

    /**
     * Moves messages to the folder at fromIndex in sideMenuItems, whose extras hold the folder id.
     * The messages are stored as waiting and their rows removed before any confirmation. With move
     * confirmation turned on and not yet given, a type 3 dialog carries fromIndex so
     * alertEmptyPositiveButton can rebuild the list and call this again with isConfirmed set.
     */
    private void moveToMessages(ArrayList<Message> items, ArrayList<SideMenuItem> sideMenuItems, int fromIndex, QuickViewFilterInfo quickViewFilterInfo, boolean isConfirmed) {
        MessageEngine messageEngine = new MessageEngine(this);

        SideMenuItem sideItem = sideMenuItems.get(fromIndex);
        String destFolderId = sideItem.getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
        boolean confirmSetting = M2WUserSettingsWrapper.getIsConfBeforeMoving(this);

        if (items.size() == 0) {
            return;
        }

        mMainScreenPresenter.setMessagesWhichWaitForOperation(items.toArray(new Message[items.size()]));
        mAdapter.removeCheckedItems();
        if (confirmSetting && !isConfirmed) {
            String title = getString(R.string.mail_settings_confirmation);
            String msg = getString(R.string.dialog_move_this_email);
            if (items.size() > 1) {
                msg = getString(R.string.dialog_move_this_email_pattern, items.size());
            }

            dismissShowedDialogFragment();
            mShowedDialogFragment = new SelectableAlertEmpty();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("info", msg);
            bundle.putInt("type", 3);
            bundle.putInt("position", fromIndex);
            mShowedDialogFragment.setArguments(bundle);
            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }

        } else {

            MailboxEngine mailboxEngine = new MailboxEngine(this);
            Folder folderTo = mailboxEngine.getFolderById(destFolderId);
            // Moving to Junk Mail or Deleted Items is routed to the spam and delete paths, so
            // their own confirmation and undo rules apply.
            if (folderTo.getFolderName().equals("Junk Mail")) {
                onToSpamAllAccounts(items, false);
                return;
            }
            if (folderTo.getFolderName().equals("Deleted Items")) {
                onDeleteActionFromAllAccounts(items, false);
                return;
            }

            setToolBarExpanded(true);
            setToolBarHideable(true);
            String currentFolderType = getCurrentFolderType();
            // Moving into the folder already shown does nothing except leave selection mode.
            if (currentFolderType.equals(folderTo.getFolderName())) {
                setSelectionMode(false, true);
                mAdapter.cleanCheckedList();
                return;
            }

            // The source folder is taken from the first message. Without it there is nothing to
            // move back on undo, so the move stops.
            Folder folderFrom = mailboxEngine.getFolderById(items.get(0).getMsgFolderId());
            if (folderFrom == null) {
                return;
            }

            setSelectionMode(false, false);
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            // The messages are marked as moving and counters updated locally before the service
            // runs, so the list and titles change at once.
            messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, folderTo, items.toArray(new Message[items.size()]));
            mMainScreenPresenter.updateTitleAndCount();

            if (mMainScreenPresenter.isInSearchAllMode()) {
                mMainScreenPresenter.cancelLoadingMessages();
                mMainScreenPresenter.loadMessages(0);
            }

            if ((this.mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT) && quickViewFilterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
                m_bIsStartTimerDeferredLoadOldMessages = true;
                if (this.mAdapter.getItemCount() <= 0) {
                    this.m_SwipeRefreshLayout.setRefreshing(true);
                }


            }
            long millis = System.currentTimeMillis();

            // The move runs as a cancelable operation keyed by millis. DeferredActivityTask gets
            // the same id and both folders 500 ms later.
            Utils.getServiceForApi(
                    CancelableOperationsService.createCancelableMoveToOperationIntent(
                            millis, folderTo.getFolderId(), folderFrom.getFolderId(), items));

            mHandler.postDelayed(new DeferredActivityTask(this, items, folderTo, millis, folderFrom), 500L);

        }
    }

    /**
     * Stores the messages as waiting and opens the star dialog. In all-accounts mode the IMAP
     * variant is used if any message belongs to an IMAP account. A message whose account is
     * missing shows a toast and stops the whole action.
     */
    private void onAddStar(ArrayList<Message> messages) {
        if (!messages.isEmpty()) {
            AccountEngine accountEngine = new AccountEngine();
            Account accountData = accountEngine.getCurrentAccount();
            if (accountData != null) {
                boolean isIMAP = false;
                if (accountData.isAllAccountMode()) {
                    for (Message message : messages) {
                        Account currentAccount = accountEngine.getAccountByMemberId(message.getMemberId());
                        if (currentAccount == null) {
                            showNoCurrentAccountForMessage();
                            return;
                        }
                        if (currentAccount.getIsIMAPAccount()) {
                            isIMAP = true;
                            break;
                        }
                    }
                } else {
                    isIMAP = accountData.getIsIMAPAccount();
                }
                mMainScreenPresenter.setMessagesWhichWaitForOperation(messages.toArray(new Message[messages.size()]));
                showSelectStarDialog(isIMAP);
            }
        }
    }

    public static void runDeferredResultPreview(MainActivity activity) {
        activity.handleMessagePreviewResult();
    }

    public static void runDeferredOnResume(MainActivity activity) {
        activity.handleOnResumeAction();
    }

    /**
     * Works on a copy made by serialize and deserialize rather than the adapter's instance. With
     * isEmailSenderOnly the From address is blocked, otherwise every To address. The result
     * arrives through sendersBlocked.
     */
    private void onBlockSenderAllAccounts(Message blockMessage, boolean isEmailSenderOnly) {
        if (blockMessage == null) {
            return;
        }
        final Message message = new Message();
        message.deserialize(blockMessage.serialize());
        setToolBarExpanded(true);
        setToolBarHideable(true);

        String[] emails = {message.getFromEmail()};
        if (!isEmailSenderOnly) {
            emails = message.getToEmailArray();
        }
        mBlockMultipleSender = new BlockMultipleSender(message.getMemberId(), emails);
        mBlockMultipleSender.bind(MainActivity.this);
        AsyncTaskInstrumentation.execute(mBlockMultipleSender);
    }

    /**
     * Hands the change to the presenter and disables the navigation and read or unread buttons
     * until messagesChangedReadStatus enables them again. An empty list enables them at once.
     * Under the unread filter the checked rows are removed. Otherwise a DeferredFlagRunnable runs
     * 50 ms later with the new status.
     */
    private void onChangeMessageReadStatus(boolean isRead, List<Message> checkedFolderList) {
        mMainScreenPresenter.changeMessagesReadStatus(isRead, checkedFolderList);

        this.updateAfterReadUnreadPrepare(false);
        if (checkedFolderList.isEmpty()) {
            m_ActionBar.setNavDrawAndReadUnreadEnabled(true);
            return;
        }

        // The toggle flips so the next tap does the opposite.
        this.m_ActionBar.setReadMode(!m_ActionBar.getReadMode());
        if (mMainScreenPresenter.isUnreadFilter()) {
            removeCheckedItems();
            showNoMoreMessagesIfNeeded(this.mAdapter.getItemCount());
        } else {
            mHandler.postDelayed(new DeferredFlagRunnable(this, isRead, 0), 50L);
        }
    }

    /**
     * Only the first checked message is shared, and only when its content is already downloaded.
     * Otherwise the user is asked to read it first.
     */
    private void onShareMessage() {
        if (!this.mAdapter.getCheckedMessages().isEmpty()) {
            Message message = this.mAdapter.getCheckedMessages().get(0);
            if (message.isContentDownloaded()) {
                mLoadFullMessageDataAsyncTask = new LoadFullMessageDataAsyncTask(message.getMessageId(), this);
                AsyncTaskInstrumentation.execute(mLoadFullMessageDataAsyncTask);
            } else {
                showToast(getString(R.string.toast_read_msg_first), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Only Deleted Items and Junk Mail can be emptied, and each gets its own title. Other folder
     * names do nothing.
     */
    @SuppressLint("StringFormatInvalid")
    private void onEmptyFolderActionAllAccounts(NavigationDrawerEvent drawerEvent) {
        String currentFolderName = drawerEvent.getData().getString("EXTRA_KEY_FOLDER_NAME", "");
        if (currentFolderName.equals("Deleted Items")) {
            String message = getString(R.string.alert_empty_trash_folder_title, getString(R.string.folder_trash));
            emptyFolderDialog(message, currentFolderName);
        } else if (currentFolderName.equals("Junk Mail")) {
            String message = getString(R.string.alert_empty_spam_folder_title, getString(R.string.folder_spam));
            emptyFolderDialog(message, currentFolderName);
        }
    }

    /**
     * Tries the store app first, and falls back to the store's web page when no app can handle the
     * market URI.
     */
    private void openPlayMarket() {
        final String appPackageName = Mail2WorldApplication.getAppContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // Static entry points that forward deferred callbacks to the activity.
    public static void dispatchCheckForUpdateError(Exception e) {
        onCheckForUpdateError(e);
    }

    public static void dispatchOverflowMenuActionClick(MainActivity activity, AdapterView parent, View view,
            int position, long id) {
        activity.onOverflowMenuActionClick(parent, view, position, id);
    }

    public static void dispatchSenderMenuDialogClosed(MainActivity activity, DialogInterface dialog) {
        activity.onSenderMenuDialogClosed(dialog);
    }

    /**
     * Leaves search-by-email mode and reopens the detail pager at the saved list and position
     * under request code 300, with a new timestamp so changes made there are picked up on return.
     */
    private void reopenMessageDetailsFragment() {
        mIsFromMessageDetailsIntent = false;
        returnFromSearchByEmailMode();
        Intent intent = new Intent();
        mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
        intent.putExtra("EXTRA_KEY_MESSAGES_ID", mCommonMessageList);
        intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", mPositionMessageDetailsIntent);
        intent.setClass(MainActivity.this, HeaderMessageDetailPagerActivity.class);
        startActivityForResult(intent, 300);
    }

    /**
     * The push message id is remembered so resultFromComposer can mark that message read when the
     * composer returns without an id.
     */
    private void replyMessageFromGsm(String messageId, String action, int stringId, long memberId) {
        m_strMessageIdPush = messageId;
        Intent intent = new Intent(MainActivity.this, ComposerActivity.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_KEY_TITLE", getString(stringId));
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
        intent.putExtra("EXTRA_KEY_FROM_GCM", true);
        intent.putExtra("EXTRA_KEY_MEMBER_ID", memberId);
        startActivityForResult(intent, 400);
    }

    /**
     * Handles the composer's return. The list reloads if messages changed while it was open, and a
     * send undo is posted one second later unless Outbox is shown. New recipient addresses are
     * saved, and the message replied to is marked read or reloaded. An opened draft that the
     * composer deleted is dropped from Drafts and the counters are lowered. The click listeners
     * are put back.
     */
    private void resultFromComposer(Intent data) {
        mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
        Folder draftsFolder;
        if (mTimeStampOpenMessages != null) {
            MessageEngine engine = new MessageEngine(this);
            ArrayList<Message> newMessages = engine.getMessagesUpdatingAfter(mTimeStampOpenMessages);
            if (newMessages != null && newMessages.size() > 0) {
                mMainScreenPresenter.reloadItems();
            }
            mTimeStampOpenMessages = null;
        }
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID")) {
                // A draft deleted on sending lowers the single account's Drafts total and new
                // counts by one in the database.
                if (getCurrentFolderType() != null && data.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL")) {
                    MailboxEngine mailboxEngine = new MailboxEngine(this);
                    Account account = AppUtils.currentAccount();
                    if (account != null && !account.isAllAccountMode()) {
                        draftsFolder = mailboxEngine.getDraftsFolderByMemberId(this, account.getMemberId());
                        if (draftsFolder != null) {
                            draftsFolder.setMessageCount(draftsFolder.getMessageCount() - 1);
                            draftsFolder.setNewMessageCount(draftsFolder.getNewMessageCount() - 1);
                            FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                            folderDBWrapper.update(draftsFolder);
                        }
                    }

                }
                long operationId = bundle.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1);
                if (operationId != -1) {
                    // Outbox already shows the queued message, so no send undo is offered there.
                    if (!mMainScreenPresenter.checkOutbox()) {
                        mHandler.postDelayed(new MainActivityLongRunnable(this, operationId, 1), 1000);
                    }
                }
            }
            if (bundle != null && data.hasExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS")) {
                ArrayList<String> emails = data.getExtras().getStringArrayList("EXTRA_KEY_NEW_RECIPIENTS_EMAILS");
                if (emails != null) {
                    String currentAccountEmail = data.getStringExtra("EXTRA_KEY_EMAIL_FROM");
                    if (currentAccountEmail != null) {
                        saveNewEmails(emails, currentAccountEmail);
                    }
                }
            }
            // The id comes from the result if present, otherwise from the push that opened the
            // composer. The push id is then cleared so it is used once.
            if (data.hasExtra("EXTRA_KEY_MESSAGE_ID") || !m_strMessageIdPush.isEmpty()) {
                String messageId;
                if (data.hasExtra("EXTRA_KEY_MESSAGE_ID")) {
                    messageId = data.getStringExtra("EXTRA_KEY_MESSAGE_ID");
                } else {
                    messageId = m_strMessageIdPush;
                    m_strMessageIdPush = "";
                }

                MessageDBWrapper wrapperMessage = new MessageDBWrapper();
                Message cachedMessage = wrapperMessage.getByID(messageId);

                int position = mAdapter.getPosition(cachedMessage);

                // A row on screen is just marked read. Otherwise the list is reloaded and the
                // position is looked up again after the reload is requested.
                if (position >= 0) {
                    mAdapter.updateReadStatusItem(position, true);
                } else {
                    mMainScreenPresenter.loadMessages(0);
                    position = mAdapter.getPosition(cachedMessage);
                }
                mAdapter.setCurrentClickedViewPosition(position);
            }
        }

        mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
        m_ButtonComposeMsgButton.setOnClickListener(this);

        MailboxEngine mailboxEngine = new MailboxEngine(this);
        // Only in Drafts, for a draft opened from a row and deleted by the composer. The row is
        // removed, the selection counter adjusted, and the Drafts total lowered before the list
        // reloads and refreshes.
        if (data != null && getCurrentFolderType() != null && data.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL")
                && getCurrentFolderType().equals("Drafts")
                && mAdapter.getCurrentClickedViewPosition() != -1) {

            if (mAdapter.getItem(mAdapter.getCurrentClickedViewPosition()) != null) {
                draftsFolder = mailboxEngine.getDraftsFolderByMemberId(this, mAdapter.getItemMemberId(mAdapter.getCurrentClickedViewPosition()));
                mAdapter.removeItem(mAdapter.getCurrentClickedViewPosition(), 0);
                mAdapter.setCurrentClickedViewPosition(-1);

                m_ActionBar.setCounter(mAdapter.getCountSelectedMessageInScreen());
                int checkedCount = mAdapter.getCheckedItemMap().size();
                if (checkedCount > 0) {
                    m_ActionBar.setCounter(checkedCount);
                } else {
                    m_SwipeRefreshLayout.setEnabled(true);
                    setSelectionMode(false, true);
                    mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                }

                if (draftsFolder != null) {
                    draftsFolder.setMessageCount(draftsFolder.getMessageCount() - 1);
                }
                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                folderDBWrapper.update(draftsFolder);

                updateList();
                onRefresh();
                // With a cancelable operation running, the next onResume sync is skipped and the
                // rest of this method is not needed.
                if (data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID")) {
                    mAdapter.updateCheckedItem();
                    m_bIsNotStartSync = true;
                    return;
                }
            }
        }

        mAdapter.updateCheckedItem();

        // An empty list after all of this is reloaded from the start.
        if (mAdapter.getItemCount() == 0) {
            updateList();
        }
    }

    private void resultFromMessagePreview(Intent data, int resultCode) {
        // Captured before any checked item is removed below. The 200 branch reads the count again
        // after its own removal.
        int checkedCount = mAdapter.getCheckedItemMap().size();
        if (checkedCount == 0) {
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
        }
        mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
        Log.d("resultFromMessagePreview", "resultFromMessagePreview " + resultCode);
        ArrayList<String> messagesFullDeleted = new ArrayList<>();
        // The moved message id is always collected, whatever the result code. The list is then
        // handled by the runnable posted 500 ms later.
        if (data != null && data.hasExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO")) {
            messagesFullDeleted.add(data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));
        }

        // The detail screen may have emptied the list, so it is reloaded.
        if (mAdapter.getItemCount() == 0) {
            loadData();
        }

        // Changes made in the detail screen are checked on a worker thread and reloaded on the UI
        // thread.
        if (mTimeStampOpenMessages != null) {
            final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
            Thread thread = new Thread(() -> reloadUpdatedMessages(weakRef));
            thread.start();
        }

        switch (resultCode) {
            // 400 from the detail screen may ask to return to it later, or to search by an
            // address. The search clears the list and ends this method.
            case 400: {
                if (data != null) {
                    if (data.hasExtra("IS_FROM_MESSAGE_DETAILS_FLAG")) {
                        mIsFromMessageDetailsIntent = data.getBooleanExtra("IS_FROM_MESSAGE_DETAILS_FLAG", false);
                    }
                    if (data.hasExtra("EXTRA_KEY_SEARCH_ALL")) {
                        String searchString = data.getStringExtra("EXTRA_KEY_SEARCH_ALL");
                        mAdapter.cleanContent();
                        mMainScreenPresenter.initSearchByEmail(searchString);
                        return;
                    }
                }
            }
            break;
            // 200 means the shown message was moved or deleted. The presenter records it as
            // deleted, and ids fully deleted on the server join the removal list. With a long
            // operation id and outside Outbox, the message leaves the checked set, older messages
            // may load, and a move undo is shown whose text depends on KEY_INT_TYPE_ACTION.
            case 200: {
                if (data != null) {
                    Message message = new Message();
                    message.setMessageId(data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));
                    ArrayList<Message> listDeletedItems = new ArrayList<>();
                    listDeletedItems.add(message);

                    mMainScreenPresenter.setDeletedItems(listDeletedItems);

                    if (data.hasExtra("EXTRA_KEY_MESSAGES_FULL_DELETED")) {
                        messagesFullDeleted.addAll(data.getStringArrayListExtra("EXTRA_KEY_MESSAGES_FULL_DELETED"));
                    }
                    if (data.hasExtra("KEY_LONG_OPERATION_ID")) {
                        // The next onResume skips its sync so it does not undo the pending
                        // operation's local change.
                        m_bIsNotStartSync = true;
                        String messageOriginalFolderId = data.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID");
                        String movedMessageId = data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO");
                        final MessageEngine messageEngine = new MessageEngine(this);
                        final Message deletedMessage = messageEngine.getCachedMessageById(movedMessageId);
                        final MailboxEngine mailboxEngine = new MailboxEngine(this);
                        if (deletedMessage != null) {
                            deletedMessage.setMessageId(movedMessageId);
                            final String originalFolderId = messageOriginalFolderId;
                            final long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1);
                            final int actionType = data.getIntExtra("KEY_INT_TYPE_ACTION", -1);
                            if (operationId != -1 && !mMainScreenPresenter.checkOutbox()) {
                                if (mAdapter.isItemChecked(deletedMessage.getMessageId())) {
                                    mAdapter.removeFromCheckedItems(deletedMessage.getMessageId());
                                    checkedCount = mAdapter.getCheckedItemMap().size();
                                    if (checkedCount > 0) {
                                        m_ActionBar.setCounter(checkedCount);
                                    } else {
                                        setSelectionMode(false, true);
                                        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                                    }
                                }

                                QuickViewFilterInfo filter = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
                                if (mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT
                                        && filter.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {

                                    m_bIsStartTimerDeferredLoadOldMessages = true;
                                    Log.d("show_progress", "m_SwipeRefreshLayout.setRefreshing(true) -> 8");
                                    if (mAdapter.getItemCount() <= 0) {
                                        m_SwipeRefreshLayout.setRefreshing(true);
                                    }
                                    startTimerDeferredLoadOldMessages();
                                    Log.d("LoadOldMessages", "startTimerDeferredLoadOldMessages -> 1");
                                }

                                String snackBarMessageText = "";
                                // Action 2 reads "moved to trash", 4 "moved to spam", 5 "moved to
                                // inbox", and 3 "moved to" plus the upper-cased folder name.
                                // Turkish Drafts and Korean use their own strings.
                                switch (actionType) {
                                    case 2:
                                        snackBarMessageText = getString(R.string.snackbar_1_moved_to_trash);
                                        break;
                                    case 4:
                                        snackBarMessageText = getString(R.string.snackbar_1_moved_to_spam);
                                        break;
                                    case 5:
                                        snackBarMessageText = getString(R.string.snackbar_1_moved_to_inbox);
                                        break;
                                    case 3:
                                        String nameFolder = MailboxEngine.getDisplayNameForFolder(mailboxEngine
                                                .getFolderById(deletedMessage.getMsgFolderId()), this).toUpperCase();
                                        if (M2WUserSettingsWrapper.getAppLanguage(this) ==
                                                UserAppSettings.AppLanguage.TURKISH
                                                && "Drafts".equals(nameFolder)) {
                                            snackBarMessageText = "1" + " " + getString(R.string.snackbar_moved_to_draft);
                                        } else {
                                            if (M2WUserSettingsWrapper.getAppLanguage(this) ==
                                                    UserAppSettings.AppLanguage.KOREAN)
                                                nameFolder = getString(R.string.folder_drafts_all_account);
                                            snackBarMessageText = "1" + " " + getString(R.string.snackbar_moved_to) + " " + nameFolder;
                                        }
                                        break;
                                }

                                // The folder lookup in showMoveUndoOnUi touches the database, so
                                // it runs on a worker thread. The undo view is shown on the UI
                                // thread.
                                final ArrayList<Message> movedMessages = new ArrayList<>();
                                movedMessages.add(deletedMessage);
                                final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
                                final String snackbarText = snackBarMessageText;
                                Thread thread = new Thread(() -> showMoveUndoOnUi(mailboxEngine,
                                        originalFolderId, weakRef, snackbarText, actionType, operationId,
                                        movedMessages));
                                thread.start();
                            }
                        }
                    }
                }
            }
            break;

            // 500 means the detail screen sent a reply or forward. One second later a send undo is
            // shown, matched to the send action and message id.
            case 500: {
                if (data != null && data.hasExtra("KEY_LONG_OPERATION_ID")) {
                    final String messageId = data.getStringExtra("EXTRA_KEY_MESSAGES_ID");
                    final long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1);
                    final int actionType = data.getIntExtra("EXTRA_KEY_SEND_ACTION", -1);
                    if (operationId != -1) {
                        mHandler.postDelayed(() -> showSendUndoWithOperation(operationId, actionType, messageId), 1000);
                    }
                }
            }
            break;

            default:
                break;
        }

        // Removing rows deleted on the server waits 500 ms, so the list updates above settle
        // first.
        if (!messagesFullDeleted.isEmpty()) {
            mHandler.postDelayed(() -> getPositionOfRemoved(messagesFullDeleted), 500L);
        }

        // 153 reports a read change. Checked messages refresh the read toggle 800 ms later. Under
        // the unread filter the message is dropped from the checked set, and selection mode ends
        // when none remain.
        if (resultCode == 153) {
            if (!mAdapter.getCheckedMessages().isEmpty())
                mHandler.postDelayed(new MainActivityRunnable(this, 1), 800);

            if (mMainScreenPresenter.isUnreadFilter()) {
                if (data != null && data.hasExtra("EXTRA_KEY_READ_ACTION")) {
                    mAdapter.removeFromCheckedItems(data.getStringExtra("EXTRA_KEY_READ_ACTION"));
                    checkedCount = mAdapter.getCheckedMessages().size();
                    m_ActionBar.setCounter(checkedCount);
                    if (checkedCount == 0) {
                        m_ActionBar.setSelectionMode(false);
                    }
                }
            }
        }

        // 600 with checked messages posts the code 2 runnable 1.5 s later.
        if (resultCode == 600) {
            if (!mAdapter.getCheckedMessages().isEmpty()) {
                mHandler.postDelayed(new MainActivityRunnable(this, 2), 1500);
            }
        }

        // Any result carrying a cancelable operation id gets a send undo one second later, unless
        // Outbox is shown.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID")) {
                long operationId = bundle.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1);
                if (operationId != -1) {
                    if (!mMainScreenPresenter.checkOutbox()) {
                        mHandler.postDelayed(new MainActivityLongRunnable(this, operationId, 0), 1000);
                    }
                }
            }
        }
    }

    /**
     * Search results are read from the database, so the work runs on a worker thread.
     */
    private void resultFromSearch(Intent data) {
        final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
        Thread thread = new Thread(() -> loadMessagesForSearchResult(weakRef, data));
        thread.start();
    }

    /**
     * Clears search-by-email state, re-enables pull-to-refresh and leaves selection mode. The
     * loader goes back to the one that fits the active quick-view filter.
     */
    private void returnFromSearchByEmailMode() {
        m_strNoMoreMessage = "";
        m_SwipeRefreshLayout.setEnabled(true);
        m_ActionBar.setSearchAllMode(false);
        setSelectedModeToActionBarAndAdapter(false);
        QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        mMainScreenPresenter.initLoaderAccordingToFilter(filterInfo);
    }

    public static void handleUnSnoozeResult( MainActivity activity,
            ArrayList messages, long timeStamp) {
        activity.unSnoozeMessages(messages, timeStamp);
    }

    /**
     * New addresses are only saved to contacts when write access was granted. Otherwise they are
     * dropped without a prompt.
     */
    private void saveNewEmails(ArrayList<String> newEmails, String currentAccountEmail) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            mMainScreenPresenter.saveNewEmails(newEmails, currentAccountEmail);
        }
    }

    /**
     * Entering selection colors the bars gray. Leaving it restores the folder colors, red for Junk
     * Mail, enables Move To again, and posts the code 3 runnable one second later.
     */
    private void setSelectedModeToActionBarAndAdapter(boolean selectedAll) {
        if (selectedAll) {
            m_ActionBar.setSelectionMode(true);
            if (mAdapter != null) {
                mAdapter.setSelectionMode(true);
            }
            changeColorOfActionBarAndStatusBar(
                    isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color, isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color);
        } else {
            mHandler.postDelayed(new MainActivityRunnable(this, 3), 1000);
            m_ActionBar.setSelectionMode(false);
            if (mAdapter != null) {
                mAdapter.setSelectionMode(false);
            }

            if (getCurrentFolderType() != null) {
                if (!getCurrentFolderType().equals("Junk Mail")) {
                    changeColorOfActionBarAndStatusBar(
                            isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color, isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
                } else {
                    changeColorOfActionBarAndStatusBar(
                            R.color.custom_actionbar_red_bg_color, R.color.custom_statusbar_red_bg_color);
                }
                m_ActionBar.setMoveToBtnEnable(true);
            }
        }

    }

    /**
     * A count of 0 or less shows the title alone.
     */
    private void setTitleAndCountOfMessage(SpannableStringBuilder title, long countOfMessage) {
        if (m_ActionBar != null) {
            if (countOfMessage > 0) {
                m_ActionBar.setTitle(title, String.valueOf(countOfMessage));
            } else {
                m_ActionBar.setTitle(title);
            }
        }
    }

    /**
     * Lines the list up with the app bar. A bottom of 0 means fully collapsed, so the list scrolls
     * by the whole toolbar height. A partly shown bar scrolls by the hidden part: with a 56 px
     * toolbar and a bottom of 20 the list moves 36 px. A fully shown bar gives 0. The
     * isToolbarShowing flag follows the requested state.
     */
    private void setToolBarExpanded(boolean expanded) {
        AppBarLayout appBar = findViewById(R.id.AppBarLayout);
        int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.custom_actionbar_min_height);
        int dy = toolbarHeight - appBar.getBottom();
        if (appBar.getBottom() == 0) {
            appBar.setExpanded(expanded, false);
            mRecyclerView.scrollBy(0, toolbarHeight);
        } else if (dy < toolbarHeight) {
            appBar.setExpanded(expanded, false);
            mRecyclerView.scrollBy(0, dy);
        }
        this.isToolbarShowing = expanded;
    }

    /**
     * The bar may scroll away only when it is hideable and the user's auto-hide setting is on.
     * Otherwise it only uses enter-always, so it stays put.
     */
    private void setToolBarHideable(boolean hideable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) m_ActionBar.getLayoutParams();
        if (hideable && M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(MainActivity.this)) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    /**
     * The decoration draws swipe backgrounds from the swipe manager. It must exist before
     * setUpItemTouchHelper, which passes it to the callback.
     */
    private void setUpAnimationDecoratorHelper(final ActionSwipe.ActionSwipeManager actionSwipeManager) {
        m_specItemDecoration = new SpecItemDecoration(actionSwipeManager, isDarkMode);
        mRecyclerView.addItemDecoration(m_specItemDecoration);
    }

    private void setUpItemTouchHelper(final ActionSwipe.ActionSwipeManager actionSwipeManager) {
        // The callback drives swipes on the list. It reports back through onSwipeAction because
        // setSwipeCallback is given this activity.
        SpecSimpleCallback simpleItemTouchCallback = new SpecSimpleCallback(MainActivity.this, mAdapter, actionSwipeManager, m_specItemDecoration) {
            Drawable curDrawable = null;

            @Override
            public Drawable getDrawableForAction(int position, ActionSwipe swipe) {
                if (mMainScreenPresenter.checkOutbox()) {
                    return null;
                }
                // The read or unread swipe shows the icon of the state it would switch to. A read
                // message gets icon 0 and an unread one icon 1. Other actions use the default
                // drawable.
                if (swipe != null && swipe.getActionName() == ActionSwipe.ActionName.STATUS_READ_UNREAD) {
                    if (mAdapter.getItem(position).getIsRead()) {
                        curDrawable = swipe.getIconAction(0);
                    } else {
                        curDrawable = swipe.getIconAction(1);
                    }
                    return curDrawable;
                } else {
                    curDrawable = null;
                    return super.getDrawableForAction(position, swipe);
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // disable swipes in the outbox
                if (mMainScreenPresenter.checkOutbox()) {
                    return 0;
                }
                int position = viewHolder.getLayoutPosition();
                if (mSwipeDelayController == null) {
                    return 0;
                }
                // A row that may not be swiped yet returns 0. Otherwise the position is recorded
                // and the delay timer starts, so a second swipe soon after is refused.
                if (mSwipeDelayController.canNotSwipe(position)) {
                    return 0;
                } else {
                    mSwipeDelayController.setPosition(position);
                    mSwipeDelayController.runDelayTimeIfItNotStarted();
                }
                boolean isSwipeActions = M2WUserSettingsWrapper.getIsSwipeActions(MainActivity.this);
                if (!isSwipeActions) {
                    // Only plain message rows, view type 0, can be swiped. The progress row and
                    // NO_POSITION cannot.
                    return 0;
                } else if (position == RecyclerView.NO_POSITION || recyclerView.getAdapter().getItemViewType(position) != 0) {
                    // only plain message rows (view type 0) can be swiped
                    return 0;
                }


                ActionSwipe.ActionName RS = M2WUserSettingsWrapper.getRSSwipeAction(MainActivity.this);
                ActionSwipe.ActionName RL = M2WUserSettingsWrapper.getRLSwipeAction(MainActivity.this);

                ActionSwipe.ActionName LS = M2WUserSettingsWrapper.getLSSwipeAction(MainActivity.this);
                ActionSwipe.ActionName LL = M2WUserSettingsWrapper.getLLSwipeAction(MainActivity.this);

                // RS and RL decide right swipes, LS and LL left swipes. A side is enabled when
                // either of its settings is not NONE. For example RS set to DELETE with the other
                // three NONE allows RIGHT only.
                boolean srSwiping = (RS != ActionSwipe.ActionName.NONE) || (RL != ActionSwipe.ActionName.NONE);
                boolean slSwiping = (LS != ActionSwipe.ActionName.NONE) || (LL != ActionSwipe.ActionName.NONE);

                if (srSwiping && slSwiping) {
                    return (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                } else if (!srSwiping && !slSwiping) {
                    return 0;
                } else if (srSwiping) {
                    return ItemTouchHelper.RIGHT;
                } else {
                    return ItemTouchHelper.LEFT;
                }
            }
        };

        simpleItemTouchCallback.setSwipeCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * The swipe manager is built first, then the decoration, then the touch helper, because each
     * step uses the one before it.
     */
    private void setupSwipe() {
        mRecyclerView.setHasFixedSize(true);
        m_actionSwipeManager = mSwipeActionController.initSwipeManager();
        setUpAnimationDecoratorHelper(m_actionSwipeManager);
        setUpItemTouchHelper(m_actionSwipeManager);
    }

    /**
     * Date picker for snoozing the waiting messages, starting from now. A past time shows a toast
     * and reloads the list to bring the rows back. A valid time shows the undo view 500 ms later
     * and starts the cancelable snooze, both keyed by the time of the pick.
     */
    private void showDateDialog() {
        final DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        dateTimePickerDialogFragment.setCalendarDateFrom(System.currentTimeMillis());
        dateTimePickerDialogFragment.setCallback(new DateTimePickerDialogFragment.Callback() {
            @Override
            public void onDateTimeSelected(final Calendar calendar) {
                // Captured when the time is picked, so a later change of the waiting list cannot
                // alter this snooze.
                final ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
                // show toast Time should greater than the current date
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    showToast(getString(R.string.toast_time_snooze), Toast.LENGTH_LONG);
                    mMainScreenPresenter.reloadItems();
                    return;
                }

                final long currentTime = System.currentTimeMillis();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mShowUndoDelegate != null) {
                            // offer undo for the snooze
                            mShowUndoDelegate.showUndoView(messagesWhichWaitForOperation.size() + " "
                                    + getString(R.string.snoozed_txt), currentTime,
                                    new UndoDeleteTo(currentTime, mMainScreenPresenter,
                                            getCurrentFolderType(), messagesWhichWaitForOperation, mShowUndoDelegate));
                        }
                        // initialize and start cancellableOperations service according intent
                        Intent operationIntent = CancelableOperationsService.createCancelableSnoozeOperationIntent(
                                currentTime,
                                calendar.getTimeInMillis(),
                                messagesWhichWaitForOperation);
                        Utils.getServiceForApi(operationIntent);
                    }
                }, 500);
            }

            @Override
            public void onCancelled() {
                mMainScreenPresenter.reloadItems();
            }
        });
        dateTimePickerDialogFragment.show(getSupportFragmentManager(), "DateTimePicker");
    }

    /**
     * Unfiltered lists have no subtitle. Filtered ones show the smart buttons and a subtitle built
     * from the result count.
     */
    private void showFilterTitle(List<Message> messages) {
        QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        if (filterInfo == null || filterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            return;
        }
        if (mLinearLayoutSmartBtnContainer != null) {
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
        }
        if (m_ActionBar != null) {
            m_ActionBar.showSubtitle();
            m_ActionBar.setSubtitle(filterInfo.getPreparedInfo(messages.size()));
        }
    }

    /**
     * The dialog lists the folders of the first message's account, passed as account_id.
     * Exceptions are swallowed, so a failure shows nothing.
     */
    private void showMoveToDialog(ArrayList<Message> messages) {
        try {
            if (!messages.isEmpty()) {
                mMainScreenPresenter.setMessagesWhichWaitForOperation(messages
                        .toArray(new Message[messages.size()]));
                dismissShowedDialogFragment();
                mShowedDialogFragment = new MoveToDialog();
                long memberId = messages.get(0).getMemberId();
                Bundle extras = new Bundle();
                extras.putLong("account_id", memberId);
                mShowedDialogFragment.setArguments(extras);
                if (!isFinishing() && !isDestroyed()) {
                    mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void showNoCurrentAccountForMessage() {
        ToastUtils.showNoCurrentMessageToast(this);
    }

    /**
     * An empty list swaps the RecyclerView for the "no messages" text. Any rows swap them back.
     */
    private void showNoMoreMessagesIfNeeded(int mesSize) {
        if (mesSize == 0) {
            mRecyclerView.setVisibility(View.GONE);
            m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            m_NoMessagesFoundTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The IMAP flag is passed to the dialog as account_imap, so it can show the star options for
     * that kind of account.
     */
    private void showSelectStarDialog(boolean isImapAccount) {
        dismissShowedDialogFragment();
        mShowedDialogFragment = new SelectStarDialog();
        Bundle extras = new Bundle();
        extras.putBoolean("account_imap", isImapAccount);
        mShowedDialogFragment.setArguments(extras);
        if (!isDestroyed() && !isFinishing()) {
            mShowedDialogFragment.show(getSupportFragmentManager(), SelectStarDialog.TAG);
        }
    }

    /**
     * With items set, the dialog lists plain strings such as phone numbers. Otherwise it uses the
     * given adapter. Dismissal is reported through SenderMenuDismissListener with code 2, and
     * nothing is shown for a closing activity.
     */
    private void showSenderMenuDialog(AdapterView.OnItemClickListener onItemClickListener,
                                      BaseAdapter baseAdapter, ArrayList<String> items, View viewContainer) {
        // The following behavior is needed if you generate a sender menu, cancel it, and then generate it again.
        if (mSenderMenuDialog != null && mSenderMenuDialog.isShowing()) {
            mSenderMenuDialog.dismiss();
        }
        if (items == null) {
            mSenderMenuDialog = new ListDialog(this, onItemClickListener, baseAdapter, viewContainer);
        } else {
            mSenderMenuDialog = new ListDialog(this, onItemClickListener, items, viewContainer);
        }
        mSenderMenuDialog.setOnDismissListener(new SenderMenuDismissListener(this, 2));
        if (!isDestroyed() && !isFinishing()) {
            mSenderMenuDialog.show();
        }
    }

    /**
     * The selected messages and the operation id are captured now, and the undo and service start
     * 500 ms later.
     */
    private void showSnooze(long selectedTime) {
        final ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
        final long currentTime = System.currentTimeMillis();
        mRecyclerView.postDelayed(() -> showSnoozeUndo(messagesWhichWaitForOperation, currentTime,
                selectedTime), 500);
    }

    /**
     * Posts a MainScreenRunnable with code 0 and the captured messages 500 ms later.
     */
    private void showUnSnooze() {
        final ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
        final long currentTime = System.currentTimeMillis();
        mRecyclerView.postDelayed(new MainScreenRunnable(this, messagesWhichWaitForOperation, currentTime, 0), 500);
    }

    /**
     * Not cancelable, so the popup closes only through its OK button, handled by
     * DialogClickDispatcher with code 0.
     */
    private AlertDialog showWarningPopup(String msg, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogClickDispatcher(0));
        return builder.show();
    }

    /**
     * Does nothing unless the flag is set. A running timer is stopped first, which also clears the
     * flag, so each call schedules at most one load 250 ms later. The load runs on the Timer's
     * thread, which is why getOlderMessagesList is synchronized.
     */
    private void startTimerDeferredLoadOldMessages() {
        Log.d("LoadOldMessages", "m_bIsStartTimerDeferredLoadOldMessages -> " + m_bIsStartTimerDeferredLoadOldMessages);
        if (m_bIsStartTimerDeferredLoadOldMessages) {
            stopTimerDeferredLoadOldMessages();
            mDeferredLoadOldMessages = new Timer();
            TimerTask loadOlderMessagesTask = new TimerTask() {
                @Override
                public void run() {
                    getOlderMessagesList();
                }
            };
            mDeferredLoadOldMessages.schedule(loadOlderMessagesTask, 250);  // run after 250ms
        }
    }

    /**
     * Clears the flag as well, so the "no messages" text may show again.
     */
    private void stopTimerDeferredLoadOldMessages() {
        m_bIsStartTimerDeferredLoadOldMessages = false;
        if (mDeferredLoadOldMessages != null) {
            mDeferredLoadOldMessages.cancel();
            mDeferredLoadOldMessages = null;
        }
    }

    public static void dispatchChangeMessageReadStatusDone(MainActivity activity, boolean readStatus) {
        activity.onChangeMessageReadStatusDone(readStatus);
    }

    public static void dispatchSenderMenuItemClick(MainActivity activity, ArrayList menuItems, String senderEmail,
            CharSequence senderDisplayName, ArrayList phones, Message message, AdapterView parent, View view, int position,
            long id) {
        activity.onSenderMenuItemClick(menuItems, senderEmail, senderDisplayName, phones, message, parent, view, position, id);
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * ignored here so cleanup can call this freely.
     */
    private void unregisterBoradcast(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null) {
            try {
                unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }
    }

    /**
     * Refreshes the drawer header, the account counters, the highlighted folder and the folder
     * list for the given account.
     */
    private void updateNavigationDrawerAccoringToFolder(String selectedFolderId, Account account) {
        NavigationDrawerFragment navigationDrawer = getNavigationDrawerFragmentDrawerFragment();
        if (navigationDrawer != null) {
            navigationDrawer.updateHeader(account);
            navigationDrawer.updateManageAccountsCounters(account);
            navigationDrawer.setSelectedFolderId(selectedFolderId);
            navigationDrawer.populateListOfFolders(account);
        }
    }

    /**
     * The same flag turns the refresh gesture on or off and starts or stops the spinner.
     */
    private void updateRefresh(boolean status) {
        if (m_SwipeRefreshLayout != null) {
            m_SwipeRefreshLayout.setEnabled(status);
            m_SwipeRefreshLayout.setRefreshing(status);
        }
    }

    public static void dispatchRestoreLastUndoState(MainActivity activity) {
        activity.restoreLastUndoState();
    }

    public static void dispatchCheckForUpdateDialogClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onCheckForUpdateDialogClick(dialog, which);
    }

    public static void dispatchQuickViewFilterItemClick(MainActivity activity, AdapterView parent, View view,
            int position, long id) {
        activity.onQuickViewFilterItemClick(parent, view, position, id);
    }

    public static void dispatchNotSpamAllAccounts(MainActivity activity, ArrayList messages, long timeStamp) {
        activity.runNotSpamAllAccounts(messages, timeStamp);
    }

    /**
     * Declining a confirmation reloads the list, which brings back rows removed before the
     * question was asked, such as in moveToMessages.
     */
    @Override
    public void alertEmptyNegativeButton(String folderId, int action, int position) {
        mMainScreenPresenter.reloadItems();
    }

    @Override
    public void alertEmptyPositiveButton(String folderId, int action, int position) {
        // The action codes match the types put into SelectableAlertEmpty: 1 empties a folder, 2
        // marks as spam, 3 moves to the folder at position, and 4 deletes. Each acts on the
        // messages stored as waiting and passes isConfirmed true so no second dialog opens.
        switch (action) {
            case 1:
                mMainScreenPresenter.emptyFolder(folderId);
                break;
            case 2: {
                ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
                if (!messagesWhichWaitForOperation.isEmpty()) {
                    onToSpamAllAccounts(messagesWhichWaitForOperation, true);
                }
                break;
            }
            case 3: {
                MailboxEngine mailboxEngine = new MailboxEngine(this);
                ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
                if (!messagesWhichWaitForOperation.isEmpty()) {
                    long memberId = messagesWhichWaitForOperation.get(0).getMemberId();
                    Account account = new AccountEngine().getAccountByMemberId(memberId);
                    QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
                    moveToMessages(messagesWhichWaitForOperation,
                            new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(this, account)), position,
                            filterInfo, true);
                }
                break;
            }
            case 4: {
                ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
                if (!messagesWhichWaitForOperation.isEmpty()) {
                    onDeleteActionFromAllAccounts(messagesWhichWaitForOperation, true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The adapter applies the status to its checked rows.
     */
    @Override
    public void applyReadStatusToCheckedItems(boolean isRead) {
        mAdapter.applyReadStatus(isRead);
    }

    /**
     * Clears the checked rows and selection before a spam move, without a full redraw.
     */
    @Override
    public void beforeMoveToSpam() {
        mAdapter.removeCheckedItems();
        setSelectionMode(false, false);
        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void cannotSyncRightNowBecauseOfResync() {
        m_SwipeRefreshLayout.setRefreshing(false);
        ToastUtils.show(this, getString(R.string.cannot_load_because_resync));
    }

    /**
     * Switches to another account from the drawer. A different member id resets the action bar,
     * colors, loaders, selection and search state, then rebuilds the drawer lists. The folder
     * removal receiver is re-registered for the current folder, and the list is reloaded and
     * synced in every case.
     */
    public void changeAccount(NavigationDrawerEvent navigationDrawerEvent) {
        m_SwipeRefreshLayout.setRefreshing(false);
        AccountEngine accountEngine = new AccountEngine();

        Account accountMain = accountEngine.getCurrentAccount();

        // A missing current account counts as member id 0. The -1 default makes a missing extra
        // always count as a different account.
        long accountMainMemberId = (accountMain != null)?accountMain.getMemberId():0;
        long newAccountMemberId =
                navigationDrawerEvent.getData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);

        if (accountMainMemberId != newAccountMemberId) {

            m_ActionBar.prepareOutboxMode(true, View.VISIBLE);

            Account accountNew = accountEngine.getAccountByMemberId(newAccountMemberId);
            accountEngine.setActiveUser(accountNew);
            getNavigationDrawerFragmentDrawerFragment().cleanFolderList();
            getNavigationDrawerFragmentDrawerFragment().updateHeader(accountMain);

            // The old folder's removal receiver is dropped so it cannot fire for a folder that is
            // no longer shown.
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


        // API 33 and later need an explicit not-exported flag for this in-app broadcast.
        if (!mMainScreenPresenter.getCurrentFolderId().isEmpty()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(m_DeleteCurrentFolderReceiver, new IntentFilter(
                                MessagesSyncEngine.REMOVE_FOLDER_ACTION + mMainScreenPresenter.getCurrentFolderId().get(0)),
                        RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(m_DeleteCurrentFolderReceiver, new IntentFilter(
                        MessagesSyncEngine.REMOVE_FOLDER_ACTION + mMainScreenPresenter.getCurrentFolderId().get(0)));
            }
        }

        Account accountCurrent = accountEngine.getCurrentAccount();
        updateCounters(accountCurrent);
        com.norlatra.utils.Log.d("update_title", "update title -> 2");
        updateTitle(accountCurrent);

        mMainScreenPresenter.loadMessages(0);
        mMainScreenPresenter.syncList();
    }

    /**
     * Also sets the window flag that lets the app draw the status bar background, so the status
     * bar color takes effect.
     */
    public void changeColorOfActionBarAndStatusBar(int toolbarColor, int statusBarColor) {
        m_ActionBar.setBackgroundColor(ContextCompat.getColor(this, toolbarColor));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
    }

    @Override
    public void changeFlag(MessageEngine.MessageFlagType flag) {
        mMainScreenPresenter.applyFlag(flag);

    }

    /**
     * Opens the folder from a drawer event. Nothing happens without an account or event data. The
     * screen is reset only when the folder name changes or search mode is active. A new folder
     * resets the action bar mode, colors, selection, title and list, then loads it. The removal
     * receiver is re-registered and a sync starts every time.
     */
    public void changeFolder(NavigationDrawerEvent event, boolean isToReplaceViewWithProgressWheelView) {
        UnSnoozeMessageAfterWeekService.UnSnoozeIfNeed();
        BackgroundOperation.startSaveNonSendDraft();

        Account accMain = new AccountEngine().getCurrentAccount();
        if (accMain != null && event.getData() != null) {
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
                        // The progress row is inserted only once, so a repeated change does not
                        // add a second one.
                        if (!mAdapter.isProgressItemShowing()) {
                            mAdapter.setIsProgressItemShowing(true);
                            mAdapter.insertProgressItem();
                        }
                    }

                    stopTimerDeferredLoadOldMessages();

                    MailboxEngine mailboxEngine = new MailboxEngine(this);
                    // In all-accounts mode the folder is every account's folder with that name. A
                    // single account uses the event's id, lowercased.
                    if (accMain.isAllAccountMode()) {
                        ArrayList<String> folderIds = mailboxEngine.getFolderIdListByFolderName(strFolderName);
                        mMainScreenPresenter.setCurrentFolderId(folderIds);
                        mMainScreenPresenter.setCurrentFolderName(strFolderName);
                    } else {
                        mMainScreenPresenter.setCurrentFolderId(strFolderId.toLowerCase());
                    }

                    setCurrentFolderType(strFolderName);

                    if (mMainScreenPresenter.checkOutbox()) {
                        m_ActionBar.prepareOutboxMode(false, View.GONE);
                    } else if (mMainScreenPresenter.checkSnooze()) {
                        m_ActionBar.prepareSnoozeMode();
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
                    // With the flag set, the list is nulled so the progress wheel replaces the old
                    // rows.
                    if (isToReplaceViewWithProgressWheelView) {
                        this.mAdapter.setListOfMessages(null);
                    }
                    this.mAdapter.cleanContent();

                    // All-accounts mode loads straight away. A single account goes through
                    // changeFolderInternal, and 100 ms later the folder's name is shown as the
                    // action bar subtitle.
                    if (accMain.isAllAccountMode()) {
                        mMainScreenPresenter.initRegularLoader();
                        m_ActionBar.hideSubtitle();
                        mMainScreenPresenter.loadMessages(0);
                    } else {
                        changeFolderInternal(mailboxEngine);
                        mHandler.postDelayed(() -> m_ActionBar.showSubtitle(
                                mailboxEngine.getFolderNameById(mMainScreenPresenter.getCurrentFolderId().get(0))), 100);
                    }
                }

                // listen for removal of the folder now shown
                if (!mMainScreenPresenter.getCurrentFolderId().isEmpty()) {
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

    @Override
    public synchronized void cleanAdapter() {
        if (mAdapter != null) mAdapter.setListOfMessages(null);
    }

    @Override
    public void deleteItems(List<Integer> itemsIds) {
        int size = itemsIds.size();
        Integer position;
        for (int index = 0; index < size; index++) {
            position = itemsIds.get(index);
            if (position > -1) {
                mAdapter.removeItem(position,0);
            }
        }
    }

    @Override
    public boolean doesUserSeeLastItem() {
        // True when the last adapter row is at least partly visible, for example 20 rows with row
        // 19 shown.
        return mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1;
    }

    /**
     * Cancels loading first so no result arrives at a finishing screen.
     */
    @Override
    public void finish() {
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
        return mAdapter != null ? mAdapter.getAllItems() : new ArrayList<>();
    }

    @Override
    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    /**
     * Loads the next page starting at the number of rows already shown, so 50 rows load from
     * offset 50. Synchronized because the deferred-load Timer calls it off the UI thread.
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
        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
            m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the undo view and updates the empty-state text. In Drafts the list reloads two seconds
     * later, after the cancelable operation has had time to finish.
     */
    @Override
    public void hideUndoView() {
        this.mShowUndoDelegate.hideUndoView();
        changeVisabilityOfNoMessageFoundTextView();

        if ("Drafts".equals(mMainScreenPresenter.getCurrentFolderName())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateList();
                }
            }, 2000);
        }
    }

    @Override
    public void initActivity() {
        super.initActivity();

        mUndoView = findViewById(R.id.CustomUndoActionViewMainActivity);
        mContainer = findViewById(R.id.MainContentContainer);

        m_ActionBar = findViewById(R.id.CustomActionBarMainActivity);
        final int statusBarColor = isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color;
        final int actionBarColor = isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color;

        changeColorOfActionBarAndStatusBar(statusBarColor, actionBarColor);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.MSG_LIST, isDarkMode);
        m_ActionBar.setOnActionBarEventListener(this);
        m_ActionBar.setOnNavDrawerButtonClickListener(m_OnNavigationButtonClickListener);
        m_ActionBar.setOnUpButtonClickListener(m_OnUpButtonClickListener);

        m_AppBarLayout = findViewById(R.id.AppBarLayout);

        m_SwipeRefreshLayout = findViewById(R.id.SwipeRefreshLayoutMainActivity);
        m_SwipeRefreshLayout.setOnRefreshListener(this);
        m_SwipeRefreshLayout.setColorSchemeResources(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
        // m_SwipeRefreshLayout was already used on the lines above, so this check only guards the
        // setRefreshing call.
        if (m_SwipeRefreshLayout != null) {
            m_SwipeRefreshLayout.setRefreshing(false);
        }

        mRecyclerView = findViewById(R.id.RecyclerViewMainActivity);
        mRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        // WrapContentLinearLayoutManager lays out rows vertically from the top.
        mLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Hides the smart buttons once per downward scroll when auto-hide is on, and shows
            // them once per upward scroll outside selection mode. Pull-to-refresh comes back when
            // the app bar is fully shown, the first row is fully visible, and search-by-email is
            // off.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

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

                int scrolledUp = -1;
                if (mLayoutManager != null) {
                    scrolledUp = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                }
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
                filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();

                // Load older messages when the end of the list comes near
                if ((dy > 0 &&
                        !mMainScreenPresenter.isFolderMsgListCompletelyDownloaded())
                        ||
                        (dy == 0 &&
                                !mMainScreenPresenter.isFolderMsgListCompletelyDownloaded()
                                && lastVisiblePosition + 5 > itemCount
                                && itemCount >= 50)) {

                    if (!mAdapter.isProgressItemShowing()) {
                        // Only one load at a time while the progress row shows, and only once the
                        // last visible row is within half of REQUEST_MSG_COUNT_FROM_DB of the end.
                        if ((lastVisiblePosition + (int) (MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB * 0.5f)) > itemCount) {
                            getOlderMessagesList();
                        }
                    }
                }

                // The saved toast is shown once, when the fully downloaded folder is scrolled to
                // its last row.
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

        m_NoMessagesFoundTextView = findViewById(R.id.TextViewNoMessagesMainActivity);

        m_ButtonComposeMsgButton = findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity);
        m_ButtonComposeMsgButton.setOnClickListener(this);

        ImageButton popupbutton = findViewById(R.id.ImageButtonSmartBtnMenuMessagesMainActivity);
        popupbutton.setOnClickListener(this);
        // The smart-menu button is wired but hidden.
        popupbutton.setVisibility(View.GONE);

        // The compose button's bottom padding is set to its end padding.
        m_ButtonComposeMsgButton.setPaddingRelative(m_ButtonComposeMsgButton.getPaddingStart(),
                m_ButtonComposeMsgButton.getPaddingTop(),
                m_ButtonComposeMsgButton.getPaddingEnd(),
                m_ButtonComposeMsgButton.getPaddingEnd());

        mLinearLayoutSmartBtnContainer = findViewById(R.id.LinearLayoutSmartButtonContainerMessagesMainActivity);

        setupSwipe();
    }

    /**
     * Clears the list before a filter result arrives, and shows the subtitle from an empty list
     * meanwhile.
     */
    @Override
    public void initFilterView() {
        if (mAdapter != null) {
            mAdapter.cleanContent();
        }
        showFilterTitle(new ArrayList<Message>());
    }

    /**
     * Search-by-email starts with an empty list, no pull-to-refresh, no selection, and the search
     * mode action bar.
     */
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
        // No progress row while the pull-to-refresh spinner runs, so two spinners never show
        // together.
        if (mAdapter != null && !mAdapter.isProgressItemShowing() && !m_SwipeRefreshLayout.isRefreshing()) {
            mAdapter.setIsProgressItemShowing(true);
            mAdapter.insertProgressItem();
        }
    }

    @Override
    public boolean isUndoShowing() {
        return ((CustomUndoActionView) findViewById(R.id.CustomUndoActionViewMainActivity)).isShowing();
    }

    @Override
    public void messagesChangedReadStatus() {
        updateAfterReadUnreadPrepare(true);
    }

    /**
     * Re-enters selection with the saved checked ids and counter. The checked messages become the
     * waiting messages again, so pending dialogs still act on them.
     */
    @Override
    public void moveIntoSelectionModeAccordingToSavedData(DataStructSave save) {
        Log.d("moveIntoSelectionMode", "moveIntoSelectionMode");
        setSelectionMode(true, true);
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
            // After selecting all in all-accounts mode, Move To stays on only when every message
            // has the same member id, the same rule as the avatar tap.
            case SELECT_ALL:
                account = AppUtils.currentAccount();
                mAdapter.setSelectedAll();
                if (account != null) {
                    if (account.isAllAccountMode()) {
                        checkedMessages = mAdapter.getCheckedMessages();
                        long memberId = -1;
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
                // No folder chosen yet means there is no filter menu to show.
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
                // The dialog opens first, and the waiting messages are set right after, before the
                // user can pick anything.
                mSnoozeDialog = new SnoozeDialog.DialogBuilder().build(this, this, mMainScreenPresenter.checkSnooze());
                mSnoozeDialog.show();
                mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getCheckedMessages().toArray(new Message[mAdapter.getCheckedMessages().size()]));
                break;
            // The undo is scheduled with the waiting messages before their rows are removed and
            // selection ends.
            case UN_SNOOZE_MSG:
                mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getCheckedMessages().toArray(new Message[mAdapter.getCheckedMessages().size()]));
                showUnSnooze();

                mAdapter.removeCheckedItems();
                m_ActionBar.setSelectionMode(false);
                break;
            case MSG_LIST_SEARCH:
                mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivityForResult(searchIntent, 900);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setToolBarExpanded(true);
        setToolBarHideable(true);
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


            if (mAdapter.getAvatarSize() != M2WUserSettingsWrapper.getUserAvatarSize(this)) {
                mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
                mAdapter.notifyDataSetChanged();
            }
            if (mAdapter.getSnippetsLineCount() != M2WUserSettingsWrapper.getUserSnippetsSize(this)) {
                mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
                mAdapter.notifyDataSetChanged();
            }
        }
        mSwipeActionController.updateActionSwipeManager();
        mMainScreenPresenter.updateTitleAndCount();
    }

    @Override
    public void moveToMeassgeCalback(int folderId, Account account) {

        dismissShowedDialogFragment();

        MailboxEngine mailboxEngine = new MailboxEngine(MainActivity.this);
        ArrayList<Message> messages = mMainScreenPresenter.getMessagesWhichWaitForOperation();

        QuickViewFilterInfo filterObj = mMainScreenPresenter.getCurrentQuickViewFilterInfo();

        moveToMessages(messages, new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(MainActivity.this, account)), folderId, filterObj, false);
    }

    /**
     * The adapter is nulled before super.onDestroy, so callbacks that check it stop touching it.
     * The login-not-allowed receiver registered in onCreate is dropped here, with a missing
     * registration ignored.
     */
    @Override
    public void onDestroy() {
        mAdapter = null;
        try {
            unregisterReceiver(m_LoginIsNotAllowedForFreeAccount);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        unregisterBoradcast(m_TokenInvalidationReceiver);
        super.onDestroy();
        mLayoutManager = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ImageButtonComposeMsgMessagesMainActivity:
                mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
                Log.d("LogUpdateAfter", "mTimeStampOpenMessages -> " + mTimeStampOpenMessages);
                m_ButtonComposeMsgButton.setOnClickListener(null);
                Intent intent = new Intent();
                intent.setClass(this, ComposerActivity.class);
                startActivityForResult(intent, 400);
                break;
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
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

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    setToolBarExpanded(true);
    if (!m_ActionBar.isInSelectionMode()) {    //  if selection mode isn't active
      setToolBarHideable(false);
      setSelectionMode(true, true);
      mLinearLayoutSmartBtnContainer.setVisibility(View.GONE); // hide smart buttons
    }
    mAdapter.checkItem(position, view);
    m_ActionBar.setCounter(
        mAdapter.getCheckedMessages().size());
    if (m_ActionBar.getCounter() == 0) {
      setToolBarHideable(true);
      setSelectionMode(false, true);
      mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE); //  show smart buttons
    }
    return true;
  }

//        side menu events

  @Override
  public void onNavigatorDrawerItemClick(final NavigationDrawerEvent event) {
    // FolderItemClick reads whether to replace the list with the progress wheel and resets the
    // flag to false, so the same event object reused later does not clear the list again. The
    // other events hide the "no messages" text before acting. The base class is told about every
    // event.
    switch (event.getEventType()) {
      case FolderItemClick: {
        boolean fIsNeedUpdateFolderCount = event.getData().getBoolean("NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER", true);
        changeFolder(event, fIsNeedUpdateFolderCount);
        event.getData().putBoolean("NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER", false);
        break;
      }
      case SwitchAccount: {
        m_NoMessagesFoundTextView.setVisibility(View.GONE);
        changeAccount(event);
        break;
      }
      case AllAccount: {
        m_NoMessagesFoundTextView.setVisibility(View.GONE);
        switchToAllAccount();
        break;
      }
      case Empty_folder: {
        m_NoMessagesFoundTextView.setVisibility(View.GONE);
        onEmptyFolderActionAllAccounts(event);
      }
    }
    super.onNavigatorDrawerItemClick(event);
  }

//        other events

  @Override
  public void onNewIntent(Intent intent) {
    // Storing the new intent lets onResume and the push handlers read its extras through
    // getIntent.
    super.onNewIntent(intent);
    setIntent(intent);
  }

  /**
   * Toggles the read state of a swiped row. The message is copied first so the presenter gets a
   * snapshot. Under the unread filter the row is removed, otherwise it is updated in place. After
   * the change the presenter saves the new state.
   */
  public void onReadStatusOfSwipedItem(int position) {
    if (position != RecyclerView.NO_POSITION) {
      final String serializedItem = mAdapter.getItem(position).serialize();
      final Message message = new Message();
      message.deserialize(serializedItem);
      final boolean isReadAfterSwipe = !message.getIsRead();

      final ArrayList<Message> messageList = new ArrayList<>();
      messageList.add(message);

      if (mMainScreenPresenter.isUnreadFilter()) {
        mAdapter.removeItem(position);
        showNoMoreMessagesIfNeeded(mAdapter.getItemCount());
      } else {
        mAdapter.applyReadStatus(position, isReadAfterSwipe);
      }
      // After a removal this position holds the next row, which is the one checked here.
      final Message item = mAdapter.getItem(position);
      if (item != null && item.isMessageChecked()) {
        mAdapter.updateSelectionMode();
      }

      mMainScreenPresenter.changeMessagesReadStatus(isReadAfterSwipe, messageList);
    }
  }

  @Override
  public void onRefresh() {
    mMainScreenPresenter.refreshList();

    BackgroundOperation.startSaveNonSendDraft();
    SendOutboxMessageService.sendMessage();

    if (mMainScreenPresenter.checkOutbox() || mMainScreenPresenter.checkSnooze()) {
      updateRefresh(false);
    } else {
      if (isUndoShowing()) {
        mMainScreenPresenter.immediatelyPerformCancelableAction();
        hideUndoView();
        hidePullToRefreshView();
      } else {
        mMainScreenPresenter.syncList();
        if (!BasicsNetworkWrapper.isInternetConnected()) {
          if (m_SwipeRefreshLayout != null) {
            m_SwipeRefreshLayout.setEnabled(true);
            m_SwipeRefreshLayout.setRefreshing(false);
          }
          showToast(BasicsNetworkWrapper
              .getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, this), Toast.LENGTH_LONG);
        }
      }

      if (mMainScreenPresenter.isInSearchAllMode()) {
        mMainScreenPresenter.cancelLoadingMessages();
        mMainScreenPresenter.loadMessages(0);
      } else {
        if (mMainScreenPresenter.getCurrentQuickViewFilterInfo().getFilterType() != MenuItem.MenuItemType.FILTER_ALL) {
          mMainScreenPresenter.performFilter();
        }
      }
    }

  }

  /**
   * Deletes a swiped row. With delete confirmation turned on and not skipped, a type 4 dialog
   * asks, and confirming goes through onDeleteActionFromAllAccounts. Otherwise the row leaves the
   * list and the presenter deletes it. When the account has no trash folder, a toast is shown
   * instead of deleting.
   */
  public void onRemoveSwipedItem(int position, boolean skipConfirmation)
      throws IllegalStateException {
    Log.i("LogRemove", "onRemoveSwipedItem()");
    if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !skipConfirmation) {
      mWhichWait = mAdapter.getItem(position);
      mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getItem(position));
      dismissShowedDialogFragment();
      mShowedDialogFragment = new SelectableAlertEmpty();
      final Bundle bundle = new Bundle();
      bundle.putString("title",
          this.getString(R.string.mail_settings_confirmation));
      bundle.putString("info",
          this.getString(R.string.dialog_delete_this_email));
      bundle.putInt("type", 4);
      mShowedDialogFragment.setArguments(bundle);
      if (isDestroyed() || isFinishing()) {
        return;
      }
      mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
    } else {
      if (position != RecyclerView.NO_POSITION) {
        final Message message = mAdapter.getItem(position);
        final ArrayList<Message> messageList = new ArrayList<>();
        messageList.add(message);
        mAdapter.removeItem(position, 0);

        final MailboxEngine mailboxEngine = new MailboxEngine(this);
        if (mailboxEngine.getDeletedFolderByMemberId(this, message.getMemberId()) == null) {
          showToast(getString(R.string.toast_trash_folder_not_exist), Toast.LENGTH_LONG);
          return;
        }
        messageList.clear();
        messageList.add(message);
        mMainScreenPresenter.onDelete(messageList);
      }
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 0 is the contacts request from onCreate, and the no-argument onCreate runs again once
    // it is answered. Other codes, such as 133 for notifications, are ignored.
    switch (requestCode) {
      case 0: {
        onCreate();
        break;
      }
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the read toggle saved in onSaveInstanceState.
    m_ActionBar.setReadMode(savedInstanceState.getBoolean("ReadStatus"));
  }

  @Override
  public void onResume() {
    Log.d(TAG, "initListAfterRecreateScreen initActivity onResume");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
      requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 133);
    }
    Intent intent = this.getIntent();
    if (intent.getBooleanExtra("EXTRA_FILTER_STAR", false)) {
      final QuickViewFilterInfo starFilterInfo = new QuickViewFilterInfo();
      starFilterInfo.setFilterType(new MenuItem(
          MenuItem.MenuItemType.FILTER_STARRED).getMenuItemType());
      starFilterInfo.setupFilter(this);
      mMainScreenPresenter.initToFilterLoader(starFilterInfo);
      intent.putExtra("EXTRA_FILTER_STAR", false);
    }

    // Drafts are left out here, because they reload on their own after undo and composer results.
    if (mAdapter.getItemCount() < MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB
        && !"Drafts".equals(getCurrentFolderType())
    ) {
      mMainScreenPresenter.loadMessages(0);
    }

    super.onResume();
    if (mAdapter.isInSelectionMode()) {
      setToolBarExpanded(true);
      setToolBarHideable(false);
    }

    // With nothing checked, a leftover selection state is cleared.
    if (mAdapter.getCheckedMessages().size() == 0) {
      setSelectionMode(false, true);
      setToolBarHideable(true);
    }

    mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
    mAdapter.notifyDataSetChanged();

    if (m_bIsNotStartSync) {
      m_bIsNotStartSync = false;
    } else {
      mMainScreenPresenter.syncList();
    }

    mMainScreenPresenter.updateAllTitleAndCount();
    m_AppBarLayout.setExpanded(true);

    mHandler.postDelayed(new MainActivityRunnable(this, 0), 500L);

  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    DataStructSave data = new DataStructSave();
    if (m_ActionBar != null) {
      data.isInSelectionMode = m_ActionBar.isInSelectionMode();
    }
    data.mCurrentFolderType = getCurrentFolderType();
    data.mSetOfSelectedItems = mAdapter.getCheckedItemMap();
    data.mScrollPosition = mLayoutManager.findFirstVisibleItemPosition();
    data.mCountOfLoadedData = mAdapter.getItemCount();
    data.showUndoDelegate = mShowUndoDelegate;
    if (mSenderMenuDialog != null) {
      data.isSenderDialogWasShown = mSenderMenuDialog.isShowing();
    }
    data.positionOfClickedSender = mPositionOfClickedSender;
    data.mMessageWhichWait = mWhichWait;
    mMainScreenPresenter.saveData(data);
    return data;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    boolean readMode = m_ActionBar.getReadMode();
    outState.putBoolean("ReadStatus", readMode);
  }

  /**
   * Opens the star dialog for a swiped row. In all-accounts mode the message's own account decides
   * whether the IMAP variant is used. A missing account shows a toast instead.
   */
  public void onStarSwipedItem(int position) {
    if (position != RecyclerView.NO_POSITION) {
      mAdapter.notifyItemChanged(position);
      final Message message = mAdapter.getItem(position);
      final AccountEngine accountEngine = new AccountEngine();
      Account account = accountEngine.getCurrentAccount();
      if (account == null) {
        showNoCurrentAccountForMessage();
        return;
      } else {
        if (account.isAllAccountMode()) {
          account = accountEngine.getAccountByMemberId(message.getMemberId());
        }
      }
      if (account == null) {
        showNoCurrentAccountForMessage();
        return;
      }
      final boolean isImap = account.getIsIMAPAccount();
      mWhichWait = message;

      mMainScreenPresenter.setMessagesWhichWaitForOperation(message);
      showSelectStarDialog(isImap);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(mReSyncFinished, new IntentFilter("resync_start"), Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(m_SendMessageServiceReceiver,
              new IntentFilter(SendMessagesService.SENT), Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(m_SynchronizationFinishReceiver,
              new IntentFilter(MessagesSyncAdapter.SYNCHRONIZATION_ACTION), Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(m_UpdateRecyclerViewBroadcastReceiver,
              new IntentFilter(BasicsActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG), Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver,
              new IntentFilter(HeaderMessageDetailPagerActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG), Context.RECEIVER_NOT_EXPORTED);
      LocalBroadcastManager.getInstance(this).registerReceiver(mCanNotSyncBecauseOfLowStorageBroadcast,
              new IntentFilter("show_low_memory_notification"));
      registerReceiver(m_ContentDownloadReceiver,
              new IntentFilter(MessagesSyncAdapter.CONTENT_DOWNLOAD_ACTION), Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(mDeleteAccountReceiver, new IntentFilter("ACCOUNT_DELETED"), Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(mReSyncFinished, new IntentFilter("resync_start"), Context.RECEIVER_NOT_EXPORTED);
      registerReceiver(m_SendMessageServiceReceiver,
              new IntentFilter(SendMessagesService.SENT));
      registerReceiver(m_SynchronizationFinishReceiver,
              new IntentFilter(MessagesSyncAdapter.SYNCHRONIZATION_ACTION));
      registerReceiver(m_UpdateRecyclerViewBroadcastReceiver,
              new IntentFilter(BasicsActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG));
      registerReceiver(m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver,
              new IntentFilter(HeaderMessageDetailPagerActivity.ACTION_UPDATE_RECYCLER_VIEW_OF_MSG));
      LocalBroadcastManager.getInstance(this).registerReceiver(mCanNotSyncBecauseOfLowStorageBroadcast,
              new IntentFilter("show_low_memory_notification"));
      registerReceiver(m_ContentDownloadReceiver,
              new IntentFilter(MessagesSyncAdapter.CONTENT_DOWNLOAD_ACTION));
      registerReceiver(mDeleteAccountReceiver, new IntentFilter("ACCOUNT_DELETED"));
    }
    checkForUpdate();
  }

  @Override
  public void onStop() {
    if (isUndoShowing()) {
      mMainScreenPresenter.immediatelyPerformCancelableAction();
      hideUndoView();
    }
    mMainScreenPresenter.setFolderMsgListCompletelyDownloaded(false);
    mMainScreenPresenter.cancelLoadingMessages();
    mMainScreenPresenter.onDestroy();

    destroyAsyncTask(m_GetFoldersAsyncTask);
    destroyAsyncTask(null);
    if (mLoadFullMessageDataAsyncTask != null) {
      mLoadFullMessageDataAsyncTask.cancel(true);
      mLoadFullMessageDataAsyncTask = null;
    }
    if (mBlockMultipleSender != null) {
      mBlockMultipleSender.unbind();
      Utils.cancelAsyncTask(mBlockMultipleSender);
    }
    if (mUnblockMultipleSender != null) {
      mUnblockMultipleSender.unbind();
      Utils.cancelAsyncTask(mUnblockMultipleSender);
    }
    unregisterBoradcast(m_ContentDownloadReceiver);
    unregisterBoradcast(m_SynchronizationFinishReceiver);
    unregisterBoradcast(m_UpdateRecyclerViewBroadcastReceiver);
    unregisterBoradcast(m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver);
    unregisterBoradcast(m_SendMessageServiceReceiver);
    unregisterBoradcast(mReSyncFinished);
    unregisterBoradcast(m_DeleteCurrentFolderReceiver);
    unregisterReceiver(mDeleteAccountReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mCanNotSyncBecauseOfLowStorageBroadcast);
    super.onStop();
  }

  @Override
  public void onSwipeAction(int position, final ActionSwipe.ActionName actionName,
      final ActionSwipe.Action action) {
    if (mMainScreenPresenter.checkOutbox()) {
      return;
    }

    mMainScreenPresenter.immediatelyPerformCancelableAction();
    Log.d("NoMessagesFound", "hideUndoView() -> 9");
    hideUndoView();

    switch (actionName) {
      case DELETE: {
        mAdapter.notifyItemChanged(position);
        try {
          onRemoveSwipedItem(position, false);
        } catch (IllegalStateException ex) {
          Log.d("onSwipeAction", ex.getMessage());
        }
        break;
      }
      case STATUS_READ_UNREAD: {
        mAdapter.notifyItemChanged(position);
        onReadStatusOfSwipedItem(position);
        // The list is disabled while the read change is pending.
        mRecyclerView.setEnabled(false);
        break;
      }
      case STAR_MESSAGE: {
        if (!isDestroyed() && !isFinishing()) {
          onStarSwipedItem(position);
        }
        break;
      }
      case MOVE_TO: {
        if (position != RecyclerView.NO_POSITION) {
          mAdapter.notifyItemChanged(position);
          final Message message = mAdapter.getItem(position);
          final ArrayList<Message> messageList = new ArrayList<>();
          messageList.add(message);
          showMoveToDialog(messageList);
        }
        break;
      }
      case SCHEDULE: {
        onScheduleMessageToSnooze(position);
        break;
      }
      case NONE: {
        // no action on this side: use the action of the nearest swiped item
        final ActionSwipe.ActionName near = mSwipeActionController
            .getNearSwipedItem(action);
        if (near != ActionSwipe.ActionName.NONE) {
          onSwipeAction(position, near, action);
        }
      }
      default:
        break;
    }
    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
      m_SwipeRefreshLayout.setEnabled(true);
    }
    mAdapter.notifyItemChanged(position);

  }

    @Override
    public void onUnSnoozeClick()
    {
        showUnSnooze();
        ArrayList<Message> selectedMessagesInListSnooze = mMainScreenPresenter.getMessagesWhichWaitForOperation();
        mAdapter.removeCheckedItems();
        mAdapter.removeMessages(selectedMessagesInListSnooze);
        m_ActionBar.setSelectionMode(false);
        mAdapter.cleanCheckedList();
        if (mSnoozeDialog != null) {
            mSnoozeDialog.dismiss();
        }
    }

    @Override
    public void removeCheckedItems() {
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
            mAdapter.updateReplyStatusItem(messageID, false);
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
        m_bNotShowOtherDialog = false;
        mMainScreenPresenter.sessionNoLongerActiveAccept();
    }

    public void setCurrentFolderType(String currentFolderType) {
        mMainScreenPresenter.setCurrentFolderName(currentFolderType);
    }

    public void setSelectionMode(boolean bIsSelectionMode, boolean bNeedNotify) {
        // With bNeedNotify the whole list is redrawn, otherwise only the existing rows are rebound
        // through notifyItemRangeChanged.
        setSelectedModeToActionBarAndAdapter(bIsSelectionMode);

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
        if (m_bisOnBack) {
            changeVisabilityOfNoMessageFoundTextView();
        }
        m_bisOnBack = false;
    }

    @Override
    public void startLoginActivityBecauseAccountIsDisable(DataAboutDisableAccounts dataAboutDisableAccount) {
        m_bIsRestartActivityAfterLogin = dataAboutDisableAccount.isCurrentAccountDisable();
        if (dataAboutDisableAccount.getDisableAccounts() != null) {
            if (dataAboutDisableAccount.isHaveEnableAccount()) {
                if (dataAboutDisableAccount.getDisableAccounts().size() > 1) {
                    startActivityForResult(new Intent(this, AddAccountSettingsActivity.class), 1000);
                } else {
                    Account copyAcc = (Account) dataAboutDisableAccount.getDisableAccounts().get(0);
                    String accountEmail = copyAcc.getAccountEmail();
                    Account.TypeAccount typeAccount = copyAcc.getTypeAccount();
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
                if (dataAboutDisableAccount.getDisableAccounts().size() > 1) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
                    startActivityAndClearTask(AddM2WAccountActivity.class, intent);
                } else {
                    Account copyAcc = (Account) dataAboutDisableAccount.getDisableAccounts().get(0);
                    String accountEmail = copyAcc.getAccountEmail();
                    Account.TypeAccount typeAccount = copyAcc.getTypeAccount();
                    if (typeAccount == Account.TypeAccount.TYPE_GOOGLE) {
                        startActivityAndClearTask(SplashScreenActivity.class);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
                        initIntentAccordingToAccountType(typeAccount, accountEmail, intent);
                        startActivityAndClearTask(null, intent);
                    }
                }

            }

        }
    }

    public void switchToAllAccount() {

        AccountEngine accountEngine = new AccountEngine();
        // member id 0 is the combined "all accounts" user
        accountEngine.setActiveUser(accountEngine.getAccountByMemberId(0L));
        Account currentAccount = getCurrentAccount();

        getNavigationDrawerFragmentDrawerFragment().updateHeader(currentAccount);

        if (m_DeleteCurrentFolderReceiver != null) {
            try {
                unregisterReceiver(m_DeleteCurrentFolderReceiver);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        m_ActionBar.prepareOutboxMode(Boolean.TRUE, View.VISIBLE);
        changeColorOfActionBarAndStatusBar( isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color,
                isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
        m_SwipeRefreshLayout.setColorSchemeResources(isDarkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
        setToolBarExpanded(true);
        setToolBarHideable(true);

        m_strNoMoreMessage = "";

        mMainScreenPresenter.initRegularLoader();

        m_ActionBar.hideSubtitle();
        if (m_ActionBar.isInSelectionMode()) {
            setSelectionMode(false, true);
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
        }
        mAdapter.setCurrentClickedViewPosition(ListView.INVALID_POSITION);

        if (mMainScreenPresenter.isInSearchAllMode()) {
            mMainScreenPresenter.setSearchEmailState(null);
            m_SwipeRefreshLayout.setEnabled(true);
            m_ActionBar.setSearchAllMode(false);
        }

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

        if (mAdapter != null && mAdapter.getItemCount() <= 0) {
            m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
        }
        onRefresh();

    }

    public void updateAfterReadUnreadPrepare(boolean bItemsMoved) {
        // false marks a read change as running: the buttons are disabled and back is blocked. true
        // marks it done.
        m_ActionBar.setNavDrawAndReadUnreadEnabled(bItemsMoved);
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
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("EXTRA_KEY_MESSAGE_ID")) {
                handleGcmIntent(intent);
            }
        } else {
            showAlert(getResources().getString(R.string.error), getResources().getString(R.string.dialog_connection_troubles), new MainDialogClickListener(this, 0), true);
        }
    }

    public void updateFromDate(int year, int monthOfYear, int dayOfMonth) {
        // Handles the chosen start date. Times are kept in seconds. If the date is today, the
        // filter covers today from 00:00:00 to 23:59:59 and is applied at once. Any other date
        // only sets the start, applies it, and opens the picker again for the end date, starting
        // from the chosen day.
        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.set(year, monthOfYear, dayOfMonth);

        calendarStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarStartDate.set(Calendar.MINUTE, 0);
        calendarStartDate.set(Calendar.SECOND, 0);

        QuickViewFilterInfo filterInfo = new QuickViewFilterInfo();

        long backUptime = calendarStartDate.getTimeInMillis();
        if (DateUtils.isDateToday(calendarStartDate.getTimeInMillis())) {
            if (currentMenuItem != null) {
                filterInfo.setFilterType(currentMenuItem.getMenuItemType());
            }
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
        // Asks InitialSynchronizationService for command 1 for this member, then reloads the list
        // from the start.
        Intent intent = new Intent(this, InitialSynchronizationService.class);
        intent.putExtra("KEY_COMMAND", 1);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", account.getMemberId());
        Utils.getServiceForApi(intent);
        updateList();

    }

    @Override
    public void updateNewMessages(List<Message> listOfMessages, boolean bNeedMakeApiRequest, boolean bNeedUpdateAdapter) {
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

        if (checkedMessages != null && checkedMessages.length == 1) {
            mAdapter.updateStarStatusItem(checkedMessages[0].getMessageId(), FlagTypeUtils.getFlagType(starState));
        } else {
            mAdapter.updateStarStatusItems(FlagTypeUtils.getFlagType(starState));
        }

        if (mMainScreenPresenter.isStaredFilter() && starState == MessageEngine.MessageFlagType.NotFlagged) {
            ArrayList<Message> listMessages = new ArrayList<>();
            for (Message message : checkedMessages) {
                listMessages.add(message);
            }
            mAdapter.removeMessages(listMessages);
            if (m_ActionBar.isInSelectionMode()) {
                int checkedCount = mAdapter.getCheckedMessages().size();
                m_ActionBar.setCounter(checkedCount);
                if (checkedCount == 0) {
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

        if (m_ActionBar.isInSelectionMode()) {
            int checkedCount = 0;
            if (mAdapter != null) {
                checkedCount = mAdapter.getCheckedMessages().size();
            }
            m_ActionBar.setCounter(checkedCount);
            if (checkedCount == 0) {
                m_ActionBar.setSelectionMode(false);
            }
        }

    }

    public void updateToDate(int year, int monthOfYear, int dayOfMonth) {
        // Sets the filter's end to the last second of the chosen day, in seconds, on the filter
        // the start-date step already set up, then applies it.
        Calendar calendarStartDate = Calendar.getInstance();
        calendarStartDate.set(year, monthOfYear, dayOfMonth);
        calendarStartDate.set(Calendar.HOUR_OF_DAY, 23);
        calendarStartDate.set(Calendar.MINUTE, 59);
        calendarStartDate.set(Calendar.SECOND, 59);

        QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        filterInfo.setFilterType(currentMenuItem.getMenuItemType());
        filterInfo.setFilterEndValue(calendarStartDate.getTimeInMillis() / 1000);

        filterInfo.setupFilter(MainActivity.this);
        mMainScreenPresenter.initToFilterLoader(filterInfo);
    }

    @Override
    public void updateUIAfterEmptyFolder(String folderID) {
        m_SwipeRefreshLayout.setEnabled(true);
        mAdapter.setListOfMessages(null);
        m_strNoMoreMessage = "";
        getNavigationDrawerFragmentDrawerFragment().setSelectedFolderId(folderID);
    }

    // endregion

    // region joins of the deferred callbacks (app/callbacks) and their handlers

    private boolean m_bNotShowOtherDialog = false;
    /**
     * Filled in startLoginActivityBecauseAccountIsDisable with whether the current account itself
     * was disabled.
     */
    private boolean m_bIsRestartActivityAfterLogin = false;

    /**
     * Shows the session dialog when the server refuses an account's token
     * (NotAuthorizedUserInterceptor disables the account and broadcasts its email).
     */
    private final BroadcastReceiver m_TokenInvalidationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (m_bNotShowOtherDialog || isFinishing()) {
                return;
            }
            m_bNotShowOtherDialog = true;
            dismissShowedDialogFragment();
            mShowedDialogFragment = YourSessionNoLongerActiveDialog.newInstance(
                    intent.getStringExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME"));
            // commitAllowingStateLoss lets the dialog be added even if the broadcast arrives after
            // the activity saved its state.
            getSupportFragmentManager().beginTransaction()
                    .add(mShowedDialogFragment, YourSessionNoLongerActiveDialog.TAG)
                    .commitAllowingStateLoss();
        }
    };

    /**
     * Login of a free account was refused by the server: offers the webmail store, as the sign-in
     * screens do.
     */
    public static class LoginNotAllowedForFreeAccountReceiver extends BroadcastReceiver {
        /**
         * Weak, so a pending broadcast cannot keep a closed activity in memory.
         */
        private final WeakReference<MainActivity> mActivity;

        public LoginNotAllowedForFreeAccountReceiver(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Both buttons use MainActivity12DialogClickListener with this receiver, code 1 for OK
            // and 0 for Cancel.
            new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialogStyle)
                    .setMessage(R.string.login_not_allowed_for_free_account)
                    .setPositiveButton(R.string.ok, new MainActivity12DialogClickListener(this, 1))
                    .setNegativeButton(R.string.cancel, new MainActivity12DialogClickListener(this, 0))
                    .show();
        }

        /**
         * Opens the webmail store page when the activity still exists, and closes the dialog
         * either way.
         */
        public static void invokeOpenWebmailFromPositive(LoginNotAllowedForFreeAccountReceiver receiver, DialogInterface dialog, int which) {
            MainActivity activity = receiver.mActivity.get();
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://webmail.provider.example/nstore")));
            }
            dialog.dismiss();
        }

        public static void invokeOpenWebmailFromFallback(LoginNotAllowedForFreeAccountReceiver receiver, DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Registered in onCreate and dropped in onDestroy. API 33 and later need the not-exported
     * flag.
     */
    private void registerTokenInvalidationReceiver() {
        IntentFilter filter = new IntentFilter(BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(m_TokenInvalidationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(m_TokenInvalidationReceiver, filter);
        }
    }


    /**
     * Accounts of this app's own type use AddM2WAccountActivity. Every other type uses the IMAP
     * sign-in screen with the type as an extra. Both get the email to prefill.
     */
    private void initIntentAccordingToAccountType(Account.TypeAccount typeAccount, String accountEmail, Intent intent) {
        if (typeAccount == Account.TypeAccount.TYPE_M2W) {
            intent.setClass(this, AddM2WAccountActivity.class);
        } else {
            intent.setClass(this, AddIMAPAccountActivity.class);
            intent.putExtra("EXTRA_KEY_TYPE_ACCOUNT", typeAccount);
        }
        intent.putExtra("EXTRA_KEY_EMAIL_FOR_LOGIN", accountEmail);
    }

    private void onNavigationButtonClick(View view) {
        toggleNavigationDrawer(view);
    }

    /**
     * Starts the same worker-thread check as resultFromMessagePreview, only when a timestamp was
     * taken.
     */
    private void handleMessagePreviewResult() {
        if (mTimeStampOpenMessages != null) {
            final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
            new Thread(() -> reloadUpdatedMessages(weakRef)).start();
        }
    }

    private void handleOnResumeAction() {
        syncListIfNoUndo();
    }

    private void restoreLastUndoState() {
        showLastUndoState();
    }

    private static void onCheckForUpdateError(Exception e) {
        logUpdateError(e);
    }

    private void onOverflowMenuActionClick(AdapterView<?> parent, View view, int position, long id) {
        handleOverflowMenuItem(parent, view, position, id);
    }

    private void onQuickViewFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleQuickViewFilter(parent, view, position, id);
    }

    private void onSenderMenuDialogClosed(DialogInterface dialog) {
        onSenderDialogDismiss(dialog);
    }

    private void onSenderMenuItemClick(ArrayList<MenuItem> menuItems, String senderEmail, CharSequence senderDisplayName,
            ArrayList<String> phones, Message clickedMessage, AdapterView<?> parent, View view, int position, long id) {
        handleSenderMenuItem(menuItems, senderEmail, senderDisplayName, phones, clickedMessage, parent, view, position, id);
        if (mSenderMenuDialog != null) {
            mSenderMenuDialog.dismiss();
        }
    }

    private void onChangeMessageReadStatusDone(boolean readStatus) {
        applyReadStatus(readStatus);
    }

    private void onCheckForUpdateDialogClick(DialogInterface dialog, int which) {
        onUpdateDialogConfirmed(dialog, which);
    }

    private void unSnoozeMessages(ArrayList<Message> messages, long timeStamp) {
        showUnSnoozeUndo(messages, timeStamp);
    }

    private void runNotSpamAllAccounts(ArrayList<Message> messages, long timeStamp) {
        notSpamAllAccountsFinish(messages, timeStamp);
    }

    /**
     * The static methods below let the callback classes reach private handlers. Several pass
     * through a second static method before reaching the instance: runDeferredRefresh goes through
     * runDeferredResultPreview to handleMessagePreviewResult.
     */
    public static void runDeferredRefresh(MainActivity activity) {
        runDeferredResultPreview(activity);
    }

    public static void runDeferredUpdateReadMode(MainActivity activity) {
        activity.updateReadMode();
    }

    public static void runDeferredUpdateReadModeOnUi(MainActivity activity) {
        activity.updateReadModeOnUi();
    }

    public static void runDeferredSync(MainActivity activity) {
        runDeferredOnResume(activity);
    }

    public static void runDeferredRestoreLastUndoState(MainActivity activity) {
        dispatchRestoreLastUndoState(activity);
    }

    public static void runDeferredUnSnooze(MainActivity activity, ArrayList list, long timestamp) {
        handleUnSnoozeResult(activity, list, timestamp);
    }

    public static void runDeferredNotSpam(MainActivity activity, ArrayList list, long timestamp) {
        dispatchNotSpamAllAccounts(activity, list, timestamp);
    }

    /**
     * The composer and message preview results both end in the same plain send undo.
     */
    public static void invokeMessagePreviewIdResult(MainActivity activity, long operationId) {
        activity.showSendUndo(operationId);
    }

    public static void invokeComposerResult(MainActivity activity, long operationId) {
        activity.showSendUndo(operationId);
    }

    public static void forwardReadStatusChange(MainActivity activity, boolean readStatus) {
        dispatchChangeMessageReadStatusDone(activity, readStatus);
    }

    public static void forwardSenderMenuClick(MainActivity activity, ArrayList menuItems, String senderEmail,
            CharSequence senderDisplayName, ArrayList phones, Message message, AdapterView parent, View view,
            int position, long id) {
        dispatchSenderMenuItemClick(activity, menuItems, senderEmail, senderDisplayName, phones, message, parent, view, position, id);
    }

    public static void invokeDialNumber(MainActivity activity, ArrayList phones, AdapterView parent, View view,
            int position, long id) {
        activity.dialNumber(phones, parent, view, position, id);
    }

    /**
     * Finishes the activity only when the positive button was pressed.
     */
    public static void forwardUpdateFoldersDialog(MainActivity activity, DialogInterface dialog, int which) {
        activity.finishOnPositive(dialog, which);
    }

    public static void forwardUpdateCheckResult(MainActivity activity, DialogInterface dialog, int which) {
        dispatchCheckForUpdateDialogClick(activity, dialog, which);
    }

    public static void invokeUpdateCheckResult(MainActivity activity, AppUpdateInfo info) {
        activity.showUpdateDialog(info);
    }

    public static void handleCheckForUpdateError(Exception e) {
        dispatchCheckForUpdateError(e);
    }

    public static void invokeUpdateDialogClick(DialogInterface dialog, int which) {
        onUpdateDialogDismissed(dialog, which);
    }

    /**
     * Lets a ReportingRunnable run the title lookup on its own thread.
     */
    public static void dispatchUpdateTitleAsync(MainActivity activity, Account account, boolean allAccountMode, WeakReference activityReference) {
        activity.updateTitleAsync(account, allAccountMode, activityReference);
    }

    public static void forwardUpdateTitleWithFolder(MainActivity activity, Activity context, Folder folder,
            SpannableStringBuilder title, long mailboxNewMessageCount) {
        activity.updateTitleOnUi(context, folder, title, mailboxNewMessageCount);
    }

    public static void invokeMoveToMessages(MainActivity activity, ArrayList messages, Folder folderTo, long operationId,
            Folder folderFrom) {
        activity.showMoveUndoView(messages, folderTo, operationId, folderFrom);
    }

    public static void invokeNavigationButtonClick(MainActivity activity, View view) {
        activity.onNavigationButtonClick(view);
    }

    public static void invokeSearchReferenceResult(MainActivity activity, WeakReference activityReference, Intent data) {
        activity.loadMessagesForSearchResult(activityReference, data);
    }

    public static void invokeSearchResult(MainActivity activity, ArrayList messages, Intent data) {
        activity.handleSearchResult(messages, data);
    }

    // endregion
}
