/*
 * Decides by file extension whether an attachment or a Uri points to an image or to a file that
 * gets a thumbnail. Each check compares the extension, ignoring case, against a string-array
 * resource and stops at the first match.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.Model.Attachment;
import com.norlatra.R;

public abstract class AttachmentUtils {

    public static boolean isAttachmentPicture(Context context, Attachment attachment) {
        // A null attachment skips this check and the loop's null test then returns false; an empty
        // extension returns false at once.
        if (attachment != null && TextUtils.isEmpty(attachment.getExtension()))
            return false;

        String[] extensions = context.getResources().getStringArray(R.array.extensions_for_images);
        for (String extension : extensions) {
            if (attachment != null && attachment.getExtension().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isAttachmentPicture, this expects a non-null attachment.
     */
    public static boolean isDownloadThumbnail(Context context, Attachment attachment) {
        if (TextUtils.isEmpty(attachment.getExtension())) {
            return false;
        }
        String[] extensions = context.getResources().getStringArray(R.array.extensions_for_thumbnails);
        for (String extension : extensions) {
            if (attachment.getExtension().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPicture(Context context, Uri uri) {
        if (uri != null && !uri.toString().isEmpty()) {
            // The extension comes from FileUtils; calling equalsIgnoreCase on the list entry means
            // a null fileType simply fails to match.
            String fileType = FileUtils.getFileExtensionFromUri(context, uri);
            String[] extensions = context.getResources().getStringArray(R.array.extensions_for_images);
            for (String extension : extensions) {
                if (extension.equalsIgnoreCase(fileType)) {
                    return true;
                }
            }
        }
        return false;
    }

}
