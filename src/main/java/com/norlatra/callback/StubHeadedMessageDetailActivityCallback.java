/*
 * Implements IHeadedMessageDetailActivityCallback with no behavior: every void method does nothing
 * and every query returns null or false. It satisfies the interface without any activity behind
 * it. Code calling it must tolerate null views, activities, dialogs, ids and lists. Every check,
 * such as permissions, first or last message, search and quick-reply mode, answers false.
 */
package com.norlatra.callback;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.MenuData.MenuItem;

import java.util.ArrayList;

public class StubHeadedMessageDetailActivityCallback implements IHeadedMessageDetailActivityCallback {


    /**
     * No custom action bar exists, so callers receive null.
     */
    @Override
    public View getCustomActionBar() {
        return null;
    }

    @Override
    public void finishActivity() {

    }

    /**
     * Returns null rather than an activity, so a caller that uses the result must check it first.
     */
    @Override
    public HeaderMessageDetailPagerActivity getCurrentActivity() {
        return null;
    }

    @Override
    public void showActionBarLeftBottomMenu(View topLeftMenuAnchor, ArrayList<MenuItem> menuItemsTopLeftMenu, AdapterView.OnItemClickListener onMenuItemClickListener) {

    }

    @Override
    public void dismissPopupWindow() {

    }

    /**
     * No dialog is created or shown, and the null result leaves nothing to dismiss later.
     */
    @Override
    public AlertDialog showAlert(String title, String message) {
        return null;
    }

    @Override
    public void deleteMessage(boolean isInboxDeleteSuccessfull) {

    }

    @Override
    public void closeActivityAndSendDeletedMessageToMessageList() {

    }

    /**
     * Does not record the load, so getIsMsgLoaded stays false however often this is called.
     */
    @Override
    public void msgLoaded() {
    }

    @Override
    public boolean getIsMsgLoaded() {
        return false;
    }

    @Override
    public boolean isCurrentMessageVisible(String currentMessageId) {
        return false;
    }

    @Override
    public String getCurrentMessageId() {
        return null;
    }

    @Override
    public void setActionBarTitle(String title) {

    }

    /**
     * Both permission overloads answer false, so anything gated on write permission is treated as
     * denied.
     */
    @Override
    public boolean isWritePermissionGiven(MenuItem.MenuItemType menuItemType) {
        return false;
    }

    @Override
    public boolean isWritePermissionGiven(int folderId) {
        return false;
    }

    /**
     * isLastMessage and isFirstMessage both answer false, so a caller sees the current message as
     * neither first nor last.
     */
    @Override
    public boolean isLastMessage(String currentMessageId) {
        return false;
    }

    @Override
    public boolean isFirstMessage(String currentMessageId) {
        return false;
    }

    @Override
    public void moveToNextMessage() {

    }

    /**
     * The navigation overloads ignore all their arguments.
     */
    @Override
    public void moveToNextMessage(boolean onlyHeadersLoadedFromDb, Intent nextIntent, int dbMessageCountAvailable, long folderId, String selectedFolderId, String currentMsgId) {

    }

    @Override
    public void moveToPreviousMessage() {

    }

    @Override
    public void moveToPreviosMessage(boolean onlyHeadersLoadedFromDb, Intent nextIntent, int dbMessageCountAvailable, long folderId, String selectedFolderId, String currentMsgId) {

    }

    @Override
    public void updateMessagesId(ArrayList<String> messagesId) {

    }

    @Override
    public void showWaitingDialog(String strMessage) {

    }

    @Override
    public void dismissWaitingDialog() {

    }

    @Override
    public boolean isInQuickReplyMode() {
        return false;
    }

    @Override
    public void setShowActionBar(boolean showActionBar) {

    }

    @Override
    public void closeAllQuickReplyViews() {

    }


    @Override
    public void showQuickResonses() {

    }


    @Override
    public void hideQuickReply() {

    }

    @Override
    public void showAttachmentBar() {

    }

    @Override
    public void hideAttachmentBar() {

    }

    @Override
    public void hideAttachmentInLetter() {

    }

    /**
     * Nothing is stored, and getFullDeletedMessages returns null rather than an empty list, so
     * iterating its result needs a null check.
     */
    @Override
    public void saveFullDeletedMessage(String messageId) {

    }

    @Override
    public ArrayList<String> getFullDeletedMessages() {
        return null;
    }

    @Override
    public void disableQuickReply() {

    }

    @Override
    public void sendMessage(long id) {

    }

    @Override
    public void hidekeyboard() {

    }

    @Override
    public void showLowStorageAlert() {

    }

    @Override
    public void finishActivityAndShowMessage(String message) {

    }

    /**
     * Never reports a search, and getSearchString gives null.
     */
    @Override
    public boolean getIsSearchMessage() {
        return false;
    }

    @Override
    public String getSearchString() {
        return null;
    }

    @Override
    public void hideQRs() {

    }

}
