/*
 * Contract for the signature settings data source: grouped signature loading, signature updates,
 * and reading and writing the show-by-account and auto-insert flags, each returned as an
 * observable.
 */
package com.norlatra.mvp.signature.settings;

import android.util.Pair;

import com.norlatra.Model.Account;
import com.norlatra.Model.Signature;

import java.util.List;

import rx.Observable;

public interface ISignatureSettingsModel {
    Observable<List<Pair<Account, List<Signature>>>> loadSignatures(boolean showByAccount);
    Observable<Signature> updateSignature(Signature signature);
    Observable<Boolean> loadSignatureState();
    Observable<Boolean> loadAutoInsertState();
    Observable saveSignatureState(boolean isShowByAccount);
    Observable saveAutoInsertState(boolean isAutoInsert);
}
