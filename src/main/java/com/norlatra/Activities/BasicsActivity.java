/*
 * Gives every screen of the app a shared base that picks the light or dark theme before the window
 * is built and keeps references to the last alert or list dialog, the waiting dialog and the popup
 * menu so that onDestroy can close them. The waiting dialog and the popup are replaced when shown
 * again; an older alert is only no longer tracked. The static on*DialogClick methods take the
 * activity as their first argument, so they can be called without an instance. The menu builders
 * only assemble MenuItem entries in display order, and what an entry does is left to the listener
 * given to showActionBarMenu or the list dialogs.
 */
package com.norlatra.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Adapters.ActionMenuAdapter;
import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.CustomViews.TitleSenderMenuView;
import com.norlatra.Dialogs.ListDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Folder;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.MenuData.MenuItem.MenuItemType;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

import app.callbacks.BasicsDialogClickListener;

/**
 * Base of the app's screens: the theme from the user's setting, toasts, the waiting dialog,
 * alerts, list dialogs, the action bar's popup menu and the menus those show.
 */
public abstract class BasicsActivity extends AppCompatActivity {

    /**
     * Built from the application's package name; sendUpdateBroadcast sends this action and limits
     * delivery to this package.
     */
    public static final String ACTION_UPDATE_RECYCLER_VIEW_OF_MSG = Mail2WorldApplication.PACKAGE_NAME + ".ACTION_UPDATE_RECYCLER_VIEW_OF_MSG";

