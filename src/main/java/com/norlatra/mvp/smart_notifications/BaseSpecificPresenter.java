/*
 * Validates sender entries (a domain or an email address) typed into a dialog, and rejects entries
 * already in the list, for presenters of any entity type that holds a specific sender. Two Rx
 * chains follow one pattern. The input is emitted, a static scan of inEntities decides whether it
 * duplicates another entry, and the boolean then drives either a final accept or reject on enter,
 * or the dialog's positive button while typing. Both scans skip the entry being edited, so
 * re-saving an unchanged value is not a duplicate. Public static wrappers expose the same steps
 * outside the instance.
 */
package com.norlatra.mvp.smart_notifications;

import com.norlatra.Dialogs.SingleLineTextEditDialogFragment;
import com.norlatra.Model.BaseSpecificEntity;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.BasePresenter;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * T fixes the entity type of inEntities and of the list that subclasses turn into adapter rows.
 */
public abstract class BaseSpecificPresenter<T extends BaseSpecificEntity> extends BasePresenter implements IBaseSpecificPresenter<T> {

    /**
     * flatMap and the subscriber both come after observeOn, so the duplicate scan and the result
     * handling run on the main thread; only the emission of input is scheduled on the computation
     * scheduler. callback receives true only when the sender was saved.
     */
    public void clickEnterButton(final String input, final SpecificSenderAdapterItem exclude,
                                 final OnResultListener callback, final List<T> inEntities) {
        Observable.just(input)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return BaseSpecificPresenter.checkDuplicateOnEnter(inEntities, exclude, input);
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isDuplicate) {
                        BaseSpecificPresenter.handleEnterResult(BaseSpecificPresenter.this, input, callback, isDuplicate);
                    }
                });
    }

    private void applyEnterResult(String input, OnResultListener callback, boolean isDuplicate) {
        // A duplicate takes precedence over format: an entry that is both malformed and already
        // present is reported through alreadyAdded, not incorrectEmail.
        if ((Validators.isDomainCorrect(input) || Validators.isEmailCorrect(input)) && !isDuplicate) {
            saveSpecificSender(input);
            callback.onResult(true);
        } else {
            if (isDuplicate) {
                alreadyAdded();
                callback.onResult(false);
            } else {
                incorrectEmail();
                callback.onResult(false);
            }
        }
    }

    /**
     * Returns true at the first entity whose sender equals input and which is not the entity held
     * by exclude; an empty list yields false.
     */
    private static Observable<Boolean> findDuplicateOnEnter(List<? extends BaseSpecificEntity> inEntities, SpecificSenderAdapterItem exclude, String input) {
        boolean result = false;
        for (BaseSpecificEntity entity : inEntities) {
            result = entity.getSpecificSender().equals(input.toString());
            // When exclude carries no entity, any matching sender counts. Example: the list holds
            // "a.com" and the input is "a.com". If exclude's entity equals that entry, the match
            // is dropped and the result stays false; otherwise true is returned at once.
            if (exclude.getSpecificEntity() != null) {
                if (result && !exclude.getSpecificEntity().equals(entity)) {
                    result = true;
                } else {
                    result = false;
                }
            }
            // Returning early stops the scan at the first duplicate; the value left after the loop
            // reflects only the last entity, which is false whenever no earlier return happened.
            if (result) {
                return Observable.just(true);
            }
        }
        return Observable.just(result);
    }

    /**
     * Decides, for the current text, whether the dialog's positive button is active; the button is
     * set on the main thread once the scan completes.
     */
    public void observeOnText(final CharSequence input,
                              final SingleLineTextEditDialogFragment dialogFragment,
                              final SpecificSender exclude,
                              final List<T> inEntities) {
        Observable.just(input)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<CharSequence, Observable<Boolean>>() {

                    @Override
                    public Observable<Boolean> call(CharSequence charSequence) {
                        return BaseSpecificPresenter.checkDuplicateOnText(inEntities, exclude, charSequence);
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isDuplicate) {
                        BaseSpecificPresenter.updatePositiveButton(input, dialogFragment, isDuplicate);
                    }
                });
    }

    /**
     * Same scan as findDuplicateOnEnter, but exclude is compared directly with each entity and may
     * be null, in which case every matching sender counts as a duplicate.
     */
    private static Observable<Boolean> findDuplicateOnText(List<? extends BaseSpecificEntity> inEntities, SpecificSender exclude, CharSequence input) {
        boolean result = false;
        for (BaseSpecificEntity entity : inEntities) {
            result = entity.getSpecificSender().equals(input.toString());
            if (exclude != null) {
                if (result && !exclude.equals(entity)) {
                    result = true;
                } else {
                    result = false;
                }
            }
            if (result) {
                return Observable.just(true);
            }
        }
        return Observable.just(result);
    }

    private static void setPositiveButtonState(CharSequence text,
                                               SingleLineTextEditDialogFragment
                                                       dialogFragment,
                                               Boolean isDuplicate) {
        // Active only for a well-formed domain or email that is not a duplicate; for example,
        // "a.com" already held by another entity keeps the button inactive even though it is
        // well-formed.
        dialogFragment.setPositiveButtonActive((Validators.isDomainCorrect(text.toString()) || Validators.isEmailCorrect(text.toString())) && !isDuplicate);
    }

    private static void updatePositiveButton(CharSequence input,
                                             SingleLineTextEditDialogFragment dialogFragment,
                                             Boolean isDuplicate) {
        BaseSpecificPresenter.setPositiveButtonState(input, dialogFragment, isDuplicate);
    }

    /**
     * Static entry point used by the enter chain's subscriber; it forwards to the instance's
     * applyEnterResult.
     */
    public static void handleEnterResult(
            BaseSpecificPresenter presenter, String input, OnResultListener onResultListener, Boolean isDuplicate) {
        presenter.applyEnterResult(input, onResultListener, isDuplicate);
    }

    /**
     * The raw List parameter lets the list reach the wildcard-typed scan without a cast.
     */
    private static Observable<Boolean> checkDuplicateOnEnter(
            List list, SpecificSenderAdapterItem exclude, String input) {
        return BaseSpecificPresenter.findDuplicateOnEnter(list, exclude, input);
    }

    private static Observable<Boolean> checkDuplicateOnText(
            List itemList, SpecificSender exclude, CharSequence input) {
        return BaseSpecificPresenter.findDuplicateOnText(itemList, exclude, input);
    }

    /**
     * Public alias for updatePositiveButton with identical behaviour.
     */
    public static void onTextCheckResult(CharSequence input, SingleLineTextEditDialogFragment dialogFragment, Boolean isDuplicate) {
        updatePositiveButton(input, dialogFragment, isDuplicate);
    }

    /**
     * Public alias of the enter-time duplicate scan; returns the same Observable as
     * checkDuplicateOnEnter.
     */
    public static Observable<Boolean> mapAdapterItem(List list, SpecificSenderAdapterItem exclude, String input) {
        return checkDuplicateOnEnter(list, exclude, input);
    }

    /**
     * Public alias of the typing-time duplicate scan.
     */
    public static Observable<Boolean> mapSpecificSender(List list, SpecificSender exclude, CharSequence input) {
        return checkDuplicateOnText(list, exclude, input);
    }

    /**
     * Subclasses build the rows shown for the entities; enabled is passed through unchanged from
     * the caller.
     */
    public abstract List<BaseSpecificAdapterItem> prepareListForShowing(List<T> entities, boolean enabled);
}
