/*
 * Drives the signature editor screen. init reads the signature and member ids from the arguments
 * and, for an existing signature, loads it into the view and keeps it in mSignature. Saving asks
 * the rich-text controller for its HTML, checks the body text and the name, then saves through the
 * model. Deletion goes through a confirmation dialog and closes the screen once the model has
 * removed mSignature. setRteController must be called before saveSignature or onDestroy, because
 * both use the controller.
 */
package com.norlatra.mvp.signature.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.syrenex.HTML;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.BasePresenter;

public class EditSignaturePresenter extends BasePresenter implements IEditSignaturePresenter {
    private final IEditSignatureModel mModel;
    private final IEditSignatureView mView;

    private IRteController mRteController;

    private Signature mSignature;
    /**
     * -1 marks a new signature, which is never loaded; any other id is loaded in init.
     */
    private int mSignatureId;
    private long mMemberId;

    private final Activity mActivity;

    public EditSignaturePresenter(Activity activity, IEditSignatureModel model, IEditSignatureView view) {
        mModel = model;
        mView = view;
        mActivity = activity;
    }

    @Override
    public void saveSignature() {
        // The HTML arrives through a callback, so the checks and the save happen in checkAndSave
        // rather than here.
        mRteController.getHtml(this::checkAndSave);
    }

    private void checkAndSave(String html) {
        // Keeps only the markup between the body tags. 6 is the length of "<body>", and the
        // closing tag is searched from the opening one, so "<html><body><p>Hi</p></body></html>"
        // becomes "<p>Hi</p>".
        html = html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>", html.indexOf("<body>")));
        String name = mView.getName();
        // Emptiness is judged on the form returned by HTML.fromHtml, not on the raw markup. The
        // text is checked before the name, so one save reports at most one problem to the view.
        if (TextUtils.isEmpty(HTML.fromHtml(html).toString())) {
            mView.signatureIsEmpty();
        } else if (TextUtils.isEmpty(name.trim())) {
            mView.signatureNameIsEmpty();
        } else {
            // mSignature is still null for a new signature, because loadSignature skips id -1.
            saveSignature(mSignature, html, name);
        }
    }

    private void saveSignature(Signature signature, String text, String name) {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.saveSignature(signature, text, name, mMemberId, mSignatureId),
                this::showSaved);
    }

    private void showSaved(Void v) {
        mView.signatureSaved();
    }

    private void loadSignature() {
        // If init received null args, the id keeps its default of 0, which is not -1, so a load is
        // still attempted.
        if (mSignatureId != -1) {
            wrapObserverInIOThreadAndAddToCompositeSubscription(
                    mModel.loadSignature(mSignatureId),
                    this::setCurrentSignature);
        }
    }

    private void setCurrentSignature(Signature signature) {
        mView.initUI(signature);
        // This stored instance is what the save and delete paths pass to the model.
        mSignature = signature;
    }

    @Override
    public void deleteSignature() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.AppTheme_AlertDialogStyle);
        dialog.setMessage(mActivity.getResources().getString(R.string.delete_the_signature_txt));
        dialog.setPositiveButton(R.string.yes, this::removeCurrentSignature);
        dialog.setNegativeButton(R.string.no, this::onClickCancel);
        // Leaving the dialog without pressing a button, for example with back, reports the same
        // cancellation as the No button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mView.signatureDeleteCancel();
            }
        });
        dialog.create().show();
    }

    private void removeCurrentSignature(final DialogInterface dialog, int id) {
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.removeSignature(mSignature),
                this::finishAfterDelete);
    }

    private void finishAfterDelete(Void v) {
        // Leaves the screen through the activity's back handling once the model's delete stream
        // emits.
        mActivity.onBackPressed();
    }

    private void onClickCancel(final DialogInterface dialog, int id) {
        dialog.dismiss();
        mView.signatureDeleteCancel();
    }

    @Override
    public void init(Bundle args) {
        if (args != null) {
            mSignatureId = args.getInt("args_signature_id", -1);
            mMemberId = args.getLong("args_member_id");
        }

        loadSignature();
    }

    @Override
    public void showBackPressWarning(Context context, DialogInterface.OnClickListener onClickListener) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle);
        alertDialog.setMessage(R.string.save_your_signature_txt);
        // Both buttons share the caller's listener, which tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        alertDialog.setPositiveButton(R.string.yes, onClickListener);
        alertDialog.setNegativeButton(R.string.no, onClickListener);
        alertDialog.create().show();
    }

    @Override
    public void setRteController(IRteController controller) {
        mRteController = controller;
    }


    @Override
    public void onDestroy() {
        // Releases the rich-text controller before BasePresenter's own teardown.
        mRteController.onDestroy();
        super.onDestroy();
    }

    /**
     * These static forwarders take the presenter explicitly and call the matching private
     * callback, so code outside the class can trigger the HTML, load, save, delete and dialog
     * handlers.
     */
    public static void onHtmlReady(EditSignaturePresenter presenter, String html) {
        presenter.checkAndSave(html);
    }

    public static void onSignatureLoaded(EditSignaturePresenter presenter, Signature signature) {
        presenter.setCurrentSignature(signature);
    }

    public static void onSaved(EditSignaturePresenter presenter, Void v) {
        presenter.showSaved(v);
    }

    /**
     * Forwards to finishAfterDelete, so calling it leaves the screen.
     */
    public static void onCompleted(EditSignaturePresenter presenter, Void v) {
        presenter.finishAfterDelete(v);
    }

    public static void onConfirmDialogClick(EditSignaturePresenter presenter, DialogInterface dialog, int which) {
        presenter.removeCurrentSignature(dialog, which);
    }

    public static void onCancelDialogClick(EditSignaturePresenter presenter, DialogInterface dialog, int which) {
        presenter.onClickCancel(dialog, which);
    }
}
