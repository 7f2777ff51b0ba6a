// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// Chat is never set up with an account here, so there is no push provider.
package zendesk.chat;

public class Providers {

    public PushNotificationsProvider pushNotificationsProvider() {
        return null;
    }

    public ConnectionProvider connectionProvider() {
        return new ConnectionProvider();
    }

    public ChatProvider chatProvider() {
        return new ChatProvider();
    }
}
