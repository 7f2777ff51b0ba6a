/*
 * Reads and writes attachment rows through the content provider at ATTACHMENT_URI, turning
 * Attachment objects into ContentValues for writes and building them from cursor rows on reads.
 * Removal and single-field updates find rows by the numeric local id, while message id and server
 * id lookups lowercase their arguments before matching. Every query closes its cursor in a finally
 * block, and lookups return null or an empty list when nothing matches. Batch insert sends all
 * rows in one bulkInsert call, while batch update and removal loop over the single-row methods.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its Context from BaseDBWrapper.getContext on every call and has no fields of its own.
 */
public class AttachmentsDBWrapper extends BaseDBWrapper<Attachment> {
    @Override
    public long insert(Attachment attachment) {
        ContentValues values = attachment.converObjectToContentValues();
        // Stays 0 when the provider returns no URI, or a URI with no last path segment.
        long id = 0;

        Uri uri = getContext().getContentResolver()
                .insert(DataBaseContentProvider.ATTACHMENT_URI, values);

        if (uri != null && uri.getLastPathSegment() != null) {
            // The last segment must be numeric, or Long.parseLong throws NumberFormatException; a
            // returned URI ending in /42 gives id 42.
            id = Long.parseLong(uri.getLastPathSegment());
        }

        // The row id comes from the URI the provider returns, not from attachment.
        Log.i("LogUploadAtt", "AttachmentsDBWrapper insert() inserted rowId:" + id + " att: " + attachment.serialize());

        return id;
    }

    @Override
    public void remove(Attachment attachment) {
        // res is the number of rows deleted. It is only logged, so an unknown local id goes
        // through with 0 and no error.
        int res = getContext().getContentResolver()
                .delete(DataBaseContentProvider.ATTACHMENT_URI,
                        DBConstants.AttachmentFields.LocalId.getColumnName() + "=?",
                        new String[]{Long.toString(attachment.getLocalId())});

        Log.i("AttachmentsDBWrapperRemove", "row " + res);
    }

    @Override
    public void update(Attachment attachment) {
        // Overwrites every column the object converts to on the row with this local id; nothing
        // changes if no row has that id.
        getContext().getContentResolver()
                .update(DataBaseContentProvider.ATTACHMENT_URI, attachment.converObjectToContentValues(),
                        DBConstants.AttachmentFields.LocalId + "=?",
                        new String[]{Long.toString(attachment.getLocalId())});
    }

    @Override
    public List<Attachment> getAll() {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getAll()");

        List<Attachment> resList = new ArrayList<>();
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            null,
                            null,
                            null);

            // moveToFirst returns false on an empty result, so an empty table gives an empty list
            // without entering the loop.
            if (c != null && c.moveToFirst()) {
                // dumpCursor prints every row to standard output and then restores the cursor
                // position, so the loop below still starts at the first row.
                DatabaseUtils.dumpCursor(c);
                do {
                    resList.add(new Attachment(c));
                } while (c.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when building an Attachment throws.
            if (c != null) {
                c.close();
            }
        }
        return resList;
    }

