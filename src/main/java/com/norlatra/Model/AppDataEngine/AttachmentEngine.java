/*
 * Manages the local side of mail attachments: it copies a picked file into app-private storage,
 * records it in the attachments table, reads and updates stored rows, and uploads the private copy
 * to the server. preProcessAttachment must run before uploadAttachment, because it writes the
 * private copy whose local file name the upload later reads back from the same storage. Each
 * database access creates a fresh AttachmentsDBWrapper, so the engine keeps no state beyond what
 * BaseEngine holds. After a successful upload, the server's ID, link and thumbnail replace the
 * local values and the private copy is deleted.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.norlatra.Model.Account;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.ThumbnailHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AttachmentNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AttachmentEngine extends BaseEngine {

    public AttachmentEngine(Context context) {
        super(context);
    }

    /**
     * The numeric state is stored as given; no range check happens here.
     */
    public void changeAttachmentDownloadingState(Context context, long localID, int state) {
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        wrapper.updateAttachmentDownloadingState(localID, state);
    }

    public void changeAttachmentLocalName(long localID, String localName) {
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        wrapper.updateAttachmentLocalFileName(localID, localName);
    }

    public void changeAttachmentUploadingState(Context context, long localID, int state) {
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        wrapper.updateAttachmentUploadingState(localID, state);
    }

    /**
     * Copies the content behind uri into an app-private file named fileName and returns that file.
     * It returns null when the name is rejected with IllegalArgumentException, which
     * openFileOutput throws for names that contain a path separator. file: URIs are read directly
     * from disk; any other scheme goes through the ContentResolver. An existing file with the same
     * name is overwritten, because MODE_PRIVATE does not append.
     */
    private File copyFileToLocalStorage(Context context, String fileName, Uri uri) throws IOException {
        InputStream input = null;
        FileOutputStream output = null;
        try {
            if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                File sourceFile = new File(uri.getPath());
                // A missing source file is reported as FileNotFoundException instead of returning
                // null, so the caller's catch handles it.
                if (!sourceFile.exists())
                    throw new FileNotFoundException("File for Uri: " + uri + " doesn't exist.");
                input = new FileInputStream(sourceFile);
            } else {
                ContentResolver resolver = context.getContentResolver();
                input = resolver.openInputStream(uri);
            }

            // openInputStream can return null; turning that into an IOException keeps a null
            // stream out of the copy loop.
            if (input == null)
                throw new IOException("InputStream is Null");

            output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Copies in 8 KB chunks. Writing only len bytes matters because the last read usually
            // fills only part of the buffer.
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }

            return context.getFileStreamPath(fileName);

        } catch (IllegalArgumentException e) {
            Log.d("CantcopyFileToLocalStorage", "CantcopyFileToLocalStorage");
            return null;
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }

    public List<Attachment> getAllAttachmentsWithIndeterminateState() {
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getAllAttachmentsWithIndeterminateState();
    }

    /**
     * A null serverId yields an empty list, not null, so callers can iterate without a check.
     */
    public List<Attachment> getAttachmentsForMessage(Context context, String serverId) {
        List<Attachment> noAttachments = new ArrayList<Attachment>();
        if (serverId == null)
            return noAttachments;
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getByMessageId(serverId);
    }

    /**
     * Negative IDs are rejected before the database is touched and yield null, the same as a
     * missing row.
     */
    public Attachment getByLocalId(Context context, long localId) {
        if (localId < 0)
            return null;
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getByLocalID(localId);
    }

    public Attachment getByServerId(Context context, String serverId) {
        if (serverId == null)
            return null;
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.getByServerID(serverId);
    }

    /**
     * Returns a PreProcessedAttachment carrying draftId in every case. Its attachment is null when
     * the file name can't be read, the copy fails, the insert returns -1 or any exception is
     * thrown.
     */
    public PreProcessedAttachment preProcessAttachment(Context context, Account account, Uri imageUri, long draftId) {
        //save the file to the app's local storage
        Attachment newAttch = new Attachment();
        try {
            String fileName = FileUtils.getFileNameFromUri(context, imageUri);
            if (fileName != null) {
                String md5 = FileUtils.getMD5checksum(context, imageUri);
                // The cache name ties the copy to both the draft and the content: " photo.jpg" in
                // draft 42 becomes "photo.jpg_42_" followed by the checksum. The same file
                // attached to two drafts therefore gets two copies.
                String cacheFileName = fileName.trim() + "_" + Long.toString(draftId) + "_" + md5;
                String mimeType = FileUtils.getFileMimeTypeFromUri(context, imageUri);
                String extension = FileUtils.getFileExtensionFromUri(context, imageUri);
                long size = FileUtils.getFileSizeFromUri(context, imageUri);

                File copiedFile = copyFileToLocalStorage(context, cacheFileName, imageUri);

                if (copiedFile != null) {//copied successfully
                    newAttch.setMemberId(account.getMemberId());
                    newAttch.setOriginalAccount(account.getAccountEmail());
                    newAttch.setOriginalFileName(fileName);
                    newAttch.setLocalFileName(cacheFileName);
                    newAttch.setLocalURIPath(imageUri.toString());

                    // The thumbnail is built after the local file name and URI are set, so the
                    // helper receives an attachment that already carries them. A null thumbnail
                    // just leaves the URL unset.
                    if (AttachmentUtils.isPicture(context, imageUri)) {
                        File thumbnailFile = ThumbnailHelper.createThumbnail(context, newAttch);
                        if (thumbnailFile != null) {
                            newAttch.setThumbnailUrl(Uri.fromFile(thumbnailFile).toString());
                        }
                    }

                    // Until upload, the server ID holds the local cache name; uploadAttachment
                    // replaces it with the ID the server returns.
                    newAttch.setServerId(cacheFileName);
                    newAttch.setMD5(md5);
                    // A null MIME type is stored as an empty string.
                    newAttch.setMimeType(mimeType == null ? "" : mimeType);
                    newAttch.setExtension(extension);
                    newAttch.setSize(size);

                    // One timestamp is used for both issued and updated, so a new row starts with
                    // equal values.
                    long issued = Utils.getCurrentTimeStamp();
                    newAttch.setIssued(issued);
                    newAttch.setUpdated(issued);
                    newAttch.setAttachmentDownloadingState(0);
                    newAttch.setAttachmentUploadingState(3);
                    newAttch.setAttachmentType(3);

                    //save attachment into db table
                    AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
                    // Only a real row ID is copied into the attachment. On -1 the result carries
                    // null, even though the private copy was already written.
                    long attchLocalId = wrapper.insert(newAttch);
                    if (attchLocalId != -1) {
                        newAttch.setLocalId(attchLocalId);
                        return new PreProcessedAttachment(draftId, newAttch);
                    }
                    return new PreProcessedAttachment(draftId, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PreProcessedAttachment(draftId, null);
    }

    public void removeByMemberId(long memberId) {
        AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
        attachmentsDBWrapper.removeByMemberId(memberId);
    }

    public long saveAttachment(Context context, Attachment attachment) {
        AttachmentsDBWrapper wrapper = new AttachmentsDBWrapper();
        return wrapper.insert(attachment);
    }

    /**
     * Sends the private copy named by the attachment's local file name, using the account's
     * credentials. On success, the server's ID, link and thumbnail URL overwrite the local ones,
     * the row is updated, the local copy is deleted and the listener, if given, receives the
     * updated attachment. On failure nothing is changed here.
     */
    public void uploadAttachment(Context context, Attachment attachment, BasicsNetworkWrapper.IMultiPartRequestStatus listener, AttachmentUploaderService.UploadFileTask task, Account account) {

        AttachmentNetworkWrapper attachmentNetworkWrapper = new AttachmentNetworkWrapper();

        Log.d("uploadAttachment", "uploadAttachment " + attachment.getOriginalFileName());
        Log.d("uploadAttachment", "uploadAttachment " + attachment.getLocalFileName());


        String email = account.getAccountEmail();
        String token = account.getToken();
        long memberId = account.getMemberId();
        File binaryData = context.getFileStreamPath(attachment.getLocalFileName());
        // A missing file is only logged; the request is still sent with that File.
        if (!binaryData.exists()) {
            Log.d("uploadAttachment", "Not exists " + attachment.getLocalFileName().toString());
        }

        if (attachmentNetworkWrapper.sendUploadAttachmentRequest(context, email, token, memberId, attachment.getOriginalFileName(), binaryData, listener, task)) {
            Attachment uploadedAttachment = attachmentNetworkWrapper.getRequestedAttachment();
            AttachmentsDBWrapper dbWrapper = new AttachmentsDBWrapper();
            attachment.setServerId(uploadedAttachment.getServerId());
            attachment.setLink(uploadedAttachment.getLink());
            attachment.setThumbnailUrl(uploadedAttachment.getThumbnailUrl());
            dbWrapper.update(attachment);
            // Deleting after the update means the row already holds the server ID by the time the
            // local copy disappears.
            context.deleteFile(attachment.getLocalFileName());
            if (listener != null) {
                listener.onFinish(attachment);
            }
        }
    }


}
