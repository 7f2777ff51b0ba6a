/*
 * Drives a two-panel navigation drawer list that treats row 0 as an account header and swaps the
 * rows after it between a folder list and an account list with action rows, in place, through
 * showFoldersPanel and showManageAccountsPanel. Each SideMenuItem carries an integer view type (0
 * header, 1 folder, 2 folder title, 3 all accounts, 4 account, 5 action) that onCreateViewHolder
 * and onBindViewHolder use to pick the holder class and the binder, and each binder reads its
 * display values from the item's Bundle under EXTRA_KEY_* keys. Folder rows look up their Folder
 * objects on a new thread and apply icon, indentation and selection back on the UI thread, guarded
 * by a per-holder generation counter. Clicks go to listeners set by the owner; folder clicks also
 * record the selected folder id and position so the old and new rows are rebound. The selected
 * folder id, panel type and listeners are adapter-wide state that every holder reads.
 */
package com.norlatra.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is raw (untyped), so onCreateViewHolder returns a plain ViewHolder and
 * onBindViewHolder casts it by view type; a view type outside 0 to 5 makes onCreateViewHolder
 * return null.
 */
public class SideMenuAdapter extends RecyclerView.Adapter
{
    /**
     * A resource id reused as a View tag key; action rows store their title under it, separate
     * from the plain tag that holds the item's string tag.
     */
    public static final int TAG_ACTION_ITEM_TYPE = R.id.TextViewTitle;
    /**
     * Tag key under which each folder row's Empty button stores its folder id, so code holding
     * only that button view can read which folder it belongs to.
     */
    public static final int TAG_FOLDER_ID = R.id.TextViewEmpty;

    /**
     * 0 means the folders panel and 1 the manage-accounts panel; switchPanel, the header arrow
     * icon and the header click all branch on these two values and ignore any other.
     */
    private int m_nCurrentPanel = 0;
    private View.OnClickListener m_OnSwitchPanelClickListener = null;
    private View.OnClickListener m_OnEmptyFolderButtonClickListener = null;
    private OnAllItemClickListener m_OnAllItemClickListener = null;
    private View.OnClickListener m_OnActionItemClickListener = null;
    private OnAllItemClickListener m_OnAccountItemClickListener = null;

    /**
     * Compared case-insensitively with each folder's id while binding to choose the highlighted
     * row; FolderHolder.onClick and setSelectedFolderId are the only writers.
     */
    private String m_strSelectedFolderId = "";
    /**
     * Adapter position of the last clicked folder row, kept so the next click can rebind the old
     * row and clear its highlight; -1 means no folder row has been clicked yet.
     */
    private int m_nSelectedFolderPosition = -1;

    /**
     * The list the RecyclerView actually shows; the folder and account lists below are only
     * sources copied into it after index 0 when the panel changes.
     */
    private ArrayList<SideMenuItem> m_arrMainItemsList = null;
    private ArrayList<SideMenuItem> m_arrFolderItemsList = null;
    private ArrayList<SideMenuItem> m_arrAccountsItemsList = null;

    private Context m_Context;
    protected boolean isDarkMode;

    /**
     * Typefaces and counter colours are resolved once here, so changing isDarkMode later does not
     * change the counter colours, which were chosen from the dark-mode flag at construction.
     */
    protected final Typeface TYPEFACE_ROBOTO_MEDIUM;
    protected final Typeface TYPEFACE_ROBOTO_BOLD;
    protected final Typeface TYPEFACE_ROBOTO_REGULAR;

    protected final int ITEM_COUNTER_TEXT_COLOR;
    private final int ITEM_SELECTED_COUNTER_TEXT_COLOR;

    /**
     * The context is kept for colours, dimensions, strings and the MailboxEngine built on each
     * folder bind; the main list starts empty, so nothing shows until a header or items are
     * supplied.
     */
    public SideMenuAdapter(Context context, boolean isDarkMode) {
        m_Context = context;
        this.isDarkMode = isDarkMode;

        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-regular.ttf");
        ITEM_COUNTER_TEXT_COLOR = ContextCompat.getColor(m_Context,
                this.isDarkMode ? R.color.side_menu_item_counter_text_color_dark : R.color.side_menu_item_counter_text_color);
        ITEM_SELECTED_COUNTER_TEXT_COLOR = ContextCompat.getColor(m_Context,
                this.isDarkMode ? R.color.side_menu_item_counter_selected_text_color_dark : R.color.side_menu_item_counter_selected_text_color);

        m_arrMainItemsList = new ArrayList<>();
    }

    /**
     * Hides the Empty button and shows the counter only for a positive value; it never hides the
     * counter, so it relies on the folder binder having set the counter to GONE first. For
     * example, a counter of 0 leaves the counter hidden, while 7 shows the text "7".
     */
    private void initCounterTextView(FolderHolder folderHolder, long counter) {
        folderHolder.emptyTextView.setVisibility(View.GONE);
        if(counter > 0 ) {
            folderHolder.folderCounterTextView.setVisibility(View.VISIBLE);
            folderHolder.folderCounterTextView.setText(String.valueOf(counter));
        }
    }

    public int getCurrentPanelType()
    {
        return m_nCurrentPanel;
    }

    /**
     * Returns null only when the main list has been set to null; a position outside the list makes
     * ArrayList.get throw rather than return null.
     */
    public SideMenuItem getItem(int nPos)
    {
        SideMenuItem sideMenuItem = null;

        if (m_arrMainItemsList != null)
        {
            sideMenuItem = m_arrMainItemsList.get(nPos);
        }

        return sideMenuItem;
    }