    /**
     * Set in onCreate before the theme is applied and read by subclasses, for example
     * EditSignatureActivity passes it to its action bar.
     */
    public boolean isDarkMode = false;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    // The alert or list dialog shown last, for dismissDialog().
    private Dialog mDialog;
    /**
     * At most one waiting dialog is tracked; showWaitingDialog closes the previous one before
     * creating another.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * The popup opened by showActionBarMenu, or null; a click closes the popup but leaves this
     * reference until dismissPopupWindow or the next showActionBarMenu.
     */
    protected ListPopupWindow m_PopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null theme or any value other than DARK and SYSTEM leaves isDarkMode false, which
        // gives the light style.
        UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        if (theme == UserAppSettings.Theme.DARK) {
            isDarkMode = true;
        } else if (theme == UserAppSettings.Theme.SYSTEM) {
            // SYSTEM follows the device night mode: only the bits under UI_MODE_NIGHT_MASK equal
            // to UI_MODE_NIGHT_YES give dark, while NO or UNDEFINED give light.
            isDarkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
        // setTheme comes before super.onCreate so that the window and every view inflated
        // afterwards use the chosen style.
        setTheme(isDarkMode ? R.style.DarkActivity : R.style.LightActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Closes each tracked dialog and popup before the window goes away, so none of them
        // outlives the activity.
        dismissDialog();
        dismissWaitingDialog();
        dismissPopupWindow();
        super.onDestroy();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showWaitingDialog(String message) {
        // Repeated calls replace the waiting dialog instead of stacking a second one over the
        // first.
        dismissWaitingDialog();
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setMessage(message);
        // Not cancelable, so back or a touch outside cannot close it; only dismissWaitingDialog,
        // also run from onDestroy, does.
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();
    }

    public void dismissWaitingDialog() {
        // With no dialog or one already hidden, this only clears the field.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog = null;
    }

    public AlertDialog showAlert(String title, String message) {
        // OK only closes the alert, and back or an outside touch may cancel it.
        return showAlert(title, message, null, true);
    }

    public AlertDialog showAlert(String title, String message, DialogInterface.OnClickListener okListener, boolean cancelable) {
        // Same as the full form without a Cancel button.
        return showAlert(title, message, okListener, cancelable, false);
    }

    /**
     * One OK button; with withCancel a Cancel button too. A null listener just closes the alert.
     */
    public AlertDialog showAlert(String title, String message, DialogInterface.OnClickListener okListener, boolean cancelable, boolean withCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(getString(R.string.ok), okListener);
        if (withCancel) {
            // Cancel gets no listener, so pressing it only closes the alert and okListener is not
            // called.
            builder.setNegativeButton(getString(R.string.cancel), null);
        }
        // remember stores the shown dialog for dismissDialog; an alert shown earlier is not closed
        // here, only replaced in the field.
        return remember(builder.show());
    }

    /**
     * Generic so callers keep the concrete type, such as ListDialog in showListDialog, without a
     * cast.
     */
    private <T extends Dialog> T remember(T dialog) {
        mDialog = dialog;
        return dialog;
    }

    public void dismissDialog() {
        // The isShowing check skips a dialog the user already closed; the field is cleared either
        // way.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Two buttons; the listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public AlertDialog showSelectableAlert(String title, String message, String positive, String negative, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by which; cancelability is left
        // at the builder's default.
        return remember(new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .show());
    }

    /**
     * Three buttons; the listener gets BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    public AlertDialog showThreeButtonsAlert(String title, String message, String positive, String negative, String neutral, DialogInterface.OnClickListener listener) {
        return remember(new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener)
                .setNeutralButton(neutral, listener)
                .show());
    }

    public void showLowStorageAlert() {
        // Both buttons go to BasicsDialogClickListener instances that differ only in the kind
        // passed to each.
        remember(new AlertDialog.Builder(this)
                .setTitle(getString(R.string.low_storage_could_not_sync))
                .setMessage(getString(R.string.low_storage_could_not_sync_info))
                .setPositiveButton(getString(R.string.settings), new BasicsDialogClickListener(this, 3))
                .setNegativeButton(getString(R.string.close), new BasicsDialogClickListener(this, 4))
                .show());
    }

    public static void onConfirmDialogClick(BasicsActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onCancelDialogClick(BasicsActivity activity, DialogInterface dialog, int which) {
        // cancel(), unlike dismiss(), also runs the dialog's OnCancelListener before closing it.
        dialog.cancel();
    }

    public static void onRetryDialogClick(BasicsActivity activity, DialogInterface dialog, int which) {
        // The dialog is closed before recreate(), which runs onDestroy and onCreate again, so the
        // theme setting is read anew.
        dialog.dismiss();
        activity.recreate();
    }

    public static void onSettingsDialogClick(BasicsActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opens the system storage settings screen; this activity stays underneath, so back
        // returns here.
        activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
    }

    public static void onCloseDialogClick(BasicsActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void showListDialog(AdapterView.OnItemClickListener listener, ArrayList<String> items) {
        // The list dialogs get no title view; remember tracks each for dismissDialog before it is
        // shown.
        remember(new ListDialog(this, listener, items, null)).show();
    }

    public void showListDialog(AdapterView.OnItemClickListener listener, BaseAdapter adapter) {
        remember(new ListDialog(this, listener, adapter, null)).show();
    }

    public void showListDialog(AdapterView.OnItemClickListener listener, DialogSenderMenuAdapter adapter, TitleSenderMenuView titleView, DialogInterface.OnDismissListener onDismissListener) {
        // The dismiss listener is set before show, so it is in place for every way the dialog
        // closes.
        ListDialog dialog = remember(new ListDialog(this, listener, adapter, titleView));
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Opens the menu as a popup over the anchor, offset by x and y; a click on an entry goes to
     * the listener and closes the popup.
     */
    public void showActionBarMenu(ViewGroup anchor, int x, int y, ArrayList<MenuItem> menu, AdapterView.OnItemClickListener listener) {
        // Only one popup is kept: an open one is closed before the new one is built.
        dismissPopupWindow();
        // The same width sizes the adapter rows and the popup, and positions it.
        int width = getResources().getDimensionPixelSize(R.dimen.action_menu_width);
        final ListPopupWindow popup = new ListPopupWindow(this);
        // The adapter gets an array copy of the list, so later changes to menu do not reach the
        // popup.
        popup.setAdapter(new ActionMenuAdapter(this, R.layout.item_action_menu, menu.toArray(new MenuItem[0]), width));
        popup.setAnchorView(anchor);
        popup.setWidth(width);
        // Subtracting the width makes x the popup's right edge relative to the anchor: with x =
        // 700 and a width of 200 px the popup starts 500 px in.
        popup.setHorizontalOffset(x - width);
        popup.setVerticalOffset(y);
        // Modal, so the popup takes focus and an outside touch closes it instead of reaching the
        // screen beneath.
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The listener runs while the popup is still open; the popup closes only after it
            // returns.
            listener.onItemClick(parent, view, position, id);
            popup.dismiss();
        });
        m_PopupWindow = popup;
        popup.show();
    }

    public void dismissPopupWindow() {
        if (m_PopupWindow != null && m_PopupWindow.isShowing()) {
            m_PopupWindow.dismiss();
        }
        m_PopupWindow = null;
    }

    public void toggleSoftInput(EditText editText) {
        // Focus comes first because showSoftInput acts on the view that has focus; SHOW_IMPLICIT
        // is a request the system may decline, and this method never hides the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void startActivityAndClearTask(Class<?> clazz) {
        startActivityAndClearTask(clazz, new Intent());
    }

