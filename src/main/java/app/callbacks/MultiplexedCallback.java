/*
 * Implements many single-method callback interfaces from the platform, AndroidX, Firebase, Google
 * Play and Rx in one class, so one instance can be registered wherever any of them is expected.
 * Each instance holds a target and a kind. Methods with several routes switch on kind and cast
 * target and the arguments to the types that route needs, while methods with one route ignore
 * kind. A wrong pairing of kind, target and interface is not caught at construction; it shows up
 * as a ClassCastException only when that callback fires.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Predicate;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.ManageFoldersActivity;
import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.CustomViews.CustomWebViewLayout;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Wrappers.DBWrappers.QuickResponseDBWrapper;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.helper.SignatureSettingUIMapper;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.mvp.headermessagescreen.HeaderMessageDetailModel;
import com.norlatra.mvp.main_screen.IMainScreenView;
import com.norlatra.mvp.main_screen.MainScreenModel;
import com.norlatra.mvp.quickreply.QuickReplyModel;
import com.norlatra.mvp.searchscreen.SearchScreenModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.EventListener;

import rx.functions.Action1;
import rx.functions.Func2;

public final class MultiplexedCallback implements IHtmlReadyCallback, OnSuccessListener, OnAllItemClickListener, Deferred.DeferredHandler,
        Continuation, Transformer, CustomWebView.OnScrollChangedListener, SupportSQLiteOpenHelper.Factory, Func2,
        EventListener.Factory, Predicate, InputConnectionCompat.OnCommitContentListener,
        SynchronizationGuard.CriticalSection, Action1 {
    /**
     * Chooses the route inside methods that switch. Each switch has a default, so an unlisted
     * value still runs that method's last route.
     */
    public final int kind;
    /**
     * Its type depends on kind and on the interface method called. For example, it is a
     * SearchListAdapter for kind 12 in call(first, second) but a Context in create(configuration).
     */
    public final Object target;

    public MultiplexedCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds 23, 25 and 27 have their own routes. Any other kind reaches the quick reply conversion
     * and needs target to be a QuickReplyModel and p0 a String array.
     * The Func1 mapping: Java cannot implement Func1.call next to Action1.call(Object), so it is
     * passed as (Func1) callback::callForResult.
     */
    public Object callForResult(Object p0) {
        switch (kind) {
            case 23:
                return HeaderMessageDetailModel.deleteFromSearchMessages((Account) target, (ArrayList) p0);
            case 25:
                // Here target is a list as well, so both arguments are lists and the model handles
                // them statically.
                return MainScreenModel.deleteMessagesFromOutBoxNow((ArrayList) target, (ArrayList) p0);
            case 27:
                return ((QuickResponseDBWrapper) target).loadQuickResponseByMemberId((Long) p0);
            default:
                return QuickReplyModel.toQuickResponseList((QuickReplyModel) target, (String[]) p0);
        }
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // Ignores kind, and target must be a Context. Only the name and callback of the incoming
        // configuration are copied into the new one, so any other settings it carried stay at the
        // builder's defaults. A new framework factory is made on every call.
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder((Context) target)
                .name(configuration.name).callback(configuration.callback).build());
    }

    /**
     * Kinds 12 and 24 are routed explicitly. All others load search tips and need target to be a
     * SearchScreenModel and second an Account.
     */
    @Override
    public Object call(Object first, Object second) {
        switch (kind) {
            case 12: {
                String text = (String) first;
                // Unboxing to int throws NullPointerException if second is null.
                int intValue = (Integer) second;
                return ((SearchListAdapter) target).getSearchSpannableString(text, intValue);
            }
            case 24: {
                ArrayList list = (ArrayList) first;
                MessageEngine.MessageFlagType type = (MessageEngine.MessageFlagType) second;
                // target itself carries a flag type here, passed along with the list and the
                // flag type from second.
                return MainScreenModel.applyMessagesFlagStatus((MessageEngine.MessageFlagType) target, list, type);
            }
            default: {
                String text = (String) first;
                Account account = (Account) second;
                return SearchScreenModel.loadTipsForAccount((SearchScreenModel) target, text, account);
            }
        }
    }

    @Override
    public EventListener create(Call call) {
        // Ignores call and kind. Every call receives the same listener instance, so any state in
        // it is shared across calls.
        return (EventListener) target;
    }

    @Override
    public void call(Object p0) {
        // Kinds 21 and 22 push a list into a progress listener or the composer view. Any other
        // kind expects p0 to describe disabled accounts and target to be the main screen view.
        switch (kind) {
            case 21:
                ((SignatureSettingUIMapper.ISignaturesPreparingProgressListener) target).onPrepare((List) p0);
                break;
            case 22:
                ((IComposerScreenView) target).setContacts((List) p0);
                break;
            default:
                ((IMainScreenView) target).startLoginActivityBecauseAccountIsDisable((DataAboutDisableAccounts) p0);
                break;
        }
    }

    @Override
    public Object apply(Object p0) {
        // Ignores kind; target must be an EventGDTLogger and p0 a SessionEvent.
        return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) p0);
    }

    @Override
    public Object execute() {
        // Kind 17 and the default return null, while 18 and 19 return what the store call gives
        // back.
        switch (kind) {
            case 17:
                // The uploader resets its client metrics here through a store it keeps private; it
                // has no public way to do it, so this route does nothing.
                return null;
            case 18:
                return ((ClientHealthMetricsStore) target).loadClientMetrics();
            case 19:
                return ((EventStore) target).cleanUp();
            default:
                ((WorkInitializer) target).ensureContextsScheduled();
                return null;
        }
    }

    @Override
    public void handle(Provider provider) {
        // Kind 3 hands the provider to the native component proxy. Any other kind needs target to
        // be a CrashlyticsRemoteConfigListener.
        switch (kind) {
            case 3:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) target, provider);
                break;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) target, provider);
                break;
        }
    }

    @Override
    public void htmlReady(String p0) {
        // Ignores kind; the HTML string is passed straight to the composer's send dispatcher.
        ComposerActivity.dispatchSendMessageIfAccountAllowed((ComposerActivity) target, p0);
    }

    @Override
    public void onAllItemClick(View view, int position) {
        // Ignores kind; target must be the folder management activity.
        ManageFoldersActivity.onFolderItemClick((ManageFoldersActivity) target, view, position);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        // The committed content URI becomes a single ClipData item under the input's description.
        // It is marked as coming from the input method, with the link URI and extras attached.
        ContentInfoCompat payload = new ContentInfoCompat.Builder(new ClipData(inputContentInfoCompat.getDescription(),
                new ClipData.Item(inputContentInfoCompat.getContentUri())), ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfoCompat.getLinkUri()).setExtras(bundle).build();
        // performReceiveContent returns whatever part the view did not consume. True means the
        // view took all of it, and false means something was left over.
        return ViewCompat.performReceiveContent((View) target, payload) == null;
    }

    @Override
    public void onScrollChanged(int left, int top, int deltaTop) {
        // Ignores kind and forwards the three scroll values unchanged.
        CustomWebViewLayout.dispatchScrollChanged((CustomWebViewLayout) target, left, top, deltaTop);
    }

    @Override
    public void onSuccess(Object result) {
        // Ignores kind; target must be a MainActivity and result an AppUpdateInfo.
        MainActivity.invokeUpdateCheckResult((MainActivity) target, (AppUpdateInfo) result);
    }

    @Override
    public boolean test(Object value) {
        // For kind 14, returns true when value equals target by Predicate.isEqual, which also
        // matches null with null; for example, target "abc" and value "abc" give true. For any
        // other kind, target is a predicate and the result is its opposite, so a predicate that
        // accepts value makes this return false.
        switch (kind) {
            case 14:
                return Predicate.isEqual(target).test(value);
            default:
                return ((Predicate) target).negate().test(value);
        }
    }

    @Override
    public Object then(Task task) {
        // Kinds 5, 6 and 7 read target as a coordinator, a CountDownLatch and a Runnable, while
        // any other kind needs a SuccessContinuation. The task is passed on unchanged.
        switch (kind) {
            case 5:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) target, task);
            case 6:
                return Utils.a((CountDownLatch) target, task);
            case 7:
                return CrashlyticsWorker.d((Runnable) target, task);
            default:
                return CrashlyticsWorker.e((SuccessContinuation) target, task);
        }
    }
}
