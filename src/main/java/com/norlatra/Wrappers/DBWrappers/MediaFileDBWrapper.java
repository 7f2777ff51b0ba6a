/*
 * Reads, inserts and deletes media file rows through the content provider at
 * MediaFilesContract.Photos.CONTENT_URI, and valueOf turns each row into a MediaFile. Lookups walk
 * the returned cursor and close it in a finally block. Single-row deletes and getByFileId build
 * their URI by appending a file id to the content URI. removeFile, on Android R and later, falls
 * back to a MediaStore lookup by path and a "delete_image" broadcast when the provider delete
 * removes no rows. Every provider call goes through getContext, which returns the application
 * context.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.norlatra.ContentProviders.MediaFilesContract;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MediaFile;
import com.norlatra.utils.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * This wrapper do all function on data base with model of Photos
 */
public class MediaFileDBWrapper
{
    /**
     * Log tag used by getByFileId and insert.
     */
    public static String TAG = "MediaFileDBWrapper";

    /**
     * convert Cursor to MediaFile object
     * @param cursor : the data we get from DB
     * @return : MediaFile object
     */
    private MediaFile valueOf(Cursor cursor){
            // convert cursor to object.
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            // Columns are found by name on every call, so the query must return all of them; both
            // queries here pass a null projection for that reason.
            String title = cursor.getString(cursor.getColumnIndex("TITLE"));
            String alternateUrl = cursor.getString(cursor.getColumnIndex("LINK"));
            String idLink = cursor.getString(cursor.getColumnIndex("ID_LINK"));
            String summary = cursor.getString(cursor.getColumnIndex("SUMMARY"));

            String content = cursor.getString(cursor.getColumnIndex("CONTENT"));

            long issued = cursor.getLong(cursor.getColumnIndex("ISSUED"));
            long updated = cursor.getLong(cursor.getColumnIndex("UPDATED"));
            long size = cursor.getLong(cursor.getColumnIndex("SIZE"));
            String folder = cursor.getString(cursor.getColumnIndex("FOLDER"));
            String mime_type = cursor.getString(cursor.getColumnIndex("MIME_TYPE"));
           String folderid = cursor.getString(cursor.getColumnIndex("FOLDER_ID"));
            String fileid = cursor.getString(cursor.getColumnIndex("FILE_ID"));
            String ownerAccount = cursor.getString(cursor.getColumnIndex("OWNER_ACCOUNT"));
            // The row's "_id" becomes the first argument; FILE_ID is kept separately and is the
            // value remove and removeFile append to the content URI.
            return new MediaFile(id, title, alternateUrl,idLink,summary,content,issued,updated,size, folder,mime_type, folderid, fileid, ownerAccount);
    }

    /**
     * Returns all MediaFiles for the given account.
     *
     * @param accountName the name of the account (i.e. User Name)
     * @return the ArrayList<MediaFile> collection of all the media of the given accountName
     */
    public ArrayList<MediaFile> getByAccount(@NonNull String accountName){

        ArrayList<MediaFile> files = new ArrayList<>();
        Uri uri = MediaFilesContract.Photos.CONTENT_URI;
        Cursor cur = null;
        try {
            // The selection binds the account as an argument rather than splicing it into the SQL
            // text. The null projection returns every column, which valueOf needs.
            cur = getContext().getContentResolver().query(uri,
                    null, // projection,
                    "OWNER_ACCOUNT = ?",
                    new String[]{accountName},
                    null  // sort
            );
            // moveToFirst is false on an empty result, so no rows leave the list empty rather than
            // causing an error.
            if(cur!=null && cur.moveToFirst()) {
                do {
                    MediaFile newItem = valueOf(cur);
                    files.add(newItem);
                } while (cur.moveToNext());
            }
        }
        catch (IllegalStateException e){
            // return what was read so far
        }
        finally {
            // Runs on both the normal path and the caught-exception path, so the cursor is closed
            // exactly once here.
            if(cur!=null)
                cur.close();
        }
        return files;
    }

