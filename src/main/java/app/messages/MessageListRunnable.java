package app.messages;

import com.norlatra.Adapters.ListOfMessagesAdapter;

/**
 * Wraps one adapter action as a Runnable. The variant chooses the action, and the adapter is fixed
 * at construction.
 */
public final class MessageListRunnable implements Runnable {
    public final int variant;
    public final ListOfMessagesAdapter adapter;

    public MessageListRunnable(ListOfMessagesAdapter listOfMessagesAdapter, int i) {
        this.variant = i;
        this.adapter = listOfMessagesAdapter;
    }

    @Override
    public final void run() {
        int i = this.variant;
        ListOfMessagesAdapter listOfMessagesAdapter = this.adapter;
        switch (i) {
            case 0:
                ListOfMessagesAdapter.showRecyclerViewOnSet(listOfMessagesAdapter);
                return;
            case 1:
                ListOfMessagesAdapter.hideRecyclerViewAfterSet(listOfMessagesAdapter);
                return;
            case 2:
                ListOfMessagesAdapter.showRecyclerViewAfterSet(listOfMessagesAdapter);
                return;
            case 3:
                ListOfMessagesAdapter.addProgressItemNow(listOfMessagesAdapter);
                return;
            case 4:
                ListOfMessagesAdapter.hideRecyclerViewAfterRemoval(listOfMessagesAdapter);
                return;
            // Runs for variant 5 and for any value outside 0 to 4, so an unknown variant still
            // shows the list after removal.
            default:
                ListOfMessagesAdapter.showRecyclerViewAfterRemoval(listOfMessagesAdapter);
                return;
        }
    }
}
