/*
 * Forwards a compound-button toggle on the search screen to one of three SearchActivity filter
 * handlers, chosen by kind.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.norlatra.Activities.SearchActivity;

public final class SearchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    public final SearchActivity activity;

    public SearchCheckedListener(SearchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Android calls this only when the checked state actually changes, so setting a button to its
     * current value reaches no handler. isChecked is the new state.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                SearchActivity.onStarredFilterChanged(activity, compoundButton, isChecked);
                return;
            case 1:
                SearchActivity.onWithAttachChanged(activity, compoundButton, isChecked);
                return;
            // Kind 2 and any value besides 0 and 1 reach the read filter.
            default:
                SearchActivity.onReadFilterChanged(activity, compoundButton, isChecked);
                return;
        }
    }
}
