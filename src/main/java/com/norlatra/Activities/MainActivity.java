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
import app.callbacks2.MainActivityRunnable;
import app.callbacks2.ReportingRunnable;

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

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
        SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback,
        MoveToDialog.ICallback, SelectableAlertEmpty.ICallback,
        YourSessionNoLongerActiveDialog.ICallback, SnoozeDialog.Listener {


    private static final String TAG = MainActivity.class.getName();

    private boolean m_bIsNotStartSync = false;
    private RecyclerView mRecyclerView;
    private String mCommonMessageList;
    private boolean mIsSenderDialogShowing;
    private int mPositionOfClickedSender;
    private CustomActionBar            m_ActionBar;
    private LinearLayout mLinearLayoutSmartBtnContainer;
    private CustomUndoActionView mUndoView;

    private boolean isToolbarShowing;

    /**
     * This holds the list and selection state kept across a configuration change. It is read back
     * through getLastCustomNonConfigurationInstance in onCreate().
     */
    public class DataStructSave {
        public ShowUndoDelegate showUndoDelegate;
        public Message mMessageWhichWait;
        public boolean isInSelectionMode = false;
        public int mScrollPosition;
        public List<String>          mCurrentFolderIds   = null;
        public QuickViewFilterInfo   mQuickViewFilterInfo= null;
        public String mFilterEmail;
        public String                mCurrentFolderType   = null;
        public int mCountOfLoadedData;
        public HashSet<String> mSetOfSelectedItems;
        public boolean isSenderDialogWasShown;
        public int positionOfClickedSender;
    }

    private ListOfMessagesAdapter      mAdapter;
    private FrameLayout mContainer;


    private AppBarLayout               m_AppBarLayout;
    private ImageButton m_ButtonComposeMsgButton;
    private final long DELAY_START_DIFFERENT_LOAD_OLD_MESSAGE;
    private LoadFullMessageDataAsyncTask mLoadFullMessageDataAsyncTask;

    private String m_strMessageIdPush;
    private long mMemberIdFromIntent;

    private Timer mDeferredLoadOldMessages;
    private boolean m_bIsStartTimerDeferredLoadOldMessages;

    private Message mWhichWait;

    public boolean isGSMPush;

    private SwipeDelayController mSwipeDelayController;

    private boolean isReadUnreadProcessing;
    private IMainScreenPresenter mMainScreenPresenter;
    private boolean mIsFromMessageDetailsIntent;

    private BlockMultipleSender mBlockMultipleSender;
    private UnblockMultipleSender mUnblockMultipleSender;

    /**
     * Manager for ActionSwipes
     */

    private ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    private CanNotSyncBroadcast mCanNotSyncBecauseOfLowStorageBroadcast;
    private SwipeActionController mSwipeActionController;

    private String m_strNoMoreMessage;
    private TextView m_NoMessagesFoundTextView;

    private int mPositionMessageDetailsIntent;

    private LinearLayoutManager mLayoutManager;

    private DialogFragment mShowedDialogFragment;
    private Dialog mSenderMenuDialog;
    private ShowUndoDelegate mShowUndoDelegate;
    private MenuItem currentMenuItem;

    private SnoozeDialog dialog;

    private QuickViewFilterInfo filterInfo;
    private SpecItemDecoration m_specItemDecoration;

    private boolean m_bisOnBack;
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private GetFoldersAsyncTask m_GetFoldersAsyncTask;
    private Long mTimeStampOpenMessages;
    private Long mTimeStampLastUpdate;

    private final BroadcastReceiver mReSyncFinished;
    private final BroadcastReceiver m_DeleteCurrentFolderReceiver;
    private final BroadcastReceiver m_SynchronizationFinishReceiver;
    private final BroadcastReceiver m_ContentDownloadReceiver;
    private final BroadcastReceiver m_SendMessageServiceReceiver;
    private final BroadcastReceiver m_UpdateRecyclerViewBroadcastReceiver;
    private final BroadcastReceiver m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver;
    private final OnAllItemClickListener mOnAllItemClickListener;
    private final View.OnClickListener m_OnNavigationButtonClickListener;
    private final View.OnClickListener m_OnUpButtonClickListener;
    private final BroadcastReceiver mDeleteAccountReceiver;
    protected BroadcastReceiver m_LoginIsNotAllowedForFreeAccount;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BackgroundOperation.startCheckForUpdate();
        AccountEngine accountEngine = new AccountEngine();
        MainScreenModel mainScreenModel = new MainScreenModel();
        mMainScreenPresenter = new MainScreenPresenter(this, mainScreenModel);
        mCanNotSyncBecauseOfLowStorageBroadcast = new CanNotSyncBroadcast(this);
        mSwipeActionController = new SwipeActionController();

        Intent intent = getIntent();
        Log.d("currentData.getAction", "currentData.getAction 2" + intent.getBooleanExtra("EXTRA_FILTER_STAR", false));
        // The extra is removed after use so that later reads of this intent in the activity do not
        // switch the active user again. The -1 default is never used, because hasExtra was checked
        // first.
        if (intent.hasExtra("EXTRA_KEY_MEMBER_ID")) {
            mMemberIdFromIntent = intent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1L);
            intent.removeExtra("EXTRA_KEY_MEMBER_ID");
            accountEngine.setActiveUser(mMemberIdFromIntent);
        }

        Account currentAccount = accountEngine.getCurrentAccount();
        // Without a current account nothing below can run. The task is cleared to the splash
        // screen, and the return stops the rest of setup.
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

        BackgroundOperation.registerDeviceOnServer(currentAccount.getMemberId());
        BackgroundOperation.startSaveNonSendDraft();
        CheckSnoozeMessageService.checkSnooze();
        UnSnoozeMessageAfterWeekService.UnSnoozeIfNeed();

        // 0 is PackageManager.PERMISSION_GRANTED. Both contact permissions are requested together
        // with request code 0.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") != 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS")) {
            requestPermissions(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 0);
        }

        mTimeStampLastUpdate = Utils.getCurrentTimeStamp();
        setContentView(R.layout.activity_main);
        initResyncButton();
        // The filter starts at FILTER_ALL and is set before initActivity and the no-argument
        // onCreate(), which may replace it from saved state.
        filterInfo = new QuickViewFilterInfo();
        filterInfo.setFilterType(MenuItem.MenuItemType.FILTER_ALL);
        initActivity();
        onCreate();

        BaseBundle extras = getIntent().getExtras();
        // The Zendesk notification extra opens the messaging screen with agent availability turned
        // off.
        if (extras != null && extras.containsKey("ZENDESK_NOTIFICATION_MESSAGE_ID")) {
            ChatConfiguration chatConfiguration = ChatConfiguration.builder().withAgentAvailabilityEnabled(false).build();
            MessagingActivity.builder().withEngines(ChatEngine.engine()).show(this, chatConfiguration);
        }

        // Android 13 added the receiver-flags overload, and apps targeting Android 14 must pass an
        // exported flag for such broadcasts. Older versions get the two-argument call below.
        if (Build.VERSION.SDK_INT >= 33) {
            // 2 = Context.RECEIVER_EXPORTED
            registerReceiver(m_LoginIsNotAllowedForFreeAccount,
                    new IntentFilter(BasicsNetworkWrapper.LOGIN_IS_NOT_ALLOWED_ACTION), 2);
            // Returning here keeps the receiver from being registered a second time by the call
            // below.
            return;
        }
        registerReceiver(m_LoginIsNotAllowedForFreeAccount,
                new IntentFilter(BasicsNetworkWrapper.LOGIN_IS_NOT_ALLOWED_ACTION));
    }

    /**
     * Second stage of setup, after the layout and views exist. On low storage it only shows the
     * alert and returns, so no list, loader or swipe controller is set up.
     */
    public void onCreate()
    {
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            return;
        }

        // This is null on a fresh start and set only when the activity is recreated with the kept
        // state.
        DataStructSave dataSavedStr = (DataStructSave) (getLastCustomNonConfigurationInstance());

        mSwipeDelayController = new SwipeDelayController();

        if (dataSavedStr != null)
        {
            mMainScreenPresenter.setCurrentFolderId(dataSavedStr.mCurrentFolderIds);
            setCurrentFolderType(dataSavedStr.mCurrentFolderType);
            // On the restored path mQuickViewFilterInfo must not be null, since it is dereferenced
            // without a check.
            dataSavedStr.mQuickViewFilterInfo.setupFilter(this);
            mMainScreenPresenter.initListAfterRecreateScreen(dataSavedStr);

            mShowUndoDelegate = dataSavedStr.showUndoDelegate;

            if (mShowUndoDelegate != null) {
                // The kept undo delegate still points at the views of the previous instance, so it
                // is given the new ones.
                mShowUndoDelegate.setNewContainer(mUndoView, mContainer);
            }

            if (mContainer != null) {
                // Posted so that it runs after the current setup pass has finished on the UI
                // thread.
                mContainer.post(new MainActivityRunnable(this, 4));
            }

            mIsSenderDialogShowing = dataSavedStr.isSenderDialogWasShown;
            mPositionOfClickedSender = dataSavedStr.positionOfClickedSender;
        } else {
            initShowUndoDelegat();
            mMainScreenPresenter.initRegularLoader();
            configureNavigationDrawerLists();
        }
        // This runs on both the restored and the fresh path. Outbox and Snooze folders put the
        // action bar into outbox mode.
        if (getCurrentFolderType() != null && (getCurrentFolderType().equals("Outbox")  || getCurrentFolderType().equals("Snooze"))) {
            m_ActionBar.prepareOutboxMode(Boolean.FALSE, View.GONE);
        }
    }


    @Override
    public void onSnoozeClick() {
        showDateDialog();
        if (!mMainScreenPresenter.checkSnooze()) {
            mAdapter.removeCheckedItems();
        }
        m_ActionBar.setSelectionMode(false);
        mAdapter.cleanCheckedList();
        if (dialog!=null) {
            dialog.dismiss();
        }
    }


    public void onScheduleMessageToSnooze(int position) {
        // -1 is RecyclerView.NO_POSITION, meaning the item is no longer in the adapter.
        if (position == -1) {
            return;
        }
        mMainScreenPresenter.setMessagesWhichWaitForOperation(mAdapter.getItem(position));
        Log.d("setMessagesWhichWaitForOperation", "setMessagesWhichWait " + mAdapter.getItem(position).getSubject());
        dialog = new SnoozeDialog.DialogBuilder().build(MainActivity.this, MainActivity.this, mMainScreenPresenter.checkSnooze());
        // Cancelling reloads the list, which brings back an item removed optimistically below.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mMainScreenPresenter.reloadItems();
            }
        });
        dialog.show();
        // The item is dropped from the list right away only when checkSnooze() is false. Otherwise
        // it stays visible.
        if (!mMainScreenPresenter.checkSnooze()) {
            mAdapter.removeItem(position, 0);
        }
    }

    public void onScheduleMessageToSnooze(long timeInMillisecond) {
        showSnooze(timeInMillisecond);
    }

    @Override
    public void onSnoozeClick(long timeInMillisecond) {
        onScheduleMessageToSnooze(timeInMillisecond);
        if (!mMainScreenPresenter.checkSnooze()) {
            mAdapter.removeCheckedItems();
        }
        m_ActionBar.setSelectionMode(false);
        mAdapter.cleanCheckedList();
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    /**
     * The empty string clears any "no more messages" state. Any pending load is cancelled before
     * loading again with argument 0.
     */
    public void updateList() {
        m_strNoMoreMessage = "";

        mMainScreenPresenter.cancelLoadingMessages();
        mMainScreenPresenter.loadMessages(0);
    }

    public void updateTitle(Account account) {
        updateTitle(account, true);
    }

    public void updateTitle(Account account, boolean isNeedHideLoading) {
        // Nothing is done without an account, a folder type or at least one current folder id.
        if (account == null || TextUtils.isEmpty(getCurrentFolderType()) || mMainScreenPresenter.getCurrentFolderId().isEmpty())
        {
            return;
        }

        WeakReference weakMainScreen = new WeakReference<>(this);
        // The title and count work runs on a new thread, off the UI thread.
        new Thread(new ReportingRunnable(this, account, isNeedHideLoading, weakMainScreen)).start();
    }

    @Override
    public void updateList(MessagesProcessModel messagesProcessModel) {
        List<Message> updatedMessages = messagesProcessModel.getMessages();
        if (updatedMessages.size() == 0) {
            // An empty result expands the app bar before the null-adapter check, so this happens
            // even when there is no adapter.
            m_AppBarLayout.setExpanded(true);
        }
        if (mAdapter == null) return;

        showFilterTitle(messagesProcessModel.getMessages());

        mAdapter.setIsProgressItemShowing(false);
        mAdapter.removeProgressItem();
        mAdapter.setMessages(updatedMessages);
        // A sender menu that was open before recreation is reopened once, after the new data is in
        // the adapter.
        if (mIsSenderDialogShowing) {
            mIsSenderDialogShowing = false;
            onClickSenderMenu(mPositionOfClickedSender);
        }
        // This is captured before the diff is applied. If the top item was fully visible, the list
        // is scrolled back to position 0 so that items inserted above stay in view.
        boolean lastItemIsFullVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        messagesProcessModel.getDiffResult().dispatchUpdatesTo(mAdapter);

        if(lastItemIsFullVisible) {
            mRecyclerView.scrollToPosition(0);
        }

        showNoMoreMessagesIfNeeded(updatedMessages.size());

        mMainScreenPresenter.updateTitleAndCount();
        mAdapter.notifyDataSetChanged();
    }
}
