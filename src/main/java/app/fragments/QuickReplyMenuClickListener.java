package app.fragments;

import android.view.View;

import com.norlatra.Fragments.QuickReplyFragment;
import com.norlatra.MenuData.MenuItem;

/**
 * Carries the menu item type along with the fragment. Each handler gets the same type plus the
 * clicked view.
 */
public final class QuickReplyMenuClickListener implements View.OnClickListener {
    public final int variant;
    public final QuickReplyFragment fragment;
    public final MenuItem.MenuItemType menuItemType;

    public QuickReplyMenuClickListener(QuickReplyFragment quickReplyFragment, MenuItem.MenuItemType menuItemType, int i) {
        this.variant = i;
        this.fragment = quickReplyFragment;
        this.menuItemType = menuItemType;
    }

    @Override
    public final void onClick(View view) {
        int i = this.variant;
        MenuItem.MenuItemType menuItemType = this.menuItemType;
        QuickReplyFragment quickReplyFragment = this.fragment;
        switch (i) {
            case 0:
                QuickReplyFragment.onReplyMenuClick(quickReplyFragment, menuItemType, view);
                return;
            case 1:
                QuickReplyFragment.onReplyAllMenuClick(quickReplyFragment, menuItemType, view);
                return;
            case 2:
                QuickReplyFragment.onForwardMenuClick(quickReplyFragment, menuItemType, view);
                return;
            // Variant 3 and every value outside 0 to 2 fall through to the generic type handler.
            default:
                QuickReplyFragment.onMenuTypeClick(quickReplyFragment, menuItemType, view);
                return;
        }
    }
}
