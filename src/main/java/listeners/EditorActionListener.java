/*
 * Routes the password field's editor action to a static handler of one of two sign-in activities,
 * picked by kind, and returns that handler's answer as whether the action was consumed.
 */
package listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;

/**
 * Password field editor action of the sign-in screens. kind 0: AddIMAPAccountActivity,
 * kind 1: AddM2WAccountActivity.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final Object target;
    public final int kind;

    public EditorActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any kind other than 0 goes to the second activity's handler, so target must then be that
        // activity or the cast throws ClassCastException; kind 0 needs the IMAP activity in the
        // same way.
        switch (kind) {
            case 0:
                return AddIMAPAccountActivity.dispatchPasswordEditorAction((AddIMAPAccountActivity) target, view, actionId, event);
            default:
                return AddM2WAccountActivity.onPasswordEditorAction((AddM2WAccountActivity) target, view, actionId, event);
        }
    }
}
