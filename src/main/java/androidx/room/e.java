package androidx.room;

import android.content.Intent;

import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.google.common.util.concurrent.ListenableFuture;
import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Model.Account;
import com.newrelic.agent.android.activity.NamedActivity;
import com.newrelic.agent.android.measurement.MeasurementEngine;
import com.newrelic.agent.android.measurement.MeasurementPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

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
            case 0:
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) b, (String) c, (Object[]) d);
                break;
            case 1:
                QueryInterceptorDatabase.d((QueryInterceptorDatabase) b, (String) c, (List) d);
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
                Processor.c((Processor) b, (ListenableFuture) c, (WorkerWrapper) d);
                break;
            case 7:
                WorkLauncherImpl.a((WorkLauncherImpl) b, (StartStopToken) c, (WorkerParameters.RuntimeExtras) d);
                break;
            case 8:
                NavigationDrawerFragment.applyAccount((NavigationDrawerFragment) b, (WeakReference) c, (Account) d);
                break;
            // Covers kind 9 and every unlisted value. b must be a WorkDatabase and d a
            // WorkManagerImpl.
            default:
                CancelWorkRunnable.a((WorkDatabase) b, (String) c, (WorkManagerImpl) d);
                break;
        }
    }
}
