/*
 * Builds a horizontal row showing a sender's name, mail address and avatar, all from constructor
 * arguments. init inflates the layout into this view, sets the layout direction from Utils.isRTL,
 * and loads three shared typefaces on first use. It then fills in the text and picks one avatar
 * source: an image URI loaded by Picasso, then a drawable resource, then a coloured circle with a
 * letter. Nothing in the class changes the row after construction.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.squareup.picasso.Picasso;

public class TitleSenderMenuView extends LinearLayout
{
    private int m_nAvatarColor;
    private String m_strAvatarLetter;
    private int m_nAvatarIcon;
    private String m_strMail;
    private CharSequence m_strName;
    private final String mAvatarUri;
    //--------------------------------
    private static Typeface TYPEFACE_ROBOTO_REGULAR = null;
    private static Typeface TYPEFACE_ROBOTO_MEDIUM = null;
    private static Typeface TYPEFACE_ROBOTO_BOLD = null;
    //--------------------------------
    public TitleSenderMenuView(Context context, CharSequence strName, String strMail, String avatarUri, int nAvatarColor, String strAvatarLetter, int nAvatarIcon)
    {
        super(context);
        m_strName = strName;
        m_strMail = strMail;
        m_nAvatarColor = nAvatarColor;
        mAvatarUri = avatarUri;
        m_strAvatarLetter = strAvatarLetter;
        m_nAvatarIcon = nAvatarIcon;
        // init runs last because it reads every field set above.
        init();
    }
    //----------------------------------------------------------------------------------------------
    private void init()
    {
        final Context context = getContext();
        // Passing this with attachToRoot true makes the inflated children part of this
        // LinearLayout, which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.custom_view_title_sender_menu, this, true);
        if (Utils.isRTL(context))
        {
            setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }
        else
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setOrientation(LinearLayout.HORIZONTAL);
        // If any one of the three is still null, all three are reloaded, so no text view below is
        // given a null typeface.
        if(TYPEFACE_ROBOTO_MEDIUM==null || TYPEFACE_ROBOTO_BOLD==null || TYPEFACE_ROBOTO_REGULAR==null)
        {
            TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
            TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf");
            TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
        }
        final TextView textView_Name = findViewById(R.id.TextViewNameTitleSenderMenu);
        final TextView textView_Mail = findViewById(R.id.TextViewMailTitleSenderMenu);
        final CircleCustomImageView imageView_avatar = findViewById(R.id.CustomRoundedCornersImageViewAvatarTitleSenderMenu);
        final TextView textView_Avatar = findViewById(R.id.TextViewAvatarTitleSenderMenu);
        textView_Avatar.setTypeface(TYPEFACE_ROBOTO_BOLD);
        textView_Mail.setTypeface(TYPEFACE_ROBOTO_REGULAR);
        textView_Name.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        textView_Name.setText(m_strName);
        // When the name equals the mail string, the mail line is blanked so the same text is not
        // shown twice. m_strName is a CharSequence, so the match uses its own equals, and a null
        // name throws here.
        if(m_strName.equals(m_strMail))
            textView_Mail.setText("");
        else
            textView_Mail.setText(m_strMail);
        // Avatar order: a non-empty URI wins and clears the letter; a positive resource id comes
        // next; otherwise the circle takes the colour and shows the letter. For example, an empty
        // URI with icon 0 gives the coloured circle with the letter.
        if(!TextUtils.isEmpty(mAvatarUri))
        {
            // fit() scales the image to the view's bounds, so Picasso waits until the view has
            // been measured before loading.
            Picasso.get().load(mAvatarUri).fit().into(imageView_avatar);
            textView_Avatar.setText("");
        }
        else if(m_nAvatarIcon>0)
        {
            imageView_avatar.setImageResource(m_nAvatarIcon);
            textView_Avatar.setText("");
        }
        else
        {
            imageView_avatar.setColor(m_nAvatarColor);
            textView_Avatar.setText(m_strAvatarLetter);
        }
    }


    //----------------------------------------------------------------------------------------------

}
