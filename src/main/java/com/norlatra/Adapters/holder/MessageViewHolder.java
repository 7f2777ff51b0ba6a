/*
 * Binds one message row in a RecyclerView list. The constructor caches the row's child views,
 * fonts and colors once. For each bound message the adapter then calls reset, followed by the
 * individual setters and updateUI. reset hides every optional indicator and restores the default
 * background, so each bind starts from a plain row whatever the recycled holder showed before.
 * Avatar and checkbox images depend on the user's avatar size setting, the message's checked state
 * and its snooze date. Taps on the row, its main content area, the avatar and the sender menu all
 * go to one callback along with the adapter position and the row view.
 */
package com.norlatra.Adapters.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.CustomViews.CustomSwipeableView;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IMessageViewHolderCallback;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The adapter supplies the read and unread text colors, and setStyles switches between them.
     */
    private final int mColorReaded;
    private final int mColorUnreaded;
    private final int mDefaultDateReceiveTextColor;
    private final int mHighPriorityTextColor;
    private final int mUnreadLabelColor;
    /**
     * Existing view ids are reused as tag keys because View.setTag(int, Object) needs an app
     * resource id; they mark the holder, the row view and the bound position on views.
     */
    private static final int KEY_VIEW = R.id.LinearLayoutMainPartSwipeableView;
    private static final int KEY_HOLDER = R.id.RecyclerViewMainActivity;
    private static final int KEY_POSITION = R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg;

    private final IMessageViewHolderCallback mCallback;
    /**
     * When false, updateUI never shows the snooze avatar, whatever the message's snooze date.
     */
    private boolean isSupportSnooze;

    public TextView folderNameTextView;
    private TextView fromTextView = null;
    private TextView subjectTextView = null;
    private TextView partOfBodyTextView = null;
    private TextView dateReceiveTextView = null;
    private TextView tvSnoozeIndicator = null;
    private CircleCustomImageView imageAvatarCircleImageView = null;
    private TextView avatarTextView = null;
    private ImageView starImageView = null;
    private ImageView forwardedRepliedStatusImageView = null;
    private ImageView m_SenderMenuImageView = null;
    private ImageView hasAttachmentsImageView = null;
    private View currentView;
    private CustomSwipeableView swipeableView = null;

    public void setPartOfBodyText(SpannableStringBuilder partOfBody) {
        // A null builder leaves the snippet as it was, which is hidden after reset; the String
        // overloads always show it.
        if (null != partOfBody) {
            partOfBodyTextView.setText(partOfBody);
            partOfBodyTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setSubjectText(String sSub) {
        subjectTextView.setText(sSub);
    }

    public void setSubjectText(SpannableStringBuilder sSub) {
        subjectTextView.setText(sSub);
    }

    public void setPartOfBodyText(String partOfBody) {
        partOfBodyTextView.setText(partOfBody);
        partOfBodyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * isSupportSnooze is fixed for the life of the holder, so a change in snooze support takes
     * effect only in newly created holders.
     */
    public MessageViewHolder(View v, int iColorReaded, int iColorUnreaded, int iDefaultDateReceiveTextColor,
            int iHighPriorityTextColor, int iUnreadLabelColor, IMessageViewHolderCallback callback, boolean isSupportSnooze) {
        super(v);
        currentView = v;
        mColorReaded = iColorReaded;
        mColorUnreaded = iColorUnreaded;
        this.isSupportSnooze = isSupportSnooze;
        mDefaultDateReceiveTextColor = iDefaultDateReceiveTextColor;
        mHighPriorityTextColor = iHighPriorityTextColor;
        mUnreadLabelColor = iUnreadLabelColor;

        swipeableView = v.findViewById(R.id.custom_swipe);
        fromTextView = v.findViewById(R.id.TextViewFromItemListOfMsg);
        subjectTextView = v.findViewById(R.id.TextViewSubjectItemListOfMsg);
        partOfBodyTextView = v.findViewById(R.id.TextViewPartOfBodyItemListOfMsg);
        dateReceiveTextView = v.findViewById(R.id.TextViewDateItemListOfMsg);
        imageAvatarCircleImageView = v.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);
        m_SenderMenuImageView = v.findViewById(R.id.SenderMenuImageView);
        avatarTextView = v.findViewById(R.id.TextViewAvatarItemListOfMsg);
        forwardedRepliedStatusImageView = v.findViewById(R.id.ImageViewForwardedReplayedStatusItemListOfMsg);
        starImageView = v.findViewById(R.id.ImageViewStarItemListOfMsg);
        hasAttachmentsImageView = v.findViewById(R.id.ImageViewAttachmentsItemListOfMsg);

        // These fonts are starting values; setStyles replaces the subject and sender fonts for
        // each bound message.
        avatarTextView.setTypeface(TypefaceHelper.getTypeface(v.getContext(), "fonts/roboto-bold.ttf"));
        dateReceiveTextView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.list_of_msg_item_date_default_color));
        dateReceiveTextView.setTypeface(TypefaceHelper.getTypeface(v.getContext(), "fonts/roboto-regular.ttf"));
        fromTextView.setTypeface(TypefaceHelper.getTypeface(v.getContext(), "fonts/roboto-regular.ttf"));
        subjectTextView.setTypeface(TypefaceHelper.getTypeface(v.getContext(), "fonts/roboto-medium.ttf"));

        // Tagging the row with this holder, and the avatar and menu with the row, lets code that
        // receives one of those views reach the row and its holder.
        v.setTag(KEY_HOLDER, this);
        imageAvatarCircleImageView.setTag(KEY_VIEW, v);
        m_SenderMenuImageView.setTag(KEY_VIEW, v);
        mCallback = callback;
        v.setOnClickListener(this);
        imageAvatarCircleImageView.setOnClickListener(this);
        m_SenderMenuImageView.setOnClickListener(this);

        // The main content area inside the swipeable view also reports its taps through onClick.
        currentView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setOnClickListener(this);

        folderNameTextView = v.findViewById(R.id.TextViewFolderName);
        this.tvSnoozeIndicator = v.findViewById(R.id.tv_snoozed_message_indicator);
    }

    private int getReplyForwardDrawable(Message message) {
        // -1 means no indicator; the combined icon is checked for before either single one.
        int result = -1;
        if (message.getIsReplied() && message.getIsForwarded()) {
            result = R.drawable.reply_forward_indicator;
        } else if (message.getIsReplied()) {
            result = R.drawable.reply_indicator;
        } else if (message.getIsForwarded()) {
            result = R.drawable.forward_indicator;
        }

        return result;
    }

    private int getStar(Message message) {
        int result = -1;
        // An unflagged message, an empty color or an unknown color gives -1; yellow maps to the
        // orange star drawable.
        if (message.getIsFlagged() && !message.getColorFlag().isEmpty()) {
            switch (message.getColorFlag()) {
                case "red":
                    result = R.drawable.red_star;
                    break;

                case "green":
                    result = R.drawable.green_star;
                    break;

                case "yellow":
                    result = R.drawable.orange_star;
                    break;

                case "blue":
                    result = R.drawable.blue_star;
                    break;
            }
        }
        return result;
    }

    /**
     * @param message- instance of the Message class
     */
    public void initForwardStatus(Message message) {
        // For Outbox messages, or when the folder type is null, the indicator is left as it is,
        // which after reset means hidden.
        if (null != message.getFolderType() && !message.getFolderType().equals("Outbox")) {
            int replyForwardDrawable = getReplyForwardDrawable(message);
            if (-1 != replyForwardDrawable) {
                forwardedRepliedStatusImageView.setVisibility(View.VISIBLE);
                forwardedRepliedStatusImageView
                        .setImageResource(replyForwardDrawable);
            } else {
                forwardedRepliedStatusImageView.setVisibility(View.GONE);
            }
        }
    }

    public void initImage(Context context, Message message) {

        // With avatars turned off, the avatar slot shows an empty checkbox instead and the letters
        // are cleared.
        if (M2WUserSettingsWrapper.getUserAvatarSize(context) == UserAppSettings.ContactImage.NONE) {
            imageAvatarCircleImageView.setImageBitmap(null);
            VectorDrawableCompat m_checkBoxUnchecked = VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null);
            imageAvatarCircleImageView.setImageDrawable(m_checkBoxUnchecked);
            avatarTextView.setText("");
        } else {
            // A predefined icon for the sender's address takes priority over the colored circle
            // with letters; -1 means there is no such icon.
            int iIcon = Utils.getPredefineIcon(context, message.getDisplayEmail());
            if (iIcon != -1){
                imageAvatarCircleImageView.setImageResource(iIcon);
                avatarTextView.setText("");
            } else {
                imageAvatarCircleImageView.setImageBitmap(null);
                imageAvatarCircleImageView.setColor(message.getAvatarColor());
                avatarTextView.setText(message.getAvatarLetters(context));
            }
        }
    }

    public void initSwipeableView(UserAppSettings.ContactImage contactImageSize,
                                                                    UserAppSettings.Snippets snippetSize) {
        swipeableView.setupIfNeeded(contactImageSize, snippetSize);
        swipeableView.layoutContentBlock();
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null){
            // getAdapterPosition can return RecyclerView.NO_POSITION if the item was removed or a
            // layout is pending, and the callback receives that value as it is.
            mCallback.clicked(v, getAdapterPosition(), currentView);
        }
    }

    public void reset(int position) {
        // Position tags are refreshed on every bind because a recycled holder keeps the tags of
        // the row it showed last.
        currentView.setTag(KEY_POSITION, position);
        imageAvatarCircleImageView.setTag(KEY_POSITION, position);
        imageAvatarCircleImageView.setTag(KEY_VIEW, currentView);

        starImageView.setVisibility(View.GONE);
        forwardedRepliedStatusImageView.setVisibility(View.GONE);
        hasAttachmentsImageView.setVisibility(View.GONE);
        partOfBodyTextView.setVisibility(View.GONE);
        currentView.setBackgroundResource(R.drawable.list_of_msg_item_bg);

        imageAvatarCircleImageView.setVisibility(View.VISIBLE);
        avatarTextView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the menu's space in the layout, so the row does not
        // shift when setSenderMenuImageView shows it.
        m_SenderMenuImageView.setVisibility(View.INVISIBLE);
    }

    public void setColoredFlagStar(Message message) {
        int iStar = getStar(message);
        if (-1 != iStar) {
            starImageView.setVisibility(View.VISIBLE);
            starImageView.setImageResource(iStar);
        } else {
            starImageView.setVisibility(View.GONE);
        }
    }

    public void setFromTextView(CharSequence sFrom) {
        fromTextView.setText(sFrom);
    }

    public void setPartOfBodyTextView(String sPart) {
        partOfBodyTextView.setText(sPart);
        partOfBodyTextView.setVisibility(View.VISIBLE);
    }

    public void setSenderMenuImageView(int iRes) {
        // -1 leaves the menu as it is, which is hidden after reset.
        if (-1 != iRes) {
            m_SenderMenuImageView.setVisibility(View.VISIBLE);
            m_SenderMenuImageView.setImageResource(iRes);
        }
    }

    public void setSenderMenuVisibility(int visible) {
        m_SenderMenuImageView.setVisibility(visible);
    }

    public void setSnoozeIndicator(String snoozeText) {
        // Null or empty text hides the indicator.
        if (TextUtils.isEmpty(snoozeText)) {
            tvSnoozeIndicator.setVisibility(View.GONE);
        } else {
            tvSnoozeIndicator.setText(snoozeText);
            tvSnoozeIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void setStyles(Context context, Message message) {
        boolean isReadMessage = message.getIsRead();
        if (!isReadMessage) {
            subjectTextView.setTextColor(mColorUnreaded);
            subjectTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));
            fromTextView.setTextColor(mColorUnreaded);
            fromTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));
            // Only unread messages get a priority-colored date: priority 2 uses the high-priority
            // color, and any other priority uses the unread label color.
            dateReceiveTextView.setTextColor((message.getPriority() == 2) ?
                    mHighPriorityTextColor :  mUnreadLabelColor);
        } else {
            subjectTextView.setTextColor(mColorReaded);
            subjectTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            fromTextView.setTextColor(mColorReaded);
            fromTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            dateReceiveTextView.setTextColor(mDefaultDateReceiveTextColor);
        }
    }

    public void showAttachment(Message message) {
        // Unlike setSenderMenuImageView, this sets visibility in both directions, so it does not
        // rely on reset.
        hasAttachmentsImageView.setVisibility(message.getHasAttachment() ? View.VISIBLE : View.GONE);
    }

    public void updateUI(Context context, Message message) {
        dateReceiveTextView.setText(DateUtils.getHumanReadableDateMsgList(context, message.getDateReceived()));
        RelativeLayout llMain = currentView.findViewById(R.id.LinearLayoutMainPartSwipeableView);
        // A checked message shows a checked checkbox or a checked icon plus the selected
        // background, replacing any avatar.
        if (message.isMessageChecked()) {
            avatarTextView.setText("");
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == UserAppSettings.ContactImage.NONE){
                VectorDrawableCompat m_checkBoxChecked = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_blue_24dp, null);
                // Auto-mirroring flips the checkbox in right-to-left layouts.
                m_checkBoxChecked.setAutoMirrored(true);
                imageAvatarCircleImageView.setImageDrawable(m_checkBoxChecked);
            } else {
                imageAvatarCircleImageView.setImageResource(R.drawable.checked_message_icon);
            }
            // The selected background goes on the main content area, while reset sets the default
            // background on the whole row.
            llMain.setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            llMain.setBackgroundResource(R.drawable.list_of_msg_item_bg);
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == UserAppSettings.ContactImage.NONE) {
                VectorDrawableCompat m_checkBoxUnchecked = VectorDrawableCompat.create(context.getResources(),
                        R.drawable.ic_check_box_outline_blank_black_24dp, null);
                imageAvatarCircleImageView.setImageDrawable(m_checkBoxUnchecked);
                avatarTextView.setText("");
            } else {
                // The snooze avatar appears when the received and snoozed dates differ by more
                // than 10 and snooze is supported; for example, 5000 and 5020 differ by 20, so the
                // snooze icon is shown.
                if (Math.abs(message.getDateReceived() - message.getDateSnoozed()) > 10L && isSupportSnooze) {
                    imageAvatarCircleImageView.setImageResource(R.drawable.ic_snooze_avatar_white);
                    avatarTextView.setText("");
                } else {
                    int iIcon = Utils.getPredefineIcon(context, message.getDisplayEmail());
                    if (-1 != iIcon) {
                        imageAvatarCircleImageView.setImageResource(iIcon);
                        avatarTextView.setText("");
                    } else if (!TextUtils.isEmpty(message.getAvatarUri())) {
                        avatarTextView.setText("");
                        Bitmap bitmap = ImageUtils.getContactBitmapByURI(context,
                                Uri.parse(message.getAvatarUri()));
                        imageAvatarCircleImageView.setImageBitmap(bitmap);
                    } else {
                        imageAvatarCircleImageView.setColor(message.getAvatarColor());
                        avatarTextView.setText(message.getAvatarLetters(context));
                    }
                }
            }
        }
    }
}