    /**
     * Returns a specific MediaFiles given by file ID.
     *
     * @param fileID the media file ID
     * @return the First MediaFile given by fileID, null if not found
     */
    public MediaFile getByFileId(@NonNull String fileID, String account){
        // The file id is the last path segment, but the code allows for several rows coming back.
        // It returns the first row whose OWNER_ACCOUNT equals account. A null account never
        // matches, so in that case it returns null.
        MediaFile mediaFile = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(MediaFilesContract.Photos.CONTENT_URI, fileID);
            cursor = getContext().getContentResolver().query(uri,
                    null,  // projection,
                    null,  // selection,
                    null,  // selectionArgs
                    null         // sortOrder
            );
            Log.i(TAG, "getByFileId()");
            // dumpCursor prints every row of the result to standard output before any row is read.
            DatabaseUtils.dumpCursor(cursor);
            if(cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()) {
                MediaFile newItem = valueOf(cursor);
                // The first row is checked on its own because moveToFirst has already placed the
                // cursor there. The loop below then continues from the second row. For example,
                // with rows owned by "a" and "b" and account "b", the first check fails and the
                // loop picks the second row.
                if (newItem.getOwnerAccount() != null && newItem.getOwnerAccount().equals(account))
                {
                    mediaFile = newItem;
                }
                else
                {
                    while (cursor.moveToNext())
                    {
                        newItem = valueOf(cursor);
                        if (newItem.getOwnerAccount() != null && newItem.getOwnerAccount().equals(account))
                        {
                            mediaFile = newItem;
                            break;
                        }
                    }
                }
            }
        }
        finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mediaFile;
    }

    /**
     * For get the context object
     *
     * @return Context object
     */
    public Context getContext()
    {
        return Mail2WorldApplication.getAppContext();
    }

    /**
     * Looks up the MediaStore id of the file whose DATA column equals the given path, reading only
     * _ID. It returns 0 when the cursor is null or no row matches. When several rows match, each
     * pass overwrites id, so the last row wins.
     */
    public long getFilePathToMediaID(String songPath, Context context)
    {
        long id = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[] { songPath };
        String[] projection = new String[] { MediaStore.MediaColumns._ID };
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Returns -1 when the provider returns no URI. Otherwise it returns the numeric last segment,
     * so ".../42" gives 42.
     */
    public long insert(MediaFile media){
        long id=-1;
        Uri uri = MediaFilesContract.Photos.CONTENT_URI;
        Uri resultUri = getContext().getContentResolver().insert(
                uri,       // content uri
                media.toContentValues(false)       // new values
        );
        if(resultUri!=null) {
            Log.i(TAG, "insert() resultUri: " + resultUri.toString());
            id = ContentUris.parseId(resultUri);
        }
        return id;
    }

    public void remove(MediaFile media) {
        Uri uri = Uri.withAppendedPath(MediaFilesContract.Photos.CONTENT_URI, media.getFileid());
        getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeByAccount(String accountName) {
        Uri uri = MediaFilesContract.Photos.CONTENT_URI;
        getContext().getContentResolver().delete(uri, "OWNER_ACCOUNT=?", new String[] { accountName });
    }

    public MediaFile removeByFileID(@NonNull String fileid){
        Uri uri = Uri.withAppendedPath(MediaFilesContract.Photos.CONTENT_URI, fileid);
        getContext().getContentResolver().delete(uri, null, null);
        // Always returns null whether or not a row was deleted.
        return null;
    }
    
    public void removeFile(MediaFile media) {
        Uri uri = Uri.withAppendedPath(MediaFilesContract.Photos.CONTENT_URI, media.getFileid());
        // Only on R and later is the delete count checked. On older versions the result is ignored
        // and no broadcast is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int rowsDeleted = getContext().getContentResolver().delete(uri, null, null);
            if (rowsDeleted == 0) {
                // Nothing deleted: look up the media item id from the file path and broadcast a delete request for it
                File imageFile = new File(media.getContent());
                String filePath = imageFile.getAbsolutePath();
                // If MediaStore has no row for the path this is 0, and the broadcast below is
                // still sent with an id of 0.
                long mediaItemId = getFilePathToMediaID(filePath, getContext());
                Intent deleteIntent = new Intent("delete_image");
                deleteIntent.putExtra("id", mediaItemId);
                getContext().sendBroadcast(deleteIntent);
            }
        } else {
            getContext().getContentResolver().delete(uri, null, null);
        }
    }
}
