/*
 * Builds the flat row list for the signature settings screen from pairs of an account and its
 * signatures. The async form runs on a computation thread and delivers the result on the main
 * thread. Every list starts with an auto-insert row. With the switch off, only signatures of
 * accounts with an empty email are listed, under an all-accounts header, followed by a per-account
 * row. With it on, that global group is built with its final flag false, and each account with an
 * email gets its own header and signature rows. As a side effect, a suffix is appended to the
 * names of default signatures.
 */
package com.norlatra.helper;

import android.text.TextUtils;
import android.util.Pair;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignatureSettingUIMapper {
    public SignatureSettingUIMapper() {}

    public interface ISignaturesPreparingProgressListener {
        void onPrepare(List<SignatureAdapterItem> aSignaturesList);
    }

    /**
     * Does nothing when listener is null. defer delays the call to prepareListForShowing until
     * subscription, so the mapping runs on the computation scheduler rather than on the calling
     * thread. This class does not keep the returned subscription.
     */
    public void prepareListForShowingAsync(List<Pair<Account, List<Signature>>> list, final boolean isSwitchOn, final ISignaturesPreparingProgressListener listener) {
        if(listener != null) {
            Observable
                    .defer(() -> Observable.just(prepareListForShowing(list, isSwitchOn)))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(listener::onPrepare);

        }
    }

    public List<SignatureAdapterItem> prepareListForShowing(List<Pair<Account, List<Signature>>> list, final boolean isSwitchOn) {
        final List<SignatureAdapterItem> resultList = new ArrayList<>();
        addAutoInsertChecker(resultList);
        // The auto-insert row is already in place, so it comes first in both branches.
        if(!isSwitchOn) {
            addDefaultSignatures(list, resultList);
        } else {
            hideDefaultAddAccountsSignatures(list, resultList);
        }
        return resultList;
    }

    private void addAutoInsertChecker(final List<SignatureAdapterItem> aResultList) {
        // Rows are told apart by the first constructor argument: 1 here, 3 for headers, 2 for
        // signature rows and 0 for the per-account row. -1L is passed where no account member id
        // applies.
        final SignatureAdapterItem autoInsert = new SignatureAdapterItem(1, null, -1L, null, true);
        aResultList.add(autoInsert);
    }

    private void addDefaultSignatures(final List<Pair<Account, List<Signature>>> aList, final List<SignatureAdapterItem> aResultList) {
        // Any exception ends the method silently and keeps the rows added so far. For example, a
        // null aList or a pair with a null account throws on first use.
        try {
            // An empty input adds nothing after the auto-insert row, not even the per-account row.
            // A header is added for each pair whose account email is empty, so two such pairs give
            // two headers.
            if (!aList.isEmpty()) {
                for (Pair<Account, List<Signature>> item : aList) {
                    if (TextUtils.isEmpty(item.first.getAccountEmail())) {
                        SignatureAdapterItem globalHeader = new SignatureAdapterItem(3, null, -1L, Mail2WorldApplication.getAppContext().getString(R.string.all_accounts), true);
                        aResultList.add(globalHeader);

                        for(Signature signatureSVC : item.second) {
                            final String name = signatureSVC.getName();
                            if(signatureSVC.isDefault()) {
                                // Renames the Signature object itself, so mapping the same objects
                                // again appends the suffix a second time.
                                signatureSVC.setName(name + AppConstants.SIGNATURE_DEFAULT_NAME_SUFFIX);
                            }
                            SignatureAdapterItem signatureAdapterItem = new SignatureAdapterItem(2, signatureSVC, -1L, "", true);
                            aResultList.add(signatureAdapterItem);
                        }
                    }
                }
                // Added once after all pairs, whether or not any signatures without an email were
                // found.
                addPerAccountChecker(aResultList);
            }
        } catch (Exception aE) {}
    }

    private void addPerAccountChecker(final List<SignatureAdapterItem> aResultList) {
        final SignatureAdapterItem perAccSignatures = new SignatureAdapterItem(0, null, -1L, null, true);
        aResultList.add(perAccSignatures);
    }

    private void hideDefaultAddAccountsSignatures(final List<Pair<Account, List<Signature>>> aList, final List<SignatureAdapterItem> aResultList) {
        // Here the all-accounts header is added even for an empty input. It and the global
        // signature rows below are built with the final flag false.
        aResultList.add(new SignatureAdapterItem(3, null, -1L, Mail2WorldApplication.getAppContext().getString(R.string.all_accounts), false));
        for (Pair<Account, List<Signature>> item : aList) {
            if (TextUtils.isEmpty(item.first.getAccountEmail())) {
                for(Signature signatureSVC : item.second) {
                    final String name = signatureSVC.getName();
                    if(signatureSVC.isDefault()) {
                        signatureSVC.setName(name + AppConstants.SIGNATURE_DEFAULT_NAME_SUFFIX);
                    }
                    SignatureAdapterItem signatureAdapterItem = new SignatureAdapterItem(2, signatureSVC, -1L, "", false);
                    aResultList.add(signatureAdapterItem);
                }
                // Added right after each empty-email pair's signatures, so its place in the list
                // depends on where that pair sits in aList.
                addPerAccountChecker(aResultList);
            }
            if (!TextUtils.isEmpty(item.first.getAccountEmail())) {
                // Each account with an email gets a header that carries its member id and uses the
                // email as the title text.
                aResultList.add(new SignatureAdapterItem(3, null, item.first.getMemberId(), item.first.getAccountEmail(), true));

                for(Signature signatureSVC : item.second) {
                    final String name = signatureSVC.getName();
                    if(signatureSVC.isDefault()) {
                        signatureSVC.setName(name + AppConstants.SIGNATURE_DEFAULT_NAME_SUFFIX);
                    }
                    SignatureAdapterItem signatureAdapterItem = new SignatureAdapterItem(2, signatureSVC, -1L, "", true);
                    aResultList.add(signatureAdapterItem);
                }
            }
        }
    }

    /**
     * The mapping runs at once on the calling thread, because just takes an already computed
     * value; only the emission waits for a subscriber.
     */
    public static Observable<List<SignatureAdapterItem>> buildSignatureItems(SignatureSettingUIMapper mapper, List<Pair<Account, List<Signature>>> list, boolean isSwitchOn) {
        return Observable.just(mapper.prepareListForShowing(list, isSwitchOn));
    }
}
