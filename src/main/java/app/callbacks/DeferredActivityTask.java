/*
 * Packs an activity, three untyped arguments and a long so that a later run() can call one of four
 * static handlers on MainActivity or SearchActivity. The constructor used decides how the slots
 * are read. The two MainActivity constructors set kind 0 (title update) and kind 1 (move
 * messages), while the SearchActivity constructor takes kind from its caller: 2 shows an undo
 * prompt and any other value confirms a move to spam. run() casts each slot back to the type its
 * kind expects.
 */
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

public final class DeferredActivityTask implements Runnable {
    public final int kind;
    public final BasicsActivity activity;
    /**
     * first, second and third hold different types per kind, as listed by the casts in run().
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Holds the account id for kind 0 and the operation id for the other kinds.
     */
    public final long stamp;

    /**
     * Always kind 0; stamp holds the account id.
     */
    public DeferredActivityTask(MainActivity activity, Activity context, Folder folder, SpannableStringBuilder title, long accountId) {
        this.kind = 0;
        this.activity = activity;
        this.first = context;
        this.second = folder;
        this.third = title;
        this.stamp = accountId;
    }

    /**
     * Always kind 1; stamp holds the operation id.
     */
    public DeferredActivityTask(MainActivity activity, ArrayList messages, Folder folderTo, long operationId, Folder folderFrom) {
        this.kind = 1;
        this.activity = activity;
        this.first = messages;
        this.second = folderTo;
        this.stamp = operationId;
        this.third = folderFrom;
    }

    /**
     * Kind must be 2 or higher here, because passing 0 or 1 would send a SearchActivity into the
     * MainActivity casts in run() and fail there.
     */
    public DeferredActivityTask(SearchActivity activity, Serializable first, long operationId, Serializable second, Cloneable third, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.stamp = operationId;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                SpannableStringBuilder title = (SpannableStringBuilder) third;
                MainActivity.forwardUpdateTitleWithFolder((MainActivity) activity, (Activity) first, (Folder) second, title, stamp);
                break;
            }
            case 1: {
                Folder folderFrom = (Folder) third;
                MainActivity.invokeMoveToMessages((MainActivity) activity, (ArrayList) first, (Folder) second, stamp, folderFrom);
                break;
            }
            case 2: {
                Message message = (Message) third;
                // Kind 2 expects first to be a StringBuilder and second a String, although the
                // constructor types them only as Serializable.
                SearchActivity.showUndoForMessage((SearchActivity) activity, (StringBuilder) first, stamp, (String) second, message);
                break;
            }
            default: {
                ArrayList foldersId = (ArrayList) second;
                ArrayList sentItemIds = (ArrayList) third;
                SearchActivity.onConfirmMoveToSpam((SearchActivity) activity, (ArrayList) first, stamp, foldersId, sentItemIds);
                break;
            }
        }
    }
}
