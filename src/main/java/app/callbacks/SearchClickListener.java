/*
 * Routes clicks on the search screen to one of eight SearchActivity static handlers. The kind
 * fixed at construction chooses the handler, and the clicked view is passed on unchanged.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    /**
     * Passed as the first argument of each static handler, standing in for the instance the
     * handler acts on.
     */
    public final SearchActivity activity;

    public SearchClickListener(SearchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SearchActivity.onUndoDraftSaveClick(activity, view);
                return;
            case 1:
                SearchActivity.onSearchOnServerClick(activity, view);
                return;
            case 2:
                SearchActivity.onFilterToggleClick(activity, view);
                return;
            case 3:
                SearchActivity.onUpButtonClick(activity, view);
                return;
            case 4:
                SearchActivity.onErrorViewClick(activity, view);
                return;
            case 5:
                SearchActivity.onDateFieldClick(activity, view);
                return;
            case 6:
                SearchActivity.onFolderFieldClick(activity, view);
                return;
            // Kind 7 and any unlisted value, including negatives, reach onSizeFieldClick. A new
            // handler needs a case before this one, since kind 8 lands here today.
            default:
                SearchActivity.onSizeFieldClick(activity, view);
                return;
        }
    }
}
