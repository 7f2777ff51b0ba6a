/*
 * Stores, queries and changes mail folders for member accounts through the app's content provider.
 * Writes turn each Folder into ContentValues and send them to FOLDER_CONTENT_URI as inserts, bulk
 * inserts, updates, deletes or batches of operations. Reads query that URI and build one Folder
 * per cursor row, always closing the cursor in a finally block. A few methods send an update or
 * delete to a separate provider URI with a member or folder filter, and that provider does the
 * matching work. The class keeps no fields of its own, and two reads lock on the application's
 * shared sync object while they run.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.RemoteException;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Folder;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.db.model.DeleteNotActiveFolderAndTheirMessagesModel;
import com.norlatra.db.model.MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel;
import com.norlatra.utils.FoldersUtils;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class FolderDBWrapper extends BaseDBWrapper<Folder> {

    @Override
    public long insert(Folder element){
        // The provider's insert returns the new row's URI, and its last path segment is read as
        // the row id.
        Uri clientsUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Uri insertedClientUri = getContext().getContentResolver().insert(clientsUri, element.getContentValues());
        // The result stays 0 when the provider returns no URI or the URI has no last segment. A
        // segment that is not numeric makes parseLong throw NumberFormatException.
        long insertedId = 0L;
        if(insertedClientUri != null && insertedClientUri.getLastPathSegment() != null){
            insertedId = Long.parseLong(insertedClientUri.getLastPathSegment());
        }
        return insertedId;
    }

    @Override
    public long insertInTx(List<Folder> values) {
        // A null list returns -1, which callers can tell apart from a count of 0. An empty list
        // still reaches bulkInsert, with an empty array.
        if(values == null){
            return -1L;
        }
        List<ContentValues> clientsContentValuesList = new ArrayList<>();
        for(Folder client : values){
            clientsContentValuesList.add(client.getContentValues());
        }
        Uri clientsUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        // Returns the count bulkInsert reports, not a row id.
        return getContext().getContentResolver().bulkInsert(clientsUri, clientsContentValuesList.toArray(new ContentValues[0]));
    }

    @Override
    public void remove(Folder element){
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        String selection = DBConstants.FolderFields.FolderId + "=?";
        // The folder id is lower-cased before matching, so the stored FolderId must be lower case
        // for the row to be found. The same rule holds in update, updateByFolderOldId, updateInTx,
        // getByID and getFolderNameById.
        String[] args = new String[]{element.getFolderId().toLowerCase()};
        getContext().getContentResolver().delete(uri, selection, args);
    }

    @Override
    public void removeInTx(List<Folder> values) {
        if(values == null){
            return;
        }
        // Sends one separate delete per folder, with no shared transaction. If a later delete
        // fails, the earlier ones have already been applied.
        for(Folder value : values){
            remove(value);
        }
    }

    @Override
    public void removeAll(){
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        // A null selection deletes every folder row of every member.
        getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeByMemberId(long memberId){
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        // Only the given member's folders are deleted. The folder's messages are not touched here.
        String selection = DBConstants.FolderFields.MemberId.getColumnName() + "=?";
        getContext().getContentResolver().delete(uri, selection, new String[]{Long.toString(memberId)});
    }

    @Override
    public void update(Folder element){
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        String selection = DBConstants.FolderFields.FolderId + "=?";
        String[] args = new String[]{element.getFolderId().toLowerCase()};
        getContext().getContentResolver().update(uri, element.getContentValues(), selection, args);
    }


    public void updateByFolderName(Folder element){
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        // Matches the name exactly together with the member, so the same name used under another
        // account is left alone.
        String selection = DBConstants.FolderFields.FolderName + "=? AND " + DBConstants.FolderFields.MemberId + "=?";
        String[] args = new String[]{element.getFolderName(), Long.toString(element.getMemberId())};
        getContext().getContentResolver().update(uri, element.getContentValues(), selection, args);
    }

    /**
     * The row is found by the old id passed in, while its new values, which may hold a new
     * FolderId, come from the element. This lets a folder's id be replaced in place.
     */
    public void updateByFolderOldId(Folder element, String folderId){

        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        String selection = DBConstants.FolderFields.FolderId + "=? AND " + DBConstants.FolderFields.MemberId + "=?";
        String[] args = new String[]{folderId.toLowerCase(), Long.toString(element.getMemberId())};
        getContext().getContentResolver().update(uri, element.getContentValues(), selection, args);
    }

    @Override
    public void updateInTx(List<Folder> values) {
        if(values == null){
            return;
        }
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        // Puts every update into one applyBatch call. withYieldAllowed lets the provider yield
        // between operations during a long batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Folder value : values) {
            operations.add(ContentProviderOperation.newUpdate(uri)
                    .withSelection(DBConstants.FolderFields.FolderId.getColumnName() + "=?", new String[]{value.getFolderId().toLowerCase()})
                    .withValues(value.getContentValues())
                    .withYieldAllowed(true)
                    .build());
        }
        try {
            // A RemoteException or OperationApplicationException is caught and dropped, so the
            // caller gets no sign that the batch failed.
            getContext().getContentResolver().applyBatch("com.claro.ContentProviders.DataBaseContentProvider", operations);
        } catch (RemoteException | OperationApplicationException ignored) {
        }
    }


    public void deleteAllInActiveFolderAndTheirMessagesAndSetAllMessageAsNotActive(long member_id) {
        // The member id is joined straight into the where clause. That works because a long gives
        // only digits and an optional minus sign. The provider behind
        // DeleteNotActiveFolderAndTheirMessagesModel.URI decides which rows go.
        String whereStr = DBConstants.FolderFields.MemberId + "=" + member_id;
        getContext().getContentResolver().delete(DeleteNotActiveFolderAndTheirMessagesModel.URI, whereStr, null);
    }

    @Override
    public List<Folder> getAll() {
        List<Folder> folders = new ArrayList<>();
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;

        try {
            // Null projection, selection and order return every column of every folder of every
            // member, in the provider's default order.
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);

            // If Cursor is Valid
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    folders.add(folder);
                }
                while (cursor.moveToNext());
            }
        } finally {
            // Close Cursor to Release Resources
            if (cursor != null) {
                cursor.close();
            }
        }
        return folders;
    }

    /**
     * Retrieves folder by its name. This retrieval is case-insensitive.
     */
    public Folder getByFolderName(long mMemberId, String folderName) {
        Folder folderToRetrieve = null;
        if (folderName == null || folderName.isEmpty())
            return null;
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // This call uses the application context from Mail2WorldApplication, not getContext().
            // With LIKE and no wildcard added, the name must match in full. SQLite ignores ASCII
            // case in LIKE, so "inbox" finds "Inbox", but a '%' or '_' in the name acts as a
            // wildcard.
            cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.FolderName + " LIKE ?",
                    new String[]{Long.toString(mMemberId), folderName}, null);
            // Only the first matching row is returned, and null is returned when there is none.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                folderToRetrieve = new Folder(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderToRetrieve;
    }

    public Folder getByID(String mFolderID) {
        Folder folderToRetrieve = null;
        if (mFolderID == null || mFolderID.isEmpty())
            return null;
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // A null or empty id returns null before any query is made.
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.FolderId + "=?",
                    new String[]{mFolderID.toLowerCase()}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                folderToRetrieve = new Folder(cursor);
            }
        } catch (SQLiteDiskIOException e) {
            if (cursor != null) {
                cursor.close();
            }
            // Ends the lookup with null after closing the cursor from the failed attempt.
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return folderToRetrieve;
    }
    /**
     * Retrieves folder of the given member by its exact name.
     */
    public Folder getFolderByFolderName(String FolderName, long userAccountMemberId) {
        Folder folderToRetrieve = null;
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Uses an exact, case-sensitive '=' on the name, unlike getByFolderName, which uses
            // LIKE. The result is the first match, or null.
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.FolderName + "=? AND " + DBConstants.FolderFields.MemberId + "=?",
                    new String[]{FolderName, Long.toString(userAccountMemberId)}, null);

            if (cursor.moveToFirst()) {
                folderToRetrieve = new Folder(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderToRetrieve;
    }


    public Folder getFolderById(String folderId) {
        Folder folderToRetrieve = null;
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        // Only an empty id returns early here. This id is matched exactly as given, without
        // lower-casing, so it finds a row only when its case matches the stored value.
        if (folderId != null && folderId.isEmpty()) {
            return null;
        }
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.FolderId + "=? ",
                    new String[]{folderId}, null);

            if (cursor.moveToFirst()) {
                folderToRetrieve = new Folder(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderToRetrieve;
    }

    public List<Folder> getFolderListByFolderName(String folderName) {
        List<Folder> foldersToRetrieve = new ArrayList<>();
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Matches the name across all members, so each account's folder with that name is
            // returned.
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.FolderName + "=?",
                    new String[]{folderName}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    foldersToRetrieve.add(folder);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return foldersToRetrieve;
    }

    public List<Folder> getFolderListByParentId(String parentId) {
        // Holds the application sync object for the whole query, so code that takes the same lock
        // waits until the list is built and the cursor is closed.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            List<Folder> foldersToRetrieve = new ArrayList<>();
            Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, null,
                        DBConstants.FolderFields.ParentID + "=?",
                        new String[]{parentId}, DBConstants.FolderFields.FolderName.getColumnName() + " COLLATE NOCASE ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        Folder folder = new Folder(cursor);
                        foldersToRetrieve.add(folder);
                    }
                    while (cursor.moveToNext());
                }
            } catch (SQLiteDiskIOException e) {
                // A disk I/O error ends the query with an empty list.
                return new ArrayList<>();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return foldersToRetrieve;
        }
    }

    public List<Folder> getFolderListByUserMemberId(long mMemberId) {
        List<Folder> foldersToRetrieve = new ArrayList<>();
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Returns every folder of the member, in the provider's default order, or an empty
            // list.
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.MemberId + "=?",
                    new String[]{Long.toString(mMemberId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    foldersToRetrieve.add(folder);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return foldersToRetrieve;
    }

    public String getFolderNameById(String folderId) {
        // Returns "" in four cases: a null or empty id, no matching row, a disk I/O error and an
        // IllegalStateException. Callers cannot tell these cases apart.
        String folderName = "";
        if (folderId == null || folderId.isEmpty())
            return "";
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // The projection holds only the name column, which is why index 0 is read below.
            cursor = getContext().getContentResolver().query(uri, new String[]{DBConstants.FolderFields.FolderName.getColumnName()},
                    DBConstants.FolderFields.FolderId + "=?",
                    new String[]{folderId.toLowerCase()}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                folderName = cursor.getString(0);
            }
        } catch (SQLiteDiskIOException e) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderName;
    }

    public void markAllFoldersAndMessagesAsInactiveForUser(long userID) throws RemoteException, OperationApplicationException {
        // Deactivation needs the ids of Outbox and Snooze so that those folders can be left out.
        Folder outBoxFolder = getFolderByFolderName("Outbox", userID);
        Folder snoozeFolder = getFolderByFolderName("Snooze", userID);
        AccountEngine accountEngine = new AccountEngine();
        // When a folder is missing, AccountEngine supplies an inserted one. If it returns null,
        // getFolderId below throws a NullPointerException before any row is changed.
        if (outBoxFolder == null)
            outBoxFolder = accountEngine.getInsertedOutboxFolder(userID);
        if (snoozeFolder == null)
            snoozeFolder = accountEngine.getInsertedSnoozeFolder(userID);


        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Sets IsFolderActive to 0 on all of the member's folders except Outbox and Snooze.
        operations.add(ContentProviderOperation.newUpdate(DataBaseContentProvider.FOLDER_CONTENT_URI)
                .withSelection(DBConstants.FolderFields.MemberId.toString() + "=? AND "
                                + DBConstants.FolderFields.FolderId.toString() + "!=? AND "
                                + DBConstants.FolderFields.FolderId.toString() + "!=?",
                        new String[]{Long.toString(userID), outBoxFolder.getFolderId(), snoozeFolder.getFolderId()})
                .withValue(DBConstants.FolderFields.IsFolderActive.toString(), 0).build());


        // Sets IsMsgActive to 0 on every message of the member except those in Outbox. Messages in
        // Snooze are deactivated as well.
        operations.add(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(DBConstants.MessageFields.MemberId.toString() + "=? AND "
                                + DBConstants.MessageFields.MsgFolderId.toString() + "!=?",
                        new String[]{Long.toString(userID), outBoxFolder.getFolderId()})
                .withValue(DBConstants.MessageFields.IsMsgActive.toString(), 0).build());

        // Both updates go through one applyBatch call. Its RemoteException and
        // OperationApplicationException pass to the caller, unlike in updateInTx.
        getContext().getContentResolver().applyBatch("com.claro.ContentProviders.DataBaseContentProvider", operations);
    }

    public long insertOrReplace(Folder element) {
        Uri clientsUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        ContentValues contentValues = element.getContentValues();
        // Makes the same insert call as insert() and adds a debug log line. Whether an existing
        // row gets replaced depends on the provider's insert.
        Uri insertedClientUri = getContext().getContentResolver().insert(clientsUri, contentValues);
        long insertedId = 0L;
        if (insertedClientUri != null && insertedClientUri.getLastPathSegment() != null)
            insertedId = Long.parseLong(insertedClientUri.getLastPathSegment());
        Log.d("LocalSyncFolderEvent", "insertOrReplace " + insertedId);
        return insertedId;
    }


    public long insertOrReplaceAsActive(List<Folder> values) {
        if (values == null) {
            return -1;
        }
        ArrayList<ContentValues> folderContentValuesList = new ArrayList<>();
        for (Folder value : values) {
            // Changes the caller's Folder objects: each one is left marked active after the call,
            // even if the bulk insert fails.
            value.setIsActive(1);
            // Builds its values with getContentValuesWithActive, so the active flag set just above
            // is written with the row.
            ContentValues contentValues = value.getContentValuesWithActive();
            folderContentValuesList.add(contentValues);
        }
        Uri clientsUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        return getContext().getContentResolver().bulkInsert(clientsUri, folderContentValuesList.toArray(new ContentValues[0]));
    }

    /**
     * Works the same way as insertInTx: -1 for a null list, otherwise the row count from
     * bulkInsert.
     */
    public long insertOrReplaceInTx(List<Folder> values) {
        if (values == null) {
            return -1;
        }
        ArrayList<ContentValues> listContentValues = new ArrayList<>();
        for (Folder client : values) {
            ContentValues contentValues = client.getContentValues();
            listContentValues.add(contentValues);
        }
        Uri clientsUri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        return getContext().getContentResolver().bulkInsert(clientsUri, listContentValues.toArray(new ContentValues[0]));
    }

    public void markFoldersAsFirstTimeOpenedIfTheyHaveActiveMessages(long mMemberId) {
        String selection = DBConstants.FolderFields.MemberId + "=" + mMemberId;
        // The ContentValues are empty because the provider behind this URI works out the change
        // itself from the member filter.
        getContext().getContentResolver().update(MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel.URI, new ContentValues(), selection, null);

    }

    public List<Folder> getListOfSystemFolders(long memberId) {
        // The list is handed to FoldersUtils before any row is read. ArrayList.set below needs the
        // index to be below the list's size, so that preparation must give the list enough entries
        // for each position that positionOnFolder can return.
        List<Folder> folders = new ArrayList<>(7);
        FoldersUtils.setNullToListOFFolders(folders);
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.IsSystem + "=?",
                    new String[]{Long.toString(memberId), Integer.toString(1)}, DBConstants.FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
            if (cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    // Each folder goes into the slot that FoldersUtils maps its name to, which
                    // gives a fixed order no matter what order the rows arrive in. Names that map
                    // to -1 are skipped.
                    int position = FoldersUtils.positionOnFolder(folder.getFolderName());
                    if (position != -1) {
                        folders.set(position, folder);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // FoldersUtils works on the list again before it is returned, which matters for slots that
        // no row filled.
        FoldersUtils.removeFolderWithNullValue(folders);
        return folders;
    }

    public List<Folder> getListOfCustomRootFolders(long memberId) {
        List<Folder> folders = new ArrayList<>();
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // A custom root folder has IsSystem 0 and an empty-string ParentID. Rows whose
            // ParentID is NULL fail "=?" in SQLite and are left out.
            cursor = getContext().getContentResolver().query(uri, null, DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.ParentID + "=? AND " + DBConstants.FolderFields.IsSystem + "=?", new String[]{Long.toString(memberId), "", Integer.toString(0)}, DBConstants.FolderFields.FolderName.getColumnName() + " COLLATE NOCASE ASC");
            if (cursor.moveToFirst()) {
                do {
                    folders.add(new Folder(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return folders;
    }

    public List<Folder> getListOfSystemFoldersForSearch(long memberId) {
        List<Folder> folders = new ArrayList<>();
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Leaves out Outbox, Junk Mail, Deleted Items and Snooze. NOT LIKE ignores ASCII case,
            // so a folder named "outbox" is excluded too.
            cursor = getContext().getContentResolver().query(uri, null, DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.IsSystem + "=? AND " + DBConstants.FolderFields.FolderName + " NOT LIKE ? AND " + DBConstants.FolderFields.FolderName + " NOT LIKE ? AND " + DBConstants.FolderFields.FolderName + " NOT LIKE ? AND " + DBConstants.FolderFields.FolderName + " NOT LIKE ? ", new String[]{Long.toString(memberId), Integer.toString(1), "Outbox", "Junk Mail", "Deleted Items", "Snooze"}, DBConstants.FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
            if (cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    folders.add(folder);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return folders;
    }

    public List<Folder> getListOfSystemFoldersWithoutOutbox(long memberId) {
        List<Folder> folders = new ArrayList<>();
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Applies the same filter as the search list, but excludes only Outbox and Snooze, so
            // Junk Mail and Deleted Items stay in the list.
            cursor = getContext().getContentResolver().query(uri, null, DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.IsSystem + "=? AND " + DBConstants.FolderFields.FolderName + " NOT LIKE ? AND " + DBConstants.FolderFields.FolderName + " NOT LIKE ?", new String[]{Long.toString(memberId), Integer.toString(1), "Outbox", "Snooze"}, DBConstants.FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
            if (cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    folders.add(folder);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return folders;
    }

    public List<Folder> getListOfSelectedSpecificFolders(long memberId) {
        List<Folder> folders = new ArrayList<>();
        // Rows are appended after the FoldersUtils preparation, not placed into slots, and
        // FoldersUtils post-processes the list before it is returned.
        FoldersUtils.setNullToListOFFolders(folders);
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.IsFolderSpecific + "=?",
                    new String[]{Long.toString(memberId), Integer.toString(1)}, DBConstants.FolderFields.FolderOrder + "  COLLATE NOCASE ASC");
            if (cursor.moveToFirst()) {
                do {
                    Folder folder = new Folder(cursor);
                    folders.add(folder);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        FoldersUtils.removeFolderWithNullValue(folders);
        return folders;
    }

    public Folder getUnitedSystemFolderByName(String folderName) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Folder system_folder = null;

            Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
            Cursor cursor = null;
            try {
                // Matches the name across every member, so the result combines that folder from
                // all accounts.
                cursor = getContext().getContentResolver().query(uri, null,
                        DBConstants.FolderFields.FolderName.getColumnName() + "=?",
                        new String[]{folderName},
                        null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // The result is a new Folder that is not stored. It carries the name, member
                    // id 0 and summed counters, and null is returned when no row matches.
                    system_folder = new Folder();
                    system_folder.setFolderName(folderName);
                    system_folder.setMemberId(0);
                    do {
                        // Columns are read by ordinal because the projection is null, so each
                        // ordinal must match the column order the provider returns. For example,
                        // Inbox rows with 10 and 5 messages, of which 2 and 1 are new, give a
                        // message count of 15 and a new count of 3.
                        system_folder.setMessageCount(system_folder.getMessageCount() + cursor.getLong(DBConstants.FolderFields.MessageCount.getOrdinal()));
                        Log.d("update_counters", "getUnitedSystemFolderByName");
                        system_folder.setNewMessageCount(system_folder.getNewMessageCount() + cursor.getLong(DBConstants.FolderFields.NewMessageCount.getOrdinal()));


                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return system_folder;
        }
    }

    public void setIsFirstTimeInFolder(String folderId, boolean isFirstTime) {
        ContentValues contentValues = new ContentValues();
        // The boolean goes into ContentValues. SQLite stores true as 1 and false as 0, which is
        // what getIsFirstTimeInFolder reads back.
        contentValues.put(DBConstants.FolderFields.IsFirstTimeInFolder.getColumnName(), isFirstTime);
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        String selection = DBConstants.FolderFields.FolderId + "=?";
        // This id is used as given, without lower-casing.
        String[] args = new String[]{folderId};
        getContext().getContentResolver().update(uri, contentValues, selection, args);
    }

    public boolean getIsFirstTimeInFolder(String folderId) {
        boolean isFirstTimeInFolder = false;
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{DBConstants.FolderFields.IsFirstTimeInFolder.getColumnName()},
                    DBConstants.FolderFields.FolderId + "=?",
                    new String[]{folderId}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                long storedValue = cursor.getLong(0);
                // Only a stored 1 counts as true. A missing row, a null value or any other number
                // gives false.
                if (storedValue == 1) {
                    isFirstTimeInFolder = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFirstTimeInFolder;
    }

    public boolean ifFolderExist(String folderName, String parentId, long mMemberId) {
        boolean result = false;
        Uri uri = DataBaseContentProvider.FOLDER_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Looks for a folder under the given parent with a name that matches through LIKE,
            // ignoring ASCII case.
            cursor = getContext().getContentResolver().query(uri, null,
                    DBConstants.FolderFields.MemberId + "=? AND " + DBConstants.FolderFields.ParentID + "=? AND " + DBConstants.FolderFields.FolderName + " LIKE ?",
                    new String[]{Long.toString(mMemberId), parentId, folderName}, DBConstants.FolderFields.FolderName.getColumnName() + " COLLATE NOCASE ASC");
            // The result is true only when the query returns no row. It is false when a matching
            // folder exists, when the cursor is null and when a disk I/O error occurs.
            if (cursor != null && cursor.getCount() <= 0) {
                result = true;
            }
        } catch (SQLiteDiskIOException e) {
            // A disk I/O error ends the query with false.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void recalculateNewMessCount(long userID, String folderId) {
        Uri uri = DataBaseContentProvider.RECALCULATE_MESSAGE_COUNT_URI;
        String whereStr = DBConstants.FolderFields.FolderId + "=? AND " + DBConstants.FolderFields.MemberId + "=?";
        // Sends empty values to the recalculation URI. The provider uses the folder and member
        // filter to recount that folder's messages.
        getContext().getContentResolver().update(uri, new ContentValues(), whereStr, new String[]{folderId, Long.toString(userID)});

    }
}
