package app.soldavan;

import com.norlatra.Model.Signature;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.mvp.signature.edit.SoldaVanPresenter;

import rx.functions.Action1;

public final class SoldaVanCallback implements IHtmlReadyCallback, Action1 {

	public final SoldaVanPresenter presenter;
	public final int kind;

	public SoldaVanCallback(SoldaVanPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	/**
	 * Ignores kind; forwards the html straight to the presenter.
	 */
	@Override
	public void htmlReady(String html) {
		SoldaVanPresenter.onHtmlReady(presenter, html);
	}

	@Override
	public void call(Object o) {
		int kind = this.kind;
		SoldaVanPresenter presenter = this.presenter;
		// Kind 1 is the loaded signature, 2 the save; all others, including 0, complete. The Void
		// casts pass only null.
		switch (kind) {
			case 1:
				SoldaVanPresenter.onSignatureLoaded(presenter, (Signature) o);
				break;
			case 2:
				SoldaVanPresenter.onSaved(presenter, (Void) o);
				break;
			default:
				SoldaVanPresenter.onCompleted(presenter, (Void) o);
				break;
		}
	}
}
