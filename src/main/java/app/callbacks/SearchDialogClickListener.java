/*
 * Forwards a dialog click, with a list captured at construction, to one of two search activity
 * handlers chosen by kind.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.norlatra.Activities.SearchActivity;

import java.util.ArrayList;

public final class SearchDialogClickListener implements DialogInterface.OnClickListener {
    public final SearchActivity activity;
    public final ArrayList list;
    public final int kind;

    public SearchDialogClickListener(SearchActivity activity, ArrayList list, int kind) {
        this.activity = activity;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        // Kind 0 goes to the click handler and any other value to the selection handler. Both
        // receive the same list, dialog and which index.
        switch (kind) {
            case 0:
                SearchActivity.onListDialogClick(activity, list, dialogInterface, which);
                break;
            default:
                SearchActivity.onListDialogSelection(activity, list, dialogInterface, which);
                break;
        }
    }
}
