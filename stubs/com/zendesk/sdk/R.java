// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// The menu item id of the stand-in article screen (zendesk.support.guide.ViewArticleActivity).
package com.zendesk.sdk;

public final class R {

    public static final class id {
        public static final int fragment_help_menu_contact = 0x7e0b0001;
    }
}
