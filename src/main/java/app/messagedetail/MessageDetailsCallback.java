/*
 * Routes values emitted to this Action1 into static PageMessageDetailsPresenter handlers chosen by
 * the kind given at construction. It also exposes a separate mapping step for the mark-as-read
 * observer.
 */
package app.messagedetail;

import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.mvp.pagemessagedetailscreen.PageMessageDetailsPresenter;

import java.util.ArrayList;

import rx.functions.Action1;

public final class MessageDetailsCallback implements Action1 {

	public final PageMessageDetailsPresenter presenter;
	public final int kind;

	public MessageDetailsCallback(PageMessageDetailsPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public void call(Object value) {
		// Kind 2 has no case of its own, so it and any other unlisted kind reach onListLoaded,
		// with the value cast to ArrayList.
		switch (kind) {
			case 0:
				PageMessageDetailsPresenter.onAccountLoaded(presenter, (Account) value);
				break;
			case 1:
				PageMessageDetailsPresenter.onContactLoaded(presenter, (ContactDisplayItem) value);
				break;
			case 3:
				PageMessageDetailsPresenter.onListReceived(presenter, (ArrayList) value);
				break;
			case 4:
				PageMessageDetailsPresenter.onListUpdated(presenter, (ArrayList) value);
				break;
			default:
				PageMessageDetailsPresenter.onListLoaded(presenter, (ArrayList) value);
				break;
		}
	}

	/**
	 * Ignores kind; the value must be a Boolean or the cast throws.
	 */
	public Object invokeMarkAsReadObserver(Object value) {
		return PageMessageDetailsPresenter.markAsReadObserver(presenter, (Boolean) value);
	}
}
