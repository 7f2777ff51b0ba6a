/*
 * Queues Android contacts-provider operations for a single group raw contact into a caller-owned
 * BatchOperation, without applying them. Instances come only from the two factories.
 * createNewGroup appends a RawContacts insert at once and remembers that insert's index in the
 * batch. updateExistingGroup only records the raw id of a stored group. Later calls such as
 * updateDirtyFlag append more operations to the same batch, reusing one ContentValues buffer and
 * one yield flag, and every operation is built through the newInsertCpo, newUpdateCpo or
 * newDeleteCpo helpers.
 */
package com.norlatra.Model.AppDataEngine.Synchronization;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.norlatra.R;

public class GroupOperations {

    /**
     * Shared with the caller and with any other operation objects given the same batch; its size
     * just before the group insert becomes mBackReference.
     */
    private final BatchOperation mBatchOperation;
    private final Context mContext;
    /**
     * Batch index of this group's own RawContacts insert, set only for new groups. A later
     * operation can refer back to it so the provider substitutes the id that insert creates; for
     * example, with two operations already queued it is 2.
     */
    private int mBackReference;
    private boolean mIsNewContact;
    /**
     * Passed to every builder, so each URI either gets the sync-adapter flag or is left unchanged.
     */
    private final boolean mIsSyncOperation;
    private long mRawGroupId;
    /**
     * Lets only the first operation appended by addDeleteOp, addInsertOp or addUpdateOp mark a
     * point where the provider may yield its transaction; each of those helpers clears it
     * afterwards.
     */
    private boolean mIsYieldAllowed = true;
    /**
     * Scratch values reused across operations; after construction of a new group it still holds
     * the RawContacts insert values until something clears it.
     */
    private final ContentValues mValues = new ContentValues();

    /**
     * Base constructor used by the others; it only stores collaborators and appends nothing to the
     * batch.
     */
    private GroupOperations(Context context, boolean isSyncOperation, BatchOperation batchOperation) {
        mIsSyncOperation = isSyncOperation;
        mContext = context;
        mBatchOperation = batchOperation;
    }

    /**
     * Prepares operations for an existing group
     *
     * @param rawContactId the unique Id of the existing group
     */
    private GroupOperations(Context context, long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
        // Nothing is added to the batch for an existing group; later operations use mRawGroupId
        // directly instead of a back reference.
        this(context, isSyncOperation, batchOperation);
        mIsNewContact = false;
        mRawGroupId = rawContactId;
    }

    /**
     * Adds an insert operation to create a new group with the default account
     *
     * @param context Context
     */
    private GroupOperations(Context context, long sourceId, String accountName, boolean isSyncOperation,
                            BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        // Read before the add below, so it equals the index the insert is about to occupy.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, sourceId);
        mValues.put(RawContacts.ACCOUNT_TYPE,
                context.getString(R.string.account_type));
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);
        // With aggregation disabled the provider does not join this raw contact with others into
        // one aggregate contact.
        mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        // The group insert always allows yielding regardless of mIsYieldAllowed, which stays true,
        // so the next helper-added operation may yield as well.
        final ContentProviderOperation.Builder builder = newInsertCpo(RawContacts.CONTENT_URI,
                mIsSyncOperation, true).withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    /**
     * Same as the constructor above but also writes sync1 and sync2 into the RawContacts row; the
     * boolean goes through the Boolean overload of ContentValues.put.
     */
    private GroupOperations(Context context, long sourceId, long sync1, boolean sync2, String accountName, boolean isSyncOperation,
                            BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, sourceId);
        mValues.put(RawContacts.ACCOUNT_TYPE,
                context.getString(R.string.account_type));
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);
        mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        mValues.put("sync1", sync1);
        mValues.put("sync2", sync2);
        final ContentProviderOperation.Builder builder = newInsertCpo(RawContacts.CONTENT_URI,
                mIsSyncOperation, true).withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    /**
     * @return If necessary, adds the caller-is-syncadapter parameter to a Uri.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        // Appending caller_is_syncadapter=true tells the contacts provider the change comes from a
        // sync adapter; otherwise the URI is returned unchanged.
        if (isSyncOperation) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }
        return uri;
    }

    /**
     * Deletes the given URI within the batch and, like the other two helpers, clears the yield
     * flag after building so only the first operation may yield.
     */
    private void addDeleteOp(Uri uri) {
        final ContentProviderOperation.Builder builder = newDeleteCpo(uri, mIsSyncOperation,
                mIsYieldAllowed);
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    private void addInsertOp() {
        // For an existing group the raw id goes straight into the values. For a new group the id
        // is unknown until the batch runs, so the back reference below fills RAW_CONTACT_ID from
        // the result of the insert at mBackReference.
        if (!mIsNewContact) {
            mValues.put(GroupMembership.RAW_CONTACT_ID, mRawGroupId);
        }
        final ContentProviderOperation.Builder builder = newInsertCpo(Data.CONTENT_URI,
                mIsSyncOperation, mIsYieldAllowed);
        // Uses whatever mValues holds at this moment, including anything left from construction or
        // earlier calls.
        builder.withValues(mValues);
        if (mIsNewContact) {
            builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, mBackReference);
        }
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    private void addUpdateOp(Uri uri) {
        final ContentProviderOperation.Builder builder = newUpdateCpo(uri, mIsSyncOperation,
                mIsYieldAllowed).withValues(mValues);
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds an insert operation into the batch for a new group
     */
    public static GroupOperations createNewGroup(Context context, long sourceId, long sync1, boolean sync2,
                                                 String accountName, boolean isSyncOperation, BatchOperation batchOperation) {
        // The RawContacts insert is appended during construction, so the order of factory calls
        // decides each new group's index in the batch.
        return new GroupOperations(context, sourceId, sync1, sync2, accountName, isSyncOperation, batchOperation);
    }

    /**
     * The three builder helpers differ only in operation kind; each routes the URI through
     * addCallerIsSyncAdapterParameter, sets the yield flag and leaves values to the caller.
     */
    public static Builder newDeleteCpo(Uri uri, boolean isSyncOperation,
                                       boolean isYieldAllowed) {
        return ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    public static Builder newInsertCpo(Uri uri, boolean isSyncOperation,
                                       boolean isYieldAllowed) {
        return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    public static Builder newUpdateCpo(Uri uri, boolean isSyncOperation,
                                       boolean isYieldAllowed) {
        return ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Appends nothing to the batch; the instance only carries the raw id for later operations.
     */
    public static GroupOperations updateExistingGroup(Context context,
                                                      long rawGroupId, boolean isSyncOperation, BatchOperation batchOperation) {
        return new GroupOperations(context, rawGroupId, isSyncOperation, batchOperation);
    }

    /**
     * Adds an update operation that sets or clears the dirty flag of the given group.
     *
     * @return this instance.
     */
    public GroupOperations updateDirtyFlag(boolean isDirty, Uri groupUri) {
        // Clearing first makes the update write only DIRTY, e.g. updateDirtyFlag(true, uri) sends
        // DIRTY=1 and none of the values from an earlier insert.
        mValues.clear();
        mValues.put(RawContacts.DIRTY, isDirty ? 1 : 0);
        addUpdateOp(groupUri);
        return this;
    }

}
