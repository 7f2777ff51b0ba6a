/*
 * Adapts a QuickViewFilterInfo to the shared filter download loop. The quick view id, the start
 * value and, for one filter id, the fallback before value all come from the filter. The before
 * value otherwise comes from the folder's last active received message in the search table.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;

/**
 * Class for loading filter messages.
 */
public class DownloadQuickFilterMessageRunnable extends BaseDownloadFilterMessageRunnable {


    private final QuickViewFilterInfo mFilter;

    public DownloadQuickFilterMessageRunnable(final String folderId, final QuickViewFilterInfo filter) {
        super(folderId);
        mFilter = filter;
    }

    @Override
    public long getBeforeValue(final String folderId) {
        final Message lastMessage = mSearchMessageDBWrapper.getLastActiveReceivedMessageFor(folderId);

        if (lastMessage == null) {
            // When the search table has no message yet, filter id 6 uses the filter's end value as
            // the anchor and every other id uses -1. The cast needs that end value to be a Long,
            // and unboxing a null would throw.
            if (6 == mFilter.getFilterIdOnServer()) {
                return (Long) mFilter.getFilterEndValue();
            } else {
                return -1;
            }
        } else {
            return lastMessage.getDateReceived();
        }
    }

    @Override
    public String getEmail() {
        // Passes an empty string rather than null as the email.
        return "";
    }

    @Override
    public int getQuickViewId() {
        return mFilter.getFilterIdOnServer();
    }

    /**
     * Casting and unboxing require the stored start value to be a non-null Long.
     */
    @Override
    public long getStartValue() {
        return (Long) mFilter.getFilterStartValue();
    }
}