    /**
     * Starts the screen as the only one of a new task. A null clazz keeps the component the
     * intent already names.
     */
    public void startActivityAndClearTask(Class<?> clazz, Intent intent) {
        if (clazz != null) {
            intent.setClass(this, clazz);
        }
        // setFlags replaces any flags the intent carried; NEW_TASK with CLEAR_TASK removes every
        // activity of the current task, so back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Tells the screens that show messages to reload their lists, for example after a setting
     * that changes how the list looks.
     */
    public void sendUpdateBroadcast() {
        Intent intent = new Intent(ACTION_UPDATE_RECYCLER_VIEW_OF_MSG);
        // setPackage restricts delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Returns a new mutable list, one MenuItem per type in the given order, so callers can append
     * conditional entries.
     */
    private static ArrayList<MenuItem> menu(MenuItemType... types) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (MenuItemType type : types) {
            items.add(new MenuItem(type));
        }
        return items;
    }

    public static ArrayList<MenuItem> getMenuMainNotSpamFolder(boolean isSearchAllMode) {
        ArrayList<MenuItem> items = menu(MenuItemType.MARK_AS_SPAM, MenuItemType.SELECT_ALL, MenuItemType.SHARE);
        // Snooze is left out in search-all mode and otherwise comes last.
        if (!isSearchAllMode) {
            items.add(new MenuItem(MenuItemType.SNOOZE_MSG));
        }
        return items;
    }

    public static ArrayList<MenuItem> getMenuMainSpamFolder() {
        return menu(MenuItemType.NOT_SPAM, MenuItemType.SELECT_ALL, MenuItemType.SHARE);
    }

    public static ArrayList<MenuItem> getMenuMainOutboxFolder() {
        return menu(MenuItemType.SELECT_ALL);
    }

    public static ArrayList<MenuItem> getMenuMainSnoozeFolder() {
        return menu(MenuItemType.UN_SNOOZE_MSG, MenuItemType.SELECT_ALL, MenuItemType.SHARE);
    }

    /**
     * The quick filters of the message list; snoozed messages come back to the Inbox, so only
     * there can they be filtered.
     */
    public static ArrayList<MenuItem> getMenuMainFilters(Folder folder) {
        ArrayList<MenuItem> items = menu(MenuItemType.FILTER_ALL, MenuItemType.FILTER_UNREAD, MenuItemType.FILTER_STARRED,
                MenuItemType.FILTER_WITH_ATTACHMENTS, MenuItemType.FILTER_TO_ME, MenuItemType.FILTER_MYSELF_INCLUDED,
                MenuItemType.FILTER_TODAY, MenuItemType.FILTER_YESTERDAY, MenuItemType.FILTER_LAST_WEEK,
                MenuItemType.FILTER_LAST_MONTH, MenuItemType.FILTER_ANYTIME);
        // The name is compared case-insensitively; a null folder or any other name gets no snooze
        // filter, which otherwise follows FILTER_ANYTIME.
        if (folder != null && "Inbox".equalsIgnoreCase(folder.getFolderName())) {
            items.add(new MenuItem(MenuItemType.FILTER_SNOOZE));
        }
        return items;
    }

    public static ArrayList<MenuItem> getMenuMessagePreviewNotSpamFolder(boolean showQuickReply, Boolean isQuickReplyEnabled) {
        ArrayList<MenuItem> items = menu(MenuItemType.MOVE_TO, MenuItemType.MARK_AS_SPAM, MenuItemType.SNOOZE_MSG, MenuItemType.SHARE, MenuItemType.PRINT);
        if (showQuickReply) {
            // Boolean.TRUE.equals also treats null as off: with TRUE the menu offers
            // QUICK_REPLY_DIABLED, with FALSE or null QUICK_REPLY_ENABLED.
            items.add(new MenuItem(Boolean.TRUE.equals(isQuickReplyEnabled) ? MenuItemType.QUICK_REPLY_DIABLED : MenuItemType.QUICK_REPLY_ENABLED));
        }
        return items;
    }

    public static ArrayList<MenuItem> getMenuMessagePreviewSpamFolder() {
        return menu(MenuItemType.MOVE_TO, MenuItemType.NOT_SPAM, MenuItemType.SHARE, MenuItemType.PRINT);
    }

    public static ArrayList<MenuItem> getMenuMessagePreviewOutboxFolder() {
        return menu(MenuItemType.SHARE, MenuItemType.PRINT);
    }

    public static ArrayList<MenuItem> getMenuComposeMessageAttachFile() {
        return menu(MenuItemType.ATTACH_FILE, MenuItemType.ATTACH_SNAP_PHOTO, MenuItemType.ATTACH_CAPTURE_VIDEO, MenuItemType.ATTACH_FROM_DRIVE);
    }

    public static ArrayList<MenuItem> getMenuComposeMessageAttachFileForImap() {
        // Same as getMenuComposeMessageAttachFile without ATTACH_FROM_DRIVE.
        return menu(MenuItemType.ATTACH_FILE, MenuItemType.ATTACH_SNAP_PHOTO, MenuItemType.ATTACH_CAPTURE_VIDEO);
    }

    /**
     * The composer's overflow menu: each toggle offers the opposite of its current state.
     * Receipts and sending later are not offered for IMAP accounts or a message to support.
     */
    public ArrayList<MenuItem> getMenuComposeMain(boolean isContactUs, boolean isCcBccShown, boolean isRteEnabled, boolean isReadReceipt, boolean isDeliveryReceipt, boolean isImap, boolean hasSignatures) {
        // Example: a regular non-IMAP message with rich text on, CC/BCC hidden, no receipts and no
        // signatures yields SHOW_CC_BCC, DISABLE_RICH_TEXT, CLEAN_FORMATTING,
        // REQUEST_READ_RECEIPT, REQUEST_DELIVERY_RECEIPT, SEND_LATER, DISCARD.
        ArrayList<MenuItem> items = new ArrayList<>();
        if (!isContactUs) {
            items.add(new MenuItem(isCcBccShown ? MenuItemType.HIDE_CC_BCC : MenuItemType.SHOW_CC_BCC));
        }
        items.add(new MenuItem(isRteEnabled ? MenuItemType.DISABLE_RICH_TEXT : MenuItemType.ENABLE_RICH_TEXT));
        // CLEAN_FORMATTING is offered only while rich text is on, right after the rich text
        // toggle.
        if (isRteEnabled) {
            items.add(new MenuItem(MenuItemType.CLEAN_FORMATTING));
        }
        if (!isImap && !isContactUs) {
            items.add(new MenuItem(isReadReceipt ? MenuItemType.REMOVE_READ_RECEIPT : MenuItemType.REQUEST_READ_RECEIPT));
            items.add(new MenuItem(isDeliveryReceipt ? MenuItemType.REMOVE_DELIVERY_RECEIPT : MenuItemType.REQUEST_DELIVERY_RECEIPT));
        }
        if (hasSignatures) {
            items.add(new MenuItem(MenuItemType.INSERT_SIGNATURE));
        }
        if (!isImap && !isContactUs) {
            items.add(new MenuItem(MenuItemType.SEND_LATER));
        }
        // DISCARD is added in every case and always last.
        items.add(new MenuItem(MenuItemType.DISCARD));
        return items;
    }

    /**
     * The menu of a recipient in the To, CC or BCC field (field "TOComposer", "CCComposer" or
     * "BCCComposer"): it moves the recipient to either of the other two fields.
     */
    public ArrayList<MenuItem> getRecepientMenu(String field) {
        ArrayList<MenuItem> items = menu(MenuItemType.RECIPIENT_MENU_EDIT, MenuItemType.RECIPIENT_MENU_REMOVE, MenuItemType.RECIPIENT_MENU_COPY);
        // Compared exactly, so a null or unknown field keeps all three move entries; for
        // "CCComposer" the list ends with RECIPIENT_MENU_TO_TO and RECIPIENT_MENU_TO_BCC.
        if (!"TOComposer".equals(field)) {
            items.add(new MenuItem(MenuItemType.RECIPIENT_MENU_TO_TO));
        }
        if (!"CCComposer".equals(field)) {
            items.add(new MenuItem(MenuItemType.RECIPIENT_MENU_TO_CC));
        }
        if (!"BCCComposer".equals(field)) {
            items.add(new MenuItem(MenuItemType.RECIPIENT_MENU_TO_BCC));
        }
        return items;
    }

    /**
     * The menu of a sender's (or a search contact's) address. Finding mail by key word is offered
     * from the sender menu; blocking only where messages can be moved away and not for IMAP
     * accounts, and in Junk Mail as unblocking.
     */
    public ArrayList<MenuItem> getSenderMenu(boolean isSpamFolder, boolean isIMAP, boolean isSenderMenu, boolean isDeleteEnabled) {
        // The five base entries come first in every case; the optional ones are appended after
        // them.
        ArrayList<MenuItem> items = menu(MenuItemType.SENDER_MENU_SEND_EMAIL, MenuItemType.SENDER_MENU_COPY_EMAIL_ADDRESS,
                MenuItemType.SENDER_MENU_ADD_CONTACT, MenuItemType.SENDER_MENU_CALL, MenuItemType.SENDER_MENU_FIND_ALL_EMAIL);
        if (isSenderMenu) {
            items.add(new MenuItem(MenuItemType.SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD));
        }
        if (!isIMAP) {
            // Example: isIMAP false and isSpamFolder true add SENDER_MENU_UNBLOCK whatever
            // isDeleteEnabled is; with isIMAP true neither block entry is added.
            if (isSpamFolder) {
                items.add(new MenuItem(MenuItemType.SENDER_MENU_UNBLOCK));
            } else if (isDeleteEnabled) {
                items.add(new MenuItem(MenuItemType.SENDER_MENU_BLOCK));
            }
        }
        return items;
    }
}
