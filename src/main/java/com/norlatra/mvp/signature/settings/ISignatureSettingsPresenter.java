/*
 * Presenter contract for signature settings: load the list, read and set the per-account and
 * auto-insert switches, create a signature for a member id, edit it, update its text from an
 * Editable, and choose an account.
 */
package com.norlatra.mvp.signature.settings;

import android.content.Context;
import android.text.Editable;

import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;

import java.util.ArrayList;

public interface ISignatureSettingsPresenter {

    void init();

    void loadSignatures();

    boolean isAutoInsert();

    boolean isShowByAccount();

    void createSignature(long memberId);

    void editSignature(Signature signature);

    void updateSignatureText(Signature signature, Editable text);

    void showChooseAccountDialog(Context context, ArrayList<SignatureAdapterItem> accounts);

    void setIsShowByAccountAndUpdateList(boolean isShowByAccount);

    void setIsSignatureAutoInsert(boolean isAutoInsert);
}
