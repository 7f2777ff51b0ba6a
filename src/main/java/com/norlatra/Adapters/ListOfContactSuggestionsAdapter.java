/*
 * Feeds an autocomplete dropdown of contact suggestions, each row showing a name and email beside
 * a photo, initials on a colored circle or a group icon. Filtering through keepObject keeps
 * contacts whose email, compound name, first name or last name starts with the typed text,
 * skipping emails registered with addEmailInList until removeEmailFromList drops them, all
 * compared in lower case.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ListOfContactSuggestionsAdapter extends FilteredArrayAdapter {

	private final Typeface TYPEFACE_ROBOTO_MEDIUM;
	private final Typeface TYPEFACE_ROBOTO_BOLD;
	private final Typeface TYPEFACE_ROBOTO_REGULAR;

	/**
	 * Emails are stored lower-cased and may repeat; removeEmailFromList removes every copy, so one
	 * call undoes any number of adds.
	 */
	private final ArrayList<String> m_arrOfAddedEmail = new ArrayList<>();
	/**
	 * The circle color is derived from the email text, not from the name.
	 */
	private int getAvatarColor(String emailText) {
		return MessagesUtils.getColorByString(emailText);
	}
	public void addEmailInList(String email) {
		m_arrOfAddedEmail.add(email.toLowerCase());
	}
	public void removeEmailFromList(String email) {
		m_arrOfAddedEmail.removeAll(Collections.singleton(email.toLowerCase()));
	}

	private Context m_Context = null;

	public ListOfContactSuggestionsAdapter(Context context) {

		// The base adapter starts with an empty item list; rows come from whatever items it later
		// holds.
		super(context, R.layout.item_autocomplete_dropdown, new ArrayList<>());

		m_Context = context;
		TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
		TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
		TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-regular.ttf");
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, not a contact identifier.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		Bitmap contactPhoto;

		// A recycled row keeps its holder as the view tag, so the lookups run only when a new row
		// is inflated.
		if ( convertView == null ) {

			convertView = View.inflate(m_Context, R.layout.item_autocomplete_dropdown, null);
			holder = new ViewHolder();

			holder.nameContactTextView = convertView.findViewById( R.id.TextViewNameTokenAutocompleteView );
			holder.emailContactTextView = convertView.findViewById( R.id.TextViewEmailTokenAutocompleteView );
			holder.letterContactTextView = convertView.findViewById( R.id.TextViewAvatarLetterTokenAutocompleteView );
			holder.imageAvatarContactCircleImageView = convertView.findViewById( R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView );
			holder.groupView = convertView.findViewById( R.id.groupView );

			convertView.setTag( holder );
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		ContactDisplayItem contactDisplayItem = (ContactDisplayItem) getItem(position);

		holder.nameContactTextView.setTypeface( TYPEFACE_ROBOTO_MEDIUM );
		holder.emailContactTextView.setTypeface( TYPEFACE_ROBOTO_REGULAR );
		holder.letterContactTextView.setTypeface( TYPEFACE_ROBOTO_BOLD );

		// The initials view starts hidden and is shown only by the two fallbacks below.
		holder.letterContactTextView.setVisibility(View.GONE);
		// With an empty compound name the email moves into the name line and the separate email
		// line is hidden.
		if ( !contactDisplayItem.getCompoundName().isEmpty() ) {

			holder.nameContactTextView.setText( contactDisplayItem.getCompoundName() );
			holder.emailContactTextView.setVisibility( View.VISIBLE );
			holder.emailContactTextView.setText( contactDisplayItem.getEmail() );
		} else {

			holder.nameContactTextView.setText( contactDisplayItem.getEmail() );
			holder.emailContactTextView.setVisibility( View.GONE );
		}

		// Groups show only the group icon; the avatar image is hidden.
		if ( contactDisplayItem.isGroup() ) {

			holder.imageAvatarContactCircleImageView.setVisibility(View.GONE);
			holder.groupView.setVisibility(View.VISIBLE);

		} else {

			holder.imageAvatarContactCircleImageView.setVisibility(View.VISIBLE);
			holder.groupView.setVisibility(View.GONE);

			if ( contactDisplayItem.getAvatarURI() != null ) {

				// The photo is decoded from the contact URI on the calling thread at every bind.
				contactPhoto =  ImageUtils.getContactBitmapByURI( m_Context, Uri.parse( contactDisplayItem.getAvatarURI() ) );

				if ( contactPhoto != null ) {

					holder.imageAvatarContactCircleImageView.setVisibility( View.VISIBLE );
					holder.imageAvatarContactCircleImageView.setImageBitmap( contactPhoto );
				} else {

					// With no photo, the cleared image acts as a colored circle behind the
					// contact's initials.
					holder.imageAvatarContactCircleImageView.setImageBitmap( null );
					holder.letterContactTextView.setVisibility(View.VISIBLE);
					holder.letterContactTextView.setText(contactDisplayItem.getAvatarLetters());
					holder.imageAvatarContactCircleImageView.setColor(getAvatarColor(contactDisplayItem.getEmail()));
				}
			} else {

				holder.imageAvatarContactCircleImageView.setImageBitmap( null );
				holder.letterContactTextView.setVisibility(View.VISIBLE);
				holder.letterContactTextView.setText(contactDisplayItem.getAvatarLetters());
				holder.imageAvatarContactCircleImageView.setColor( getAvatarColor( contactDisplayItem.getEmail() ) );
			}
		}

		return convertView;
	}

	@Override
	public boolean keepObject(Object data, String constraint) {

		// The constraint is trimmed and lower-cased first, so "  JO " becomes "jo" and keeps any
		// contact whose email, compound name, first name or last name starts with "jo".
		constraint = constraint.trim().toLowerCase();

		ContactDisplayItem item = (ContactDisplayItem) data;

		String email = item.getEmail().toLowerCase();
		String compoundName = item.getCompoundName().toLowerCase();
		String firstName = item.getFirstName().toLowerCase();
		String lastName = item.getLastName().toLowerCase();

		// Already added emails are excluded even when their text matches.
		if (!m_arrOfAddedEmail.contains(email)){
			return email.startsWith( constraint ) || compoundName.startsWith( constraint ) || firstName.startsWith( constraint ) || lastName.startsWith( constraint );
		} else return false;
	}

	public class ViewHolder {

		TextView nameContactTextView = null;
		TextView emailContactTextView = null;
		TextView letterContactTextView = null;
		CircleCustomImageView imageAvatarContactCircleImageView = null;
		ImageView groupView = null;

		/**
		 * The private constructor lets only this adapter create holders.
		 */
		private ViewHolder() {}
	}
}
