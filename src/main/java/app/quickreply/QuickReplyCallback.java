/*
 * Dispatches values emitted to this Action1 to one of three static QuickReplyPresenter handlers,
 * chosen by the kind fixed at construction.
 */
package app.quickreply;

import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.mvp.quickreply.QuickReplyPresenter;

import java.util.List;

import rx.functions.Action1;

public final class QuickReplyCallback implements Action1 {

	public final QuickReplyPresenter presenter;
	public final int kind;

	public QuickReplyCallback(QuickReplyPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public final void call(Object value) {
		switch (kind) {
			case 0:
				QuickReplyPresenter.onDriveAttachmentSelected(presenter, (M2WDriveAttachmentDialogModel) value);
				break;
			case 1:
				QuickReplyPresenter.onListReceived(presenter, (List) value);
				break;
			// Any kind other than 0 or 1 passes the value on uncast, so no type check happens
			// here.
			default:
				QuickReplyPresenter.onResult(presenter, value);
				break;
		}
	}
}
