package app.fragments;

import android.view.View;

import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Listeners.OnAllItemClickListener;

/**
 * One drawer click listener type for two lists. Variant 0 routes to the header handler and any
 * other value to the drawer-item handler, passing the view and position.
 */
public final class NavDrawerItemClickListener implements OnAllItemClickListener {
    public final int variant;
    public final NavigationDrawerFragment fragment;

    public NavDrawerItemClickListener(NavigationDrawerFragment navigationDrawerFragment, int i) {
        this.variant = i;
        this.fragment = navigationDrawerFragment;
    }

    @Override
    public final void onAllItemClick(View view, int i) {
        int i2 = this.variant;
        NavigationDrawerFragment navigationDrawerFragment = this.fragment;
        switch (i2) {
            case 0:
                NavigationDrawerFragment.onHeaderItemClick(navigationDrawerFragment, view, i);
                return;
            default:
                NavigationDrawerFragment.onDrawerItemClick(navigationDrawerFragment, view, i);
                return;
        }
    }
}
