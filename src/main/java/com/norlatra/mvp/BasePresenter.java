/*
 * Base for presenters that subscribe to Rx observables on the IO scheduler and receive results on
 * the Android main thread. Each subscription passed to addSubscription goes into one
 * CompositeSubscription, so onDestroy can unsubscribe them together. The schedulers are protected,
 * non-final fields, so subclasses can replace them before subscribing.
 */
package com.norlatra.mvp;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {
    protected Scheduler mUiThread = AndroidSchedulers.mainThread();
    protected Scheduler mIoThread = Schedulers.io();
    private final CompositeSubscription mCompositeSubscription;

    public BasePresenter() {
        mCompositeSubscription = new CompositeSubscription();
    }

    public <T> void wrapObserverInIOThreadAndAddToCompositeSubscription(final Observable<T> observable, final Action1<T> action) {
        addSubscription(wrapObserverInIOThread(observable, action));
    }

    public <T> void wrapObserverInIOThreadAndAddToCompositeSubscription(final Observable<T> observable, final Action1<T> onNext, final Action1<Throwable> onErr) {
        addSubscription(observable.subscribeOn(mIoThread).observeOn(mUiThread).subscribe(onNext, onErr));
    }

    public void addSubscription(final Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    public void onDestroy() {
        // clear unsubscribes every held subscription but leaves the composite usable, so
        // subscriptions added after onDestroy are still accepted and kept.
        mCompositeSubscription.clear();
    }


    /**
     * The returned subscription is not added to the composite, so the caller owns it.
     */
    public <T> Subscription wrapObserverInIOThread(final Observable<T> observable, final Action1<T> action) {
        return observable.subscribeOn(mIoThread).observeOn(mUiThread).subscribe(action);
    }

}
