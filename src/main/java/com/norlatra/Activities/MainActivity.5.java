package com.norlatra.Activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.callbacks2.ActionMenuListener;
import app.callbacks2.DeferredActivityTask;
import app.callbacks2.DeferredFlagRunnable;
import app.callbacks2.MessageItemClickListener;
import app.callbacks2.MainScreenRunnable;
import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.TitleSenderMenuView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.asynctasks.BlockMultipleSender;
import com.norlatra.asynctasks.LoadFullMessageDataAsyncTask;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
                                                                            SwipeRefreshLayout.OnRefreshListener,
                                                                            AdapterView.OnItemLongClickListener, View.OnClickListener, SpecSimpleCallback.ISwipeCallback,
                                                                            IMainActivityCallback, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, IMainScreenView,
                                                                            ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback, MoveToDialog.ICallback, SelectableAlertEmpty.ICallback,
                                                                            YourSessionNoLongerActiveDialog.ICallback, SnoozeDialog.Listener {

    private CustomActionBar m_ActionBar;
    private RecyclerView mRecyclerView;
    private ListOfMessagesAdapter mAdapter;
    private boolean m_bIsStartTimerDeferredLoadOldMessages = false;
    private boolean m_bisOnBack = false;
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private int mPositionOfClickedSender;
    private IMainScreenPresenter mMainScreenPresenter;
    private BlockMultipleSender mBlockMultipleSender;
    private DialogFragment mShowedDialogFragment;
    private LoadFullMessageDataAsyncTask mLoadFullMessageDataAsyncTask;
    private LinearLayout mLinearLayoutSmartBtnContainer;

    private void onOverflowMenuAction() {
        // Any pending undoable action is committed right away, and the undo bar is hidden, before
        // the overflow menu opens.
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

            // Only the first MARK_AS_SPAM entry is removed. Breaking right after the removal
            // avoids skipping an element after the indices shift.
            if (getCurrentFolderType().equalsIgnoreCase("Sent Items") || getCurrentFolderType().equalsIgnoreCase("Drafts")) {
                for (int i = 0; i < menuData.size(); i++) {
                    if (menuData.get(i).getMenuItemType() == MenuItem.MenuItemType.MARK_AS_SPAM) {
                        menuData.remove(i);
                        break;
                    }
                }
            }
            // Share stays only when exactly one message is checked; with zero or several checked
            // it is removed.
            if (mAdapter.getCheckedItemMap().size() != 1) {
                for (int i = 0; i < menuData.size(); i++) {
                    if (menuData.get(i).getMenuItemType() == MenuItem.MenuItemType.SHARE) {
                        menuData.remove(i);
                        break;
                    }
                }
            }

            final Resources resources = getResources();
            int xOffset = resources.getDimensionPixelOffset(R.dimen.action_menu_common_padding);
            // The menu is placed at the right edge inset by the padding and lifted by the bar
            // height. For example, width 1080, height 168 and padding 16 give x = 1064 and y =
            // -152.
            int x = m_ActionBar.getWidth() - xOffset;
            int y = -m_ActionBar.getHeight() + xOffset;

            ViewGroup anchor = m_ActionBar;
            ActionMenuListener listener = new ActionMenuListener(this, 0);
            showActionBarMenu(anchor, x, y, menuData, listener);

        }

    }

    private void onQuickViewFilter() {
        AccountEngine accDataEngine = new AccountEngine();
        // Only the first current folder id is used, and the list must not be empty or get(0)
        // throws.
        String folderId = mMainScreenPresenter.getCurrentFolderId().get(0);
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder folder = mailboxEngine.getFolderById(folderId);
        ArrayList<MenuItem> menu = getMenuMainFilters(folder);

        View navigationButton = m_ActionBar.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar);

        final Resources resources = getResources();
        int y = resources.getDimensionPixelOffset(R.dimen.action_menu_common_padding);

        int startPadding = navigationButton.getPaddingLeft();
        int anchorWidth = navigationButton.getWidth();
        // The menu is centred on the navigation button. For example, padding 12 and width 48 give
        // x = 36.
        int x = startPadding + anchorWidth / 2;
        ActionMenuListener listener = new ActionMenuListener(this, 1);

        // The anchor is the root content child rather than the action bar.
        ViewGroup anchor = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        showActionBarMenu(anchor, x, y, menu, listener);
    }

    private void onClickSenderMenu(int position) {
        mPositionOfClickedSender = position;
        Message currentMessage = mAdapter.getItem(position);
        CharSequence fromSender = currentMessage.getFromDisplayText(this.getApplicationContext());
        String email = getStrEmail(currentMessage);

        // Without a sender email, no sender menu is shown.
        if (email.isEmpty()) {
            return;
        }

        AccountEngine simpleDbAccountDataEngine = new AccountEngine();
        Account currentAccount = simpleDbAccountDataEngine.getAccountByMemberId(currentMessage.getMemberId());
        boolean isIMAP;

        // A message whose account is not found is treated as non-IMAP.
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
        // Phones are searched in local contacts first, and the database is used when that returns
        // null or nothing.
        ArrayList<String> allPhonesForContact = accountContactsEngine.searchPhonesInLocallyForEmail(this, email);
        if (allPhonesForContact == null || allPhonesForContact.size() < 1) {
            allPhonesForContact = accountContactsEngine.searchPhonesInDBForEmail(this, email);
        }
        // menuItemsChecked is filled in step with menuData, so index i always equals j.
        for (int j = 0; j < menuData.size(); j++) {
            switch (menuData.get(j).getMenuItemType()) {
                case SENDER_MENU_BLOCK:
                    // Blocking is disabled in Sent Items.
                    menuItemsChecked.add(i++, !getCurrentFolderType().equalsIgnoreCase("Sent Items"));
                    break;
                case SENDER_MENU_CALL:
                    // Call is enabled only with telephony and at least one known phone.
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

    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
    private void onDeleteActionFromAllAccounts(ArrayList<Message> items, boolean isConfirmed) {
        if (items.isEmpty()) {
            return;
        }
        boolean isConfBeforeDeleting = M2WUserSettingsWrapper.getIsConfBeforeDeleting(this);
        if (isConfBeforeDeleting && !isConfirmed) {
            String title = getString(R.string.mail_settings_confirmation);
            String msg = getString(R.string.dialog_delete_this_email);
            // The count-formatted text replaces the singular one when more than one message is
            // involved.
            if (items.size() > 1) {
                msg = getString(R.string.dialog_delete_this_email_pattern, items.size());
            }
            // The pending messages are stored before any previous dialog is dismissed. This keeps
            // only one confirmation dialog referenced by mShowedDialogFragment.
            mMainScreenPresenter.setMessagesWhichWaitForOperation(items.toArray(new Message[items.size()]));
            dismissShowedDialogFragment();
            mShowedDialogFragment = new SelectableAlertEmpty();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("info", msg);
            // The "type" value tells the confirmation dialogs apart: 2 is spam, 3 is move and 4 is
            // delete.
            bundle.putInt("type", 4);
            mShowedDialogFragment.setArguments(bundle);
            // If the activity is finishing, no dialog is shown, but the messages stay stored on
            // the presenter.
            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }
        } else {
            mAdapter.removeMessages(items);
            mAdapter.removeCheckedItems();
            // This flag is computed after the deleted messages are removed but before selection
            // mode is left. It is true only when every remaining item is selected and the
            // presenter is in search-all mode.
            this.m_bisOnBack = this.mAdapter.getCountSelectedMessageInScreen() == this.mAdapter.getItemCount()
                    &&
                    mMainScreenPresenter.isInSearchAllMode();

            setToolBarExpanded(true);
            setToolBarHideable(true);
            this.setSelectionMode(false, false);
            // When that happens, search-all is left entirely: the search state is cleared,
            // pull-to-refresh is re-enabled and the action bar returns to normal mode.
            if (this.m_bisOnBack) {
                mMainScreenPresenter.setSearchEmailState(null);
                m_SwipeRefreshLayout.setEnabled(true);
                m_ActionBar.setSearchAllMode(false);
            }

            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            mMainScreenPresenter.onDelete(items);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void onToSpamAllAccounts(ArrayList<Message> items, boolean isConfirmed) {
        if (items.isEmpty()) {
            return;
        }
        boolean getIsConfBeforeMarkingSpam = M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this);
        if (getIsConfBeforeMarkingSpam && !isConfirmed) {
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
            // If the current folder is already Junk Mail, marking as spam only leaves selection
            // mode and clears the checks; nothing is moved.
            if (getCurrentFolderType() != null && getCurrentFolderType().equals("Junk Mail")) {
                this.setSelectionMode(false, true);
                mAdapter.cleanCheckedList();
                return;
            }
            mMainScreenPresenter.moveToSpam(items);
        }
    }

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
        // The messages are moved to Inbox locally and the counters are updated before the title
        // and count are refreshed.
        messageEngine.setMovingToSystemFolderAndUpdateCounters(this, "Inbox", items.toArray(new Message[items.size()]));
        mMainScreenPresenter.updateTitleAndCount();

        // In search-all mode, results are reloaded from offset 0. Otherwise the filter is
        // re-applied only when it is not FILTER_ALL.
        if (mMainScreenPresenter.isInSearchAllMode()) {
            mMainScreenPresenter.cancelLoadingMessages();
            mMainScreenPresenter.loadMessages(0);
        } else {
            if (quickViewFilterInfo != null && quickViewFilterInfo.getFilterType() != MenuItem.MenuItemType.FILTER_ALL) {
                mMainScreenPresenter.performFilter();
            }
        }

        // With FILTER_ALL and fewer than REQUEST_MSG_COUNT items left, older messages are flagged
        // for deferred loading. The refresh spinner shows only when the list is empty.
        if ((this.mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT) && quickViewFilterInfo != null && quickViewFilterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
            m_bIsStartTimerDeferredLoadOldMessages = true;
            if (this.mAdapter.getItemCount() <= 0) {
                Log.d("show_progress", "m_SwipeRefreshLayout.setRefreshing(true) -> 12");
                this.m_SwipeRefreshLayout.setRefreshing(true);
            }
        }
        // The current time serves as the id for the runnable posted 500 ms later.
        final long id = System.currentTimeMillis();
        mRecyclerView.postDelayed(new MainScreenRunnable(MainActivity.this, items, id, 1), 500L);
    }

    private void moveToMessages(ArrayList<Message> items, ArrayList<SideMenuItem> sideMenuItems, int fromIndex, QuickViewFilterInfo quickViewFilterInfo, boolean isConfirmed) {
        MessageEngine messageEngine = new MessageEngine(this);

        SideMenuItem sideItem = sideMenuItems.get(fromIndex);
        // A side item without a folder id yields an empty destination id.
        String destFolderId = sideItem.getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
        boolean confirmSetting = M2WUserSettingsWrapper.getIsConfBeforeMoving(this);

        // This empty check comes after sideMenuItems.get(fromIndex), so fromIndex must be a valid
        // index even when items is empty.
        if (items.size() == 0) {
            return;
        }

        // The messages are parked on the presenter and removed from the adapter's checked items
        // before the confirmation check. This happens whether or not a dialog is then shown.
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
            // The side-menu index travels with the dialog arguments under "position".
            bundle.putInt("position", fromIndex);
            mShowedDialogFragment.setArguments(bundle);
            if (!this.isFinishing()) {
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
            }

        } else {

            MailboxEngine mailboxEngine = new MailboxEngine(this);
            Folder folderTo = mailboxEngine.getFolderById(destFolderId);
            // A move into Junk Mail or Deleted Items is sent to the spam or delete flow with
            // isConfirmed false. That flow then applies its own confirmation setting instead of
            // the move one.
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
            // Moving into the folder being viewed just leaves selection mode and clears the
            // checks.
            if (currentFolderType.equals(folderTo.getFolderName())) {
                setSelectionMode(false, true);
                mAdapter.cleanCheckedList();
                return;
            }

            // The source folder is looked up from the first item only, so every item is taken to
            // share that folder.
            Folder folderFrom = mailboxEngine.getFolderById(items.get(0).getMsgFolderId());
            if (folderFrom == null) {
                return;
            }

            setSelectionMode(false, false);
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
            messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, folderTo, items.toArray(new Message[items.size()]));
            mMainScreenPresenter.updateTitleAndCount();

            if (mMainScreenPresenter.isInSearchAllMode()) {
                mMainScreenPresenter.cancelLoadingMessages();
                mMainScreenPresenter.loadMessages(0);
            }

            // Unlike the not-spam path, quickViewFilterInfo is not null-checked here, so callers
            // must pass a non-null filter.
            if ((this.mAdapter.getItemCount() < MessageEngine.REQUEST_MSG_COUNT) && quickViewFilterInfo.getFilterType() == MenuItem.MenuItemType.FILTER_ALL) {
                m_bIsStartTimerDeferredLoadOldMessages = true;
                if (this.mAdapter.getItemCount() <= 0) {
                    this.m_SwipeRefreshLayout.setRefreshing(true);
                }


            }
            // The same timestamp is given to the cancelable move operation and to the deferred
            // task, which ties the two together. The task runs 500 ms later.
            long millis = System.currentTimeMillis();

            Utils.getServiceForApi(
                    CancelableOperationsService.createCancelableMoveToOperationIntent(
                            millis, folderTo.getFolderId(), folderFrom.getFolderId(), items));

            mHandler.postDelayed(new DeferredActivityTask(this, items, folderTo, millis, folderFrom), 500L);

        }
    }

    private void onAddStar(ArrayList<Message> mFromStarMessagesList) {
        if (!mFromStarMessagesList.isEmpty()) {
            AccountEngine simpleDbAccountDataEngine = new AccountEngine();
            Account accountData = simpleDbAccountDataEngine.getCurrentAccount();
            // With no current account, nothing happens.
            if (accountData != null) {
                boolean isIMAP = false;
                // In all-accounts mode, one IMAP message is enough to treat the whole set as IMAP.
                // A message with no account aborts with a notice.
                if (accountData.isAllAccountMode()) {
                    for (Message message : mFromStarMessagesList) {
                        Account currentAccount = simpleDbAccountDataEngine.getAccountByMemberId(message.getMemberId());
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
                mMainScreenPresenter.setMessagesWhichWaitForOperation(mFromStarMessagesList.toArray(new Message[mFromStarMessagesList.size()]));
                showSelectStarDialog(isIMAP);
            }
        }
    }

    /**
     * This static entry point lets deferred callers reach the preview result handling.
     */
    public static void runDeferredResultPreview(MainActivity activity) {
        activity.handleMessagePreviewResult();
    }

    /**
     * This static entry point lets deferred callers reach the resume handling.
     */
    public static void runDeferredOnResume(MainActivity activity) {
        activity.handleOnResumeAction();
    }

    private void onBlockSenderAllAccounts(Message blockMessage, boolean isEmailSenderOnly) {
        if (blockMessage == null) {
            return;
        }
        // The message is copied through serialize/deserialize, so the block task works on its own
        // object rather than the list item.
        final Message message = new Message();
        message.deserialize(blockMessage.serialize());
        setToolBarExpanded(true);
        setToolBarHideable(true);

        // Only the sender is blocked when isEmailSenderOnly is set; otherwise every To address is
        // blocked.
        String[] emails = {message.getFromEmail()};
        if (!isEmailSenderOnly) {
            emails = message.getToEmailArray();
        }
        mBlockMultipleSender = new BlockMultipleSender(message.getMemberId(), emails);
        mBlockMultipleSender.bind(MainActivity.this);
        AsyncTaskInstrumentation.execute(mBlockMultipleSender);
    }

    private void onChangeMessageReadStatus(boolean isRead, List<Message> checkedFolderList) {
        mMainScreenPresenter.changeMessagesReadStatus(isRead, checkedFolderList);

        this.updateAfterReadUnreadPrepare(false);
        // With no messages, the navigation drawer and the read/unread control are re-enabled and
        // read mode is not toggled.
        if (checkedFolderList.isEmpty()) {
            m_ActionBar.setNavDrawAndReadUnreadEnabled(true);
            return;
        }

        this.m_ActionBar.setReadMode(!m_ActionBar.getReadMode());
        // Under the unread filter, the changed items are removed at once. Otherwise the flag
        // update runs 50 ms later.
        if (mMainScreenPresenter.isUnreadFilter()) {
            removeCheckedItems();
            showNoMoreMessagesIfNeeded(this.mAdapter.getItemCount());
        } else {
            mHandler.postDelayed(new DeferredFlagRunnable(this, isRead, 0), 50L);
        }
    }

    private void onShareMessage() {
        // Only the first checked message is shared, and only when its content is downloaded.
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

    @SuppressLint("StringFormatInvalid")
    private void onEmptyFolderActionAllAccounts(NavigationDrawerEvent drawerEvent) {
        // Only Deleted Items and Junk Mail can be emptied; any other folder name does nothing.
        String currentFolderName = drawerEvent.getData().getString("EXTRA_KEY_FOLDER_NAME", "");
        if (currentFolderName.equals("Deleted Items")) {
            String message = getString(R.string.alert_empty_trash_folder_title, getString(R.string.folder_trash));
            emptyFolderDialog(message, currentFolderName);
        } else if (currentFolderName.equals("Junk Mail")) {
            String message = getString(R.string.alert_empty_spam_folder_title, getString(R.string.folder_spam));
            emptyFolderDialog(message, currentFolderName);
        }
    }

}
