/*
 * run() checks cancellation and connectivity, builds the request URL from the file's content field
 * plus debug parameters, and enqueues a Retrofit call. The callback then picks the folder by file
 * type and rejects titles that would land outside it. It streams the body to a temp file, moves it
 * into place and broadcasts a scan for non-empty files. Finally it inserts the record with an
 * upper-cased id and the new local path.
 */
package com.norlatra.Model.AppDataEngine.Synchronization.Handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Listeners.ICancellableOperation;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads one server file into the public Pictures, Movies or Documents folder, announces it to
 * the media scanner and records it in the DB. The request is asynchronous, so the latch is counted
 * down from the callbacks, and from run() only when no request is made.
 */
public class DownloadFileRunnable implements Runnable {

    private Context m_Context;
    private MediaFile m_MediaFile;
    /**
     * Final location of the download, set and read only inside the response callback.
     */
    private File m_OutputFile = null;
    private CountDownLatch counter;
    /**
     * May be null, in which case cancellation is never checked.
     */
    private ICancellableOperation cancellationListener;
    private BaseFileSyncAdapter.FileType fileType;
    /**
     * Auth token sent with the file request.
     */
    private final String mToken;

    public DownloadFileRunnable(Context context, MediaFile mediaFile, CountDownLatch counter,
                                ICancellableOperation cancellationListener,
                                BaseFileSyncAdapter.FileType fileType, String token) {
        this.m_Context = context;
        this.m_MediaFile = mediaFile;
        this.counter = counter;
        this.cancellationListener = cancellationListener;
        this.fileType = fileType;
        mToken = token;
    }

    @Override
    public void run() {
        Log.d(DownloadFileRunnable.class.getSimpleName(), "run " + counter.getCount());
        try {
            // The thrown exception lands in the outer catch, which counts down, so a cancelled
            // task still releases the latch without making a request.
            if (cancellationListener != null && cancellationListener.isCanceled()) {
                throw new CancellationException("Sync cancelled!");
            }

            // Only passed to the debug parameter builder; its value here is -1.
            int returnCode = -1;

            // Without a connection nothing is requested and the else branch releases the latch at
            // once.
            if (BasicsNetworkWrapper.isInternetConnected()) {
                Mail2WorldApi service = M2WRestApiService.createM2WRestService();

                BasicsNetworkWrapper networkWrapper = new BasicsNetworkWrapper();
                // For a remote file the content field holds its server URL; the debug parameters
                // are appended after an ampersand.
                String fileUrl = m_MediaFile.getContent() + "&" +
                        networkWrapper.getParamsForDebugPreparedString(m_Context, returnCode);

                // The second argument is always the string "1"; the device id and token identify
                // the caller.
                Call<ResponseBody> downloadFile = service.getFile(fileUrl,
                        Long.toString(1),
                        Utils.getDeviceId(m_Context),
                        mToken);

                // enqueue returns immediately, so run() finishes before the download does. Each
                // latch release from here on has to happen inside the callbacks.
                downloadFile.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An error status or a null body only releases the latch; nothing is
                        // written or recorded.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                try {
                                    long totalFileSize = 0;

                                    File newFileDirectory = null;
                                    // Photo, Video and Document map to the public Pictures, Movies
                                    // and Documents folders, and the folder is created below if
                                    // missing.
                                    switch (fileType) {
                                        case Photo:
                                            newFileDirectory = Environment.getExternalStoragePublicDirectory
                                                    (Environment.DIRECTORY_PICTURES);
                                            break;
                                        case Video:
                                            newFileDirectory = Environment.getExternalStoragePublicDirectory
                                                    (Environment.DIRECTORY_MOVIES);
                                            break;
                                        case Document:
                                            newFileDirectory = Environment.getExternalStoragePublicDirectory
                                                    (Environment.DIRECTORY_DOCUMENTS);
                                            break;
                                    }

                                    if (!newFileDirectory.exists() || !newFileDirectory.isDirectory()) {
                                        newFileDirectory.mkdirs();
                                    }

                                    // The server-side title becomes the file name.
                                    m_OutputFile = new File(newFileDirectory, m_MediaFile.getTitle());
                                    // A title such as "../Movies/a.mp4" resolves outside the
                                    // chosen folder and is rejected here, with the latch released
                                    // before returning.
                                    if (!isInsideDirectory(newFileDirectory, m_OutputFile)) {
                                        Log.d(DownloadFileRunnable.class.getSimpleName(), "Invalid file name: " + m_MediaFile.getTitle());
                                        counter.countDown();
                                        return;
                                    }

                                    // The body is written to a temp file first; an I/O error stops
                                    // before moveFile, so nothing is placed under the public name.
                                    File tempFile = AttachmentHelper.createTempFileForAttachment(m_Context,"",m_MediaFile.getTitle());
                                    try (InputStream is = response.body().byteStream();
                                         OutputStream os = new FileOutputStream(tempFile)) {

                                        byte[] buffer = new byte[1024];
                                        int read;
                                        // Copies in chunks of up to 1024 bytes and counts them; a
                                        // 2,500-byte body could arrive as 1024, 1024 and 452.
                                        while ((read = is.read(buffer)) != -1) {
                                            totalFileSize += read;
                                            os.write(buffer, 0, read);
                                        }
                                    }

                                    AttachmentHelper.moveFile(tempFile, m_OutputFile);
                                    // Only a non-empty file is announced to the media scanner; for
                                    // zero bytes the temp file is deleted directly instead of
                                    // through the helper.
                                    if (totalFileSize > 0) {
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(m_OutputFile));
                                        m_Context.sendBroadcast(intent);
                                        AttachmentHelper.deleteTempFileForAttachment(m_Context, "", m_MediaFile.getTitle());
                                    } else {
                                        tempFile.delete();
                                    }

                                    MediaFileDBWrapper mediaFileDBWrapper = new MediaFileDBWrapper();
                                    // The upper-cased id matches the keys MediaFilesSyncEngine
                                    // passes to isDBContain after toUpperCase.
                                    m_MediaFile.setFileid(m_MediaFile.getFileid().toUpperCase());
                                    Log.d(DownloadFileRunnable.class.getSimpleName(), "DownloadFileRunnable " + m_OutputFile.getAbsolutePath());
                                    // Content switches from the server URL to the local absolute
                                    // path, which is the path DeletionOnDeviceRunnable later
                                    // opens.
                                    m_MediaFile.setContent(m_OutputFile.getAbsolutePath());
                                    mediaFileDBWrapper.insert(m_MediaFile);
                                    counter.countDown();
                                } catch (FileNotFoundException e) {
                                    // An I/O error skips the DB insert, so the file is not
                                    // recorded as downloaded.
                                    e.printStackTrace();
                                    counter.countDown();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    counter.countDown();
                                }
                            } else {
                                counter.countDown();
                            }
                        } else {
                            counter.countDown();
                        }
                    }

                    // Network or conversion failures only release the latch.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        counter.countDown();
                    }
                });
            } else {
                counter.countDown();
            }
        } catch (Exception e) {
            // Catches the cancellation thrown above and errors raised while building or enqueuing
            // the request.
            e.printStackTrace();
            counter.countDown();
        }
    }

    /**
     * Both paths are made canonical so ".." segments are resolved before comparing. The base gets
     * a trailing separator so that a sibling such as "Pictures2" does not count as inside
     * "Pictures".
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
