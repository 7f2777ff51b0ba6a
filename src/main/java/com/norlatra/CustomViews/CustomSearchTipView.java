/*
 * Inflates the search tips row layout into itself and records the avatar size mode given at
 * creation. setupIfNeeded only replaces that stored mode when it differs and does not change any
 * views.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;

public class CustomSearchTipView extends FrameLayout
{
	private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NONE;
	private final int screenWidth = 0;
	private final FrameLayout  itemMainViewContainer = null;

	public CustomSearchTipView(Context context, UserAppSettings.ContactImage avatarSize)
	{
        super(context);

		m_nAvatarSize = avatarSize;

        init(context);
    }

	private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_tips, this, true);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

	/**
	 * Only stores the new mode; nothing is inflated, measured or laid out again.
	 */
	public void setupIfNeeded(UserAppSettings.ContactImage avatarSize)
	{
		if(this.m_nAvatarSize != avatarSize){
			this.m_nAvatarSize = avatarSize;
		}
	}
}
