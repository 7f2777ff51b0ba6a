// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.chat;

public class ConnectionProvider {

    public void connect() {
    }

    public void disconnect() {
    }
}
