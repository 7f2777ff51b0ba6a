/*
 * Callable that loads one kind of signature settings data from the model when it runs.
 */
package app.signaturesettings;

import com.norlatra.mvp.signature.settings.SignatureSettingsModel;

import java.util.concurrent.Callable;

public final class SignatureSettingsTask implements Callable {

	public final SignatureSettingsModel model;
	public final int kind;

	public SignatureSettingsTask(SignatureSettingsModel model, int kind) {
		this.kind = kind;
		this.model = model;
	}

	@Override
	public final Object call() {
		// Kind 0 returns the signatures and 1 the accounts; any other value returns the settings,
		// so an unexpected kind still gives a result.
		switch (kind) {
			case 0:
				return SignatureSettingsModel.fetchSignatures(model);
			case 1:
				return SignatureSettingsModel.fetchAccounts(model);
			default:
				return SignatureSettingsModel.fetchSettings(model);
		}
	}
}
