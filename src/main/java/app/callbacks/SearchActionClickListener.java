package app.callbacks;

import android.view.View;

import com.norlatra.Activities.SearchActivity;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;

import java.util.ArrayList;

public final class SearchActionClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final long timestamp;
    public final ArrayList list;
    public final MailboxEngine mailboxEngine;
    public final ArrayList messages;
    public final MessageEngine messageEngine;
    public final int kind;

    /**
     * All arguments are captured here and handed unchanged to the click handler. list and messages
     * share a type, so swapping them compiles but mixes up the handler's inputs.
     */
    public SearchActionClickListener(SearchActivity activity, long timestamp, ArrayList list, MailboxEngine mailboxEngine, ArrayList messages, MessageEngine messageEngine, int kind) {
        this.activity = activity;
        this.timestamp = timestamp;
        this.list = list;
        this.mailboxEngine = mailboxEngine;
        this.messages = messages;
        this.messageEngine = messageEngine;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {

        // Kind 0 goes to the mailbox action handler, and any other value to the message action
        // handler.
        switch (kind) {
            case 0:
                SearchActivity.onMailboxActionClick(activity, timestamp, list, mailboxEngine, messages, messageEngine, v);
                break;
            default:
                SearchActivity.onMessageActionClick(activity, timestamp, list, mailboxEngine, messages, messageEngine, v);
                break;
        }
    }
}
