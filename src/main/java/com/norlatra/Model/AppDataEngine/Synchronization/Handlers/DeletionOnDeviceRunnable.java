/*
 * Deletes one media file from the device by first asking the content resolver to delete the entry
 * found for its path. It falls back to a plain file delete when no usable URI is found. It then
 * clears the file's DB records and releases a shared latch in finally, so the latch is released
 * whether or not the delete succeeded.
 */
package com.norlatra.Model.AppDataEngine.Synchronization.Handlers;

import android.net.Uri;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class DeletionOnDeviceRunnable implements Runnable {

    private final CountDownLatch counter;
    private final MediaFile m_MediaFile;
    private final BaseFileSyncAdapter.FileType fileType;

    public DeletionOnDeviceRunnable(MediaFile mediaFile, CountDownLatch counter,
                                    BaseFileSyncAdapter.FileType fileType) {
        m_MediaFile = mediaFile;
        this.counter = counter;
        this.fileType = fileType;
    }

    @Override
    public void run() {
        File file = new File(m_MediaFile.getContent());
        // Stays 0 whenever either catch runs, so those cases also take the removeFile path below.
        int deletedRowsCount = 0;
        try {
            Uri contentUri = Utils.getUriFromPath(file.getPath());
            deletedRowsCount = Mail2WorldApplication.getAppContext().getContentResolver()
                    .delete(contentUri, null, null);
        } catch (IllegalArgumentException e) {
            // Reached when the path lookup or the resolver rejects the URI; the file is then
            // deleted from storage directly.
            file.delete();
        } catch (SecurityException e) {
            System.out.println(e.getMessage());
        } finally {
            MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
            // Upper-casing matches the form in which DownloadFileRunnable stores file ids.
            mediaFileDBWrapper.removeByFileID(m_MediaFile.getFileid().toUpperCase());
            // the file record is dropped unless the content provider removed the file
            if (deletedRowsCount == 0) {
                mediaFileDBWrapper.removeFile(m_MediaFile);
            }
            // Released after the DB cleanup, so a waiter that resumes sees the records already
            // removed.
            counter.countDown();
        }
    }
}
