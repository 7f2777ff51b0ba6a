/*
 * Turns a blocking action() into an RxJava Observable. Each use overload subscribes to a fresh
 * Observable from createObservable and keeps the subscription, and destroy cancels it. Subclasses
 * supply only action(), which runs on a new thread while results reach the Android main thread.
 */
package com.norlatra.usercase;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class AbstractUseCase<T> implements IUseCase<T> {

    /**
     * Replaced by every use call, so destroy reaches only the most recent subscription.
     */
    private Subscription mSubscriber;

    @Override
    public Subscription use(Subscriber<T> subscriber) {

        mSubscriber = createObservable().subscribe(subscriber);

        return mSubscriber;
    }

    @Override
    public Subscription use(final Action1<T> onNext) {

        mSubscriber = createObservable().subscribe(onNext);

        return mSubscriber;
    }

    @Override
    public Subscription use(Action1<T> onNext, Action1<Throwable> onError) {

        mSubscriber = createObservable().subscribe(onNext, onError);

        return mSubscriber;
    }

    @Override
    public Subscription use() {
        mSubscriber = createObservable().subscribe();

        return mSubscriber;
    }

    public abstract T action();

    public Observable<T> createObservable() {

        Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Each subscription gets exactly one value or one error; anything action() throws,
                // checked or not, goes to onError instead of escaping.
                try {
                    subscriber.onNext(action());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });

        // subscribeOn runs action() on a new thread per subscription; observeOn delivers onNext,
        // onCompleted and onError on the main thread.
        return observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void destroy() {

        if (this.mSubscriber != null && !mSubscriber.isUnsubscribed()) {

            mSubscriber.unsubscribe();
        }
    }
}
