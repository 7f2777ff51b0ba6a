/*
 * Mirrors contact groups between RawGroup objects and the Android Contacts provider for one fixed
 * account type. getDirtyGroups reads groups flagged dirty and turns them into Delete, Update or
 * Add entries, merging in unsynced groups with the same title from other accounts. updateGroups
 * applies an incoming list by updating, adding or deleting groups and returns the highest revision
 * seen. clearSyncFlags removes groups marked deleted and clears the dirty flag on the rest. Writes
 * carry CALLER_IS_SYNCADAPTER so the provider does not mark them dirty again, and membership is
 * kept as group-membership Data rows built from a comma-separated list of contact ids.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;

import com.norlatra.Model.AppDataEngine.Synchronization.BatchOperation;
import com.norlatra.Model.AppDataEngine.Synchronization.GroupOperations;
import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.RawGroup;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceGroupsWrapper {


    /**
     * Inserts one group-membership Data row linking a raw contact to a group. On any exception it
     * logs and returns Uri.EMPTY; a null insert result is returned as it is.
     */
    public static Uri addContactToGroup(Context ctx, long rawContactId, long groupId) {
        Uri uri;
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            contentValues.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
            contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            uri = ctx.getContentResolver().insert(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), contentValues);

        } catch (Exception e) {
            uri = Uri.EMPTY;
            Log.d("SyncGroupProcess", e.getLocalizedMessage());

        }
        return uri;
    }

    /**
     * Creates a visible group with title, notes and source id from the RawGroup, then adds each
     * listed contact as a member. Any exception, including a NumberFormatException from a
     * non-numeric contact id, is logged and stops the remaining memberships while the new group
     * row stays.
     */
    public static void addGroup(Context ctx, String accountName, RawGroup group) {
        try {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Groups.ACCOUNT_NAME, accountName);
            values.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.claro");
            values.put(ContactsContract.Groups.TITLE, group.getName());
            values.put(ContactsContract.Groups.NOTES, group.getDesc());
            values.put(ContactsContract.Groups.SOURCE_ID, group.getServerId());
            values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
            ContentResolver resolver = ctx.getContentResolver();
            Uri newGroupUri = resolver.insert(ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), values);
            long groupId;

            if (newGroupUri != null) {
                groupId = ContentUris.parseId(newGroupUri);
                String contacs = group.getContacts();
                // ContentUris.parseId gives -1 when the URI has no last path segment, and then no
                // members are added.
                if (groupId != -1) {

                    // Empty entries are skipped, so "3,,7" yields contacts 3 and 7 and an empty
                    // list adds none.
                    for (String contactId : contacs.split(",")) {
                        if (contactId == null || contactId.isEmpty())
                            continue;

                        long rowId = DeviceContactsWrapper.lookupRawContact(ctx, resolver, Long.parseLong(contactId));
                        // A zero row id is logged and that contact is left out.
                        if (rowId != 0) {
                            addContactToGroup(ctx, rowId, groupId);
                        } else {
                            Log.d("SyncGroupProcess", "Error rowContactId == 0 for contact !!!!!" + group.getName());
                        }
                    }
                }
            }


        } catch (Exception e) {
            Log.d("SyncGroupProcess", e.getLocalizedMessage());
        }

    }

    /**
     * The dirty-flag change goes through GroupOperations, which is handed the shared batch.
     */
    private static void clearDirtyFlag(Context ctx, long id, BatchOperation batchOperation) {
        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
        GroupOperations groupOperations = GroupOperations.updateExistingGroup(ctx, id, true, batchOperation);
        groupOperations.updateDirtyFlag(false, groupUri);
    }

    /**
     * Membership rows are deleted at once, outside the batch, while the delete of the group row is
     * only queued and takes effect when the batch executes.
     */
    private static void deleteGroup(Context ctx, long id, BatchOperation batchOperation) {
        Uri groupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, id);
        removeContacstFromGroup(ctx, Long.toString(id));
        batchOperation.add(GroupOperations.newDeleteCpo(groupUri, true, true).build());
    }

    /**
     * Deleted groups are removed, dirty ones have their flag cleared, and groups that are neither
     * are skipped. All group-row changes share one batch executed once at the end.
     */
    public static void clearSyncFlags(Context ctx, List<RawGroup> list) {

        Log.i("SyncGroupProcess", "*** Clearing Sync-related Flags");
        final ContentResolver cr = ctx.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(cr, ContactsContract.AUTHORITY);

        for (RawGroup contact : list) {

            if (contact.isDeleted()) {
                Log.i("SyncGroupProcess", "Deleting group: " + contact.getClientId());
                deleteGroup(ctx, contact.getClientId(), batchOperation);
            } else if (contact.isDirty()) {
                Log.i("SyncGroupProcess", "Clearing dirty flag for: " + contact.getName());
                clearDirtyFlag(ctx, contact.getClientId(), batchOperation);
            }
        }
        batchOperation.execute();

    }


    public static List<RawGroup> getDirtyGroups(final Context ctx, Account account) {

        final ContentResolver cr = ctx.getContentResolver();
        List<RawGroup> dirtyList = new ArrayList<RawGroup>();
        // The selection does not exclude DELETED rows, so deleted groups of this account come back
        // too and become Delete entries.
        final String where = ContactsContract.Groups.DIRTY + "=1 AND " + ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " + ContactsContract.Groups.ACCOUNT_NAME + "=?";

        try (Cursor c = cr.query(DirtyQuery.CONTENT_URI, DirtyQuery.PROJECTION, where, new String[]{"com.claro", account.name}, null)) {

            if (c == null)
                return dirtyList;

            DatabaseUtils.dumpCursor(c);

            while (c.moveToNext()) {

                long clientId = c.getLong(DirtyQuery.COLUMN_ID);
                long serverId = c.getLong(DirtyQuery.COLUMN_SOURCE_ID);
                long revision = c.getLong(DirtyQuery.COLUMN_REVISION);
                boolean isSystem = "1".equals(c.getString(DirtyQuery.COLUMN_IS_SYSTEM));
                boolean deleted = "1".equals(c.getString(DirtyQuery.COLUMN_DELETED));
                String name = c.getString(DirtyQuery.COLUMN_NAME);

                // Deleted groups become Delete entries built only from client id, server id and
                // revision.
                if (deleted) {
                    RawGroup contact = (RawGroup) RawGroup.createDeletedGroup(clientId, serverId, revision);
                    contact.setSyncEventType(BaseSyncEntity.SyncEventType.Delete);
                    dirtyList.add(contact);
                } else if (isSystem) {
                    //Update groups
                    RawGroup group = getRawGroup(ctx, clientId, account.name, account.type);
                    // A positive source id sends the group as an Update, and unsynced groups with
                    // the same title in other accounts add their members to it. For example, own
                    // members "4,5" and a copy holding "9" give "4,5,9"; a copy's description is
                    // taken only when this group has none.
                    if (group.getServerId() > 0) {
                        group.setSyncEventType(BaseSyncEntity.SyncEventType.Update);
                        dirtyList.add(group);
                        List<RawGroup> copyGroups = getAllDirtyGroupsByName(ctx, group.getName());

                        for (RawGroup g : copyGroups) {
                            // Duplicate member ids are not removed when the lists are joined.
                            if (g.getName().equals(group.getName())) {
                                if (g.getDesc() != null && !g.getDesc().isEmpty() && (group.getDesc() == null || group.getDesc().isEmpty()))
                                    group.setDesc(g.getDesc());

                                if (!g.getContacts().isEmpty()) {
                                    if (group.getContacts().isEmpty())
                                        group.setContacts(g.getContacts());
                                    else
                                        group.setContacts(group.getContacts() + "," + g.getContacts());
                                }
                            }
                        }
                    } else {
                        //New group
                        if (isNewGroup(cr, name, account.name)) {
                            // A group with no source id becomes an Add only when this account has
                            // no synced group of that title and no earlier entry in dirtyList has
                            // the same name. Otherwise its description and members are merged into
                            // that earlier entry, the same way as in the Update branch.
                            boolean isSysynched = false;
                            for (RawGroup g : dirtyList) {
                                if (g != null && g.getName() != null && g.getName().equals(group.getName())) {
                                    if (group.getDesc() != null && !group.getDesc().isEmpty() && (g.getDesc() == null || g.getDesc().isEmpty()))
                                        g.setDesc(group.getDesc());

                                    if (!group.getContacts().isEmpty()) {
                                        if (g.getContacts().isEmpty())
                                            g.setContacts(group.getContacts());
                                        else
                                            g.setContacts(g.getContacts() + "," + group.getContacts());
                                    }
                                    // Every matching earlier entry takes in the members, not just
                                    // the first.
                                    isSysynched = true;
                                }
                            }

                            if (!isSysynched) {
                                group.setSyncEventType(BaseSyncEntity.SyncEventType.Add);
                                dirtyList.add(group);
                            }
                        }

                    }
                }
            }
        }

        return dirtyList;
    }

    /**
     * True when this account has no group with the given title and a positive source id.
     */
    private static boolean isNewGroup(final ContentResolver cr, String name, String accountname) {
        final String[] uniqueIdColumns = new String[]{ContactsContract.Groups._ID};
        String where = ContactsContract.Groups.TITLE + "=? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " + ContactsContract.Groups.ACCOUNT_NAME + "=? AND " + ContactsContract.Groups.SOURCE_ID + " > 0";


        long id = 0;
        try (Cursor reuseIdCursor = cr.query(Groups.CONTENT_URI, uniqueIdColumns, where, new String[]{name, "com.claro", accountname}, null)) {

            if (reuseIdCursor != null && reuseIdCursor.moveToFirst()) {
                id = reuseIdCursor.getLong(0);
            }
        }


        return (id == 0);
    }

    public static List<RawGroup> getAllDirtyGroupsByName(Context ctx, String title) {

        List<RawGroup> dirtyList = new ArrayList<RawGroup>();

        ContentResolver cr = ctx.getContentResolver();
        // Matches dirty groups with the given title in accounts of any type other than this sync
        // account type and one other excluded type.
        String ACCOUNT_NAME = "title=? AND " + ContactsContract.Groups.DIRTY + "=1 AND " + Groups.ACCOUNT_TYPE + " <> 'com.google' AND " + ContactsContract.Groups.ACCOUNT_TYPE + " <> '" + "com.claro" + "'";

        try (Cursor c = cr.query(DirtyQuery.CONTENT_URI, new String[]{
                Groups._ID,
                Groups.TITLE,
                Groups.NOTES,
                Groups.SOURCE_ID,
                Groups.VERSION}, ACCOUNT_NAME, new String[]{title}, null)) {

            if (c == null)
                return dirtyList;

            DatabaseUtils.dumpCursor(c);
            while (c.moveToNext()) {
                long id = c.getLong(0);
                long serverId = c.getLong(3);

                // Only groups without a source id are kept, each reloaded with its members through
                // getRawGroup.
                if (serverId == 0) {
                    RawGroup group = getRawGroup(ctx, id, "", "");
                    dirtyList.add(group);
                }

            }

        }


        return dirtyList;
    }

    /**
     * Applies a list of groups to the device and returns the highest revision seen, never lower
     * than origRevision. A row is found by client id when that is positive, otherwise by source id
     * within the account. A found row is updated or deleted, and a missing one is added unless it
     * is marked deleted. Updates and adds write straight to the provider; only group deletes go
     * through the batch.
     */
    public static synchronized long updateGroups(Context ctx, String accountName, String accountType, List<RawGroup> dirtyList, long origRevision) {

        final ContentResolver cr = ctx.getContentResolver();
        final long startRevision = origRevision;
        BatchOperation batchOperation = new BatchOperation(cr, ContactsContract.AUTHORITY);
        for (RawGroup group : dirtyList) {
            if (group == null)
                continue;

            // With origRevision 6 and revisions 5, 9, 7 the result is 9, or 6 if the final flush
            // throws IllegalStateException.
            if (group.getRevision() > origRevision)
                origRevision = group.getRevision();

            long rowId;

            if (group.getClientId() > 0)
                rowId = group.getClientId();
            else
                rowId = lookupRawGroup(cr, accountName, accountType, group.getServerId());

            if (rowId != 0) {
                if (!group.isDeleted())
                    updateGroup(ctx, accountName, group, rowId);
                else
                    deleteGroup(ctx, rowId, batchOperation);


            } else {
                Log.d("SyncGroupProcess", "In addContact");
                if (!group.isDeleted())
                    addGroup(ctx, accountName, group);
            }


            // Flushes once 50 operations are queued, which keeps each batch bounded; the rest runs
            // after the loop.
            if (batchOperation.size() >= 50)
                batchOperation.execute();
        }

        // An IllegalStateException from the final flush is logged, and the starting revision is
        // returned so the changes are fetched again.
        try {
            batchOperation.execute();
        } catch (IllegalStateException ex) {
            Log.d("SyncGroupProcess", "IIllegalStateException " + ex.getLocalizedMessage());
            return startRevision;
        }


        Log.d("SyncGroupProcess", "In SyncContacts");
        return origRevision;
    }

    /**
     * Loads one group by row id. Title, notes, source id and version come from the Groups row, the
     * last row winning, with null, null, -1 and -1 when none matches. The source id column of the
     * group's membership rows is then joined with commas, so rows holding 12 and 40 give "12,40"
     * and a group without members gives "".
     */
    private static RawGroup getRawGroup(Context ctx, long rowId, String account, String accountType) {

        ContentResolver contentResolver = ctx.getContentResolver();
        String serverId= "";
        long destId= -1;
        long version= -1;
        String title=null, notes=null;
        try (Cursor c = contentResolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{
                Groups._ID,
                Groups.TITLE,
                Groups.NOTES,
                Groups.SOURCE_ID,
                Groups.VERSION}, Groups._ID + "=?", new String[]{String.valueOf(rowId)}, null)) {

            if (c != null) {
                DatabaseUtils.dumpCursor(c);
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    title = c.getString(1);
                    notes = c.getString(2);
                    destId = c.getLong(3);
                    version = c.getLong(4);

                }
            }
        }

        // GROUP_ROW_ID on membership rows holds the group's row id, so this selects only this
        // group's members.
        try (Cursor C = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, ContactsContract.RawContacts.SOURCE_ID},
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND "
                        + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'",
                new String[]{String.valueOf(rowId)}, null)) {

            if (C != null) {
                int count = C.getCount();
                DatabaseUtils.dumpCursor(C);
                boolean isFirst = true;

                while (C.moveToNext()) {
                    long rawId = C.getLong(0);
                    long clientCId = C.getLong(1);
                    if (!isFirst)
                        serverId += ",";
                    serverId += Long.toString(clientCId);

                    isFirst = false;
                }
            }


        }
        return new RawGroup(title, notes, serverId, false, true, destId, rowId, version);
    }


    /**
     * Matches on SOURCE_ID within this account and takes the first row found; 0 when none
     * matches.
     */
    private static long lookupRawGroup(ContentResolver cr, String accountName, String accountType, long sourceId) {

        long id = 0;
        final String[] uniqueIdColumns = new String[]{ContactsContract.Groups._ID};
        final String[] args = new String[]{Long.toString(sourceId), accountName, "com.claro"};

        try (Cursor reuseIdCursor = cr.query(ContactsContract.Groups.CONTENT_URI, uniqueIdColumns, ContactsContract.Groups.SOURCE_ID + "=? AND " + ContactsContract.Groups.ACCOUNT_NAME + "=? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "=?", args, null)) {

            if (reuseIdCursor != null && reuseIdCursor.moveToFirst()) {
                id = reuseIdCursor.getLong(0);
            }

        }
        return id;
    }


    /**
     * Deletes every group-membership Data row whose data1, the GROUP_ROW_ID column for that
     * mimetype, equals the given group id. Returns the number of rows deleted, or 0 after logging
     * when the delete throws.
     */
    public static int removeContacstFromGroup(Context ctx
            , String id
    ) {

        int numUpdated = 0;

        try {

            String[] args = new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, id};
            numUpdated = ctx.getContentResolver().delete(ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), "mimetype = ? AND data1 = ?", args);

        } catch (Exception e) {
            Log.d("SyncGroupProcess", e.getLocalizedMessage());

        }

        return numUpdated;
    }

    /**
     * Overwrites title, notes and account fields of row myId, then deletes all of its member rows
     * and adds each listed contact again, so an empty list leaves the group without members. A
     * non-numeric contact id throws NumberFormatException to the caller after earlier members have
     * already been added.
     */
    public static void updateGroup(Context ctx, String accountName, RawGroup group, long myId) {

        String where = ContactsContract.Groups._ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(myId)};
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, group.getName());
        v.put(ContactsContract.Groups.NOTES, group.getDesc());
        v.put(ContactsContract.Groups.ACCOUNT_NAME, accountName);
        v.put(ContactsContract.Groups.ACCOUNT_TYPE, "com.claro");
        int numUpdated = ctx.getContentResolver().update(ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
                , v
                , where
                , selectionArgs);

        if (myId != -1) {
            removeContacstFromGroup(ctx, Long.toString(myId));
            ContentResolver resolver = ctx.getContentResolver();
            String contacs = group.getContacts();
            for (String contactId : contacs.split(",")) {
                if (contactId == null || contactId.isEmpty())
                    continue;
                long rowId = DeviceContactsWrapper.lookupRawContact(ctx, resolver, Long.parseLong(contactId));
                if (rowId != 0) {
                    addContactToGroup(ctx, rowId, myId);
                } else {
                    Log.d("SyncGroupProcess", "Error rowContactId == 0 for contact " + group.getName());
                }
            }

        }
    }

    /**
     * Each COLUMN_ constant is a position in PROJECTION, so reordering the array means changing
     * them together.
     */
    public abstract static class DirtyQuery {

        /**
         * Queries through this URI also carry CALLER_IS_SYNCADAPTER, as the writes do.
         */
        public static final Uri CONTENT_URI = ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

        public static final String[] PROJECTION = new String[]{Groups._ID, Groups.SOURCE_ID, ContactsContract.Groups.DIRTY, Groups.DELETED, Groups.VERSION, Groups.TITLE, Groups.ACCOUNT_TYPE};

        static final int COLUMN_ID = 0;
        static final int COLUMN_SOURCE_ID = 1;
        static final int COLUMN_IS_SYSTEM = 2;
        static final int COLUMN_DELETED = 3;
        static final int COLUMN_REVISION = 4;
        static final int COLUMN_NAME = 5;
    }
}
