/*
 * Passes each key event to a static handler on the post-add-account activity. The boolean it
 * returns tells Android whether the event was consumed.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.norlatra.Activities.PostAddAccountActivity;

public final class PostAddAccountKeyListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return PostAddAccountActivity.hideKeyboardOnEnter(v, keyCode, event);
    }
}
