package app.signaturesettings;

import androidx.profileinstaller.ProfileInstaller;

import com.norlatra.mvp.signature.settings.SignatureSettingsPresenter;

import java.util.ArrayList;

// Shared runnable; kind selects the signature settings update or one of the profile installer callbacks.
public final class ProfileInstallTask implements Runnable {

	public final int kind;
	public final Object target;
	public final Object data;
	public final int position;

	/**
	 * Fixes kind to 0, so target is always a SignatureSettingsPresenter.
	 */
	public ProfileInstallTask(SignatureSettingsPresenter presenter, ArrayList data, int position) {
		kind = 0;
		target = presenter;
		this.data = data;
		this.position = position;
	}

	/**
	 * Argument order differs from the other constructor: position comes before kind, and data is
	 * last.
	 */
	public ProfileInstallTask(Object target, int position, int kind, Object data) {
		this.kind = kind;
		this.target = target;
		this.position = position;
		this.data = data;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				SignatureSettingsPresenter.applyListChange((SignatureSettingsPresenter) target, (ArrayList) data, position);
				break;
			case 1:
				// Kind 1 expects a DeviceProfileWriter target; other nonzero kinds expect a
				// DiagnosticsCallback. The writer hands the result to a callback it keeps private,
				// with no public way in, so kind 1 does nothing.
				break;
			default: {
				((ProfileInstaller.DiagnosticsCallback) target).onResultReceived(position, data);
				break;
			}
		}
	}
}
