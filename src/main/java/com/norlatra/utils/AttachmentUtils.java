/*
 * Checks whether a file URI may join a list of attachments, builds a coloured count-and-size
 * title, detects duplicate names, sums sizes and builds the intent that opens an attachment. The
 * limit checks in isAllowToAttachFile and the red colouring in prepareAttachmentTitle share the
 * same 26214400 threshold. calculateSize can supply the running total that isAllowToAttachFile
 * takes as addedAttachmentsSize.
 */
package com.norlatra.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;

import java.util.List;

public abstract class AttachmentUtils {

    /**
     * Runs its checks in a fixed order and throws on the first failure, so it returns true or
     * throws, never false. The order is: null URI, unreadable size (SecurityException or -1), one
     * file over 26214400, an empty name, a name already listed, then the combined total over
     * 26214400. Example: 20000000 already added plus a 7000000 file gives 27000000 and throws
     * OutOfAvailableAttachmentSizeException. A duplicate name throws DuplicateException before
     * that sum is checked. Synchronized on the class.
     */
    public static synchronized boolean isAllowToAttachFile(Uri attachmentUri, List<Attachment> attachments, long addedAttachmentsSize)
            throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        if (attachmentUri == null) {
            throw new CannotFetchFileException();
        }
        long size;

        // A provider may refuse the query, and its SecurityException becomes the same fetch error
        // as a null URI.
        try {
            size = FileUtils.getFileSizeFromUri(Mail2WorldApplication.getAppContext(), attachmentUri);
        } catch (SecurityException e) {
            throw new CannotFetchFileException();
        }

        if(size == -1) {
            throw new CannotFetchFileException();
        }

        // The single-file check runs before the name lookup, so an oversized file is rejected
        // without reading its name.
        if (size > 26214400L) {
            throw new OutOfAvailableAttachmentSizeException();
        } else {
            String fileName = FileUtils.getFileNameFromUri(Mail2WorldApplication.getAppContext(), attachmentUri);
            if(TextUtils.isEmpty(fileName)){
                throw new CannotFetchFileException();
            }
            if(isDuplicate(fileName, attachments)){
                throw new DuplicateException();
            }else if(addedAttachmentsSize + size > 26214400L){
                throw new OutOfAvailableAttachmentSizeException();
            }
            return true;
        }
    }

    /**
     * Produces text like "3 <files> - <size>", using the plural string only for counts above 1, so
     * 0 and 1 both take the singular. The text is red when the total exceeds 26214400 and the
     * attachment title colour otherwise. INCLUSIVE_INCLUSIVE spans also colour text appended at
     * either end.
     */
    public static SpannableStringBuilder prepareAttachmentTitle(long attachmentsSize, int attachmentCount) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder
                .append(Long.toString(attachmentCount))
                .append(" ");
        if (attachmentCount > 1) {
            stringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.files));
        } else {
            stringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.file));
        }
        stringBuilder
                .append(" - ")
                .append(Utils.getHumanReadableFileSize(attachmentsSize));
        if (stringBuilder.length() > 0) {
            if (attachmentsSize > 26214400L) {
                stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, stringBuilder.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                int color = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                        R.color.msg_preview_attachment_title_text_color);
                stringBuilder.setSpan(new ForegroundColorSpan(color), 0, stringBuilder.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return stringBuilder;
    }

    /**
     * Matches by original file name with TextUtils.equals, so the test is case-sensitive and two
     * null names count as equal; a null list has no duplicates.
     */
    public static boolean isDuplicate(String attachmentFileName, List<Attachment> attachments){
        if(attachments != null){
            for(Attachment att : attachments){
                if(TextUtils.equals(att.getOriginalFileName(), attachmentFileName)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty list gives 0.
     */
    public static long calculateSize(List<Attachment> mAttachments) {
        long size = 0L;
        if(mAttachments != null) {
            for (Attachment att : mAttachments) {
                size += att.getSize();
            }
        }
        return size;
    }

    /**
     * Creates new intent for opening files from viewer
     * */
    public static Intent openFile(Attachment att, String messageId) {
        // The helper is fully qualified because this class shares its simple name. Pictures open
        // in ViewerActivity by local id alone, and other files go to an external ACTION_VIEW
        // intent.
        if(com.norlatra.ToolsAndConstants.AttachmentUtils.isAttachmentPicture(Mail2WorldApplication.getAppContext(), att)) {
            Intent imageIntent = new Intent(Mail2WorldApplication.getAppContext(), ViewerActivity.class);
            imageIntent.putExtra("EXTRA_KEY_ATTACHMENT_POSITION", 0);
            imageIntent.putExtra("EXTRA_KEY_LOCAL_ATTACHMENT_ID", att.getLocalId());
            imageIntent.putExtra("EXTRA_KEY_OPEN_SINGLE_ATTACHMENT", true);
            return imageIntent;
        } else {
            Uri attachmentURI = AttachmentHelper.getUriFromAttachmentFile(Mail2WorldApplication.getAppContext(),
                    messageId, att.getOriginalFileName());
            Intent attachmentFileIntent = new Intent(Intent.ACTION_VIEW);
            // getFileExtensionFromUrl returns an empty string when it finds no extension, which
            // the check below catches.
            String extension = MimeTypeMap.getFileExtensionFromUrl(attachmentURI.toString());
            String extensionMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (extension.equalsIgnoreCase("") || extensionMimeType == null) {
                // if there is no extension or there is no definite mime type associated with that
                // extension, use mime type from att.getMimeType()
                attachmentFileIntent.setDataAndType(attachmentURI, att.getMimeType());
            } else {
                attachmentFileIntent.setDataAndType(attachmentURI, extensionMimeType);
            }

            // grant read access to the attachment URI for every app that can open it
            List<ResolveInfo> resInfoList = Mail2WorldApplication.getAppContext().getPackageManager()
                    .queryIntentActivities(attachmentFileIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The returned intent carries no grant flag, so each package that can handle it is
            // given explicit read permission here.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                Mail2WorldApplication.getAppContext().grantUriPermission(packageName, attachmentURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return attachmentFileIntent;
        }
    }

}