    @Override
    public int getItemCount()
    {
        int nCount = 0;

        if (m_arrMainItemsList != null)
        {
            nCount = m_arrMainItemsList.size();
        }

        return nCount;
    }

    /**
     * The item's own type is the view type, so every item in the main list must use one of the six
     * types 0 to 5 handled by onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position)
    {
        return m_arrMainItemsList.get(position).getItemType();
    }

    public ArrayList<SideMenuItem> getListOfFoldersPanelItems()
    {
        return m_arrFolderItemsList;
    }

    public ArrayList<SideMenuItem> getListOfMainItems()
    {
        return m_arrMainItemsList;
    }

    public ArrayList<SideMenuItem> getListOfManageAccountsPanelItems()
    {
        return m_arrAccountsItemsList;
    }

    public String getSelectedFolderId() {
        return m_strSelectedFolderId;
    }

    /**
     * Binds one account row from its Bundle; when the row has no Bundle only the typefaces are
     * set, and the texts, quota bar and avatar keep whatever a recycled row last showed.
     */
    public void onBindAccountViewHolder(AccountHolder accountHolder, int position)
    {
        SideMenuItem sideMenuItem = m_arrMainItemsList.get(position);

        if (sideMenuItem.getExtraData() != null)
        {
            Bundle extraData = sideMenuItem.getExtraData();

            // The selected state marks the active account, for a background selector in the row
            // layout to use.
            accountHolder.itemView.setSelected(extraData.getBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", false));
            accountHolder.accountAliasTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_NAME", ""));
            accountHolder.accountEmailTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));
            long counter = extraData.getLong("EXTRA_KEY_NEW_MSG_COUNTER",0);
            // A zero or missing new-message count clears the text, so a recycled row does not keep
            // another account's number.
            if (counter > 0L) accountHolder.accountCounterTextView.setText(String.valueOf(counter));
            else accountHolder.accountCounterTextView.setText("");

            // The quota bar is shown only when a positive quota limit exists; its progress comes
            // from a separate int key rather than being computed from the limit here.
            long quotaLimit = extraData.getLong("EXTRA_KEY_ACCOUNT_QUOTA", 0);
            if (quotaLimit > 0L)
            {
                accountHolder.progressBar.setVisibility(View.VISIBLE);
                accountHolder.progressBar.setProgress(extraData.getInt("EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS", 0));
            }
            else
            {
                accountHolder.progressBar.setVisibility(View.GONE);
            }
            accountHolder.formattedQuotaInfoTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO", ""));
            accountHolder.userAvatarCRCIV.setColor(extraData.getInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", Color.GRAY));
            accountHolder.avatarLettersTextView.setText(extraData.getString("EXTRA_KEY_SHORTCUT_LETTERS", ""));

            String uri = extraData.getString("EXTRA_KEY_AVATAR_URI", null);
            // A recycled row may still be loading another account's avatar (setColor above
            // replaces a shown one). The tag marks a row whose last bind started a load.
            if (accountHolder.userAvatarCRCIV.getTag() != null)
                Picasso.get().cancelRequest(accountHolder.userAvatarCRCIV);
            // Set before the new load starts, so the next bind of this holder knows a Picasso
            // request may still be in flight and cancels it.
            accountHolder.userAvatarCRCIV.setTag(TextUtils.isEmpty(uri) ? null : uri);
            if (!TextUtils.isEmpty(uri))
            {
                if (!TextUtils.isEmpty(uri))
                {
                    // The avatar letters are cleared when an image URI exists, so the loaded
                    // picture is not covered by initials; without a URI the letters stay over the
                    // coloured circle.
                    accountHolder.avatarLettersTextView.setText("");

                    Picasso.get()
                            .load(uri)
                            .fit()
                            .into(accountHolder.userAvatarCRCIV);
                }
            }
        }

        // Typefaces are set on every bind, including rows with no Bundle, because the holder
        // constructor does not set them for account rows.
        accountHolder.accountAliasTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
        accountHolder.accountEmailTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        accountHolder.accountCounterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
        accountHolder.formattedQuotaInfoTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        accountHolder.avatarLettersTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
    }

    /**
     * Binds an action row such as Add account or Manage accounts; the icon is set only for a
     * non-zero resource id, so a row without one keeps the icon a recycled view last had.
     */
    public void onBindActionItemViewHolder(ItemActionHolder actionHolder, int position)
    {
        SideMenuItem sideMenuItem = m_arrMainItemsList.get(position);

        if (sideMenuItem.getExtraData() != null)
        {
            Bundle extraData = sideMenuItem.getExtraData();

            actionHolder.titleTextView.setText(extraData.getString("EXTRA_KEY_TITLE", ""));

            if ( extraData.getInt("EXTRA_KEY_ICON_RES_ID") != 0 )
            {
                actionHolder.iconImageView.setImageResource(extraData.getInt("EXTRA_KEY_ICON_RES_ID"));
            }

            // The title is stored under its own tag key, and the plain tag is set to the item's
            // string tag afterwards; the two live in separate tag slots, so the action listener
            // can read either.
            actionHolder.itemView.setTag(TAG_ACTION_ITEM_TYPE, String.class.cast(extraData.getString("EXTRA_KEY_TITLE", "")));
        }

        actionHolder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);

