/*
 * Backs a RecyclerView of mail messages with an in-memory list, where an entry whose id is
 * PROGRESS_ITEM shows a loading row (view type 1) and every other entry shows a message row (view
 * type 0). A set of checked message ids drives selection mode. Binding, avatar clicks, check boxes
 * and bulk actions read and write that set, and the CustomActionBar's counter and read mode are
 * kept in step with it. setListOfMessages merges a freshly loaded page into the current list: it
 * patches changed rows, inserts new ones by date, drops ones no longer present and trims to a
 * fixed length. Insertions from insertItem, the progress row and RecyclerView visibility changes
 * are posted through a Handler, while most other changes notify at once.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.account.AppUtils;

import com.syrenex.Constants;
import com.norlatra.Adapters.holder.MessageViewHolder;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnEndListListener;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IMessageViewHolderCallback;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Also serves as the row callback passed to each MessageViewHolder, and as a check box listener
 * keyed by the position stored in the button's tag.
 */
public class ListOfMessagesAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, IMessageViewHolderCallback {
    /**
     * Sentinel message id. An entry carrying it is treated as the loading row and is skipped by
     * row-body clicks, getMessagesId and setSelectedAll.
     */
    public static String PROGRESS_ITEM = "PROGRESS_ITEM";
    private static final String TAG = "ListOfMessagesAdapter";
    /**
     * Read only in the constructor, where it picks dark or light colour resources.
     */
    private final boolean isDarkMode;

