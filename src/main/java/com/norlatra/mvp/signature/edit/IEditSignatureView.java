/*
 * getName feeds validation, and the rest report loading, empty text or name, saving, and a
 * cancelled delete.
 */
package com.norlatra.mvp.signature.edit;

import com.norlatra.Model.Signature;

public interface IEditSignatureView {

    String getName();

    void initUI(Signature signature);

    void signatureIsEmpty();

    void signatureNameIsEmpty();

    void signatureSaved();

    void signatureDeleteCancel();
}
