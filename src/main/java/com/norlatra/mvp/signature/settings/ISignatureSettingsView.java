/*
 * Screen calls for signature settings: show a SignatureAdapterItem list, update it with a position
 * to delete, signal a switch change, and start an activity.
 */
package com.norlatra.mvp.signature.settings;

import android.content.Intent;

import com.norlatra.Model.ui.SignatureAdapterItem;

import java.util.List;

public interface ISignatureSettingsView {

    void showList(List<SignatureAdapterItem> signatureAdapterItemList);

    void changedCheckerState();

    void startActivityForResult(Intent intent);

    void updateListAndDelete(List<SignatureAdapterItem> list, int position);
}
