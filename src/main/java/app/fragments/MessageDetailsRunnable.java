/*
 * Defers handling of an intent on PageMessageDetailsFragment. The constructor captures the
 * fragment, intent, action type, operation id, folder id and message id in final fields. When
 * variant is 0, run hands all six to handleIntentNow, and otherwise to handleIntentLater. Because
 * the values are fixed at construction, run sees them as they stood when the runnable was built,
 * however late it executes.
 */
package app.fragments;

import android.content.Intent;

import com.norlatra.Fragments.PageMessageDetailsFragment;

public final class MessageDetailsRunnable implements Runnable {
    public final int variant;
    public final PageMessageDetailsFragment fragment;
    public final Intent intent;
    public final int actionType;
    public final long operationId;
    public final String folderId;
    public final String messageId;

    /**
     * The variant is the last parameter, after both strings. Swapping it with actionType still compiles
     * but routes to the wrong handler.
     */
    public MessageDetailsRunnable(PageMessageDetailsFragment fragment, Intent intent, int actionType, long operationId, String folderId, String messageId, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.intent = intent;
        this.actionType = actionType;
        this.operationId = operationId;
        this.folderId = folderId;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                PageMessageDetailsFragment.handleIntentNow(fragment, intent, actionType, operationId, folderId, messageId);
                return;
            default:
                PageMessageDetailsFragment.handleIntentLater(fragment, intent, actionType, operationId, folderId, messageId);
                return;
        }
    }
}
