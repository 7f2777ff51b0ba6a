package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.MainActivity;

/**
 * Item listener of MainActivity's popup menus. Kind 0 routes to the overflow menu handler and any
 * other kind to the quick view filter handler.
 */
public final class ActionMenuListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final int kind;

    public ActionMenuListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                MainActivity.dispatchOverflowMenuActionClick(activity, adapterView, view, position, id);
                break;
            default:
                MainActivity.dispatchQuickViewFilterItemClick(activity, adapterView, view, position, id);
                break;
        }
    }
}
