/*
 * saveSignature validates the editor's HTML in a callback, checking the text before the name.
 * deleteSignature asks yes or no before removing and leaving the screen.
 */
package com.norlatra.mvp.signature.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norlatra.controller.rte.IRteController;

public interface IEditSignaturePresenter {

    void init(Bundle args);

    void setRteController(IRteController controller);

    void saveSignature();

    void deleteSignature();

    void showBackPressWarning(Context context, DialogInterface.OnClickListener onClickListener);

    void onDestroy();
}
