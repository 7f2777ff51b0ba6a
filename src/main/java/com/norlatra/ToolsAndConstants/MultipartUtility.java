/*
 * Streams an HTTP multipart/form-data request body. The constructor opens the connection and its
 * output stream at once, text fields and file parts are then written in call order, and execute()
 * appends the closing boundary and closes the body. Text goes through a PrintWriter while file
 * bytes go straight to the underlying OutputStream, so the writer is flushed around raw bytes to
 * keep both in order. File copying reports cumulative byte counts to an optional listener and
 * stops early if the optional upload task is cancelled.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class MultipartUtility {

    /**
     * Separates parts; it must not occur inside any field value or file content, or the body is
     * split at that point.
     */
    private final String m_strBoundary;
    private static final String LINE_FEED = "\r\n";
    private final String m_strCharset;
    private final HttpURLConnection m_HttpConn;
    private final PrintWriter m_Writer;
    private final OutputStream m_OutputStream;
    private final BasicsNetworkWrapper.IMultiPartRequestStatus m_StatusListener;
    private final AttachmentUploaderService.UploadFileTask m_CurrentTask;

    /**
     * This constructor initializes a new HTTP request with content type
     * set to multipart/form-data
     *
     * @throws IOException
     */
    public MultipartUtility(BasicsNetworkWrapper.IMultiPartRequestStatus statusListener, String requestURL, String charset,
                            String boundary, AttachmentUploaderService.UploadFileTask currentTask) throws IOException {
        m_strCharset = charset;
        m_strBoundary = boundary;
        m_CurrentTask = currentTask;

        m_StatusListener = statusListener;
        URL url = new URL(requestURL);
        m_HttpConn = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());

        m_HttpConn.setDoOutput(true);
        m_HttpConn.setDoInput(true);
        // Zero asks for the default chunk size, so the body is sent as it is written instead of
        // being buffered whole to compute a Content-Length.
        m_HttpConn.setChunkedStreamingMode(0);
        m_HttpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // Getting the output stream here starts the request, so every request property has to be
        // set before this line.
        m_OutputStream = m_HttpConn.getOutputStream();
        // The autoflush flag only affects println, printf and format, not append, so each method
        // below flushes by hand.
        m_Writer = new PrintWriter(new OutputStreamWriter(m_OutputStream, charset),
                true);
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, String value) {
        m_Writer.append("--" + m_strBoundary).append(LINE_FEED);
        m_Writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        m_Writer.append("Content-Type: text/plain; charset=" + m_strCharset).append(
                LINE_FEED);
        m_Writer.append(LINE_FEED);
        m_Writer.append(value).append(LINE_FEED);
        m_Writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @throws IOException
     */
    public boolean addFilePart(String fieldName, File uploadFile, String fileName)
            throws IOException {
        // This stream is closed once the copy ends, whether it completes or fails.
        FileInputStream inputStream = new FileInputStream(uploadFile);


        try {
            return addFilePart(fieldName, inputStream, uploadFile.length(), fileName);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    public boolean addFilePart(String fieldName, InputStream inputStream, long uploadFileLength, String fileName)
            throws IOException {


        m_Writer.append("--" + m_strBoundary).append(LINE_FEED);
        m_Writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        m_Writer.append(
                "Content-Type: "
                        + URLConnection.guessContentTypeFromName(fileName))
                .append(LINE_FEED);
        m_Writer.append(LINE_FEED);
        m_Writer.flush();

        // Copies in 4096-byte blocks: a 10000-byte file goes out as 4096, 4096 and 1808 bytes,
        // with progress reported as 4096, 8192 and 10000.
        byte[] buffer = new byte[4096];

        int bytesRead = -1;
        long totalBytesRead = 0;
        boolean isCompleted = true;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            totalBytesRead += bytesRead;
            m_OutputStream.write(buffer, 0, bytesRead);
            // Cancellation is checked only after a block is written, so up to one block is still
            // sent. The loop then stops without a progress report and returns false, but the
            // trailing line break is still written.
            if (m_CurrentTask != null && m_CurrentTask.isCanceled()) {
                Log.i("LogUploadAtt", "m_CurrentTask.isCanceled() >>> true");
                isCompleted = false;
                break;
            }

            if (m_StatusListener != null) {
                m_StatusListener.onProgress(totalBytesRead);
            }
            Log.i("LogUploadAtt", "addFilePart()" + " fileName:" + fileName + " uploaded: " + uploadFileLength + "/" + totalBytesRead);
        }
        m_OutputStream.flush();
        // Closes the caller's stream as well, so an InputStream passed to these overloads cannot
        // be reused afterwards.
        IOUtils.closeQuietly(inputStream);

        // Ends the part's content so the next boundary, or the closing one from execute(), starts
        // on its own line.
        m_Writer.append(LINE_FEED);
        m_Writer.flush();


        return isCompleted;

    }

    /**
     * Convenience form that sends an empty field name and takes its arguments in a different order
     * from the main overload.
     */
    public boolean addFilePart(String fileName, long iLengthOfData, InputStream isDataToUpload)
            throws IOException {
        return addFilePart("", isDataToUpload, iLengthOfData, fileName);
    }


    /**
     * Writes the closing boundary and closes the request body.
     *
     * @return the connection, ready for reading the server's response
     * @throws IOException
     */
    public HttpURLConnection execute() throws IOException {
        m_Writer.append("--" + m_strBoundary + "--").append(
                LINE_FEED);

        // Closing the writer also closes the output stream and finishes the chunked body;
        // PrintWriter swallows IOExceptions, so any later writes are silently lost.
        m_Writer.close();

        return m_HttpConn;

    }
}
