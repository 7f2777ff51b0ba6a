/*
 * Hosts the signature editor screen. getInstance builds the launching intent, createFragment hands
 * its extras to the fragment, and the activity wires the custom action bar and dialog buttons to
 * fragment calls. Back and up presses are routed to the fragment, which answers through the
 * callback methods. Leaving then goes through finishWithResult or the superclass back handling, so
 * the fragment is not asked a second time.
 */
package com.norlatra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.callbacks.ClickDispatcher;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.EditSignatureFragment;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.callback.ISignatureScreenCallback;

/**
 * Hosts EditSignatureFragment and passes action-bar, dialog and back events on to it.
 */
public class EditSignatureActivity extends BasicFragmentActivity<EditSignatureFragment> implements
        CustomActionBar.OnActionBarEventListener,
        ISignatureScreenCallback,
        KeyboardListener.IKeyboardCallback,
        DialogInterface.OnClickListener {

    /**
     * Set in onCreate; the callback methods below write the emoji icon and delete-button state
     * into it.
     */
    private CustomActionBar mActionBar;

    @Override
    public EditSignatureFragment createFragment() {
        EditSignatureFragment f = new EditSignatureFragment();
        Intent intent = getIntent();
        if (intent != null) {
            // The member and signature ids put in by getInstance reach the fragment as its
            // arguments; with no intent the fragment gets none.
            f.setArguments(intent.getExtras());
        }
        return f;
    }

    @Override
    public String fragmentTag() {
        return EditSignatureFragment.TAG;
    }

    public static Intent getInstance(long badgeId, int signatureId) {
        // Built from the application context, so a caller needs no activity to create the intent.
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), EditSignatureActivity.class);
        intent.putExtra("args_member_id", badgeId);
        intent.putExtra("args_signature_id", signatureId);
        return intent;
    }

    private void navigateBack(View view) {
        // Goes through the overridden onBackPressed, so the up button gets the same fragment check
        // as the system back key.
        this.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the emoji pane after every configuration change delivered to this activity.
        mCurrentFragment.hideEmoji();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the layout holding R.id.CustomActionBar must already be
        // set by then.
        mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.EDIT_SIGNATURE_SCREEN, isDarkMode);
        mActionBar.setOnActionBarEventListener(this);
        mActionBar.setOnUpButtonClickListener(new ClickDispatcher(this, 2));
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        // Action types not listed here are ignored.
        switch (actionEventType) {
            case CHANGE_KEYBOARD_PANE:
                mCurrentFragment.onEmojiIconClick();
                break;
            case CHECK_SIGNATURE:
                mCurrentFragment.saveSignature();
                break;
            case DELETE_SIGNATURE:
                mCurrentFragment.deleteSignature();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Hands this activity to the fragment as its callback, so the fragment decides whether and
        // how to leave.
        mCurrentFragment.onHandleBackPressed(this);
    }

    @Override
    public void finishWithResult() {
        // Reports RESULT_OK with an empty intent to the caller before closing.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void finishWithoutResult() {
        // Calls the superclass back handling directly; calling this.onBackPressed would hand the
        // press to the fragment again.
        super.onBackPressed();
    }

    @Override
    public void changeEmojiconIconActionBar(@DrawableRes int resId) {
        mActionBar.setComposerKeyboardPaneSwitcherDrawable(resId);
    }

    @Override
    public void setDeleteButtonVisibility(boolean isVisible) {
        mActionBar.setDeleteButtonVisibility(isVisible);
    }

    @Override
    public void signatureETFocusChanged(boolean hasFocus) {
        // Shows the emoji icon only while the signature field has focus; otherwise resource id 0
        // is passed.
        mActionBar.setComposerKeyboardPaneSwitcherDrawable(hasFocus ? R.drawable.svg_ic_face : 0);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive saves; negative dismisses and leaves without a result, skipping the fragment's
        // back check; other buttons do nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mCurrentFragment.saveSignature();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void keyboardOpen(boolean opened) {

    }

    /**
     * Static entry point that forwards an up-button click to the given activity's navigateBack.
     */
    public static void onUpButtonClick(EditSignatureActivity activity, View view) {
        activity.navigateBack(view);
    }
}
