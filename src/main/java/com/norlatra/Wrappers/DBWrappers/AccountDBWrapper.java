/*
 * Stores and reads Account rows through the Android ContentResolver at
 * DataBaseContentProvider.USER_URI. Writes turn Account objects into ContentValues, and reads
 * build them back from cursors. Each method that reaches the resolver does so inside a
 * synchronized block on the object returned by getSyncObject(), so these calls are serialized with
 * one another and with any other code that locks that object; the blocks nest because Java
 * monitors are reentrant. Lookups select by MemberId, UserEmail or a flag column, read the first
 * row and close the cursor in finally, and most turn a SQLiteDiskIOException into a default such
 * as null, 0, false or an empty list. Setters mostly write one or a few columns with an update
 * limited to MemberId = ?, and the row with MemberId 0 is kept out of getAll,
 * getAllByEnabledFilds, getOldestAccount and removeAll.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Account-specific wrapper over BaseDBWrapper; every resolver call below goes through the
 * inherited getContext().
 */
public class AccountDBWrapper extends BaseDBWrapper<Account> {

    /**
     * Log tag for the error logs written in getActive, getAllByEnabledFilds and
     * getRegisteredGCMDeviceId; the other methods log under fixed string tags.
     */
    public static final String TAG = AccountDBWrapper.class.getName();

