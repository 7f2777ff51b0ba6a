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
 * One Runnable shared by several unrelated deferred calls, chosen by a.
 */
public final class e implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * The argument order (target, kind, first, second) differs from the field order. Swapping
     * target and kind still compiles, because target is an Object and kind is an int.
     */
    public e(Object target, int kind, Object first, Object second) {
        this.a = kind;
        this.b = target;
        this.c = first;
        this.d = second;
    }

    @Override
    public final void run() {
        // b, c and d are cast only when run() executes. A mismatch with a throws
        // ClassCastException at that point, not at construction.
        switch (a) {
            // Kinds 0, 1, 6 and 7 were Room's query callback and WorkManager's processor and
            // launcher steps, which the published libraries keep private; no app code posts them.
            case 0:
            case 1:
                break;
            case 2:
                MainActivity.invokeSearchReferenceResult((MainActivity) b, (WeakReference) c, (Intent) d);
                break;
            case 3:
                MainActivity.invokeSearchResult((MainActivity) b, (ArrayList) c, (Intent) d);
                break;
            case 4:
                // c is passed without a cast, so any object type is accepted for this case.
                TokenCompleteTextView.insertToken((TokenCompleteTextView) b, c, (CharSequence) d);
                break;
            case 5:
                MeasurementEngine.a((MeasurementEngine) b, (NamedActivity) c, (MeasurementPool) d);
                break;
            case 6:
            case 7:
                break;
            case 8:
                NavigationDrawerFragment.applyAccount((NavigationDrawerFragment) b, (WeakReference) c, (Account) d);
                break;
            // Covers kind 9 and every unlisted value. b must be a WorkDatabase and d a
            // WorkManagerImpl.
            default:
                CancelWorkRunnable.forId(UUID.fromString((String) c), (WorkManagerImpl) d).run();
                break;
        }
    }
}
