/*
 * Click listener for the search screen's actions. It holds the search activity, an operation id,
 * two lists and the mailbox and message engines. On click it passes all of them, with the clicked
 * view, to one of two static SearchActivity handlers, chosen by kind.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.SearchActivity;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;

import java.util.ArrayList;

public final class SearchActionClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final long operationId;
    public final ArrayList messages;
    public final MailboxEngine mailboxEngine;
    public final ArrayList originalFolderIds;
    public final MessageEngine messageEngine;
    /**
     * Kind is final, so one listener instance keeps sending its clicks to the same handler.
     */
    public final int kind;

    /**
     * All arguments are captured here and handed unchanged to the click handler. messages and originalFolderIds
     * share a type, so swapping them compiles but mixes up the handler's inputs.
     */
    public SearchActionClickListener(SearchActivity activity, long operationId, ArrayList messages, MailboxEngine mailboxEngine, ArrayList originalFolderIds, MessageEngine messageEngine, int kind) {
        this.activity = activity;
        this.operationId = operationId;
        this.messages = messages;
        this.mailboxEngine = mailboxEngine;
        this.originalFolderIds = originalFolderIds;
        this.messageEngine = messageEngine;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {

        // Kind 0 goes to the mailbox action handler. Every other value, negative ones included,
        // goes to the message action handler, so kind 1 and kind 7 behave the same.
        switch (kind) {
            case 0:
                SearchActivity.onMailboxActionClick(activity, operationId, messages, mailboxEngine, originalFolderIds, messageEngine, v);
                break;
            default:
                SearchActivity.onMessageActionClick(activity, operationId, messages, mailboxEngine, originalFolderIds, messageEngine, v);
                break;
        }
    }
}
