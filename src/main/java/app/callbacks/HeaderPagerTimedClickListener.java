package app.callbacks;

import android.view.View;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;

public final class HeaderPagerTimedClickListener implements View.OnClickListener {
    public final HeaderMessageDetailPagerActivity activity;
    public final int kind;
    public final long time;

    /**
     * time is fixed here and passed unchanged on every click. It comes before kind in the argument
     * list.
     */
    public HeaderPagerTimedClickListener(HeaderMessageDetailPagerActivity activity, long time, int kind) {
        this.activity = activity;
        this.time = time;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {

        // Kind 0 goes to the message view handler; every other value goes to the action handler.
        switch (kind) {
            case 0:
                HeaderMessageDetailPagerActivity.onMessageViewClick(activity, time, v);
                break;
            default:
                HeaderMessageDetailPagerActivity.onMessageActionClick(activity, time, v);
                break;
        }
    }
}
