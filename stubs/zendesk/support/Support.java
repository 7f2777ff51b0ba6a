// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.support;

import java.util.Locale;

public final class Support {
    public static final Support INSTANCE = new Support();
    private final ProviderStore mProviderStore = new ProviderStore();
    private Locale mHelpCenterLocale;

    public ProviderStore provider() {
        return mProviderStore;
    }

    public void setHelpCenterLocaleOverride(Locale locale) {
        mHelpCenterLocale = locale;
    }
}
