package com.norlatra.ContentProviders;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Describes the Content Provider contract
 */
public final class MediaFilesContract {
    /**
     * Base authority. Each media type appends its own suffix to form a separate authority.
     */
    public static final String AUTHORITY = "com.claro.content.media";

    /**
     * The columns of a mediaFiles stored locally
     */
    public interface MediaColumns extends BaseColumns {
        /**
         * Interface fields are implicitly public static final, so the constants without modifiers
         * are public too.
         */
        static final String TABLE_NAME = "mediaFiles";

        /**
         * mediaFiles will be sorted by their titles by default.
         */
        static final String SORT_ORDER_DEFAULT = MediaColumns.TITLE + " ASC";

        /**
         * The title of the mediaFiles.
         */
        public static final String TITLE = "TITLE";

        /**
         * A sample of the mediaFiles contents to display in a list
         */
        public static final String SUMMARY = "SUMMARY";

        /**
         * The full contents of the mediaFiles.
         */
        public static final String CONTENT = "CONTENT";

        /**
         * The link of the mediaFiles.
         */
        public static final String LINK = "LINK";

        /**
         * The Id link of the mediaFiles's folder.
         */
        public static final String ID_LINK = "ID_LINK";

        /**
         * The id of the mediaFiles's folder.
         */
        public static final String FOLDER_ID = "FOLDER_ID";

        /**
         *
         * Text of the last mediaFiles's folder
         */
        public static final String FOLDER = "FOLDER";


        /**
         * The MIME type of the mediaFiles.
         */
        public static final String MIME_TYPE = "MIME_TYPE";


        /**
         * The size of the mediaFiles
         */
        public static final String SIZE = "SIZE";

        /**
         * The timestamp for the row when it was created in the file system
         */
        public static final String ISSUED = "ISSUED";


        /**
         * The timestamp for the row when it was last updated in the file system
         */
        public static final String UPDATED = "UPDATED";


        /**
         * The mediaFiles account
         */
        public static final String OWNER_ACCOUNT = "OWNER_ACCOUNT";

        /**
         * The mediaFiles file id
         */
        public static final String FILE_ID = "FILE_ID";


        /**
         * The MIME type of a directory of mediaFiles.
         */
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.claro.content.media_files";

        /**
         * The MIME type of a single mediaFiles.
         */
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.claro.content.media_files";

    }

    public interface Photos extends MediaColumns {
        /**
         * The content URI for this table.
         */
        static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://"
                + MediaFilesContract.AUTHORITY + Photos.AUTHORITY_SUFFIX), TABLE_NAME);

        /**
         * The MIME type of a directory of mediaFiles.
         */
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.claro.content.media" + Photos.AUTHORITY_SUFFIX;

        /**
         * The MIME type of a single mediaFiles.
         */
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.claro.content.media" + Photos.AUTHORITY_SUFFIX;

        /**
         * This is a compile-time constant, so it is already set when CONTENT_URI and the MIME
         * types above use it, even though it is declared after them.
         */
        static final String AUTHORITY_SUFFIX = ".photo";
    }

    /**
     * Same layout as Photos, with the ".video" suffix in both the authority and the MIME types.
     */
    public interface Videos extends MediaColumns {
        /**
         * The content URI for this table.
         */
        static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://"
                + MediaFilesContract.AUTHORITY + Videos.AUTHORITY_SUFFIX), TABLE_NAME);

        /**
         * The MIME type of a directory of mediaFiles.
         */
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.claro.content.media" + Videos.AUTHORITY_SUFFIX;

        /**
         * The MIME type of a single mediaFiles.
         */
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.claro.content.media" + Videos.AUTHORITY_SUFFIX;

        static final String AUTHORITY_SUFFIX = ".video";
    }

    /**
     * Same layout as Photos, with the ".document" suffix in both the authority and the MIME types.
     */
    public interface Documents extends MediaColumns {
        /**
         * The content URI for this table.
         */
        static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://"
                + MediaFilesContract.AUTHORITY + Documents.AUTHORITY_SUFFIX), TABLE_NAME);

        /**
         * The MIME type of a directory of mediaFiles.
         */
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.claro.content.media" + Documents.AUTHORITY_SUFFIX;

        /**
         * The MIME type of a single mediaFiles.
         */
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.claro.content.media" + Documents.AUTHORITY_SUFFIX;

        static final String AUTHORITY_SUFFIX = ".document";
    }
}
