/*
 * Contract for a use case started by a use overload, which takes a Subscriber, callbacks or
 * nothing and returns an RxJava Subscription.
 */
package com.norlatra.usercase;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public interface IUseCase<T> {
    Subscription use(Subscriber<T> subscriber);
    Subscription use(Action1<T> onNext);
    Subscription use(Action1<T> onNext, Action1<Throwable> onError);
    Subscription use();
    void destroy();
}
