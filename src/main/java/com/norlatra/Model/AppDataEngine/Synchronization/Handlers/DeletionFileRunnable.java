/*
 * Removes one media file from the server through M2WDriveEngine and then drops its local DB
 * record. The shared CountDownLatch is released in every case, so a waiting coordinator can count
 * finished tasks.
 */
package com.norlatra.Model.AppDataEngine.Synchronization.Handlers;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.MediaFile;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;

import java.util.concurrent.CountDownLatch;

public class DeletionFileRunnable implements Runnable {

    private Context m_Context;
    private MediaFile m_MediaFile;
    private String m_AccountName;
    private String m_AccountToken;
    private CountDownLatch counter;

    public DeletionFileRunnable(Context context, MediaFile mediaFile, String accountName, String accountToken, CountDownLatch counter) {
        this.m_Context = context;
        this.m_MediaFile = mediaFile;
        this.m_AccountName = accountName;
        this.m_AccountToken = accountToken;
        this.counter = counter;
    }

    @Override
    public void run() {
        try {
            M2WDriveEngine fileProvider = new M2WDriveEngine();
            // If this server call throws, the DB removal below is skipped and the record is kept.
            fileProvider.deleteFile(this.m_Context, this.m_MediaFile.getFileid(), m_AccountName, m_AccountToken);
            MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
            dbWrapper.remove(this.m_MediaFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so failures still release the latch; without it the waiting side
            // would never see this task finish.
            counter.countDown();
        }
    }
}
