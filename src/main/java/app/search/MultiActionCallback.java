/*
 * Lets one object serve as a two-argument combiner, a one-argument lookup or a notification
 * handler. What target must be depends on which entry is invoked and, for the combiner, on kind.
 */
package app.search;

import com.norlatra.Model.Account;
import com.norlatra.Model.Notification;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.mvp.searchscreen.SearchScreenModel;
import com.norlatra.mvp.signature.settings.SignatureSettingsModel;
import com.norlatra.mvp.smart_notifications.donotdisturb.DoNotDisturbPresenter;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func2;

// Shared callback; the type of target depends on which interface method is used and on kind.
public final class MultiActionCallback implements Func2, Action1 {

	public final Object target;
	public final int kind;

	public MultiActionCallback(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object call(Object first, Object second) {
		// Kind 0 needs target to be the String passed to combineQueryWithAccount, while any other
		// kind needs a SignatureSettingsModel target and two lists.
		switch (kind) {
			case 0: {
				String text = (String) first;
				Account account = (Account) second;
				return SearchScreenModel.combineQueryWithAccount((String) target, text, account);
			}
			default: {
				List list = (List) first;
				List otherList = (List) second;
				return SignatureSettingsModel.mergeLists((SignatureSettingsModel) target, list, otherList);
			}
		}
	}

	public Object loadSignatureById(Object value) {
		// Unboxing a null value throws NullPointerException before the lookup runs.
		int intValue = (Integer) value;
		return ((SignatureDBWrapper) target).getSignatureById(intValue);
	}

	@Override
	public void call(Object value) {
		DoNotDisturbPresenter.onNotificationReceived((DoNotDisturbPresenter) target, (Notification) value);
	}
}
