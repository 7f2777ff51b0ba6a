/*
 * Turns a menu view click into a call on QuickReplyFragment, carrying the MenuItemType captured at
 * construction along with the clicked view. Variant 0 routes to the reply handler, 1 to reply-all,
 * 2 to forward, and any other value to onMenuTypeClick.
 */
package app.fragments;

import android.view.View;

import com.norlatra.Fragments.QuickReplyFragment;
import com.norlatra.MenuData.MenuItem;

public final class QuickReplyMenuClickListener implements View.OnClickListener {
    public final int variant;
    public final QuickReplyFragment fragment;
    /**
     * Handed to whichever handler runs, so one variant can serve several menu item types.
     */
    public final MenuItem.MenuItemType menuItemType;

    public QuickReplyMenuClickListener(QuickReplyFragment fragment, MenuItem.MenuItemType menuItemType, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.menuItemType = menuItemType;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                QuickReplyFragment.onReplyMenuClick(fragment, menuItemType, view);
                return;
            case 1:
                QuickReplyFragment.onReplyAllMenuClick(fragment, menuItemType, view);
                return;
            case 2:
                QuickReplyFragment.onForwardMenuClick(fragment, menuItemType, view);
                return;
            default:
                QuickReplyFragment.onMenuTypeClick(fragment, menuItemType, view);
                return;
        }
    }
}
