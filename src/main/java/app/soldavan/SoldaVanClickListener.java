package app.soldavan;

import android.content.DialogInterface;

import com.norlatra.mvp.signature.edit.SoldaVanPresenter;

public final class SoldaVanClickListener implements DialogInterface.OnClickListener {

	public final SoldaVanPresenter presenter;
	public final int kind;

	public SoldaVanClickListener(SoldaVanPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int kind = this.kind;
		SoldaVanPresenter presenter = this.presenter;
		// Kind 0 handles the confirm dialog; any other kind handles cancel. Dialog and which are
		// passed on unchanged.
		switch (kind) {
			case 0:
				SoldaVanPresenter.onConfirmDialogClick(presenter, dialog, which);
				break;
			default:
				SoldaVanPresenter.onCancelDialogClick(presenter, dialog, which);
				break;
		}
	}
}
