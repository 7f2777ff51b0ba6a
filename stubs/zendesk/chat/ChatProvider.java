// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// There is no chat service here: a message sent goes nowhere.
package zendesk.chat;

public class ChatProvider {

    public void sendMessage(String message) {
    }
}
