/*
 * Downloads mail attachments in a started Android service. The static helpers send intents to the
 * service, and `onStartCommand` turns them into `DownloadFileTask`s on the base class's scheduled
 * executor, tracked by attachment server ID in a map. Each task fetches the attachment over HTTP
 * with the account's bearer token and streams it into a temp file. It then moves the file into the
 * public Downloads folder, registers it with `DownloadManager`, and records the outcome in the
 * database. Status broadcasts are sent at every stage, and the shared map is locked both here and
 * in the worker thread.
 */
package com.norlatra.Services;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AttachmentDownloaderService extends BaseAttachmentProcessorService
{
    /**
     * Base action for every status broadcast. Each publish method appends the message ID (or "0")
     * to it, then sends a second copy under this bare action, so a receiver can listen to one
     * message or to all of them.
     */
    public static final String INTENT_ACTION_DOWNLOAD = Mail2WorldApplication.PACKAGE_NAME + ".ACTION_DOWNLOAD";

    /**
     * Queued or running operations keyed by attachment server ID. The key is added when a download
     * is scheduled and removed on cancel or at the end of the task. Access is always inside
     * `synchronized (m_arrOperationHashMap)`, because the main thread and executor threads both
     * change it.
     */
    HashMap<String, DownloadOperationInfo> m_arrOperationHashMap = null;

    @Override
    public void onCreate()
    {
        // Runs first so the base class is set up before the map and the engine are used.
        super.onCreate();

        m_arrOperationHashMap = new HashMap<String, DownloadOperationInfo>();

        // we should reset all IS_DOWNLOADING flags at start
        List<Attachment> attachmentList = new AttachmentEngine(this).getAllAttachmentsWithIndeterminateState();
        // Every attachment the engine reports in an indeterminate state is written back to
        // downloading state 0. Any download still marked in progress from an earlier service
        // instance would otherwise stay marked forever.
        for (Attachment attach : attachmentList)
        {
            changeAttachmentDownloadingState(this, attach.getLocalId(), 0);
        }
    }

    /**
     * Always requests action 101 without the `ACTION_CREATE_NEWFILE` extra, so `onStartCommand`
     * reads it as false and the original file name is used.
     */
    public static void downloadAttach(Attachment attach)
    {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        intent.putExtra("ACTION_TYPE", 101);
        intent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());
        intent.putExtra("ACTION_MEMBER_ID", attach.getMemberId());

        Utils.getServiceForApi(intent);
    }
    
    /**
     * Same intent as `downloadAttach`, but the caller chooses the action code and whether a new
     * incremented file name is used. A null attachment is ignored.
     */
    public static void downloadAttachmentService(Attachment attach, int action, boolean createNewFile)
    {
    	if (attach == null)
    	{
    		return;
    	}
    	
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        intent.putExtra("ACTION_TYPE", action);
        intent.putExtra("ACTION_CREATE_NEWFILE", createNewFile);
        intent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());
        intent.putExtra("ACTION_MEMBER_ID", attach.getMemberId());

        Utils.getServiceForApi(intent);
    }

    /**
     * Sends action 102 with the same IDs. `onStartCommand` uses the server ID to find the running
     * or queued task to cancel.
     */
    public static void cancelDownloadAttach(Attachment attach)
    {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), AttachmentDownloaderService.class);
        intent.putExtra("ACTION_TYPE", 102);
        intent.putExtra("SERVER_ATTACHMENT_ID", attach.getServerId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attach.getLocalId());
        intent.putExtra("ACTION_MEMBER_ID", attach.getMemberId());

        Utils.getServiceForApi(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            // Action codes handled below are 101 (schedule download), 102 (cancel) and 105 (report
            // state). Any other value, including the -1 default, falls through the switch and does
            // nothing.
            int actionType = intent.getIntExtra("ACTION_TYPE", -1);
            String serverId = intent.getStringExtra("SERVER_ATTACHMENT_ID");

            // get local attachment ID
            long localId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1L); // identifier for corresponding local DB row
            // A missing local ID or member ID only logs and returns; no broadcast is sent, so the
            // caller gets no status for that request.
            if (localId == -1L)
            {
                Log.d("AttachmentDownloader", getString(R.string.dev__runtime_exception_not_specified_attachment_local_id));
                return super.onStartCommand(intent, flags, startId);
            }
            
            // create new file?
            boolean bCreateNewFile = intent.getBooleanExtra("ACTION_CREATE_NEWFILE", false);

            // get member id
            long memberId = intent.getLongExtra("ACTION_MEMBER_ID", -1);
            if (memberId == -1)
            {
                Log.d("AttachmentDownloader", getString(R.string.dev__runtime_exception_not_specified_attachment_member_id));
                return super.onStartCommand(intent, flags, startId);
            }

            AttachmentEngine engine = new AttachmentEngine(this);
            // The attachment is reloaded from the database by local ID, not taken from the intent.
            // If the row no longer exists, nothing happens.
            Attachment attachment = engine.getByLocalId(this, localId);
            if (attachment == null)
            {
                return super.onStartCommand(intent, flags, startId);
            }

            // Held across the whole switch so that a lookup and the put or remove that follows it
            // happen together, without a worker thread removing the entry in between.
            synchronized (m_arrOperationHashMap)
            {
            switch (actionType)
            {
                case 101:
                {
                    DownloadOperationInfo currentOperationInfo;

                    currentOperationInfo = m_arrOperationHashMap.get(serverId);
                    // A second download request for a server ID already in the map is ignored.
                    // Only one task per attachment is queued or running at a time.
                    if (currentOperationInfo == null)
                    {
                        DownloadFileTask downloadFileTask = new DownloadFileTask(this, attachment, memberId, bCreateNewFile);
                        // A zero delay runs the task as soon as an executor thread is free. The
                        // future is kept so a task that has not started yet can still be
                        // cancelled.
                        ScheduledFuture<?> scheduledFuture = getExecutorService().schedule(downloadFileTask, 0, TimeUnit.MILLISECONDS);

                        DownloadOperationInfo downloadOperationInfo = new DownloadOperationInfo(serverId, scheduledFuture, downloadFileTask);
                        m_arrOperationHashMap.put(serverId, downloadOperationInfo);

                        // The counter rises once per scheduled task. The task's exit paths, or the
                        // cancel branch below, lower it again before `stopServiceIfNeeded` checks
                        // whether the service may stop.
                        increaseCounter();
                        publishAddedInQueueAction(attachment);
                    }

                    break;
                }
                case 102:
                {
                    DownloadOperationInfo currentOperationInfo = m_arrOperationHashMap.get(serverId);
                    if (currentOperationInfo != null)
                    {
                        DownloadFileTask dwnFileTask = currentOperationInfo.getTask();
                        if (dwnFileTask != null)
                        {
                            // A running task can only be stopped through its flag, which the read
                            // loop checks after each chunk. A task that has not started is
                            // cancelled through its future instead, and this branch must do its
                            // own broadcast and counter decrease because `run` will never reach
                            // its own.
                            if (dwnFileTask.isStarted())
                            {
                                dwnFileTask.setIsCanceled(true);
                            }
                            else
                            {
                                DownloadOperationInfo downloadOperationInfo = m_arrOperationHashMap.get(serverId);
                                ScheduledFuture<?> scheduled = downloadOperationInfo.getScheduledFuture();

                                scheduled.cancel(true);

                                publishCanceledAction(attachment);
                                decreaseCounter();
                                stopServiceIfNeeded();
                            }
                        }

                        // Removed in both cases so a new download of the same attachment can be
                        // queued right away. The running task's `finally` block removes the same
                        // key again.
                        m_arrOperationHashMap.remove(serverId);
                    }

                    break;
                }
                case 105:
                {
                    DownloadOperationInfo currentOperation = m_arrOperationHashMap.get(serverId);
                    if (currentOperation != null)
                    {
                        // Publishes state 200 if a download for this server ID is queued or
                        // running, otherwise 300.
                        publishState(attachment, 200);
                    }
                    else
                    {
                        publishState(attachment, 300);
                    }
                    break;
                }
            }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Broadcasts status 111 right after the task is queued, first under the per-message action and
     * then under the bare action.
     */
    private void publishAddedInQueueAction(Attachment attachment)
    {
        Intent processingIntent = new Intent();
        
        // An empty message ID becomes "0", so the suffix is never empty. Because of that, the
        // equality check below always passes and the second, bare-action broadcast is always sent.
        final String processId = attachment.getMessageId().isEmpty() ? Integer.valueOf(0).toString() : attachment.getMessageId();

        processingIntent.setAction(INTENT_ACTION_DOWNLOAD + processId);

        processingIntent.putExtra("ATTACHMENT_STATUS", 111);
        processingIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        processingIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        sendBroadcast(processingIntent);
        
        if (!processingIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
		{
        	Intent newIntent = new Intent(processingIntent);
        	newIntent.setAction(INTENT_ACTION_DOWNLOAD);
        	sendBroadcast(newIntent);
		}
    }

    /**
     * Broadcasts status 555, both from the cancel branch for a task that never started and from
     * the read loop when a running task sees its cancel flag.
     */
    private void publishCanceledAction(Attachment attachment)
    {
        Intent processingIntent = new Intent();
        
        final String processId = attachment.getMessageId().isEmpty() ? Integer.valueOf(0).toString() : attachment.getMessageId();
        
        processingIntent.setAction(INTENT_ACTION_DOWNLOAD + processId);

        processingIntent.putExtra("ATTACHMENT_STATUS", 555);
        processingIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        processingIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        sendBroadcast(processingIntent);
        
        if (!processingIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
		{
        	Intent newIntent = new Intent(processingIntent);
        	newIntent.setAction(INTENT_ACTION_DOWNLOAD);
        	sendBroadcast(newIntent);
		}
    }

    /**
     * Broadcasts status 333 with the file name extra. The no-network branch passes null for the
     * name; other failures pass the attachment's original file name.
     */
    private void publishError(Attachment attachment, String originalFileName)
    {
        Intent errorIntent = new Intent();
        
        final String processId = attachment.getMessageId().isEmpty() ? Integer.valueOf(0).toString() : attachment.getMessageId();
        
        errorIntent.setAction(INTENT_ACTION_DOWNLOAD + processId);

        errorIntent.putExtra("ATTACHMENT_STATUS", 333);
        errorIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        errorIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        errorIntent.putExtra("PROCESS_ATTACHMENT_FILE_NAME", originalFileName);

        sendBroadcast(errorIntent);
        
        if (!errorIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
		{
        	Intent newIntent = new Intent(errorIntent);
        	newIntent.setAction(INTENT_ACTION_DOWNLOAD);
        	sendBroadcast(newIntent);
		}
    }

    /**
     * Broadcasts status 444 after the file is in Downloads and the database row is set to state 2.
     */
    private void publishFinish(Attachment attachment)
    {
        Intent progressIntent = new Intent();

        final String processId = attachment.getMessageId().isEmpty() ? Integer.valueOf(0).toString() : attachment.getMessageId();

        progressIntent.setAction(INTENT_ACTION_DOWNLOAD + processId);

        progressIntent.putExtra("ATTACHMENT_STATUS", 444);
        progressIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        progressIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        sendBroadcast(progressIntent);

        if (!progressIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
        {
            Intent newIntent = new Intent(progressIntent);
            newIntent.setAction(INTENT_ACTION_DOWNLOAD);
            sendBroadcast(newIntent);
        }
    }

    /**
     * Broadcasts status 222 with the total size, the bytes read so far and a whole-number
     * percentage. It is called once per chunk read, so the number of broadcasts grows with the
     * file size.
     */
    private void publishProgress(long fileSize, long progress, Attachment attachment)
    {
        Intent progressIntent = new Intent();

        // The multiplication happens before the division so integer math keeps precision. For
        // example, 1024 of 2048 bytes gives 102400 / 2048 = 50.
        int percentProgress = (int) ((progress * 100) / fileSize);

        // If more bytes arrive than the reported size, for example 3000 of 2048 (146%), the value
        // is held at 100.
        if (percentProgress >= 100)
            percentProgress = 100;

        final String processId = attachment.getMessageId().isEmpty() ? Integer.valueOf(0).toString() : attachment.getMessageId();
        
        progressIntent.setAction(INTENT_ACTION_DOWNLOAD + processId);

        progressIntent.putExtra("ATTACHMENT_STATUS", 222);
        progressIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        progressIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        progressIntent.putExtra("FILE_SIZE", fileSize);
        progressIntent.putExtra("PROCESSED_CONTENT_LENGTH", progress);
        progressIntent.putExtra("PROGRESS_IN_PERCENTS", percentProgress);

        sendBroadcast(progressIntent);
        
        if (!progressIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
		{
        	Intent newIntent = new Intent(progressIntent);
        	newIntent.setAction(INTENT_ACTION_DOWNLOAD);
        	sendBroadcast(newIntent);
		}
    }

    // change attachment downloading state
    private void changeAttachmentDownloadingState(Context context, long attachmentLocalId, int attachmentState)
    {
        AttachmentEngine engine = new AttachmentEngine(this);
        engine.changeAttachmentDownloadingState(context, attachmentLocalId, attachmentState);
    }

    /**
     * Saves the final file name (not the path) on the attachment's database row, so later lookups
     * find the file in Downloads.
     */
    private void changeAttachmentLocalName(long attachmentLocalId, String newLocalName)
    {
        AttachmentEngine engine = new AttachmentEngine(this);
        engine.changeAttachmentLocalName(attachmentLocalId, newLocalName);
    }
    
    /**
     * Broadcasts an arbitrary status code with the attachment IDs. Action 105 uses it to answer a
     * state query.
     */
    private void publishState(Attachment attachment, int state)
    {
        Intent processingIntent = new Intent();
        
        final String processId = attachment.getMessageId().isEmpty() ? Integer.valueOf(0).toString() : attachment.getMessageId();

        processingIntent.setAction(INTENT_ACTION_DOWNLOAD + processId);

        processingIntent.putExtra("ATTACHMENT_STATUS", state);
        processingIntent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        processingIntent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        sendBroadcast(processingIntent);
        
        if (!processingIntent.getAction().equals(INTENT_ACTION_DOWNLOAD))
		{
        	Intent newIntent = new Intent(processingIntent);
        	newIntent.setAction(INTENT_ACTION_DOWNLOAD);
        	sendBroadcast(newIntent);
		}
    }

    /**
     * Only forwards to `publishError` with the original file name; no UI is shown from this
     * method.
     */
    private void showToastCannotDownloadMessage(Attachment attachment)
    {
        publishError(attachment, attachment.getOriginalFileName());
    }

    /**
     * Joins `fileName` onto `baseDir` and rejects the result if its canonical path leaves the
     * directory. For example, with base /sdcard/Download and name "../x", the canonical target
     * /sdcard/x does not start with "/sdcard/Download/", so an `IOException` is thrown.
     */
    private File resolveInDirectory(File baseDir, String fileName) throws IOException
    {
        File target = new File(baseDir, fileName);
        // Canonical paths resolve ".." and symbolic links, so the prefix test compares the real
        // locations.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is added to the base before the prefix test. Without it,
        // /sdcard/Download2/x would match the base /sdcard/Download.
        if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
        {
            throw new IOException("File name resolves outside of the download directory: " + fileName);
        }
        return target;
    }

    // Here is an inner class
    public class DownloadOperationInfo extends OperationInfo<DownloadFileTask>
    {
        /**
         * Links a server ID, the scheduled future and the task, so action 102 can either flag the
         * task or cancel the future.
         */
        public DownloadOperationInfo(String attachmentServerId, ScheduledFuture scheduledFuture, DownloadFileTask task)
        {
            super(attachmentServerId, scheduledFuture, task);

        }
    }
    
    /**
     * Marks the task for the instrumentation library whose `ApacheInstrumentation.execute` wrapper
     * sends the HTTP request below.
     */
    @Instrumented
    public class DownloadFileTask extends BaseOperationTask
    {
        /**
         * Temp file the response is streamed into before it moves to Downloads. It is deleted on
         * cancel or when the body is empty.
         */
        private File m_TmpFile = null;
        private File m_OutputFile = null;
        /**
         * When true, the file gets an incremented name from `AttachmentHelper` instead of the
         * original attachment file name.
         */
        private boolean m_bCreateNewFile = false;

        public DownloadFileTask(Context ctx, Attachment attachment, long memberId, boolean bCreateNewFile)
        {
            super(ctx, attachment, memberId);
            
            m_bCreateNewFile = bCreateNewFile;
        }

        /**
         * Runs on an executor thread. Apart from the no-network and no-token cases, work ends in
         * the `finally` block that clears this attachment's map entry, closes the streams and
         * shuts down the HTTP connection manager.
         */
        @Override
        public void run()
        {
            super.run();

            InputStream input = null;
            OutputStream output = null;

            // Without a connection the task still removes its map entry, sets state 0, broadcasts
            // an error and lowers the counter, so the service can stop.
            if (BasicsNetworkWrapper.isInternetConnected())
            {
                // State 1 is written before any network work. Every failure path below writes 0
                // and the success path writes 2.
                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 1);

                HttpClient httpClient = null;
                try
                {
                    // Set up the request parameters
					HttpParams httpParameters = new BasicHttpParams();
					// Allows 10 s to connect and 18 s of silence between reads; a timeout lands in
					// the generic catch below.
					HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
					HttpConnectionParams.setSoTimeout(httpParameters, 18000);
                    // Set up the HTTP client
                    httpClient = new DefaultHttpClient(httpParameters);

                    // The stored link gets a "&" and then the prepared debug parameters, so those
                    // parameters are joined onto the link's query string.
                    String href = getAttachment().getLink();
                    href = href + "&";
                    href = href + BasicsNetworkWrapper.getParamsForDebugPreparedString(this.getContext(), m_nMemberId);

                    // Get token from database
                    AccountDBWrapper accountWrapper = new AccountDBWrapper();
                    // The bearer token comes from the account row matching this task's member ID.
                    // A missing account is handled the same way as an empty token.
                    Account account = accountWrapper.getByMemberId(m_nMemberId);
                    String strToken = null;
                    if (null != account)
                    {
                        strToken = account.getToken();
                    }
                    // Returns early without a request. The `finally` block still clears the map
                    // entry, but the shared decrease at the end is skipped, so the counter is
                    // lowered here instead.
                    if (strToken == null || strToken.isEmpty())
                    {
                        changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                        showToastCannotDownloadMessage(getAttachment());
                        decreaseCounter();
                        stopServiceIfNeeded();
                        return;
                    }

                    HttpGet httpGet = new HttpGet(href);
                    // The same token, a constant device type and the device ID go on every
                    // attachment request.
                    httpGet.setHeader("Authorization", "Bearer " + strToken);
                    httpGet.setHeader("device-type", Long.toString(1L));
                    httpGet.setHeader("DeviceID", Utils.getDeviceId(getContext()));

                    // making GET request.
                    HttpResponse response = ApacheInstrumentation.execute(httpClient, httpGet);
                    // check for response / file download on server
                    if (response.getStatusLine().getStatusCode() == 200)
                    {
                        // Only an HTTP 200 reply is read; any other status, or a reply with no
                        // entity, sets state 0 and broadcasts an error.
                        HttpEntity responseEntity = response.getEntity();
                        if (responseEntity != null)
                        {
                        	// The temp file path is built from the message ID and the original
                        	// file name.
                        	m_TmpFile = AttachmentHelper.createTempFileForAttachment(getContext(), getAttachment().getMessageId(), getAttachment().getOriginalFileName());

                            // The content length may be -1 when the server does not send it; the
                            // progress calls below then use the attachment's stored size instead.
                            long fileSize = responseEntity.getContentLength();

                            InputStream is = responseEntity.getContent();
                            input = is;

                            FileOutputStream fos = new FileOutputStream(m_TmpFile);
                            output = fos;

                            // Data is copied in chunks of up to 1024 bytes, and the cancel flag
                            // and progress broadcast are handled once per chunk.
                            byte data[] = new byte[1024];
                            long total = 0;
                            int count = 0;
                            // write bytes to file.
                            while ((count = is.read(data)) != -1)
                            {
                                // On cancel the partial temp file is deleted, state 0 is saved and
                                // a cancel broadcast is sent. The early return skips the shared
                                // decrease at the end, so the counter is lowered here.
                                if (isCanceled())
                                {
                                    changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                                    if (m_TmpFile != null)
                                    {
                                        if (m_TmpFile.exists())
                                        {
                                            m_TmpFile.delete();
                                        }
                                    }

                                    publishCanceledAction(getAttachment());
                                    decreaseCounter();
                                    stopServiceIfNeeded();

                                    return;
                                }

                                // The running total adds the bytes actually read, which can be
                                // fewer than 1024 for a chunk.
                                total += count;
                                // publish the progress....
                                if (fileSize > 0)
                                {
                                    publishProgress(fileSize, total, getAttachment());
                                }
                                else
                                {
                                    publishProgress(getAttachment().getSize(), total, getAttachment());
                                }

                                // writing data to file
                                fos.write(data, 0, count);
                            }

                            // A body with zero bytes is treated as a failure: the empty temp file
                            // is deleted and an error is broadcast instead of moving anything.
                            if (total > 0)
                            {
                            // move the downloaded file to the public downloads folder
                            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            // Both branches pass the chosen name through `resolveInDirectory`. A
                            // name that would leave the Downloads directory throws an
                            // `IOException`, which the generic catch turns into state 0 and an
                            // error broadcast.
                            if (m_bCreateNewFile)
                            {
                            	String strNewFileName = AttachmentHelper.getIncrementedFileName(getAttachment().getOriginalFileName());
                            	m_OutputFile = resolveInDirectory(downloadsDir, strNewFileName);
                                AttachmentHelper.moveFile(m_TmpFile, m_OutputFile);	
                            }
                            else
                            {
                            	m_OutputFile = resolveInDirectory(downloadsDir, getAttachment().getOriginalFileName());
                                AttachmentHelper.moveFile(m_TmpFile, m_OutputFile);
                            }
                            // The in-memory attachment is updated too, because
                            // `addCompletedDownload` below reads `getLocalFileName()` from it.
                            getAttachment().setLocalFileName(m_OutputFile.getName());
                            
                            changeAttachmentLocalName(getAttachment().getLocalId(), m_OutputFile.getName());
                            
                                Uri uri = Uri.fromFile(m_OutputFile);

                                DownloadManager manager;
                                manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

                                String url = uri.toString();

                                // The extension is taken from the file URI. If it is empty, or
                                // Android knows no MIME type for it, the MIME type stored on the
                                // attachment is used instead.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
                                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                                if (TextUtils.isEmpty(extension) || mime == null)
                                {
                                    mime = getAttachment().getMimeType();
                                }

                                // Registers the file with the system `DownloadManager`, with the
                                // file name as both title and description, media scanning allowed
                                // and a completion notification shown.
                                manager.addCompletedDownload(getAttachment().getLocalFileName(),
                                                             getAttachment().getLocalFileName(),
                                                             true, mime, m_OutputFile
                                                                     .getAbsolutePath(), getAttachment().getSize(), true);

                                // Asks the media scanner to index the new file so gallery or music
                                // apps can see it.
                                Intent scanintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                sendBroadcast(scanintent);
                                
                                // Cleans up the temp file through the helper using the same
                                // message ID and file name that created it.
                                AttachmentHelper.deleteTempFileForAttachment(getContext(), getAttachment().getMessageId(), getAttachment().getOriginalFileName());

                                // State 2 is saved only after the move, the `DownloadManager`
                                // registration and the scan request, so a failure in any of them
                                // leaves the row at 0 through the catch blocks.
                                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 2);

                                publishFinish(getAttachment());
                            }
                            else
                            {
                                if (m_TmpFile != null && m_TmpFile.exists())
                                {
                                    m_TmpFile.delete();
                                }

                                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);

                                showToastCannotDownloadMessage(getAttachment());
                            }
                        }
                        else
                        {
                            changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                            showToastCannotDownloadMessage(getAttachment());
                        }
                    }
                    else
                    {
                        changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                        showToastCannotDownloadMessage(getAttachment());
                    }
                }
                catch (IllegalArgumentException e)
                {
                    // not valid URL
                    changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                    // An `IllegalArgumentException` (for example from `HttpGet` rejecting the
                    // built link) is caught apart from other errors, but it gets the same
                    // handling: state 0 and an error broadcast.
                    showToastCannotDownloadMessage(getAttachment());
                }
                catch (Exception e)
                {
                    // Any other failure, including I/O errors, timeouts and the `IOException` from
                    // `resolveInDirectory`, is printed and reported the same way.
                    e.printStackTrace();

                    changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);
                    showToastCannotDownloadMessage(getAttachment());
                }
                finally
                {
                    // The entry is removed on every exit through the try, including early returns,
                    // so the same attachment can be requested again. The lock matches the one in
                    // `onStartCommand`.
                    synchronized (m_arrOperationHashMap)
                    {
                        m_arrOperationHashMap.remove(getAttachment().getServerId());
                    }

                    // Output is closed before input. Close errors are ignored, so they cannot hide
                    // the result already broadcast.
                    try
                    {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    }
                    catch (IOException ignored)
                    {

                    }
                    // Shuts down the connection manager of this task's own client; each task
                    // creates a new `DefaultHttpClient`.
                    if (httpClient != null)
                        httpClient.getConnectionManager().shutdown();
                }

                // Reached after normal completion or a caught exception. The early returns above
                // have already lowered the counter and do not get here.
                decreaseCounter();
                stopServiceIfNeeded();
            }
            else
            {
                // Same cleanup as the `finally` block above, because this branch never enters the
                // try.
                synchronized (m_arrOperationHashMap)
                {
                    m_arrOperationHashMap.remove(getAttachment().getServerId());
                }

                changeAttachmentDownloadingState(getContext(), getAttachment().getLocalId(), 0);

                // The null file name sets the `PROCESS_ATTACHMENT_FILE_NAME` extra to null for
                // this no-network error.
                publishError(getAttachment(), null);
                decreaseCounter();
                stopServiceIfNeeded();
            }
        }
    }

}
