/*
 * Runs the signature settings screen. It loads the show-by-account and auto-insert settings, fills
 * mData through two chained signature loads, and gives a copy to SignatureSettingUIMapper, whose
 * listener pushes the prepared items to the view. After init, the list load starts only when the
 * show-by-account state arrives. Each reload clears mData and raises mLoadGeneration, and results
 * from an older load are dropped. Edits and new signatures open EditSignatureActivity for a
 * result, and setting changes update the in-memory flags at once while they are saved in the
 * background.
 */
package com.norlatra.mvp.signature.settings;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.norlatra.Activities.EditSignatureActivity;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.helper.SignatureSettingUIMapper;
import com.norlatra.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Presenter for the signature settings list. mData holds the flat list followed by the per-account
 * lists, and the mapper picks between them using mShowByAccount.
 */
public class SignatureSettingsPresenter extends BasePresenter implements ISignatureSettingsPresenter {
    private final ISignatureSettingsModel mModel;
    private final ISignatureSettingsView mView;

    /**
     * Cleared at the start of each loadSignatures and appended to by the two load callbacks. The
     * mapper only ever sees a copy of it.
     */
    private final List<Pair<Account, List<Signature>>> mData;

    /**
     * Both flags start false and keep that value until a load or a setter changes them.
     */
    private boolean mIsAutoInsert;
    private boolean mShowByAccount;
    /**
     * Tags each load. Example: a reload starts generation 1, and a toggle before it ends starts
     * generation 2 and clears mData. The generation-1 callback then compares 1 with 2 and is
     * dropped instead of adding stale pairs.
     */
    private int mLoadGeneration;

    private final SignatureSettingUIMapper mSignatureSettingUIMapper;
    /**
     * Takes the mapper's prepared items and passes them to the view unchanged.
     */
    private final SignatureSettingUIMapper.ISignaturesPreparingProgressListener mSignaturesPreparingProgressListener =
            new SignatureSettingUIMapper.ISignaturesPreparingProgressListener() {
                @Override
                public void onPrepare(List<SignatureAdapterItem> list) {
                    mView.showList(list);
                }
            };

    public SignatureSettingsPresenter(ISignatureSettingsModel model, ISignatureSettingsView view) {
        mModel = model;
        mView = view;
        mData = new ArrayList<>();
        mShowByAccount = false;
        mSignatureSettingUIMapper = new SignatureSettingUIMapper();
    }

    /**
     * Relies on dialog positions matching the order of accounts. A position outside the list
     * throws from get.
     */
    private void createSignatureForChosenAccount(ArrayList<SignatureAdapterItem> accounts, int position) {
        createSignature(accounts.get(position).getMemberId());
    }

    @Override
    public void editSignature(Signature signature) {
        // Any exception thrown while building or starting the edit screen is caught, and the tap
        // then does nothing.
        try {
            mView.startActivityForResult(EditSignatureActivity.getInstance(signature.getMemberId(), signature.getLocalId()));
        } catch (Exception e) {
        }
    }

    @Override
    public void createSignature(long memberId) {
        try {
            // -1 marks a new signature, and the edit screen then skips loading.
            mView.startActivityForResult(EditSignatureActivity.getInstance(memberId, -1));
        } catch (Exception e) {
        }
    }

