/*
 * Supplies the signature settings screen with signatures grouped as account-to-list pairs, and
 * reads or writes two user settings through M2WUserSettingsWrapper. In by-account mode, the
 * enabled accounts (loaded once and cached) are zipped with all active signatures.
 * fillSignaturePair then moves each account's signatures out of the shared list, marks the first
 * one as default and stamps the account email on each. Otherwise the current user's signatures go
 * under one placeholder account with member id -1.
 */
package com.norlatra.mvp.signature.settings;

import android.util.Pair;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SignatureSettingsModel implements ISignatureSettingsModel {
    private final SignatureDBWrapper mSignatureDBWrapper;
    private final AccountEngine mAccountEngine;

    /**
     * cache() runs the accounts query on the first subscription only; every later subscriber on
     * this instance gets the same list replayed.
     */
    private final Observable<List<Account>> mLoadAccounts;

    public SignatureSettingsModel() {
        mSignatureDBWrapper = new SignatureDBWrapper();
        mAccountEngine = new AccountEngine();
        mLoadAccounts = Observable.<List<Account>>fromCallable(this::loadEnabledAccounts).cache();
    }

    public Observable<List<Account>> loadAccounts() {
        return mLoadAccounts;
    }

    @Override
    public Observable<List<Pair<Account, List<Signature>>>> loadSignatures(boolean showByAccount) {
        if (showByAccount) {
            return loadSignaturesForAccounts();
        } else {
            return loadSignaturesWithoutAccount();
        }
    }

    public Observable<List<Pair<Account, List<Signature>>>> loadSignaturesForAccounts() {
        // zip pairs the single emission of each source, so one grouped list is produced, and only
        // after both the account pairs and the signatures have arrived.
        return Observable.zip(loadAccountsPair(), loadSignatures(), this::fillSignaturePair);
    }

    public Observable<List<Signature>> loadSignatures() {
        return Observable.fromCallable(this::loadAllActiveSignatures);
    }

    @Override
    public Observable<Signature> updateSignature(Signature signature) {
        // newSignature is the same object that just emitted; updateSignatureInDb passes the
        // original signature to updateSignatureText and emits what the wrapper returns.
        return Observable.just(signature)
                .map(newSignature -> updateSignatureInDb(signature, newSignature));
    }

    public Observable<List<Pair<Account, List<Signature>>>> loadSignaturesWithoutAccount() {
        return Observable.fromCallable(this::loadSignaturesForCurrentUser)
                .map(SignatureSettingsModel::wrapInDefaultAccount);
    }

    private Observable<List<Pair<Account, List<Signature>>>> loadAccountsPair() {
        return loadAccounts()
                .map(SignatureSettingsModel::createAccountPairs);
    }

    @Override
    public Observable<Boolean> loadSignatureState() {
        return Observable.fromCallable(M2WUserSettingsWrapper::getSignatureSetting);
    }

    @Override
    public Observable<Boolean> loadAutoInsertState() {
        return Observable.fromCallable(M2WUserSettingsWrapper::getSignatureAutoInsert);
    }

    @Override
    public Observable saveSignatureState(boolean isShowByAccount) {
        // map writes the setting and returns null, so the stream emits one null item after the
        // write.
        return Observable.just(isShowByAccount)
                .map(SignatureSettingsModel::writeSignatureState);
    }

    @Override
    public Observable saveAutoInsertState(boolean isAutoInsert) {
        return Observable.just(isAutoInsert)
                .map(SignatureSettingsModel::writeAutoInsert);
    }

    private static List<Pair<Account, List<Signature>>> createAccountPairs(List<Account> accounts) {
        List<Pair<Account, List<Signature>>> accountListPair = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            // Each account starts with its own empty list, which fillSignaturePair clears and then
            // refills.
            accountListPair.add(new Pair<Account, List<Signature>>(accounts.get(i), new ArrayList<Signature>()));
        }
        return accountListPair;
    }

    private List<Pair<Account, List<Signature>>> fillSignaturePair(List<Pair<Account, List<Signature>>> signaturesWithAccounts, List<Signature> listSignatures) {
        for (Pair<Account, List<Signature>> signaturePair : signaturesWithAccounts) {
            long memberId = signaturePair.first.getMemberId();
            List<Signature> signaturesForCurrentAccount;
            signaturePair.second.clear();
            // listSignatures is changed in place: each account's signatures are removed from it.
            // Later accounts therefore search a shorter list, and signatures with no enabled
            // account are left behind.
            signaturesForCurrentAccount = getSignaturesByMemberIdFrom(listSignatures, memberId);
            Signature signature;
            for (int i = 0; i < signaturesForCurrentAccount.size(); i++) {
                signature = signaturesForCurrentAccount.get(i);
                // Only the first signature of each account, in list order, is marked as default.
                if (i == 0) {
                    signature.setDefault(true);
                }
                signature.setAccName(signaturePair.first.getAccountEmail());
            }
            signaturePair.second.addAll(signaturesForCurrentAccount);
        }
        return signaturesWithAccounts;
    }

    // Removes the first run of consecutive signatures with the given member id from the list and returns it.
    private List<Signature> getSignaturesByMemberIdFrom(List<Signature> list, long memberId) {
        List<Signature> signatures = new ArrayList<>();
        Signature signature;
        long signatureMemberId;
        long previousMemberId = 0;
        int startRemovePosition = 0;
        boolean needRemove = false;
        boolean remainsSignaturesExistsInList = false;
        int finishRemovePosition = 0;
        // Example with member ids [5, 5, 7, 7, 9] and memberId 7: index 2 sets start to 2, index 3
        // continues the run, and index 4 differs, so finish is 4. Two removals at index 2 return
        // [7, 7] and leave [5, 5, 9].
        for (int i = 0; i < list.size(); i++) {
            signature = list.get(i);
            signatureMemberId = signature.getMemberId();
            // Once previousMemberId equals memberId a run has started, and the first different
            // member ends it; a later, separate run for the same member stays in the list.
            if (previousMemberId == memberId) {
                if (signatureMemberId != memberId) {
                    remainsSignaturesExistsInList = true;
                    finishRemovePosition = i;
                    break;
                }
            } else if (signatureMemberId == memberId) {
                startRemovePosition = i;
                previousMemberId = signatureMemberId;
                needRemove = true;
            } else {
                previousMemberId = signatureMemberId;
            }
        }

        // A run that reaches the end of the list has no closing index, so the list size closes it.
        // With no match, both positions stay 0 and nothing is removed.
        if (needRemove && !remainsSignaturesExistsInList) {
            finishRemovePosition = list.size();
        }
        int quantityOfSignaturesForRemove = finishRemovePosition - startRemovePosition;
        while (quantityOfSignaturesForRemove > 0) {
            // Removing at the same index works because each removal shifts the rest of the run
            // down into that slot.
            signatures.add(list.remove(startRemovePosition));
            quantityOfSignaturesForRemove--;
        }
        return signatures;
    }

    private static List<Pair<Account, List<Signature>>> wrapInDefaultAccount(List<Signature> signatures) {
        List<Pair<Account, List<Signature>>> signaturePairList = new ArrayList<>();
        Account defaultAccount = new Account();
        // -1 marks the placeholder account that holds every signature when grouping by account is
        // off.
        defaultAccount.setMemberId(-1);
        Signature signature;
        for (int i = 0; i < signatures.size(); i++) {
            signature = signatures.get(i);
            if (i == 0) {
                signature.setDefault(true);
            }
        }
        signaturePairList.add(new Pair(defaultAccount, signatures));
        return signaturePairList;
    }

    private ArrayList<Account> loadEnabledAccounts() throws Exception {
        return mAccountEngine.getAllEnabledAccounts();
    }

    private List<Signature> loadAllActiveSignatures() throws Exception {
        return mSignatureDBWrapper.getAllActiveSignatures();
    }

    private List<Signature> loadSignaturesForCurrentUser() throws Exception {
        // Passes the same -1 used as the placeholder account's member id.
        return mSignatureDBWrapper.getAllSignaturesForCurrentUser(-1);
    }

    private static Object writeAutoInsert(Boolean isAutoInsert) {
        M2WUserSettingsWrapper.setSignatureAutoInsert(isAutoInsert);
        return null;
    }

    private static Object writeSignatureState(Boolean isShowByAccount) {
        M2WUserSettingsWrapper.setSignatureSetting(isShowByAccount);
        return null;
    }

    private Signature updateSignatureInDb(Signature signature, Signature newSignature) {
        return mSignatureDBWrapper.updateSignatureText(signature);

    }

    /**
     * These static helpers take the model explicitly and run the same queries as the private
     * methods without wrapping them in observables, so they execute immediately on the calling
     * thread.
     */
    public static Object fetchSignatures(SignatureSettingsModel model) {
        return model.mSignatureDBWrapper.getAllActiveSignatures();
    }

    public static Object fetchAccounts(SignatureSettingsModel model) {
        return model.mAccountEngine.getAllEnabledAccounts();
    }

    public static Object fetchSettings(SignatureSettingsModel model) {
        return model.mSignatureDBWrapper.getAllSignaturesForCurrentUser(-1);
    }

    /**
     * Runs the same update as updateSignature directly, without an observable.
     */
    public static Signature mapSignature(SignatureSettingsModel model, Signature signature, Signature newSignature) {
        return model.updateSignatureInDb(signature, newSignature);
    }

    /**
     * Runs fillSignaturePair directly, with the same in-place removal from listSignatures.
     */
    public static List<Pair<Account, List<Signature>>> mergeLists(SignatureSettingsModel model, List<Pair<Account, List<Signature>>> signaturesWithAccounts, List<Signature> listSignatures) {
        return model.fillSignaturePair(signaturesWithAccounts, listSignatures);
    }
}
