/*
 * Supplies the email-search settings for the shared filter download loop. The before value comes
 * from the newest active received message in the folder's search table. The start value is fixed
 * at -1, and the email and folder name are read once from the LoaderValue at construction.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Model.Message;
import com.norlatra.mvp.main_screen.model.LoaderValue;

/**
 * Class for loading filter messages by email.
 */
public class DownloadEmailFilterMessageRunnable extends BaseDownloadFilterMessageRunnable {

    private final String mFolderName;
    private final String mEmail;

    public DownloadEmailFilterMessageRunnable(final String folderId, final LoaderValue loaderValue) {
        super(folderId);
        mFolderName = loaderValue.getFolderName();
        mEmail = loaderValue.getSearchEmail();
    }

    /**
     * With no stored message this gives -1; otherwise that message's received date anchors the
     * next request.
     */
    @Override
    public long getBeforeValue(final String folderId) {
        final Message lastMessage = mSearchMessageDBWrapper.getLastActiveReceivedMessageFor(folderId);

        if (lastMessage == null) {
            return -1;
        } else {
            return lastMessage.getDateReceived();
        }
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public int getQuickViewId() {
        // Only an exact, case-sensitive folder name of "Sent Items" selects 14; any other name,
        // including null, selects 13.
        if ("Sent Items".equals(mFolderName)) {
            return 14;
        } else {
            return 13;
        }
    }

    @Override
    public long getStartValue() {
        return -1;
    }

}
