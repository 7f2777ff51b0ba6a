/*
 * Drives a RecyclerView of search results that mixes row kinds chosen by each SearchListItem's
 * type: 1 search tips, 2 contacts, 3 messages, 4 a loading row and 5 contact tips.
 * onCreateViewHolder and onBindViewHolder both switch on that type, and the bind methods mark the
 * current search words through getSearchSpannableString (cut to a 201-char window) or
 * getUncutSearchSpannableString (whole text). Sender, subject and snippet texts are cached in maps
 * keyed by message id plus search string. Snippets that need a body search are built on an RxJava
 * computation thread, cached on the main thread and followed by one debounced
 * notifyDataSetChanged. A set of checked message ids, kept in step with the CustomActionBar
 * through clicked and checkItem, drives selection mode and the bulk read and flag updates, and
 * onDestroy cancels pending background searches and the posted refresh.
 */
package com.norlatra.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syrenex.Constants;
import com.norlatra.Adapters.holder.MessageViewHolder;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomSearchContactTipView;
import com.norlatra.CustomViews.CustomSearchTipView;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactTipsSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.LoadingSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.M2WCustomTypeFaceSpan;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.callback.IMessageViewHolderCallback;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the rows in m_arrItems, the adapter's own list: setArrItems copies into it, and every
 * remove or update finds rows either by position or by a SearchListItem built from a message id.
 * It is also the IMessageViewHolderCallback of every message holder it creates, so taps on message
 * rows come back through clicked.
 */
public class SearchListAdapter extends AbstractSearchListAdapter implements IMessageViewHolderCallback {

    /**
     * Resource ids used only as keys for View.setTag, which accepts only resource ids as keys:
     * KEY_HOLDER maps a row's root view to its holder, KEY_VIEW maps the avatar view back to the
     * root view, and KEY_POSITION stores the bound position on contact rows.
     */
    public static int KEY_VIEW = R.id.LinearLayoutMainPartSwipeableView;
    public static int KEY_HOLDER = R.id.RecyclerViewMainActivity;
    public static int KEY_POSITION = R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg;

    /**
     * Backing list whose index is the adapter position; it is assigned only in the constructor, so
     * setArrItems copies into it instead of keeping the caller's list.
     */
    private ArrayList<SearchListItem> m_arrItems = null;

    private final int contactsCount = 0;
    /**
     * Number of tip rows (type 1) removed by the last removeSearchTipItems call, reset to 0 at the
     * start of each call.
     */
    private int tipsCount = 0;
    /**
     * Text color of tip and contact rows, picked once in the constructor from the dark or light
     * palette.
     */
    private int DEFAULT_TIP_TEXT_COLOR = 0;
    private Context mContext = null;
    /**
     * Highlighted snippets produced by the background search, keyed by message id plus search
     * string; written only through cacheSnippetAndPostRefresh.
     */
    private HashMap<String, SpannableStringBuilder> mMapCachedSnippets = null;
    /**
     * Subject and sender texts per key (message id plus search string), filled on first bind; a
     * new search string yields new keys, and entries for earlier keys stay in the maps.
     */
    private HashMap<String, SpannableStringBuilder> m_mapCachedSubject = null;
    private HashMap<String, SpannableStringBuilder> m_mapCachedFrom = null;

    /**
     * While true, setArrItems drops tip rows and message rows take their checked state from
     * m_HashSetCheckedMessages.
     */
    private boolean isInSelectionMode = false;
    /**
     * Ids of checked messages; setCheckedItemsAndSetAdapterToCheckState can replace it with the
     * caller's own set, which is then used directly.
     */
    private HashSet<String> m_HashSetCheckedMessages = null;
    private CustomActionBar m_ActionBar = null;
    private OnAllItemClickListener m_OnSearchContactClickListener = null;
    private OnAllItemClickListener m_OnSearchContactTipClickListener = null;
    private OnAllItemClickListener m_OnSearchTipClickListener = null;
    private OnAllItemClickListener m_OnMessageClickListener = null;
    /**
     * Search-all flag; only a change from true to false empties the checked set.
     */
    private boolean m_bIsInSearchMode = false;
    /**
     * Lowercased and trimmed by setSearchString; split on single spaces, its first word decides
     * whether a text takes the highlighting path, and every word is then marked where found.
     */
    private String m_strSearchString = "";
    private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NORMAL;
    private UserAppSettings.Snippets m_nSnippetsLineCount = UserAppSettings.Snippets.LINE_3;
    private final MessagesUtils mMessagesUtils = new MessagesUtils();
    /**
     * Bound to the Looper of the thread that builds the adapter; it runs the debounced
     * notifyDataSetChanged, which RecyclerView expects on the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Background highlighting runs on mComputationThread and delivers on mUiThread;
     * mCompositeSubscription keeps each subscription so onDestroy can cancel them together.
     */
    private final Scheduler mUiThread;
    private final Scheduler mComputationThread;
    private final CompositeSubscription mCompositeSubscription;
    private final boolean isDarkMode;
    /**
     * Message-row colors passed to every MessageViewHolder at creation; the high-priority color
     * uses the same resource in both themes.
     */
    private final int mReadMsgColor;
    private final int mUnreadMsgColor;
    private final int mDefaultDateReceiveTextColor;
    private final int mHighPriorityTextColor;
    private final int mUnreadLabelColor;
    /**
     * Notified through onListIsEmpty whenever checkSearchListSize finds no rows.
     */
    private final OnSearchListListener mOnSearchListListener;

