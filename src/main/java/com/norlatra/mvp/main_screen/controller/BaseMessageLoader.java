/*
 * Shared base for main-screen loaders: loadMessages stores the request and wraps the subclass's
 * loadMessageFromDb in an Observable, so the load runs only when subscribed, on the subscriber's
 * scheduler.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import java.util.List;
import java.util.concurrent.ExecutorService;

import rx.Observable;

abstract class BaseMessageLoader implements IMessageLoader{
    protected MessageDBWrapper mMessageDBWrapper = new MessageDBWrapper();
    ExecutorService mExecutorService;
    LoaderValue mLoaderValue;
    /**
     * Read it only after the load's Observable has emitted, because each load resets and then sets
     * it.
     */
    boolean isFacedWithCannotLoadDataError = false;

    public abstract List<Message> loadMessageFromDb() throws InterruptedException;

    @Override
    public boolean isFacedWithCannotLoadDataError(){
        return isFacedWithCannotLoadDataError;
    }

    @Override
    public Observable<List<Message>> loadMessages(LoaderValue value) {
        // Stored before the Observable is built; the callable reads the field when subscribed, so
        // a later loadMessages call made before subscription changes what it sees.
        mLoaderValue = value;
        return Observable.fromCallable(this::loadMessageFromDb);
    }
}
