// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package com.zendesk.util;

public class CollectionUtils {

    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }
}
