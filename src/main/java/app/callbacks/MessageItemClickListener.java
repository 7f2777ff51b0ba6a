/*
 * Item click listener that captures a message and its context (a list, subject, body and recipient
 * list) for a sender menu click. On click it hands them all, with the adapter view, view, position
 * and id, to an activity. Kind 0 expects a MainActivity and any other kind a SearchActivity. Both
 * routes receive the same captured values unchanged.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Model.Message;

import java.util.ArrayList;

public final class MessageItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BasicsActivity activity;
    /**
     * The captured lists are stored by reference, so any changes the caller makes to them later
     * are seen when the click arrives.
     */
    public final ArrayList items;
    public final String subject;
    public final CharSequence body;
    public final ArrayList recipients;
    public final Message message;

    public MessageItemClickListener(BasicsActivity activity, ArrayList items, String subject, CharSequence body, ArrayList recipients, Message message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
        this.subject = subject;
        this.body = body;
        this.recipients = recipients;
        this.message = message;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                MainActivity.forwardSenderMenuClick((MainActivity) activity, items, subject, body, recipients, message, adapterView, view, position, id);
                break;
            }
            default: {
                SearchActivity.onSenderMenuItemClick((SearchActivity) activity, items, subject, body, recipients, message, adapterView, view, position, id);
                break;
            }
        }
    }
}
