/*
 * Shows a list of mail recipients as inflated token views added one after another to this layout.
 * addRecipient builds each token through getView and then adds it. getView picks the title: a
 * coloured "me" string when the email matches the account given to setCurrentUser, otherwise the
 * compound name, otherwise the email. It then picks the avatar: an image loaded by Picasso, a
 * fixed or domain icon, or letters on a colour taken from the email. setCurrentUser must run
 * before addRecipient, because tokens already built keep their title. A click on a token goes to
 * the callback set by setTokenCompleteListener.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

public class CustomRecipientsListLayout extends LinearLayout implements View.OnClickListener {

	private View.OnClickListener		m_OnClickListener = null;
	private ITokenCompleteCallback 		mCallback;
	private Account m_currentAccount = null;

	/**
	 * Used as the key for setTag on each token, so a clicked view can be mapped back to its
	 * ContactDisplayItem; it is the same id as the clickable inner layout.
	 */
	public static final int TAG_KEY_RECIPIENT = R.id.LinearLayoutTokenAutoCompleteView;


	public CustomRecipientsListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public class ViewHolder {
		// main block
		public LinearLayout tokenLinearLayout = null;
		public FrameLayout tokenFrameLayout = null;
		public CircleCustomImageView avatarCRCIV = null;
		public TextView avatarLettersTextView = null ;
		public TextView tokenTitleTextView = null;

		public ViewHolder(View v) {
			tokenLinearLayout  = v.findViewById(R.id.LinearLayoutTokenAutoCompleteView);
			tokenFrameLayout = v.findViewById(R.id.FrameLayoutTokenAutoCompleteView);
			avatarCRCIV	= v.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
			avatarLettersTextView = v.findViewById(R.id.TextViewAvatarTokenAutocompleteView);
			tokenTitleTextView = v.findViewById(R.id.TextViewNameTokenAutocompleteView);
		}
	}

	/**
	 * Inflated with a null root, so the returned view has no parent and no layout params until
	 * addView gives it some.
	 */
	private View getView(final ContactDisplayItem contactItem) {
		View view = View.inflate(getContext(), R.layout.item_recipient_msg_preview, null);
		ViewHolder viewHolder = new ViewHolder(view);

		// Letters stay hidden unless one of the two letter branches below turns them on.
		viewHolder.avatarLettersTextView.setVisibility(View.GONE);

		// get display name
		//
		String _displayName = "";
		// Handle "Me", the current user
		if (m_currentAccount != null && contactItem.getEmail().equalsIgnoreCase(m_currentAccount.getAccountEmail())) {
			// The email match ignores case, so an address that differs only in case from the
			// account email still shows as "me".
			_displayName = getContext().getString(R.string.me); // Show "Me" instead of the email for the current user
			SpannableString spannable = new SpannableString(_displayName);
			spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primaryDef)),
					0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tokenTitleTextView.setText(spannable);
			// Changes the item itself, so the letter avatar shown below uses the first letter of
			// the "me" string, for example "Me" gives "M".
			contactItem.setAvatarLetters(String.valueOf(Character.toUpperCase(_displayName.charAt(0))));
		} else if(!contactItem.getCompoundName().isEmpty()) {
            viewHolder.tokenTitleTextView.setText(contactItem.getCompoundName());
		} else{
            viewHolder.tokenTitleTextView.setText(contactItem.getEmail());
        }

        // get the icon or create letters
		//
        int _typeName = Utils.getIconForTopWebsites(contactItem.getEmail());
        if(contactItem.getAvatarURI() != null) {
            // A non-null but empty URI goes straight to letters and never tries the icon lookup;
            // only a null URI reaches the icon branch.
            if(!TextUtils.isEmpty(contactItem.getAvatarURI())) {
                Picasso.get().load(contactItem.getAvatarURI()).fit().into(viewHolder.avatarCRCIV);
            } else{
                viewHolder.avatarLettersTextView.setVisibility(View.VISIBLE);
                viewHolder.avatarLettersTextView.setText(contactItem.getAvatarLetters());
                viewHolder.avatarCRCIV.setColor(MessagesUtils.getColorByString(contactItem.getEmail()));
            }
        } else if(_typeName != 0){
            int _imageId = 0;
            switch (_typeName) {
                // Types 404 and 1 map to fixed drawables; any other non-zero type is looked up in
                // DomainNames, and if no entry is found _imageId stays 0 and is passed on as is.
                case 404: _imageId = R.drawable.postmaster; break;
                case 1: _imageId = R.drawable.calendar; break;
                default:
                    if (Utils.DomainNames.findByType(_typeName) != null) {
						_imageId = Utils.DomainNames.findByType(_typeName).getM_DrawIcon();
					}
            }
            viewHolder.avatarCRCIV.setImageResource(_imageId);
        } else{
            viewHolder.avatarLettersTextView.setVisibility(View.VISIBLE);
            viewHolder.avatarLettersTextView.setText(contactItem.getAvatarLetters());
            viewHolder.avatarCRCIV.setColor(MessagesUtils.getColorByString(contactItem.getEmail()));
        }

		// The name view is listed in both calls and the regular face is applied second, so if each
		// call sets the typeface the name ends up regular while the avatar letters keep the medium
		// face.
		TypefaceHelper.applyTypefaceForViews(view, "fonts/roboto-medium.ttf", new int[]{
				R.id.TextViewAvatarTokenAutocompleteView,
                R.id.TextViewNameTokenAutocompleteView
				});
		TypefaceHelper.applyTypefaceForViews(view, "fonts/roboto-regular.ttf", new int[]{
                R.id.TextViewNameTokenAutocompleteView
				});

		return view;
	}

	/**
	 * Does nothing when no callback is set.
	 */
	private void notifyRecipientClicked(ContactDisplayItem contactDisplayItem, View theClickedView) {
		if (mCallback != null)
			mCallback.clicked(theClickedView, contactDisplayItem);
	}

	public void addRecipient(ContactDisplayItem ... contactsDisplayTempArrayItems)
	{
		// A null or empty argument list adds nothing.
		if (contactsDisplayTempArrayItems == null || contactsDisplayTempArrayItems.length == 0)
			return;

		for (ContactDisplayItem contactItem : contactsDisplayTempArrayItems) {

			View viewTokenlayout = getView(contactItem);

			// The click listener and tag go on the inner token layout, not on the inflated root,
			// so the view passed to the callback is that inner layout.
			View viewClickable = viewTokenlayout.findViewById(R.id.LinearLayoutTokenAutoCompleteView);
			viewClickable.setOnClickListener(v -> notifyRecipientClicked(contactItem, v));
			viewClickable.setTag(TAG_KEY_RECIPIENT, contactItem); // Store token key

			// The view is freshly inflated without a parent, so this only matters if getView ever
			// returns a view that is already attached.
			if(viewTokenlayout.getParent() != null)
				((ViewGroup)viewTokenlayout.getParent()).removeView(viewTokenlayout);

			// Appended in argument order; recipients already present are not checked, so the same
			// contact added twice shows twice.
			addView(viewTokenlayout);
		}
	}

    public View.OnClickListener getOnClickListener() {
        return m_OnClickListener;
    }

    @Override
    public void onClick(View v) {
        // Forwards any click it receives to the listener from setOnAllItemClickListener; does
        // nothing when none is set.
        if(getOnClickListener() != null) getOnClickListener().onClick(v);
    }

	public void setCurrentUser(Account account) {
		m_currentAccount = account;
	}
	public void setOnAllItemClickListener(View.OnClickListener onClickListener) {
		m_OnClickListener = onClickListener;
	}

	public void setTokenCompleteListener(ITokenCompleteCallback tokenCompleteListener) {
		mCallback = tokenCompleteListener;
	}

	/**
	 * Lets outside code raise the same recipient callback as a token click.
	 */
	public static void onRecipientClicked(CustomRecipientsListLayout layout, ContactDisplayItem contactDisplayItem, View theClickedView) {
		layout.notifyRecipientClicked(contactDisplayItem, theClickedView);
	}
}
