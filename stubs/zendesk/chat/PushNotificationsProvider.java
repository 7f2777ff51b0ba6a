// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.chat;

import java.util.Map;

public interface PushNotificationsProvider {
    PushData processPushNotification(Map<String, String> data);

    void registerPushToken(String token);
}
