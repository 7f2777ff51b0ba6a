/*
 * Carries a list and a timestamp to one of three deferred operations: un-snooze or not-spam
 * handling on the main activity, or list processing in the main screen presenter.
 */
package app.callbacks;

import com.norlatra.Activities.MainActivity;
import com.norlatra.mvp.main_screen.MainScreenPresenter;

import java.util.ArrayList;

public final class MainScreenRunnable implements Runnable {
    /**
     * Holds either a MainActivity or a MainScreenPresenter, and run casts it back according to
     * kind.
     */
    public final Object activity;
    public final ArrayList list;
    public final long timestamp;
    public final int kind;

    /**
     * Only kinds 0 and 1 suit this constructor. Any other kind reaches the presenter branch and
     * fails the cast from MainActivity.
     */
    public MainScreenRunnable(MainActivity activity, ArrayList list, long timestamp, int kind) {
        this.activity = activity;
        this.list = list;
        this.timestamp = timestamp;
        this.kind = kind;
    }

    /**
     * Takes the timestamp before the list and always sets kind 2, which run handles in its default
     * branch.
     */
    public MainScreenRunnable(MainScreenPresenter presenter, long timestamp, ArrayList list) {
        this.activity = presenter;
        this.timestamp = timestamp;
        this.list = list;
        kind = 2;
    }

    @Override
    public final void run() {

        switch (kind) {
            case 0:
                MainActivity.runDeferredUnSnooze((MainActivity) activity, list, timestamp);
                break;
            case 1:
                MainActivity.runDeferredNotSpam((MainActivity) activity, list, timestamp);
                break;
            default:
                MainScreenPresenter.processList((MainScreenPresenter) activity, timestamp, list);
                break;
        }
    }
}
