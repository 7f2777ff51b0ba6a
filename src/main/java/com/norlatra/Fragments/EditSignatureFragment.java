/*
 * Sets up a name field, a rich text body driven by EditTextRteController with its action bar, and
 * an EditSignaturePresenter that loads the signature from the arguments and answers through the
 * IEditSignatureView methods. The host ISignatureScreenCallback is told the delete button's
 * visibility, the emoji icon, focus changes and when to finish. It in turn calls saveSignature,
 * deleteSignature and onHandleBackPressed. initUI records the loaded name and requests the body
 * html, and onHtmlReadyForSave keeps that html as mInitialHtml. On back, the current html is
 * fetched through a callback and hasChanges compares it with the stored values to choose between a
 * save warning and leaving.
 */
package com.norlatra.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.fragments.SignatureFocusListener;

import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.callback.ISignatureScreenCallback;
import com.norlatra.controller.rte.EditTextRteController;
import com.norlatra.mvp.signature.edit.IEditSignaturePresenter;
import com.norlatra.mvp.signature.edit.IEditSignatureView;
import com.norlatra.mvp.signature.edit.EditSignatureModel;
import com.norlatra.mvp.signature.edit.EditSignaturePresenter;
import com.norlatra.widget.ComposerEditText;

/**
 * Signature editor: a name line and a rich text body. The arguments carry args_member_id and
 * args_signature_id (-1 for a new signature). Leaving with changes asks whether to save them.
 */
public class EditSignatureFragment extends Fragment implements IEditSignatureView {

    public static final String TAG = EditSignatureFragment.class.getName();

    private IEditSignaturePresenter mPresenter;
    private EditTextRteController mRteController;
    private ISignatureScreenCallback mCallback;
    private EditText mNameEditText;
    private ComposerEditText mBodyEditText;

