/*
 * Uploads one device media file to the server through M2WDriveEngine and, when the server returns
 * a non-empty file id, stores the file under that id in the DB. The shared latch is released in
 * every case. Cancellation is checked once before starting, and the listener is also handed to the
 * upload call.
 */
package com.norlatra.Model.AppDataEngine.Synchronization.Handlers;

import android.content.Context;
import android.net.Uri;

import com.norlatra.Listeners.ICancellableOperation;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.MediaFile;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

public class UploadFileRunnable implements Runnable {

    private Context m_Context;
    private MediaFile m_MediaFile;
    private String m_AccountName;
    private String m_AccountToken;
    private CountDownLatch counter;
    private ICancellableOperation cancellationListener;

    public UploadFileRunnable(Context context, MediaFile mediaFile, String accountName,
                              String accountToken, CountDownLatch counter,
                              ICancellableOperation cancellationListener) {
        this.m_Context = context;
        this.m_MediaFile = mediaFile;
        this.m_AccountName = accountName;
        this.m_AccountToken = accountToken;
        this.counter = counter;
        this.cancellationListener = cancellationListener;
    }

    @Override
    public void run() {
        try {
            // A cancelled sync throws here and the catch below swallows it, so no upload happens,
            // but finally still counts down.
            if (cancellationListener != null && cancellationListener.isCanceled()) {
                throw new CancellationException("Sync cancelled!");
            }
            M2WDriveEngine fileProvider = new M2WDriveEngine();
            File file = new File(m_MediaFile.getContent());
            Uri fileForUpload = Uri.fromFile(file);
            String fileId = fileProvider.uploadFile(this.m_Context, fileForUpload.toString(), m_AccountName, m_AccountToken, cancellationListener);

            MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
            // An empty id leaves the DB untouched, so the file is not recorded as uploaded.
            if (!fileId.isEmpty()) {
                m_MediaFile.setFileid(fileId);
                dbWrapper.insert(m_MediaFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, failure and cancellation alike.
            counter.countDown();
        }
    }
}
