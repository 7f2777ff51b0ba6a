/*
 * Shows an account's mail folders in a list and lets the user act on one through a popup menu:
 * create a child folder, create a top-level folder, rename it or delete it. Tapping a row stores
 * the folder id, name and parent id in fields that the menu actions read later, so a row must be
 * tapped before any folder-specific action runs. On start the screen asks the sync framework for
 * an expedited sync and loads the list through a background task that reports back through
 * updateList; if no member id came in the intent, an account chooser sets it. A delete goes
 * through a confirmation dialog, a 5000 ms wait, a check of local data for subfolders or messages,
 * and then a background task whose folderDeleted callback refreshes the list.
 */
package com.norlatra.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.Adapters.ManageFoldersAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.DeleteFolderAsyncTask;
import com.norlatra.asynctasks.PopulateFolderListAsyncTask;
import com.norlatra.callback.IPopulateFolderListCallback;
import com.norlatra.callback.add_folder_activity.IDeleteFolderCallback;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both task callbacks so that the load and delete tasks can report to this activity
 * after bind(this); the load task is unbound in onStop, and a delete task is unbound when a newer
 * delete replaces it.
 */
@Instrumented
public class ManageFoldersActivity extends BasicsActivity implements IPopulateFolderListCallback, IDeleteFolderCallback {

    private RecyclerView mRecyclerView = null;
    private ProgressWheel mProgressWheel = null;
    ManageFoldersAdapter mAdapter = null;
    LinearLayoutManager layoutManager;
    /**
     * Member id of the account whose folders are shown; 0 means the intent carried none, which
     * makes onStart open the account chooser, and the chooser sets -1 if the chosen item lacks the
     * key.
     */
    long nMemberId;
    /**
     * Restored from saved state in onCreate and consumed by updateList, which scrolls to it only
     * when it is non-zero.
     */
    private int firstVisiblePosition = 0;
    /**
     * Kept so that populateFolderList and onStop can cancel a load that is still running.
     */
    private PopulateFolderListAsyncTask m_populateFolderListTask = null;
    /**
     * Kept so that a second delete request can unbind and cancel the earlier task before starting
     * its own.
     */
    private DeleteFolderAsyncTask m_DeleteFolderTask = null;
    /**
     * Runs the delayed step of a confirmed delete on the main thread; onDestroy removes anything
     * still pending, so that step never runs after the activity is destroyed.
     */
    private final Handler mDeleteHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private PopupWindow mFolderPopup = null;

    /**
     * Popup most recently opened by showFolderPopup; dismissCurrentPopup closes it before each
     * menu action and before the waiting dialog is shown.
     */
    private PopupWindow currentPopup;
    /**
     * Id of the tapped row, or empty when that row has no extra data; rename, delete and
     * create-under all read it.
     */
    @Nullable
    private String selectedFolderId = null;
    @Nullable
    private String selectedFolderName = null;
    /**
     * Not reset by clearSelection; the next row tap overwrites it, and it is used only as the
     * parent extra when renaming.
     */
    private String selectedParentId = null;

