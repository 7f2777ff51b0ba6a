package com.norlatra.Activities;
import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.callbacks2.MainActivityRunnable;

import com.google.android.material.appbar.AppBarLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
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
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The message list screen. It handles swipe actions, selection mode, pull-to-refresh and drawer
 * events, and passes list operations to IMainScreenPresenter.
 */
@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
    SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemLongClickListener,
    View.OnClickListener,
    SpecSimpleCallback.ISwipeCallback,
    IMainActivityCallback,
    IBlockMultipleSenderCallback,
    IUnblockMultipleSenderCallback,
    IMainScreenView,
    ShowUndoDelegate.IUndoCallback,
    SelectStarDialog.ICallback,
    MoveToDialog.ICallback,
    SelectableAlertEmpty.ICallback,
    YourSessionNoLongerActiveDialog.ICallback,
    SnoozeDialog.Listener {

  private static final String TAG;
  private BlockMultipleSender mBlockMultipleSender;
  private CanNotSyncBroadcast mCanNotSyncBecauseOfLowStorageBroadcast;
  private LinearLayoutManager mLayoutManager;
  private LoadFullMessageDataAsyncTask mLoadFullMessageDataAsyncTask;
  private IMainScreenPresenter mMainScreenPresenter;
  private Dialog mSenderMenuDialog;
  private ShowUndoDelegate mShowUndoDelegate;
  private DialogFragment mShowedDialogFragment;
  private SwipeActionController mSwipeActionController;
  private UnblockMultipleSender mUnblockMultipleSender;
  private Message mWhichWait;
  private AppBarLayout m_AppBarLayout;
  private RecyclerView mRecyclerView;
  private CustomActionBar m_ActionBar;
  private LinearLayout mLinearLayoutSmartBtnContainer;
  private TextView m_NoMessagesFoundTextView;
  private ListOfMessagesAdapter mAdapter;
  private SwipeRefreshLayout m_SwipeRefreshLayout;
  private GetFoldersAsyncTask m_GetFoldersAsyncTask;
  private boolean m_bIsNotStartSync;
  private int mPositionOfClickedSender;
  private final BroadcastReceiver mReSyncFinished;
  private final BroadcastReceiver m_DeleteCurrentFolderReceiver;
  private final BroadcastReceiver m_SynchronizationFinishReceiver;
  private final BroadcastReceiver m_ContentDownloadReceiver;
  private final BroadcastReceiver m_SendMessageServiceReceiver;
  private final BroadcastReceiver m_UpdateRecyclerViewBroadcastReceiver;
  private final BroadcastReceiver m_UpdateRecyclerViewAfterChangeInMessagePreviewBroadcastReceiver;
  private final BroadcastReceiver mDeleteAccountReceiver;

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
    setToolBarExpanded(true);
    // The first long-press enters selection mode and hides the smart buttons. A long-press that
    // unchecks the last item leaves it again because the counter drops to 0.
    if (!m_ActionBar.isInSelectionMode()) {    //  if selection mode isn't active
      setToolBarHideable(false);
      setSelectionMode(true, true);
      mLinearLayoutSmartBtnContainer.setVisibility(View.GONE); // hide smart buttons
    }
    mAdapter.checkItem(pos, v);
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
    switch (event.getEventType()) {
      case FolderItemClick: {
        boolean fIsNeedUpdateFolderCount = event.getData().getBoolean("NAVIGATION_DRAWER_EVENT_CHANGE_FOLDER", true);
        changeFolder(event, fIsNeedUpdateFolderCount);
        // The flag is reset on the shared event bundle. Any later handling of this same event,
        // including the super call below, reads false and skips the folder count update.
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
    super.onNewIntent(intent);
    setIntent(intent);
  }

  /**
   * Works on a copy made through serialize/deserialize, so toggling read status on the message
   * sent to the presenter does not change the adapter's own item.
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
      // After a removal under the unread filter, this position holds the next message, or null
      // when the removed row was last. Hence the null check.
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

    // Outbox and snooze lists are never synced on pull. The spinner is just stopped.
    if (mMainScreenPresenter.checkOutbox() || mMainScreenPresenter.checkSnooze()) {
      updateRefresh(false);
    } else {
      // A pull while undo is visible commits the pending action instead of syncing. When offline,
      // syncList still runs, but the spinner is reset here and a toast is shown.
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

      // Search-all mode restarts loading from offset 0. Otherwise any filter other than FILTER_ALL
      // is re-applied after the refresh.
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
      // Type 4 is what SelectableAlertEmpty receives for this delete confirmation. The answer
      // comes back through its ICallback using mWhichWait.
      bundle.putInt("type", 4);
      mShowedDialogFragment.setArguments(bundle);
      // The waiting message is already stored when this returns. Showing a dialog fragment on a
      // destroyed or finishing activity would fail, and the method declares IllegalStateException,
      // which onSwipeAction catches.
      if (isDestroyed() || isFinishing()) {
        return;
      }
      mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
    } else {
      if (position != RecyclerView.NO_POSITION) {
        final Message message = mAdapter.getItem(position);
        final List<Message> messageList = new ArrayList<>();
        messageList.add(message);
        // The row leaves the list before the trash lookup, so when the account has no trash folder
        // the toast shows and onDelete is never called for this message.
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
    switch (requestCode) {
      // Only request code 0 re-runs onCreate(). Every other code just goes to super.
      case 0: {
        onCreate();
        break;
      }
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    boolean isReadMode = savedInstanceState.getBoolean("ReadStatus");
    m_ActionBar.setReadMode(isReadMode);
  }

  @Override
  public void onResume() {
    Log.d(TAG, "initListAfterRecreateScreen initActivity onResume");
    // On API 33 and above, notification permission is requested only when it is missing and no
    // rationale is due. Request code 133 does not match the case in onRequestPermissionsResult, so
    // its result only reaches super.
    if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
      requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 133);
    }
    Intent i = this.getIntent();
    if (i.getBooleanExtra("EXTRA_FILTER_STAR", false)) {
      final QuickViewFilterInfo starFilterInfo = new QuickViewFilterInfo();
      starFilterInfo.setFilterType(new MenuItem(
          MenuItem.MenuItemType.FILTER_STARRED).getMenuItemType());
      starFilterInfo.setupFilter(this);
      mMainScreenPresenter.initToFilterLoader(starFilterInfo);
      // The star filter runs once per intent. onNewIntent stores the new intent, so a later intent
      // carrying the extra applies it again on the next onResume.
      i.putExtra("EXTRA_FILTER_STAR", false);
    }

    // The first page is reloaded only when fewer than REQUEST_MSG_COUNT_FROM_DB rows are loaded
    // and the folder type is not "Drafts".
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

    // This runs after the selection-mode block. With selection mode on but nothing checked,
    // selection is cleared and the toolbar becomes hideable again.
    if (mAdapter.getCheckedMessages().size() == 0) {
      setSelectionMode(false, true);
      setToolBarHideable(true);
    }

    mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
    mAdapter.notifyDataSetChanged();

    // m_bIsNotStartSync suppresses exactly one automatic sync and then resets.
    if (m_bIsNotStartSync) {
      m_bIsNotStartSync = false;
    } else {
      mMainScreenPresenter.syncList();
    }

    mMainScreenPresenter.updateAllTitleAndCount();
    m_AppBarLayout.setExpanded(true);

    // mHandler runs MainActivityRunnable with argument 0 after 500 ms.
    mHandler.postDelayed(new MainActivityRunnable(this, 0), 500L);

  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    // Carries list, selection, undo and dialog state across a configuration change. The presenter
    // gets the same object through saveData before it is returned.
    DataStructSave data = new DataStructSave();
    if (m_ActionBar != null) {
      // Stays false when the action bar does not exist yet.
      data.isInSelectionMode = m_ActionBar.isInSelectionMode();
    }
    data.mCurrentFolderType = getCurrentFolderType();
    data.mSetOfSelectedItems = mAdapter.getCheckedItemMap();
    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no row is laid out.
    int scrollPosition = mLayoutManager.findFirstVisibleItemPosition();
    data.mScrollPosition = scrollPosition;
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
    // The key "ReadStatus" must match the one read in onRestoreInstanceState.
    outState.putBoolean("ReadStatus", readMode);
  }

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
        // In all-accounts mode, the message's own account decides whether the star dialog is in
        // IMAP form.
        if (account.isAllAccountMode()) {
          account = accountEngine.getAccountByMemberId(message.getMemberId());
        }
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
    // On API 33 and above, every platform receiver is registered with RECEIVER_NOT_EXPORTED. Below
    // 33, only the resync receiver passes that flag. The low-memory receiver goes through
    // LocalBroadcastManager, so the platform flag does not apply to it.
    if (Build.VERSION.SDK_INT >= 33) {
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
    // Each receiver registered here has an unregister call in onStop.
    checkForUpdate();
  }

  @Override
  public void onStop() {
    // A visible undo is committed before stopping, so the pending action is not left undecided
    // when the activity goes to the background.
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
    // The callbacks are unbound before the tasks are cancelled.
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
    // This calls unregisterReceiver directly, and the platform throws IllegalArgumentException for
    // a receiver that is not registered, so the registration in onStart must stay paired with it.
    unregisterReceiver(mDeleteAccountReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mCanNotSyncBecauseOfLowStorageBroadcast);
    super.onStop();
  }

  @Override
  public void onSwipeAction(int position, final ActionSwipe.ActionName actionName,
      final ActionSwipe.Action action) {
    // Swipes in the outbox do nothing.
    if (mMainScreenPresenter.checkOutbox()) {
      return;
    }

    // Any pending undoable action is committed before a new swipe action runs, so only one undo
    // can be pending at a time.
    mMainScreenPresenter.immediatelyPerformCancelableAction();
    Log.d("NoMessagesFound", "hideUndoView() -> 9");
    hideUndoView();

    switch (actionName) {
      case DELETE: {
        mAdapter.notifyItemChanged(position);
        // The IllegalStateException from onRemoveSwipedItem is caught and only logged, so a failed
        // dialog show does not abort the swipe.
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
          final List<Message> messageList = new ArrayList<>();
          messageList.add(message);
          showMoveToDialog((ArrayList<Message>) messageList);
        }
        break;
      }
      case SCHEDULE: {
        onScheduleMessageToSnooze(position);
        break;
      }
      // When the swiped side has no action, this recurses once with the nearest item's action.
      // Recursion stops because near is never NONE at that call. The case then falls into default.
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
    // Pull-to-refresh is re-enabled only when the first row is fully visible.
    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
      m_SwipeRefreshLayout.setEnabled(true);
    }
    // The swiped row is redrawn after whichever action ran.
    mAdapter.notifyItemChanged(position);

  }

    /**
     * State handed from onRetainCustomNonConfigurationInstance to the presenter across recreation.
     * Fields not set in that method are left to the presenter.
     */
    public class DataStructSave {

        public int mScrollPosition;
        public int mCountOfLoadedData;

        public QuickViewFilterInfo mQuickViewFilterInfo;
        public int positionOfClickedSender;

        public boolean isInSelectionMode = false;
        public String mCurrentFolderType;
        public List<String> mCurrentFolderIds;

        public String mFilterEmail;
        public boolean isSenderDialogWasShown;
        public ShowUndoDelegate showUndoDelegate;
        public Message mMessageWhichWait;
        public HashSet<String> mSetOfSelectedItems;

    }
}
