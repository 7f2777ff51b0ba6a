/*
 * Token-based recipient field for composing mail, built on TokenCompleteTextView with
 * ContactDisplayItem objects as tokens. Typed text becomes a token through defaultObject, and
 * getViewForObject renders each token as a chip. The chip's label and avatar come from the item, a
 * contact lookup for the current account, or fixed resources for special addresses. init records
 * whether the hosting context is the message detail screen, which picks a different chip layout.
 * The field also forces an email keyboard, maps a Done action onto a matching group contact, and
 * swaps left and right gravity for right-to-left locales on its first measure.
 */
package com.norlatra.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.account.AppUtils;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.utils.MessagesUtils;

import java.util.List;

/**
 * Contacts autocomplete view
 */
public class ContactsAutocompleteView extends TokenCompleteTextView {
    //----------------------------------------------
    //  Members
    //----------------------------------------------

    private boolean m_bIsMessageDetailsActivity = false;

    /**
     * Kept from init and handed to the contacts engine each time a token is rendered.
     */
    private Context m_Context = null;

    public ContactsAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Empty text is rejected before the validator is called.
     */
    private boolean isEmailValid(String email) {
        return !email.isEmpty() && Validators.isEmailCorrect(email);
    }

    @Override
    public View getViewForObject(Object object) {
        ContactDisplayItem currentItem = ((ContactDisplayItem) object);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view;
        if (m_bIsMessageDetailsActivity){
            view = (LinearLayout) inflater.inflate(R.layout.item_autocomplete_token_dp, (ViewGroup) getParent(), false);
        } else {
            view = (LinearLayout) inflater.inflate(R.layout.item_autocomplete_token, (ViewGroup) getParent(), false);
        }

        // Invalid addresses get a distinct chip background; the branch below also hides their
        // avatar and shows the raw text.
        if(!currentItem.isEmailValid()){
            view.findViewById(R.id.LinearLayoutTokenAutoCompleteView).
                    setBackground(ContextCompat.getDrawable(getContext(), R.drawable.compose_autocomplete_invalid_token_bg));
        }

        if(Utils.isRTL(getContext())){
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        final TextView text = view.findViewById(R.id.TextViewNameTokenAutocompleteView);

        final CircleCustomImageView avatarView = view.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
        final TextView avatarLetters = view.findViewById(R.id.TextViewAvatarTokenAutocompleteView);

        // With no current account the email stays empty, so no token is labelled as the user, and
        // the contact lookup is skipped.
        Account currentAccount = AppUtils.currentAccount();
        String currentAccountEmail = "";
        if (currentAccount!=null) {
            currentAccountEmail = currentAccount.getAccountEmail();
        }

        // A nonzero code from this lookup selects a fixed icon further down, but only when the
        // item has no avatar URI.
        int countryCode = 0;
        //checking Top Domain Name Types
        countryCode = Utils.getIconForTopWebsites(currentItem.getEmail());

        if (!currentItem.isEmailValid()) {
            avatarView.setVisibility(View.GONE);
            avatarLetters.setVisibility(View.GONE);
            text.setText(currentItem.getEmail());
        } else {
            AccountContactsEngine mContactEngine = new AccountContactsEngine(m_Context);
            ContactDisplayItem searchDisplayItem = null;
            if (currentAccount!=null) {
                searchDisplayItem = mContactEngine.searchContact(Mail2WorldApplication.getAppContext(), currentItem.getEmail(), currentAccount.getMemberId());
            }

            // A nameless token is replaced by the stored contact only when the lookup returns the
            // same address, compared case-sensitively, so later branches see its name and avatar.
            if (currentItem.getCompoundName().isEmpty() && searchDisplayItem != null && currentItem.getEmail().equals(searchDisplayItem.getEmail()))
                currentItem = searchDisplayItem;

            // The user's own address, matched ignoring case, is labelled with the localized word
            // for me in the primary color, and its first letter becomes the avatar text.
            if (currentItem.getEmail().equalsIgnoreCase(currentAccountEmail)) {
                String nameForMe = text.getContext().getString(R.string.me);
                SpannableString tokenText = new SpannableString(nameForMe);
                tokenText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primaryDef)), 0,
                        tokenText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                text.setText(tokenText);
                char firstCapitalChar = Character.toUpperCase(nameForMe.charAt(0));
                currentItem.setAvatarLetters(String.valueOf(firstCapitalChar));
                avatarLetters.setVisibility(View.VISIBLE);
                avatarLetters.setText(currentItem.getAvatarLetters());

            } else if (currentItem.getEmail().equalsIgnoreCase("support@helpdesk.example")) {
                // This label replaces the contact name for one specific recipient address.
                text.setText("HELPDESK");
                // This icon can be overwritten by the avatar branches below, which is why the
                // label and icon are set again at the end.
                avatarView.setImageResource(R.drawable.ic_launcher);

            } else if (!currentItem.getCompoundName().isEmpty()) {
                //Contact with name
                text.setText(currentItem.getCompoundName());
            } else {
                //Contact has not name
                text.setText(currentItem.getEmail());
            }

            // Avatar precedence is a decodable photo from the URI, else colored letters; then a
            // domain icon; otherwise colored letters with a color taken from the email string.
            if (currentItem.getAvatarURI() != null) {
                Bitmap resultBitmap = ImageUtils.getContactBitmapByURI(getContext(), Uri.parse(currentItem.getAvatarURI()));

                if (resultBitmap != null) {
                    //If contact has a photo then is has a photo
                    avatarView.setImageBitmap(resultBitmap);

                } else {
                    avatarLetters.setVisibility(View.VISIBLE);
                    avatarLetters.setText(currentItem.getAvatarLetters());
                    avatarView.setColor(MessagesUtils.getColorByString(currentItem.getEmail()));
                }

            } else if (countryCode != 0) {
                // Two codes map to fixed drawables, other codes are looked up in DomainNames, and
                // an unknown code clears the image.
                if (countryCode == 404)
                    avatarView.setImageResource(R.drawable.postmaster);
                else if(countryCode == 1)
                    avatarView.setImageResource(R.drawable.calendar);
                else if (Utils.DomainNames.findByType(countryCode) != null)
                    //Other domains are detected
                    avatarView.setImageResource(Utils.DomainNames.findByType(countryCode).getM_DrawIcon());
                else
                    avatarView.setImageResource(0);

            } else {
                //If contact has no a photo and email is domain - show avatar with color and first letter

                avatarLetters.setVisibility(View.VISIBLE);
                avatarLetters.setText(currentItem.getAvatarLetters());
                avatarView.setColor(MessagesUtils.getColorByString(currentItem.getEmail()));
            }
            if (currentItem.getEmail().equalsIgnoreCase("support@helpdesk.example")) {
                text.setText("HELPDESK");
                avatarView.setImageResource(R.drawable.ic_launcher);
            }
        }
        // The avatar letters use the medium font and the name uses the regular one.
        TypefaceHelper.applyTypefaceForViews(view, "fonts/roboto-medium.ttf", new int[]{R.id.TextViewAvatarTokenAutocompleteView});
        TypefaceHelper.applyTypefaceForViews(view, "fonts/roboto-regular.ttf", new int[]{R.id.TextViewNameTokenAutocompleteView});

