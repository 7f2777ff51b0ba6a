/*
 * Wraps SignatureDBWrapper calls in RxJava 1 observables for the signature editor. Each method
 * does its database work inside an operator, so nothing runs until the caller subscribes, and the
 * delete and save streams emit a single null item once the write is done.
 */
package com.norlatra.mvp.signature.edit;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func4;

public class EditSignatureModel implements IEditSignatureModel {
    private final SignatureDBWrapper mSignatureDBWrapper;

    public EditSignatureModel() {
        mSignatureDBWrapper = new SignatureDBWrapper();
    }

    @Override
    public Observable<Signature> loadSignature(int signatureId) {
        // just emits the id once, and map calls getSignatureById on it, so the lookup runs on
        // whatever thread the subscription runs on.
        return Observable.just(signatureId)
                .map(mSignatureDBWrapper::getSignatureById);
    }

    @Override
    public Observable<Void> removeSignature(Signature signature) {
        return Observable.just(signature)
                .map(new Func1<Signature, Void>() {
                    @Override
                    public Void call(Signature signature) {
                        // Deletion goes by the signature's local id, so the signature passed in
                        // must not be null by the time the stream is subscribed.
                        mSignatureDBWrapper.removeSignature(signature.getLocalId());
                        return null;
                    }
                });
    }

    @Override
    public Observable<Void> saveSignature(final Signature signature, String text, String name, long memberId, int signatureId) {
        // Each of the four inputs is a single-value stream, so combineLatest fires exactly once
        // and the save runs once; the signature id only takes part in the combination and is not
        // handed to the wrapper.
        return Observable
                .combineLatest(
                        Observable.just(text),
                        Observable.just(name),
                        Observable.just(memberId),
                        Observable.just(signatureId),
                        new Func4<String, String, Long, Integer, Void>() {
                            @Override
                            public Void call(String text, String name, Long memberId, Integer id) {
                                mSignatureDBWrapper.saveSignature(signature, memberId, text, name);
                                return null;
                            }
                        }
                );
    }
}