    /**
     * Inserts the account's ContentValues at the user URI and returns the row id that the provider
     * puts in the last path segment of the URI it returns, or 0 when no usable URI comes back. Its
     * steps are identical to insert(), so how a row with an existing MemberId is handled is
     * decided by the provider's insert, not here.
     */
    public long insertOrReplace(Account account) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // A null account throws NullPointerException at this log call, before the insert is
            // attempted.
            Log.d("AccountNullPoint", "insertOrReplace -> " + account.getIsActive());
            long id = 0;
            Uri uri = DataBaseContentProvider.USER_URI;
            // converObjectToContentValues supplies the full row; ContentResolver.insert may return
            // null, for example when the provider itself returns null.
            Uri result = this.getContext().getContentResolver().insert(uri, account.converObjectToContentValues());
            // Both checks are needed: the result URI can be null, and a URI without a path has a
            // null last segment, which parseLong would reject.
            if (result != null && result.getLastPathSegment() != null) {
                // For a returned URI ending in /42 the id is 42; a last segment that is not a
                // decimal long makes parseLong throw NumberFormatException to the caller, and the
                // lock is released as the exception leaves the block.
                id = Long.parseLong(result.getLastPathSegment());
            }
            return id;
        }
    }

    @Override
    public long insert(Account account) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "insert -> " + account.getIsActive());
            long id = 0;
            Uri uri = DataBaseContentProvider.USER_URI;
            Uri result = this.getContext().getContentResolver().insert(uri, account.converObjectToContentValues());
            if (result != null && result.getLastPathSegment() != null) {
                id = Long.parseLong(result.getLastPathSegment());
            }
            return id;
        }
    }

    @Override
    public long insertInTx(List<Account> accounts) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "insertInTx -> ");
            if (accounts != null) {
                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                // A null element throws NullPointerException here, before bulkInsert, so nothing
                // from the list is written.
                for (Account info : accounts) {
                    contentValuesList.add(info.converObjectToContentValues());
                }
                Uri uri = DataBaseContentProvider.USER_URI;
                // toArray with a zero-length ContentValues array returns a new typed array sized
                // to the list, which is the form bulkInsert takes.
                return this.getContext().getContentResolver().bulkInsert(uri, contentValuesList.toArray(new ContentValues[0]));

            }
            // -1 marks a null list, so callers can tell it apart from a count returned for an
            // empty one.
            return -1;
        }
    }

    @Override
    public void updateInTx(List<Account> accounts) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            if (accounts != null) {
                ArrayList<ContentValues> contentValuesList = new ArrayList<>();
                for (Account info : accounts) {
                    contentValuesList.add(info.converObjectToContentValues());
                }
                Uri uri = DataBaseContentProvider.USER_URI;
                this.getContext().getContentResolver().bulkInsert(uri, contentValuesList.toArray(new ContentValues[0]));

            }
        }
    }

    @Override
    public void removeInTx(List<Account> list) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            if (list != null) {
                List<ContentValues> contentValuesList = new ArrayList<>();
                for (Account acc : list) {
                    if (acc.isAllAccountMode()) {
                        throw new RuntimeException("AccountDBWrapper::removeInTx \"All Account\" account can not be deleted");
                    }
                    // remove() synchronizes on the same object again; Java monitors are reentrant,
                    // so this nested lock does not block.
                    remove(acc);
                }
            }
        }
    }

    @Override
    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "removeAll -> ");
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().delete(uri, DBConstants.AccountsFields.MemberId +
                    "!=?", new String[]{Long.toString(0)});
        }
    }

    @Override
    public void update(Account account) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            // Every column from converObjectToContentValues is written, so values set meanwhile
            // through the single-column setters below, such as IsActive, quotas or sync markers,
            // are replaced by what this Account object holds.
            this.getContext().getContentResolver().update(uri, account.converObjectToContentValues(), DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(account.getMemberId())});

        }
    }

    /**
     * Sets only IsActive on the row with this MemberId and leaves other rows' flags unchanged, so
     * two rows can be active at once unless resetActiveUsers runs first.
     */
    public void setActiveUsers(long id, boolean isActive) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPointisActive", "setActiveUsers -> " + isActive);
            ContentValues values = new ContentValues();
            // getActive looks for IsActive equal to 1, the value Android's SQLite binding writes
            // for Boolean true.
            values.put(DBConstants.AccountsFields.IsActive.getColumnName(), isActive);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, (DBConstants.AccountsFields.MemberId + "=?"), new String[]{Long.toString(id)});
        }
    }

    /**
     * Marks the account's row active by MemberId. The lock is taken in the overload it calls, and
     * other rows' IsActive values are left as they are.
     */
    public void setActiveUsers(Account account) {
        long accountMemberId = account.getMemberId();
        setActiveUsers(accountMemberId, true);
    }

    /**
     * Clears IsActive on every row, MemberId 0 included, since the selection is null. To end with
     * one active account, call this before setActiveUsers; in the other order it clears the flag
     * just set.
     */
    public void resetActiveUsers() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "resetActiveUsers -> ");
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsActive.getColumnName(), false);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, null, null);

        }
    }

    /**
     * Returns the first row with IsActive equal to 1 as an Account, or null when none is active or
     * any exception occurs. No sort order is given, so if several rows are active, which one comes
     * back is up to the query.
     */
    public Account getActive() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Account account = null;

            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, null,
                        DBConstants.AccountsFields.IsActive +
                                "=?", new String[]{Long.toString(1)}, null);
                // getCount() > 0 guards the read; on an empty cursor moveToFirst() would return
                // false anyway, so account stays null.
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        account = new Account(c);
                    }
                }
            } catch (Exception e) {
                if (c != null) {
                    c.close();
                }
                // Any exception closes this cursor and ends the lookup with null.
                Log.e(TAG, e.getMessage(), e);
                account = null;
            } finally {
                // finally runs after the catch block too, so the cursor is closed on both the
                // normal and the exception path.
                if (c != null) {
                    c.close();
                }
            }
            return account;
        }
    }


    /**
     * Returns null when no row has the id, and also after an IllegalStateException or
     * NullPointerException. A disk I/O error ends the lookup with null too.
     */
    public Account getByMemberId(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getByMemberId -> " + id);
            Account account = null;

            Uri uri = DataBaseContentProvider.USER_URI;

            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, null, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                // If more than one row carries this id, only the first row the cursor yields
                // becomes the Account.
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        account = new Account(c);
                    }
                }
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                // A disk I/O error ends the lookup with null, as the IllegalStateException and
                // NullPointerException handlers below do.
                if (c != null) {
                    c.close();
                }
                account = null;
            } catch (IllegalStateException e2) {
                account = null;
            } catch (java.lang.NullPointerException es) {
                account = null;
                Log.d("DevNullPointerException", "getByMemberId -> NullPointerException");
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return account;
        }
    }

    /**
     * The query adds no COLLATE clause, unlike setIsShowBadgeCountForAccount, which adds COLLATE
     * NOCASE. Letter case is therefore compared by the UserEmail column's own collation.
     */
    public Account getByEmail(String email) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getByEmail -> " + email);
            Account account = null;
            Uri uri = DataBaseContentProvider.USER_URI;

            Cursor c = null;
            // A null email returns null without running a query. Otherwise the email must match
            // UserEmail exactly.
            if (email != null) {
                try {
                    c = getContext().getContentResolver().query(uri, null, (DBConstants.AccountsFields.UserEmail + "=?"), new String[]{email}, null);
                    if (c != null && c.getCount() > 0) {
                        if (c.moveToFirst()) {
                            account = new Account(c);
                        }
                    }
                } catch (SQLiteDiskIOException sqlException) {
                    if (c != null) {
                        c.close();
                    }
                    account = null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            return account;
        }
    }

    /**
     * True when at least one row has IsNeedReinitSync equal to 1, whatever its MemberId and
     * whether it is enabled or not. Only MemberId is projected because just the row count is used.
     */
    public boolean isAnyAccountResync() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            boolean result = false;
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            // There is no catch, so a query exception propagates to the caller, and finally still
            // closes the cursor.
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.MemberId.getColumnName()}, DBConstants.AccountsFields.IsNeedReinitSync.getColumnName() + "=?", new String[]{Long.toString(1)}, null);
                if (c != null && c.getCount() > 0) {
                    result = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    @Override
    public List<Account> getAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getAll -> ");
            ArrayList<Account> accounts = new ArrayList<>();
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                // SQLite accepts == as equality; the two ? placeholders take "0" and "1" in that
                // order.
                c = this.getContext().getContentResolver().query(uri, null, DBConstants.AccountsFields.MemberId + "!=? AND " + DBConstants.AccountsFields.IsEnabled +
                        " ==? ", new String[]{Long.toString(0), "1"}, DBConstants.AccountsFields.LoginTime + " ASC");
                // moveToFirst() is false on an empty cursor, so the do-while body runs only when
                // there is a first row, and then once per row.
                if (c != null && c.moveToFirst()) {
                    do {
                        Account account = new Account(c);
                        accounts.add(account);
                    } while (c.moveToNext());

                }
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                // A fresh list replaces any accounts read before the error, so the caller gets
                // either all rows or none.
                accounts = new ArrayList<>();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return accounts;
        }
    }

    /**
     * Uses the same filter and ordering as getAll, but the IsEnabled value comes from the
     * argument. true binds "1" and gives the same rows as getAll; false binds "0" and gives the
     * disabled accounts, still without MemberId 0.
     */
    public ArrayList<Account> getAllByEnabledFilds(boolean isEnabled) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "getAllEnableAccount -> ");
            ArrayList<Account> accounts = new ArrayList<>();
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, null,
                        DBConstants.AccountsFields.MemberId + "!=? AND " +
                                DBConstants.AccountsFields.IsEnabled + "==?", new String[]{Long.toString(0), Integer.toString(isEnabled ? 1 : 0)}, DBConstants.AccountsFields.LoginTime + " ASC");
                if (c != null && c.moveToFirst()) {
                    do {
                        Account account = new Account(c);
                        accounts.add(account);
                    } while (c.moveToNext());

                }
            } catch (Exception e) {
                if (c != null) {
                    c.close();
                }
                // Any exception, not only a disk I/O error, closes the cursor and ends the query
                // with an empty list.
                Log.e(TAG, e.getMessage(), e);
                accounts = new ArrayList<>();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return accounts;
        }
    }

    /**
     * Returns the enabled account with the smallest LoginTime among rows whose Token is set and
     * whose MemberId is not 0. Returns null when none qualifies or on a disk I/O error.
     */
    public Account getOldestAccount() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Account account = null;
            Uri uri = DataBaseContentProvider.USER_URI;

            Cursor c = null;
            try {
                // Token NOT LIKE '' with no wildcards excludes rows whose Token is the empty
                // string. Rows with a NULL Token are excluded as well, since NOT LIKE on NULL is
                // not true.
                c = this.getContext().getContentResolver().query(uri, null, DBConstants.AccountsFields.Token +
                                " NOT LIKE ? AND " + DBConstants.AccountsFields.MemberId + " !=? AND " + DBConstants.AccountsFields.IsEnabled + " ==? ", new String[]{"", Long.toString(0), "1"},
                        DBConstants.AccountsFields.LoginTime + " DESC");
                if (c != null && c.getCount() > 0) {
                    // The sort is LoginTime DESC, so the last row has the smallest time: for
                    // LoginTime values 300, 200 and 100 the cursor runs 300, 200, 100 and
                    // moveToLast() lands on 100.
                    if (c.moveToLast()) {
                        account = new Account(c);
                    }
                }

            } catch (android.database.sqlite.SQLiteDiskIOException e) {
                if (c != null) {
                    c.close();
                }
                account = null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return account;
        }
    }

    @Override
    public void remove(Account account) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("AccountNullPoint", "remove -> ");
            if (account.isAllAccountMode()) {
                throw new RuntimeException("AccountDBWrapper::remove \"All Account\" account can not be deleted");
            }
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().delete(uri, (DBConstants.AccountsFields.MemberId.getColumnName() +
                    "=?"), new String[]{Long.toString(account.getMemberId())});
        }
    }

    /**
     * Deletes by id without loading an Account. The guard is on the id itself: 0 throws
     * RuntimeException, and any other value is passed to delete.
     */
    public void removeByMemberId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            if (memberId == 0) {
                throw new RuntimeException("AccountDBWrapper::removeInTx \"All Account\" account can not be deleted");
            }

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().delete(uri, (DBConstants.AccountsFields.MemberId.getColumnName() +
                    "=?"), new String[]{Long.toString(memberId)});
        }
    }


    /**
     * Reads the TimeLastSync column for this MemberId. 0 is returned when no row matches and on a
     * disk I/O error, the same value a stored 0 gives.
     */
    public long getTimeLastSync(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            long timeLastSync = 0L;
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.TimeLastSync.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        timeLastSync = c.getLong(0);
                    }
                }
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }

                timeLastSync = 0L;

            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return timeLastSync;
        }
    }

    /**
     * Writes only TimeLastSync. updateDataAfterSync and updateDataAfterSyncMessages write the same
     * column together with IdLastSync and IsHaveIdLastSync in one update.
     */
    public void setTimeLastSync(long id, long timeLastSyncValue) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), timeLastSyncValue);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Reads SyncContactPermission as a long for this MemberId, or 0 when no row matches or on a
     * disk I/O error. setSyncContactPermissionForAllAccounts writes 1 into this column.
     */
    public long getSyncContactPermission(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            long syncContactPermission = 0L;

            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.SyncContactPermission.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        syncContactPermission = c.getLong(0);
                    }
                }
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }

                syncContactPermission = 0L;

            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return syncContactPermission;
        }
    }

    /**
     * Stores the given number unchanged in SyncContactPermission for one MemberId. No range is
     * checked, so getSyncContactPermission returns whatever was written.
     */
    public void setSyncContactPermission(long id, long isAllowSyncValue) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.SyncContactPermission.getColumnName(), isAllowSyncValue);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Sets SyncContactPermission to 1 on every row, MemberId 0 and disabled accounts included,
     * because the update has no selection.
     */
    public void setSyncContactPermissionForAllAccounts(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.SyncContactPermission.getColumnName(), 1);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, null, null);
        }
    }

    /**
     * Writes the four quota values and the three boolean flags for one MemberId in a single update
     * request; setUserQuota writes only the first four.
     */
    public void setUserQuotaAndSendAllowed(long id, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed,
                                           final boolean isSendAllowedValue, final boolean isReciveAllowedValue, final boolean isOverQuotaValue) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();

            values.put(DBConstants.AccountsFields.MailboxQuota.getColumnName(), mailboxQuota);
            values.put(DBConstants.AccountsFields.MailboxUsed.getColumnName(), mailboxUsed);
            values.put(DBConstants.AccountsFields.FileQuota.getColumnName(), fileQuota);
            values.put(DBConstants.AccountsFields.FileUsed.getColumnName(), fileUsed);
            // disableSendMessageAccount clears this same IsSendAllowed column on its own, and this
            // method can set it again.
            values.put(DBConstants.AccountsFields.IsSendAllowed.getColumnName(), isSendAllowedValue);
            values.put(DBConstants.AccountsFields.IsRecieveAllowed.getColumnName(), isReciveAllowedValue);
            values.put(DBConstants.AccountsFields.IsOverQuota.getColumnName(), isOverQuotaValue);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Updates MailboxQuota, MailboxUsed, FileQuota and FileUsed for one MemberId, and leaves
     * IsSendAllowed, IsRecieveAllowed and IsOverQuota as they were.
     */
    public void setUserQuota(long id, long mailboxQuota, long mailboxUsed, long fileQuota, long fileUsed) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.MailboxQuota.getColumnName(), mailboxQuota);
            values.put(DBConstants.AccountsFields.MailboxUsed.getColumnName(), mailboxUsed);
            values.put(DBConstants.AccountsFields.FileQuota.getColumnName(), fileQuota);
            values.put(DBConstants.AccountsFields.FileUsed.getColumnName(), fileUsed);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * True only when the stored IsRegisterDevice value is exactly 1. No matching row, 0, any other
     * number or a disk I/O error all give false.
     */
    public boolean getIsRegisterDevice(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;

            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IsRegisterDevice.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                long isRegisted = 0;

                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        isRegisted = c.getLong(0);
                    }
                }
                // Returning from inside try still runs finally, so the cursor is closed before the
                // value reaches the caller.
                return isRegisted == 1;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }

            }
        }
    }

    /**
     * Stores the flag as a Boolean; getIsRegisterDevice reads it back as a long and treats 1 as
     * true.
     */
    public void setIsRegisterDevice(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsRegisterDevice.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Same pattern as getIsRegisterDevice, applied to the IsFirstTime column: true only for a
     * stored 1, false for no row or a disk I/O error.
     */
    public boolean getIsFirstTime(long idAccount) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;

            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IsFirstTime.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(idAccount)}, null);
                long isHave = 0;
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        isHave = c.getLong(0);
                    }
                }
                return isHave == 1;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }

            }
        }
    }

    /**
     * Sets IsFirstTime for one MemberId; getIsFirstTime reads it back and counts only 1 as true.
     */
    public void setIsFirstTime(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsFirstTime.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * True when IsHaveIdLastSync is 1 for this MemberId. The column is written by
     * setIsHaveIdLastSync, and together with IdLastSync by updateDataAfterSync and
     * updateDataAfterSyncMessages.
     */
    public boolean getIsHaveIdLastSync(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                long isHave = 0;

                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        isHave = c.getLong(0);
                    }
                }
                return isHave == 1;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }

            }
        }
    }

    /**
     * Changes only IsHaveIdLastSync; IdLastSync and TimeLastSync keep their values, unlike
     * updateDataAfterSyncMessages, which writes all three.
     */
    public void setIsHaveIdLastSync(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Folder counterpart of setIsHaveIdLastSync; getIsHaveIdLastSyncFolder reads it back.
     */
    public void setIsHaveIdLastSyncFolder(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Stores the string in IdLastSync for one MemberId; a null string is stored as SQL NULL, which
     * is what ContentValues.put with null does.
     */
    public void setIdLastSync(long id, String idLastSyncValue) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();

            values.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), idLastSyncValue);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Returns IdLastSync as a string for this MemberId, or null when no row matches or on a disk
     * I/O error.
     */
    public String getIdLastSync(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IdLastSync.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                String idLastSync = null;
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        idLastSync = c.getString(0);
                    }
                }
                return idLastSync;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Reads TimeLastSyncFolder for this MemberId, with 0 for no row or a disk I/O error. Unlike
     * getTimeLastSync it returns from inside try, and finally still closes the cursor.
     */
    public long getTimeLastSyncFolder(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);

                long timeLastSyncFolder = 0;
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        timeLastSyncFolder = c.getLong(0);
                    }
                }

                return timeLastSyncFolder;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return 0;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Writes only TimeLastSyncFolder; updateDataAfterSyncFolders and updateDataAfterSync also
     * write it, alongside the folder sync id and flag.
     */
    public void setTimeLastSyncFolder(long id, long value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, (DBConstants.AccountsFields.MemberId + "=?"), new String[]{Long.toString(id)});
        }

    }

    /**
     * Folder counterpart of getIdLastSync: returns the IdLastSyncFolder string, or null when no
     * row matches or on a disk I/O error.
     */
    public String getIdLastSyncFolder(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IdLastSyncFolder.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                String idLastSync = null;
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        idLastSync = c.getString(0);
                    }
                }

                return idLastSync;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Stores IdLastSyncFolder for one MemberId; the IsHaveIdLastSyncFolder flag is not changed
     * here.
     */
    public void setIdLastSyncFolder(long id, String idLastSyncValue) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();

            values.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), idLastSyncValue);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * True only when IsHaveIdLastSyncFolder is exactly 1; no row or a disk I/O error gives false.
     */
    public boolean getIsHaveIdLastSyncFolder(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;

            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                long isHave = 0;

                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        isHave = c.getLong(0);
                    }
                }
                return isHave == 1;
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }
                return false;
            } finally {
                if (c != null) {
                    c.close();
                }

            }
        }
    }

    /**
     * Per-account form of isAnyAccountResync: true when this MemberId's IsNeedReinitSync is 1, and
     * false when no row matches. There is no catch, so query errors reach the caller after finally
     * closes the cursor.
     */
    public boolean isAccountNeedResync(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            boolean result = false;
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.IsNeedReinitSync.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                int needResync = 0;
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        needResync = c.getInt(0);
                    }
                }
                result = needResync == 1;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    /**
     * Sets CalendarsSynchronizable for one MemberId. Each of these sync setters changes a single
     * column, so toggling one kind of sync leaves the others untouched.
     */
    public void setSyncCalendar(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Sets DocumentsSynchronizable for one MemberId.
     */
    public void setSyncDocument(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, (DBConstants.AccountsFields.MemberId + "=?"), new String[]{Long.toString(id)});
        }
    }

    /**
     * Sets PhotoSynchronizable for one MemberId.
     */
    public void setSyncPhoto(long id, boolean value) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Sets VideoSynchronizable for one MemberId.
     */
    public void setSyncVideo(long id, boolean value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.VideoSynchronizable.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, (DBConstants.AccountsFields.MemberId + "=?"), new String[]{Long.toString(id)});
        }
    }

    /**
     * Reads RegisteredGCMDeviceId as a string for this MemberId; null when no row matches.
     */
    public String getRegisteredGCMDeviceId(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                String registeredID = null;

                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        registeredID = c.getString(0);
                    }
                }
                return registeredID;
            } catch (CursorIndexOutOfBoundsException e) {
                // Here only CursorIndexOutOfBoundsException ends the lookup with null. A
                // SQLiteDiskIOException, which the sibling getters catch, propagates out of this
                // method.
                Log.e(TAG, e.getMessage(), e);
                if (c != null) {
                    c.close();
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Stores the given string in RegisteredGCMDeviceId for one MemberId; a null value sets the
     * column to NULL.
     */
    public void setRegisteredGCMDeviceId(long id, String idLastSyncValue) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName(), idLastSyncValue);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Sets IsNeedReinitSync to 1 for this MemberId and then tells the resync manager, both under
     * the lock. By the time memberNeedResync runs, isAccountNeedResync and isAnyAccountResync
     * already see the flag.
     */
    public void markAccountAsNeedResync(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            // The key is the field's toString(), so the update writes IsNeedReinitSync only if
            // that string is the column name.
            values.put(DBConstants.AccountsFields.IsNeedReinitSync.toString(), 1);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});


            Mail2WorldApplication.getResyncUserManager().memberNeedResync(id);

        }
    }

    /**
     * Reverse of markAccountAsNeedResync: writes 0 first and then calls memberResynced, in the
     * same order and under the same lock.
     */
    public void markAccountAsResynced(long id) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsNeedReinitSync.toString(), 0);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});

            Mail2WorldApplication.getResyncUserManager().memberResynced(id);
        }
    }

    /**
     * Reads TimeBeforeInitialSync for this MemberId. Returns 0 on no row or a disk I/O error, and
     * -1 after dropBeforeAfterTimeForInitialSync.
     */
    public long getTimeBeforeInitialSync(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            long timeBeforeInitialSync = 0L;

            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        timeBeforeInitialSync = c.getLong(0);
                    }
                }
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }

                timeBeforeInitialSync = 0L;

            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return timeBeforeInitialSync;
        }
    }

    /**
     * Writes TimeBeforeInitialSync for one MemberId; dropBeforeAfterTimeForInitialSync resets it
     * to -1 together with TimeAfterInitialSync.
     */
    public void setTimeBeforeInitialSync(long id, long value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }


    /**
     * Reads TimeAfterInitialSync the same way getTimeBeforeInitialSync reads its column, with 0 as
     * the fallback.
     */
    public long getTimeAfterInitialSync(long id) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            long timeAfterInitialSync = 0L;

            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, new String[]{DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName()},
                        DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)}, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        timeAfterInitialSync = c.getLong(0);
                    }
                }

            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }

                timeAfterInitialSync = 0L;

            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return timeAfterInitialSync;
        }
    }

    /**
     * Writes TimeAfterInitialSync for one MemberId.
     */
    public void setTimeAfterInitialSync(long id, long value) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName(), value);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Selects by email instead of MemberId, so every row whose UserEmail matches is updated, not
     * just one account's.
     */
    public void setIsShowBadgeCountForAccount(String email, boolean isShowBadgeCounter) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName(), isShowBadgeCounter);
            Uri uri = DataBaseContentProvider.USER_URI;
            // COLLATE NOCASE makes SQLite fold ASCII letter case in this comparison, so a stored
            // email differing only in ASCII case still matches.
            this.getContext().getContentResolver().update(uri, values, (DBConstants.AccountsFields.UserEmail + "=? COLLATE NOCASE"), new String[]{email});
        }
    }

    /**
     * Returns enabled accounts whose IsShowBadgeCounter is 1, in the provider's default order.
     * There is no MemberId filter, so a MemberId 0 row with both flags set is included. The list
     * is empty, never null, when nothing matches or on a disk I/O error.
     */
    public ArrayList<Account> getAccountsForShowingBadges() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ArrayList<Account> accounts = new ArrayList<>();
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;
            try {
                c = this.getContext().getContentResolver().query(uri, null, (DBConstants.AccountsFields.IsShowBadgeCounter + "=?")
                                + " AND " + DBConstants.AccountsFields.IsEnabled +
                                " ==? ",
                        new String[]{Long.toString(1), "1"}, null);
                if (c != null && c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        do {
                            Account account = new Account(c);
                            accounts.add(account);
                        } while (c.moveToNext());

                    }
                }
            } catch (android.database.sqlite.SQLiteDiskIOException sqlException) {
                if (c != null) {
                    c.close();
                }

                accounts = new ArrayList<>();

            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return accounts;
        }
    }

    /**
     * Sets ContactsSynchronizable, which is a different column from the SyncContactPermission
     * column that setSyncContactPermission writes.
     */
    public void setSyncContacts(long id, boolean isAllowSyncValue) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName(), isAllowSyncValue);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Sets IsEnabled to false for one MemberId without deleting the row. The account then drops
     * out of getAll, getOldestAccount and getAccountsForShowingBadges until enableAccount sets it
     * back.
     */
    public void disableAccount(long accountId) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();

            values.put(DBConstants.AccountsFields.IsEnabled.getColumnName(), false);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(accountId)});
        }
    }

    /**
     * Clears only IsSendAllowed. The quota columns and IsEnabled stay as they are, and
     * setUserQuotaAndSendAllowed can set the flag again.
     */
    public void disableSendMessageAccount(long accountId) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();

            values.put(DBConstants.AccountsFields.IsSendAllowed.getColumnName(), false);

            Uri contactsUri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(contactsUri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(accountId)});
        }
    }

    /**
     * Writes -1 into both initial-sync time columns of one MemberId. Afterwards the two getters
     * return -1, a value distinct from the 0 they give for a missing row. The keys come from the
     * fields' toString(), as in markAccountAsNeedResync.
     */
    public void dropBeforeAfterTimeForInitialSync(long accountId) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();

            values.put(DBConstants.AccountsFields.TimeBeforeInitialSync.toString(), -1);
            values.put(DBConstants.AccountsFields.TimeAfterInitialSync.toString(), -1);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(accountId)});
        }
    }

    /**
     * Sets IsEnabled back to true for one MemberId, undoing disableAccount.
     */
    public void enableAccount(long accountId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IsEnabled.getColumnName(), true);
            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(accountId)});
        }
    }

    /**
     * Maps each MemberId to whether its IsNeedReinitSync is 1, over every row, including MemberId
     * 0 and disabled accounts. There is no catch, so query errors reach the caller after finally
     * closes the cursor; a null cursor gives an empty map.
     */
    public HashMap<Long, Boolean> getAccountsReadStatus() {
        synchronized (Mail2WorldApplication.getSyncObject()) {

            HashMap<Long, Boolean> statusMaps = new HashMap<>();
            Uri uri = DataBaseContentProvider.USER_URI;
            Cursor c = null;

            try {
                c = this.getContext().getContentResolver().query(
                        uri,
                        new String[]{DBConstants.AccountsFields.MemberId.getColumnName(),
                                DBConstants.AccountsFields.IsNeedReinitSync.getColumnName()},
                        null,
                        null,
                        null);
                if (c != null) {
                    // A fresh cursor sits before the first row, so moveToNext() alone visits each
                    // row and an empty cursor skips the loop. A repeated MemberId keeps the value
                    // of the later row.
                    while (c.moveToNext()) {
                        Long id = c.getLong(0);
                        boolean needReinitSync = c.getInt(1) == 1;
                        statusMaps.put(id, needReinitSync);
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return statusMaps;
        }
    }

    /**
     * Writes the message sync markers (IdLastSync, TimeLastSync, IsHaveIdLastSync) and the folder
     * ones in one update for one MemberId. It covers what updateDataAfterSyncMessages and
     * updateDataAfterSyncFolders write separately.
     */
    public void updateDataAfterSync(long id, String lastIdSync, long timeLastSync, boolean isHaveLastId, String lastFolderSync, long timeLastFolderSync, boolean isHaveFolderLastid) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), lastIdSync);
            values.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), timeLastSync);
            values.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), isHaveLastId);

            values.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), lastFolderSync);
            values.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), timeLastFolderSync);
            values.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), isHaveFolderLastid);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Writes only the three folder sync columns, leaving the message sync columns untouched.
     */
    public void updateDataAfterSyncFolders(long id, String lastFolderSync, long timeLastFolderSync, boolean isHaveFolderLastid) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), lastFolderSync);
            values.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), timeLastFolderSync);
            values.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), isHaveFolderLastid);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

    /**
     * Writes only the three message sync columns; a null lastIdSync is stored as NULL.
     */
    public void updateDataAfterSyncMessages(long id, String lastIdSync, long timeLastSync, boolean isHaveLastId) {

        synchronized (Mail2WorldApplication.getSyncObject()) {

            ContentValues values = new ContentValues();
            values.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), lastIdSync);
            values.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), timeLastSync);
            values.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), isHaveLastId);

            Uri uri = DataBaseContentProvider.USER_URI;
            this.getContext().getContentResolver().update(uri, values, DBConstants.AccountsFields.MemberId + "=?", new String[]{Long.toString(id)});
        }
    }

}
