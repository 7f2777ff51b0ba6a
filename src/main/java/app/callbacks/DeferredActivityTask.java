package app.callbacks;

import android.app.Activity;
import android.text.SpannableStringBuilder;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Runnable that makes a call into MainActivity or SearchActivity later, using arguments captured
 * at construction. The three untyped slots hold different types per kind, so each constructor is
 * valid only for certain kinds.
 */
public final class DeferredActivityTask implements Runnable {
    public final int kind;
    public final BasicsActivity activity;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long stamp;

    /**
     * Always kind 0; stamp holds the message id.
     */
    public DeferredActivityTask(MainActivity activity, Activity context, Folder source, SpannableStringBuilder toastPrefix, long messageId) {
        this.kind = 0;
        this.activity = activity;
        this.first = context;
        this.second = source;
        this.third = toastPrefix;
        this.stamp = messageId;
    }

    /**
     * Always kind 1; stamp again holds the message id.
     */
    public DeferredActivityTask(MainActivity activity, ArrayList selected, Folder excludedFolder, long messageId, Folder destination) {
        this.kind = 1;
        this.activity = activity;
        this.first = selected;
        this.second = excludedFolder;
        this.stamp = messageId;
        this.third = destination;
    }

    /**
     * kind comes from the caller and must be 2 or higher. Kinds 0 and 1 would cast activity to
     * MainActivity and fail.
     */
    public DeferredActivityTask(SearchActivity activity, Serializable content, long messageId, Serializable fingerprint, Cloneable cc, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = content;
        this.stamp = messageId;
        this.second = fingerprint;
        this.third = cc;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SpannableStringBuilder third = (SpannableStringBuilder) this.third;
                MainActivity.forwardUpdateTitleWithFolder((MainActivity) activity, (Activity) first, (Folder) this.second, third, stamp);
                break;
            }
            case 1: {
                Folder third = (Folder) this.third;
                MainActivity.invokeMoveToMessages((MainActivity) activity, (ArrayList) first, (Folder) this.second, stamp, third);
                break;
            }
            // Needs first to be a StringBuilder, second a String and third a Message, which are
            // narrower than the constructor's parameter types.
            case 2: {
                Message third = (Message) this.third;
                SearchActivity.showUndoForMessage((SearchActivity) activity, (StringBuilder) first, stamp, (String) this.second, third);
                break;
            }
            // Every other kind needs all three slots to be ArrayLists.
            default: {
                ArrayList second = (ArrayList) this.second;
                ArrayList third = (ArrayList) this.third;
                SearchActivity.onConfirmMoveToSpam((SearchActivity) activity, (ArrayList) first, stamp, second, third);
                break;
            }
        }
    }
}
