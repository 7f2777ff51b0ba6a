package com.norlatra.utils;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * A null list counts as empty.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
