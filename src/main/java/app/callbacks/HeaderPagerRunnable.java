/*
 * Wraps one deferred step of the message detail pager screen as a Runnable, so the step can be
 * posted and run later. It always acts on the activity captured at construction. The kind value
 * picks which of the activity's static deferred methods runs.
 */
package app.callbacks;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;

public final class HeaderPagerRunnable implements Runnable {
    /**
     * Passed unchanged to whichever static step runs. run does no null check on it itself.
     */
    public final HeaderMessageDetailPagerActivity activity;
    public final int kind;

    public HeaderPagerRunnable(HeaderMessageDetailPagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {

        // Kinds 0 to 3 each select one deferred step. Any other value, negatives included, runs
        // the cleanup step on the activity captured at construction.
        switch (kind) {
            case 0:
                HeaderMessageDetailPagerActivity.runDeferredRefresh(activity);
                break;
            case 1:
                HeaderMessageDetailPagerActivity.runDeferredLoad(activity);
                break;
            case 2:
                HeaderMessageDetailPagerActivity.runDeferredUpdate(activity);
                break;
            case 3:
                HeaderMessageDetailPagerActivity.runDeferredSync(activity);
                break;
            default:
                HeaderMessageDetailPagerActivity.runDeferredCleanup(activity);
                break;
        }
    }
}