    @Override
    public void init() {
        // The two loads run independently. The list is loaded only after the show-by-account state
        // arrives.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSignatureState(),
                this::applyShowByAccount);
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadAutoInsertState(),
                this::applyAutoInsert);
    }

    @Override
    public boolean isAutoInsert() {
        return mIsAutoInsert;
    }

    @Override
    public boolean isShowByAccount() {
        return mShowByAccount;
    }

    @Override
    public void loadSignatures() {
        // The two loads are chained, so mData gets the single no-account pair first and then one
        // pair per account.
        final int generation = ++mLoadGeneration;
        // Clearing happens right away, so mData stays empty until the first callback of this
        // generation arrives.
        mData.clear();
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.loadSignatures(false),
                list -> {
                    // Only the newest load may append; see mLoadGeneration.
                    if (generation == mLoadGeneration) {
                        allAccSignaturesLoaded(list);
                    }
                });
    }

    /**
     * Reached from init's stored state and from onSettingChanged. Every call triggers a full
     * reload.
     */
    private void applyShowByAccount(Boolean showByAccountState) {
        mShowByAccount = showByAccountState;
        loadSignatures();
    }

    /**
     * The flag is set before the view is told, so a view that reads isAutoInsert in
     * changedCheckerState gets the new value.
     */
    private void applyAutoInsert(Boolean isAutoInsert) {
        mIsAutoInsert = isAutoInsert;
        mView.changedCheckerState();
    }

    @Override
    public void updateSignatureText(Signature signature, Editable text) {
        // combineLatest over two single-value sources emits once, pairing the signature with its
        // text as a String. Editable.toString runs when the chain is subscribed. setSignatureText
        // changes the signature object before the model saves it, and onSignatureUpdated drops the
        // saved result.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                Observable.combineLatest(
                        Observable.just(signature),
                        Observable.just(text).map(Editable::toString),
                        SignatureSettingsPresenter::setSignatureText)
                        .flatMap(mModel::updateSignature),
                SignatureSettingsPresenter::onSignatureUpdated);
    }

    /**
     * Changes and returns the same instance, so holders of this Signature see the new text even if
     * the later save fails.
     */
    private static Signature setSignatureText(Signature signature, String text) {
        signature.setText(text);
        return signature;
    }

    @Override
    public void showChooseAccountDialog(Context context, final ArrayList<SignatureAdapterItem> accounts) {
        // The names keep the order of accounts, so a clicked position indexes both lists.
        ArrayList<String> accountsString = getAccountsNameList(accounts);

        // An item click closes the dialog and goes through postAccountChoice, which delays the
        // create call.
        new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(context.getString(R.string.signatures_settings_select_account), accountsString)
                .addOnItemClickListener(position -> postAccountChoice(accounts, position))
                .enableOkBtn(false)
                .dismissDialogAfterItemClick(true)
                .chosenPosition(-1)
                .build(context).show();
    }

    private void postAccountChoice(ArrayList<SignatureAdapterItem> accounts, int position) {
        // The no-argument Handler uses the calling thread's Looper, so this must run on the main
        // thread. The 500 ms delay starts the edit screen after the dialog has closed from the
        // item click.
        new Handler().postDelayed(() -> createSignatureForChosenAccount(accounts, position), 500);
    }

    /**
     * Builds a new list on each call. An empty accounts list gives a dialog with no items.
     */
    @NonNull
    private ArrayList<String> getAccountsNameList(ArrayList<SignatureAdapterItem> accounts) {
        ArrayList<String> accountsString = new ArrayList<>();
        for (SignatureAdapterItem signatureAdapterItem : accounts) {
            accountsString.add(signatureAdapterItem.getAccountName());
        }
        return accountsString;
    }

    @Override
    public void setIsShowByAccountAndUpdateList(boolean isShowByAccount) {
        // Set before reloading so the mapper sees the new mode. Saving the setting is not awaited.
        mShowByAccount = isShowByAccount;
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.saveSignatureState(isShowByAccount),
                SignatureSettingsPresenter::ignoreShowByAccountResult);

        loadSignatures();
    }

    @Override
    public void setIsSignatureAutoInsert(boolean isAutoInsert) {
        // The in-memory value changes at once. The stored setting is written in the background and
        // its result is ignored.
        mIsAutoInsert = isAutoInsert;
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.saveAutoInsertState(isAutoInsert),
                SignatureSettingsPresenter::ignoreAutoInsertResult);
    }

    /**
     * Re-reads mLoadGeneration for the second load's check, so a reload that starts while
     * loadSignatures(true) is running drops that result too.
     */
    private void allAccSignaturesLoaded(List<Pair<Account, List<Signature>>> accountSignaturesPairList) {
        mData.addAll(accountSignaturesPairList);
        final int generation = mLoadGeneration;
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.loadSignatures(true),
                list -> {
                    if (generation == mLoadGeneration) {
                        perAccSignaturesLoaded(list);
                    }
                });
    }

    private void perAccSignaturesLoaded(List<Pair<Account, List<Signature>>> accountSignaturesPairList) {
        // Appends the second batch. The mapper gets a copy of mData, so a later reload's clear()
        // cannot change the list it is preparing.
        mData.addAll(accountSignaturesPairList);
        // The prepared items reach the view through mSignaturesPreparingProgressListener.
        mSignatureSettingUIMapper.prepareListForShowingAsync(new ArrayList<>(mData), mShowByAccount, mSignaturesPreparingProgressListener);
    }

    /**
     * Empty result handler: the save runs for its side effect and its emitted value is ignored.
     */
    private static void onSignatureUpdated(Signature signature) {
        return;
    }

    /**
     * Same for the two settings saves: each handler takes the emitted value and does nothing with
     * it.
     */
    private static void ignoreShowByAccountResult(Object o) {
        return;
    }

    private static void ignoreAutoInsertResult(Object o) {
        return;
    }

    /**
     * Public static entry points that forward to the private handlers of the given presenter.
     * Unlike the lambdas in loadSignatures and allAccSignaturesLoaded, the ones that take loaded
     * data apply no generation check.
     */
    public static void onListChoiceChecked(SignatureSettingsPresenter presenter, ArrayList<SignatureAdapterItem> accounts, int position) {
        presenter.postAccountChoice(accounts, position);
    }

    public static void applyListChange(SignatureSettingsPresenter presenter, ArrayList<SignatureAdapterItem> accounts, int position) {
        presenter.createSignatureForChosenAccount(accounts, position);
    }

    public static void onSignaturesLoaded(SignatureSettingsPresenter presenter, List<Pair<Account, List<Signature>>> list) {
        presenter.allAccSignaturesLoaded(list);
    }

    public static void onAccountsLoaded(SignatureSettingsPresenter presenter, List<Pair<Account, List<Signature>>> list) {
        presenter.perAccSignaturesLoaded(list);
    }

    public static void onSettingChanged(SignatureSettingsPresenter presenter, Boolean showByAccount) {
        presenter.applyShowByAccount(showByAccount);
    }

    public static void onSettingSaved(SignatureSettingsPresenter presenter, Boolean isAutoInsert) {
        presenter.applyAutoInsert(isAutoInsert);
    }
}
