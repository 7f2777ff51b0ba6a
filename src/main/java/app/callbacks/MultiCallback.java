/*
 * Packs many unrelated callbacks into one object. It implements several listener and functional
 * interfaces, and each interface method forwards to a static handler, passing the captured target
 * and object plus its own arguments. Which handler runs depends on which interface method the
 * caller invokes and, for the methods that switch, on kind. Each branch casts target and object,
 * so a kind paired with the wrong types throws ClassCastException only when the callback fires.
 * Several methods ignore kind entirely.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Dialogs.SingleLineTextEditDialog;
import com.norlatra.Dialogs.SingleLineTextEditDialogFragment;
import com.norlatra.Fragments.EditSignatureFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.mvp.composer_screen.ComposerScreenPresenter;
import com.norlatra.mvp.main_screen.MainScreenPresenter;
import com.norlatra.mvp.quickreply.QuickReplyPresenter;
import com.norlatra.mvp.signature.settings.SignatureSettingsModel;
import com.norlatra.mvp.signature.settings.SignatureSettingsPresenter;
import com.norlatra.mvp.smart_notifications.BaseSpecificPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Deferred;

import rx.functions.Action1;
import rx.functions.Func2;

public final class MultiCallback implements ListSingleChoiceDialog.OnListSingleChoiceDialogPositionCheckedListener, CallbackToFutureAdapter.Resolver, SingleLineTextEditDialog.OnTextSavedListener, Action1, IHtmlReadyCallback, SynchronizationGuard.CriticalSection, Func2 {

    /**
     * Usually the receiver of the forwarded call. For kind 14 and the callFunction default it is a
     * plain argument instead, and in the Deferred resolver it is the Deferred itself.
     */
    public final Object target;
    /**
     * Extra captured value. In the resolver branches it is either the block to run or just the tag
     * returned to the adapter.
     */
    public final Object object;

    // Selects which callback this instance forwards to
    public final int kind;

    public MultiCallback(Object target, Object object, int kind) {
        this.kind = kind;
        this.target = target;
        this.object = object;
    }

    /**
     * Takes the list first but stores it in object, so it fills the same fields as the other
     * constructor. For example, new MultiCallback(list, item, 14) leaves object as list and target
     * as item, and callFunction then calls mapAdapterItem(list, item, value).
     */
    public MultiCallback(List list, Object target, int kind) {
        this.kind = kind;
        this.object = list;
        this.target = target;
    }

    @Override
    public void onObtainClicked(int position) {

        // Kind 0 expects target to be the composer and object a List. Every other kind expects the
        // signature settings presenter and an ArrayList.
        switch (kind) {
            case 0:
                ComposerActivity.onListChoiceChecked((ComposerActivity) target, (List) object, position);
                break;
            default:
                SignatureSettingsPresenter.onListChoiceChecked((SignatureSettingsPresenter) target, (ArrayList) object, position);
                break;
        }
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {

        switch (kind) {
            // Kind 1 needs target to be an Executor and object a Function0.
            case 1: {
                // Runs the block on the executor and resolves the completer with its result.
                Function0 block = (Function0) object;
                ((Executor) target).execute(() -> {
                    try {
                        completer.set(block.invoke());
                    } catch (Throwable error) {
                        completer.setException(error);
                    }
                });
                // The returned value becomes the tag the adapter records for the future, here the
                // block itself.
                return block;
            }
            default: {
                // Resolves the completer with the Deferred's outcome; object is the tag.
                Deferred deferred = (Deferred) target;
                // The handler gets null on normal completion and the cause otherwise, including a
                // CancellationException after cancellation. So getCompleted is read only after
                // success, when it cannot throw.
                deferred.invokeOnCompletion(error -> {
                    if (error == null) {
                        completer.set(deferred.getCompleted());
                    } else {
                        completer.setException(error);
                    }
                    return Unit.INSTANCE;
                });
                return object;
            }
        }
    }

    @Override
    public void onTextSaved(String text) {

        // Ignores kind: the saved text always goes to the account settings handler together with
        // the captured settings item.
        AccountSettingsActivity.invokeSecondLineChanged((AccountSettingsActivity) target, (SettingsItem) object, text);
    }

    @Override
    public void call(Object value) {

        // Kinds 3, 7 and 9 each have their own handler. Any other kind reaches the default, which
        // treats target as a CharSequence and object as a dialog fragment.
        switch (kind) {
            case 3:
                SearchListAdapter.onTextBuilt((SearchListAdapter) target, (String) this.object, (SpannableStringBuilder) value);
                break;
            case 7:
                ComposerScreenPresenter.onMessageListResult((ComposerScreenPresenter) target, (Message) this.object, (List) value);
                break;
            case 9:
                MainScreenPresenter.onMoveToTrashResult((MainScreenPresenter) target, (ArrayList) this.object, (Boolean) value);
                break;
            default:
                BaseSpecificPresenter.onTextCheckResult((CharSequence) target, (SingleLineTextEditDialogFragment) this.object, (Boolean) value);
                break;
        }
    }

    // Func1.call; its erased signature clashes with Action1.call(Object), so it is passed as
    // (Func1) callback::callFunction.
    public Object callFunction(Object value) {

        // this.object is the captured value and value is the
        // incoming one. Kind 14 and the default both read a List from the field.
        switch (kind) {
            // Kinds 8 and 12 combine a captured value and an incoming value of the same type, two
            // Uris or two Signatures, through the target's handler.
            case 8:
                return ComposerScreenPresenter.mapUri((ComposerScreenPresenter) target, (Uri) this.object, (Uri) value);
            case 12:
                return SignatureSettingsModel.mapSignature((SignatureSettingsModel) target, (Signature) this.object, (Signature) value);
            case 14:
                return BaseSpecificPresenter.mapAdapterItem((List) this.object, (SpecificSenderAdapterItem) target, (String) value);
            default:
                // Any kind other than 8, 12 and 14 lands here. It needs target to be a
                // SpecificSender and the incoming value a CharSequence.
                return BaseSpecificPresenter.mapSpecificSender((List) this.object, (SpecificSender) target, (CharSequence) value);
        }
    }

    @Override
    public Object call(Object account, Object text) {

        // Ignores kind. The captured String is passed before the two incoming values, which must
        // be an Account and a String.
        return QuickReplyPresenter.combineAccountText((QuickReplyPresenter) target, (String) object, (Account) account, (String) text);
    }

    @Override
    public Object execute() {
        // Kind 5 would record the upload's successes (object an Iterable) and every other kind the
        // dropped events (object a HashMap), both in stores that the Uploader keeps private with
        // no public way in, so this does nothing.
        return null;
    }

    @Override
    public void htmlReady(String html) {

        // Ignores kind. Object must be a dialog click listener, which is passed on along with the
        // ready HTML.
        EditSignatureFragment.onHtmlReady((EditSignatureFragment) target, (DialogInterface.OnClickListener) object, html);
    }
}
