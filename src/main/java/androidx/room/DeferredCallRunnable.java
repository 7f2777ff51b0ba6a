package androidx.room;

import android.content.Intent;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Model.Account;
import com.newrelic.agent.android.activity.NamedActivity;
import com.newrelic.agent.android.measurement.MeasurementEngine;
import com.newrelic.agent.android.measurement.MeasurementPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

/**
 * One Runnable shared by several unrelated deferred calls, chosen by kind.
 */
public final class DeferredCallRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The argument order (target, kind, first, second) differs from the field order. Swapping
     * target and kind still compiles, because target is an Object and kind is an int.
     */
    public DeferredCallRunnable(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // target, first and second are cast only when run() executes. A mismatch with kind throws
        // ClassCastException at that point, not at construction.
        switch (kind) {
            // Kinds 0, 1, 6 and 7 were Room's query callback and WorkManager's processor and
            // launcher steps, which the published libraries keep private; no app code posts them.
            case 0:
            case 1:
                break;
            case 2:
                MainActivity.invokeSearchReferenceResult((MainActivity) target, (WeakReference) first, (Intent) second);
                break;
            case 3:
                MainActivity.invokeSearchResult((MainActivity) target, (ArrayList) first, (Intent) second);
                break;
            case 4:
                // first is passed without a cast, so any object type is accepted for this case.
                TokenCompleteTextView.insertToken((TokenCompleteTextView) target, first, (CharSequence) second);
                break;
            case 5:
                MeasurementEngine.a((MeasurementEngine) target, (NamedActivity) first, (MeasurementPool) second);
                break;
            case 6:
            case 7:
                break;
            case 8:
                NavigationDrawerFragment.applyAccount((NavigationDrawerFragment) target, (WeakReference) first, (Account) second);
                break;
            // Covers kind 9 and every unlisted value. target must be a WorkDatabase and second a
            // WorkManagerImpl.
            default:
                CancelWorkRunnable.forId(UUID.fromString((String) first), (WorkManagerImpl) second).run();
                break;
        }
    }
}
