// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.support;

public class ProviderStore {
    private final HelpCenterProvider mHelpCenterProvider = new HelpCenterProvider();

    public HelpCenterProvider helpCenterProvider() {
        return mHelpCenterProvider;
    }
}
