/*
 * Stores up to three captured values in target, first and second so one class can implement seven
 * callback interfaces, with each method casting them to the types its delegate needs. Only
 * attachCompleter and onObtainClicked read kind; the other methods always treat the fields one
 * way, so an instance fits just the interface its constructor arguments were chosen for. The
 * three-argument constructor builds the form that onCancel expects.
 */
package taskcallbacks;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;
import androidx.work.ListenableFutureKt;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsTasks;
import com.norlatra.Activities.Settings.NotificationActionsSettingsActivity;
import com.norlatra.Activities.Settings.SyncFrequencySettingsActivity;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Services.LoginService;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.BaseSpecificPresenter;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineStart;

import rx.functions.Action1;

public final class CallbackAdapter implements CancellationSignal.OnCancelListener, Continuation, OnCompleteListener, CallbackToFutureAdapter.Resolver, ListSingleChoiceDialog.OnListSingleChoiceDialogPositionCheckedListener, SynchronizationGuard.CriticalSection, Action1 {
    // Selects which handler this callback forwards to.
    public final int kind;

    /**
     * What target, first and second hold depends on the method used; onComplete, for example,
     * reads a LoginService and two Strings.
     */
    public final Object target;

    public final Object first;
    public final Object second;

    public CallbackAdapter(Object target, int kind, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind to 0 and stores cancelRunnable in first and transition in second, the slots
     * onCancel reads them from; the parameter order is not the field order.
     */
    public CallbackAdapter(Runnable runnable, Transition transition, Runnable cancelRunnable) {
        this.kind = 0;
        this.target = runnable;
        this.second = transition;
        this.first = cancelRunnable;
    }

    /**
     * Kind 3 expects an Executor, a String and a Function0, and every other kind a
     * CoroutineContext, a CoroutineStart and a Function2. Whatever the delegate returns becomes
     * the future's debug label.
     */
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            case 3:
                Function0 function0 = (Function0) second;
                return ListenableFutureKt.d((Executor) target, (String) first, function0, completer);
            default:
                Function2 function2 = (Function2) second;
                return ListenableFutureKt.b((CoroutineContext) target, (CoroutineStart) first, function2, completer);
        }
    }

    /**
     * Ignores kind; the emitted Boolean goes last, after the presenter, String and listener
     * captured at construction.
     */
    public final void call(Object value) {
        Boolean result = (Boolean) value;
        BaseSpecificPresenter.handleEnterResult((BaseSpecificPresenter) this.target, (String) this.first, (OnResultListener) this.second, result);
    }

    /**
     * Runs as the synchronization guard's critical section, with target as the scheduler, first as
     * the transport context and second as the event.
     */
    public final Object execute() {
        TransportContext transportContext = (TransportContext) this.first;
        return DefaultScheduler.a((DefaultScheduler) this.target, transportContext, (EventInternal) this.second);
    }

    /**
     * Passes the fields as target, second, first, so first and second reach the delegate in the
     * reverse of their stored order.
     */
    public final void onCancel() {
        Runnable runnable = (Runnable) this.first;
        FragmentTransitionSupport.a((Runnable) this.target, (Transition) this.second, runnable);
    }

    /**
     * Receives the finished task whether it succeeded or failed, together with the two Strings
     * captured in first and second.
     */
    public final void onComplete(Task task) {
        LoginService.loginAfterTokenFetched((LoginService) this.target, (String) this.first, (String) this.second, task);
    }

    /**
     * position is the checked row; kind 5 reports it to the notification-actions screen and every
     * other kind to the sync-frequency screen, each time with the captured list and settings item.
     */
    public final void onObtainClicked(int position) {
        switch (kind) {
            case 5:
                NotificationActionsSettingsActivity.forwardDialogChoice((NotificationActionsSettingsActivity) target, (ArrayList) first, (SettingsItem) second, position);
                return;
            default:
                SyncFrequencySettingsActivity.forwardSyncFrequencyChoice((SyncFrequencySettingsActivity) target, (ArrayList) first, (SettingsItem) second, position);
                return;
        }
    }

    /**
     * Ignores kind and passes the completed task along with the captured completion source, flag
     * and cancellation source.
     */
    public final Object then(Task task) {
        return CrashlyticsTasks.a((TaskCompletionSource) this.target, (AtomicBoolean) this.first, (CancellationTokenSource) this.second, task);
    }
}
