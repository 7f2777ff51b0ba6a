/*
 * Routes each value emitted through the Rx Action1 interface to one of four
 * SignatureSettingsPresenter handlers, chosen by the kind fixed at construction, passing the
 * stored presenter together with the value after casting it.
 */
package app.signaturesettings;

import com.norlatra.mvp.signature.settings.SignatureSettingsPresenter;

import java.util.List;

import rx.functions.Action1;

public final class SignatureSettingsCallback implements Action1 {

	public final SignatureSettingsPresenter presenter;
	/**
	 * Fixed per instance, so each handler needs its own callback object.
	 */
	public final int kind;

	public SignatureSettingsCallback(SignatureSettingsPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public final void call(Object value) {
		// Kinds 0 and 1 take lists; 2 and every other kind take a Boolean, so a wrong kind
		// surfaces as ClassCastException.
		switch (kind) {
			case 0:
				SignatureSettingsPresenter.onSignaturesLoaded(presenter, (List) value);
				break;
			case 1:
				SignatureSettingsPresenter.onAccountsLoaded(presenter, (List) value);
				break;
			case 2:
				SignatureSettingsPresenter.onSettingChanged(presenter, (Boolean) value);
				break;
			default:
				SignatureSettingsPresenter.onSettingSaved(presenter, (Boolean) value);
				break;
		}
	}
}
