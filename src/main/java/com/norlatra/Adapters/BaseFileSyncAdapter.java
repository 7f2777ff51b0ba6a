/*
 * Base for sync adapters that move media files between the device and a server account. Callers
 * fill five lists (server files, download, upload, server deletion, device deletion) through the
 * setters, then run doSyncStep on a list with a SyncStepType; each file becomes a runnable on a
 * one-thread executor, and the call blocks until a shared latch counts down once per file.
 * Download and upload runnables receive the adapter itself, while the free drive space is a shared
 * counter that reserveSpace lowers under the adapter's monitor. checkType filters files by
 * extension, and showNotification posts a high-priority sync notification.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.norlatra.Model.AppDataEngine.Synchronization.Handlers.DeletionFileRunnable;
import com.norlatra.Model.AppDataEngine.Synchronization.Handlers.DeletionOnDeviceRunnable;
import com.norlatra.Model.AppDataEngine.Synchronization.Handlers.DownloadFileRunnable;
import com.norlatra.Model.AppDataEngine.Synchronization.Handlers.UploadFileRunnable;
import com.norlatra.Model.MediaFile;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.NotificationChannelManager;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@Instrumented
@SuppressWarnings({"unused", "UnusedReturnValue"})
public abstract class BaseFileSyncAdapter extends BaseSyncAdapter
{
    // checkType splits these strings at commas and compares each listed extension whole.
    public static String SYNC_DOCUMENT_EXT =
        ".txt, .pdf, .xls, .xlsx, .rtf, .doc, .docx, .epub, .wps, .wpd, .ppt, .pptx, .csv, .pps, .ods, .odt, .xml";

    public static String SYNC_IMAGE_EXT =
        ".jpeg, .jpg, .jfif, .tiff, .raw, .gif, .bmp, .png, .ppm, .pgm, .pnm, .pfm, .pbm";

    public static String SYNC_VIDEO_EXT =
        ".mpeg, .mpg, .mpe, .mp4, .avi, .mov, .qt, .asf, .asx, .wmv, .wmx, .wma, .3gp, .mkv";

    // Read and written only inside methods synchronized on this, so reserveSpace's check and
    // subtraction happen as one step.
    private final AtomicLong           m_FreeDriveSpace               = new AtomicLong(0);

    // The lists are held by reference: setters replace them and getters return the live list, not
    // a copy.
    private @NonNull ArrayList<MediaFile> m_arrServerFileList    = new ArrayList<>();
    private @NonNull ArrayList<MediaFile> m_arrForDownload       = new ArrayList<>();
    private @NonNull ArrayList<MediaFile> m_arrForDeletion       = new ArrayList<>();
    private @NonNull ArrayList<MediaFile> m_arrForDeletionOnDevice = new ArrayList<>();
    private @NonNull ArrayList<MediaFile> m_arrForUpload         = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    public enum SyncStepType
    {
        Downloading(1),
        Deletion(2),
        Uploading(3),
        DeletionOnDevice(4),

        /**
         * getByType never returns Unknown, so the code -1 reads back as Uploading.
         */
        Unknown(-1);

        private final int type;

        SyncStepType(int value)
        {
            type = value;
        }

        /**
         * Codes 1, 2 and 4 are mapped explicitly, and any other code returns Uploading.
         */
        public static SyncStepType getByType(int type)
        {
            switch (type)
            {
                case 1:
                    return Downloading;

                case 2:
                    return Deletion;

                case 4:
                    return DeletionOnDevice;

                default:
                    return Uploading;
            }
        }

        /**
         * Returns the numeric code, e.g. "3" for Uploading, not the constant's name.
         */
        public String toString()
        {
            return Integer.toString(type);
        }
    }

    public enum FileType
    {
        Photo,
        Video,
        Document,
    }

    public BaseFileSyncAdapter(Context context, boolean autoInitialize)
    {
        super(context, autoInitialize);
    }

    public BaseFileSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs)
    {
        super(context, autoInitialize, allowParallelSyncs);
    }

    // A null fileType matches every file. Example: title "Photo.JPG" gives the lowercased
    // extension "jpg", which matches ".jpg" in SYNC_IMAGE_EXT, so Photo returns true.
    public static boolean checkType(MediaFile mediaFile, FileType fileType)
    {
        if (fileType == null)
            return true;

        String fileExt = FileUtils.getFileExtensionFromFileName(mediaFile.getTitle()).toLowerCase();
        switch (fileType)
        {
            case Photo:
                return containsExt(SYNC_IMAGE_EXT, fileExt);

            case Video:
                return containsExt(SYNC_VIDEO_EXT, fileExt);

            case Document:
                return containsExt(SYNC_DOCUMENT_EXT, fileExt);

            default:
                return true;
        }
    }

    private static boolean containsExt(String extList, String fileExt)
    {
        // A file with no extension matches none of the lists.
        if (fileExt.isEmpty())
            return false;
        // Splitting on commas leaves leading spaces, so each entry is trimmed; comparing with and
        // without a leading dot accepts an extension given either way.
        for (String ext : extList.split(","))
        {
            ext = ext.trim();
            if (ext.equals(fileExt) || ext.equals("." + fileExt))
                return true;
        }
        return false;
    }

    // Only the "force" extra decides; account and requestCode are not read, and a missing extra
    // gives false.
    public boolean canSync(Bundle extras, Account account, int requestCode)
    {
        return extras.getBoolean("force", false);
    }

    public void doSyncStep(ArrayList<MediaFile> arrFileList, String serverAccount, String fileDirPath,
        BaseFileSyncAdapter.SyncStepType stepType, FileType fileType)
    {
        // Nothing is queued and no executor is created for a null or empty list.
        if (arrFileList == null || arrFileList.isEmpty())
        {
            return;
        }

        // One worker thread runs the files one at a time in list order.
        ExecutorService executor = Executors.newFixedThreadPool(1);

        // The count equals the number of files, so await returns only after one countdown per
        // file.
        final CountDownLatch latch = new CountDownLatch(arrFileList.size());
        for (MediaFile mediaFile : arrFileList)
        {
            // The owner account is written into each caller's MediaFile before it is queued.
            mediaFile.setOwnerAccount(serverAccount);
            switch (stepType)
            {
                case Downloading:
                    executor.execute(new DownloadFileRunnable(getContext(), mediaFile, latch, this, fileType, fileDirPath));
                    break;

                case Deletion:
                    executor.execute(new DeletionFileRunnable(getContext(), mediaFile, serverAccount, fileDirPath, latch));
                    break;

                case Uploading:
                    executor.execute(new UploadFileRunnable(getContext(), mediaFile, serverAccount, fileDirPath, latch, this));
                    break;

                case DeletionOnDevice:
                    executor.execute(new DeletionOnDeviceRunnable(mediaFile, latch, fileType));
                    break;

                default:
                    break;
            }
        }

        // shutdown lets queued runnables finish but does not wait for them; the latch does the
        // waiting.
        executor.shutdown();

        try
        {
            latch.await();
        } catch (InterruptedException e)
        {
            // On interruption the method counts down once, restores the thread's interrupt flag
            // and returns while queued runnables may still be running.
            latch.countDown();
            Thread.currentThread().interrupt();
        }
    }

    public synchronized long getFreeDriveSpace()
    {
        return this.m_FreeDriveSpace.get();
    }

    @NonNull
    public ArrayList<MediaFile> getListForDeletion()
    {
        return m_arrForDeletion;
    }

    @NonNull
    public ArrayList<MediaFile> getListForDeletionOnDevice()
    {
        return m_arrForDeletionOnDevice;
    }

    @NonNull
    public ArrayList<MediaFile> getListForDownload()
    {
        return m_arrForDownload;
    }

    @NonNull
    public ArrayList<MediaFile> getListForUpload()
    {
        return m_arrForUpload;
    }

    @NonNull
    public ArrayList<MediaFile> getListServerFileList()
    {
        return m_arrServerFileList;
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean reserveSpace(long needSpace)
    {
        synchronized (this)
        {
            long freeSpace = getFreeDriveSpace();
            // Equal space is refused: with 100 free, needing 40 leaves 60 and returns true, then
            // needing 60 returns false and leaves 60.
            if (needSpace >= freeSpace)
            {
                return false;
            }

            // Calls into the synchronized setter on the same monitor, which Java allows because
            // the lock is reentrant.
            setFreeDriveSpace(freeSpace - needSpace);
        }

        return true;
    }

    public synchronized void setFreeDriveSpace(long freeSpace)
    {
        this.m_FreeDriveSpace.set(freeSpace);
    }

    public void setListForDeletion(@NonNull ArrayList<MediaFile> arrForDeletion)
    {
        m_arrForDeletion = arrForDeletion;
    }

    public void setListForDeletionOnDevice(@NonNull ArrayList<MediaFile> arrForDeletionOnDevice)
    {
        m_arrForDeletionOnDevice = arrForDeletionOnDevice;
    }

    public void setListForDownload(@NonNull ArrayList<MediaFile> arrForDownload)
    {
        m_arrForDownload = arrForDownload;
    }

    public void setListForUpload(@NonNull ArrayList<MediaFile> arrForUpload)
    {
        m_arrForUpload = arrForUpload;
    }

    public void setListServerFileList(@NonNull ArrayList<MediaFile> arrServerFileList)
    {
        m_arrServerFileList = arrServerFileList;
    }

    public void showNotification(@NonNull String contentTitle, @NonNull String contentText)
    {
        NotificationManager mNotifyMgr = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // When the system returns no notification manager, nothing is posted.
        if (mNotifyMgr != null)
        {
            NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getContext(), NotificationChannelManager.getSyncChannelId());
            UserAppSettings.LightColorNotification colorNotification = M2WUserSettingsWrapper.getLightColor(getContext());
            // The LED is set only for a chosen colour, blinking 1000 ms on and 1000 ms off; NONE
            // and DEFAULT leave the lights unset.
            if (colorNotification != UserAppSettings.LightColorNotification.NONE && colorNotification != UserAppSettings.LightColorNotification.DEFAULT)
            {
                int ledOnNotification = colorNotification.getColor();
                mBuilder.setLights(ledOnNotification, 1000, 1000);
            }

            mBuilder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(getContext().getResources(),
                R.drawable.ic_launcher));
            mBuilder.setSmallIcon(R.drawable.ic_cloud_off_white);
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setContentText(contentText);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(contentText);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);
            // The fixed id Integer.MAX_VALUE makes each new sync notification replace the previous
            // one.
            mNotifyMgr.notify(Integer.MAX_VALUE, mBuilder.build());
        }
    }
}
