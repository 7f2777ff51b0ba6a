/*
 * Uploads attachments in the background and broadcasts their progress and outcome. The static
 * uploadFile and cancelUpload send this service an intent carrying action type 103 or 104, the
 * member id and the local attachment id. For an upload, onStartCommand loads the attachment, wraps
 * it in an UploadFileTask, raises the shared task counter, schedules the task at once on the base
 * class's single-thread executor, and records it in a map keyed by local id. A cancel looks that
 * entry up and either flags the running task or cancels its future. The task gives
 * AttachmentEngine a status callback that stores the uploading state and broadcasts
 * INTENT_ACTION_UPLOAD with status 4 for progress, 5 for finish or 6 for error. Each finished or
 * cancelled task lowers the counter, and the service stops once it reaches zero.
 */
package com.norlatra.Services;

import android.content.Context;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AttachmentUploaderService extends
        BaseAttachmentProcessorService
{
    /**
     * Progress, finish and error broadcasts all use this one action, so receivers tell them apart
     * by the ATTACHMENT_STATUS extra.
     */
    public final static String INTENT_ACTION_UPLOAD =
            Mail2WorldApplication.PACKAGE_NAME + ".ACTION_UPLOAD";

    /**
     * Keeps the task and its future together so a cancel can choose between flagging a running
     * task and cancelling a queued one.
     */
    public class UploadOperationInfo extends OperationInfo<UploadFileTask>
    {
        public UploadOperationInfo(Long nOperationId, ScheduledFuture scheduledFuture,
                UploadFileTask runnable)
        {
            super(nOperationId, scheduledFuture, runnable);
        }
    }

    /**
     * Maps each local attachment id to its latest operation; it is created in onCreate, and a
     * second upload of the same id replaces the earlier entry.
     */
    HashMap<Long, UploadOperationInfo> m_arrOperationHashMap = null;

    public class UploadFileTask extends BaseOperationTask
    {
        private Account m_account = null;

        public UploadFileTask(Context context, Attachment attachToUpload, long nMemberId)
        {
            super(context, attachToUpload, nMemberId);
            // The account is looked up once, when the task is built in onStartCommand, and is then
            // handed to the engine at upload time.
            AccountEngine accountEngine = new AccountEngine();
            m_account = accountEngine.getAccountByMemberId(nMemberId);
        }

        @Override
        public void run()
        {
            // The base run marks the task as started; cancelUpload reads that flag to decide how
            // to cancel, so it must be set before any upload work.
            super.run();
            // When no attachment was loaded for the id, the upload is skipped, but the counter is
            // still lowered below.
            if(getAttachment() != null)
            {
                Log.i("LogUploadAtt", "UploadFileTask Start");
                BasicsNetworkWrapper.IMultiPartRequestStatus status
                        = new BasicsNetworkWrapper.IMultiPartRequestStatus() {
                    @Override
                    public void onCancel()
                    {
                        Log.i("LogUploadAtt",
                                "IMultiPartRequestStatus onCancel() localId:" +
                                        getAttachment().getLocalId() + " name: " +
                                        getAttachment().getOriginalFileName());
                        // A cancelled upload removes the attachment's database row and deletes its
                        // local private file, and sends no broadcast.
                        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
                        attachmentsDBWrapper.remove(getAttachment());
                        getContext().deleteFile(getAttachment().getLocalFileName());
                    }

                    @Override
                    public void onError(int nCode, String strDescription)
                    {
                        Log.i("LogUploadAtt",
                                "IMultiPartRequestStatus onError() error:" +
                                        strDescription);
                        // The error state is stored first, then the same status and the engine's
                        // description are broadcast.
                        changeAttachmentUploadingState(AttachmentUploaderService.this,
                                getAttachment().getLocalId(), 6);
                        publishError(getAttachment(), strDescription);
                    }

                    @Override
                    public void onFinish(Attachment newAttach)
                    {
                        Log.i("LogUploadAtt",
                                "IMultiPartRequestStatus onFinish() localId:" +
                                        getAttachment().getLocalId() + " name: " +
                                        getAttachment().getOriginalFileName());
                        // Copies the server id from the engine's result into the task's own
                        // attachment, so publishFinish can send it as SERVER_ATTACHMENT_ID.
                        getAttachment().setServerId(newAttach.getServerId());

                        changeAttachmentUploadingState(AttachmentUploaderService.this,
                                getAttachment().getLocalId(),
                                5);
                        publishFinish(getAttachment());
                    }

                    @Override
                    public void onProgress(long nProgress)
                    {
                        // Progress is only broadcast; unlike finish and error, it does not change
                        // the stored state.
                        publishProgress(nProgress, getAttachment());
                    }
                };

                AttachmentEngine engine = new AttachmentEngine(getContext());
                engine.uploadAttachment(getContext(), this.getAttachment(),
                        status, this, m_account);
            }

            // This decrement balances the increaseCounter in onStartCommand and runs whether or
            // not an upload happened; once the count is zero, the service stops.
            decreaseCounter();
            stopServiceIfNeeded();
        }
    }

    private void changeAttachmentUploadingState(Context context, long nAttachmentId,
            int nState)
    {
        // Thin helper so the anonymous callback can update the stored state through the enclosing
        // service.
        AttachmentEngine engine = new AttachmentEngine(this);
        engine.changeAttachmentUploadingState(context, nAttachmentId, nState);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The base onCreate has already built the executor and the counter; this adds the
        // operation map used by both actions.
        m_arrOperationHashMap = new HashMap<Long, UploadOperationInfo>();
    }

    private void publishError(Attachment attachment, String strError)
    {
        Log.i("attach",
                "publishError() >>> id:" + attachment.getLocalId() +
                        " name: " + attachment.getOriginalFileName() + " Error: " + strError);

        // The error broadcast carries status 6, the local id and the reason text.
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_UPLOAD);
        intent.putExtra("ATTACHMENT_STATUS", 6);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("PROCESS_ATTACHMENT_ERROR_REASON", strError);
        sendBroadcast(intent);
    }

    private void publishFinish(Attachment attachment)
    {
        Log.i("attach", "publishFinish() >>> id:" + attachment.getLocalId() +
                " name: " + attachment.getOriginalFileName());

        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_UPLOAD);
        // The finish broadcast carries status 5 and both the local and server ids.
        intent.putExtra("ATTACHMENT_STATUS", 5);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("SERVER_ATTACHMENT_ID", attachment.getServerId());
        sendBroadcast(intent);
    }

    private void publishProgress(long nProgress, Attachment attachment)
    {
        Intent intent = new Intent();
        intent.setAction(INTENT_ACTION_UPLOAD);
        intent.putExtra("ATTACHMENT_STATUS", 4);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());

        // The cast keeps only the int part of the engine's value, so a reported 73 is sent as 73
        // in PROGRESS_IN_PERCENTS.
        int nProgressIntPercents = (int)nProgress;
        intent.putExtra("PROGRESS_IN_PERCENTS", nProgressIntPercents);
        sendBroadcast(intent);
    }

    public static void uploadFile(Attachment attachment)
    {
        // Explicit intent for action type 103; onStartCommand requires the member id, so it is
        // always included.
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(),
                AttachmentUploaderService.class);
        intent.putExtra("ACTION_TYPE", 103);
        intent.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        Utils.getServiceForApi(intent);
    }

    public static void cancelUpload(Attachment attachment)
    {
        // Explicit intent for action type 104; the member id is included because onStartCommand
        // throws without it, even for a cancel.
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(),
                AttachmentUploaderService.class);
        intent.putExtra("ACTION_TYPE", 104);
        intent.putExtra("LOCAL_ATTACHMENT_ID", attachment.getLocalId());
        intent.putExtra("ACTION_MEMBER_ID", attachment.getMemberId());
        Utils.getServiceForApi(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null)
        {
            // Missing extras default to -1; a missing attachment id makes -1 the lookup and map
            // key.
            int nActionType = intent.getIntExtra("ACTION_TYPE", -1);
            long nAttachId = intent.getLongExtra("LOCAL_ATTACHMENT_ID", -1);
            long nMemberId = intent.getLongExtra("ACTION_MEMBER_ID", -1);

            // Every start intent must carry a member id, or the service throws before handling any
            // action.
            if(nMemberId == -1)
            {
                throw new RuntimeException("No MemberId in AttachmentUploaderService");
            }

            switch(nActionType)
            {
                // upload
                case 103:
                {
                    Log.i("LogUploadAtt", "AttachmentUploaderService UPLOAD");
                    AttachmentEngine engine = new AttachmentEngine(this);
                    Attachment attachToUpload = engine.getByLocalId(this, nAttachId);
                    UploadFileTask task = new UploadFileTask(this, attachToUpload, nMemberId);
                    // The counter is raised before scheduling so a task that finishes at once
                    // cannot drive it to zero and stop the service while this call is still
                    // running.
                    increaseCounter();
                    ScheduledFuture scheduledFuture
                            = getExecutorService().schedule(task, 0, TimeUnit.MILLISECONDS);
                    UploadOperationInfo operation
                            = new UploadOperationInfo(nAttachId, scheduledFuture, task);
                    m_arrOperationHashMap.put(nAttachId, operation);
                }break;

                // cancel upload
                case 104:
                {
                    Log.i("LogUploadAtt", "AttachmentUploaderService CANCEL_UPLOAD");
                    // No entry means there is nothing to cancel, for example an unknown id or one
                    // already cancelled.
                    UploadOperationInfo scheduledInfo = m_arrOperationHashMap.get(nAttachId);
                    if(scheduledInfo != null)
                    {
                        UploadFileTask task = scheduledInfo.getTask();
                        if(task != null)
                        {
                            // A running task is only flagged; the engine was given the task
                            // itself, so it can see the flag. A task not yet started has its
                            // future cancelled, so its run never executes and its counter is
                            // decreased here instead.
                            if(task.isStarted())
                            {
                                task.setIsCanceled(true);
                            }
                            else
                            {
                                // cancel returns false if the task began or finished after the
                                // isStarted check; its own run then lowers the counter, so it is
                                // lowered here only when cancel succeeds.
                                if(scheduledInfo.getScheduledFuture().cancel(true))
                                {
                                    decreaseCounter();
                                    stopServiceIfNeeded();
                                }
                            }
                        }
                        // The entry is dropped in every case, so a repeated cancel for the same id
                        // does nothing.
                        m_arrOperationHashMap.remove(nAttachId);
                    }
                }break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
