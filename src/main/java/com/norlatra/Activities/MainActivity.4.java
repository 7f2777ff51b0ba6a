package com.norlatra.Activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.Fragments.MyDatePickerDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.undo.UndoDeleteTo;
import com.norlatra.Listeners.undo.UndoMoveTo;
import com.norlatra.Listeners.undo.UndoSend;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ShowUndoDelegate;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Main message-list screen. It acts as the view for IMainScreenPresenter and receives the action
 * bar, swipe, dialog, undo and sender-blocking callbacks.
 */
@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity
        implements CustomActionBar.OnActionBarEventListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback, IUnblockMultipleSenderCallback, IMainScreenView,
        ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback, MoveToDialog.ICallback,
        SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback,
        SnoozeDialog.Listener
{

    private ListOfMessagesAdapter mAdapter;
    private FrameLayout mContainer;
    private RecyclerView mRecyclerView;

    private IMainScreenPresenter mMainScreenPresenter;
    private ShowUndoDelegate mShowUndoDelegate;
    private CustomActionBar m_ActionBar;

    private boolean mIsFromMessageDetailsIntent;

    /**
     * A fresh instance replaces this on every quick-view filter pick. It can differ from the
     * presenter's current filter.
     */
    private QuickViewFilterInfo filterInfo;
    private MenuItem currentMenuItem;
    private boolean mIsSenderDialogShowing = false;
    /**
     * Null means no check is pending. Both result paths set it back to null once they have used
     * it.
     */
    private Long mTimeStampOpenMessages;

    /**
     * Static so it can be passed as a DialogInterface click handler without holding this activity.
     */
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
        // position indexes menuItems directly, so the list must match the order of the rows shown.
        final MenuItem currentItem = menuItems.get(position);
        final MenuItem.MenuItemType menuItemType = currentItem.getMenuItemType();
        // cases are ordinals of MenuItem.MenuItemType
        switch (menuItemType.ordinal()) {

            // Copies only the bare email address, as plain text.
            case 36:
                final ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText("simple text", senderEmail);
                clipboard.setPrimaryClip(clip);
                showToast(getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
                break;
            case 35:
                final Intent intent = new Intent(this, ComposerActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { senderEmail });
                // The request code goes both in the extra and in startActivityForResult, so the
                // composer and onActivityResult agree on 400.
                intent.putExtra("EXTRA_REQUEST_CODE", 400);
                intent.putExtra(
                        "EXTRA_SENDER_MENU_SEND_MAIL_CODE",
                        true);

                startActivityForResult(intent, 400);
                break;
            case 41:
                onBlockSenderAllAccounts(clickedMessage,
                        !getCurrentFolderType().equals("Sent Items"));
                break;
            case 38:
                // Nothing happens if there are no phones or the device can't place calls.
                // ACTION_DIAL only opens the dialer and never places the call itself.
                if (phones != null && Utils.isTelephonyEnabled(this)) {
                    if (phones.size() > 1) {
                        // With several numbers the user picks one first. dialNumber receives the
                        // picked row's position.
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
            case 37:
                final Intent contactsIntent = new Intent(Intent.ACTION_INSERT);
                contactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // senderDisplayName must be non-null. An empty name is left out so the contact
                // form starts blank.
                if (!senderDisplayName.toString().isEmpty()) {
                    contactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, senderDisplayName.toString());
                }
                contactsIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, senderEmail);
                startActivityForResult(contactsIntent, 1200);
                break;
            case 39:
                // The toolbar is expanded and the list scrolled to the top before the search, so
                // the results start in view.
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

    private void showLastUndoState() {
        ShowUndoDelegate someUndoDelegate = mShowUndoDelegate;
        int containerWidth = mContainer.getWidth();
        if (someUndoDelegate != null) {
            someUndoDelegate.showLastSavedState();
        }
    }

    private void notSpamAllAccountsFinish(final ArrayList<String> allAccountsMessageId,
            final long something) {
        // One message gets the singular text and more than one gets the plural. The text already
        // carries a leading space.
        final String text = allAccountsMessageId.size() > 1 ?
                " " + Mail2WorldApplication.getAppContext().getString(
                        R.string.snackbar_moved_to_inbox_plural) :
                " " + Mail2WorldApplication.getAppContext().getString(
                        R.string.snackbar_moved_to_inbox);
        if (mShowUndoDelegate != null) {
            // The undo bar and the service operation below get the same timestamp. That value ties
            // an undo to its cancelable operation.
            mShowUndoDelegate.showUndoView(
                    allAccountsMessageId.size() + " " + text, something,
                    new UndoDeleteTo(
                            something, this.mMainScreenPresenter,
                            getCurrentFolderType(), allAccountsMessageId,
                            this.mShowUndoDelegate
                    )
            );
        }
        // The operation starts even when there is no undo delegate.
        final Intent intent = CancelableOperationsService
                .createNotSpamOperationIntent(something,
                        allAccountsMessageId);
        Utils.getServiceForApi(intent);
    }

    private void handleOverflowMenuItem(final AdapterView<?> parent, final View view,
            final int position,
            final long id) {
        // Each overflow entry maps to one action bar event. Unknown types do nothing, but the
        // popup is still dismissed.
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
        // With an empty list the method returns early and the popup stays open.
        if (parent.getAdapter().getCount() == 0) {
            return;
        }
        currentMenuItem = (MenuItem) parent.getAdapter().getItem(position);
        MenuItem item = currentMenuItem;
        final MenuItem.MenuItemType menuItemType = item.getMenuItemType();
        filterInfo = new QuickViewFilterInfo();
        // This local shadows the field. It holds the presenter's active filter, while
        // this.filterInfo is the new one being built.
        QuickViewFilterInfo filterInfo =
                mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        MenuItem.MenuItemType infoType = filterInfo.getFilterType();
        // Picking the filter that is already active is ignored. FILTER_ANYTIME is the exception,
        // so the date picker can be reopened.
        if (infoType != item.getMenuItemType()
                || infoType == MenuItem.MenuItemType.FILTER_ANYTIME) {
            switch (menuItemType) {

                // "All" switches back to the regular loader and clears the subtitle set by
                // FILTER_LAST_MONTH.
                case FILTER_ALL:
                    this.filterInfo.setFilterType(item.getMenuItemType());
                    this.filterInfo.setupFilter(this);
                    mMainScreenPresenter.initRegularLoader();
                    m_ActionBar.hideSubtitle();
                    mMainScreenPresenter.performFilter();
                    break;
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
                case FILTER_ANYTIME:
                    MyDatePickerDialog dialog =
                            MyDatePickerDialog.newInstance(true, 0L);
                    dialog.show(getSupportFragmentManager(), "custom_dialog");
                    break;
                case FILTER_LAST_MONTH:
                    this.filterInfo.setFilterType(item.getMenuItemType());
                    this.filterInfo.setupFilter(this);
                    mMainScreenPresenter.initToFilterLoader(this.filterInfo);
                    // Only this filter writes its name into the subtitle. The other filters leave
                    // the subtitle as it is.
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
        View view = getCurrentFocus();
        Utils.hideSoftKeyboard(view, this);
    }

    private void showSendingUndo(long timeStamp) {
        if (this.mShowUndoDelegate != null) {
            this.mShowUndoDelegate
                    .showUndoView(getString(R.string.dialog_sending), timeStamp, new UndoSend(this));
        }
    }

    private void reloadIfAlive(Activity activity) {
        // Callbacks posted from background work may arrive after the screen has closed. In that
        // case the reload is skipped.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            mMainScreenPresenter.reloadItems();
        }
    }

    private void reloadUpdatedMessages(WeakReference<Activity> activityReference) {
        // The query runs on the calling thread. Only the reload is handed to the UI thread, and
        // only if the activity is still referenced.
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
        // Cleared whether or not anything changed, so the same window is never checked twice.
        this.mTimeStampOpenMessages = null;
    }

    private void showMoveUndo(Activity act, String strMove, int nCount, long nTimeStamp,
            Folder destFolder, ArrayList<String> messages) {
        if (!act.isFinishing() && !act.isDestroyed()) {
            if (this.mShowUndoDelegate != null) {
                this.mShowUndoDelegate.showUndoView(strMove, nCount,
                        new UndoMoveTo(nTimeStamp, mMainScreenPresenter, destFolder,
                                messages, this.mShowUndoDelegate));
            }
        }
    }

    private void showMoveUndoOnUi(MailboxEngine mbEngine, String destFolderId,
            WeakReference<Activity> activityReference, String strMove, int nCount,
            long nTimeStamp, ArrayList<String> messages) {
        // The folder is looked up before posting, so the UI-thread lambda does no database work.
        Folder destFolder = mbEngine.getFolderById(destFolderId);
        Activity activity = activityReference.get();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                showMoveUndo(activity, strMove, nCount, nTimeStamp, destFolder, messages);
            });
        }
    }

    private void showSendUndoWithOperation(long timeStamp, int accountId, String sendedId) {
        // The undo is bound to the account and the sent message id through getUndoSendOperation.
        mShowUndoDelegate.showUndoView(getString(R.string.dialog_sending), timeStamp,
                getUndoSendOperation(accountId, sendedId));
    }

    private void getPositionOfRemoved(List<String> removedFROMServerMessageIds) {
        // Nothing is reported before the adapter exists. The presenter resolves positions against
        // the adapter's current items.
        if (mAdapter != null) {
            mMainScreenPresenter.getPositionOfMessageToRemove(removedFROMServerMessageIds,
                    mAdapter.getAllItems());
        }
    }

    private void updateReadMode() {
        // The read or unread toggle follows the first checked message. With nothing checked the
        // action bar keeps its current mode.
        if (!mAdapter.getCheckedMessages().isEmpty()) {
            boolean readMode = mAdapter.getCheckedMessages().get(0).getIsRead();
            m_ActionBar.setReadMode(readMode);
        }
    }

    private void updateReadModeOnUi() {
        if (!mAdapter.getCheckedMessages().isEmpty()) {
            boolean readMode = mAdapter.getCheckedMessages().get(0).getIsRead();
            m_ActionBar.setReadMode(readMode);
        }
    }

    private void showSendUndo(long timeStamp) {
        mShowUndoDelegate.showUndoView(getString(R.string.dialog_sending), timeStamp, new UndoSend(this));
    }

    private void handleSearchResult(ArrayList<Message> updatedMessages, Intent data) {
        // The list is reloaded only if some message changed after the saved timestamp. A null list
        // means there was no timestamp.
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
                // Old rows are cleared before the new sender search, so they don't mix with its
                // results.
                mAdapter.cleanContent();
                mMainScreenPresenter.initSearchByEmail(queryString);
            }
        }

        // Drafts is always reloaded on return, whatever the result data holds.
        if ("Drafts".equals(mMainScreenPresenter.getCurrentFolderName())) {
            mMainScreenPresenter.reloadItems();
        }

    }

    private void loadMessagesForSearchResult(WeakReference<Activity> activityReference,
            final Intent data) {
        // With no saved timestamp, no query runs and handleSearchResult gets null.
        final ArrayList<Message> messages = mTimeStampOpenMessages != null
                ? new MessageEngine(this).getMessagesUpdatingAfter(mTimeStampOpenMessages)
                : null;
        Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> handleSearchResult(messages, data));
        }
    }

    private void dialNumber(ArrayList<String> allNumbers, AdapterView<?> parent, final View view,
            final int position,
            final long id) {
        final Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // position must be a valid index into allNumbers. It comes from the same list shown in the
        // chooser.
        callIntent.setData(Uri.parse("tel:" + allNumbers.get(position)));
        startActivity(callIntent);
    }

    private void syncListIfNoUndo() {
        // No sync runs while an undo bar is visible.
        if (!isUndoShowing()) {
            mMainScreenPresenter.syncList();
        }
    }

    private void onSenderDialogDismiss(final DialogInterface dialog) {
        // Cleared on every dismissal, including back press or outside tap.
        mIsSenderDialogShowing = false;
    }

    private void showSnoozeUndo(ArrayList<String> messageIdList, long timeStamp, long snoozeTime) {
        // Snooze reuses UndoDeleteTo. The undo bar and the service operation share timeStamp,
        // while snoozeTime goes only to the service.
        mShowUndoDelegate.showUndoView(messageIdList.size() + " " + getString(R.string.snoozed_txt),
                timeStamp, new UndoDeleteTo(timeStamp, mMainScreenPresenter, getCurrentFolderType(),
                        messageIdList, mShowUndoDelegate));
        Intent serviceIntent = CancelableOperationsService
                .createCancelableSnoozeOperationIntent(timeStamp,
                        snoozeTime, messageIdList);
        Utils.getServiceForApi(serviceIntent);
    }

    private void showUnSnoozeUndo(ArrayList<String> messageIdList, long timeStamp) {
        // Same pairing as snooze: the undo bar and the un-snooze operation share timeStamp.
        mShowUndoDelegate.showUndoView(messageIdList.size() + " " + getString(R.string.unsnooze),
                timeStamp, new UndoDeleteTo(timeStamp, mMainScreenPresenter, getCurrentFolderType(),
                        messageIdList, mShowUndoDelegate));
        Intent serviceIntent = CancelableOperationsService
                .createCancelableUnSnoozeOperationIntent(timeStamp, messageIdList);
        Utils.getServiceForApi(serviceIntent);
    }

    private void finishOnPositive(DialogInterface dialog, int which) {
        // Only the positive button closes the screen. Other buttons leave it open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private void updateTitleOnUi(Activity activity, Folder currentFolder,
            SpannableStringBuilder title, long accountId) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
                if (currentFolder != null) {
                    long messaegesCount = currentFolder.getMessageCount();
                    long newMessageCount = currentFolder.getNewMessageCount();

                    // Outbox shows its total message count. Drafts shows the title with no count.
                    // Other folders show the new-message count.
                    if (currentFolder.getFolderName().equals("Outbox")) {
                        setTitleAndCountOfMessage(title, messaegesCount);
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
                    // Here accountId holds the value returned by getNewMessagesCountInMailbox.
                    m_ActionBar.setSideMenuButtonCounter(accountId);
                }
            } catch (Exception e) {

            }
        }
    }

    private void updateTitleAsync(Account account, boolean allAccountMode,
            WeakReference<Activity> activityReference) {
        final MailboxEngine mbEngine = new MailboxEngine(this);
        Folder currentFolder = null;
        // In all-accounts mode the folder is looked up by type across accounts. Otherwise Deleted
        // Items and Junk Mail are found by member id, and other folders by the presenter's first
        // current folder id.
        if (account.isAllAccountMode()) {
            currentFolder =
                    mbEngine.getUnitedFolderByName(getCurrentFolderType());
        }
        else {
            final String mailboxId;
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
                // An empty id list or a failed lookup leaves currentFolder null.
                if (!currentFolderId.isEmpty()) {
                    try {
                        currentFolder = mbEngine.getFolderById(currentFolderId.get(0));
                    } catch (Exception ignored) {
                    }
                }
                break;
            }


            if (currentFolder != null) {
                // The resolved folder id is written back so the presenter and the title refer to
                // the same folder.
                mMainScreenPresenter.setCurrentFolderId(currentFolder.getFolderId());
            }
        }
        SpannableStringBuilder title = new SpannableStringBuilder();
        String folderDisplayName = "";
        if (currentFolder != null) {
            folderDisplayName = MailboxEngine.getDisplayNameForFolder(currentFolder, this);
        }
        if (account.isAllAccountMode()) {
            // Title order depends on language. For German Outbox, the all-accounts outbox string
            // plus " - " plus the folder name. For Turkish, the folder name plus " - " plus the
            // "all" string. For every other language, the "all" string plus " - " plus the folder
            // name.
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
            // Only Korean and Turkish also replace the Drafts and Junk Mail names with their
            // all-accounts strings.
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

        // The allAccountMode argument alone decides whether the title is applied. The count query
        // and the UI update run only when it is true.
        if (allAccountMode) {

            long accountId = mbEngine
                    .getNewMessagesCountInMailbox(this, account);
            Activity activity = activityReference.get();
            if (activity != null) {
                final Folder titleFolder = currentFolder;
                activity.runOnUiThread(() -> updateTitleOnUi(activity, titleFolder,
                        title, accountId));
            }
        }
    }

    private void loadData() {
        // Any running load is cancelled first, then loading restarts from 0.
        mMainScreenPresenter.cancelLoadingMessages();
        mMainScreenPresenter.loadMessages(0);
    }
}
