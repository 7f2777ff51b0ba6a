/*
 * Inflates a swipeable message row, stretches its main part to the full display width, and sizes
 * the row from two settings: avatar size and snippet line count. calcHeightOfItem sets the row's
 * minimum height to the taller of the avatar column and the snippet column. setupAvatarBlock
 * resizes the avatar box and its letters. layoutComponents runs both and fixes the snippet's line
 * count. setupIfNeeded repeats that work only when either setting changes.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;

public class CustomSwipeableView extends RelativeLayout {

    /**
     * Found in init. It must exist before calcHeightOfItem runs, because that method sets the
     * minimum height on it.
     */
    private RelativeLayout m_ItemMainViewContainer = null;

    /**
     * These defaults are laid out during construction, so a later setupIfNeeded call with the same
     * two values does nothing.
     */
    private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NORMAL;
    private UserAppSettings.Snippets m_nLineCount = UserAppSettings.Snippets.LINE_3;

    /**
     * Last minimum height computed by calcHeightOfItem, in pixels.
     */
    private int m_nItemHeight = 0;

    /**
     * The avatar column is its top and bottom padding, plus the three-dots margin and height minus
     * that block's bottom padding, plus the avatar height. The snippet column is a top margin plus
     * one text size per line. For example, paddings 8+8, dots margin 4, dots height 16, dots
     * padding 4 and avatar 40 give 72, while snippet margin 6 plus 3×14 gives 48, so the row gets
     * 72.
     */
    private void calcHeightOfItem() {
        int nItemHeight = 0;
        int nAvatarHeight = 0;
        // An enum value not listed here leaves the avatar height at 0. A null size throws when
        // this switch runs.
        switch (m_nAvatarSize)
        {
            case NONE:
                nAvatarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_height);
                break;
            case NORMAL:
                nAvatarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_height);
                break;
            case LARGE:
                nAvatarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_height);
                break;
        }

        int nAvatarBlockHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_top)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_bottom);

        int nFolderBlockHeight =
                nAvatarBlockHeight
                        + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_margin_top)
                        + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_height)
                        - getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_padding_bottom)
                        + nAvatarHeight;

        // Snippet lines are counted from the enum position: LINE_1 is ordinal 0
        int nSnippetHeight =
                getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_snippet_margin_top)
                        + ((m_nLineCount.ordinal() + 1)*getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_snippet_text_size));

        nItemHeight = nFolderBlockHeight > nSnippetHeight ? nFolderBlockHeight : nSnippetHeight;

        m_nItemHeight = nItemHeight;
        // This is a minimum, so taller content can still grow the row but cannot shrink it below
        // this value.
        m_ItemMainViewContainer.setMinimumHeight(nItemHeight);
    }

    private void init(final Context context)
    {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById can reach them right after this call.
        LayoutInflater.from(context).inflate(R.layout.item_msg_swipeable, this, true);

        // The width comes from the whole display, not from the parent, so the main part is exactly
        // one screen wide whatever width this view is given.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        final int nWidth = displayMetrics.widthPixels;
        m_ItemMainViewContainer = findViewById(R.id.LinearLayoutMainPartSwipeableView);
        // Fresh params replace any rules or margins the inflated layout gave the container, and
        // the MATCH_PARENT width is then overwritten with the display width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = nWidth;
        m_ItemMainViewContainer.setLayoutParams(params);

        // Both fields start with defaults, so the row is laid out once during construction.
        if(m_nAvatarSize != null && m_nLineCount != null)
        {
            layoutComponents();
        }
        return;
    }

    /**
     * Each size sets the letter text size in pixels, the avatar box's width and height, and its
     * start and end padding, while keeping the top and bottom padding. NONE uses its own side
     * paddings; NORMAL and LARGE share the same ones.
     */
    private void setupAvatarBlock()
    {
        FrameLayout avatarContainer = findViewById(R.id.image_container);
        TextView AvatarTextView = findViewById(R.id.TextViewAvatarItemListOfMsg);
        switch (m_nAvatarSize)
        {
            case NONE:
                AvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_none_text_size));
                // The existing params object is changed and then set back, so the container
                // requests a new layout.
                ViewGroup.LayoutParams params = avatarContainer.getLayoutParams();
                params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_width);;
                params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_height);
                avatarContainer.setLayoutParams(params);
                // Relative padding maps left and right to start and end, so the two sides swap in
                // right-to-left layouts.
                avatarContainer.setPaddingRelative(
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_left),
                        avatarContainer.getPaddingTop(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_right),
                        avatarContainer.getPaddingBottom());
                break;
            case NORMAL:
                AvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_normal_text_size));
                ViewGroup.LayoutParams paramsNormal = avatarContainer.getLayoutParams();
                paramsNormal.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_width);;
                paramsNormal.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_height);
                avatarContainer.setLayoutParams(paramsNormal);
                avatarContainer.setPaddingRelative(
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left),
                        avatarContainer.getPaddingTop(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right),
                        avatarContainer.getPaddingBottom());
                break;
            case LARGE:
                AvatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_large_text_size));
                ViewGroup.LayoutParams paramsLarge = avatarContainer.getLayoutParams();
                paramsLarge.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_width);;
                paramsLarge.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_height);
                avatarContainer.setLayoutParams(paramsLarge);
                avatarContainer.setPaddingRelative(
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left),
                        avatarContainer.getPaddingTop(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right),
                        avatarContainer.getPaddingBottom());
                break;
        }

    }

    public CustomSwipeableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The height is computed before the avatar block is set up. The snippet is then fixed at
     * ordinal+1 lines, with setLines after setMaxLines, so ordinal 2 always shows three lines even
     * for shorter text.
     */
    public void layoutComponents()
    {
        calcHeightOfItem();
        setupAvatarBlock();
        TextView snippetTextView = findViewById(R.id.TextViewPartOfBodyItemListOfMsg);
        snippetTextView.setMaxLines(m_nLineCount.ordinal() + 1);
        snippetTextView.setLines(m_nLineCount.ordinal() + 1);
    }

    public void layoutContentBlock()
    {
        // Measures only while the container has no measured width yet, so repeated calls after the
        // first successful measure cost nothing.
        if(m_ItemMainViewContainer.getMeasuredWidth() == 0)
        {
            // A spec of 0 is UNSPECIFIED with size 0, so the view measures to its content's
            // natural size on both axes.
            measure(0, 0);
        }
    }

    public void setupIfNeeded(UserAppSettings.ContactImage nAvatarSize, UserAppSettings.Snippets nLineCount)
    {
        // Enum values compare by identity. Passing null for either value stores it and then throws
        // inside calcHeightOfItem's switch.
        if(m_nAvatarSize != nAvatarSize || m_nLineCount != nLineCount)
        {
            m_nAvatarSize = nAvatarSize;
            m_nLineCount = nLineCount;
            layoutComponents();
        }
    }
}
