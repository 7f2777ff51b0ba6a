/*
 * Bridges RxJava callbacks to a SearchScreenPresenter. Single values go to a handler picked by
 * kind, pairs of lists are merged by the presenter, and a per-account step picks between two
 * presenter paths. Kind is final, so one instance always takes the same branch.
 */
package app.search;

import com.norlatra.Model.Account;
import com.norlatra.Model.transmitingdata.SearchMessages;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func2;

public final class SearchScreenCallback implements Action1, Func2 {

	public final SearchScreenPresenter presenter;
	public final int kind;

	public SearchScreenCallback(SearchScreenPresenter presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public void call(Object value) {
		// Kinds 1 and 6, and any other unlisted kind, reach onListReceived.
		switch (kind) {
			case 0:
				SearchScreenPresenter.onAccountSelected(presenter, (Account) value);
				break;
			case 2:
				SearchScreenPresenter.onListLoaded(presenter, (List) value);
				break;
			case 3:
				SearchScreenPresenter.onError(presenter, (Throwable) value);
				break;
			case 4:
				SearchScreenPresenter.onSearchMessages(presenter, (SearchMessages) value);
				break;
			case 5:
				SearchScreenPresenter.onSearchMessagesUpdated(presenter, (SearchMessages) value);
				break;
			case 7:
				SearchScreenPresenter.onListUpdated(presenter, (List) value);
				break;
			default:
				SearchScreenPresenter.onListReceived(presenter, (List) value);
				break;
		}
	}

	@Override
	public Object call(Object first, Object second) {
		// Ignores kind; both arguments must be lists.
		List list = (List) first;
		List list2 = (List) second;
		return SearchScreenPresenter.mergeLists(presenter, list, list2);
	}

	public Object fetchTipsForAccount(Object value) {
		Account account = (Account) value;
		// Only kind 6 observes the account, and every other kind resolves it.
		switch (kind) {
			case 6:
				return SearchScreenPresenter.observeAccount(presenter, account);
			default:
				return SearchScreenPresenter.resolveAccount(presenter, account);
		}
	}
}
