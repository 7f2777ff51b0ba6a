package com.norlatra.Activities;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.callbacks2.SenderMenuDismissListener;
import app.callbacks2.DialogClickDispatcher;
import app.callbacks2.MainActivityRunnable;

import com.google.android.material.appbar.AppBarLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.DateTimePickerDialogFragment;
import com.norlatra.Dialogs.ListDialog;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.ItemDecoration.SpecItemDecoration;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.controller.swipeactions.SwipeActionController;
import com.norlatra.helper.SwipeDelayController;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.Log;
import com.norlatra.utils.ToastUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main message list screen. It wires swipe actions, the pull-to-refresh list, the collapsible
 * toolbar, and the dialogs that act on the messages the presenter holds as pending.
 */
@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener,
        SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback,
        MoveToDialog.ICallback, SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback,
        SnoozeDialog.Listener {
    private IMainScreenPresenter mMainScreenPresenter;
    private Dialog mSenderMenuDialog;
    private ShowUndoDelegate mShowUndoDelegate;
    /**
     * At most one dialog fragment is tracked; it is dismissed before a new one is assigned.
     */
    private DialogFragment mShowedDialogFragment;
    private SwipeActionController mSwipeActionController;
    private SwipeDelayController mSwipeDelayController;
    private ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    private SpecItemDecoration m_specItemDecoration;
    private RecyclerView mRecyclerView;
    private CustomActionBar m_ActionBar;
    private LinearLayout mLinearLayoutSmartBtnContainer;
    private TextView m_NoMessagesFoundTextView;
    private ListOfMessagesAdapter mAdapter;
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private Timer mDeferredLoadOldMessages;
    /**
     * Gates startTimerDeferredLoadOldMessages. Stopping the timer clears it.
     */
    private boolean m_bIsStartTimerDeferredLoadOldMessages;
    private boolean isToolbarShowing;

    private void setToolBarExpanded(boolean expanded) {
        AppBarLayout appBar = findViewById(R.id.AppBarLayout);
        int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.custom_actionbar_min_height);
        // dy is the part of the toolbar that is off screen. For example, with a 56px toolbar and
        // the bar's bottom at 20, dy is 36 and the list scrolls by 36. When the bottom is 0, the
        // bar is fully hidden and the list scrolls by the full 56.
        int dy = toolbarHeight - appBar.getBottom();
        if (appBar.getBottom() == 0) {
            appBar.setExpanded(expanded, false);
            mRecyclerView.scrollBy(0, toolbarHeight);
        } else if (dy < toolbarHeight) {
            appBar.setExpanded(expanded, false);
            mRecyclerView.scrollBy(0, dy);
        }
        // The flag is recorded even when neither branch ran, for example when the bottom lies
        // beyond the toolbar height and dy comes out negative.
        this.isToolbarShowing = expanded;
    }

    private void setToolBarHideable(boolean hideable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) m_ActionBar.getLayoutParams();
        // The bar scrolls away only when the caller allows it and the user setting is on. Without
        // SCROLL_FLAG_SCROLL, AppBarLayout ignores ENTER_ALWAYS, so the bar stays fixed.
        if (hideable && M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(MainActivity.this)) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    private void setUpAnimationDecoratorHelper(final ActionSwipe.ActionSwipeManager actionSwipeManager) {
        m_specItemDecoration = new SpecItemDecoration(actionSwipeManager, isDarkMode);
        mRecyclerView.addItemDecoration(m_specItemDecoration);
    }

    private void setUpItemTouchHelper(final ActionSwipe.ActionSwipeManager actionSwipeManager) {
        SpecSimpleCallback simpleItemTouchCallback = new SpecSimpleCallback(MainActivity.this, mAdapter, actionSwipeManager, m_specItemDecoration) {
            Drawable curDrawable = null;

            @Override
            public Drawable getDrawableForAction(int position, ActionSwipe swipe) {
                // Outbox rows show no swipe icon, matching getSwipeDirs, which returns 0 there.
                if (mMainScreenPresenter.checkOutbox()) {
                    return null;
                }
                // Read rows get icon 0 and unread rows get icon 1, so the icon shows the status
                // the swipe will switch to.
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
                // The checks run in this order: outbox, missing delay controller, delay lock. Once
                // they pass, the position is recorded and the delay timer is started before the
                // swipe setting and the row type are checked, so the timer starts even for rows
                // that end up not swipeable.
                int position = viewHolder.getLayoutPosition();
                if (mSwipeDelayController == null) {
                    return 0;
                }
                if (mSwipeDelayController.canNotSwipe(position)) {
                    return 0;
                } else {
                    mSwipeDelayController.setPosition(position);
                    mSwipeDelayController.runDelayTimeIfItNotStarted();
                }
                boolean isSwipeActions = M2WUserSettingsWrapper.getIsSwipeActions(MainActivity.this);
                if (!isSwipeActions) {
                    return 0;
                } else if (position == RecyclerView.NO_POSITION || recyclerView.getAdapter().getItemViewType(position) != 0) {
                    // only plain message rows (view type 0) can be swiped
                    return 0;
                }


                ActionSwipe.ActionName RS = M2WUserSettingsWrapper.getRSSwipeAction(MainActivity.this);
                ActionSwipe.ActionName RL = M2WUserSettingsWrapper.getRLSwipeAction(MainActivity.this);

                ActionSwipe.ActionName LS = M2WUserSettingsWrapper.getLSSwipeAction(MainActivity.this);
                ActionSwipe.ActionName LL = M2WUserSettingsWrapper.getLLSwipeAction(MainActivity.this);

                // A side is enabled when either of its two actions is set. For example, RS = NONE
                // and RL = NONE with LS set gives LEFT only; all four NONE gives 0.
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
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * The decoration is built first because setUpItemTouchHelper passes m_specItemDecoration into
     * the swipe callback; reversing these two calls would hand it null.
     */
    private void setupSwipe() {
        mRecyclerView.setHasFixedSize(true);
        m_actionSwipeManager = mSwipeActionController.initSwipeManager();
        setUpAnimationDecoratorHelper(m_actionSwipeManager);
        setUpItemTouchHelper(m_actionSwipeManager);
    }

    private void showDateDialog() {
        final DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        dateTimePickerDialogFragment.setCalendarDateFrom(System.currentTimeMillis());
        dateTimePickerDialogFragment.setCallback(new DateTimePickerDialogFragment.Callback() {
            @Override
            public void onDateTimeSelected(final Calendar calendar) {
                final ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
                // show toast Time should greater than the current date
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    showToast(getString(R.string.toast_time_snooze), 1);
                    mMainScreenPresenter.reloadItems();
                    return;
                }

                final long currentTime = System.currentTimeMillis();
                // The pending list and currentTime are captured before the 500ms delay. The undo
                // entry and the service intent get the same currentTime.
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
                // Cancelling reloads so the rows held for the operation reappear.
                mMainScreenPresenter.reloadItems();
            }
        });
        dateTimePickerDialogFragment.show(getSupportFragmentManager(), "DateTimePicker");
    }

    private void showFilterTitle(List<Message> messages) {
        QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        // With no filter or FILTER_ALL this returns without hiding a subtitle that is already
        // shown. messages must be non-null when a filter is active.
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

    private void showMoveToDialog(ArrayList<Message> messages) {
        try {
            // An empty list shows nothing and leaves the current pending messages unchanged. The
            // pending messages are stored even if the activity is finishing and the dialog is not
            // shown.
            if (!messages.isEmpty()) {
                mMainScreenPresenter.setMessagesWhichWaitForOperation(messages
                        .toArray(new Message[messages.size()]));
                // Only one dialog fragment is tracked at a time, so the previous one is dismissed
                // before the field is replaced.
                dismissShowedDialogFragment();
                mShowedDialogFragment = new MoveToDialog();
                // The target account comes from the first message only.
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

    private void showNoMoreMessagesIfNeeded(int mesSize) {
        if (mesSize == 0) {
            mRecyclerView.setVisibility(View.GONE);
            m_NoMessagesFoundTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            m_NoMessagesFoundTextView.setVisibility(View.GONE);
        }
    }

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

    private void showSenderMenuDialog(AdapterView.OnItemClickListener onItemClickListener,
                                      BaseAdapter baseAdapter, ArrayList<String> items, View viewContainer) {
        // A null items list means the menu is built from baseAdapter.
        if (items == null) {
            mSenderMenuDialog = new ListDialog(this, onItemClickListener, baseAdapter, viewContainer);
        } else {
            mSenderMenuDialog = new ListDialog(this, onItemClickListener, items, viewContainer);
        }
        mSenderMenuDialog.setOnDismissListener(new SenderMenuDismissListener(this, 2));
        // The following behavior is needed if you generate a sender menu, cancel it, and then generate it again.
        if (mSenderMenuDialog.isShowing()) {
            mSenderMenuDialog.dismiss();
        }
        if (!isDestroyed() && !isFinishing()) {
            mSenderMenuDialog.show();
        }
    }

    /**
     * The pending messages and the start time are taken now, and the operation runs 500ms later.
     */
    private void showSnooze(long selectedTime) {
        final ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
        final long currentTime = System.currentTimeMillis();
        mRecyclerView.postDelayed(() -> runSnoozeOperation(messagesWhichWaitForOperation, currentTime,
                selectedTime), 500);
    }

    private void showUnSnooze() {
        final ArrayList<Message> messagesWhichWaitForOperation = mMainScreenPresenter.getMessagesWhichWaitForOperation();
        final long currentTime = System.currentTimeMillis();
        mRecyclerView.postDelayed(new MainActivityRunnable(this, messagesWhichWaitForOperation, currentTime, 0), 500);
    }

    private AlertDialog showWarningPopup(String msg, String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);
        // The popup cannot be cancelled, so only the OK button closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogClickDispatcher(0));
        AlertDialog showedDialog = builder.show();
        return showedDialog;
    }

    private void startTimerDeferredLoadOldMessages() {
        Log.d("LoadOldMessages", "m_bIsStartTimerDeferredLoadOldMessages -> " + m_bIsStartTimerDeferredLoadOldMessages);
        // Runs only while the flag is set. stopTimerDeferredLoadOldMessages clears it, so each
        // time the flag is set allows at most one scheduled load, and a later call does nothing
        // until the flag is set again.
        if (m_bIsStartTimerDeferredLoadOldMessages) {
            stopTimerDeferredLoadOldMessages();
            mDeferredLoadOldMessages = new Timer();
            TimerTask t = new TimerTask() {
                @Override
                public void run() {
                    getOlderMessagesList();
                }
            };
            mDeferredLoadOldMessages.schedule(t, 250);  // run after 250ms
        }
    }

    private void stopTimerDeferredLoadOldMessages() {
        // The flag is cleared even when no timer exists, which blocks further deferred loads until
        // it is set again.
        m_bIsStartTimerDeferredLoadOldMessages = false;
        if (mDeferredLoadOldMessages != null) {
            mDeferredLoadOldMessages.cancel();
            mDeferredLoadOldMessages = null;
        }
    }

    /**
     * Static entry points that forward to instance methods of the given activity; activity must be
     * non-null.
     */
    public static void dispatchChangeMessageReadStatusDone(MainActivity activity, boolean readStatus) {
        activity.onChangeMessageReadStatusDone(readStatus);
    }

    public static void dispatchSenderMenuItemClick(MainActivity activity, ArrayList list, String folderName,
            CharSequence sequence, ArrayList list1, Message message, AdapterView parent, View view, int position,
            long id) {
        activity.onSenderMenuItemClick(list, folderName, sequence, list1, message, parent, view, position, id);
    }

    private void unregisterBoradcast(BroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered,
                // so a repeated or early unregister is ignored. Null receivers are skipped.
                unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }
    }

    private void updateNavigationDrawerAccoringToFolder(String selectedFolderId, Account account) {
        NavigationDrawerFragment navigationDrawer = getNavigationDrawerFragmentDrawerFragment();
        // With no drawer fragment, nothing is updated.
        if (navigationDrawer != null) {
            navigationDrawer.updateHeader(account);
            navigationDrawer.updateManageAccountsCounters(account);
            navigationDrawer.setSelectedFolderId(selectedFolderId);
            navigationDrawer.populateListOfFolders(account);
        }
    }

    private void updateRefresh(boolean status) {
        if (m_SwipeRefreshLayout != null) {
            // One flag drives both: turning refresh off also disables the pull-to-refresh gesture.
            m_SwipeRefreshLayout.setEnabled(status);
            m_SwipeRefreshLayout.setRefreshing(status);
        }
    }

    public static void dispatchSelectedModeToActionBarAndAdapter(MainActivity activity) {
        activity.applySelectedModeToActionBarAndAdapter();
    }

    public static void dispatchCheckForUpdateDialogClick(MainActivity activity, DialogInterface dialog, int which) {
        activity.onCheckForUpdateDialogClick(dialog, which);
    }

    public static void dispatchQuickViewFilterItemClick(MainActivity activity, AdapterView parent, View view,
            int position, long id) {
        activity.onQuickViewFilterItemClick(parent, view, position, id);
    }

    public static void dispatchNotSpamAllAccounts(MainActivity activity, ArrayList list, long id) {
        activity.runNotSpamAllAccounts(list, id);
    }

    @Override
    public void alertEmptyNegativeButton(String folderId, int action, int position) {
        // Declining reloads the list so rows held for the operation reappear.
        mMainScreenPresenter.reloadItems();
    }

    @Override
    public void alertEmptyPositiveButton(String folderId, int action, int position) {
        // Action codes: 1 empties the folder, 2 moves to spam, 3 moves to a folder, 4 deletes.
        // Other values are ignored. Codes 2 to 4 act only when messages are pending.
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
                    // The folder list comes from the first message's account, and position indexes
                    // into that list.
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

    @Override
    public void applyReadStatusToCheckedItems(boolean isRead) {
        mAdapter.applyReadStatus(isRead);
    }

    @Override
    public void beforeMoveToSpam() {
        // Checked rows are removed from the adapter before selection mode is turned off.
        mAdapter.removeCheckedItems();
        setSelectionMode(false, false);
        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void cannotSyncRightNowBecauseOfResync() {
        // Stops the spinner but leaves pull-to-refresh enabled, unlike updateRefresh(false).
        m_SwipeRefreshLayout.setRefreshing(false);
        ToastUtils.show(this, getString(R.string.cannot_load_because_resync));
    }
}
