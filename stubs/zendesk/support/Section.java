// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.support;

public class Section {
    private final Long mId;

    public Section(Long id) {
        mId = id;
    }

    public Long getId() {
        return mId;
    }
}
