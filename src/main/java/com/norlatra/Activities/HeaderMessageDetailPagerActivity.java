/*
 * Shows a swipeable pager of messages with an action bar and a quick reply panel, and reports what
 * happened to the message list through the activity result. onCreate reads the ids and flags from
 * the intent, builds the pager and the presenter, and, for a pushed message, later replaces the
 * single id with the ids of its folder. Actions on the shown message go through the presenter or
 * the current page, which post the operation, and the screen then closes with result 200 or
 * RESULT_OK. Static entry points let the listener and runnable classes in app.callbacks call back
 * into one activity instance. Posted tasks share the main-thread handler, which onDestroy clears.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Adapters.MessageDetailsFragmentPagerAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.DateTimePickerDialogFragment;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.Fragments.QuickReplyFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.asynctasks.GetMessageInFolderAsyncTask;
import com.norlatra.asynctasks.LoadFullMessageDataAsyncTask;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.mvp.headermessagescreen.HeaderMessageDetailModel;
import com.norlatra.mvp.headermessagescreen.HeaderMessageDetailPresenter;
import com.norlatra.mvp.headermessagescreen.IHeaderMessageDetailPresenter;
import com.norlatra.mvp.headermessagescreen.IHeaderMessageDetailView;

import java.util.ArrayList;
import java.util.Calendar;

import app.callbacks.HeaderPagerClickListener;
import app.callbacks.HeaderPagerRunnable;
import app.callbacks.HeaderPagerTimedClickListener;
import app.callbacks.ItemClickRouter;
import app.callbacks.LongArgRunnable;
import app.callbacks.MultiDialogClickListener;

/**
 * Message detail screen: pages through the message ids it was started with, one
 * PageMessageDetailsFragment each, with the message actions in the action bar and the quick reply
 * panel below. A delete, move or snooze ends the screen and hands the operation to the list
 * (result 200), which offers the undo; the operation itself runs in CancelableOperationsService.
 */
