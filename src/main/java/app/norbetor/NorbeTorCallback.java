package app.norbetor;

import com.norlatra.mvp.signature.settings.NorbeTorPresenter;

import java.util.List;

import rx.functions.Action1;

public final class NorbeTorCallback implements Action1 {

	public final NorbeTorPresenter presenter;
	public final int kind;

	public NorbeTorCallback(NorbeTorPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public final void call(Object o) {
		int kind = this.kind;
		NorbeTorPresenter presenter = this.presenter;
		// Kinds 0 and 1 take lists; 2 and every other kind take a Boolean, so a wrong kind
		// surfaces as ClassCastException.
		switch (kind) {
			case 0:
				NorbeTorPresenter.onSignaturesLoaded(presenter, (List) o);
				break;
			case 1:
				NorbeTorPresenter.onAccountsLoaded(presenter, (List) o);
				break;
			case 2:
				NorbeTorPresenter.onSettingChanged(presenter, (Boolean) o);
				break;
			default:
				NorbeTorPresenter.onSettingSaved(presenter, (Boolean) o);
				break;
		}
	}
}
