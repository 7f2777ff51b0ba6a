/*
 * Adapts an EditSignaturePresenter to two callback interfaces. HTML readiness goes straight to the
 * presenter, while Action1 values are routed by the fixed kind to one of three static presenter
 * handlers.
 */
package app.editsignature;

import com.norlatra.Model.Signature;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.mvp.signature.edit.EditSignaturePresenter;

import rx.functions.Action1;

public final class EditSignatureCallback implements IHtmlReadyCallback, Action1 {

	public final EditSignaturePresenter presenter;
	public final int kind;

	public EditSignatureCallback(EditSignaturePresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public void htmlReady(String html) {
		EditSignaturePresenter.onHtmlReady(presenter, html);
	}

	@Override
	public void call(Object value) {
		// Any kind other than 1 or 2 falls to onCompleted, and kind 1 needs a Signature value.
		switch (kind) {
			case 1:
				EditSignaturePresenter.onSignatureLoaded(presenter, (Signature) value);
				break;
			case 2:
				EditSignaturePresenter.onSaved(presenter, (Void) value);
				break;
			default:
				EditSignaturePresenter.onCompleted(presenter, (Void) value);
				break;
		}
	}
}
