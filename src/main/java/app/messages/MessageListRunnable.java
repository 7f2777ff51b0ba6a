/*
 * Packages one ListOfMessagesAdapter step as a Runnable bound to that adapter, so it can be queued
 * and run later. Variants 0 to 4 pick show-on-set, hide-after-set, show-after-set,
 * add-progress-item and hide-after-removal; any other value shows the view after removal.
 */
package app.messages;

import com.norlatra.Adapters.ListOfMessagesAdapter;

public final class MessageListRunnable implements Runnable {
    public final int variant;
    public final ListOfMessagesAdapter adapter;

    public MessageListRunnable(ListOfMessagesAdapter adapter, int variant) {
        this.variant = variant;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                ListOfMessagesAdapter.showRecyclerViewOnSet(adapter);
                return;
            case 1:
                ListOfMessagesAdapter.hideRecyclerViewAfterSet(adapter);
                return;
            case 2:
                ListOfMessagesAdapter.showRecyclerViewAfterSet(adapter);
                return;
            case 3:
                ListOfMessagesAdapter.addProgressItemNow(adapter);
                return;
            case 4:
                ListOfMessagesAdapter.hideRecyclerViewAfterRemoval(adapter);
                return;
            // Any variant from 5 up, or below 0, lands here.
            default:
                ListOfMessagesAdapter.showRecyclerViewAfterRemoval(adapter);
                return;
        }
    }
}
