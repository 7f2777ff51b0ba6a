package com.norlatra.Activities;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AppUtils;
import app.callbacks2.MainActivityLongRunnable;
import app.callbacks2.MainActivityRunnable;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.OnAllItemClickListener;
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
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.callback.IMainActivityCallback;
import com.norlatra.callback.IUnblockMultipleSenderCallback;
import com.norlatra.mvp.main_screen.IMainScreenPresenter;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Instrumented
public class MainActivity extends NavigationDrawerBasicsActivity implements CustomActionBar.OnActionBarEventListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, android.view.View.OnClickListener,
        SpecSimpleCallback.ISwipeCallback, IMainActivityCallback, IBlockMultipleSenderCallback,
        IUnblockMultipleSenderCallback, IMainScreenView, ShowUndoDelegate.IUndoCallback, SelectStarDialog.ICallback,
        MoveToDialog.ICallback, SelectableAlertEmpty.ICallback, YourSessionNoLongerActiveDialog.ICallback,
        SnoozeDialog.Listener {
    private ListOfMessagesAdapter mAdapter;
    private ImageButton m_ButtonComposeMsgButton;
    private LinearLayout mLinearLayoutSmartBtnContainer;
    private String mCommonMessageList;
    private Long mTimeStampOpenMessages;
    private CustomActionBar m_ActionBar;
    private String m_strMessageIdPush;
    /**
     * Set true when an undoable operation is pending, so that sync is not started.
     */
    private boolean m_bIsNotStartSync;
    private int mPositionMessageDetailsIntent;
    private boolean mIsFromMessageDetailsIntent;
    private String m_strNoMoreMessage;
    private boolean m_bIsStartTimerDeferredLoadOldMessages;
    private SwipeRefreshLayout m_SwipeRefreshLayout;
    private IMainScreenPresenter mMainScreenPresenter;
    private final OnAllItemClickListener mOnAllItemClickListener;

    /**
     * The store's market scheme is tried first. When no installed app handles it, the store web
     * page is opened instead.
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

    /**
     * activity must be non-null; the arguments are forwarded unchanged.
     */
    public static void dispatchOverflowMenuActionClick(MainActivity activity, AdapterView parent, View view,
            int position, long id) {
        activity.onOverflowMenuActionClick(parent, view, position, id);
    }

    public static void dispatchSenderMenuDialogClosed(MainActivity activity, DialogInterface dialog) {
        activity.onSenderMenuDialogClosed(dialog);
    }

    /**
     * The flag is cleared first so this reopen happens once. The timestamp lets the result
     * handlers find messages updated while the pager was open.
     */
    private void reopenMessageDetailsFragment() {
        mIsFromMessageDetailsIntent = false;
        returnFromSearchByEmailMode();
        Intent intent = new Intent();
        // Read back by the composer and preview result handlers to detect messages updated in
        // between.
        mTimeStampOpenMessages = Utils.getCurrentTimeStamp();
        intent.putExtra("EXTRA_KEY_MESSAGES_ID", mCommonMessageList);
        intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", mPositionMessageDetailsIntent);
        intent.setClass(MainActivity.this, HeaderMessageDetailPagerActivity.class);
        startActivityForResult(intent, 300);
    }

    /**
     * The id is kept so the composer result can still mark this message read when it returns no
     * message id.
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

    private void resultFromComposer(Intent data) {
        mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
        Folder draftsFolder;
        // Reload only when messages changed after the detail screen was opened. The timestamp is
        // then cleared, so the next return does not compare against a stale time.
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
                // Drafts folder counters are adjusted for the current account only. In all-account
                // mode there is no single member id, so nothing is decremented.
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
                // A missing id reads as -1 and is ignored. The delayed runnable is posted only
                // when checkOutbox returns false; this path uses mode 1, the preview path uses
                // mode 0.
                long operationId = bundle.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1);
                if (operationId != -1) {
                    if (!mMainScreenPresenter.checkOutbox()) {
                        mHandler.postDelayed(new MainActivityLongRunnable(this, operationId, 1), 1000);
                    }
                }
            }
            // Addresses are saved only when both the list and the sender address are present.
            if (bundle != null && data.hasExtra("EXTRA_KEY_NEW_RECIPIENTS_EMAILS")) {
                ArrayList<String> emails = data.getExtras().getStringArrayList("EXTRA_KEY_NEW_RECIPIENTS_EMAILS");
                if (emails != null) {
                    String currentAccountEmail = data.getStringExtra("EXTRA_KEY_EMAIL_FROM");
                    if (currentAccountEmail != null) {
                        saveNewEmails(emails, currentAccountEmail);
                    }
                }
            }
            // An id returned by the composer takes priority. The push id is cleared after use, so
            // a later result cannot reuse it.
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

                // A message missing from the adapter triggers a reload of the first page, then its
                // position is looked up again. It can still be -1, and that value is stored as the
                // clicked position.
                int position = mAdapter.getPosition(cachedMessage);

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
        // The clicked draft row is removed only while the Drafts folder is shown and a row was
        // actually clicked; -1 means no clicked row.
        if (data != null && getCurrentFolderType() != null && data.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL")
                && getCurrentFolderType().equals("Drafts")
                && mAdapter.getCurrentClickedViewPosition() != -1) {

            if (mAdapter.getItem(mAdapter.getCurrentClickedViewPosition()) != null) {
                draftsFolder = mailboxEngine.getDraftsFolderByMemberId(this, mAdapter.getItemMemberId(mAdapter.getCurrentClickedViewPosition()));
                mAdapter.removeItem(mAdapter.getCurrentClickedViewPosition(), 0);
                mAdapter.setCurrentClickedViewPosition(-1);

                // The counter is first set from the on-screen selection and then replaced by the
                // checked-map size. When nothing is checked, the screen leaves selection mode and
                // pull-to-refresh is enabled again.
                m_ActionBar.setCounter(mAdapter.getCountSelectedMessageInScreen());
                int countUnreadRead = mAdapter.getCheckedItemMap().size();
                if (countUnreadRead > 0) {
                    m_ActionBar.setCounter(countUnreadRead);
                } else {
                    m_SwipeRefreshLayout.setEnabled(true);
                    setSelectionMode(false, true);
                    mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                }

                // Only the total count is decremented here, whereas the branch above also
                // decrements the new-message count.
                if (draftsFolder != null) {
                    draftsFolder.setMessageCount(draftsFolder.getMessageCount() - 1);
                }
                FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                folderDBWrapper.update(draftsFolder);

                updateList();
                onRefresh();
                // A pending cancelable operation keeps sync from starting and ends here, skipping
                // the empty-list reload below.
                if (data.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID")) {
                    mAdapter.updateCheckedItem();
                    m_bIsNotStartSync = true;
                    return;
                }
            }
        }

        mAdapter.updateCheckedItem();

        // An empty list after all of the above triggers a fresh update.
        if (mAdapter.getItemCount() == 0) {
            updateList();
        }
    }

    private void resultFromMessagePreview(Intent data, int requestCode) {
        // Captured before any checked item is removed below, so the 200 branch compares this
        // earlier count, not the count after removal.
        int countUnreadRead = mAdapter.getCheckedItemMap().size();
        if (countUnreadRead == 0) {
            mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
        }
        mAdapter.setOnAllItemClickListener(mOnAllItemClickListener);
        Log.d("resultFromMessagePreview", "resultFromMessagePreview " + requestCode);
        ArrayList<String> messagesFullDeleted = new ArrayList<>();
        // The moved message id is always collected, whatever the request code. The list is then
        // handled by the runnable posted 500 ms later.
        if (data != null && data.hasExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO")) {
            messagesFullDeleted.add(data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));
        }

        if (mAdapter.getItemCount() == 0) {
            loadData();
        }

        // Worker thread holds the activity only through a weak reference.
        if (mTimeStampOpenMessages != null) {
            final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
            Thread thread = new Thread(new androidx.biometric.c(this, weakRef, 4));
            thread.start();
        }

        // The 400 branch returns early when a search-all string comes back, so the full-deleted
        // list, the 153/600 handling and the cancelable-operation check below are all skipped for
        // it.
        switch (requestCode) {
            case 400: {
                if (data != null) {
                    if (data.hasExtra("IS_FROM_MESSAGE_DETAILS_FLAG")) {
                        mIsFromMessageDetailsIntent = data.getBooleanExtra("IS_FROM_MESSAGE_DETAILS_FLAG", false);
                    }
                    if (data.hasExtra("EXTRA_KEY_SEARCH_ALL")) {
                        String mSearchString = data.getStringExtra("EXTRA_KEY_SEARCH_ALL");
                        mAdapter.cleanContent();
                        mMainScreenPresenter.initSearchByEmail(mSearchString);
                        return;
                    }
                }
            }
            break;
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
                    // An undoable move is in progress, so sync is suppressed until the undo window
                    // is handled.
                    if (data.hasExtra("KEY_LONG_OPERATION_ID")) {
                        m_bIsNotStartSync = true;
                        String messageOriginalFolderId = data.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID");
                        String movedMessageId = data.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO");
                        final MessageEngine messageEngine = new MessageEngine(this);
                        final Message deletedMessage = messageEngine.getCashedMessageById(movedMessageId);
                        final MailboxEngine mailboxEngine = new MailboxEngine(this);
                        if (deletedMessage != null) {
                            deletedMessage.setMessageId(movedMessageId);
                            final String originalFolderId = messageOriginalFolderId;
                            final long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1);
                            final int actionType = data.getIntExtra("KEY_INT_TYPE_ACTION", -1);
                            if (operationId != -1 && !mMainScreenPresenter.checkOutbox()) {
                                if (mAdapter.isItemChecked(deletedMessage.getMessageId())) {
                                    mAdapter.removeFromCheckedItems(deletedMessage.getMessageId());
                                    if (countUnreadRead > 0) {
                                        m_ActionBar.setCounter(countUnreadRead);
                                    } else {
                                        setSelectionMode(false, true);
                                        mLinearLayoutSmartBtnContainer.setVisibility(View.VISIBLE);
                                    }
                                }

                                QuickViewFilterInfo filter = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
                                // Fewer than one page of rows under the All filter schedules a
                                // deferred load of older messages. The spinner shows only when the
                                // list is completely empty.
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
                                // Action codes map to snackbar text as follows: 2 trash, 4 spam, 5
                                // inbox, 3 the named folder. Any other code leaves the text empty.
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
                                            // The leading "1" is the message count, since this
                                            // path moves exactly one message.
                                            snackBarMessageText = "1" + " " + getString(R.string.snackbar_moved_to_draft);
                                        } else {
                                            if (M2WUserSettingsWrapper.getAppLanguage(this) ==
                                                    UserAppSettings.AppLanguage.KOREAN)
                                                nameFolder = getString(R.string.folder_drafts_all_account);
                                            snackBarMessageText = "1" + " " + getString(R.string.snackbar_moved_to) + " " + nameFolder;
                                        }
                                        break;
                                }

                                final ArrayList<Message> movedMessages = new ArrayList<>();
                                movedMessages.add(deletedMessage);
                                final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
                                final String snackbarText = snackBarMessageText;
                                // The database update and the undo snackbar run on a worker
                                // thread. The weak reference keeps the thread from holding the
                                // activity alive.
                                Thread thread = new Thread(() -> updateMovedMessageAndShowUndo(mailboxEngine,
                                        originalFolderId, weakRef, snackbarText, actionType, operationId,
                                        movedMessages));
                                thread.start();
                            }
                        }
                    }
                }
            }
            break;

            case 500: {
                if (data != null && data.hasExtra("KEY_LONG_OPERATION_ID")) {
                    final String messageId = data.getStringExtra("EXTRA_KEY_MESSAGES_ID");
                    final long operationId = data.getLongExtra("KEY_LONG_OPERATION_ID", -1);
                    final int actionType = data.getIntExtra("EXTRA_KEY_SEND_ACTION", -1);
                    if (operationId != -1) {
                        // Undo for this move is shown after a 1000 ms delay, and only when an
                        // operation id was returned.
                        mHandler.postDelayed(() -> showUndoForMovedMessage(operationId, actionType, messageId), 1000);
                    }
                }
            }
            break;

            default:
                break;
        }

        if (!messagesFullDeleted.isEmpty()) {
            mHandler.postDelayed(new androidx.biometric.c(this, messagesFullDeleted, 5), 500L);
        }

        // With the unread filter, the message just read is dropped from the checked set. When none
        // remain, the action bar leaves selection mode.
        if (requestCode == 153) {
            if (!mAdapter.getCheckedMessages().isEmpty())
                mHandler.postDelayed(new MainActivityRunnable(this, 1), 800);

            if (mMainScreenPresenter.isUnreadFilter()) {
                if (data != null && data.hasExtra("EXTRA_KEY_READ_ACTION")) {
                    mAdapter.removeFromCheckedItems(data.getStringExtra("EXTRA_KEY_READ_ACTION"));
                    countUnreadRead = mAdapter.getCheckedMessages().size();
                    m_ActionBar.setCounter(countUnreadRead);
                    if (countUnreadRead == 0) {
                        m_ActionBar.setSelectionMode(false);
                    }
                }
            }
        }

        // After 1500 ms, runnable mode 2 runs only if messages are still checked.
        if (requestCode == 600) {
            if (!mAdapter.getCheckedMessages().isEmpty()) {
                mHandler.postDelayed(new MainActivityRunnable(this, 2), 1500);
            }
        }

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
     * The result is handled on a worker thread, which holds the activity only through a weak
     * reference.
     */
    private void resultFromSearch(Intent data) {
        final WeakReference<MainActivity> weakRef = new WeakReference<>(this);
        Thread thread = new Thread(new androidx.room.e(this, 2, weakRef, data));
        thread.start();
    }

    /**
     * Resets the no-more-messages text, re-enables pull-to-refresh and reloads according to the
     * current quick view filter.
     */
    private void returnFromSearchByEmailMode() {
        m_strNoMoreMessage = "";
        m_SwipeRefreshLayout.setEnabled(true);
        m_ActionBar.setSearchAllMode(false);
        setSelectedModeToActionBarAndAdapter(false);
        QuickViewFilterInfo filterInfo = mMainScreenPresenter.getCurrentQuickViewFilterInfo();
        mMainScreenPresenter.initLoaderAccordingToFilter(filterInfo);
    }

    /**
     * activity must be non-null; the call is forwarded unchanged.
     */
    public static void handleUnSnoozeResult( MainActivity activity,
            ArrayList keyList, long id) {
        activity.unSnoozeMessages(keyList, id);
    }

    /**
     * New addresses are saved only if WRITE_CONTACTS is already granted. Otherwise they are
     * dropped, and no permission request is made here.
     */
    private void saveNewEmails(ArrayList<String> newEmails, String currentAccountEmail) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            mMainScreenPresenter.saveNewEmails(newEmails, currentAccountEmail);
        }
    }

    /**
     * true switches to the gray selection colors. false restores the light colors, or red in Junk
     * Mail, and re-enables Move To. When the folder type is null, the colors stay as they are. A
     * null adapter is tolerated.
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
                    // In this branch the action bar light color is used for both the action bar
                    // and the status bar.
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
     * The count is shown only when positive; 0 shows the title alone. Nothing happens before the
     * action bar exists.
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



}
