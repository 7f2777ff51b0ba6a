/*
 * Reads the device's media index through the content resolver and turns matching rows into
 * MediaFile objects for syncing. getFilesByType picks one of three private queries by sync type.
 * Each query sorts by ascending size, dumps the cursor to standard output, and copies columns row
 * by row, mapping null strings to "" and null numbers to -1. Each closes its cursor in a finally
 * block. Images come back unfiltered, videos are capped by size inside the query, and documents
 * are filtered twice: by path pattern in SQL, then by extension against
 * BaseFileSyncAdapter.SYNC_DOCUMENT_EXT.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.FileUtils;

import java.util.ArrayList;

public abstract class DeviceMediaStoreWrapper {

    /**
     * Queries the external Files collection, which covers every file type, for paths ending in a
     * document extension. It keeps a row only if the extension taken from its file name is also in
     * SYNC_DOCUMENT_EXT, so the result can be narrower than the SQL match.
     */
    private static ArrayList<MediaFile> getAllDocumentsFiles(Context context) {
        ArrayList<MediaFile> details = new ArrayList<MediaFile>();
        Cursor cursor = null;
        /* Columns to query */
        Uri imgUri = MediaStore.Files.getContentUri("external");

        // A null projection returns every column, so the later getColumnIndex lookups for DATA,
        // _ID, DATE_ADDED, TITLE, MIME_TYPE and SIZE all find a column.
        String[] projection = null;

        // Each pattern binds, in order, to one "LIKE ?" placeholder in the selection. "%.pdf"
        // matches any path ending in ".pdf".
        String[] filter = new String[]{
                "%.txt",
                "%.pdf",
                "%.xls",
                "%.xlsx",
                "%.rtf",
                "%.doc",
                "%.docx",
                "%.epub",
                "%.wps",
                "%.wpd",
                "%.ppt",
                "%.pptx",
                "%.csv",
                "%.pps",
                "%.ods",
                "%.odt",
                "%.xml"
        };

        StringBuilder builder = new StringBuilder();
        // This count must equal the number of patterns in filter, because the loop emits one
        // placeholder per pattern and the resolver binds the arguments by position.
        final int filterLength = 17;
        // With 17 patterns the loop emits 17 "LIKE ?" terms joined by 16 " OR ", for example
        // "_data LIKE ? OR _data LIKE ? OR … _data LIKE ?". A row matches if any one pattern fits.
        for (int i = 0; i < filterLength; i++) {
            builder.append(android.provider.MediaStore.MediaColumns.DATA).append(" LIKE ?");
            if (i < filterLength - 1) {
                builder.append(" OR ");
            }
        }
        String selection = builder.toString();

        try {
            /* Query the MediaStore for all documents */
            cursor = context.getContentResolver().query(imgUri, projection, selection, filter, "_size asc");
            if (cursor != null) {
                // dumpCursor prints every row to standard output. The moveToFirst below restarts
                // iteration from the first row, so the dump does not affect which rows are read.
                DatabaseUtils.dumpCursor(cursor);
            }

            // An empty result makes moveToFirst return false, so the method returns an empty list
            // rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                /* Retrieve the column index for data, id, date added, title, mime type and size */
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColumn = cursor.getColumnIndex(android.provider.BaseColumns._ID);
                int dateAddedColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATE_ADDED);
                int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.TITLE);
                int mimeTypeColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.MIME_TYPE);
                int sizeColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.SIZE);


                do {
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setContent(cursor.isNull(dataColumn) ? "" : cursor.getString(dataColumn));
                    // The title is the last path segment of the stored path, not the TITLE column.
                    // For "/storage/emulated/0/Download/report.pdf" it is "report.pdf". A null
                    // path becomes "", which gives a null segment.
                    String filePathHead = android.net.Uri.parse(mediaFile.getContent()).getLastPathSegment();
                    mediaFile.setTitle(filePathHead);
                    mediaFile.setFileid(cursor.isNull(idColumn) ? "" : cursor.getString(idColumn)); //assigning file id
                    mediaFile.setIssued(cursor.isNull(dateAddedColumn) ? -1 : cursor.getLong(dateAddedColumn)); //assigning date added
                    mediaFile.setMimeType(cursor.isNull(mimeTypeColumn) ? "" : cursor.getString(mimeTypeColumn));
                    mediaFile.setSize(cursor.isNull(sizeColumn) ? -1 : cursor.getLong(sizeColumn));

                    String ext = FileUtils.getFileExtensionFromFileName(filePathHead);

                    // This second filter drops rows whose extension passed the SQL LIKE pattern
                    // but is not in the adapter's document extension set.
                    if (BaseFileSyncAdapter.SYNC_DOCUMENT_EXT.contains(ext)) {
                        details.add(mediaFile);
                    }
                }
                while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if reading a row throws, so no cursor is leaked on
            // failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return details;
    }

    /**
     * Returns every image in the external images collection, smallest first. The folder name and
     * id come from the bucket columns.
     */
    private static ArrayList<MediaFile> getAllImageFiles(Context context) {
        ArrayList<MediaFile> details = new ArrayList<>();
        Cursor cursor = null;
        /* Columns to query */
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA, android.provider.MediaStore.MediaColumns.DATE_ADDED,
                android.provider.MediaStore.MediaColumns.DISPLAY_NAME, android.provider.MediaStore.MediaColumns.MIME_TYPE,
                android.provider.MediaStore.MediaColumns.SIZE, MediaStore.Images.Media.BUCKET_ID, };
        // With no selection or arguments, every image row is returned. Unlike videos and
        // documents, there is no size or extension limit.
        String selection=null;
        String[] filter=null;
        Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            /* Query the MediaStore for all images */
            cursor = context.getContentResolver().query(imgUri, projection, selection, filter, "_size asc");
            if (cursor != null) {
                DatabaseUtils.dumpCursor(cursor);
            }

            if (cursor != null && cursor.moveToFirst()) {
                /* Retrieve the column index for data(image Data),id,date added*/
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dateAddedColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATE_ADDED);
                int displayNameColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DISPLAY_NAME);
                int mimeTypeColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.MIME_TYPE);
                int sizeColumn = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.SIZE);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);


                do {
                    MediaFile mediaFile = new MediaFile();
                    // The title comes from DISPLAY_NAME, not from the path as in the document
                    // query. A null display name becomes "".
                    mediaFile.setTitle(cursor.isNull(displayNameColumn) ? "" : cursor.getString(displayNameColumn));
                    mediaFile.setContent(cursor.isNull(dataColumn) ? "" : cursor.getString(dataColumn));
                    mediaFile.setFileid(cursor.isNull(idColumn) ? "" : cursor.getString(idColumn)); //assigning file id
                    mediaFile.setIssued(cursor.isNull(dateAddedColumn) ? -1 : cursor.getLong(dateAddedColumn)); //assigning date added
                    // The bucket display name and bucket id record the folder holding the image.
                    // Each is "" when null.
                    mediaFile.setFolder(cursor.isNull(bucketNameColumn) ? "" : cursor.getString(bucketNameColumn));
                    mediaFile.setFolderid(cursor.isNull(bucketIdColumn) ? "" : cursor.getString(bucketIdColumn));
                    mediaFile.setMimeType(cursor.isNull(mimeTypeColumn) ? "" : cursor.getString(mimeTypeColumn));
                    mediaFile.setSize(cursor.isNull(sizeColumn) ? -1 : cursor.getLong(sizeColumn));

                    details.add(mediaFile);

                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return details;
    }

    /**
     * Returns external videos smaller than a fixed byte limit, smallest first, with the same
     * fields as images.
     */
    private static ArrayList<MediaFile> getAllVideoFiles(Context context) {
        ArrayList<MediaFile> details = new ArrayList<>();
        Cursor cursor = null;

        /* Columns to query */
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA, android.provider.MediaStore.MediaColumns.DATE_ADDED,
                android.provider.MediaStore.MediaColumns.DISPLAY_NAME, android.provider.MediaStore.MediaColumns.MIME_TYPE,
                android.provider.MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.BUCKET_ID, };
        // The single placeholder binds to the one value in filter. That value, 104857600 bytes,
        // equals 100 × 1024 × 1024, and a video of exactly that size is excluded because the test
        // is strict.
        String selection = MediaStore.Video.Media.SIZE + "< ?";
        String[] filter = new String[]{String.valueOf(104857600)};
        Uri imgUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try {
            /* Query the MediaStore for all videos with filter file size limit */
            cursor = context.getContentResolver().query(imgUri, projection, selection, filter, "_size asc");
            if (cursor != null) {
                DatabaseUtils.dumpCursor(cursor);
            }
            if (cursor != null && cursor.moveToFirst()) {
                /* Retrieve the column index for data(video Data),id,date added*/
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int dateAddedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int displayNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int mimeTypeColumn = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                do {
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setTitle(cursor.isNull(displayNameColumn) ? "" : cursor.getString(displayNameColumn));
                    mediaFile.setContent(cursor.isNull(dataColumn) ? "" : cursor.getString(dataColumn));
                    mediaFile.setFileid(cursor.isNull(idColumn) ? "" : cursor.getString(idColumn)); //assigning file id
                    mediaFile.setIssued(cursor.isNull(dateAddedColumn) ? -1 : cursor.getLong(dateAddedColumn)); //assigning date added
                    mediaFile.setFolder(cursor.isNull(bucketNameColumn) ? "" : cursor.getString(bucketNameColumn));
                    mediaFile.setFolderid(cursor.isNull(bucketIdColumn) ? "" : cursor.getString(bucketIdColumn));
                    mediaFile.setMimeType(cursor.isNull(mimeTypeColumn) ? "" : cursor.getString(mimeTypeColumn));
                    mediaFile.setSize(cursor.isNull(sizeColumn) ? -1 : cursor.getLong(sizeColumn));

                    details.add(mediaFile);

                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return details;
    }

    /**
     * Dispatches on the sync type. Each call runs a fresh query, and nothing is cached between
     * calls.
     */
    public static ArrayList<MediaFile> getFilesByType(Context context, BaseSyncAdapter.SyncType type) {
        switch (type) {
            case Photos:
                return getAllImageFiles(context);
            case Videos:
                return getAllVideoFiles(context);
            case Documents:
                return getAllDocumentsFiles(context);
            // Any sync type other than Photos, Videos or Documents gets an empty, modifiable list.
            default:
                return new ArrayList<MediaFile>();
        }
    }
}