    // name and body html as loaded, to tell whether the user changed anything
    private String mInitialName = "";
    /**
     * Stays null until a loaded body's html arrives, which is the case for a new signature.
     * hasChanges then counts any non-blank body as a change.
     */
    private String mInitialHtml = null;
    private boolean mIsEmojiShown = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISignatureScreenCallback) {
            mCallback = (ISignatureScreenCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_signature, container, false);
        mNameEditText = view.findViewById(R.id.et_signature_name);
        mBodyEditText = view.findViewById(R.id.cet_signature_body);
        CustomRTEActionsView rteActionsView = view.findViewById(R.id.rte_actions_view);

        mRteController = new EditTextRteController(mBodyEditText, null, null, true, rteActionsView, null);
        rteActionsView.init(mRteController);
        // The body starts as the target of the formatting actions.
        mRteController.setFocusedEditText(mBodyEditText);

        mNameEditText.setOnFocusChangeListener(new SignatureFocusListener(this, 0));
        mBodyEditText.setOnFocusChangeListener(new SignatureFocusListener(this, 1));
        // The listener returns false, so the touch is not consumed.
        view.setOnTouchListener((v, event) -> onEditSignatureTouch(this, v, event));

        mPresenter = new EditSignaturePresenter(getActivity(), new EditSignatureModel(), this);
        mPresenter.setRteController(mRteController);
        Bundle args = getArguments();
        // args may be null; the presenter gets them as they are.
        mPresenter.init(args);
        if (mCallback != null) {
            // Delete shows only when the arguments hold a signature id other than -1. A missing
            // key reads as -1 and hides it.
            mCallback.setDeleteButtonVisibility(args != null && args.getInt("args_signature_id", -1) != -1);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // mPresenter is only set in onCreateView, which may not have run.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Needs onCreateView to have run, since mPresenter is set there.
     */
    public void saveSignature() {
        mPresenter.saveSignature();
    }

    public void deleteSignature() {
        mPresenter.deleteSignature();
    }

    /**
     * Leaves at once when nothing changed; otherwise asks to save, the answer going to
     * onClickListener.
     */
    public void onHandleBackPressed(DialogInterface.OnClickListener onClickListener) {
        mRteController.getHtml(html -> onHtmlReady(this, onClickListener, html));
    }

    public void onEmojiIconClick() {
        // Flips the state. Showing emoji hides the keyboard, and hiding them shows the keyboard
        // again on the body. The action bar icon switches to keyboard or face to match.
        mIsEmojiShown = !mIsEmojiShown;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mIsEmojiShown) {
            imm.hideSoftInputFromWindow(mBodyEditText.getWindowToken(), 0);
        } else {
            imm.showSoftInput(mBodyEditText, 0);
        }
        if (mCallback != null) {
            mCallback.changeEmojiconIconActionBar(mIsEmojiShown ? R.drawable.svg_keyboard : R.drawable.svg_ic_face);
        }
    }

    public void hideEmoji() {
        // Resets only the state and the icon; the keyboard is left as it is.
        if (mIsEmojiShown) {
            mIsEmojiShown = false;
            if (mCallback != null) {
                mCallback.changeEmojiconIconActionBar(R.drawable.svg_ic_face);
            }
        }
    }

    @Override
    public String getName() {
        return mNameEditText.getText().toString();
    }

    @Override
    public void initUI(Signature signature) {
        // A null signature leaves the name base as "" and mInitialHtml null.
        if (signature == null) {
            return;
        }
        // A null name becomes "" so comparing it with getName() works.
        mInitialName = signature.getName() == null ? "" : signature.getName();
        mNameEditText.setText(mInitialName);
        mRteController.setHtml(signature.getText());
        // The base html is read back from the controller after setHtml, the same source hasChanges
        // later compares against.
        mRteController.getHtml(new app.fragments.SignatureHtmlReadyCallback(this, 0));
    }

    @Override
    public void signatureIsEmpty() {
        Toast.makeText(getActivity(), R.string.signature_is_empty, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signatureNameIsEmpty() {
        Toast.makeText(getActivity(), R.string.signature_name_is_empty, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signatureSaved() {
        if (mCallback != null) {
            mCallback.finishWithResult();
        }
    }

    @Override
    public void signatureDeleteCancel() {
        mBodyEditText.requestFocus();
    }

    private boolean hasChanges(String html) {
        // Compared without trimming, so an added space counts as a change.
        if (!getName().equals(mInitialName)) {
            return true;
        }
        if (mInitialHtml == null) {
            // With no loaded html, the plain text decides: "  " trims to empty and counts as
            // unchanged, while "Hi" counts as changed.
            return mBodyEditText.getText().toString().trim().length() > 0;
        }
        // Any difference in the html string counts as a change.
        return !mInitialHtml.equals(html);
    }

    public static void onHtmlReady(EditSignatureFragment fragment, DialogInterface.OnClickListener onClickListener, String html) {
        if (fragment.hasChanges(html)) {
            // The presenter shows the save question, and the user's answer goes to
            // onClickListener.
            fragment.mPresenter.showBackPressWarning(fragment.getActivity(), onClickListener);
        } else if (fragment.mCallback != null) {
            // Without a host, pressing back with no changes does nothing.
            fragment.mCallback.finishWithoutResult();
        }
    }

    /** Keeps the body as loaded, the base that later changes are measured against. */
    public static void onHtmlReadyForSave(EditSignatureFragment fragment, String html) {
        fragment.mInitialHtml = html;
    }

    public static void onHtmlReadyForPreview(EditSignatureFragment fragment, String html) {
        // The host activity must implement DialogInterface.OnClickListener, or the cast throws
        // ClassCastException.
        onHtmlReady(fragment, (DialogInterface.OnClickListener) fragment.getActivity(), html);
    }

    public static void onNameFocusChange(EditSignatureFragment fragment, View view, boolean hasFocus) {
        // Only gaining focus matters here: the emoji state resets and the host hears that the body
        // is not focused.
        if (hasFocus) {
            fragment.hideEmoji();
            if (fragment.mCallback != null) {
                fragment.mCallback.signatureETFocusChanged(false);
            }
        }
    }

    public static void onBodyFocusChange(EditSignatureFragment fragment, View view, boolean hasFocus) {
        if (hasFocus) {
            // Formatting actions then apply to the view that just got focus.
            fragment.mRteController.setFocusedEditText(view);
        }
        if (fragment.mCallback != null) {
            fragment.mCallback.signatureETFocusChanged(hasFocus);
        }
    }

    /** A touch on the empty part of the screen puts the cursor in the body. */
    public static boolean onEditSignatureTouch(EditSignatureFragment fragment, View view, MotionEvent motionEvent) {
        // Acts only when the finger lifts, putting the cursor at the end of the body.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.mBodyEditText.requestFocus();
            fragment.mBodyEditText.setSelection(fragment.mBodyEditText.getText().length());
        }
        return false;
    }
}
