// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.chat;

public final class Chat {
    public static final Chat INSTANCE = new Chat();
    private final Providers mProviders = new Providers();

    public Providers providers() {
        return mProviders;
    }
}