    private final OnAllItemClickListener m_OnAllItemClickListener = new OnAllItemClickListener() {
        @Override
        public void onAllItemClick(final View view, final int nPosition) {
            // Empty defaults mean that a row without extra data yields an empty id, which stops
            // the popup from opening at the check below.
            String folderId = "";
            String folderName = "";
            String folderParentId = "";

            // The position indexes the adapter's current main list, so it is only valid while that
            // list matches the rows on screen.
            SideMenuItem menuItem = mAdapter.getListOfMainItems().get(nPosition);
            if (menuItem.getExtraData() != null) {
                folderId = menuItem.getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
                folderName = menuItem.getExtraData().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
                folderParentId = menuItem.getExtraData().getString("EXTRA_KEY_FOLDER_PARENT_ID", "");
            }
            selectedFolderId = folderId;
            selectedFolderName = folderName;
            selectedParentId = folderParentId;
            // Any failure while marking the selection is swallowed, so the selection fields and
            // the popup still work even if the highlight does not.
            try {
                if (folderId != null) mAdapter.setSelectedFolderId(folderId);
            } catch (Throwable ignored) {}
            // A full rebind redraws both the previously selected row and the newly selected one.
            mAdapter.notifyDataSetChanged();

            // The popup opens only for rows with a real id, and it is anchored to the tapped row's
            // view.
            if (selectedFolderId != null && !selectedFolderId.isEmpty()) {
                showFolderPopup(view);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folder);
	    // Views and the member id must be set up before onStart runs; the saved scroll position is
	    // only read here and applied later, when updateList delivers data.
	    initActivity();
	    if (null != savedInstanceState) {
		    firstVisiblePosition = savedInstanceState.getInt("first_visible_position");
	    }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the first visible row so that updateList can scroll back to it after the activity
        // is recreated.
        outState.putInt("first_visible_position", layoutManager.findFirstVisibleItemPosition());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no member id, the chooser is shown, but the sync and load below still run with id
        // 0; picking an account then reloads for the chosen id.
        if(nMemberId == 0){
            showAccountChooser();
        }
        // The load starts right away and does not wait for the requested sync to finish.
        requestFoldersSync();
        populateFolderList();
    }

    @Override
    public void onStop() {
        // Closes any popup and drops its reference so it does not outlive the visible screen.
        if (mFolderPopup != null) {
            try { mFolderPopup.dismiss(); } catch (Throwable ignored) {}
            mFolderPopup = null;
        }
        // The running load is detached and cancelled here; onStart starts a fresh one, because it
        // calls populateFolderList every time.
        if (null != m_populateFolderListTask) {
            m_populateFolderListTask.unbind();
            m_populateFolderListTask.cancel(true);
            m_populateFolderListTask = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops a delayed delete step that is still waiting, together with any other posted work
        // on this handler.
        mDeleteHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Updates the list
     *
     * @param list the list
     */
    @Override
    public void updateList(@Nullable List<SideMenuItem> list) {
        // A null or empty result leaves the rows already shown in place rather than clearing the
        // list.
        if (null != list && list.size() > 0) {
            mAdapter.setListOfMainItems(list);
            mAdapter.notifyDataSetChanged();

	        // Scrolling happens after the new data is set, so the restored position refers to the
	        // new rows; 0 is skipped because a fresh list already starts at the top.
	        if (firstVisiblePosition != 0)
		        mRecyclerView.scrollToPosition(firstVisiblePosition);
        }
    }

    /**
     * Initializes the activity
     */
    private void initActivity() {

        // Custom action bar
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBarChooseFolderActivity);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.CHOOSE_FOLDER_LOCATION, isDarkMode);
        customActionBar.setTitle(getString(R.string.choose_folder_activity_title));
        customActionBar.setOnUpButtonClickListener(v -> onBackPressed());

        mProgressWheel = findViewById(R.id.ProgressBarChooseFolderActivity);

        // Recycler view
        mRecyclerView = findViewById(R.id.RecyclerViewChooseFolderActivity);
        // The item animator is set here, before the layout manager and adapter are attached below.
        mRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        layoutManager = new WrapContentLinearLayoutManager(ManageFoldersActivity.this, RecyclerView.VERTICAL, false);

        mAdapter = new ManageFoldersAdapter(ManageFoldersActivity.this, isDarkMode);
        mAdapter.setOnAllItemClickListener(m_OnAllItemClickListener);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // getLong returns 0 when the key is missing, and onStart treats 0 as "no account chosen".
        if(getIntent() != null && getIntent().getExtras() != null)
            nMemberId = getIntent().getExtras().getLong("EXTRA_ACC_MEMBER_ID");
    }

    /**
     * Converts dp to pixels and rounds the result; for example, 8 dp at density 2.75 gives 22 px.
     */
    private int dp(int dpValue) {
        return Math.round(dpValue * getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a new drawable for each menu row, so no two rows share one state-tracking background.
     */
    private Drawable createItemBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(0x00000000); // Transparent

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(isDarkMode ? getResources().getColor(R.color.list_item_bg_select_dark) :
                getResources().getColor(R.color.list_item_bg_select));

        // First state is for pressed, second is default
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        // The empty state set matches every state, and StateListDrawable uses the first set that
        // matches, so this default must be added after the pressed state or the pressed colour
        // would never show.
        stateListDrawable.addState(new int[] {}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Fills the popup container with the dialog colour for the current theme and rounds the
     * corners by 8 dp.
     */
    private Drawable createPopupBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isDarkMode ? getResources().getColor(R.color.dialog_background_dark) :
                getResources().getColor(R.color.dialog_background));
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /**
     * Appends one full-width, single-line row with 16 dp side padding and 12 dp vertical padding,
     * using a pressed-state background.
     */
    private void addMenuItem(LinearLayout container, String label, View.OnClickListener clickListener) {
        TextView item = new TextView(this);
        item.setText(label);
        item.setTextSize(16);
        item.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        item.setSingleLine(true);

        int padHorizontal = dp(16);
        int padVertical = dp(12);
        item.setPadding(padHorizontal, padVertical, padHorizontal, padVertical);

        item.setBackground(createItemBackground());

        item.setOnClickListener(clickListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        container.addView(item, params);
    }

    /**
     * Rebuilds the menu each time from the current selection: "create new" and "new main folder"
     * are always present, while rename and delete appear only when the selected name is not a
     * system folder.
     */
    private void showFolderPopup(View anchor) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(dp(0), dp(8), dp(0), dp(8));
        container.setBackground(createPopupBackground());

        addMenuItem(container, getString(R.string.create_new), v -> { dismissCurrentPopup(); createNewFolderUnderSelected(); });

        // Only show Rename and Delete for user-created folders
        if (selectedFolderName != null && !isSystemFolder(selectedFolderName.toLowerCase())) {
            // isSystemFolder expects lowercase input, which is why the name is lowercased before
            // the check.
            addMenuItem(container, getString(R.string.rename), v -> { dismissCurrentPopup(); renameSelectedFolder(); });
            addMenuItem(container, getString(R.string.delete), v -> { dismissCurrentPopup(); confirmAndDeleteSelectedFolder(); });
        }

        addMenuItem(container, getString(R.string.new_main_folder), v -> { dismissCurrentPopup(); createNewMainFolder(); });

        // Measure and show
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the widest row's natural width plus padding; this fixes
        // the popup width and is used for the right alignment below.
        int popupWidth = container.getMeasuredWidth();
        int popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        // A focusable popup receives key events such as back, and together with outside-touch it
        // closes when the user taps elsewhere.
        PopupWindow popupWindow = new PopupWindow(container, popupWidth, popupHeight, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setElevation(dp(8));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int actualVerticalGap = dp(4);
        // Example: an anchor at x = 100 that is 900 px wide, with a 300 px popup, gives x = 700,
        // so the popup's right edge lines up with the anchor's right edge at 1000.
        int desiredX = location[0] + anchor.getWidth() - popupWidth; // right-aligned
        // The popup is placed 4 dp below the top of the tapped row, so it covers the upper part of
        // that row.
        int desiredY = location[1] + actualVerticalGap;

        // The coordinates come from getLocationOnScreen, so they are applied with TOP | START
        // gravity relative to the screen.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, desiredX, desiredY);
        currentPopup = popupWindow;
    }

    private void dismissCurrentPopup() {
        if (currentPopup != null) {
            currentPopup.dismiss();
            currentPopup = null;
        }
    }

    private void createNewFolderUnderSelected() {
        // Open Add/Edit Folder with parent preselected
        Intent intent = new Intent(ManageFoldersActivity.this, AddEditFolderActivity.class);

        // Both extras carry the selected id; the parent extra is added even when that id is null
        // or empty, while the folder id extra is added only when it is non-empty.
        if (selectedFolderId != null && !selectedFolderId.isEmpty()) intent.putExtra("EXTRA_FOLDER_ID", selectedFolderId);
        intent.putExtra("EXTRA_PARENT_FOLDER_ID", selectedFolderId); // parent selection
        intent.putExtra("EXTRA_ACC_MEMBER_ID", nMemberId);
        startActivity(intent);
    }

    /**
     * Passes only the account, with no folder or parent extras.
     */
    private void createNewMainFolder() {
        Intent intent = new Intent(ManageFoldersActivity.this, AddEditFolderActivity.class);
        intent.putExtra("EXTRA_ACC_MEMBER_ID", nMemberId);
        startActivity(intent);
    }

    /**
     * Checks the selection again before acting, because this method can also be reached through
     * the static entry point without a popup.
     */
    private void renameSelectedFolder() {
        if (selectedFolderId == null || selectedFolderId.isEmpty() || selectedFolderName == null) {
            Toast.makeText(ManageFoldersActivity.this, "Select a folder first", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if it's a system folder
        if (isSystemFolder(selectedFolderName.toLowerCase())) {
            Toast.makeText(ManageFoldersActivity.this, getString(R.string.toast_folder_no_edit), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(ManageFoldersActivity.this, AddEditFolderActivity.class);
        intent.putExtra("EXTRA_FOLDER_ID", selectedFolderId);
        intent.putExtra("EXTRA_PARENT_FOLDER_ID", selectedParentId);
        intent.putExtra("EXTRA_FOLDER_NAME", selectedFolderName);
        intent.putExtra("EXTRA_ACC_MEMBER_ID", nMemberId);
        // onActivityResult clears the selection on RESULT_OK without checking this request code
        // 600.
        startActivityForResult(intent, 600);
    }

    /**
     * Shows a non-cancelable single-choice list of accounts; when there are no accounts, no dialog
     * appears and the member id stays as it was.
     */
    private void showAccountChooser(){
        AccountEngine accountEngine = new AccountEngine();

        ArrayList<ComposerFromFieldItem> listOfChooseAccountFields = new ArrayList<>(accountEngine.getAccountsDisplayItems());

        if(listOfChooseAccountFields.size() > 0){
            ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
            Dialog chooseDialog = new CommonListSingleChoiceDialog.Builder<ComposerFromFieldItem, ComposerFromFieldAdapter>()
                    .withItems(listOfChooseAccountFields)
                    .cancelable(false)
                    .withTitle(getString(R.string.alert_choose_account_title))
                    .withAdapter(adapter)
                    .addOnItemClickListener(new OnAllItemClickListener() {
                        @Override
                        public void onAllItemClick(View view, int position) {
                            ComposerFromFieldItem chosenItem = adapter.getItem(position);
                            Bundle bundle = chosenItem.getExtraData();
                            // Falls back to -1 when the chosen item's bundle lacks the member id.
                            nMemberId = bundle.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
                            // Only the list is reloaded here; no sync is requested for the newly
                            // chosen account.
                            populateFolderList();
                        }
                    })
                    .dismissDialogAfterItemClick(true)
                    .build(this);
            chooseDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode ==  KeyEvent.KEYCODE_BACK)) {
                        // Acting only on ACTION_UP finishes the activity once per back press.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            finish();
                        }
                    }
                    // Returning false lets the dialog handle the key normally as well.
                    return false;
                }
            });

            chooseDialog.show();
        }
    }

    @Override
    public void showProgress() {
        // Closes the menu first, so it is not left open above the waiting dialog.
        dismissCurrentPopup();
        showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
    }

    public void hideProgress() {
        dismissWaitingDialog();
    }

    @Override
    public void showProgressWheel() {
        mProgressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressWheel() {
        mProgressWheel.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no account matches the member id, for example while it is still 0 before
     * an account is chosen.
     */
    private void requestFoldersSync(){
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(nMemberId);
        if (account != null){
            android.accounts.Account androidAccount = new android.accounts.Account(
                    account.getAccountEmail(), getString(R.string.account_type));

            Bundle bundle = new Bundle();
            // A manual, expedited request asks the sync framework to start this sync ahead of
            // queued syncs and to run it even if the user's auto-sync setting is off.
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            bundle.putBoolean("KEY_IS_ALL_ACCOUNT", false);
            // Passes an empty folder value along with the account-specific flag to the sync
            // adapter.
            bundle.putString("KEY_ACCOUNT_FOLDER", "");

            ContentResolver.requestSync(
                    androidAccount,
                    getString(R.string.messages_provider_authority),
                    bundle);
        }
    }

    /**
     * Populates the folder list
     */
    private void populateFolderList() {
            // A running load is cancelled and replaced, so calls from onStart, the account chooser
            // and folderDeleted never leave more than one task in this field.
            if (null != m_populateFolderListTask) {
                m_populateFolderListTask.cancel(true);
                m_populateFolderListTask = null;
            }

            m_populateFolderListTask = new PopulateFolderListAsyncTask(nMemberId);
            m_populateFolderListTask.bind(this);
            m_populateFolderListTask.execute();
    }

    // Callback for delete completion
    @Override
    public void folderDeleted(boolean success) {
        // Closes the waiting dialog opened by the delayed delete step, clears the selection and
        // reloads the list whether or not the delete succeeded; only the toast text depends on
        // success.
        dismissWaitingDialog();
        clearSelection();
        populateFolderList();
        Toast.makeText(ManageFoldersActivity.this, getString(success ? R.string.folder_deleted : R.string.toast_deletion_failed), Toast.LENGTH_SHORT).show();
    }

    // Deletes a folder in the background
    private void deleteFolder(@Nullable String folderId, @Nullable String folderName) {
        // An id that is null or empty starts no task and no callback, so the caller must already
        // have closed its waiting dialog.
        if (folderId == null || folderId.isEmpty()) return;

        if (null != m_DeleteFolderTask) {
            m_DeleteFolderTask.unbind();
            m_DeleteFolderTask.cancel(true);
            m_DeleteFolderTask = null;
        }

        m_DeleteFolderTask = new DeleteFolderAsyncTask(folderId, folderName, nMemberId);
        m_DeleteFolderTask.bind(this);
        m_DeleteFolderTask.execute();
    }

    // Checks whether the folder is a system folder
    public boolean isSystemFolder(String folderDisplayName) {
        // Input must already be lowercase: "inbox" matches, but "Inbox" does not. The name is
        // compared both with fixed English names and with the display names that MailboxEngine
        // returns for this context, all lowercased, so localized system names match too.
        return folderDisplayName.equals("Inbox".toLowerCase()) ||
                folderDisplayName.equals("Drafts".toLowerCase()) ||
                folderDisplayName.equals("Sent Items".toLowerCase()) ||
                folderDisplayName.equals("Deleted Items".toLowerCase()) ||
                folderDisplayName.equals("Outbox".toLowerCase()) ||
                folderDisplayName.equals("Junk Mail".toLowerCase()) ||
                folderDisplayName.equals("Categories".toLowerCase()) ||
                folderDisplayName.equals("Forums".toLowerCase()) ||
                folderDisplayName.equals("Promotions".toLowerCase()) ||
                folderDisplayName.equals("Social".toLowerCase()) ||
                folderDisplayName.equals("Updates".toLowerCase()) ||
                folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Inbox", this).toLowerCase()) ||
                folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Drafts", this).toLowerCase()) ||
                folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Sent Items", this).toLowerCase()) ||
                folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Deleted Items", this).toLowerCase()) ||
                folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Junk Mail", this).toLowerCase()) ||
                folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Snooze", this).toLowerCase());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result clears the selection, and the list reloads on the next onStart.
        if (resultCode == RESULT_OK) {
            clearSelection();
        }
    }

    /**
     * Sets the adapter's selection to an empty id so that no row shows as selected; failures there
     * are ignored, and the redraw still happens.
     */
    private void clearSelection() {
        selectedFolderId = null;
        selectedFolderName = null;
        try { mAdapter.setSelectedFolderId(""); } catch (Throwable ignored) {}
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The guards run in order (a selection exists, it is not a system folder, the device is
     * online), and each one stops with a message before anything is deleted.
     */
    private void confirmAndDeleteSelectedFolder() {
        if (selectedFolderId == null || selectedFolderId.isEmpty() || selectedFolderName == null) {
            Toast.makeText(ManageFoldersActivity.this, "Select a folder first", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isSystemFolder(selectedFolderName.toLowerCase())) {
            Toast.makeText(ManageFoldersActivity.this, getString(R.string.toast_folder_no_delete), Toast.LENGTH_SHORT).show();
            return;
        }

        // When offline, only an informational dialog is shown; no sync is requested and the
        // selection stays as it was.
        if (!BasicsNetworkWrapper.isInternetConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ManageFoldersActivity.this, R.style.AppTheme_AlertDialogStyle);
            builder.setMessage(getString(R.string.dialog_connection_troubles))
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }
        requestFoldersSync();

        AlertDialog.Builder builder = new AlertDialog.Builder(ManageFoldersActivity.this, R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(getString(R.string.delete_folder))
                .setMessage(getString(R.string.delete_folder_text) + " \"" + (selectedFolderName != null ? selectedFolderName : "folder") + "\"?")
                .setPositiveButton(getString(R.string.delete), this::onDeleteConfirmed)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // 5-second delay before delete
        showProgress();
        // The folder id and name are taken when Delete was tapped, so a new tap or
        // clearSelection during the 5000 ms wait does not change which folder is deleted.
        // The check then runs against the local database, after the sync requested
        // before the dialog has had that long to run.
        final String folderId = selectedFolderId;
        final String folderName = selectedFolderName;
        mDeleteHandler.postDelayed(() -> {
            // The waiting dialog closes before the check, so any "not empty" alert is not hidden
            // behind it.
            hideProgress(); // hide after 5 seconds

            // Recheck after delay
            if (hasSubfoldersOrMessages(folderId)) {
                // Show alert that folder is not empty
                AlertDialog.Builder alert = new AlertDialog.Builder(ManageFoldersActivity.this, R.style.AppTheme_AlertDialogStyle);
                // The not-empty message is formatted with the captured name, and the selection
                // stays so the user can act on that folder again.
                alert.setMessage(getString(R.string.toast_folder_cannot_delete_has_content, folderName))
                        .setPositiveButton("OK", null)
                        .show();
                return;
            }

            // Proceed with delete + refresh UI
            showProgress();
            // deleteFolder only starts a background task. folderDeleted dismisses the
            // waiting dialog and refreshes the list when the task reports completion.
            deleteFolder(folderId, folderName);
        }, 5000);
    }

    // Static entry points for the shared listener classes.
    public static void onUpButtonClick(ManageFoldersActivity activity, View view) {
        // Each of these methods forwards to the same private method that the popup rows call, so
        // behaviour matches a direct tap.
        activity.onBackPressed();
    }

    public static void onCreateFolderMenuClick(ManageFoldersActivity activity, View view) {
        activity.dismissCurrentPopup();
        activity.createNewFolderUnderSelected();
    }

    public static void onRenameMenuClick(ManageFoldersActivity activity, View view) {
        activity.dismissCurrentPopup();
        activity.renameSelectedFolder();
    }

    public static void onDeleteMenuClick(ManageFoldersActivity activity, View view) {
        activity.dismissCurrentPopup();
        activity.confirmAndDeleteSelectedFolder();
    }

    public static void onNewMainFolderClick(ManageFoldersActivity activity, View view) {
        activity.dismissCurrentPopup();
        activity.createNewMainFolder();
    }

    public static void onFolderItemClick(ManageFoldersActivity activity, View view, int position) {
        // Goes through the same listener the adapter uses, so it sets the selection and opens the
        // popup just like a row tap.
        activity.m_OnAllItemClickListener.onAllItemClick(view, position);
    }

    public static void onDialogClick(ManageFoldersActivity activity, DialogInterface dialog, int which) {
        // Enters the same 5000 ms wait-and-check path as the Delete button in the dialog.
        activity.onDeleteConfirmed(dialog, which);
    }

    /**
     * Runs synchronously on the thread that calls it, which is the main thread when reached from
     * the delayed delete step. An empty or null id counts as empty, and a folder counts as
     * non-empty if the local data lists any child folder or any message for it.
     */
    private boolean hasSubfoldersOrMessages(String folderId) {
        if (folderId == null || folderId.isEmpty()) return false;

        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        // Check subfolders
        List<Folder> subfolders = folderDBWrapper.getFolderListByParentId(folderId);
        if (subfolders != null && !subfolders.isEmpty()) return true;

        // Check messages inside the folder
        List<Message> messages = messageDBWrapper.getFolderMessageList(folderId);
        return messages != null && !messages.isEmpty();
    }

}
