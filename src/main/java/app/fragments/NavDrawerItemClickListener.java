/*
 * Adapts the OnAllItemClickListener callback to NavigationDrawerFragment: a variant of 0 sends the
 * clicked view and its position to onHeaderItemClick, and any other variant sends them to
 * onDrawerItemClick, so one class serves both click sources.
 */
package app.fragments;

import android.view.View;

import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Listeners.OnAllItemClickListener;

public final class NavDrawerItemClickListener implements OnAllItemClickListener {
    public final int variant;
    public final NavigationDrawerFragment fragment;

    public NavDrawerItemClickListener(NavigationDrawerFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onAllItemClick(View view, int position) {
        switch (variant) {
            case 0:
                NavigationDrawerFragment.onHeaderItemClick(fragment, view, position);
                return;
            default:
                NavigationDrawerFragment.onDrawerItemClick(fragment, view, position);
                return;
        }
    }
}