        actionHolder.itemView.setTag(sideMenuItem.getStrTag());
    }

    /**
     * The all-accounts counter always shows a number, including "0", unlike the account row, which
     * blanks a zero count.
     */
    public void onBindAllAccountsViewHolder(AllAccountsHolder allAccountsHolder, int position)
    {
        SideMenuItem sideMenuItem = m_arrMainItemsList.get(position);

        if (sideMenuItem.getExtraData() != null)
        {
            Bundle extraData = sideMenuItem.getExtraData();
            allAccountsHolder.itemView.setSelected(extraData.getBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", false));
            allAccountsHolder.counterTextView.setText(String.valueOf(extraData.getLong("EXTRA_KEY_NEW_MSG_COUNTER",0)));
        }

        allAccountsHolder.counterTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        allAccountsHolder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
    }

    /**
     * Folder title rows only set their text; with no Bundle the recycled text stays as it was.
     */
    public void onBindFolderTitleViewHolder(FolderTitleHolder titleHolder, int position)
    {
        SideMenuItem sideMenuItem = m_arrMainItemsList.get(position);
        if (sideMenuItem.getExtraData() != null)
        {
            Bundle extraData = sideMenuItem.getExtraData();
            titleHolder.titleTextView.setText(extraData.getString("EXTRA_KEY_TITLE", ""));
        }
    }

    /**
     * Binds a folder row in two phases: the title, counter and Empty button are set synchronously,
     * then a background thread resolves the Folder objects and posts icon, padding, typefaces and
     * selection back to the UI thread. Without a Bundle nothing is set, not even the generation
     * counter, so an earlier pending UI update for this holder can still apply.
     */
    public void onBindFolderViewHolder(FolderHolder folderHolder, int position)
    {
        SideMenuItem sideMenuItem = m_arrMainItemsList.get(position);
        if (sideMenuItem.getExtraData() != null)
        {
            Bundle extraData = sideMenuItem.getExtraData();
            String folderId = extraData.getString("EXTRA_KEY_FOLDER_ID", "");
            String folderTitle = extraData.getString("EXTRA_KEY_FOLDER_NAME", "");
            String folderDisplayName = extraData.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            int folderHierarchyLevel = extraData.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
            long newMsgsCounter = extraData.getLong("EXTRA_KEY_NEW_MSG_COUNTER",0);
            long count = extraData.getLong("EXTRA_KEY_COUNTER",0);
            // Defaults to -1 when missing; the value 0 selects the shared-mailbox branches below,
            // both for the display name and for how the Folder objects are built on the background
            // thread.
            long accountMemberId = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);
            Boolean isSystem = extraData.getBoolean("EXTRA_KEY_IS_FOLDER_SYSTEM", false);

            if (accountMemberId == 0)
            {
                Context context = folderHolder.titleTextView.getContext();

                // Each comparison asks MailboxEngine for the localized display name of a standard
                // folder and, on a match, swaps in the matching nav_menu_all_account_item_*
                // string; names that match none of the seven are kept as they are.
                if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(DELETED_ITEMS, context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_deleted);
                }
                else if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(JUNK_MAIL, context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_spam);
                }
                else if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(DRAFTS, context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_drafts);
                }
                else if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder("Inbox", context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_inbox);
                }
                else if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(SENT_ITEMS, context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_sent);
                }
                else if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(OUTBOX, context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_outbox);
                }
                else if (folderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(SNOOZE, context)))
                {
                    folderDisplayName = folderHolder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_snooze);
                }
            }
            folderHolder.titleTextView.setText(folderDisplayName);
            Log.d("FOLDER","Folder = "+folderDisplayName + " count = " + newMsgsCounter );
            // The counter is hidden and the Empty button is reset on each bind, so a recycled row
            // starts from the same state before the per-folder rules below turn either one back
            // on.
            folderHolder.folderCounterTextView.setVisibility(View.GONE);
            // Stores the id on the Empty view even for folders whose Empty button stays hidden.
            folderHolder.emptyTextView.setTag(TAG_FOLDER_ID, folderId);
            folderHolder.emptyTextView.setTextColor(ContextCompat.getColor(m_Context, isDarkMode ?  R.color.side_menu_item_empty_counter_text_color_dark : R.color.side_menu_item_empty_counter_text_color));
            folderHolder.emptyTextView.setVisibility(View.GONE);

            // For Trash and Spam shows Empty button
            if (folderTitle.equalsIgnoreCase(JUNK_MAIL) || folderTitle.equalsIgnoreCase(DELETED_ITEMS)) {
                // The Empty button is visible only for system Trash or Spam folders; a user folder
                // with the same name keeps it hidden while still getting the listener or colour
                // chosen below.
                if (isSystem) {
                    folderHolder.emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    folderHolder.emptyTextView.setVisibility(View.GONE);
                }
                // With a total count of 0 the button is greyed and its click listener removed, so
                // tapping it does nothing; otherwise the adapter-wide Empty listener replaces the
                // holder's own listener on that view.
                if(count == 0) {
                    folderHolder.emptyTextView.setTextColor(ContextCompat.getColor(m_Context, isDarkMode ?  R.color.side_menu_disabled_empty_button_color_dark : R.color.side_menu_disabled_empty_button_color));
                    folderHolder.emptyTextView.setOnClickListener(null);
                } else {
                    // If the adapter-wide listener is null, the view keeps whatever listener it
                    // had, which can be the holder itself or a listener from an earlier bind.
                    if (m_OnEmptyFolderButtonClickListener != null) {
                        folderHolder.emptyTextView.setOnClickListener(m_OnEmptyFolderButtonClickListener);
                    }
                }
            } else if (folderTitle.equalsIgnoreCase(OUTBOX)) {
                // for Outbox shows counter of Outbox
                initCounterTextView(folderHolder, count);
            } else {
                // Every folder other than Trash, Spam and Outbox shows the new-message count;
                // Drafts and Snooze may override it later with the total count on the UI thread.
                initCounterTextView(folderHolder, newMsgsCounter);
            }

            // resolve the folders off the UI thread, then apply icon, padding and selection on it
            Activity activity = (Activity) folderHolder.itemView.getContext();
            // A weak reference lets the thread skip its UI update when the activity has been
            // garbage collected instead of keeping it alive until the lookup ends.
            WeakReference<Activity> weakReference = new WeakReference<>(activity);
            int hierarchyLevelCopy = folderHierarchyLevel;
            // The incremented value is captured for this bind; a later bind of the same holder
            // increments the counter again, so a slower thread from the earlier bind sees a
            // mismatch and drops its update.
            final int generation = ++folderHolder.bindGeneration;
            // A new thread is started for every folder bind, so scrolling a long folder list
            // starts one thread per rebound row.
            new Thread(() -> {
                Folder folder;
                Folder selectedFolder;
                MailboxEngine mailboxEngine = new MailboxEngine(m_Context);

                // For the shared mailbox no lookup is done: a system Folder is built with both id
                // and name set to the title, and the selected Folder carries only the selected id.
                if (accountMemberId == 0)
                {
                    folder = new Folder();
                    folder.setFolderId(folderTitle);
                    folder.setFolderName(folderTitle);
                    folder.setIsSystem(true);

                    selectedFolder = new Folder();
                    selectedFolder.setFolderId(getSelectedFolderId());
                }
                else
                {
                    // The selected folder id is read on this thread when it runs, so a selection
                    // made after the bind started is already reflected in the icon choice.
                    folder = mailboxEngine.getFolderById(folderId);
                    selectedFolder = mailboxEngine.getFolderById(getSelectedFolderId());
                }

                // When the activity is gone the thread ends without touching the views.
                Activity mActivity = weakReference.get();
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> {
                        // The holder was rebound since this lookup started.
                        if (generation != folderHolder.bindGeneration) return;
                        // Base typefaces and counter colour are reset before the selection check,
                        // so a recycled row that was once selected loses its bold text here.
                        folderHolder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
                        folderHolder.folderCounterTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
                        folderHolder.folderCounterTextView.setTextColor(ITEM_COUNTER_TEXT_COLOR);
                        folderHolder.emptyTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);

                        // The generation check above runs first, but icon, background, padding and
                        // counters are applied only while the activity is neither finishing nor
                        // destroyed.
                        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {

                            // MailboxEngine chooses the icon from the folder, the selected folder
                            // and the dark-mode flag.
                            folderHolder.iconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(folder, selectedFolder, isDarkMode));
                            folderHolder.itemView.setBackgroundResource(R.drawable.folder_background_colors);
                            // Indentation is the common padding plus one hierarchy step per level;
                            // with a common padding of 16 px and a step of 12 px, level 2 gives 16
                            // + 24 = 40 px and level 6 is capped at 4, giving 16 + 48 = 64 px.
                            int commonLeftRightPadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
                            int hierarchyLevelPadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);

                            if (hierarchyLevelCopy > 0) {
                                // indentation is capped at four levels
                                int level = hierarchyLevelCopy >= 4 ? 4 : hierarchyLevelCopy;

                                // Only the start padding changes; top, end and bottom keep their
                                // current values from the layout.
                                folderHolder.itemView.setPaddingRelative(
                                        commonLeftRightPadding + hierarchyLevelPadding * level,
                                        folderHolder.itemView.getPaddingTop(),
                                        folderHolder.itemView.getPaddingEnd(),
                                        folderHolder.itemView.getPaddingBottom());
                            } else {
                                // Level 0 and below get just the common padding, which also resets
                                // a recycled row that was indented before.
                                folderHolder.itemView.setPaddingRelative(
                                        commonLeftRightPadding,
                                        folderHolder.itemView.getPaddingTop(),
                                        folderHolder.itemView.getPaddingEnd(),
                                        folderHolder.itemView.getPaddingBottom());
                            }

                            // Sent hides the counter; Drafts and Snooze show the total count
                            if (folderTitle.equalsIgnoreCase(SENT_ITEMS)) {
                                // This hides the counter even though it was set from the
                                // new-message count in the synchronous phase.
                                folderHolder.folderCounterTextView.setVisibility(View.GONE);
                            }
                            // Drafts and Snooze replace the count shown earlier with the total
                            // count when it is positive; a total of 0 leaves the earlier state as
                            // it was.
                            if ((folderTitle.equalsIgnoreCase(DRAFTS)) && (count > 0)) {
                               folderHolder.folderCounterTextView.setVisibility(View.VISIBLE);
                                folderHolder.folderCounterTextView.setText(String.valueOf(count));
                            }
                            if ((folderTitle.equalsIgnoreCase(SNOOZE)) && (count > 0)) {
                                folderHolder.folderCounterTextView.setVisibility(View.VISIBLE);
                                folderHolder.folderCounterTextView.setText(String.valueOf(count));
                            }
                            // handling of selected folder
                            if (getSelectedFolderId() != null && folderId.equalsIgnoreCase(getSelectedFolderId()))
                            {
                                // The selection background replaces the folder_background_colors
                                // drawable set above, and bold typefaces with the selected counter
                                // colour mark the row.
                                if (isDarkMode) {
                                    folderHolder.itemView.setBackgroundResource(R.color.side_menu_divider_color_dark);
                                } else {
                                    folderHolder.itemView.setBackgroundResource(R.color.side_menu_divider_color);
                                }
                                folderHolder.titleTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
                                folderHolder.folderCounterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
                                folderHolder.folderCounterTextView.setTextColor(ITEM_SELECTED_COUNTER_TEXT_COLOR);
                            }
                        }
                    });
                }

            }).start();
        }
    }

    /**
     * Binds the header, the row that panel switches keep at index 0, from its Bundle; a missing
     * text-size key gives a size of 0 px.
     */
    public void onBindHeaderViewHolder(HeaderHolder headerHolder, int position)
    {
        SideMenuItem sideMenuItem = m_arrMainItemsList.get(position);

        if (sideMenuItem.getExtraData() != null)
        {
            Bundle extraData = sideMenuItem.getExtraData();

            headerHolder.accountEmailTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));
            headerHolder.accountEmailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraData.getFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE", 0));
            headerHolder.accountNameTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_NAME", ""));

            long accountMemberId = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);

            // An account member id of 0 hides both avatar views but keeps their space (INVISIBLE
            // rather than GONE).
            if (accountMemberId == 0) {
                headerHolder.avatarLettersTextView.setVisibility(View.INVISIBLE);
                headerHolder.userAvatarCRCIV.setVisibility(View.INVISIBLE);
            } else {
                headerHolder.avatarLettersTextView.setVisibility(View.VISIBLE);
                headerHolder.userAvatarCRCIV.setVisibility(View.VISIBLE);
                // The old drawable is cleared first, so when no URI is given the coloured circle
                // and letters show instead of the previous account's image.
                headerHolder.userAvatarCRCIV.setImageDrawable(null);

                headerHolder.avatarLettersTextView.setText(extraData.getString("EXTRA_KEY_SHORTCUT_LETTERS", ""));
                headerHolder.userAvatarCRCIV.setColor(extraData.getInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", Color.GRAY));
                String uri = extraData.getString("EXTRA_KEY_AVATAR_URI", null);
                // With a URI the letters are removed from layout (GONE) and Picasso fits the image
                // into the avatar view; nothing here cancels an earlier request on this view.
                if ((uri != null) && (!TextUtils.isEmpty(uri))) {
                    headerHolder.avatarLettersTextView.setVisibility(View.GONE);
                    Picasso.get()
                            .load(uri)
                            .fit()
                            .into(headerHolder.userAvatarCRCIV);
                }
            }

            // The arrow points down on the folders panel and up on the accounts panel; any other
            // panel type leaves the icon unchanged.
            switch (getCurrentPanelType())
            {
                case 0:
                {
                    headerHolder.accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_down);
                }
                break;

                case 1:
                {
                    headerHolder.accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_up);
                }
                break;
            }
        }
    }

    /**
     * Dispatches by the holder's own view type, matching the type onCreateViewHolder used for it;
     * unknown types are left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        int nViewType = viewHolder.getItemViewType();

        switch (nViewType)
        {
            case 0: // header
                onBindHeaderViewHolder((HeaderHolder) viewHolder, position);
                break;

            case 1: // folder
                onBindFolderViewHolder((FolderHolder) viewHolder, position);
                break;

            case 2: // title
                onBindFolderTitleViewHolder((FolderTitleHolder) viewHolder, position);
                break;

            case 3: // all accounts
                onBindAllAccountsViewHolder((AllAccountsHolder) viewHolder, position);
                break;

            case 4: // account
                onBindAccountViewHolder((AccountHolder) viewHolder, position);
                break;

            case 5: // item_action
                onBindActionItemViewHolder((ItemActionHolder) viewHolder, position);

                break;

            default:
                break;
        }
    }

    public AccountHolder onCreateAccountHolder(ViewGroup viewGroup)
    {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        itemView = inflater.inflate(R.layout.item_account_sidemenu, viewGroup, false);

        return new AccountHolder(itemView);
    }

    public AllAccountsHolder onCreateAllAccountsHolder(ViewGroup viewGroup)
    {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        itemView = inflater.inflate(R.layout.item_all_accounts_sidemenu, viewGroup, false);

        return new AllAccountsHolder(itemView);
    }

    public FolderHolder onCreateFolderHolder(ViewGroup viewGroup)
    {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        itemView = inflater.inflate(R.layout.item_folder_sidemenu, viewGroup, false);

        return new FolderHolder(itemView);
    }

    public FolderTitleHolder onCreateFolderTitleHolder(ViewGroup viewGroup)
    {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        itemView = inflater.inflate(R.layout.item_folder_title_sidemenu, viewGroup, false);

        return new FolderTitleHolder(itemView);
    }

    public HeaderHolder onCreateHeaderHolder(ViewGroup viewGroup)
    {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // The header is the only row whose layout itself depends on dark mode; the other rows
        // switch colours or icons in code.
        itemView = inflater.inflate(isDarkMode ? R.layout.item_header_sidemenu_dark : R.layout.item_header_sidemenu, viewGroup, false);

        return new HeaderHolder(itemView);
    }

    public ItemActionHolder onCreateItemActionHolder(ViewGroup viewGroup)
    {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        itemView = inflater.inflate(R.layout.item_action_sidemenu, viewGroup, false);

        return new ItemActionHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int nViewType)
    {
        // Stays null for view types outside 0 to 5, which RecyclerView does not accept as a
        // holder.
        RecyclerView.ViewHolder holder = null;

        switch (nViewType)
        {
            case 0: // header
                holder = onCreateHeaderHolder(viewGroup);
                break;
            case 1: // folder
                holder = onCreateFolderHolder(viewGroup);
                break;
            case 2: // title
                holder = onCreateFolderTitleHolder(viewGroup);
                break;
            case 3: // all accounts
                holder = onCreateAllAccountsHolder(viewGroup);
                break;
            case 4: // account
                holder = onCreateAccountHolder(viewGroup);
                break;
            case 5: // item_action
                holder = onCreateItemActionHolder(viewGroup);
                break;

            default:
                break;
        }
        return holder;
    }

    public int setCurrentPanelType(int currentPanelType)
    {
        m_nCurrentPanel = currentPanelType;
        return m_nCurrentPanel;
    }

    /**
     * The cast requires an ArrayList; any other List implementation throws ClassCastException. The
     * list object is kept rather than copied.
     */
    public void setListOfFoldersPanelItems(List<? extends SideMenuItem> listItems)
    {
        this.m_arrFolderItemsList = (ArrayList<SideMenuItem>) listItems;
    }

    /**
     * The main list is kept by reference, so the panel switches later clear and refill the
     * caller's own list object.
     */
    public void setListOfMainItems(List<? extends SideMenuItem> listItems)
    {
        this.m_arrMainItemsList = (ArrayList<SideMenuItem>) listItems;
    }

    public void setListOfManageAccountsPanelItems(List<? extends SideMenuItem> listItems)
    {
        this.m_arrAccountsItemsList = (ArrayList<SideMenuItem>) listItems;
    }

    public void setOnAccountItemClickListener(OnAllItemClickListener onAccountItemClickListener)
    {
        this.m_OnAccountItemClickListener = onAccountItemClickListener;
    }

    public void setOnActionItemClickListener(View.OnClickListener onActionItemClickListener)
    {
        this.m_OnActionItemClickListener = onActionItemClickListener;
    }

    public void setOnAllItemClickListener(OnAllItemClickListener onAllItemClickListener)
    {
        this.m_OnAllItemClickListener = onAllItemClickListener;
    }

    public void setOnEmptyFolderButtonClickListener(View.OnClickListener onEmptyFolderButtonClickListener)
    {
        this.m_OnEmptyFolderButtonClickListener = onEmptyFolderButtonClickListener;
    }

    public void setOnSwitchPanelClickListener(View.OnClickListener onSwitchPanelClickListener)
    {
        this.m_OnSwitchPanelClickListener = onSwitchPanelClickListener;
    }

    public void setSelectedFolderId(String strSelectedFolderId)
    {
        m_strSelectedFolderId = strSelectedFolderId;
    }

    /**
     * Rebuilds the list as the current header followed by the folder items; when the list is empty
     * it stays empty, because no header exists to keep. A full notifyDataSetChanged rebinds every
     * row.
     */
    public void showFoldersPanel()
    {
        setCurrentPanelType(0);

        if (m_arrMainItemsList == null)
        {
            m_arrMainItemsList = new ArrayList<>();
        }
        if(m_arrMainItemsList.size() > 0)
        {
            // Index 0 is assumed to be the header, so whatever item sits there is kept and
            // everything after it is dropped.
            SideMenuItem headerSideMenuItem = m_arrMainItemsList.get(0);
            m_arrMainItemsList.clear();
            m_arrMainItemsList.add(headerSideMenuItem);

            if (getListOfFoldersPanelItems() != null)
            {
                // Inserting at index 1 when the list holds only the header is the same as
                // appending.
                m_arrMainItemsList.addAll(1, getListOfFoldersPanelItems());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list as the header, the account items, then the fixed action rows (type 5)
     * tagged add_account and manage_accounts; like the folders panel, it adds nothing when the
     * list is empty.
     */
    public void showManageAccountsPanel()
    {
        setCurrentPanelType(1);

        if (m_arrMainItemsList == null)
        {
            m_arrMainItemsList = new ArrayList<>();
        }
        if(m_arrMainItemsList.size() > 0)
        {
            SideMenuItem headerSideMenuItem = m_arrMainItemsList.get(0);
            m_arrMainItemsList.clear();
            m_arrMainItemsList.add(headerSideMenuItem);

            ArrayList<SideMenuItem> listOfManageAccountsPanelItems = getListOfManageAccountsPanelItems();

            if (listOfManageAccountsPanelItems != null)
            {
                m_arrMainItemsList.addAll(1, listOfManageAccountsPanelItems);
            }

            // Action rows are built here on each switch rather than stored, so their icons follow
            // the current dark-mode flag and their titles the current locale.
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_KEY_ICON_RES_ID", isDarkMode ? R.drawable.side_menu_add_account_icon_dark : R.drawable.side_menu_add_account_icon);
            bundle.putString("EXTRA_KEY_TITLE", m_Context.getString(R.string.side_menu_item_add_account));
            SideMenuItem sideMenuItem = new SideMenuItem(5, bundle);
            sideMenuItem.setStrTag("add_account");

            m_arrMainItemsList.add(sideMenuItem);

            bundle = new Bundle();
            bundle.putInt("EXTRA_KEY_ICON_RES_ID", isDarkMode ? R.drawable.side_menu_settings_icon_dark : R.drawable.side_menu_settings_icon);
            bundle.putString("EXTRA_KEY_TITLE", m_Context.getString(R.string.side_menu_item_manage_account));
            sideMenuItem = new SideMenuItem(5, bundle);
            sideMenuItem.setStrTag("manage_accounts");

            m_arrMainItemsList.add(sideMenuItem);

            // Two more action rows, for forgotten and changed passwords, are added only when a
            // build string resource equals this fixed value; they carry no icon key, so their icon
            // view keeps what a recycled row last showed.
            if ("com.claro".equals(m_Context.getString(R.string.telmex_build)))
            {
                bundle = new Bundle();
                bundle.putString("EXTRA_KEY_TITLE", m_Context.getString(R.string.forgot_password));
                sideMenuItem = new SideMenuItem(5, bundle);
                sideMenuItem.setStrTag("forgot_password");

                m_arrMainItemsList.add(sideMenuItem);
                bundle = new Bundle();
                bundle.putString("EXTRA_KEY_TITLE", m_Context.getString(R.string.change_password));
                sideMenuItem = new SideMenuItem(5, bundle);
                sideMenuItem.setStrTag("change_password");

                m_arrMainItemsList.add(sideMenuItem);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Toggles between the two panels from the current type; any other type changes nothing.
     */
    public void switchPanel()
    {
        switch (getCurrentPanelType())
        {
            case 0:
                showManageAccountsPanel();
                break;
            case 1:
                showFoldersPanel();
                break;

            default:
                break;
        }
    }

    /**
     * Because switchPanel toggles from the type just set, passing 0 ends on the accounts panel
     * (type 1) and passing 1 ends on folders (type 0). The switch listener is then called with a
     * null view.
     */
    public void switchPanelTo(int nPanelType)
    {
        setCurrentPanelType(nPanelType);
        switchPanel();

        if (m_OnSwitchPanelClickListener != null)
        {
            m_OnSwitchPanelClickListener.onClick(null);
        }
    }

    /**
     * Only an item of type 0 is accepted; others are ignored. The header replaces index 0, or is
     * inserted when the list is empty, and just that row is rebound.
     */
    public void updateHeader(SideMenuItem headerSideMenuItem)
    {
        if (headerSideMenuItem.getItemType() == 0)
        {
            if (m_arrMainItemsList == null)
            {
                m_arrMainItemsList = new ArrayList<>();
            }

            if (m_arrMainItemsList.size() >= 1)
            {
                m_arrMainItemsList.set(0, headerSideMenuItem);
            }
            else
            {
                m_arrMainItemsList.add(0, headerSideMenuItem);
            }
            notifyItemChanged(0);
        }
    }

    /**
     * Account row holder; a tap anywhere on the row reports the adapter position to the account
     * listener.
     */
    public class AccountHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public CircleCustomImageView userAvatarCRCIV = null;
        public TextView avatarLettersTextView = null;
        public TextView accountAliasTextView = null;
        public TextView accountEmailTextView = null;
        public TextView accountCounterTextView = null;
        public TextView formattedQuotaInfoTextView = null;
        public ProgressBar progressBar = null;

        public AccountHolder(View itemView)
        {
            super(itemView);

            userAvatarCRCIV = itemView.findViewById(R.id.CustomRoundedCornersImageViewCurrentAccountDetailsAvatarFragmentNavDrawer);
            avatarLettersTextView = itemView.findViewById(R.id.TextViewAccountDetailsAvatarLettersFragmentNavDrawer);
            accountAliasTextView = itemView.findViewById(R.id.TextViewAccountDetailsAliasSideMenuItem);
            accountEmailTextView = itemView.findViewById(R.id.TextViewAccountDetailsEmailSideMenuItem);
            accountCounterTextView = itemView.findViewById(R.id.TextViewAccountDetailsCounterSideMenuItem);
            progressBar = itemView.findViewById(R.id.ProgressBarAccountDetailsStorageInfoSideMenuItem);
            formattedQuotaInfoTextView = itemView.findViewById(R.id.TextViewAccountDetailsStorageInfoSideMenuItem);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // NO_POSITION occurs while the row is being removed or the data is being changed; such
            // taps are dropped.
            int nPos = getAdapterPosition();

            if (nPos != RecyclerView.NO_POSITION)
            {
                if (m_OnAccountItemClickListener != null)
                {
                    m_OnAccountItemClickListener.onAllItemClick(v, nPos);
                }
            }
        }
    }

    /**
     * Shares the account listener with account rows, so the listener tells them apart by position
     * or view type.
     */
    public class AllAccountsHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public TextView counterTextView = null;
        public TextView titleTextView = null;

        public AllAccountsHolder(View itemView)
        {
            super(itemView);

            counterTextView = itemView.findViewById(R.id.TextViewAllAccountsCounterSideMenuItem);
            titleTextView = itemView.findViewById(R.id.TextViewAllAccountsFragmentNavDrawer);
            ImageView iconImageView = itemView.findViewById(R.id.ImageViewAllAccountsIconFragmentNavDrawer);
            // The icon is set once at creation from the dark-mode flag, not on each bind.
            iconImageView.setImageResource(isDarkMode ? R.drawable.side_menu_all_accounts_icon_dark : R.drawable.side_menu_all_accounts_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            int nPos = getAdapterPosition();
            if (nPos != RecyclerView.NO_POSITION)
            {
                if (m_OnAccountItemClickListener != null)
                {
                    m_OnAccountItemClickListener.onAllItemClick(v, nPos);
                }
            }
        }
    }

    /**
     * Folder row holder; both the row and the Empty button start with the holder as listener, and
     * later binds may replace the Empty button's listener.
     */
    public class FolderHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public TextView emptyTextView = null;
        /**
         * Incremented on each folder bind that has a Bundle and compared by the background update,
         * which drops its result when they differ.
         */
        private int bindGeneration = 0;
        public TextView folderCounterTextView = null;
        public TextView titleTextView = null;
        public ImageView iconImageView = null;

        public FolderHolder(View itemView)
        {
            super(itemView);

            emptyTextView = itemView.findViewById(R.id.TextViewEmpty);

            emptyTextView.setOnClickListener(this);
            folderCounterTextView = itemView.findViewById(R.id.TextViewCounter);
            titleTextView = itemView.findViewById(R.id.TextViewFolderName);
            iconImageView = itemView.findViewById(R.id.ImageViewFolderIcon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            int nPos = getAdapterPosition();
            if (nPos != RecyclerView.NO_POSITION)
            {
                // The Empty branch runs only while the holder is still the button's listener;
                // binds of Trash or Spam rows replace that listener with the adapter-wide one or
                // null.
                if (v.getId() == emptyTextView.getId())
                {
                    if (m_OnEmptyFolderButtonClickListener != null)
                    {
                        m_OnEmptyFolderButtonClickListener.onClick(v);
                    }

                    // show the Empty button as disabled and drop the empty-folder listener
                    TextView emptyTextView = (TextView) v;
                    emptyTextView.setTextColor(ContextCompat.getColor(m_Context, isDarkMode ?  R.color.side_menu_disabled_empty_button_color_dark : R.color.side_menu_disabled_empty_button_color));
                    // Clears the adapter-wide Empty listener, so no row gets it again until
                    // setOnEmptyFolderButtonClickListener is called once more.
                    m_OnEmptyFolderButtonClickListener = null;
                }
                else
                {
                    // Folder rows with no Bundle ignore taps entirely: no selection change and no
                    // listener call.
                    SideMenuItem sideMenuItem = getListOfMainItems().get(nPos);
                    if (sideMenuItem.getExtraData() != null)
                    {
                        Bundle folderBundleExtraData = sideMenuItem.getExtraData();
                        String folderId = folderBundleExtraData.getString("EXTRA_KEY_FOLDER_ID", "");
                        setSelectedFolderId(folderId);
                        // The previously selected row is rebound first so its highlight is
                        // removed; for example, moving from position 3 to 5 rebinds 3 and then 5,
                        // while tapping 5 again rebinds only 5.
                        if (m_nSelectedFolderPosition >= 0 && m_nSelectedFolderPosition != getAdapterPosition())
                        {
                            notifyItemChanged(m_nSelectedFolderPosition);
                        }
                        m_nSelectedFolderPosition = getAdapterPosition();
                        notifyItemChanged(m_nSelectedFolderPosition);

                        if (m_OnAllItemClickListener != null)
                        {
                            m_OnAllItemClickListener.onAllItemClick(v, nPos);
                        }
                    }
                }
            }
        }
    }

    private static final String JUNK_MAIL = "Junk Mail";

    private static final String DELETED_ITEMS = "Deleted Items";

    private static final String OUTBOX = "Outbox";

    private static final String DRAFTS = "Drafts";

    private static final String SNOOZE = "Snooze";

    private static final String SENT_ITEMS = "Sent Items";

    /**
     * Section title holder with no click handling.
     */
    public class FolderTitleHolder
            extends RecyclerView.ViewHolder
    {
        public TextView titleTextView = null;

        public FolderTitleHolder(View itemView)
        {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.TextViewFolderName);
        }
    }

    /**
     * Header holder; only the account-switcher layout is clickable, not the whole row.
     */
    public class HeaderHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public CircleCustomImageView userAvatarCRCIV = null;
        public TextView avatarLettersTextView = null;
        public TextView accountNameTextView = null;
        public TextView accountEmailTextView = null;
        public ImageView accountSwitcherImageView = null;
        public LinearLayout layoutAccountSwitcherImageView = null;

        public HeaderHolder(View itemView)
        {
            super(itemView);

            userAvatarCRCIV = itemView.findViewById(R.id.CustomRoundedCornersImageViewCurrentAccountAvatarFragmentNavDrawer);
            avatarLettersTextView = itemView.findViewById(R.id.TextViewCurrentAccountAvatarLettersFragmentNavDrawer);
            avatarLettersTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
            accountNameTextView = itemView.findViewById(R.id.TextViewAccountChooserNameFragmentNavDrawer);
            accountEmailTextView = itemView.findViewById(R.id.TextViewAccountChooserEmailFragmentNavDrawer);
            accountNameTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);
            accountEmailTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);

            accountSwitcherImageView = itemView.findViewById(R.id.ImageButtonAccountChooserSwitchFragmentNavDrawer);
            layoutAccountSwitcherImageView = itemView.findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer);
            // Taps on the avatar or name outside this layout do nothing.
            layoutAccountSwitcherImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The external listener runs first, and the arrow is then set from whatever panel type
            // is current when it returns.
            int nPos = getAdapterPosition();
            if (nPos != RecyclerView.NO_POSITION && v.getId() == layoutAccountSwitcherImageView.getId())
            {
                if (m_OnSwitchPanelClickListener != null)
                {
                    m_OnSwitchPanelClickListener.onClick(v);
                }
                // switch icon
                switch (getCurrentPanelType())
                {
                    case 0: //showed panel is folders
                    {
                        accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_down);
                    }
                    break;

                    case 1: //showed panel is manage accounts
                    {
                        accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_up);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Action row holder; the row's own tags, set while binding, identify which action was tapped.
     */
    public class ItemActionHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public TextView titleTextView = null;
        public ImageView iconImageView = null;

        public ItemActionHolder(View itemView)
        {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.TextViewTitle);

            iconImageView = itemView.findViewById(R.id.ImageViewItemIcon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Removing the listener before forwarding means a second tap before it is restored is
            // ignored, even when the position is NO_POSITION.
            v.setOnClickListener(null);
            int nPos = getAdapterPosition();

            if (nPos != RecyclerView.NO_POSITION)
            {
                if (m_OnActionItemClickListener != null)
                {
                    m_OnActionItemClickListener.onClick(v);
                }
            }

            // re-enable clicks after a short delay to avoid double taps
            Handler handler = new Handler();

            // The Handler binds to the looper of the thread that handled the click, so the
            // listener is restored 500 ms later on that same thread.
            handler.postDelayed(() -> v.setOnClickListener(ItemActionHolder.this), 500);
        }
    }
}