    /**
     * Sets the read flag on every checked message still in the list, then does one full refresh
     * instead of per-row notifications. Ids no longer present are skipped.
     */
    public void applyReadStatus(boolean nIsRead) {
        for (String unreadItem: m_HashSetCheckedMessages) {
            Message msg = new Message();
            msg.setMessageId(unreadItem);
            // Looks up by a probe Message that carries only the id, so List.indexOf finds the
            // entry through Message.equals.
            int msgPos = m_arrListOfMessages.indexOf(msg);
            if (msgPos != -1) {
                this.applyReadStatus(msgPos, nIsRead);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes at nItemIndex - currentRemoving, so callers can pass indices recorded before earlier
     * removals in the same pass shifted the list. Example: stale indices 1, 3, 4 with offsets 0,
     * 1, 2 remove positions 1, 2, 2. An out-of-range result throws IndexOutOfBoundsException,
     * which is logged and swallowed.
     */
    public void removeItem(int nItemIndex, int currentRemoving) {
        if (nItemIndex <= m_arrListOfMessages.size() && m_arrListOfMessages != null && !m_arrListOfMessages.isEmpty())
            try {
                m_arrListOfMessages.remove(nItemIndex - currentRemoving);
                this.notifyItemRemoved(nItemIndex - currentRemoving);
            } catch (IndexOutOfBoundsException e) {
                Log.d(TAG, "removeItem " + e);
            }
    }

    @Override
    public Message getItem(int position) {
        // Returns null for a position at or past the end, and callers such as clicked and
        // getItemViewType check for it.
        return m_arrListOfMessages.size() > position? m_arrListOfMessages.get(position) : null;
    }

    /**
     * Unlike the two-argument form, falls back to a full refresh when the removal empties the
     * list, and otherwise animates the single removal.
     */
    public void removeItem(int nItemIndex) {
        if (nItemIndex <= m_arrListOfMessages.size() && m_arrListOfMessages != null && !m_arrListOfMessages.isEmpty()) {
            try {
                m_arrListOfMessages.remove(nItemIndex);
                if (m_arrListOfMessages.isEmpty()) {
                    this.notifyDataSetChanged();
                } else {
                    this.notifyItemRemoved(nItemIndex);
                }
            } catch (IndexOutOfBoundsException e) {
                Log.d(TAG, "removeItem " + e);
            }
        }
    }

    /**
     * Changes only the model, so the caller must notify. The index is not range-checked.
     */
    public void applyReadStatus(int nIndex, boolean nIsRead){
        m_arrListOfMessages.get(nIndex).setIsRead(nIsRead);
    }


    /**
     * Holder for the loading row. It keeps no state, and binding leaves it untouched.
     */
    public class ProgressItemVH extends RecyclerView.ViewHolder {

        public ProgressItemVH(View itemView) {
            super(itemView);
        }

    }

    /**
     * Only stored and returned for callers. Adding or removing the progress row neither reads nor
     * sets it.
     */
    private boolean m_bIsProgressItemShowing;
    private Context m_Context = null;
    /**
     * When true, rows show their check state and the sender menu icon is hidden. Turning it on
     * clears the checked set.
     */
    private boolean m_bIsInSelectionMode = false;
    /**
     * Backing list, also exposed live through getAllItems. setListOfMessages inserts new entries
     * ahead of the first older entry, keeping the list newest first.
     */
    private List<Message> m_arrListOfMessages = null;
    private String m_FolderType = null;
    private ArrayList<String> m_arrFoldersId = null;
    private OnAllItemClickListener m_OnAllItemClickListener = null;
    private OnEndListListener m_OnEndListListener = null;
    private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NORMAL;
    private UserAppSettings.Snippets m_nSnippetsLineCount = UserAppSettings.Snippets.LINE_3;
    private CustomActionBar m_ActionBar = null;
    /**
     * Ids of checked messages. An id can outlive its row, so every lookup from this set checks for
     * -1 or null.
     */
    private HashSet<String> m_HashSetCheckedMessages = null;
    /**
     * Stays at -1 until setCurrentClickedViewPosition is called, and is only stored for callers.
     */
    private int m_nCurrentClickedViewPosition = -1;
    private RecyclerView  m_RecyclerView = null;
    private final MessagesUtils mMessagesUtils = new MessagesUtils();
    /**
     * These colours are resolved once per theme in the constructor and handed to each new
     * MessageViewHolder.
     */
    private final int mReadMsgColor;
    private final int mUnreadMsgColor;
    private final int mDefaultDateReceiveTextColor;
    private final int mHighPriorityTextColor;
    private final int mUnreadLabelColor;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the adapter.
     */
    private final Handler mHandler;

    /**
     * The list and the checked set start empty, so getItemCount is 0 until data arrives.
     */
    public ListOfMessagesAdapter(Context context, CustomActionBar actionBar, RecyclerView recyclerView, boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        this.m_Context = context;
        this.m_ActionBar = actionBar;
        this.m_RecyclerView = recyclerView;
        m_HashSetCheckedMessages = new HashSet<>();
        this.m_arrListOfMessages = new ArrayList<>();
        if (isDarkMode) {
            this.mReadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_read_msg_subject_text_color_dark);
            this.mUnreadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_text_color_dark);
            this.mDefaultDateReceiveTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_date_default_color_dark);
            this.mHighPriorityTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_high_priority_label_color);
            this.mUnreadLabelColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_unread_label_color_dark);
        } else {
            this.mReadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_read_msg_subject_text_color);
            this.mUnreadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_text_color);
            this.mDefaultDateReceiveTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_date_default_color);
            this.mHighPriorityTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_high_priority_label_color);
            this.mUnreadLabelColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_unread_label_color);
        }
        this.mHandler = new Handler();
    }

    /**
     * The Junk Mail folder always shows the spam placeholder snippet. Otherwise a null or blank
     * body, or one that is only Constants.INVISIBLE_SYMBOL, is replaced by the no-text string.
     */
    private String getPartOfBodyText(Message msg) {
        if ((getFolderType() != null) && getFolderType().equals("Junk Mail")) {
            return m_Context.getString(R.string.activity_msg_list_spam_snippet);
        }
        if ((msg.getPartBodyText() == null)
                || msg.getPartBodyText().trim().isEmpty()
                || msg.getPartBodyText().equals("" + Constants.INVISIBLE_SYMBOL)){
             return m_Context.getString(R.string.no_msg_text);
        }
        return msg.getPartBodyText();
    }

    /**
     * Returns -1 (no icon) in Drafts or in selection mode. Priority 2 picks red variants and other
     * priorities pick blue or three-dot, each split by read state. Example: unread priority 2
     * gives sender_menu_red, and read priority 1 gives three_dot_icon_message.
     */
    private int getSenderMenuImageView(Message msg) {
        if (((getFolderType() != null) && getFolderType().equals("Drafts"))
                || isInSelectionMode()) return -1;
        if (msg.getPriority() == 2) {
            if (msg.getIsRead()) {
                return R.drawable.sender_menu_red_white;
            }
            return R.drawable.sender_menu_red;
        }
        if (msg.getIsRead()) {
            return R.drawable.three_dot_icon_message;
        }
        return R.drawable.sender_menu_blue;
    }

    /**
     * Uses the no-subject string when the display subject is empty.
     */
    private String getSubjectText(Context context, Message message) {
        return (!message.getSubjectDisplayText().isEmpty() ? message.getSubjectDisplayText() : context.getString(R.string.no_msg_subject));
    }

    /**
     * Called from the lambda that insertItem posts to mHandler.
     */
    private void notifyItemInsertedAt(int position) {
        notifyItemInserted(position);
    }

    /**
     * Makes the list visible, then appends the sentinel entry with a NO_ACTION swipe so the
     * loading row lands at the bottom. It runs on the calling thread, and insertProgressItem posts
     * it instead.
     */
    private void addProgressItemNow() {
        m_RecyclerView.setVisibility(View.VISIBLE);
        Message progressMessage = new Message();
        progressMessage.setMessageId(PROGRESS_ITEM);
        progressMessage.action = ActionSwipe.Action.NO_ACTION;
        m_arrListOfMessages.add(progressMessage);
        notifyItemInserted(m_arrListOfMessages.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType: 0 is a message row and 1 is a progress row. Any other
        // type returns null.
        switch (viewType) {
            case 0:
                return onCreateMessageHolder();
            case 1:
                return onCreateProgressHolder(parent);
            default:
                return null;
        }
    }

    /**
     * These five helpers only toggle visibility and are posted through mHandler from the removal
     * and set paths. Hiding uses INVISIBLE, so the view keeps its layout space.
     */
    private void hideRecyclerViewAfterRemoval() {
        this.m_RecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerViewAfterRemoval() {
        this.m_RecyclerView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerViewOnSet() {
        this.m_RecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideRecyclerViewAfterSet() {
        this.m_RecyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerViewAfterSet() {
        this.m_RecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Binding also drives paging. Rows within a quarter of REQUEST_SEARCH_MSG_COUNT from the end
     * fire onNearToEnd, and the very last row also fires onRunUpEnd.
     */
    private void onBindMessageViewHolder(MessageViewHolder messageHolder, int position) {
        OnEndListListener listener = getOnEndListListener();
        if (listener != null) {
            // Example: if the constant were 40, the cut is 10, so with 100 rows positions 91 to 99
            // call onNearToEnd, and 99 also calls onRunUpEnd.
            if (position > getItemCount() - (int) (MessageEngine.REQUEST_SEARCH_MSG_COUNT * 0.25)) {
                getOnEndListListener().onNearToEnd();
            }
            if (position == getItemCount() - 1) {
                getOnEndListListener().onRunUpEnd();
            }
        }
        Message msg = getItem(position);
        // Check state is recomputed from the set on every bind, so outside selection mode rows
        // bind unchecked even if their ids remain in the set.
        msg.setIsMessageChecked(
                isInSelectionMode()
                        && m_HashSetCheckedMessages.contains(msg.getMessageId())
        );

        // Resets the recycled holder before any setter runs, so values from its previous row do
        // not leak through.
        messageHolder.reset(position);
        messageHolder.setFromTextView(msg.getFromDisplayText(m_Context));
        messageHolder.setSubjectText(getSubjectText(m_Context, msg));
        messageHolder.setStyles(m_Context, msg);
        messageHolder.showAttachment(msg);
        messageHolder.setColoredFlagStar(msg);
        messageHolder.setSenderMenuImageView(getSenderMenuImageView(msg));
        messageHolder.initForwardStatus(msg);
        messageHolder.setPartOfBodyTextView(getPartOfBodyText(msg));
        // Snooze dates below 100000000000 are in seconds and get converted to milliseconds
        messageHolder.setSnoozeIndicator((Math.abs(msg.getDateReceived()-msg.getDateSnoozed()) > 10 ?
                DateUtils.getReadableSnooze(
                        msg.getDateSnoozed() < 100000000000L ? msg.getDateSnoozed() * 1000 : msg.getDateSnoozed()) :
                ""));
        // Adding an id already in the HashSet changes nothing, so this just keeps the set in line
        // with the checked flag.
        if (msg.isMessageChecked()) {
            m_HashSetCheckedMessages.add(msg.getMessageId());
        }
        messageHolder.updateUI(m_Context, msg);
        // Avatar size and snippet line settings are applied after all content setters.
        messageHolder.initSwipeableView(getAvatarSize(), getSnippetsLineCount());
    }

    private void onBindProgressItemViewHolder(ProgressItemVH progressHolder, int position) {
    }

    private MessageViewHolder onCreateMessageHolder() {
        // Inflated with a null parent, so the XML root's layout params are not generated during
        // inflation.
        View itemView = LayoutInflater.from(m_Context).inflate(R.layout.item_msg_view, null, false);
        return new MessageViewHolder(
                itemView,
                mReadMsgColor,
                mUnreadMsgColor,
                mDefaultDateReceiveTextColor,
                mHighPriorityTextColor,
                mUnreadLabelColor,
                this,
                true);
    }

    private ProgressItemVH onCreateProgressHolder(ViewGroup parent) {
        View progressRowItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_list_of_messages, parent, false);
        return new ProgressItemVH(progressRowItemView);
    }

    public void addToCheckedItems(String nItemMessageId) {
        m_HashSetCheckedMessages.add(nItemMessageId);
    }

    /**
     * Toggles the row's check state and repaints its avatar and background in place on the given
     * view, without notifying. Checking shows a checked icon, or a blue check box vector when the
     * avatar size setting is NONE. Unchecking restores, in order of preference: an empty check box
     * for NONE, a predefined icon for the sender email, a Picasso load of the avatar URI, or
     * coloured initials.
     */
    public void checkItem(int nItemIndex, View swipeableView) {
        Message msg = getItem(nItemIndex);
        TextView customAvatarTV =  swipeableView.findViewById(R.id.TextViewAvatarItemListOfMsg);
        CircleCustomImageView avatarCheckedImage = swipeableView.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);

        if (!isItemChecked(msg.getMessageId())) {
            addToCheckedItems(msg.getMessageId());
            msg.setIsMessageChecked(true);
            // Clears the old image first so it does not linger under the new drawable.
            avatarCheckedImage.setImageDrawable(null);
            if ((M2WUserSettingsWrapper.getUserAvatarSize(m_Context) == UserAppSettings.ContactImage.NONE)) {
                avatarCheckedImage.setImageDrawable(
                        VectorDrawableCompat.create(m_Context.getResources(),
                                R.drawable.ic_check_box_blue_24dp, null));
            } else {
             avatarCheckedImage.setImageResource(R.drawable.checked_message_icon);
            }
           customAvatarTV.setText("");
           swipeableView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            // removeFromCheckedItems also refreshes the action bar read mode.
            removeFromCheckedItems(msg.getMessageId());
            swipeableView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setBackgroundResource(R.drawable.list_of_msg_item_bg);
            msg.setIsMessageChecked(false);
            if ((M2WUserSettingsWrapper.getUserAvatarSize(m_Context) == UserAppSettings.ContactImage.NONE)) {
                avatarCheckedImage.setImageDrawable(
                        VectorDrawableCompat.create(m_Context.getResources(),
                                R.drawable.ic_check_box_outline_blank_black_24dp, null));
                customAvatarTV.setText("");
                return;
            }
            // The transparent placeholder removes the checked icon while a Picasso load is pending
            // or before the colour is applied.
            avatarCheckedImage.setImageResource(R.drawable.bg_transperent);
            int id = Utils.getPredefineIcon(m_Context, msg.getDisplayEmail());
            if (id != -1) {
                avatarCheckedImage.setImageResource(id);
                customAvatarTV.setText("");
            } else {
                if (!TextUtils.isEmpty(msg.getAvatarUri())) {
                    Picasso.get().load(msg.getAvatarUri()).fit().into(avatarCheckedImage);
                } else {
                    avatarCheckedImage.setColor(msg.getAvatarColor());
                    customAvatarTV.setText(msg.getAvatarLetters(m_Context));
                }
            }


        }
    }

    /**
     * Clears the set and then swaps in a new one, so a set obtained earlier from getCheckedItemMap
     * is left empty and no longer tracked.
     */
    public void cleanCheckedItemsList() {
        m_HashSetCheckedMessages.clear();
        m_HashSetCheckedMessages = new HashSet<>();
    }

    /**
     * Queues rebinds for checked rows still in the list, then clears the set. The rebinds run
     * later, find the set empty and draw the rows unchecked.
     */
    public void cleanCheckedList() {
        for (String nItemMessageId : m_HashSetCheckedMessages) {
            int index = getPositionByMessageId(nItemMessageId);
            if(index != -1) {
                notifyItemChanged(index);
            }
        }
        cleanCheckedItemsList();
    }

    /**
     * Also clears the MessagesUtils cache alongside the list.
     */
    public void cleanContent() {
        m_arrListOfMessages.clear();
        mMessagesUtils.clearCache();
        notifyDataSetChanged();
    }

    /**
     * A position of -1 is ignored.
     */
    @Override
    public void clicked(View view, int position, View rootSwipeableView) {
        if(position == -1) return;
        int viewId = view.getId();
        if (viewId == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
            // setSelectionMode(true) clears the set first, so the tapped row becomes the only
            // checked one.
            if(!m_ActionBar.isInSelectionMode()) {
                m_ActionBar.setSelectionMode(true);
                this.setSelectionMode(true);
                this.notifyDataSetChanged();
            }
            // The count is taken before the toggle. A zero count means this tap is the first
            // selection, so the action bar read mode follows that message.
            int counter = this.getCheckedMessages().size();
            checkItem(position, rootSwipeableView);
            if(counter == 0 && this.getItem(position) != null) {
                boolean readMode = this.getItem(position).getIsRead();
                m_ActionBar.setReadMode(readMode);
            }
            m_ActionBar.setCounter(this.getCheckedMessages().size());
            // Unchecking the last row exits selection mode on both the action bar and the adapter.
            if(m_ActionBar.getCounter() == 0) {
                m_ActionBar.setSelectionMode(false);
                this.setSelectionMode(false);
                this.notifyDataSetChanged();
            }
            // Avatar taps reach the listener without the isAllowClick test that the sender menu
            // and row body branches apply.
            if (getOnAllItemClickListener() != null) {
                getOnAllItemClickListener().onAllItemClick(view, position);
            }
        } else if (viewId == R.id.SenderMenuImageView) {
            if (getOnAllItemClickListener() != null && isAllowClick()) {
                getOnAllItemClickListener().onAllItemClick(view, position);
            }
        } else if (viewId == R.id.LinearLayoutMainPartSwipeableView) {
            // Row body taps on the progress entry never reach the listener.
            if (this.getItem(position) != null) {
                if (getOnAllItemClickListener() != null
                        && !this.getItem(position).getMessageId().equalsIgnoreCase(PROGRESS_ITEM)
                        && isAllowClick()) {
                    getOnAllItemClickListener().onAllItemClick(view, position);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip any notification.
     */
    public List<Message> getAllItems() {
        return m_arrListOfMessages;
    }

    public UserAppSettings.ContactImage getAvatarSize() {
        return m_nAvatarSize;
    }

    public HashSet<String> getCheckedItemMap() {
        return m_HashSetCheckedMessages;
    }

    /**
     * Resolves each checked id to its list entry and skips ids no longer present. The order
     * follows HashSet iteration, not list order.
     */
    public ArrayList<Message> getCheckedMessages() {
        ArrayList<Message> checkedMessages = new ArrayList<>();
        for (String messageId : m_HashSetCheckedMessages) {
            Message msg = getItemByMessageId(messageId);
            if(msg!=null)
                checkedMessages.add(msg);
        }
        return checkedMessages;
    }

    /**
     * Rebuilds the checked set from ids that are both checked and in the list, then replaces the
     * stored set, so stale ids are dropped. Example: checked {a, b, z} with list a, b, c returns 2
     * and leaves {a, b}.
     */
    public int getCountSelectedMessageInScreen() {
        HashSet<String> messagesInScreen = new HashSet<>();
        for (Message msg: m_arrListOfMessages) {
            if(isItemChecked(msg.getMessageId())) {
                messagesInScreen.add(msg.getMessageId());
            }
        }
        this.setCheckedItemMap(messagesInScreen);
        return messagesInScreen.size();
    }

    public int getCurrentClickedViewPosition() {
        return m_nCurrentClickedViewPosition;
    }

    public String getFolderType() {
        return m_FolderType;
    }

    /**
     * Uses the same probe lookup as getPositionByMessageId and returns null when the id is absent.
     */
    public Message getItemByMessageId(String messageId) {
        Message msg = new Message();
        msg.setMessageId(messageId);
        int index = m_arrListOfMessages.indexOf(msg);
        if(index != -1) {
            return m_arrListOfMessages.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return (m_arrListOfMessages!=null ? m_arrListOfMessages.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from each message's local id.
        return getItem(position).getLocalId();
    }

    public long getItemMemberId(int position) {
        return getItem(position).getMemberId();
    }

    @Override
    public int getItemViewType(int position) {
        Message item = getItem(position);
        // An out-of-range position (null item) falls back to the base class type.
        if(item == null) return super.getItemViewType(position);
        if (item.getMessageId().equals(PROGRESS_ITEM)) {
            return 1;
        }
        return 0;
    }

    public ArrayList<String> getMessagesId() {
        ArrayList<String> messageIds = new ArrayList<>();
        if(m_arrListOfMessages != null && m_arrListOfMessages.size() > 0) {
            for (Message msg: m_arrListOfMessages) {
                if(!msg.getMessageId().equals(PROGRESS_ITEM))
                    messageIds.add(msg.getMessageId());
            }
        }
        return messageIds;
    }

    public OnAllItemClickListener getOnAllItemClickListener() {
        return m_OnAllItemClickListener;
    }

    public OnEndListListener getOnEndListListener() {
        return m_OnEndListListener;
    }

    public int getPosition(Message msg) {
        if(m_arrListOfMessages == null) return -1;
        return m_arrListOfMessages.indexOf(msg);
    }

    public int getPositionByMessageId(String messageId) {
        Message msg = new Message();
        msg.setMessageId(messageId);
        return m_arrListOfMessages.indexOf(msg);
    }

    public UserAppSettings.Snippets getSnippetsLineCount() {
        return m_nSnippetsLineCount;
    }

    /**
     * Synchronized with the other synchronized blocks on this adapter. An index equal to the size
     * appends, and a larger index is ignored. The list changes now, but notifyItemInserted is
     * posted, so the RecyclerView learns of it later on the Handler's thread.
     */
    public synchronized void insertItem(int nIndex, Message message) {
        if(nIndex > m_arrListOfMessages.size()) return;
        if (m_arrListOfMessages.size() == nIndex) {
            m_arrListOfMessages.add(message);
        } else {
            m_arrListOfMessages.add(nIndex, message);
        }

            mHandler.post(() -> notifyItemInsertedAt(nIndex));

    }

    /**
     * Posts the append to mHandler's thread rather than running it now.
     */
    public void insertProgressItem() {
        mHandler.post(this::addProgressItemNow);
    }

    public boolean isInSelectionMode() {
        return m_bIsInSelectionMode;
    }

    /**
     * Returns false for a null or empty set before testing membership.
     */
    public boolean isItemChecked(String msgId) {
        return m_HashSetCheckedMessages != null && m_HashSetCheckedMessages.size() != 0 && m_HashSetCheckedMessages.contains(msgId);
    }

    public boolean isProgressItemShowing() {
        return m_bIsProgressItemShowing;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                onBindMessageViewHolder((MessageViewHolder) holder, position);
                return;
            case 1:
                onBindProgressItemViewHolder((ProgressItemVH) holder, position);
                return;
            default:
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag must hold the Integer position of the row. The cast and unboxing fail otherwise.
        int position = (int) compoundButton.getTag();
        if (isChecked) {
            addToCheckedItems(m_arrListOfMessages.get(position).getMessageId());
        } else {
            removeFromCheckedItems(m_arrListOfMessages.get(position).getMessageId());
        }
        notifyItemChanged(position);
    }

    /**
     * Each position is looked up afresh, so an offset of 0 is enough: every lookup sees the list
     * after earlier removals. Once removals end, visibility is posted through mHandler.
     */
    public void removeCheckedItems() {
        for (String nItemIndex : m_HashSetCheckedMessages) {
            int index = getPositionByMessageId(nItemIndex);
            if(index != -1) {
                removeItem(index, 0);
            }
        }

        if (getItemCount() == 0) {
            if(m_RecyclerView!=null) {
                mHandler.post(this::hideRecyclerViewAfterRemoval);
            }
        } else if (m_RecyclerView != null) {
            mHandler.post(this::showRecyclerViewAfterRemoval);
        }
    }

    /**
     * Each removal notifies on its own. RecyclerView visibility is not changed here.
     */
    public void removeCheckedItemsWithAnimation() {
        for (String nItemIndex : m_HashSetCheckedMessages) {
            int index = getPositionByMessageId(nItemIndex);
            if(index != -1) {
                removeItem(index);
            }
        }
    }

    public void removeFromCheckedItems(String checkedItem) {
        m_HashSetCheckedMessages.remove(checkedItem);
        updateSelectionMode();
    }

    /**
     * Removes each given message found in the list by id. The checked set is left unchanged.
     */
    public void removeMessages(List<Message> messages) {
        Log.d("removeCheckedItems", "removeMessages");
        for (Message msg : messages) {
            Log.d("removeCheckedItems", "msg" + msg.getMessageId());
            int index = getPositionByMessageId(msg.getMessageId());
            if(index != -1) {
                Log.d("removeCheckedItems", "removeItem!!!!");
                removeItem(index);
            }
        }
    }

    /**
     * Removes the last entry, where addProgressItemNow appends, without checking its id. If that
     * empties the list, it hides the view at once rather than posting.
     */
    public void removeProgressItem() {
        if (m_arrListOfMessages.size() > 0) {
            removeItem(m_arrListOfMessages.size() - 1, 0);
            if (m_arrListOfMessages.size() == 0) {
                this.m_RecyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setAvatarSize(UserAppSettings.ContactImage nImageSize) {
        m_nAvatarSize = nImageSize;
    }

    /**
     * Stores the given set itself, so the caller and the adapter then share one set.
     */
    public void setCheckedItemMap(HashSet<String> checkedList) {
        m_HashSetCheckedMessages = checkedList;
    }

    public void setCurrentClickedViewPosition(int nPosition) {
        m_nCurrentClickedViewPosition = nPosition;
    }

    public void setFolderType(String folderType) {
        m_FolderType = folderType;
    }

    /**
     * Rebuilds a lowercased copy and skips null ids. Any exception, such as a null argument, is
     * swallowed and leaves the list as cleared so far.
     */
    public void setFoldersId(List<String> foldersId) {
        try {
            synchronized (this) {
                if(m_arrFoldersId == null) {
                    m_arrFoldersId = new ArrayList<>();
                } else {
                    m_arrFoldersId.clear();
                }
                for (String id: foldersId) {
                    if (id != null) {
                        m_arrFoldersId.add(id.toLowerCase());
                    }
                }
            }
        }catch (Exception e) {
        }
    }

    public void setIsProgressItemShowing(boolean nIsShowing) {
        m_bIsProgressItemShowing = nIsShowing;
    }

    /**
     * Null or empty input clears the list. An empty current list takes the page whole. Otherwise,
     * if the page entry returned by AppUtils.getFromEnd is newer than the current first entry, the
     * list is replaced. If not, a diff runs that uses each entry's update flag as a seen mark.
     */
    public void setListOfMessages(List<Message> listOfMessages) {

        if (listOfMessages != null && listOfMessages.size() > 0) {
            if(m_RecyclerView!=null) {
                mHandler.post(this::showRecyclerViewOnSet);
            }
        }

        // Recreated as a synchronized list only if setMessages left it null.
        if (m_arrListOfMessages == null) {
            m_arrListOfMessages = Collections.synchronizedList(new ArrayList<Message>());
        }
        if (listOfMessages != null && listOfMessages.size() > 0) {

            if (m_arrListOfMessages.size() > 0) {
                long lastDateReceivedFromLoad = ((Message)AppUtils.getFromEnd(listOfMessages, 1)).getDateReceived();
                long lastDateReceivedFromList = m_arrListOfMessages.get(0).getDateReceived();
                if(lastDateReceivedFromLoad > lastDateReceivedFromList) {
                    m_arrListOfMessages.clear();
                    Log.d("removeCheckedItems", "addAll ");
                    m_arrListOfMessages.addAll(0, listOfMessages);
                    this.notifyDataSetChanged();
                } else {
                    // Marks every existing entry unseen. Each matched or inserted entry is marked
                    // seen below, so entries left unseen are absent from the new page.
                    for(Message m: m_arrListOfMessages) {
                        m.setUpdate(false);
                    }
                    for (Message msgNew : listOfMessages) {
                        int oldMessageIndex = m_arrListOfMessages.indexOf(msgNew);
                        if (oldMessageIndex >= 0) {
                            Message msgOld = m_arrListOfMessages.get(oldMessageIndex);
                            // Only read, colour flag, replied and forwarded changes trigger a
                            // repaint. A colour flag change from null is detected as well.
                            if ((msgOld.getIsRead() != msgNew.getIsRead())
                                    || ((msgOld.getColorFlag()!= null)? !msgOld.getColorFlag().equals(msgNew.getColorFlag()) : msgNew.getColorFlag() != null)
                                    || (msgOld.getIsReplied() != msgNew.getIsReplied())
                                    || (msgOld.getIsForwarded() != msgNew.getIsForwarded())) {
                                // Only these four fields are copied onto the existing object, so
                                // other changes in msgNew are not applied to the row.
                                msgOld.setIsRead(msgNew.getIsRead());
                                msgOld.setColorFlag(msgNew.getColorFlag());
                                msgOld.setIsReplied(msgNew.getIsReplied());
                                msgOld.setIsForwarded(msgNew.getIsForwarded());
                                this.notifyItemChanged(oldMessageIndex);
                            }
                            msgOld.setUpdate(true);
                        } else {
                            // Inserts before the first entry with an earlier date, keeping
                            // newest-first order. Example: dates 50, 40, 30 and new 35 give index
                            // 2 and yield 50, 40, 35, 30. A date older than all of them appends.
                            int insertIndex = 0;
                            for(Message m: m_arrListOfMessages) {
                                if (msgNew.getDateReceived() > m.getDateReceived()) {
                                    break;
                                }
                                insertIndex++;
                            }
                            msgNew.setUpdate(true);
                            m_arrListOfMessages.add(insertIndex, msgNew);
                            this.notifyItemInserted(insertIndex);
                        }
                    }

                    // Collects unseen indices in ascending order, then removes each at its index
                    // minus the count already removed, because every removal shifts later entries
                    // down by one.
                    List<Integer> removeIndex = new ArrayList<>();
                    int i = 0;
                    for(Message m: m_arrListOfMessages) {
                        if(!m.isUpdate()) {
                            removeIndex.add(i);
                        }
                        i++;
                    }
                    i = 0;
                    for(int index:removeIndex) {
                        this.removeItem(index, i);
                        i++;
                    }
                    removeIndex.clear();

                    // Trims the list to REQUEST_MSG_COUNT entries, and each computed position
                    // equals that limit. Example: a limit of 50 and a size of 53 remove at 50
                    // three times.
                    for(i = MessageEngine.REQUEST_MSG_COUNT; i< m_arrListOfMessages.size(); i++) {
                        removeIndex.add(i);
                    }
                    i = 0;
                    for(int index:removeIndex) {
                        this.removeItem(index,i );
                        i++;
                    }
                }
            } else {
                Log.d("removeCheckedItems", "addAll ");
                m_arrListOfMessages.addAll(0, listOfMessages);
                this.notifyDataSetChanged();
            }
        } else {
            m_arrListOfMessages.clear();
            this.notifyDataSetChanged();
        }

        // Visibility follows the final count. The post is queued after the show posted at the top,
        // so it wins.
        if (getItemCount() == 0) {
            if(m_RecyclerView!=null) {
                mHandler.post(this::hideRecyclerViewAfterSet);
            }
        } else if (m_RecyclerView != null) {
            mHandler.post(this::showRecyclerViewAfterSet);
        }
    }

    /**
     * Replaces the backing list reference without notifying, so the caller must notify.
     */
    public void setMessages(List<Message> arrListOfMessages) {
        m_arrListOfMessages = arrListOfMessages;
    }

    public void setOnAllItemClickListener(OnAllItemClickListener onAllItemClickListener) {
        m_OnAllItemClickListener = onAllItemClickListener;
    }

    /**
     * Checks at most the first 1000 entries, skipping the progress row, then refreshes all rows.
     */
    public void setSelectedAll() {
        int count = m_arrListOfMessages.size() > 1000 ? 1000 : m_arrListOfMessages.size();
        for (int i = 0; i < count; i++) {
            Message msg = m_arrListOfMessages.get(i);
            if (!msg.getMessageId().equalsIgnoreCase(PROGRESS_ITEM)) {
                m_HashSetCheckedMessages.add(msg.getMessageId());
                msg.setIsMessageChecked(true);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Turning selection off keeps the set's contents, but binding ignores them outside selection
     * mode.
     */
    public void setSelectionMode(boolean bSelected) {
        m_bIsInSelectionMode = bSelected;
        if (bSelected) {
            cleanCheckedItemsList();
        }
    }

    public void setSnippetsLineCount(UserAppSettings.Snippets nLineCount) {
        m_nSnippetsLineCount = nLineCount;
    }

    /**
     * Rebinds the rows of checked ids present in the list.
     */
    public void updateCheckedItem() {
        for (String messageId : m_HashSetCheckedMessages) {
            int index = getPositionByMessageId(messageId);
            if(index != -1) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Sets the forwarded flag, reruns MessagesUtils.initMessage on the entry and rebinds that row.
     * Unknown ids are ignored.
     */
    public void updateForwardedStatusItem(String messageId, boolean isForwarded) {
        if (m_arrListOfMessages.size() > 0) {
            Message msg = new Message();
            msg.setMessageId(messageId);
            int index = m_arrListOfMessages.indexOf(msg);
            if (index != -1) {
                Message item = m_arrListOfMessages.get(index);
                item.setIsForwarded(isForwarded);
                mMessagesUtils.initMessage(item);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * The index comes from the caller and is only guarded by the list being non-empty. The action
     * bar read mode is refreshed afterwards.
     */
    public void updateReadStatusItem(int index, boolean nIsRead) {
        if (m_arrListOfMessages.size() > 0) {
            Message msg = m_arrListOfMessages.get(index);
            msg.setIsRead(nIsRead);
            msg.setDateUpdated(Utils.getCurrentTimeStamp());
            this.notifyItemChanged(index);
            updateSelectionMode();
        }
    }

    public void updateReplyStatusItem(String messageId, boolean isReplied) {
        if (m_arrListOfMessages.size() > 0) {
            Message msg = new Message();
            msg.setMessageId(messageId);
            int index = m_arrListOfMessages.indexOf(msg);
            if (index != -1) {
                Message item = m_arrListOfMessages.get(index);
                item.setIsReplied(isReplied);
                mMessagesUtils.initMessage(item);
                item.setDateUpdated(Utils.getCurrentTimeStamp());
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Read mode follows the first checked message in HashSet iteration order, which is arbitrary
     * when several are checked.
     */
    public void updateSelectionMode() {
        if(isInSelectionMode() && getCheckedMessages().size() != 0) {
            boolean readMode = getCheckedMessages().get(0).getIsRead();
            m_ActionBar.setReadMode(readMode);
        }
    }

    /**
     * The message counts as flagged exactly when colorFlag is non-empty, so an empty string clears
     * the flag.
     */
    public void updateStarStatusItem(String messageId, String colorFlag) {
        if (m_arrListOfMessages.size() > 0) {
            Message msg = new Message();
            msg.setMessageId(messageId);
            int index = m_arrListOfMessages.indexOf(msg);
            if (index != -1) {
                Message item = m_arrListOfMessages.get(index);
                item.setColorFlag(colorFlag);
                item.setIsFlagged(!colorFlag.isEmpty());
                item.setDateUpdated(Utils.getCurrentTimeStamp());
                this.notifyItemChanged(index);
            }
        }
    }

    /**
     * Applies the colour to every checked id. Ids not in the list are ignored.
     */
    public void updateStarStatusItems(String colorFlag) {
        for (String messageId : m_HashSetCheckedMessages) {
            updateStarStatusItem(messageId, colorFlag);
        }
    }

    // Static entry points of the deferred list updates (app.messages.MessageListRunnable).
    public static void showRecyclerViewOnSet(ListOfMessagesAdapter adapter) {
        adapter.showRecyclerViewOnSet();
    }

    public static void hideRecyclerViewAfterSet(ListOfMessagesAdapter adapter) {
        adapter.hideRecyclerViewAfterSet();
    }

    public static void showRecyclerViewAfterSet(ListOfMessagesAdapter adapter) {
        adapter.showRecyclerViewAfterSet();
    }

    /**
     * Runs on the calling thread, unlike insertProgressItem, which posts the same step to
     * mHandler.
     */
    public static void addProgressItemNow(ListOfMessagesAdapter adapter) {
        adapter.addProgressItemNow();
    }

    public static void hideRecyclerViewAfterRemoval(ListOfMessagesAdapter adapter) {
        adapter.hideRecyclerViewAfterRemoval();
    }

    public static void showRecyclerViewAfterRemoval(ListOfMessagesAdapter adapter) {
        adapter.showRecyclerViewAfterRemoval();
    }
}
