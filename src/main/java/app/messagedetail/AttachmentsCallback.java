/*
 * Forwards a list emitted to this Action1 to the view, with kind choosing whether it updates or
 * shows the attachments.
 */
package app.messagedetail;

import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;

import java.util.List;

import rx.functions.Action1;

public final class AttachmentsCallback implements Action1 {

	public final IPageMessageDetailsView view;
	public final int kind;

	public AttachmentsCallback(IPageMessageDetailsView view, int kind) {
		this.kind = kind;
		this.view = view;
	}

	@Override
	public final void call(Object value) {
		List list = (List) value;
		// Only kind 0 updates, and every other kind shows.
		switch (kind) {
			case 0:
				view.updateAttachments(list);
				break;
			default:
				view.showAttachments(list);
				break;
		}
	}
}