    /**
     * Returns every attachment whose downloading state is anything other than 0, in the order the
     * provider returns them, or an empty list when there are none.
     */
    public List<Attachment> getAllAttachmentsWithIndeterminateState() {
        List<Attachment> resList = new ArrayList<>();
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            DBConstants.AttachmentFields.AttachmentDownloadingState + "!=?",
                            new String[]{Integer.toString(0)},
                            null);

            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        resList.add(new Attachment(c));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resList;
    }

    /**
     * Returns the first row with this local id, or null when none matches or the provider returns
     * no cursor.
     */
    public Attachment getByLocalID(long id) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getByLocalID() LocalID: " + id);

        Attachment actual = null;
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            DBConstants.AttachmentFields.LocalId + "=?",
                            new String[]{Long.toString(id)},
                            null);

            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    actual = new Attachment(c);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return actual;
    }

    /**
     * Matches the lowercased message id, so a stored id must be lowercase to be found, and id must
     * be non-null or toLowerCase throws.
     */
    public List<Attachment> getByMessageId(String id) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getByMessageId() MessageId: " + id);

        List<Attachment> resList = new ArrayList<>();
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            DBConstants.AttachmentFields.MessageId + "=?",
                            new String[]{id.toLowerCase()},
                            null);

            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        final Attachment att = new Attachment(c);
                        // skip an attachment whose file name is already listed when either one is of type 3
                        boolean isAdded = false;
                        // Each new row is checked against every row kept so far, so the row that
                        // comes first in the cursor wins. For example, a.pdf of type 3 followed by
                        // a.pdf of type 1 keeps only the first, while two a.pdf rows that are both
                        // type 1 are both kept.
                        for (Attachment attItem : resList) {
                            if (attItem.getOriginalFileName().equals(att.getOriginalFileName())
                                    && (attItem.getAttachmentType() == 3
                                            || att.getAttachmentType() == 3)) {
                                isAdded = true;
                            }
                        }

                        if (!isAdded) {
                            resList.add(att);
                        }
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resList;
    }

    /**
     * Returns the first row whose server id equals the lowercased id, or null when nothing
     * matches.
     */
    public Attachment getByServerID(String id) {
        Attachment actual = null;
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            DBConstants.AttachmentFields.ServerId + "=?",
                            new String[]{id.toLowerCase()},
                            null);

            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    actual = new Attachment(c);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return actual;
    }

    /**
     * Returns the rows of this message whose extension appears in the extensions_for_images
     * string-array resource.
     */
    public List<Attachment> getPicturesAttachmentIDsByMessageId(String id) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper getPicturesAttachmentIDsByMessageId() MessageId: " + id);

        List<Attachment> resList = new ArrayList<>();
        Cursor c = null;
        try {
            List<String> stringList = new ArrayList<>();
            // The message id is the first bound argument, matching the first ? in the selection
            // built below.
            stringList.add(id.toLowerCase());

            StringBuilder queryString = new StringBuilder();
            queryString.append(DBConstants.AttachmentFields.MessageId + "=? AND (");

            String[] extensions = getContext().getResources().getStringArray(R.array.extensions_for_images);
            // Adds one placeholder and one argument per extension, in the same order. With
            // extensions jpg and png the selection takes the form MessageId=? AND (Extension=? OR
            // Extension=?), with the arguments id, jpg, png.
            for(int i = 0; i < extensions.length; i++) {
                stringList.add(extensions[i]);
                queryString.append(DBConstants.AttachmentFields.Extension + "=?");

                // The last extension closes the parenthesis opened after AND instead of adding
                // another OR.
                if (i != extensions.length - 1) {
                    queryString.append(" OR ");
                } else {
                    queryString.append(")");
                }
            }

            String[] stockArr = new String[stringList.size()];
            stockArr = stringList.toArray(stockArr);

            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            queryString.toString(),
                            stockArr,
                            null);

            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        resList.add(new Attachment(c));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resList;
    }

    @Override
    public long insertInTx(List<Attachment> attachments) {
        // A null list returns -1 without calling the provider. Otherwise the result is the row
        // count that bulkInsert reports.
        if (attachments == null) {
            return -1;
        }
        List<ContentValues> cvList = new ArrayList<>();
        for (Attachment attachment : attachments) {
            cvList.add(attachment.converObjectToContentValues());
        }

        return getContext().getContentResolver()
                .bulkInsert(DataBaseContentProvider.ATTACHMENT_URI,
                        cvList.toArray(new ContentValues[0]));
    }

    /**
     * Returns the attachment that matches both the message id and the server id, each lowercased,
     * or null when no such row exists. Both arguments must be non-null.
     */
    public Attachment isAttachExistInDB(String messageID, String uid) {
        Attachment actual = null;
        Cursor c = null;
        try {
            c = getContext().getContentResolver()
                    .query(DataBaseContentProvider.ATTACHMENT_URI, null,
                            DBConstants.AttachmentFields.MessageId + "=? AND " +
                                    DBConstants.AttachmentFields.ServerId + "=?",
                            new String[]{messageID.toLowerCase(), uid.toLowerCase()},
                            null);

            if (c != null) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    actual = new Attachment(c);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return actual;
    }

    @Override
    public void removeAll() {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper removeAll()");

        // A null selection deletes every attachment row.
        getContext().getContentResolver()
                .delete(DataBaseContentProvider.ATTACHMENT_URI, null, null);
    }

    /**
     * Deletes every attachment whose member id matches, whatever message it belongs to.
     */
    public void removeByMemberId(long memberId) {
        getContext().getContentResolver()
                .delete(DataBaseContentProvider.ATTACHMENT_URI,
                        DBConstants.AttachmentFields.MemberId.getColumnName() + "=?",
                        new String[]{Long.toString(memberId)});
    }

    @Override
    public void removeInTx(List<Attachment> attachments) {
        Log.i("LogUploadAtt", "AttachmentsDBWrapper removeInTx()");

        // Each attachment is deleted by its local id through remove, with one provider call per
        // item; a null list does nothing.
        if (attachments != null) {
            List<ContentValues> cvList = new ArrayList<>();
            for (Attachment attachment : attachments) {
                remove(attachment);
            }
        }
    }

    /**
     * Sets the downloading state and stamps Updated with the current time on the row with this
     * local id. Returns true when at least one row changed and false when no row has that id.
     */
    public boolean updateAttachmentDownloadingState(long localID, int attDowningState) {
        boolean isSuccess = false;

        ContentValues values = new ContentValues();
        values.put(DBConstants.AttachmentFields.AttachmentDownloadingState.getColumnName(), attDowningState);
        values.put(DBConstants.AttachmentFields.Updated.getColumnName(), Utils.getCurrentTimeStamp());

        int result = getContext().getContentResolver().update(DataBaseContentProvider.ATTACHMENT_URI, values,
                                            DBConstants.AttachmentFields.LocalId + "=?",
                                            new String[] {Long.toString(localID)});
        if (result > 0) {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Follows the same pattern as the downloading-state update, but writes the stored local file
     * name.
     */
    public boolean updateAttachmentLocalFileName(long localID, String fileName) {
        boolean isSuccess = false;

        ContentValues values = new ContentValues();
        values.put(DBConstants.AttachmentFields.LocalFileName.getColumnName(), fileName);
        values.put(DBConstants.AttachmentFields.Updated.getColumnName(), Utils.getCurrentTimeStamp());

        int result = getContext().getContentResolver().update(DataBaseContentProvider.ATTACHMENT_URI, values,
                DBConstants.AttachmentFields.LocalId + "=?", new String[] {Long.toString(localID)});

        if (result > 0) {
            isSuccess = true;
        }

        return isSuccess;
    }


    /**
     * Follows the same pattern for the uploading state; false means no row has this local id.
     */
    public boolean updateAttachmentUploadingState(long localID, int attUploadState) {
        boolean isSuccess = false;

        ContentValues values = new ContentValues();
        values.put(DBConstants.AttachmentFields.AttachmentUploadingState.getColumnName(), attUploadState);
        values.put(DBConstants.AttachmentFields.Updated.getColumnName(), Utils.getCurrentTimeStamp());

        int result = getContext().getContentResolver().update(DataBaseContentProvider.ATTACHMENT_URI, values,
                DBConstants.AttachmentFields.LocalId + "=?", new String[] {Long.toString(localID)});
        if (result > 0) {
            isSuccess = true;
        }

        return isSuccess;
    }

    @Override
    public void updateInTx(List<Attachment> attachments) {
        if (attachments == null) {
            return;
        }

        // Each item is updated through update, with one provider call per item; a null list is
        // ignored.
        for (Attachment attachment : attachments) {
            update(attachment);
        }
    }
}
