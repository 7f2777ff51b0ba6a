package com.norlatra.Services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;

import java.util.List;

import zendesk.chat.Chat;
import zendesk.chat.PushNotificationsProvider;

/**
 * Firebase messaging service that handles new push tokens: resets the stored device id,
 * marks all accounts as not registered and registers the token for chat push notifications.
 *
 */
public class M2WInstanceIDService extends FirebaseMessagingService {
	@Override
    public void onNewToken(String token) {
		super.onNewToken(token);
		// An empty token changes nothing.
		if (!token.isEmpty()) {
			final AccountEngine objAccountEngine = new AccountEngine();
			final List<Account> arrAccounts = objAccountEngine.getAllAccounts();
			// Clearing the stored id lets the next login store its freshly fetched token, because
			// a stored non-empty id always takes priority.
			M2WAppSettingWrapper.setGCMDeviceId(this, "");
			for (final Account account : arrAccounts) {
				objAccountEngine.setIsRegisterDevice(account.getMemberId(), false);
			}
			final PushNotificationsProvider push = Chat.INSTANCE.providers().pushNotificationsProvider();

			// The chat push provider may be unavailable, and then the token is not registered with
			// chat.
			if (push != null) {
				push.registerPushToken(token);
			}
		}
    }
}