public class HeaderMessageDetailPagerActivity extends BasicsActivity implements
        IHeadedMessageDetailActivityCallback,
        IHeaderMessageDetailView,
        CustomActionBar.OnActionBarEventListener,
        MoveToDialog.ICallback,
        SelectStarDialog.ICallback,
        SnoozeDialog.Listener {

    private CustomActionBar m_CustomActionBar = null;
    private ViewPager m_ViewPager = null;
    private View m_QuickReplyContainer = null;
    private CustomUndoActionView m_UndoActionView = null;
    private MessageDetailsFragmentPagerAdapter mAdapter = null;
    private IHeaderMessageDetailPresenter mPresenter = null;
    /**
     * Pager order of message ids; the adapter pages and every position lookup index into this
     * list, so it must stay in step with the pager.
     */
    private ArrayList<String> m_arrMessagesId = new ArrayList<>();
    /**
     * Ids reported as deleted while the screen is open, kept without duplicates and passed to the
     * list on every close path.
     */
    private final ArrayList<String> m_arrFullDeletedMessages = new ArrayList<>();
    /**
     * Main-looper handler for deferred page loads and setup work; onDestroy removes everything
     * queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GetMessageInFolderAsyncTask mGetMessageInFolderAsyncTask = null;
    private LoadFullMessageDataAsyncTask mLoadFullMessageDataAsyncTask = null;
    private boolean m_bIsSearchMessage = false;
    private boolean m_bIsFromGcm = false;
    /**
     * False from each page change until msgLoaded reports that the shown page finished loading.
     */
    private boolean m_bIsMsgLoaded = false;
    /**
     * Last value given to showQuickReply, reused when the overflow menu turns quick reply back on.
     */
    private boolean m_bIsQuickResponseAllow = false;
    /**
     * Never null: a missing search extra becomes an empty string.
     */
    private String m_strSearchString = "";
    private long m_nMemberId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_message_detail_pager);

        Intent intent = getIntent();
        m_bIsSearchMessage = intent.getBooleanExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", false);
        m_bIsFromGcm = intent.getBooleanExtra("EXTRA_KEY_FROM_GCM", false);
        m_nMemberId = intent.getLongExtra("EXTRA_KEY_MEMBER_ID", -1);
        String searchString = intent.getStringExtra("EXTRA_KEY_SEARCH_SRING");
        m_strSearchString = searchString == null ? "" : searchString;
        String strMessagesId = intent.getStringExtra("EXTRA_KEY_MESSAGES_ID");
        // Out-of-range positions are reset below, so a stale index from the list cannot select a
        // page that does not exist.
        int position = intent.getIntExtra("EXTRA_KEY_MESSAGE_POSITION", 0);
        // A push opens one message by its plain id; the ids of its folder are read afterwards.
        if (m_bIsFromGcm) {
            m_arrMessagesId.add(strMessagesId);
            position = 0;
        } else if (strMessagesId != null) {
            // The list screen passes the ids as a JSON array string; without that extra the list
            // stays empty.
            m_arrMessagesId = StringHelper.arrayJsonToStringArrayList(strMessagesId);
        }
        // Example: 4 ids with position 6 becomes 0; with no ids at all, position 0 also fails the
        // size check and stays 0.
        if (position < 0 || position >= m_arrMessagesId.size()) {
            position = 0;
        }

        m_CustomActionBar = findViewById(R.id.CustomActionBarHeaderMessageDetailPagerActivity);
        m_CustomActionBar.setActionBarType(CustomActionBar.ActionBarType.MSG_PREVIEW, isDarkMode);
        m_CustomActionBar.setOnActionBarEventListener(this);
        m_CustomActionBar.setOnUpButtonClickListener(new HeaderPagerClickListener(this, 0));
        m_QuickReplyContainer = findViewById(R.id.FrameLayoutQuickReplyHeaderMessageDetailPagerActivity);
        m_UndoActionView = findViewById(R.id.CustomUndoActionViewHeaderMessageDetailPagerActivity);

        mAdapter = new MessageDetailsFragmentPagerAdapter(getSupportFragmentManager(), m_bIsFromGcm, m_nMemberId);
        mAdapter.setListMsgIds(m_arrMessagesId);
        m_ViewPager = findViewById(R.id.ViewPagerHeaderMessageDetailPagerActivity);
        // Keeps one neighbouring page alive on each side of the shown one.
        m_ViewPager.setOffscreenPageLimit(1);
        m_ViewPager.setAdapter(mAdapter);
        m_ViewPager.setCurrentItem(position, false);
        m_ViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int newPosition) {
                // Reset here so getIsMsgLoaded reports false until the new page calls msgLoaded.
                m_bIsMsgLoaded = false;
                // The page may not be attached yet when the swipe settles, so its load is posted.
                mHandler.post(new LongArgRunnable(HeaderMessageDetailPagerActivity.this, newPosition, 0));
            }
        });

        // Built after the views are looked up, so any view callback the presenter makes during
        // initQuickResponse finds the action bar, pager and quick reply container set.
        mPresenter = new HeaderMessageDetailPresenter(new HeaderMessageDetailModel(), this);
        mPresenter.initQuickResponse();

        // Posted rather than run inline, so the folder ids are read in a later main-thread turn
        // after onCreate has finished.
        if (m_bIsFromGcm && strMessagesId != null) {
            mHandler.post(new HeaderPagerRunnable(this, 3));
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued loads and setup tasks so none of them runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mGetMessageInFolderAsyncTask != null) {
            // Detached from this activity before cancelling, so a result arriving late no longer
            // reaches it.
            mGetMessageInFolderAsyncTask.unbind();
            mGetMessageInFolderAsyncTask.cancel(true);
        }
        if (mLoadFullMessageDataAsyncTask != null) {
            mLoadFullMessageDataAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    /**
     * Back and Up hand the ids of messages found deleted meanwhile to the list.
     */
    private void closeWithResult() {
        Intent data = new Intent();
        if (!m_arrFullDeletedMessages.isEmpty()) {
            data.putStringArrayListExtra("EXTRA_KEY_MESSAGES_FULL_DELETED", m_arrFullDeletedMessages);
        }
        // RESULT_OK even when nothing was deleted; the deleted-ids extra is added only when there
        // is at least one id.
        setResult(RESULT_OK, data);
        finish();
    }

    private PageMessageDetailsFragment getCurrentPage() {
        // Null when the pager has no ids; otherwise the adapter's page at the pager position, and
        // callers still check that page for null.
        if (mAdapter == null || m_arrMessagesId.isEmpty()) {
            return null;
        }
        return mAdapter.getPage(m_ViewPager.getCurrentItem());
    }

    private Message getCurrentMessage() {
        PageMessageDetailsFragment page = getCurrentPage();
        return page == null ? null : page.getCurrentMessage();
    }

    private ArrayList<Message> getCurrentMessageAsList() {
        // Callers treat the empty list as no shown message and do nothing.
        ArrayList<Message> messages = new ArrayList<>();
        Message message = getCurrentMessage();
        if (message != null) {
            messages.add(message);
        }
        return messages;
    }

    private QuickReplyFragment getQuickReplyFragment() {
        // Null when the container holds no fragment yet or holds a fragment of another type.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.FrameLayoutQuickReplyHeaderMessageDetailPagerActivity);
        return fragment instanceof QuickReplyFragment ? (QuickReplyFragment) fragment : null;
    }

    /**
     * Ends the screen after an operation on the shown message; the list shows its undo bar from
     * these extras. An operation id of -1 means nothing can be undone.
     */
    public void finishWithOperation(String messageId, long operationId, int actionType, String originalFolderId) {
        Intent data = new Intent();
        data.putExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO", messageId);
        data.putExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID", originalFolderId);
        data.putExtra("KEY_INT_TYPE_ACTION", actionType);
        // The operation id is left out entirely for -1, so the list can tell a missing id from a
        // real one.
        if (operationId != -1) {
            data.putExtra("KEY_LONG_OPERATION_ID", operationId);
        }
        if (!m_arrFullDeletedMessages.isEmpty()) {
            data.putStringArrayListExtra("EXTRA_KEY_MESSAGES_FULL_DELETED", m_arrFullDeletedMessages);
        }
        setResult(200, data);
        finish();
    }

    private void onDeleteAction(boolean isSkipConfirmationDialog) {
        ArrayList<Message> messages = getCurrentMessageAsList();
        if (messages.isEmpty()) {
            return;
        }
        // With confirmation on, the dialog's answer is handled by onDialogClick, which repeats
        // this call with true on the positive button.
        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !isSkipConfirmationDialog) {
            showSelectableAlert(getString(R.string.mail_settings_confirmation), getString(R.string.dialog_delete_this_email),
                    getString(R.string.ok), getString(R.string.cancel_lowercase), new MultiDialogClickListener(this, 0));
            return;
        }
        // Messages opened from search results go through the presenter's search-specific delete.
        if (m_bIsSearchMessage) {
            mPresenter.onDeleteFromSearch(messages);
        } else {
            mPresenter.onDelete(messages);
        }
    }

    /**
     * Moves the shown message to a folder: Junk Mail and Deleted Items take their own flows.
     */
    private void moveCurrentMessageTo(Folder folder) {
        Message message = getCurrentMessage();
        // Moving to the folder the message is already in does nothing.
        if (message == null || folder == null || folder.getFolderId().equals(message.getMsgFolderId())) {
            return;
        }
        if ("Deleted Items".equals(folder.getFolderName())) {
            // Runs the normal delete, including its confirmation dialog, instead of a move.
            onDeleteAction(false);
            return;
        }
        // Read before the engine call, so the operation and the list's undo carry the folder the
        // message came from.
        String originalFolderId = message.getMsgFolderId();
        MessageEngine messageEngine = new MessageEngine(this);
        if (m_bIsSearchMessage) {
            messageEngine.setSearchMessageInMovingProcess(this, folder, message);
        } else {
            messageEngine.setMessageInMovingProcessAndUpdateCounters(this, true, folder, message);
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(message.getMessageId());
        // The current time in milliseconds is the operation id; the undo bar later cancels the
        // operation by this same value.
        long operationId = System.currentTimeMillis();
        // 4 and 5 are the list's spam and inbox codes, 3 any other folder; spam takes the spam operation, as in the list.
        int actionType = "Junk Mail".equals(folder.getFolderName()) ? 4 : "Inbox".equals(folder.getFolderName()) ? 5 : 3;
        // Example: a move to Junk Mail gets type 4 and the spam intent for the shown message; a
        // move to Inbox gets type 5 and a plain move intent from the original folder.
        Intent intent = actionType == 4
                ? CancelableOperationsService.createOperationMarcAsSpamAllAccountModeIntent(operationId, getCurrentMessageAsList(), new ArrayList<>())
                : CancelableOperationsService.createCancelableMoveToOperationIntent(operationId, folder.getFolderId(), originalFolderId, ids);
        PageMessageDetailsFragment page = getCurrentPage();
        if (page != null) {
            page.postOperation(intent, actionType, operationId, originalFolderId, message.getMessageId(), false);
        }
    }

    private void moveCurrentMessageToSystemFolder(String folderName) {
        Message message = getCurrentMessage();
        if (message == null) {
            return;
        }
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        // Any name other than Junk Mail resolves to the account's inbox.
        Folder folder = "Junk Mail".equals(folderName)
                ? mailboxEngine.getSpamFolderByMemberId(this, message.getMemberId())
                : mailboxEngine.getInboxFolderByMemberId(this, message.getMemberId());
        // The account has no such folder, so nothing is moved and the message stays where it is.
        if (folder == null) {
            showToast(getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
            return;
        }
        moveCurrentMessageTo(folder);
    }

    private void onOverflowItemClick(AdapterView<?> parent, int position) {
        // The popup is dismissed first so it is gone whichever action follows.
        dismissPopupWindow();
        final MenuItem.MenuItemType type = ((MenuItem) parent.getAdapter().getItem(position)).getMenuItemType();
        Message message = getCurrentMessage();
        switch (type) {
            case MOVE_TO:
                if (message != null) {
                    MoveToDialog moveToDialog = new MoveToDialog();
                    Bundle arguments = new Bundle();
                    arguments.putLong("account_id", message.getMemberId());
                    moveToDialog.setArguments(arguments);
                    moveToDialog.show(getSupportFragmentManager(), MoveToDialog.TAG);
                }
                break;
            case MARK_AS_SPAM:
                moveCurrentMessageToSystemFolder("Junk Mail");
                break;
            case NOT_SPAM:
                moveCurrentMessageToSystemFolder("Inbox");
                break;
            case SNOOZE_MSG:
                // The dialog opens even without a shown message; it is then told the message is
                // not snoozed.
                new SnoozeDialog.DialogBuilder().build(this, this, message != null && message.getIsSnoozed()).show();
                break;
            case UN_SNOOZE_MSG:
                onUnSnoozeClick();
                break;
            case SHARE:
                // Share and print reuse the action bar handlers so both entry points behave the
                // same.
                onAction(CustomActionBar.ActionEventType.SHARE_MSG);
                break;
            case PRINT:
                onAction(CustomActionBar.ActionEventType.PRINT_MSG);
                break;
            case QUICK_REPLY_ENABLED:
                // The setting is saved first, then the panel is shown with the last known quick
                // response flag.
                mPresenter.setIsAllowQuickReplyAndSave(true);
                showQuickReply(m_bIsQuickResponseAllow);
                break;
            case QUICK_REPLY_DIABLED:
                disableQuickReply();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        PageMessageDetailsFragment page = getCurrentPage();
        Message message = getCurrentMessage();
        switch (actionEventType) {
            case DELETE:
                onDeleteAction(false);
                break;
            case MARK_AS_UNREAD:
                if (page != null && message != null) {
                    // Marking unread also closes the screen, so the message is not marked read
                    // again while it stays on screen.
                    page.changeReadMessage(false);
                    closeWithResult();
                }
                break;
            case MARK_AS_READ:
                if (page != null && message != null) {
                    page.changeReadMessage(true);
                }
                break;
            case MARK_STAR:
                if (message != null) {
                    SelectStarDialog selectStarDialog = new SelectStarDialog();
                    Bundle arguments = new Bundle();
                    // The dialog only gets whether the message's account is IMAP; an unknown
                    // account counts as not IMAP.
                    Account account = new AccountEngine().getAccountByMemberId(message.getMemberId());
                    arguments.putBoolean("account_imap", account != null && account.getIsIMAPAccount());
                    selectStarDialog.setArguments(arguments);
                    selectStarDialog.show(getSupportFragmentManager(), SelectStarDialog.TAG);
                }
                break;
            case OVERFLOW_MENU:
                if (message != null) {
                    // The presenter builds the menu for the message's folder and current quick
                    // reply mode and returns it through showOverflowMenu.
                    mPresenter.openShowOverflowMenu(message.getMsgFolderId(), true, true, mPresenter.isInQuickReplyMode());
                }
                break;
            case SHARE_MSG:
                if (message != null) {
                    // Kept in a field so onDestroy can cancel it if the screen closes while the
                    // full message is still loading.
                    mLoadFullMessageDataAsyncTask = new LoadFullMessageDataAsyncTask(message.getMessageId(), this);
                    mLoadFullMessageDataAsyncTask.execute();
                }
                break;
            case PRINT_MSG:
                if (page != null) {
                    page.printMessage();
                }
                break;
            case TO_SPAM:
                moveCurrentMessageToSystemFolder("Junk Mail");
                break;
            case NOT_SPAM:
                moveCurrentMessageToSystemFolder("Inbox");
                break;
            case UN_SNOOZE_MSG:
                onUnSnoozeClick();
                break;
            case LOAD_NEXT_MESSAGE:
                moveToNextMessage();
                break;
            default:
                break;
        }
    }

    // region static entry points of the screen's listeners and posted tasks

    public static void invokeOverflowItemClick(HeaderMessageDetailPagerActivity activity, AdapterView adapterView, View view, int position, long id) {
        // The clicked view and row id are not needed; only the position picks the menu item.
        activity.onOverflowItemClick(adapterView, position);
    }

    /**
     * Shows the shown message's folder and read state in the bar.
     */
    public static void runDeferredRefresh(HeaderMessageDetailPagerActivity activity) {
        // Only the title is set, to the display name of the shown message's folder; nothing
        // changes while no message is shown.
        Message message = activity.getCurrentMessage();
        if (message != null) {
            activity.m_CustomActionBar.setTitle(MailboxEngine.getDisplayNameForFolder(
                    new MailboxEngine(activity).getFolderById(message.getMsgFolderId()), activity));
        }
    }

    /**
     * The page that became visible loads its body and is marked read.
     */
    public static void runDeferredLoad(HeaderMessageDetailPagerActivity activity) {
        PageMessageDetailsFragment page = activity.getCurrentPage();
        if (page != null) {
            page.onPageShown();
        }
    }

    public static void runDeferredUpdate(HeaderMessageDetailPagerActivity activity) {
        // Makes the pager re-read the adapter's page count and pages.
        activity.mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the ids of the other messages in the pushed message's folder.
     */
    public static void runDeferredSync(HeaderMessageDetailPagerActivity activity) {
        // Index 0 is the pushed message, the only id in the list at this point.
        activity.mGetMessageInFolderAsyncTask = new GetMessageInFolderAsyncTask(activity.m_arrMessagesId.get(0));
        // Bound before executing so the task has this activity to report its results to.
        activity.mGetMessageInFolderAsyncTask.bind(activity);
        activity.mGetMessageInFolderAsyncTask.execute();
    }

    public static void runDeferredCleanup(HeaderMessageDetailPagerActivity activity) {
        // The countdown is stopped before hiding, so it does not run on after the bar is gone.
        activity.m_UndoActionView.stopCountdown();
        activity.m_UndoActionView.setIsShowing(false);
        activity.m_UndoActionView.setVisibility(View.GONE);
    }

    /**
     * The undo bar of a quick reply: the reply, still waiting in the send queue, goes to Drafts.
     */
    public static void onMessageViewClick(HeaderMessageDetailPagerActivity activity, long time, View v) {
        // The time argument is unused here; the queued reply itself is pulled back and saved to
        // Drafts.
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();
        runDeferredCleanup(activity);
        activity.showToast(activity.getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
    }

    /**
     * The undo bar of a cancelable operation: time is its operation id.
     */
    public static void onMessageActionClick(HeaderMessageDetailPagerActivity activity, long time, View v) {
        // Sends the service a cancel intent for the operation whose id the bar holds.
        Utils.getServiceForApi(CancelableOperationsService.createCancelOperationIntent(time));
        runDeferredCleanup(activity);
    }

    public static void onHeaderViewClick(HeaderMessageDetailPagerActivity activity, View v) {
        activity.closeWithResult();
    }

    public static void onPagerViewClick(HeaderMessageDetailPagerActivity activity, View v) {
        activity.moveToNextMessage();
    }

    public static void onDialogClick(HeaderMessageDetailPagerActivity activity, DialogInterface dialogInterface, int which) {
        // The dialog is dismissed on either button; only the positive one deletes, skipping the
        // confirmation this time.
        dialogInterface.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.onDeleteAction(true);
        }
    }

    public static void loadMessageById(HeaderMessageDetailPagerActivity activity, long position) {
        // The position argument is not used: the page now current in the pager is loaded, then the
        // title is refreshed.
        runDeferredLoad(activity);
        runDeferredRefresh(activity);
    }

    // endregion

    // region IHeaderMessageDetailView

    @Override
    public void deleteFinished(Message message, long operationId, Intent intent, int actionType, String folderId) {
        PageMessageDetailsFragment page = getCurrentPage();
        if (page != null) {
            // With a live page, the page posts the operation; without one, the screen ends
            // directly with the same details.
            page.postOperation(intent, actionType, operationId, folderId, message.getMessageId(), false);
        } else {
            finishWithOperation(message.getMessageId(), operationId, actionType, folderId);
        }
    }

    @Override
    public void snoozeFinished(Message message, long operationId, Intent intent) {
        PageMessageDetailsFragment page = getCurrentPage();
        if (page != null) {
            // The action type comes from the operation intent, or -1 when absent; the true flag
            // marks this as a snooze when the page posts it.
            page.postOperation(intent, intent.getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, -1), operationId, message.getMsgFolderId(), message.getMessageId(), true);
        }
    }

    @Override
    public void unSnoozeFinished(Message message, long operationId, Intent intent) {
        // Un-snooze results are posted exactly like snooze results.
        snoozeFinished(message, operationId, intent);
    }

    @Override
    public void showOverflowMenu(ArrayList<MenuItem> menuItems) {
        int padding = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
        // Offsets for showActionBarMenu, e.g. width 1080, height 168 and padding 16 give x 1064
        // and y -152.
        int x = m_CustomActionBar.getWidth() - padding;
        int y = -m_CustomActionBar.getHeight() + padding;
        showActionBarMenu(m_CustomActionBar, x, y, menuItems, new ItemClickRouter(this, 1));
    }

    @Override
    public void showQuickReply(boolean isQuickResponseAllow) {
        // Stored so a later re-enable from the overflow menu shows the panel with the same flag.
        m_bIsQuickResponseAllow = isQuickResponseAllow;
        m_QuickReplyContainer.setVisibility(View.VISIBLE);
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment == null) {
            fragment = new QuickReplyFragment();
            // Commits even after the state is saved, so a late presenter callback cannot crash the
            // screen; the new instance is configured directly below.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.FrameLayoutQuickReplyHeaderMessageDetailPagerActivity, fragment)
                    .commitAllowingStateLoss();
        }
        fragment.setAllowQuickResponse(isQuickResponseAllow);
    }

    @Override
    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    // endregion

    // region dialogs

    @Override
    public void moveToMeassgeCalback(int selectedAccountPosition, Account moveToAccount) {
        // The dialog's position indexes this account's unsorted folder list; positions outside it
        // are ignored.
        ArrayList<SideMenuItem> folders = new ArrayList<>(new MailboxEngine(this).getUnsortedMailboxFolderList(this, moveToAccount));
        if (selectedAccountPosition < 0 || selectedAccountPosition >= folders.size()) {
            return;
        }
        // A missing folder id falls back to an empty string; moveCurrentMessageTo ignores a null
        // folder.
        String folderId = folders.get(selectedAccountPosition).getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
        moveCurrentMessageTo(new MailboxEngine(this).getFolderById(folderId));
    }

    @Override
    public void changeFlag(MessageEngine.MessageFlagType flag) {
        PageMessageDetailsFragment page = getCurrentPage();
        if (page != null) {
            // The page applies the chosen flag to its own message.
            page.applyFlag(flag);
        }
    }

    @Override
    public void onSnoozeClick(long time) {
        // The time is the snooze moment in milliseconds and goes to the presenter with the shown
        // message.
        ArrayList<Message> messages = getCurrentMessageAsList();
        if (!messages.isEmpty()) {
            mPresenter.onSnooze(messages, time);
        }
    }

    /**
     * The snooze row with no fixed time: the date and time dialog, as in the list, then the snooze.
     */
    @Override
    public void onSnoozeClick() {
        DateTimePickerDialogFragment dateTimePickerDialogFragment = new DateTimePickerDialogFragment();
        // The picker starts from the current moment.
        dateTimePickerDialogFragment.setCalendarDateFrom(System.currentTimeMillis());
        dateTimePickerDialogFragment.setCallback(new DateTimePickerDialogFragment.Callback() {
            @Override
            public void onDateTimeSelected(Calendar calendar) {
                // A time already past shows a toast and snoozes nothing.
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    showToast(getString(R.string.toast_time_snooze), Toast.LENGTH_LONG);
                    return;
                }
                onSnoozeClick(calendar.getTimeInMillis());
            }

            @Override
            public void onCancelled() {
            }
        });
        dateTimePickerDialogFragment.show(getSupportFragmentManager(), "DateTimePicker");
    }

    @Override
    public void onUnSnoozeClick() {
        ArrayList<Message> messages = getCurrentMessageAsList();
        if (!messages.isEmpty()) {
            mPresenter.onUnSnooze(messages);
        }
    }

    // endregion

    // region IHeadedMessageDetailActivityCallback

    @Override
    public View getCustomActionBar() {
        return m_CustomActionBar;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public HeaderMessageDetailPagerActivity getCurrentActivity() {
        return this;
    }

    @Override
    public void showActionBarLeftBottomMenu(View topLeftMenuAnchor, ArrayList<MenuItem> menuItemsTopLeftMenu, AdapterView.OnItemClickListener onMenuItemClickListener) {
        // Falls back to the action bar when the given anchor is not a ViewGroup.
        ViewGroup anchor = topLeftMenuAnchor instanceof ViewGroup ? (ViewGroup) topLeftMenuAnchor : m_CustomActionBar;
        showActionBarMenu(anchor, 0, 0, menuItemsTopLeftMenu, onMenuItemClickListener);
    }

    @Override
    public void deleteMessage(boolean isInboxDeleteSuccessfull) {
        // A failed delete keeps the screen open and only shows a toast.
        if (isInboxDeleteSuccessfull) {
            closeActivityAndSendDeletedMessageToMessageList();
        } else {
            showToast(getString(R.string.toast_cant_delete_msg), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void closeActivityAndSendDeletedMessageToMessageList() {
        closeWithResult();
    }

    @Override
    public void msgLoaded() {
        m_bIsMsgLoaded = true;
        runDeferredRefresh(this);
    }

    @Override
    public boolean getIsMsgLoaded() {
        return m_bIsMsgLoaded;
    }

    @Override
    public boolean isCurrentMessageVisible(String currentMessageId) {
        return currentMessageId != null && currentMessageId.equals(getCurrentMessageId());
    }

    @Override
    public String getCurrentMessageId() {
        if (m_ViewPager == null || m_arrMessagesId.isEmpty()) {
            return null;
        }
        int position = m_ViewPager.getCurrentItem();
        // Guards a pager position that is outside the id list, returning null instead of throwing.
        return position < m_arrMessagesId.size() ? m_arrMessagesId.get(position) : null;
    }

    @Override
    public void setActionBarTitle(String title) {
        m_CustomActionBar.setTitle(title);
    }

    @Override
    public boolean isWritePermissionGiven(MenuItem.MenuItemType menuItemType) {
        // From Android 10 on, the check always passes; earlier versions need the external-storage
        // write permission. The menu item type is not looked at.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isWritePermissionGiven(int folderId) {
        return isWritePermissionGiven(MenuItem.MenuItemType.SAVE_TO_DRIVE);
    }

    @Override
    public boolean isLastMessage(String currentMessageId) {
        // indexOf gives -1 for an unknown id, so with an empty list any id counts as last; with 3
        // ids, only the one at index 2 does.
        return m_arrMessagesId.indexOf(currentMessageId) == m_arrMessagesId.size() - 1;
    }

    @Override
    public boolean isFirstMessage(String currentMessageId) {
        // An unknown id gives -1 and so is never first.
        return m_arrMessagesId.indexOf(currentMessageId) == 0;
    }

    @Override
    public void moveToNextMessage() {
        // On the last page nothing happens; otherwise the pager scrolls to the next page with
        // animation.
        if (m_ViewPager.getCurrentItem() < m_arrMessagesId.size() - 1) {
            m_ViewPager.setCurrentItem(m_ViewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void moveToNextMessage(boolean onlyHeadersLoadedFromDb, Intent nextIntent, int dbMessageCountAvailable, long folderId, String selectedFolderId, String currentMsgId) {
        // The extra arguments are ignored; paging stays within the ids already in the pager.
        moveToNextMessage();
    }

    @Override
    public void moveToPreviousMessage() {
        // Stays put on the first page.
        if (m_ViewPager.getCurrentItem() > 0) {
            m_ViewPager.setCurrentItem(m_ViewPager.getCurrentItem() - 1, true);
        }
    }

    @Override
    public void moveToPreviosMessage(boolean onlyHeadersLoadedFromDb, Intent nextIntent, int dbMessageCountAvailable, long folderId, String selectedFolderId, String currentMsgId) {
        moveToPreviousMessage();
    }

    /**
     * Replaces the pages with the ids of the folder, keeping the shown message on screen.
     */
    @Override
    public void updateMessagesId(ArrayList<String> messagesId) {
        String currentId = getCurrentMessageId();
        // The new list is used only if it still contains the shown message, so the user is never
        // moved to another message.
        if (messagesId == null || messagesId.isEmpty() || !messagesId.contains(currentId)) {
            return;
        }
        m_arrMessagesId.clear();
        m_arrMessagesId.addAll(messagesId);
        // Notified before setting the position, so the pager knows the new page count first.
        // Example: shown id b in [b], new list [a, b, c] puts the pager at index 1.
        mAdapter.notifyDataSetChanged();
        m_ViewPager.setCurrentItem(m_arrMessagesId.indexOf(currentId), false);
    }

    @Override
    public boolean isInQuickReplyMode() {
        return mPresenter.isInQuickReplyMode();
    }

    @Override
    public void setShowActionBar(boolean showActionBar) {
        m_CustomActionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closeAllQuickReplyViews() {
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment != null) {
            fragment.hideQuickReplyView();
        }
    }

    @Override
    public void showQuickResonses() {
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment != null) {
            fragment.openQuickResponses();
        }
    }

    @Override
    public void hideQuickReply() {
        m_QuickReplyContainer.setVisibility(View.GONE);
    }

    @Override
    public void showAttachmentBar() {
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment != null) {
            fragment.showAttachmentContainer();
        }
    }

    @Override
    public void hideAttachmentBar() {
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment != null) {
            fragment.hideAttachmentContainer();
        }
    }

    @Override
    public void hideAttachmentInLetter() {
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment != null) {
            fragment.hideAttachmentContainerInLetter();
        }
    }

    @Override
    public void saveFullDeletedMessage(String messageId) {
        // Duplicates are skipped so each id is reported to the list only once.
        if (!m_arrFullDeletedMessages.contains(messageId)) {
            m_arrFullDeletedMessages.add(messageId);
        }
    }

    @Override
    public ArrayList<String> getFullDeletedMessages() {
        // Returns the live list, not a copy.
        return m_arrFullDeletedMessages;
    }

    @Override
    public void disableQuickReply() {
        // The setting is saved as off before the panel is hidden.
        mPresenter.setIsAllowQuickReplyAndSave(false);
        hideQuickReply();
    }

    /**
     * A quick reply waits in the send queue for the undo time; the bar offers to keep it as a
     * draft instead.
     */
    @Override
    public void sendMessage(long id) {
        // With undo actions turned off, no bar is shown at all.
        if (!M2WUserSettingsWrapper.getIsAllowUndoActions(this)) {
            return;
        }
        m_UndoActionView.setVisibility(View.VISIBLE);
        m_UndoActionView.setInfo(getString(R.string.dialog_sending));
        m_UndoActionView.setOperationId(id);
        m_UndoActionView.setOnClickListener(new HeaderPagerTimedClickListener(this, id, 0));
        m_UndoActionView.setIsShowing(true);
        // The bar counts down for 5000 ms before its runnable runs; a click before that goes to
        // the timed listener with the same id.
        m_UndoActionView.setDelayedTime(5000);
        m_UndoActionView.startCountdown(new HeaderPagerRunnable(this, 4));
    }

    @Override
    public void hidekeyboard() {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void finishActivityAndShowMessage(String message) {
        // The toast is shown before finish and stays on screen after the activity closes.
        showToast(message, Toast.LENGTH_LONG);
        finish();
    }

    @Override
    public boolean getIsSearchMessage() {
        return m_bIsSearchMessage;
    }

    @Override
    public String getSearchString() {
        return m_strSearchString;
    }

    @Override
    public void hideQRs() {
        QuickReplyFragment fragment = getQuickReplyFragment();
        if (fragment != null) {
            fragment.hideQuickResponses();
        }
    }

    // endregion
}
