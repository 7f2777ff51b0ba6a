/*
 * Dialog button listener that forwards each click, with its presenter, dialog and pressed button,
 * to a static handler of EditSignaturePresenter.
 */
package app.editsignature;

import android.content.DialogInterface;

import com.norlatra.mvp.signature.edit.EditSignaturePresenter;

public final class EditSignatureClickListener implements DialogInterface.OnClickListener {

	public final EditSignaturePresenter presenter;
	public final int kind;

	public EditSignatureClickListener(EditSignaturePresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Kind 0 picks the confirm handler; any other value, not just 1, picks the cancel handler.
		switch (kind) {
			case 0:
				EditSignaturePresenter.onConfirmDialogClick(presenter, dialog, which);
				break;
			default:
				EditSignaturePresenter.onCancelDialogClick(presenter, dialog, which);
				break;
		}
	}
}
