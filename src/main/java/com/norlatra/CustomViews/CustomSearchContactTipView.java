/*
 * Builds one row of the contact search tips: it inflates the row layout, stretches its container
 * to the screen width, and sizes the avatar for the chosen ContactImage mode. calcHeightOfItem
 * gives the row a minimum height equal to the avatar size plus its top and bottom margins.
 * layoutContentBlock then places the text lines to the right of the avatar. When the first line is
 * visible, the two lines sit on either side of the row's vertical middle; otherwise the second
 * line alone is centred. layoutContentBlock reads the height stored by layoutComponents, so it has
 * to run after the constructor or setupIfNeeded have run.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;

public class CustomSearchContactTipView extends FrameLayout
{
	/**
	 * Chooses which avatar and letter-size dimens are used for the row.
	 */
	private UserAppSettings.ContactImage m_contactImage = UserAppSettings.ContactImage.NONE;

	/**
	 * Set by calcHeightOfItem and read by layoutContentBlock to place the text lines; it stays 0
	 * until the first calculation.
	 */
	private int m_nItemHeight = 0;
	private FrameLayout  m_ItemMainViewContainer = null;

	public CustomSearchContactTipView(Context context, UserAppSettings.ContactImage contactImage) {
        super(context);
		m_contactImage = contactImage;
        init(context);
    }

	private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_contact_tip, this, true);

		// Full display width in pixels, so the row container is as wide as the screen, not as wide
		// as its parent.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width = metrics.widthPixels;

		m_ItemMainViewContainer = findViewById(R.id.FrameLayoutContactTipListItemContainer);

		// The cast requires the container's parent in the inflated layout to be a FrameLayout.
		FrameLayout.LayoutParams itemMainViewContainerLayoutParams = (FrameLayout.LayoutParams)m_ItemMainViewContainer.getLayoutParams();
        itemMainViewContainerLayoutParams.width = width;
        m_ItemMainViewContainer.setLayoutParams(itemMainViewContainerLayoutParams);

        layoutComponents();
    }

	/**
	 * Example: a top margin of 8px, an avatar of 40px and a bottom margin of 8px give 56px.
	 */
	private void calcHeightOfItem(){
		int nAvatarHeight = 0;
		switch (m_contactImage) {
			case NONE:
				nAvatarHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_none_size);
				break;
			case NORMAL:
				nAvatarHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
				break;
			case LARGE:
				nAvatarHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
				break;
		}

		int nAvatarMarginTop = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_margin_top);
		int nAvatarMarginBottom = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_margin_bottom);
		m_nItemHeight = nAvatarMarginTop + nAvatarHeight + nAvatarMarginBottom;

		// Only a minimum, so taller content can still make the row grow.
		m_ItemMainViewContainer.setMinimumHeight(m_nItemHeight);
	}

	/**
	 * NONE shrinks the image and the letters to 0x0 so they take no room; NORMAL and LARGE give
	 * both views the same square size, so the letters cover the image exactly.
	 */
	private void setupAvatarBlock() {
		CircleCustomImageView ivAvatar = findViewById(R.id.ivAvatar);
		TextView tvAvatarLetters = findViewById(R.id.tvAvatarLetters);

		switch (m_contactImage) {
			case NONE:
				tvAvatarLetters.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.item_search_contact_tip_avatar_letters_none_text_size));

				ViewGroup.LayoutParams layoutParamsTextViewLetters = tvAvatarLetters.getLayoutParams();
				layoutParamsTextViewLetters.width = 0;
				layoutParamsTextViewLetters.height = 0;
				tvAvatarLetters.setLayoutParams(layoutParamsTextViewLetters);

				ViewGroup.LayoutParams layoutParamsImgView = ivAvatar.getLayoutParams();
				layoutParamsImgView.width = 0;
				layoutParamsImgView.height = 0;
				ivAvatar.setLayoutParams(layoutParamsImgView);

				break;
			case NORMAL:
				tvAvatarLetters.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.item_search_contact_tip_avatar_letters_normal_text_size));
				ViewGroup.LayoutParams layoutParamsNormalTextViewLetters = tvAvatarLetters.getLayoutParams();
				layoutParamsNormalTextViewLetters.width = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
				layoutParamsNormalTextViewLetters.height = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
				tvAvatarLetters.setLayoutParams(layoutParamsNormalTextViewLetters);

				ViewGroup.LayoutParams layoutParamsNormalImgView = ivAvatar.getLayoutParams();
				layoutParamsNormalImgView.width = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
				layoutParamsNormalImgView.height = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
				ivAvatar.setLayoutParams(layoutParamsNormalImgView);

				break;
			case LARGE:
				tvAvatarLetters.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.item_search_contact_tip_avatar_letters_large_text_size));
				ViewGroup.LayoutParams layoutParamsLargeTextViewLetters = tvAvatarLetters.getLayoutParams();
				layoutParamsLargeTextViewLetters.width = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
				layoutParamsLargeTextViewLetters.height = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
				tvAvatarLetters.setLayoutParams(layoutParamsLargeTextViewLetters);

				ViewGroup.LayoutParams layoutParamsLargeImgView = ivAvatar.getLayoutParams();
				layoutParamsLargeImgView.width = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
				layoutParamsLargeImgView.height = this.getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
				ivAvatar.setLayoutParams(layoutParamsLargeImgView);

				break;
		}
	}

	/**
	 * Both steps read m_contactImage; it runs from init and again from setupIfNeeded when the mode
	 * changes.
	 */
	public void layoutComponents() {
    	calcHeightOfItem();
    	setupAvatarBlock();
	}

	public void layoutContentBlock() {
		TextView tvFirstLine = findViewById(R.id.tvFirstLine);
		TextView tvSecondLine = findViewById(R.id.tvSecondLine);
		CircleCustomImageView ivAvatar = findViewById(R.id.ivAvatar);

		// If the container is still unmeasured, or the avatar's measured width no longer matches
		// its set size, the whole view is measured so the avatar's measured width can be read.
		if (m_ItemMainViewContainer.getMeasuredWidth() == 0 || ivAvatar.getMeasuredWidth() != ivAvatar.getLayoutParams().width) {
			this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}

		FrameLayout.LayoutParams layoutParamsImageView = (FrameLayout.LayoutParams)ivAvatar.getLayoutParams();
		// Start margin for the text = avatar measured width + the avatar's start and end margins,
		// for example 40 + 8 + 8 = 56px; in NONE mode the width is 0, so only the margins count.
		int nContentMarginLeft = ivAvatar.getMeasuredWidth() +
						layoutParamsImageView.getMarginStart()	+
						layoutParamsImageView.getMarginEnd();

		if (tvFirstLine.getVisibility() != GONE) {

			int nFirstLineHeight = tvFirstLine.getMeasuredHeight();
			// A height of 0 means the line has not been measured yet, so it is measured alone with
			// no size limit.
			if (nFirstLineHeight == 0) {
				tvFirstLine.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				nFirstLineHeight = tvFirstLine.getMeasuredHeight();
			}

			FrameLayout.LayoutParams layoutParamsFirstLine = (FrameLayout.LayoutParams) tvFirstLine.getLayoutParams();
			layoutParamsFirstLine.setMarginStart(nContentMarginLeft);
			// The first line's bottom edge sits on the middle of the row; with a row of 56px and a
			// line of 20px its top margin is 8 and the second line starts at 28.
			layoutParamsFirstLine.topMargin = m_nItemHeight / 2 - nFirstLineHeight;
			tvFirstLine.setLayoutParams(layoutParamsFirstLine);

			FrameLayout.LayoutParams layoutParamsSecondLine = (FrameLayout.LayoutParams) tvSecondLine.getLayoutParams();
			layoutParamsSecondLine.setMarginStart(nContentMarginLeft);
			layoutParamsSecondLine.topMargin = m_nItemHeight / 2;
			layoutParamsSecondLine.bottomMargin = 0;
			tvSecondLine.setLayoutParams(layoutParamsSecondLine);

		} else {
			// With no first line, the second line is centred vertically.
			int nSecondLineHeight = tvSecondLine.getMeasuredHeight();
			if (nSecondLineHeight == 0) {
				tvSecondLine.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				nSecondLineHeight = tvSecondLine.getMeasuredHeight();
			}

			FrameLayout.LayoutParams layoutParamsSecondLine = (FrameLayout.LayoutParams) tvSecondLine.getLayoutParams();
			layoutParamsSecondLine.setMarginStart(nContentMarginLeft);
			// Example: (56 - 20) / 2 = 18px above and below; integer division drops any odd pixel.
			layoutParamsSecondLine.bottomMargin = layoutParamsSecondLine.topMargin = (m_nItemHeight - nSecondLineHeight) / 2;
			tvSecondLine.setLayoutParams(layoutParamsSecondLine);
		}
	}

	public void setupIfNeeded(UserAppSettings.ContactImage contactImage)
	{
		// An unchanged mode does nothing; after a change the text margins stay as they were until
		// layoutContentBlock runs again.
		if(m_contactImage != contactImage){
			m_contactImage = contactImage;
			layoutComponents();
		}
	}
}
