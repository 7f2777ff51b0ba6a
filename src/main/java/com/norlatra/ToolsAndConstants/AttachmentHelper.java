/*
 * Manages attachment files on the device, most of them in the shared public Downloads folder. It
 * builds paths there from file names, checks and deletes files, chooses a free name by adding a
 * counter, and turns a file into a content Uri through FileProvider. A separate helper moves a
 * file by copying its bytes and then deleting the source. Errors are logged or printed instead of
 * thrown.
 */
package com.norlatra.ToolsAndConstants;

import app.account.AppUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public abstract class AttachmentHelper {

    public static File createTempFileForAttachment(Context context, String accountKey, String cloudId) {

        // The cache-dir path is only the fallback result if creating the temp file fails.
        File attachmentCacheDir = context.getCacheDir();

        File result = new File(attachmentCacheDir, cloudId);

        try {
            // Creates an empty file named "temp_" plus generated characters in the JVM default
            // temp directory, not in the cache dir; the empty suffix means no ".tmp" is added.
            result = File.createTempFile("temp_", "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean deleteAttachmentFileFromDownloads(Context context, String attachmentFileName) {

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), attachmentFileName);
        // Returns true whenever the file existed, whatever the result of delete().
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    public static boolean deleteTempFileForAttachment(Context context, String accountKey, String cloudId) {

        // Looks in Downloads for the name AppUtils.appendString builds from "temp_" and the
        // cloudId.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppUtils.appendString("temp_", cloudId));
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    public static File getAttachmentFile(Context context, String accountKey, String attachmentFileName) {
        // Only builds the path; the file may not exist.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), attachmentFileName);
        return file;
    }

    // Returns a name like "file(1).ext" that does not exist yet in the downloads folder
    public static String getIncrementedFileName(String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        String fileNameWithoutExtension;
        String extension = "";
        if (!file.exists()) {
            return fileName;
        } else {
            // Splits at the last dot, so "a.tar.gz" gives base "a.tar" and extension "gz"; a
            // leading dot (position 0) keeps the whole name as the base, so ".profile" becomes
            // ".profile(1)".
            int position = fileName.lastIndexOf('.');
            if (position > 0) {
                extension = fileName.substring(position + 1);
                fileNameWithoutExtension = fileName.substring(0, position);
            } else {
                fileNameWithoutExtension = fileName;
            }
        }
        int i = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // Tries "report(1).pdf", "report(2).pdf" and so on until a name is free; the builder is
        // cleared each round so counters do not pile up.
        while(file.exists()) {
            i++;
            stringBuilder.setLength(0);
            stringBuilder.append(fileNameWithoutExtension);
            stringBuilder.append("(").append(i).append(")");
            if (!TextUtils.isEmpty(extension)) {
                stringBuilder.append(".").append(extension);
            }
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), stringBuilder.toString());
            Log.i("LogFileName", file.getPath());
        }
        return file.getName();
    }

    public static Uri getUriFromAttachmentFile(Context context, String accountKey, String cloudId) {

        Uri result = null;

        // The cloudId is used as the file name in Downloads.
        File attachmentFile = getAttachmentFile(context, accountKey, cloudId);

        try {
            // The authority is the package name plus ".FileContentProviders" and has to match a
            // FileProvider declared for the app.
            result = FileProvider.getUriForFile(context, String.format("%s.FileContentProviders",
                    context.getApplicationContext().getPackageName()), attachmentFile);
        }
        catch (IllegalArgumentException e) {
            // FileProvider throws this when the file lies outside its configured paths; the method
            // then returns null, which callers must handle.
            Log.e("getUriFromAttachmentFile", "IllegalArgumentException " + e.getMessage());
        }

        return result;
    }

    public static boolean isAttachedFileExists(Context context, String accountKey, String cloudId) {

        File attachmentFile = getAttachmentFile(context, accountKey, cloudId);

        Boolean isExists = attachmentFile.exists();

        boolean isDir = attachmentFile.isDirectory();

        // A directory with the same name does not count as an attachment.
        return (isExists && !isDir);
    }

    /**
     * The folder parameter is the destination file itself; its old content is deleted, then the
     * source is copied in 1 KB chunks.
     */
    public static void moveFile(File file, File folder) {
        InputStream is = null;
        OutputStream os = null;
        try {
            if (folder.exists())
                folder.delete();
            is = new FileInputStream(file);
            os = new FileOutputStream(folder);
            byte[] buff = new byte[1024];
            int length;
            while ((length = is.read(buff)) > 0) {
                os.write(buff, 0, length);
            }
            // The source is deleted only after the whole copy; on an IOException it stays in
            // place.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed in finally whether or not the copy succeeded; closeQuietly
            // ignores null and close errors.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

}
