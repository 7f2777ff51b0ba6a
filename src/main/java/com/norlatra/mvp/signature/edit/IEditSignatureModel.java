/*
 * Each call's database work runs only when subscribed, and remove and save each emit a single null
 * item.
 */
package com.norlatra.mvp.signature.edit;

import com.norlatra.Model.Signature;

import rx.Observable;

public interface IEditSignatureModel {

    Observable<Signature> loadSignature(int signatureId);

    Observable<Void> removeSignature(Signature signature);

    Observable<Void> saveSignature(Signature signature, String text, String name, long memberId, int signatureId);
}
