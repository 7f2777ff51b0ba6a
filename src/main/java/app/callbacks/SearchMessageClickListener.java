/*
 * Forwards a view click on the search screen, with an operation id and two captured values, to one
 * of three search activity handlers selected by kind.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.SearchActivity;
import com.norlatra.Model.Message;

import java.io.Serializable;
import java.util.ArrayList;

public final class SearchMessageClickListener implements View.OnClickListener {
    public final int kind;
    public final SearchActivity activity;
    public final long operationId;
    /**
     * Typed broadly because the contents depend on kind. Kinds 0 and 1 cast both fields to
     * ArrayList; every other kind reads items as a String and item as a Message.
     */
    public final Serializable items;
    public final Cloneable item;

    public SearchMessageClickListener(SearchActivity activity, long operationId, Serializable items, Cloneable item, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.operationId = operationId;
        this.items = items;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0:
                // The two selection handlers take the same arguments and differ only in which
                // static method is called.
                SearchActivity.onSelectionClick(activity, operationId, (ArrayList) items, (ArrayList) item, v);
                break;
            case 1:
                SearchActivity.onSelectionAltClick(activity, operationId, (ArrayList) items, (ArrayList) item, v);
                break;
            default:
                SearchActivity.onMessageClick(activity, operationId, (String) items, (Message) item, v);
                break;
        }
    }
}
