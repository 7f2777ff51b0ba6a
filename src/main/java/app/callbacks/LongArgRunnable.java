/*
 * Defers loading one record by a long id on either the message pager activity or the search
 * activity, chosen by kind.
 */
package app.callbacks;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.SearchActivity;

public final class LongArgRunnable implements Runnable {
    public final BasicsActivity activity;
    public final int kind;
    public final long value;

    public LongArgRunnable(BasicsActivity activity, long value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                // The activity is stored as the shared base type and downcast here. Kind 0 needs a
                // pager activity and any other kind needs a search activity, or run throws
                // ClassCastException.
                HeaderMessageDetailPagerActivity.loadMessageById((HeaderMessageDetailPagerActivity) activity, value);
                break;
            default:
                SearchActivity.loadById((SearchActivity) activity, value);
                break;
        }
    }
}
