/*
 * Uploads one file as a multipart request through the member's Mail2WorldApi and records what the
 * server says it stored. sendUploadAttachmentRequest checks connectivity, builds the call via
 * getAttachmentRootModelCall (which also loads the device ids through BasicsNetworkWrapper), runs
 * it synchronously, and reports progress, errors or cancellation to the supplied listener. On
 * success the last file the server returns is kept as the requested attachment, and its file id as
 * the uploaded id. Callers read the attachment afterwards with getRequestedAttachment.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.norlatra.Model.Attachment;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.ProgressRequestBody;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.AttachmentRootModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AttachmentNetworkWrapper extends BasicsNetworkWrapper {
    private String m_strUploadedAttachId = null;
    /**
     * Keeps its value from the last successful upload that returned files; it is not cleared when
     * a later upload fails or returns none.
     */
    private Attachment m_requestedAttachment = null;

    private Call<AttachmentRootModel> getAttachmentRootModelCall(Context context, String accountName,
                                                                 String systemToken, long memberId,
                                                                 String strAttachPath, File file, IMultiPartRequestStatus listener) {

        // The listener is handed to the file body so bytes written during the upload can be
        // reported as progress.
        ProgressRequestBody fileBody = new ProgressRequestBody(MediaType.parse("multipart/form-data"), file, listener);

        // OkHttp's createFormData takes (name, filename, body), so the form field is named with
        // the file's MIME type and the filename is the full path.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(getMimeType(strAttachPath), strAttachPath, fileBody);
        RequestBody emptyPart = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        // Calling this before the API call fills mAndroidID and mRegisteredGCMDeviceId, which the
        // next statement passes as arguments.
        Mail2WorldApi restService = getMail2WorldApi(context, memberId);
        return restService.sendUploadAttachmentRequest(emptyPart, filePart,
                accountName, systemToken, "json", "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = "*/*";
        }
        return type;
    }

    private void setRequestedAttachment(Attachment att) {
        m_requestedAttachment = att;
    }

    public Attachment getRequestedAttachment() {
        return m_requestedAttachment;
    }

    private void setUploadedAttachId(String iUploadedAttachId) {
        m_strUploadedAttachId = iUploadedAttachId;
    }

    public boolean sendUploadAttachmentRequest(Context context, String accountName, String systemToken,
                                               long memberId, String strAttachPath, File file, IMultiPartRequestStatus listener, AttachmentUploaderService.UploadFileTask task) {
        // Cleared first so a failed call never leaves the id of an earlier upload in place.
        setUploadedAttachId(null);

        // When offline, the error collector gets the no-connection message and the listener is not
        // called.
        if (!isInternetConnected()) {
            getErrorMsgCollector().setErrorReason(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        }
        Call<AttachmentRootModel> attachmentRootModelCall = getAttachmentRootModelCall(context, accountName, systemToken, memberId, strAttachPath, file, listener);

        try {
            Response<AttachmentRootModel> attachmentRootModelResponse = attachmentRootModelCall.execute();
            AttachmentRootModel body = attachmentRootModelResponse.body();

            NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(memberId, accountName);
            // A not-authorized status returns false before the success check, without notifying
            // the listener.
            if (interceptor.processNotAuthorizedError(attachmentRootModelResponse.code())) {
                return false;
            }

            if (!attachmentRootModelResponse.isSuccessful()) {
                listener.onError(attachmentRootModelResponse.code(), attachmentRootModelResponse.message());
                return false;
            }

            // On success, progress is set to 100 before the files are read; an empty file list
            // still returns true.
            listener.onProgress(100);
            // Each file overwrites the stored attachment and id, so with several files only the
            // last one's values remain.
            for (com.norlatra.retrofitHelper.netModel.attachmentsModel.File attachedFile : body.getUploadAttachments().getFiles()) {
                setRequestedAttachment(NetworkModelConverter.toAttachment(attachedFile));
                setUploadedAttachId(attachedFile.getFileID());
            }
            return true;
        } catch (Exception e) {
            // A thrown exception counts as a cancel only if the task reports itself canceled;
            // otherwise the exception's hash code is sent as the error id. In both cases the
            // collector then gets the connection-trouble message.
            if (task != null && task.isCanceled()) {
                listener.onCancel();
            } else {
                listener.onError(e.hashCode(), e.getMessage());
            }
            obtainError(context, e);
            e.printStackTrace();
            return false;
        }
    }


}
