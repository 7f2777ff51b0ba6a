/*
 * OkHttp request body that streams a file to the connection and reports upload progress, as a
 * percentage, to a listener on the Android main thread. The file length is read when contentLength
 * and writeTo are called, not at construction. writeTo reads the file in 2048-byte chunks and
 * posts one ProgressUpdater per chunk before writing that chunk.
 */
package com.norlatra.retrofitHelper;

import android.os.Handler;
import android.os.Looper;

import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private final File mFile;
    private final MediaType mMediaType;
    private final BasicsNetworkWrapper.IMultiPartRequestStatus mListener;

    public ProgressRequestBody(MediaType mediaType, File file, BasicsNetworkWrapper.IMultiPartRequestStatus listener) {
        mFile = file;
        mMediaType = mediaType;
        mListener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fullContentLength = mFile.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(mFile);
        long uploadedContentSize = 0;
        try {
            // Bound to the main looper, so onProgress runs on the UI thread whichever thread
            // OkHttp writes from.
            Handler handler = new Handler(Looper.getMainLooper());
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Progress is posted before the chunk is counted, so each update holds only the
                // bytes sent before it: a 5000-byte file sends chunks of 2048, 2048 and 904 and
                // posts 0%, 40% and 81%.
                handler.post(new ProgressUpdater(uploadedContentSize, fullContentLength));
                uploadedContentSize += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file even when sink.write throws mid-upload.
            in.close();
        }
    }

    /**
     * Inner class so run can reach the outer listener; it captures a fixed snapshot of the counts
     * when posted.
     */
    public class ProgressUpdater implements Runnable {
        private final long mUploaded;
        private final long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // Long integer division truncates before Math.ceil, e.g. 100 * 2048 / 5000 gives 40;
            // an empty file posts no update, so a zero total never reaches this division.
            mListener.onProgress((int) Math.ceil((100 * mUploaded / mTotal)));
        }
    }
}
