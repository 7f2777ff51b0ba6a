package com.norlatra.callback;

import androidx.annotation.DrawableRes;

/**
 * What the signature editor asks of the screen that holds it.
 */
public interface ISignatureScreenCallback {

    void finishWithResult();

    void finishWithoutResult();

    void changeEmojiconIconActionBar(@DrawableRes int resId);

    void setDeleteButtonVisibility(boolean isVisible);

    void signatureETFocusChanged(boolean hasFocus);
}
