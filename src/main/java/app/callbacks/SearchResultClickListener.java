/*
 * Item click listener for SearchActivity that passes a stored list together with the clicked
 * position to a dial handler. Kind 0 uses the contact handler and any other value uses the phone
 * handler.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.SearchActivity;

import java.util.ArrayList;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final SearchActivity activity;
    public final ArrayList items;

    public SearchResultClickListener(SearchActivity activity, ArrayList items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Any kind other than 0, including negatives, selects the phone handler.
        switch (kind) {
            case 0:
                SearchActivity.onDialContactItem(activity, items, adapterView, view, position, id);
                break;
            default:
                SearchActivity.onDialPhoneItem(activity, items, adapterView, view, position, id);
                break;
        }
    }
}
