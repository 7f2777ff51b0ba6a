/*
 * Forwards a view click to one of two static handlers on the message detail pager activity; the
 * kind fixed at construction picks which one.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;

public final class HeaderPagerClickListener implements View.OnClickListener {
    public final HeaderMessageDetailPagerActivity activity;
    public final int kind;

    public HeaderPagerClickListener(HeaderMessageDetailPagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {

        // Kind 0 selects the header handler. Every other value, not only 1, falls through to the
        // pager handler.
        switch (kind) {
            case 0:
                HeaderMessageDetailPagerActivity.onHeaderViewClick(activity, v);
                break;
            default:
                HeaderMessageDetailPagerActivity.onPagerViewClick(activity, v);
                break;
        }
    }
}
