package app.norbetor;

import com.norlatra.mvp.signature.settings.NorbeTorModel;

import java.util.concurrent.Callable;

public final class NorbeTorTask implements Callable {

	public final NorbeTorModel model;
	public final int kind;

	public NorbeTorTask(NorbeTorModel model, int kind) {
		this.kind = kind;
		this.model = model;
	}

	@Override
	public final Object call() {
		int kind = this.kind;
		NorbeTorModel model = this.model;
		// Runs on whatever thread calls it; kind 0 fetches signatures, 1 accounts, and any other
		// kind settings.
		switch (kind) {
			case 0:
				return NorbeTorModel.fetchSignatures(model);
			case 1:
				return NorbeTorModel.fetchAccounts(model);
			default:
				return NorbeTorModel.fetchSettings(model);
		}
	}
}
