/*
 * Forwards a view click, with an operation id captured at construction, to the pager activity's
 * message-view handler or its message-action handler, picked by kind.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;

public final class HeaderPagerTimedClickListener implements View.OnClickListener {
    public final HeaderMessageDetailPagerActivity activity;
    public final int kind;
    public final long operationId;

    /**
     * operationId is fixed here and passed unchanged on every click. It comes before kind in the argument
     * list.
     */
    public HeaderPagerTimedClickListener(HeaderMessageDetailPagerActivity activity, long operationId, int kind) {
        this.activity = activity;
        this.operationId = operationId;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {

        // Kind 0 goes to the message-view handler. Every other value reaches the action handler,
        // so an unexpected kind turns into an action click without any error.
        switch (kind) {
            case 0:
                HeaderMessageDetailPagerActivity.onMessageViewClick(activity, operationId, v);
                break;
            default:
                HeaderMessageDetailPagerActivity.onMessageActionClick(activity, operationId, v);
                break;
        }
    }
}