    /**
     * Resolves every theme-dependent row color once into final fields, so the dark or light choice
     * is fixed for the adapter's lifetime; only the highlight color used by the spannable builders
     * is looked up again on each call.
     */
    public SearchListAdapter(Context context, CustomActionBar actionBar, OnSearchListListener listener, boolean darkMode) {
        m_arrItems = new ArrayList<>();
        mContext = context;
        m_ActionBar = actionBar;
        isDarkMode = darkMode;
        mUiThread = AndroidSchedulers.mainThread();
        mComputationThread = Schedulers.computation();
        mCompositeSubscription = new CompositeSubscription();
        mMapCachedSnippets = new HashMap<>();
        m_mapCachedSubject = new HashMap<>();
        m_mapCachedFrom = new HashMap<>();
        m_HashSetCheckedMessages = new HashSet<>();
        if (darkMode) {
            DEFAULT_TIP_TEXT_COLOR = ContextCompat.getColor(mContext, R.color.activity_search_text_dark);
            mReadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_read_msg_subject_text_color_dark);
            mUnreadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_text_color_dark);
            mDefaultDateReceiveTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_date_default_color_dark);
            mHighPriorityTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_high_priority_label_color);
            mUnreadLabelColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_unread_label_color_dark);
        } else {
            DEFAULT_TIP_TEXT_COLOR = ContextCompat.getColor(mContext, R.color.activity_search_text);
            mReadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_read_msg_subject_text_color);
            mUnreadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_text_color);
            mDefaultDateReceiveTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_date_default_color);
            mHighPriorityTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_high_priority_label_color);
            mUnreadLabelColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_unread_label_color);
        }
        mOnSearchListListener = listener;
    }

    /**
     * Called after clearList, removeItem, removeItems and setArrItems; it fires onListIsEmpty on
     * each such call that ends with no rows, even if the list was already empty before.
     */
    private void checkSearchListSize() {
        if (m_arrItems.size() == 0) {
            mOnSearchListListener.onListIsEmpty();
        }
    }

    /**
     * Returns the cached sender text for key when present. Otherwise the display text is
     * lowercased and tested for the first search word (the search string is already lowercase),
     * then highlighted or kept plain, and cached either way. On a plain miss the map gets a
     * SpannableStringBuilder copy while this call returns the original CharSequence, so later
     * binds receive the copy.
     */
    private CharSequence getFromText(Message message, String key, int itemViewType) {
        if (m_mapCachedFrom.containsKey(key)) {
            return m_mapCachedFrom.get(key);
        }

        // getSearchSpannableString may shorten a long sender text to a window around the match,
        // unlike the subject, which goes through the uncut variant.
        if (!m_strSearchString.isEmpty()
                && message.getFromDisplayText(mContext).toString().toLowerCase()
                .contains(m_strSearchString.split(" ")[0])) {
            SpannableStringBuilder searchFrom = getSearchSpannableString(
                    message.getFromDisplayText(mContext).toString(), itemViewType);
            m_mapCachedFrom.put(key, searchFrom);
            return searchFrom;
        }

        CharSequence from = message.getFromDisplayText(mContext);
        m_mapCachedFrom.put(key, new SpannableStringBuilder(from));
        return from;
    }

    /**
     * Type 2 gives the contact-info title, type 3 the mail-results title, and any other type an
     * empty string.
     */
    private String getHeaderMessage(int type) {
        String emptyString = "";
        switch (type) {
            case 2:
                emptyString = mContext.getString(R.string.activity_search_contact_info);
                break;
            case 3:
                emptyString = mContext.getString(R.string.activity_search_mail_results);
                break;
        }
        return emptyString;
    }

    /**
     * Returns the sender-menu drawable id, or -1 for no icon: -1 in selection mode or for a folder
     * named Drafts in any letter case. Otherwise read and unread messages get different icons, and
     * priority 2 picks sender_menu_red_white or sender_menu_red instead.
     */
    private int getSenderMenuImageView(Message message, String folderName) {
        if (isInSelectionMode() || folderName.equalsIgnoreCase("Drafts")) {
            return -1;
        } else {
            if (message.getIsRead()) {
                return message.getPriority() == 2 ?
                        R.drawable.sender_menu_red_white : R.drawable.three_dot_icon_message;
            } else {
                return message.getPriority() == 2 ?
                        R.drawable.sender_menu_red : R.drawable.sender_menu_blue;
            }
        }
    }

    /**
     * Same caching pattern as getFromText, but the subject is marked over its whole length, and an
     * empty subject is replaced by the no_msg_subject string; that placeholder is cached plain, so
     * it is never highlighted.
     */
    private SpannableStringBuilder getSubjectText(String key, Message message, int viewType) {
        if (m_mapCachedSubject.containsKey(key)) {
            return m_mapCachedSubject.get(key);
        }

        if (!m_strSearchString.isEmpty() && message.getSubjectDisplayText().toLowerCase()
                .contains(m_strSearchString.split(" ")[0])) {
            SpannableStringBuilder searchSubject = getUncutSearchSpannableString(
                    message.getSubjectDisplayText(), viewType);
            m_mapCachedSubject.put(key, searchSubject);
            return searchSubject;
        } else if (!message.getSubjectDisplayText().isEmpty()) {
            SpannableStringBuilder info = new SpannableStringBuilder(
                    message.getSubjectDisplayText());
            m_mapCachedSubject.put(key, info);
            return info;
        } else {
            String noSubject = mContext.getString(R.string.no_msg_subject);
            SpannableStringBuilder info = new SpannableStringBuilder(noSubject);
            m_mapCachedSubject.put(key, info);
            return info;
        }
    }

    /**
     * A null, empty or single INVISIBLE_SYMBOL body shows no_msg_text. Once the key is in
     * mMapCachedSnippets, the partial body is marked again directly and no background search
     * starts. Otherwise the partial body is shown at once, and when the first search word occurs
     * in the partial body or, failing that, the full body, a background search over that text
     * starts; its result lands in mMapCachedSnippets and posts a refresh, after which this bind
     * takes the cached branch.
     */
    private void initPartOfBodyText(@NonNull Message message, MessageViewHolder holder,
                                    String key, int itemViewType) {
        if (message.getPartBodyText() == null
                || message.getPartBodyText().isEmpty()
                || message.getPartBodyText().equals(Constants.INVISIBLE_SYMBOL + "")) {
            holder.setPartOfBodyText(mContext.getString(R.string.no_msg_text));
        } else {
            if (mMapCachedSnippets.containsKey(key)) {
                final SpannableStringBuilder uncutSnippet = getUncutSearchSpannableString(
                        message.getPartBodyText(), itemViewType);
                holder.setPartOfBodyText(uncutSnippet);
            } else {
                if (!m_strSearchString.isEmpty()
                        && message.getPartBodyText().toLowerCase()
                        .contains(m_strSearchString.split(" ")[0])) {
                    final SpannableStringBuilder uncutSearchSnippet = getUncutSearchSpannableString(
                            message.getPartBodyText(), itemViewType);
                    holder.setPartOfBodyText(uncutSearchSnippet);
                    searchInStrInNewThread(message.getPartBodyText(), itemViewType, key);
                } else if (!m_strSearchString.isEmpty()
                        && message.getBodyText().toLowerCase()
                        .contains(m_strSearchString.split(" ")[0])) {
                    final SpannableStringBuilder uncutSearchSnippet = getUncutSearchSpannableString(
                            message.getPartBodyText(), itemViewType);
                    holder.setPartOfBodyText(uncutSearchSnippet);
                    searchInStrInNewThread(message.getBodyText(), itemViewType, key);
                } else {
                    final SpannableStringBuilder uncutSnippet = getUncutSearchSpannableString(
                            message.getPartBodyText(), itemViewType);
                    holder.setPartOfBodyText(uncutSnippet);
                }
            }
        }
    }

    /**
     * Cache a highlighted snippet and schedule a delayed list refresh
     *
     * @param key   - key for snippet
     * @param value - highlighted snippet
     */
    private void cacheSnippetAndPostRefresh(String key, SpannableStringBuilder value) {
        // The snippet is cached before the refresh is posted, so the rebind that follows finds the
        // key in mMapCachedSnippets and does not start another background search.
        mMapCachedSnippets.put(key, value);
        // Removing every pending callback before posting makes this a debounce: several snippets
        // finishing within 500 ms give one notifyDataSetChanged, 500 ms after the last one. It
        // also drops any other message queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(this::notifyDataSetChanged, 500);
    }

    /**
     * Static entry point that forwards to cacheSnippetAndPostRefresh; callers should run it on the
     * main thread, since it writes a HashMap that binding reads without locking.
     */
    public static void onTextBuilt(SearchListAdapter adapter, String key, SpannableStringBuilder value) {
        adapter.cacheSnippetAndPostRefresh(key, value);
    }

    /**
     * Binds a contact-tip row (type 5). Every visual property is reset first because holders are
     * recycled between rows. The avatar bitmap is decoded synchronously from the content URI
     * during the bind, and a null result falls back to the colored letter avatar, as a missing URI
     * does. Name and email are marked with getSearchSpannableString when they contain the first
     * search word.
     */
    private void onBindContactTipsViewHolder(ContactTipsHolder holder, int position) {
        ContactTipsSearchItem item = ((ContactTipsSearchItem) m_arrItems.get(position));
        final ContactDisplayItem contactDisplayItem = item.getContactDisplayItem();
        holder.position = position;

        holder.itemView.setTag(KEY_POSITION, position);

        holder.itemView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        // Hidden by default so a contact without a compound name shows only the email line; it is
        // shown again below when a name exists.
        holder.tvFirstLine.setVisibility(View.GONE);
        holder.tvAvatarLetters.setVisibility(View.VISIBLE);
        holder.tvFirstLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        holder.tvSecondLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        if (contactDisplayItem.getAvatarURI() == null
                || contactDisplayItem.getAvatarURI().isEmpty()) {
            holder.ivAvatar.setImageBitmap(null);
            // The circle color is computed from the email string rather than stored on the
            // contact.
            holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
            holder.tvAvatarLetters.setText(contactDisplayItem.getAvatarLetters());
        } else {
            Bitmap bitmap = ImageUtils.getContactBitmapByURI(mContext, Uri.parse(contactDisplayItem.getAvatarURI()));
            if (bitmap != null) {
                holder.ivAvatar.setImageBitmap(bitmap);
                holder.tvAvatarLetters.setText("");
            } else {
                holder.ivAvatar.setImageBitmap(null);
                holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                holder.tvAvatarLetters.setText(contactDisplayItem.getAvatarLetters());
            }
        }
        if (!TextUtils.isEmpty(contactDisplayItem.getCompoundName())) {
            holder.tvFirstLine.setVisibility(View.VISIBLE);
            if (!m_strSearchString.isEmpty() && contactDisplayItem.getCompoundName().toLowerCase()
                    .contains(m_strSearchString.split(" ")[0])) {
                SpannableStringBuilder builder = getSearchSpannableString(
                        contactDisplayItem.getCompoundName(), getItemViewType(position));
                holder.tvFirstLine.setText(builder);
            } else {
                holder.tvFirstLine.setText(contactDisplayItem.getCompoundName());
            }
        }

        if (!m_strSearchString.isEmpty() && contactDisplayItem.getEmail().toLowerCase()
                .contains(m_strSearchString.split(" ")[0])) {
            SpannableStringBuilder builder = getSearchSpannableString(
                    contactDisplayItem.getEmail(), getItemViewType(position));
            holder.tvSecondLine.setText(builder);
        } else {
            holder.tvSecondLine.setText(contactDisplayItem.getEmail());
        }

        holder.searchContactTipView.setupIfNeeded(getAvatarSize());
        holder.searchContactTipView.layoutContentBlock();
    }

    /**
     * Binds a contact row (type 2). Unlike contact tips, it reads the avatar size from user
     * settings on every bind: NONE shows only the color circle with no letters, a missing URI
     * shows letters on the color circle, and a present URI is loaded by Picasso.
     */
    private void onBindContactViewHolder(ContactHolder holder, int position) {
        ContactSearchItem item = ((ContactSearchItem) m_arrItems.get(position));
        final ContactDisplayItem contactDisplayItem = item.getContactDisplayItem();

        holder.position = position;
        holder.itemView.setTag(KEY_POSITION, position);

        holder.itemView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.tvFirstLine.setVisibility(View.GONE);
        holder.tvAvatarLetters.setVisibility(View.VISIBLE);
        holder.tvFirstLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        holder.tvSecondLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);

        UserAppSettings.ContactImage imageSize = M2WUserSettingsWrapper.getUserAvatarSize(mContext);

        if (imageSize == UserAppSettings.ContactImage.NONE) {
            holder.ivAvatar.setImageBitmap(null);
            holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
            holder.tvAvatarLetters.setText("");
        } else if (contactDisplayItem.getAvatarURI() == null
                || contactDisplayItem.getAvatarURI().isEmpty()) {
            holder.ivAvatar.setImageBitmap(null);
            holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
            holder.tvAvatarLetters.setText(contactDisplayItem.getAvatarLetters());
        } else {
            // Picasso fills the view asynchronously; the letters are cleared right away so letters
            // left from a recycled row do not show with the loaded image.
            Picasso.get()
                    .load(contactDisplayItem.getAvatarURI())
                    .into(holder.ivAvatar);
            holder.tvAvatarLetters.setText("");
        }
        if (!TextUtils.isEmpty(contactDisplayItem.getCompoundName())) {
            holder.tvFirstLine.setVisibility(View.VISIBLE);
            if (!m_strSearchString.isEmpty() &&
                    !contactDisplayItem.getCompoundName().isEmpty() &&
                    contactDisplayItem.getCompoundName().toLowerCase()
                            .contains(m_strSearchString.split(" ")[0])) {
                SpannableStringBuilder builder = getSearchSpannableString(
                        contactDisplayItem.getCompoundName(), getItemViewType(position));
                holder.tvFirstLine.setText(builder);
            } else {
                holder.tvFirstLine.setText(contactDisplayItem.getCompoundName());
            }
        }

        if (m_strSearchString != null
                && !m_strSearchString.isEmpty()
                && contactDisplayItem.getEmail() != null
                && !contactDisplayItem.getEmail().isEmpty()
                && contactDisplayItem.getEmail().toLowerCase()
                .contains(m_strSearchString.split(" ")[0])) {
            SpannableStringBuilder builder = getSearchSpannableString(
                    contactDisplayItem.getEmail(), getItemViewType(position));
            holder.tvSecondLine.setText(builder);
        } else {
            holder.tvSecondLine.setText(contactDisplayItem.getEmail());
        }
        holder.searchContactTipView.setupIfNeeded(getAvatarSize());
        holder.searchContactTipView.layoutContentBlock();
    }

    /**
     * Binds a message row (type 3). A message with an empty folder id is reloaded from
     * SearchMessageDBWrapper by id, and one with no display email is run through initMessage
     * first. The folder, looked up through a new MailboxEngine on each bind, decides the folder
     * label and the sender menu. Texts come from the caches under key = message id plus search
     * string, so id "42" with search "invoice" uses "42invoice".
     */
    private void onBindMessageViewHolder(MessageViewHolder holder, int position) {
        Message msg = ((MessageSearchItem) m_arrItems.get(position)).getMessage();
        if (msg.getMsgFolderId().equals("")) {
            msg = new SearchMessageDBWrapper().getByID(msg.getMessageId());
        }
        if (msg.getDisplayEmail() == null) {
            mMessagesUtils.initMessage(msg);
        }
        final String folderID = msg.getMsgFolderId();
        final MailboxEngine mailboxEngine = new MailboxEngine(mContext);
        Folder folder = mailboxEngine.getFolderById(folderID);
        String folderName;
        if (folder != null) {
            folderName = folder.getFolderName();
        } else {
            folderName = "";
        }
        // Matched exactly and case-sensitively, unlike the Drafts test in getSenderMenuImageView;
        // a folder that is not found gives "" and takes the default branch.
        switch (folderName) {
            case "Drafts":
                holder.setSenderMenuVisibility(View.GONE);
                // Drafts also show the folder name
            case "Sent Items":
            case "Deleted Items":
            case "Junk Mail":
                holder.folderNameTextView.setVisibility(View.VISIBLE);
                holder.folderNameTextView.setText(
                        MailboxEngine.getDisplayNameForFolder(folderName, mContext));
                break;
            default:
                holder.folderNameTextView.setVisibility(View.GONE);
        }
        // A row is checked only in selection mode with its id in the checked set; the flag is
        // written into the Message so the holder calls below can read it.
        final boolean isChecked = isInSelectionMode() && m_HashSetCheckedMessages.contains(msg.getMessageId());
        msg.setIsMessageChecked(isChecked);
        final String key = msg.getMessageId() + m_strSearchString;
        final int itemViewType = getItemViewType(position);

        holder.initImage(mContext, msg);
        holder.reset(position);
        holder.setFromTextView(getFromText(msg, key, itemViewType));
        holder.setSubjectText(getSubjectText(key, msg, itemViewType));
        holder.setStyles(mContext, msg);
        holder.showAttachment(msg);
        holder.setColoredFlagStar(msg);
        holder.setSenderMenuImageView(getSenderMenuImageView(msg, folderName));
        holder.initForwardStatus(msg);
        initPartOfBodyText(msg, holder, key, itemViewType);
        if (msg.isMessageChecked()) {
            m_HashSetCheckedMessages.add(msg.getMessageId());
        }
        holder.updateUI(mContext, msg);
        // Uses the adapter's avatar size and snippet line count, which callers set through
        // setAvatarSize and setSnippetsLineCount.
        holder.initSwipeableView(getAvatarSize(), getSnippetsLineCount());
    }

    /**
     * Binds a search-tip row (type 1) through the tip branch of getSearchSpannableString, which
     * may start the text 10 chars before the match and makes the text after the match bold.
     */
    private void onBindTipViewHolder(TipHolder holder, int position) {
        TipsSearchItem item = (TipsSearchItem) m_arrItems.get(position);
        holder.tipTextView.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        SpannableStringBuilder builder = getSearchSpannableString(
                item.getSearchTips().getSearchTips(), getItemViewType(position));
        holder.tipTextView.setText(builder);
    }

    /**
     * Contact, contact-tip and tip views are built in code with the avatar size current at
     * creation time.
     */
    private ContactHolder onCreateContactHolder() {
        CustomSearchContactTipView contactTipView = new CustomSearchContactTipView(mContext, getAvatarSize());
        return new ContactHolder(contactTipView);
    }

    private ContactTipsHolder onCreateContactTipsHolder() {
        CustomSearchContactTipView contactTipView = new CustomSearchContactTipView(mContext, getAvatarSize());
        return new ContactTipsHolder(contactTipView);
    }

    /**
     * Inflated against the parent so its layout params come from the RecyclerView, without
     * attaching it.
     */
    private LoadingHolder onCreateLoadingHolder(ViewGroup parent) {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_progress_list_of_messages, parent, false);
        return new LoadingHolder(view);
    }

    /**
     * Inflated with no parent, so the XML root's layout params are not applied; the holder
     * receives the precomputed colors and this adapter as its callback.
     */
    private MessageViewHolder onCreateMessageHolder() {
        @SuppressLint({"ViewHolder", "InflateParams"}) final View view =
                LayoutInflater.from(mContext).inflate(R.layout.item_msg_view, null, false);
        return new MessageViewHolder(view, mReadMsgColor, mUnreadMsgColor,
                mDefaultDateReceiveTextColor, mHighPriorityTextColor,
                mUnreadLabelColor, this, false);
    }

    private TipHolder onCreateTipHolder() {
        CustomSearchTipView searchTipView = new CustomSearchTipView(mContext, getAvatarSize());
        return new TipHolder(searchTipView);
    }

    /**
     * Zipping two single-value Observables just hands text and type to
     * getUncutSearchSpannableString on the computation scheduler; the result is observed on the
     * main thread and cached under key. Subscriptions accumulate in mCompositeSubscription until
     * onDestroy clears them.
     */
    private void searchInStrInNewThread(String text, int type, String key) {
        // Build the highlighted text off the UI thread, then cache it on the UI thread
        mCompositeSubscription.add(Observable
                .zip(Observable.just(text),
                        Observable.just(type),
                        this::getUncutSearchSpannableString)
                .subscribeOn(mComputationThread)
                .observeOn(mUiThread)
                .subscribe(highlightedSnippet -> cacheSnippetAndPostRefresh(key, highlightedSnippet)));
    }

    /**
     * Add loading progress bar at the end.
     */
    public void addProgress() {
        // Needs at least two rows, and the last row must be neither a loading row (4), so only one
        // spinner is appended, nor a tip (1); a list of one row never gets a loading row.
        if (m_arrItems.size() > 1) {
            SearchListItem searchListItem = m_arrItems.get(m_arrItems.size() - 1);
            if ((searchListItem.getType() != 4) &&
                    (searchListItem.getType() != 1)) {
                m_arrItems.add(new LoadingSearchItem());
                //the adapter to refresh the list and show the progress bar.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * add message id to the set of checked messages
     * @param messageID
     */
    public void addToCheckedItems(String messageID) {
        // Sends no notify; checkItem restyles the row view itself.
        m_HashSetCheckedMessages.add(messageID);
    }

    /**
     * change status of item  read/unread
     *
     * @param itemPosition item
     * @param isRead       new status
     */
    public void changeReadStatusItem(int itemPosition, boolean isRead) {
        // Position must be in range and hold a message row, since the cast fails for any other
        // type. initMessage runs again after the read flag changes, and no notify is sent, so the
        // caller must refresh the row.
        if (m_arrItems.size() > 0 && itemPosition < m_arrItems.size() && itemPosition != -1) {
            MessageSearchItem message = ((MessageSearchItem) m_arrItems.get(itemPosition));
            message.getMessage().setIsRead(isRead);
            mMessagesUtils.initMessage(((MessageSearchItem) m_arrItems.get(itemPosition))
                    .getMessage());
        }
    }

    /**
     * check Item in all modes
     *
     * @param position
     */
    public void checkItem(int position, @NonNull View view) {
        // Toggles the checked state of the message at position and restyles the given row view in
        // place. With avatar size NONE the avatar slot shows a vector checkbox, filled or empty;
        // otherwise checking shows checked_message_icon, and unchecking restores color, letters
        // and, if a URI exists, the Picasso image. Only unchecking refreshes the list, through
        // removeFromCheckedItems.
        Message item = ((MessageSearchItem) getItem(position)).getMessage();

        TextView vLettersTextView = view.findViewById(R.id.TextViewAvatarItemListOfMsg);
        CircleCustomImageView avatarImage = view.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);
        if (!isItemChecked(item.getMessageId())) {
            addToCheckedItems(item.getMessageId());
            item.setIsMessageChecked(true);
            avatarImage.setImageDrawable(null);
            if (M2WUserSettingsWrapper.getUserAvatarSize(mContext) == UserAppSettings.ContactImage.NONE) {
                Drawable checkBoxDrawable = VectorDrawableCompat.create(mContext.getResources(),
                        R.drawable.ic_check_box_blue_24dp, null);
                avatarImage.setImageDrawable(checkBoxDrawable);
            } else {
                avatarImage.setImageResource(R.drawable.checked_message_icon);
            }
            vLettersTextView.setText("");
            view.findViewById(R.id.LinearLayoutMainPartSwipeableView)
                    .setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            removeFromCheckedItems(item.getMessageId());
            view.findViewById(R.id.LinearLayoutMainPartSwipeableView)
                    .setBackgroundResource(R.drawable.list_of_msg_item_bg);
            item.setIsMessageChecked(false);
            if (M2WUserSettingsWrapper.getUserAvatarSize(mContext) == UserAppSettings.ContactImage.NONE) {
                Drawable emptyCheckBox = VectorDrawableCompat.create(mContext.getResources(),
                        R.drawable.ic_check_box_outline_blank_black_24dp, null);
                avatarImage.setImageDrawable(emptyCheckBox);
                vLettersTextView.setText("");
            } else {
                avatarImage.setColor(item.getAvatarColor());
                vLettersTextView.setText(item.getAvatarLetters(mContext));
                if (!TextUtils.isEmpty(item.getAvatarUri())) {
                    Picasso.get().load(item.getAvatarUri()).fit().into(avatarImage);
                }
            }
        }
    }

    /**
     * clean the set of checked messages
     */
    public void cleanCheckedItemsList() {
        // clear() empties the current set object itself, so a set obtained from getCheckedItemMap
        // or passed to setCheckedItemsAndSetAdapterToCheckState is emptied too; the new set then
        // separates the adapter from it.
        m_HashSetCheckedMessages.clear();
        m_HashSetCheckedMessages = new HashSet<>();
    }

    /**
     * remove all item from adapter
     */
    public void clearList() {
        // Refreshes first, then reports the empty list to the listener.
        m_arrItems.clear();
        notifyDataSetChanged();
        checkSearchListSize();
    }

    /**
     * Ignores position -1. A tap on the avatar enters selection mode if needed, toggles the row
     * and pushes the new count to the action bar, ending selection mode when the count reaches 0.
     * Every tap, on the avatar or elsewhere, is then also forwarded to the message click listener.
     */
    @Override
    public void clicked(@NonNull View view, int position, View itemView) {
        if (position != -1) {
            if (view.getId() == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
                if (!m_ActionBar.isInSelectionMode()) {
                    m_ActionBar.setSelectionMode(true);
                    // setSelectionMode(true) empties the checked set before the first check.
                    setSelectionMode(true);
                    notifyDataSetChanged();
                }
                // The action bar's read mode follows the first message checked: only while nothing
                // is checked does this message's read flag set it.
                if (getCheckedMessages().size() == 0) {
                    boolean isRead = ((MessageSearchItem) getItem(position)).getMessage().getIsRead();
                    m_ActionBar.setReadMode(isRead);
                }
                checkItem(position, itemView);
                m_ActionBar.setCounter(getCheckedMessages().size());
                // At zero checks selection mode ends and all rows are rebound in normal mode.
                if (m_ActionBar.getCounter() == 0) {
                    m_ActionBar.setSelectionMode(false);
                    setSelectionMode(false);
                    notifyDataSetChanged();
                }
            }
            if (getOnMessageClickListener() != null) {
                getOnMessageClickListener().onAllItemClick(view, position);
            }
        }
    }

    /**
     * Collects ids of message rows (type 3) in list order; tips, contacts and loading rows are
     * skipped.
     */
    @NonNull
    public ArrayList<String> getAllMessagesId() {
        ArrayList<String> IDlist = new ArrayList<>();
        if (m_arrItems != null && m_arrItems.size() > 0) {
            for (SearchListItem item : m_arrItems) {
                if (item.getType() == 3) {
                    IDlist.add(((MessageSearchItem) item).getMessage().getMessageId());
                }
            }
        }
        return IDlist;
    }

    public UserAppSettings.ContactImage getAvatarSize() {
        return m_nAvatarSize;
    }

    /**
     * get the set of checked message ids
     * @return set with message ids
     */
    public HashSet<String> getCheckedItemMap() {
        // Returns the live set, not a copy, so changes made by the caller affect the adapter.
        return m_HashSetCheckedMessages;
    }

    /**
     * Order follows the HashSet, not the list; checked ids with no matching row, for example after
     * removeItems, are skipped.
     */
    @NonNull
    public List<Message> getCheckedMessages() {
        List<Message> _List = new ArrayList<>();
        for (String messageId : m_HashSetCheckedMessages) {
            Message item = getItemByMessageId(messageId);
            if (item != null) {
                _List.add(item);
            }
        }
        return _List;
    }

    @Nullable
    public ContactDisplayItem getContactItemFromList(int position) {
        ContactDisplayItem result;
        final SearchListItem searchListItem = m_arrItems.get(position);
        if (searchListItem.getType() == 2) {
            result = ((ContactSearchItem) searchListItem).getContactDisplayItem();
        } else if (searchListItem.getType() == 5) {
            result = ((ContactTipsSearchItem) searchListItem).getContactDisplayItem();
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public long getHeaderId(int position) {
        // Groups rows into header sections by type: messages get id 3 and contacts id 2, and every
        // other type shares -1.
        final SearchListItem item = getItem(position);
        int type = item.getType();
        if (type == 3 || type == 2) {
            return item.getType();
        } else {
            return -1;
        }
    }

    @Override
    public SearchListItem getItem(int position) {
        return m_arrItems.get(position);
    }

    @Nullable
    public Message getItemByMessageId(String messageID) {
        // Finds the row with List.indexOf on a SearchListItem built from the id, so the match
        // depends on SearchListItem.equals; removeItems and the update methods use the same
        // lookup. The found row is cast to MessageSearchItem.
        SearchListItem tempMessage = new SearchListItem(messageID);
        int itemPosition = m_arrItems.indexOf(tempMessage);
        if (itemPosition != -1) {
            return ((MessageSearchItem) m_arrItems.get(itemPosition)).getMessage();
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return m_arrItems != null ? m_arrItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is also the view type, so the numbers in onCreateViewHolder and
        // onBindViewHolder have to match the SearchListItem types.
        return m_arrItems.get(position).getType();
    }

    public OnAllItemClickListener getOnMessageClickListener() {
        return m_OnMessageClickListener;
    }

    public OnAllItemClickListener getOnSearchContactClickListener() {
        return m_OnSearchContactClickListener;
    }

    public OnAllItemClickListener getOnSearchContactTipClickListener() {
        return m_OnSearchContactTipClickListener;
    }

    public OnAllItemClickListener getOnSearchTipClickListener() {
        return m_OnSearchTipClickListener;
    }

    /**
     * For messages and contacts (2, 3) the result is a window of at most 201 chars: when the text
     * exceeds 200 chars and the first word is found after index 20, the window starts after the
     * last space at or before the match, prefixed with an ellipsis; otherwise it starts at 0. For
     * tips (1, 5) the text is cut before the match and bolded after it. Any other type yields an
     * empty builder.
     */
    @NonNull
    public SpannableStringBuilder getSearchSpannableString(@NonNull String message, int viewType) {
        @ColorInt int backgroundSearchColor;
        if (isDarkMode) {
            backgroundSearchColor = ContextCompat.getColor(mContext, R.color.activity_search_spannable_dark);
        } else {
            backgroundSearchColor = ContextCompat.getColor(mContext, R.color.activity_search_spannable);
        }

        // Line breaks become spaces and one pass collapses pairs of spaces, so "a\r\n\nb" becomes
        // "a b", while a run of four spaces only shrinks to two.
        if (!TextUtils.isEmpty(message)) {
            message = message
                    .replaceAll("\r\n", " ")
                    .replaceAll("\n", " ")
                    .replaceAll("  ", " ");
        }

        final String _messageText = message.toLowerCase();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        switch (viewType) {
            case 3:
            case 2:
                final String[] searchStringArray = m_strSearchString.split(" ");
                // Example: a 300-char text with the first word at 50 and the nearest space before
                // it at 44 gives builder "…", position 45 and a window of chars 45 to 245, 201
                // chars.
                int position = _messageText.indexOf(searchStringArray[0]);
                boolean isCutWithEllipsis = message.length() > 200 &&
                        position > 20;
                if (isCutWithEllipsis) {
                    final int newpos = _messageText.lastIndexOf(" ", position);
                    if (newpos != -1) {
                        builder.append("…");
                        // Skips the space itself so the window begins on the word's first char.
                        position = newpos + 1;
                    } else {
                        // With no space before the match, the window starts exactly at the match
                        // and no ellipsis is added.
                        isCutWithEllipsis = false;
                    }
                } else {
                    position = 0;
                }
                // End of the cut window, clamped to the text length
                final int newWindowEndPosition = position + 201;

                // Clamped so a short text, or a window near the end, stays inside the string.
                int footerEnd = newWindowEndPosition > _messageText.length() ? _messageText.length() : newWindowEndPosition;

                final String _searchMessageText = _messageText.substring(position, footerEnd);
                builder.append(message.substring(position, footerEnd > message.length() ? message.length() : footerEnd));
                // Each search word marks only its first occurrence inside the window; later
                // occurrences stay plain.
                for (String _searchString : searchStringArray) {
                    int spanStart = _searchMessageText.indexOf(_searchString);
                    // Window indices shift by one when the ellipsis holds builder index 0: in the
                    // example above, a word at window index 5 is marked from 6 to 6 plus its
                    // length.
                    spanStart = spanStart < 0 ? -1 : spanStart + (isCutWithEllipsis ? 1 : 0);

                    final int length = spanStart + _searchString.length();
                    // A span is set only when it ends before the builder's end, so a match on the
                    // very last char of the window is not highlighted. A word missing from the
                    // window gives spanStart = -1 and is skipped.
                    if (spanStart >= 0 && spanStart <= length && length < builder.length()) {
                        builder.setSpan(new BackgroundColorSpan(backgroundSearchColor), spanStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
            case 1:
            case 5:
                // Tip branch: searches for the whole search string, not single words. A match
                // after index 20 keeps the text from 10 chars before it, so a match at 30 keeps
                // chars from 20 and sits at 10; a match at 20 or earlier, or none, keeps the whole
                // text.
                int startSpanFindHere = _messageText.indexOf(m_strSearchString);
                startSpanFindHere = startSpanFindHere > 20 ? startSpanFindHere - 10 : 0;
                final String _searchTipText = _messageText.substring(startSpanFindHere);
                builder.append(message.substring(startSpanFindHere));
                int start = _searchTipText.indexOf(m_strSearchString);
                int end = start + m_strSearchString.length();
                if (start >= 0 && start <= end) {
                    Typeface regular = TypefaceHelper.getTypeface(
                            mContext, "fonts/roboto-regular.ttf");
                    M2WCustomTypeFaceSpan spanRegular = new M2WCustomTypeFaceSpan("RobotoRegular", regular);
                    Typeface bold = TypefaceHelper.getTypeface(
                            mContext, "fonts/roboto-bold.ttf");
                    M2WCustomTypeFaceSpan spanBold = new M2WCustomTypeFaceSpan("RobotoBold", bold);
                    // The match gets the regular face and everything after it, up to the end, the
                    // bold face.
                    builder.setSpan(spanRegular, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(spanBold, end, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
        }
        return builder;
    }

    public UserAppSettings.Snippets getSnippetsLineCount() {
        return m_nSnippetsLineCount;
    }

    @Nullable
    public String getTipItemFromList(int position) {
        if (m_arrItems == null || m_arrItems.size() == 0 || position < 0 ||
                position >= m_arrItems.size()) {
            return null;
        }
        SearchListItem searchListItem = m_arrItems.get(position);
        if (searchListItem.getType() == 1) {
            return ((TipsSearchItem) searchListItem).getSearchTips().getSearchTips();
        }
        return null;
    }

    public int getTipsCount() {
        return tipsCount;
    }

    /**
     * Same marking as getSearchSpannableString but over the full text, with no window, ellipsis or
     * line-break cleanup, so span indices equal those of the input. Subjects, snippets and the
     * background search use this variant.
     */
    @NonNull
    public SpannableStringBuilder getUncutSearchSpannableString(@NonNull String message, int viewType) {
        @ColorInt int backgroundSearchColor;
        if (isDarkMode) {
            backgroundSearchColor = ContextCompat.getColor(mContext, R.color.activity_search_spannable_dark);
        } else {
            backgroundSearchColor = ContextCompat.getColor(mContext, R.color.activity_search_spannable);
        }

        final String _messageText = message.toLowerCase();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        switch (viewType) {
            case 3:
            case 2:
                final String[] searchStringArray = m_strSearchString.split(" ");
                builder.append(message);
                for (String _searchString : searchStringArray) {
                    // Positions come from the lowercased copy, and only the first occurrence of
                    // each word is marked.
                    final int startPos = _messageText.indexOf(_searchString);
                    final int endPos = startPos + _searchString.length();
                    if (startPos >= 0 && startPos <= endPos) {
                        try {
                            builder.setSpan(new BackgroundColorSpan(backgroundSearchColor), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException e) {
                            // span outside the text is skipped
                        }

                    }
                }
                break;
            case 1:
            case 5:
                builder.append(message);
                // Tip branch over the full text: the whole search string is matched once, and its
                // regular and bold spans are set as in getSearchSpannableString.
                final int start = _messageText.indexOf(m_strSearchString);
                final int end = start + m_strSearchString.length();
                if (start >= 0 && start <= end) {
                    Typeface regular = TypefaceHelper.getTypeface(mContext,
                            "fonts/roboto-regular.ttf");
                    M2WCustomTypeFaceSpan spanRegular = new M2WCustomTypeFaceSpan("RobotoRegular", regular);
                    Typeface bold = TypefaceHelper.getTypeface(mContext,
                            "fonts/roboto-bold.ttf");
                    M2WCustomTypeFaceSpan spanBold = new M2WCustomTypeFaceSpan("RobotoBold", bold);

                    builder.setSpan(spanRegular, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(spanBold, end, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
        }
        return builder;
    }

    public boolean isInSearchAllMode() {
        return m_bIsInSearchMode;
    }

    public boolean isInSelectionMode() {
        return isInSelectionMode;
    }

    /**
     * An empty set returns false before the lookup.
     */
    public boolean isItemChecked(String messageId) {
        return (m_HashSetCheckedMessages != null &&
                m_HashSetCheckedMessages.size() != 0 &&
                m_HashSetCheckedMessages.contains(messageId));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type; loading rows (4) and unknown types fall to default
        // with nothing to bind.
        final int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 3:
                onBindMessageViewHolder((MessageViewHolder) holder, position);
                break;
            case 1:
                onBindTipViewHolder((TipHolder) holder, position);
                break;
            case 2:
                onBindContactViewHolder((ContactHolder) holder, position);
                break;
            case 5:
                onBindContactTipsViewHolder((ContactTipsHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindHeaderViewHolder(TitleHolder holder, int position) {
        // The header takes the title for the type of the item at position, from getHeaderMessage.
        holder.titleTextView.setText(getHeaderMessage(getItem(position).getType()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Each type must get the holder class its bind method casts to in onBindViewHolder; an
        // unknown type returns null.
        switch (viewType) {
            case 1:
                viewHolder = onCreateTipHolder();
                break;
            case 2:
                viewHolder = onCreateContactHolder();
                break;
            case 5:
                viewHolder = onCreateContactTipsHolder();
                break;
            case 3:
                viewHolder = onCreateMessageHolder();
                break;
            case 4:
                viewHolder = onCreateLoadingHolder(parent);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public TitleHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Casts the constructor's context to Activity, so header creation needs the adapter built
        // with an Activity context.
        final View view = ((Activity) mContext).getLayoutInflater()
                .inflate(R.layout.item_search_title, parent, false);
        return new TitleHolder(view);
    }

    public void onDestroy() {
        // Unsubscribes pending background searches so their results are never cached, then drops
        // any posted refresh; CompositeSubscription.clear() leaves it open for new subscriptions,
        // so later searches still run.
        mCompositeSubscription.clear();
        //stop runnable
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * remove message id from the set of checked messages
     * @param messageID
     */
    public void removeFromCheckedItems(String messageID) {
        // Unlike addToCheckedItems, this refreshes the whole list.
        m_HashSetCheckedMessages.remove(messageID);
        notifyDataSetChanged();
    }

    public void removeItem(int position, int startTipsNumber) {
        // The list index is position minus startTipsNumber, so position 5 with startTipsNumber 2
        // removes index 3; the index must be valid or remove throws.
        int searchListPosition = position - startTipsNumber;
        m_arrItems.remove(searchListPosition);
        notifyItemRemoved(searchListPosition);
        checkSearchListSize();
    }

    /**
     * Each found row is removed and notified at its current index, so earlier removals do not
     * shift later lookups; messages without a row are ignored.
     */
    public void removeItems(@NonNull ArrayList<Message> _itemsToRemove) {
        for (Message _item : _itemsToRemove) {
            SearchListItem tempMessage = new SearchListItem(_item.getMessageId());
            int itemPosition = m_arrItems.indexOf(tempMessage);
            if (m_arrItems.size() > 0 && itemPosition > -1) {
                m_arrItems.remove(itemPosition);
                notifyItemRemoved(itemPosition);
            }
        }
        checkSearchListSize();
    }

    /**
     * Removes every tip row (type 1) and counts them in tipsCount. The index steps back after a
     * removal so the row shifted into slot i is checked too: types [1, 1, 3] lose both tips and
     * set tipsCount to 2. Returns whether any row was removed, and refreshes the list either way.
     */
    public boolean removeSearchTipItems() {
        boolean itemsHasRemoved = false;
        tipsCount = 0;
        for (int i = 0; i < m_arrItems.size(); i++) {
            if (m_arrItems.get(i).getType() == 1) {
                tipsCount++;
                itemsHasRemoved = true;
                m_arrItems.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
        return itemsHasRemoved;
    }

    /**
     * Copies the given rows, so later changes to the caller's list do not reach the adapter. In
     * selection mode tip rows are dropped, which also refreshes; otherwise no notify is sent here
     * and the caller must refresh.
     */
    public void setArrItems(ArrayList<SearchListItem> m_arrItems) {
        this.m_arrItems.clear();
        this.m_arrItems.addAll(m_arrItems);
        if (isInSelectionMode) {
            removeSearchTipItems();
        }
        checkSearchListSize();
    }

    public void setAvatarSize(UserAppSettings.ContactImage avatarSize) {
        m_nAvatarSize = avatarSize;
    }

    /**
     * Enters selection mode using the caller's set as the checked set without copying or clearing
     * it, unlike setSelectionMode(true), then rebinds every row.
     */
    public void setCheckedItemsAndSetAdapterToCheckState(HashSet<String> m_saveCheckedItemsList) {
        isInSelectionMode = true;
        m_HashSetCheckedMessages = m_saveCheckedItemsList;
        notifyDataSetChanged();
    }

    public void setOnMessageClickListener(OnAllItemClickListener m_OnMessageClickListener) {
        this.m_OnMessageClickListener = m_OnMessageClickListener;
    }

    public void setOnSearchContactClickListener(OnAllItemClickListener contactClickListener) {
        this.m_OnSearchContactClickListener = contactClickListener;
    }

    public void setOnSearchContactTipAllItemClickListener(OnAllItemClickListener tipClickListener) {
        this.m_OnSearchContactTipClickListener = tipClickListener;
    }

    public void setOnSearchTipClickListener(OnAllItemClickListener tipClickListener) {
        this.m_OnSearchTipClickListener = tipClickListener;
    }

    public void setSearchAllMode(boolean isActive) {
        // Only a change from true to false empties the checked set; repeating the same value
        // leaves it alone.
        if (m_bIsInSearchMode == true && isActive == false) {
            cleanCheckedItemsList();
        }
        m_bIsInSearchMode = isActive;
    }

    public void setSearchString(String searchString) {
        // Lowercased and trimmed so the lowercased texts can be searched directly; a null argument
        // throws here.
        m_strSearchString = searchString.toLowerCase().trim();
    }

    /**
     * Check all message items, at most the first 1000
     */
    public void setSelectedAll() {
        // Caps at the first 1000 rows, counting non-message rows too: with 1200 rows only
        // positions 0 to 999 are examined, and a message at 1000 stays unchecked.
        int maxListSize = m_arrItems.size() < 1000 ? m_arrItems.size() : 1000;
        for (int i = 0; i < maxListSize; i++) {
            SearchListItem item = m_arrItems.get(i);
            if (item.getType() == 3) {
                m_HashSetCheckedMessages.add(((MessageSearchItem) item).getMessage().getMessageId());
                ((MessageSearchItem) item).getMessage().setIsMessageChecked(true);
            }
        }
        //dont change ActionBar checked counter
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean inSelectionMode) {
        // Entering selection mode always starts from an empty checked set; leaving it keeps the
        // set.
        isInSelectionMode = inSelectionMode;
        if (isInSelectionMode) {
            cleanCheckedItemsList();
        }
    }

    public void setSnippetsLineCount(UserAppSettings.Snippets snippetsLineCount) {
        m_nSnippetsLineCount = snippetsLineCount;
    }

    /**
     * update Item in adapter(New Message)
     *
     * @param updateItems
     */
    public void updateItems(@NonNull ArrayList<Message> updateItems) {
        // Replaces each matching row with a new MessageSearchItem and rebinds it; sender and
        // subject texts cached under the same id and search string are reused on that rebind
        // rather than rebuilt.
        for (Message _item : updateItems) {
            SearchListItem tempMessage = new SearchListItem(_item.getMessageId());
            int itemPosition = m_arrItems.indexOf(tempMessage);
            if (itemPosition != -1) {
                m_arrItems.set(itemPosition, new MessageSearchItem(_item));
                notifyItemChanged(itemPosition);
            }
        }
    }

    /**
     * change content load status of message
     *
     * @param messageID
     */
    public void updateLoadStatusItem(String messageID) {
        // Marks the message content as loaded (value 1) and rebinds its row; an unknown id is
        // ignored.
        if (m_arrItems.size() > 0) {
            SearchListItem tempMessage = new SearchListItem(messageID);
            int itemPosition = m_arrItems.indexOf(tempMessage);
            if (itemPosition != -1) {
                ((MessageSearchItem) m_arrItems.get(itemPosition)).getMessage()
                        .setIsContentLoaded(1);
                notifyItemChanged(itemPosition);
            }
        }
    }

    /**
     * change status of item to read/unread
     *
     * @param messageID messageID
     * @param isRead    boolean isRead
     */
    public void updateReadStatusItem(String messageID, boolean isRead) {
        // Sets the read flag, reruns initMessage on the message and rebinds its row; an unknown id
        // is ignored.
        if (m_arrItems.size() > 0) {
            SearchListItem tempMessage = new SearchListItem(messageID);
            int itemPosition = m_arrItems.indexOf(tempMessage);
            if (itemPosition != -1) {
                ((MessageSearchItem) m_arrItems.get(itemPosition)).getMessage().setIsRead(isRead);
                mMessagesUtils.initMessage(((MessageSearchItem) m_arrItems.get(itemPosition))
                        .getMessage());
                notifyItemChanged(itemPosition);
            }
        }
    }

    /**
     * update  selected items to read/unread status
     *
     * @param setRead New read status
     */
    public void updateReadStatusItems(boolean setRead) {
        // Runs over every checked id; ids whose rows are gone are skipped by the lookup in
        // updateReadStatusItem.
        for (String messageID : m_HashSetCheckedMessages) {
            updateReadStatusItem(messageID, setRead);
        }
    }

    /**
     * change color flag of item
     * @param newColorFlag    String newColorFlag
     * @param messageID messageID
     */
    public void updateStarStatusItem(String messageID, String newColorFlag) {
        // The message counts as flagged exactly when the new color string is not empty.
        if (m_arrItems.size() > 0) {
            SearchListItem tempMessage = new SearchListItem(messageID);
            int itemPosition = m_arrItems.indexOf(tempMessage);
            if (itemPosition != -1) {
                ((MessageSearchItem) m_arrItems.get(itemPosition)).getMessage()
                        .setColorFlag(newColorFlag);
                ((MessageSearchItem) m_arrItems.get(itemPosition)).getMessage()
                        .setIsFlagged(!newColorFlag.isEmpty());
                notifyItemChanged(itemPosition);
            }
        }
    }

    /**
     * update color flag of selected items
     * @param newColorFlag New color flag
     */
    public void updateStarStatusItems(String newColorFlag) {
        // Runs over every checked id; ids whose rows are gone are skipped by the lookup in
        // updateStarStatusItem.
        for (String messageID : m_HashSetCheckedMessages) {
            updateStarStatusItem(messageID, newColorFlag);
        }
    }

    /**
     * A single-method interface, so the constructor's listener can be a lambda.
     */
    @FunctionalInterface
    public interface OnSearchListListener {
        void onListIsEmpty();
    }

    /************************************************************************************************
     * Internal classes implementation
     */
    public class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvFirstLine = null;
        public TextView tvSecondLine = null;
        public CircleCustomImageView ivAvatar = null;
        public TextView tvAvatarLetters = null;
        public CustomSearchContactTipView searchContactTipView = null;
        /**
         * Written on each bind but not read by onClick, which asks getAdapterPosition for the
         * current position.
         */
        public int position = 0;

        /**
         * The view must be a CustomSearchContactTipView that holds the tvFirstLine, tvSecondLine,
         * ivAvatar and tvAvatarLetters ids and the click container. Fonts are set once here
         * instead of on every bind, and the tags link the root view to this holder and the avatar
         * back to the root view.
         */
        public ContactHolder(View view) {
            super(view);
            searchContactTipView = (CustomSearchContactTipView) view;
            tvFirstLine = view.findViewById(R.id.tvFirstLine);
            tvSecondLine = view.findViewById(R.id.tvSecondLine);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvAvatarLetters = view.findViewById(R.id.tvAvatarLetters);
            tvAvatarLetters.setTypeface(TypefaceHelper.getTypeface(
                    mContext, "fonts/roboto-bold.ttf"));
            tvFirstLine.setTypeface(TypefaceHelper.getTypeface(
                    mContext, "fonts/roboto-regular.ttf"));
            tvSecondLine.setTypeface(TypefaceHelper.getTypeface(
                    mContext, "fonts/roboto-medium.ttf"));
            view.setTag(KEY_HOLDER, this);
            ivAvatar.setTag(KEY_VIEW, view);
            view.findViewById(R.id.FrameLayoutContactTipListItemContainer).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reflects pending list changes, and NO_POSITION, for example while
            // the row is being removed, drops the click.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION
                    && getOnSearchContactClickListener() != null) {
                getOnSearchContactClickListener().onAllItemClick(view, position);
            }
        }
    }

    public class ContactTipsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvFirstLine = null;
        public TextView tvSecondLine = null;
        public CircleCustomImageView ivAvatar = null;
        public TextView tvAvatarLetters = null;
        public CustomSearchContactTipView searchContactTipView = null;
        public int position = 0;

        /**
         * Same setup as ContactHolder; only the listener that onClick reports to differs.
         */
        public ContactTipsHolder(View view) {
            super(view);
            searchContactTipView = (CustomSearchContactTipView) view;
            tvFirstLine = view.findViewById(R.id.tvFirstLine);
            tvSecondLine = view.findViewById(R.id.tvSecondLine);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            tvAvatarLetters = view.findViewById(R.id.tvAvatarLetters);
            tvAvatarLetters.setTypeface(TypefaceHelper.getTypeface(
                    mContext, "fonts/roboto-bold.ttf"));
            tvFirstLine.setTypeface(TypefaceHelper.getTypeface(
                    mContext, "fonts/roboto-regular.ttf"));
            tvSecondLine.setTypeface(TypefaceHelper.getTypeface(
                    mContext, "fonts/roboto-medium.ttf"));
            view.setTag(KEY_HOLDER, this);
            ivAvatar.setTag(KEY_VIEW, view);
            view.findViewById(R.id.FrameLayoutContactTipListItemContainer).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION
                    && getOnSearchContactTipClickListener() != null) {
                getOnSearchContactTipClickListener().onAllItemClick(view, position);
            }
        }
    }

    public class TipHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tipTextView = null;
        public CustomSearchTipView customSearchTipView = null;

        /**
         * The whole tip view takes clicks; the tip text view shares the tvFirstLine id with
         * contact rows.
         */
        public TipHolder(View view) {
            super(view);
            customSearchTipView = (CustomSearchTipView) view;
            tipTextView = view.findViewById(R.id.tvFirstLine);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A click with no listener set, or with no adapter position, does nothing.
            if (position != RecyclerView.NO_POSITION && getOnSearchTipClickListener() != null) {
                getOnSearchTipClickListener().onAllItemClick(v, position);
            }
        }
    }

    /**
     * Loading row created for type 4; nothing is bound to it.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View view) {
            super(view);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView = null;

        /**
         * Header view inflated from item_search_title; onBindHeaderViewHolder fills its title
         * text.
         */
        public TitleHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.TitleItemSearchList);
        }
    }
}
