/*
 * Lets one class stand in for many single-method callback interfaces from Firebase, Play services
 * tasks, AndroidX and RxJava, with each instance's kind deciding what the called method does. An
 * instance is useful only through the interface whose method lists its kind; apply, for instance,
 * knows kinds 7 and 10, while onFailure knows 0. attachCompleter, countLength, onComplete and test
 * ignore kind entirely. Every switch sends unlisted kinds to its default branch, so a kind meant
 * for one interface still runs that default when called through another, where the cast may fail.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Predicate;
import androidx.work.impl.model.WorkSpec;

import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Message;
import com.norlatra.controller.AttachmentController;
import com.norlatra.mvp.composer_screen.ComposerScreenModel;
import com.norlatra.mvp.composer_screen.ComposerScreenPresenter;
import com.norlatra.mvp.headermessagescreen.HeaderMessageDetailModel;
import com.norlatra.mvp.headermessagescreen.HeaderMessageDetailPresenter;
import com.norlatra.mvp.main_screen.MainScreenModel;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func2;

public final class FunctionAdapter implements OnFailureListener, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Transformer, Continuation, OnCompleteListener, CallbackToFutureAdapter.Resolver, Predicate, Function, Action1, Func2 {
    // Selects which handler this callback forwards to.
    public final int kind;

    /**
     * Only kind is stored; every branch takes its data from the call's arguments, so instances
     * carry no other state.
     */
    public FunctionAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * This one method serves both Function and Transformer. value must match the kind: 7 needs a
     * CrashlyticsReport, 10 a MessagingClientEventExtension, and any other kind a List for
     * WorkSpec's work-info mapper.
     */
    public final Object apply(Object value) {
        switch (kind) {
            case 7:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) value);
            case 10:
                return ((MessagingClientEventExtension) value).toByteArray();
            default:
                return WorkSpec.WORK_INFO_MAPPER.apply((List) value);
        }
    }

    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Ignores kind; every instance resolves the completer the same way: the failure that
        // ListenableWorker.getForegroundInfoAsync gives a worker that does not provide one.
        completer.setException(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for `getForegroundInfoAsync()`"));
        // The returned string only labels the future for debugging; the completer already holds
        // the exception, so the future is failed as soon as it is built.
        return "getForegroundInfoAsync";
    }

    // Func1 mapping; kept apart from the Action1 error handler below. Java cannot implement
    // Func1.call next to Action1.call(Object), so it is passed as (Func1) adapter::callFunction.
    public final Object callFunction(Object value) {
        // Kinds 16, 21 and 26 belong to the other call methods; passed here they fall into the
        // default branch and its ArrayList cast.
        switch (kind) {
            case 15:
                return AttachmentController.attachmentFromUri((Uri) value);
            case 17:
                return ComposerScreenModel.loadAttachments((Message) value);
            case 18:
                return ComposerScreenModel.getAccountById((Long) value);
            case 19:
                return ComposerScreenPresenter.hasAccount((Account) value);
            case 20:
                return ((Account) value).getMemberId();
            case 23:
                return HeaderMessageDetailModel.deleteMessagesPermanently((ArrayList) value);
            case 24:
                return HeaderMessageDetailModel.moveMessagesToTrash((ArrayList) value);
            case 25:
                return HeaderMessageDetailModel.findFolderById((String) value);
            case 27:
                return MainScreenModel.isNotEmptyList((List) value);
            default:
                return MainScreenModel.deletePermanentlyNow((ArrayList) value);
        }
    }

    /**
     * Kind 26 combines two Booleans into a quick-reply result, and every other kind passes two
     * ArrayLists to buildMoveToSpamMessages.
     */
    public final Object call(Object first, Object second) {
        switch (kind) {
            case 26:
                return HeaderMessageDetailPresenter.createQuickReplyPermission((Boolean) first, (Boolean) second);
            default:
                return MainScreenModel.buildMoveToSpamMessages((ArrayList) first, (ArrayList) second);
        }
    }

    /**
     * Ignores kind. A null Editable counts as 0; otherwise each UTF-16 char counts, so a single
     * emoji made of a surrogate pair counts as 2.
     */
    public final int countLength(Editable editable) {
        return editable != null ? editable.length() : 0;
    }

    /**
     * Every kind reads from a Context: 2 gives the device platform, 4 the installer package, and 3
     * and the default the min and target SDK levels as decimal strings (level 21 becomes "21").
     */
    public final String extract(Object value) {
        switch (kind) {
            case 2:
                return devicePlatform((Context) value);
            case 3:
                return String.valueOf(((Context) value).getApplicationInfo().minSdkVersion);
            case 4: {
                // getInstallerPackageName returns null when no installer is recorded, e.g. for an
                // app installed over adb; mapping that to "" keeps the result non-null.
                String installer = ((Context) value).getPackageManager().getInstallerPackageName(((Context) value).getPackageName());
                return installer != null ? installer : "";
            }
            default:
                return String.valueOf(((Context) value).getApplicationInfo().targetSdkVersion);
        }
    }

    /**
     * Ignores kind; the task arrives whether it succeeded or failed, so the application's handler
     * must check the outcome itself.
     */
    public final void onComplete(Task task) {
        Mail2WorldApplication.onPushTokenComplete(task);
    }

    /**
     * Kind 0 reports an update-check failure to MainActivity; all other kinds hand the exception
     * to FirebaseCrashlytics.a.
     */
    public final void onFailure(Exception error) {
        switch (kind) {
            case 0:
                MainActivity.handleCheckForUpdateError(error);
                return;
            default:
                FirebaseCrashlytics.a(error);
                return;
        }
    }

    // The platform that FirebaseCommonRegistrar's version extractors report ("" for a phone).
    private static String devicePlatform(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The checks run in this order, so a device reporting both television and automotive
        // features yields "tv".
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            return "tv";
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            return "watch";
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            return "auto";
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_EMBEDDED)) {
            return "embedded";
        }
        return "";
    }

    /**
     * Ignores kind; Predicate.isEqual(null) matches only null, so this returns true just for a
     * null input.
     */
    public final boolean test(Object input) {
        return Predicate.isEqual(null).test(input);
    }

    /**
     * Kind 8 hands the completed task to FcmBroadcastProcessor.d and every other kind to .c,
     * returning their result as the continuation's value.
     */
    public final Object then(Task completedTask) {
        switch (kind) {
            case 8:
                return FcmBroadcastProcessor.d(completedTask);
            default:
                return FcmBroadcastProcessor.c(completedTask);
        }
    }

    /**
     * The cast to Throwable comes before the switch, so a non-Throwable value throws
     * ClassCastException whatever the kind.
     */
    public final void call(Object input) {
        Throwable error = (Throwable) input;
        switch (this.kind) {
            case 16:
                AttachmentController.logAddAttachmentError(error);
                return;
            case 21:
                ComposerScreenPresenter.logSaveDraftError(error);
                return;
            default:
                ComposerScreenPresenter.logSearchContactsError(error);
                return;
        }
    }
}