        return view;
    }

    /**
     * Builds the token for free text: no name, the text as the address, and the validity flag,
     * with avatar letters derived from the empty name and the address.
     */
    @Override
    public Object defaultObject(String completionText) {
        //Stupid simple example of guessing if we have an email or not
        ContactDisplayItem currentItem = new ContactDisplayItem("", completionText, isEmailValid(completionText));
        currentItem.setAvatarLetters(Utils.getLettersForAvatar(currentItem.getCompoundName(), currentItem.getEmail()));

        return currentItem;
    }

    /**
     * Only delegates; the text inserted for a selection is whatever the base class produces.
     */
    @Override
    public CharSequence convertSelectionToString(Object object) {
        return super.convertSelectionToString(object);
    }

    /**
     * Initialization method
     * This method set context and check does this contact view contains in Message details activity.
     *
     * @param context
     */
    public void init(Context context) {
        m_Context = context;

        // The check matches the runtime class name of the context, so it is true only when that
        // activity itself is passed, not a wrapper around it.
        String activityName = context.getClass().toString();
        m_bIsMessageDetailsActivity = activityName.contains("com.norlatra.Activities.HeaderMessageDetailPagerActivity");
    }

    /**
     * Use the e-mail address input type.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Set after super so the email keyboard type replaces whatever input type the base class
        // wrote.
        outAttrs.inputType = (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return ic;
    }

    /**
     * Handle enter pressing event.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done is handled; any other action returns false and skips the base handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String currentText = currentCompletionText();

            ListOfContactSuggestionsAdapter adapter = (ListOfContactSuggestionsAdapter)this.getAdapter();

            if(adapter != null){
                // The first group whose name equals the typed text exactly, case included,
                // replaces that text before the base class acts on Done.
                List<ContactDisplayItem> listOfObjects = (List<ContactDisplayItem>) adapter.getListOfObjects();
                for (ContactDisplayItem contact : listOfObjects){
                    if(contact.isGroup() && contact.getCompoundName().equals(currentText)){
                        setReplacedObject(contact);
                        break;
                    }
                }
            }
        } else {
            return false;
        }
        return super.onEditorAction(textView, actionId, keyEvent);
    }

    /**
     * Cleared on the first measure so the gravity remap below runs once per view.
     */
    private boolean bIsSetGravity = true;
    @SuppressLint("RtlHardcoded")
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        try {
            if (bIsSetGravity) {
                bIsSetGravity = false;
                int mGravityHor = getGravity()& Gravity.HORIZONTAL_GRAVITY_MASK;
                int mGravityVer = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                // Start or left becomes absolute right in a right-to-left locale and left
                // otherwise, and right or end is mirrored the same way; centered gravity is left
                // as is. For example, left with center vertical in RTL becomes right with center
                // vertical.
                if (mGravityHor == Gravity.LEFT || mGravityHor == Gravity.START) {
                    if(Utils.isRTL(getContext())){
                        setGravity(mGravityVer | Gravity.RIGHT);
                    } else {
                        setGravity(mGravityVer | Gravity.LEFT);
                    }

                } else if (mGravityHor == Gravity.RIGHT || mGravityHor == Gravity.END) {
                    if (Utils.isRTL(getContext())) {
                        setGravity(mGravityVer | Gravity.LEFT);
                    } else {
                        setGravity(mGravityVer | Gravity.RIGHT);
                    }
                }
            }
            // Any exception from the remap or from measuring is caught and dropped without
            // logging.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (final Exception e) {
        }
    }
}
