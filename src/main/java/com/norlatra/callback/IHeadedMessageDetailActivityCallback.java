/*
 * The host covers the action bar and its popup menu, alerts and waiting dialogs, and paging
 * between messages. It also covers the quick reply and attachment bars, deletion bookkeeping, and
 * the search context of the shown message.
 */
package com.norlatra.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.MenuData.MenuItem;

import java.util.ArrayList;

/**
 * What a message page and the detail tasks ask of the message detail screen that hosts them.
 */
public interface IHeadedMessageDetailActivityCallback {
    View getCustomActionBar();
    void finishActivity();
    HeaderMessageDetailPagerActivity getCurrentActivity();
    void showActionBarLeftBottomMenu(View topLeftMenuAnchor, ArrayList<MenuItem> menuItemsTopLeftMenu, AdapterView.OnItemClickListener onMenuItemClickListener);
    void dismissPopupWindow();
    /**
     * Returns the dialog, so the caller keeps a handle to it.
     */
    AlertDialog showAlert(String title, String message);
    /**
     * The flag tells the screen whether the inbox delete succeeded.
     */
    void deleteMessage(boolean isInboxDeleteSuccessfull);
    void closeActivityAndSendDeletedMessageToMessageList();
    void msgLoaded();
    boolean getIsMsgLoaded();
    boolean isCurrentMessageVisible(String currentMessageId);
    String getCurrentMessageId();
    void setActionBarTitle(String title);
    /**
     * Write permission can be asked for by menu action type here, or by folder id in the overload
     * below.
     */
    boolean isWritePermissionGiven(MenuItem.MenuItemType menuItemType);
    boolean isWritePermissionGiven(int folderId);
    boolean isLastMessage(String currentMessageId);
    boolean isFirstMessage(String currentMessageId);
    void moveToNextMessage();
    /**
     * The long form carries paging state: whether only headers came from the database, the next
     * intent, the database message count, and the folder and message ids.
     */
    void moveToNextMessage(boolean onlyHeadersLoadedFromDb, Intent nextIntent, int dbMessageCountAvailable, long folderId, String selectedFolderId, String currentMsgId);
    void moveToPreviousMessage();
    void moveToPreviosMessage(boolean onlyHeadersLoadedFromDb, Intent nextIntent, int dbMessageCountAvailable, long folderId, String selectedFolderId, String currentMsgId);
    void updateMessagesId(ArrayList<String> messagesId);
    void showWaitingDialog(String strMessage);
    void dismissWaitingDialog();
    boolean isInQuickReplyMode();
    void setShowActionBar(boolean showActionBar);
    void closeAllQuickReplyViews();
    void showQuickResonses();
    void hideQuickReply();
    void showAttachmentBar();
    void hideAttachmentBar();
    void hideAttachmentInLetter();
    void saveFullDeletedMessage(String messageId);
    ArrayList<String> getFullDeletedMessages();
    void disableQuickReply();
    void sendMessage(long id);
    void hidekeyboard();
    void showLowStorageAlert();
    void finishActivityAndShowMessage(String message);
    /**
     * Search context: whether the message came from a search, and the search string used.
     */
    boolean getIsSearchMessage();
    String getSearchString();
    void hideQRs();
}
