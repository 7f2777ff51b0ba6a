/*
 * Maps Contact objects to and from rows of the contact table. It goes through the Android
 * ContentResolver at DataBaseContentProvider.CONTACT_URI and does not open a database itself.
 * Writes copy one fixed set of 34 model fields into a ContentValues, keyed by the column names in
 * DBConstants.ContactsFields. Reads turn each cursor row back into a Contact through that class's
 * cursor constructor. Deletes and single-row updates pick rows with parameterised selections on
 * the ContactID or MemberId column. Query methods close their cursor in a finally block and return
 * an empty list when SQLite reports a disk I/O error.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Contact;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call reaches the provider through getContext(), which is inherited from BaseDBWrapper. The
 * class declares no fields of its own, so nothing carries over from one call to the next and each
 * method works only from its arguments.
 */
public class ContactsDBwrapper extends BaseDBWrapper<Contact>
{
    /**
     * Builds one row from every mapped field, including the ContactID supplied by the caller, and
     * inserts it through the resolver. The return value comes from the URI the provider hands
     * back, so a URI ending in "/42" yields 42. If the provider returns null or a URI with no path
     * segment, the method returns 0, meaning no row id was reported. A last segment that is not
     * numeric makes Long.parseLong throw NumberFormatException to the caller.
     */
    @Override
    public long insert(Contact model) {
        // Column keys come from getColumnName(), so they match the provider's schema names. The
        // same 34 puts are repeated in update, insertInTx, insertOrReplaceInTx and updateInTx, so
        // a new column has to be added to all five blocks to keep the writes consistent.
        final ContentValues cv = new ContentValues();
        cv.put(DBConstants.ContactsFields.MemberId.getColumnName(), model.getMemberId());
        cv.put(DBConstants.ContactsFields.ContactID.getColumnName(), model.getContactID());
        cv.put(DBConstants.ContactsFields.Issued.getColumnName(), model.getIssued());
        cv.put(DBConstants.ContactsFields.Updated.getColumnName(), model.getUpdated());
        cv.put(DBConstants.ContactsFields.CreateDate.getColumnName(), model.getCreateDate());

        cv.put(DBConstants.ContactsFields.FirstName.getColumnName(), model.getFirstName());
        cv.put(DBConstants.ContactsFields.LastName.getColumnName(), model.getLastName());
        cv.put(DBConstants.ContactsFields.Nickname.getColumnName(), model.getNickname());
        cv.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), model.getHomeemail1());
        cv.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), model.getHomeemail2());
        cv.put(DBConstants.ContactsFields.Workemail.getColumnName(), model.getWorkemail());

        cv.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), model.getAvatarColor());
        cv.put(DBConstants.ContactsFields.Homephone.getColumnName(), model.getHomephone());
        cv.put(DBConstants.ContactsFields.Workphone.getColumnName(), model.getWorkphone());
        cv.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), model.getPersonalMobilePhone());
        cv.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), model.getWorkMobilePhone());
        cv.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), model.getPersonalWebsite());
        cv.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), model.getWorkWebsite());
        cv.put(DBConstants.ContactsFields.JobTitle.getColumnName(), model.getJobTitle());
        cv.put(DBConstants.ContactsFields.Company.getColumnName(), model.getCompany());

        cv.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), model.getHomestreet1());
        cv.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), model.getHomestreet2());
        cv.put(DBConstants.ContactsFields.Homecity.getColumnName(), model.getHomecity());
        cv.put(DBConstants.ContactsFields.Homestate.getColumnName(), model.getHomestate());
        cv.put(DBConstants.ContactsFields.Homezip.getColumnName(), model.getHomezip());
        cv.put(DBConstants.ContactsFields.Homecountry.getColumnName(), model.getHomecountry());
        cv.put(DBConstants.ContactsFields.Homefax.getColumnName(), model.getHomefax());
        cv.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), model.getWorkstreet1());
        cv.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), model.getWorkstreet2());
        cv.put(DBConstants.ContactsFields.Workcity.getColumnName(), model.getWorkcity());
        cv.put(DBConstants.ContactsFields.Workstate.getColumnName(), model.getWorkstate());
        cv.put(DBConstants.ContactsFields.Workzip.getColumnName(), model.getWorkzip());
        cv.put(DBConstants.ContactsFields.Workcountry.getColumnName(), model.getWorkcountry());
        cv.put(DBConstants.ContactsFields.Workfax.getColumnName(), model.getWorkfax());

        Uri result = getContext().getContentResolver().insert(DataBaseContentProvider.CONTACT_URI, cv);
        // Both checks are needed: the resolver may return null, and Uri.getLastPathSegment()
        // returns null for a URI that has no path segments. Either case would make Long.parseLong
        // fail.
        if ((result != null) && (result.getLastPathSegment() != null)) {
            return Long.parseLong(result.getLastPathSegment());
        }
        return 0;
    }

    /**
     * Deletes by the ContactID column only. The id is bound as a decimal string through the "=?"
     * placeholder, so it never becomes part of the SQL text. Every row with that ContactID is
     * removed, whatever its MemberId. If nothing matches, nothing is deleted and no error is
     * raised.
     */
    @Override
    public void remove(Contact message)
    {
        getContext().getContentResolver().delete(DataBaseContentProvider.CONTACT_URI,
                DBConstants.ContactsFields.ContactID.getColumnName() + "=?",
                new String[] {Long.toString(message.getContactID())});
    }

    /**
     * Writes all 34 columns, including ContactID and MemberId, onto the rows whose ContactID
     * equals the model's. The whole stored row therefore takes the model's current values, not
     * just the fields that changed. The update count from the resolver is not returned, so a
     * contact that is not yet stored stays absent after this call.
     */
    @Override
    public void update(Contact model)
    {
        final ContentValues cv = new ContentValues();
        cv.put(DBConstants.ContactsFields.MemberId.getColumnName(), model.getMemberId());
        cv.put(DBConstants.ContactsFields.ContactID.getColumnName(), model.getContactID());
        cv.put(DBConstants.ContactsFields.Issued.getColumnName(), model.getIssued());
        cv.put(DBConstants.ContactsFields.Updated.getColumnName(), model.getUpdated());
        cv.put(DBConstants.ContactsFields.CreateDate.getColumnName(), model.getCreateDate());

        cv.put(DBConstants.ContactsFields.FirstName.getColumnName(), model.getFirstName());
        cv.put(DBConstants.ContactsFields.LastName.getColumnName(), model.getLastName());
        cv.put(DBConstants.ContactsFields.Nickname.getColumnName(), model.getNickname());
        cv.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), model.getHomeemail1());
        cv.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), model.getHomeemail2());
        cv.put(DBConstants.ContactsFields.Workemail.getColumnName(), model.getWorkemail());

        cv.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), model.getAvatarColor());
        cv.put(DBConstants.ContactsFields.Homephone.getColumnName(), model.getHomephone());
        cv.put(DBConstants.ContactsFields.Workphone.getColumnName(), model.getWorkphone());
        cv.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), model.getPersonalMobilePhone());
        cv.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), model.getWorkMobilePhone());
        cv.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), model.getPersonalWebsite());
        cv.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), model.getWorkWebsite());
        cv.put(DBConstants.ContactsFields.JobTitle.getColumnName(), model.getJobTitle());
        cv.put(DBConstants.ContactsFields.Company.getColumnName(), model.getCompany());

        cv.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), model.getHomestreet1());
        cv.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), model.getHomestreet2());
        cv.put(DBConstants.ContactsFields.Homecity.getColumnName(), model.getHomecity());
        cv.put(DBConstants.ContactsFields.Homestate.getColumnName(), model.getHomestate());
        cv.put(DBConstants.ContactsFields.Homezip.getColumnName(), model.getHomezip());
        cv.put(DBConstants.ContactsFields.Homecountry.getColumnName(), model.getHomecountry());
        cv.put(DBConstants.ContactsFields.Homefax.getColumnName(), model.getHomefax());
        cv.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), model.getWorkstreet1());
        cv.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), model.getWorkstreet2());
        cv.put(DBConstants.ContactsFields.Workcity.getColumnName(), model.getWorkcity());
        cv.put(DBConstants.ContactsFields.Workstate.getColumnName(), model.getWorkstate());
        cv.put(DBConstants.ContactsFields.Workzip.getColumnName(), model.getWorkzip());
        cv.put(DBConstants.ContactsFields.Workcountry.getColumnName(), model.getWorkcountry());
        cv.put(DBConstants.ContactsFields.Workfax.getColumnName(), model.getWorkfax());

        // ContactID is both in the values and in the selection. For matched rows the key keeps its
        // value, because the new value equals the one selected on.
        getContext().getContentResolver().update(
                DataBaseContentProvider.CONTACT_URI,
                cv,
                DBConstants.ContactsFields.ContactID.getColumnName() + "=?",
                new String[] {Long.toString(model.getContactID())});
    }

    /**
     * Queries CONTACT_URI with null projection, selection, arguments and sort order, so every
     * column of every row comes back in the provider's default order. Each row becomes a Contact
     * through the Contact(Cursor) constructor, which reads the cursor at its current position.
     */
    @Override
    public List<Contact> getAll()
    {
        ArrayList<Contact> result = new ArrayList<Contact>();

        // The cursor is declared outside the try so that the catch and finally blocks can both
        // reach it.
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(DataBaseContentProvider.CONTACT_URI, null, null, null, null);
            // moveToFirst returns false on an empty result, so an empty table yields an empty list
            // and the do-while loop is never entered. The null check covers a provider that
            // returns no cursor.
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    result.add(new Contact(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteDiskIOException exd) {
            // end the query after a disk I/O error
            if (cursor != null)
                cursor.close();
            // On a disk I/O error the query ends with an empty list. Rows already
            // collected in this call's list are discarded.
            return new ArrayList<Contact>();
        }
        finally {
            // Runs on both the normal path and the early return from the catch, so the cursor is
            // closed whichever way the method exits.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Uses the same read loop as getAll, restricted by a bound MemberId=? selection; for example,
     * memberId 7 is bound as "7". Unlike getByEmail, there is no special case that skips the
     * filter here. A memberId that matches no row, including 0 or a negative value, gives an empty
     * list.
     */
    public List<Contact> getAllByMemberId(final long memberId)
    {
        final ArrayList<Contact> result = new ArrayList<Contact>();

        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(DataBaseContentProvider.CONTACT_URI, null,
                    DBConstants.ContactsFields.MemberId.getColumnName() + "=?",
                    new String[] {Long.toString(memberId)}, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    result.add(new Contact(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteDiskIOException exd) {
            // end the query after a disk I/O error
            if (cursor != null) {
                cursor.close();
                // Setting cursor to null after closing it here stops the finally block from
                // closing the same cursor a second time.
                cursor = null;
            }
            // On a disk I/O error the query ends with an empty list. The result list from
            // the failed attempt is dropped.
            return new ArrayList<Contact>();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    
    /**
     * Finds contacts whose Homeemail1, Homeemail2 or Workemail matches the given address through
     * LIKE, and returns a new ArrayList. A null or empty address returns an empty list without
     * running a query. A memberId above 0 limits the search to that member, while 0 or below
     * searches all members. The parameter is reassigned to its normalised form, which leaves the
     * caller's String unchanged.
     */
    public ArrayList<Contact> getByEmail(String email, final long memberId) {
        
    	Cursor cursor = null;
        final ArrayList<Contact> result = new ArrayList<Contact>();

        // TextUtils.isEmpty is true for both null and "", so neither reaches toLowerCase, which
        // would throw on null.
        if (TextUtils.isEmpty(email))
            return result;

        // The address is lowercased and trimmed before it is bound.
        email = email.toLowerCase().trim();

        // The same address fills each of the three placeholders, which is why params holds it
        // three times. The entries must stay in the same order as the "?" marks in the selection.
        StringBuilder where = new StringBuilder()
                .append(DBConstants.ContactsFields.Homeemail1).append(" LIKE ? OR ")
                .append(DBConstants.ContactsFields.Homeemail2).append(" LIKE ? OR ")
                .append(DBConstants.ContactsFields.Workemail).append(" LIKE ?");
        ArrayList<String> params = new ArrayList<String>();
        params.add(email); params.add(email); params.add(email);

        if (memberId > 0) {
            where.insert(0, DBConstants.ContactsFields.MemberId + "=? AND (");
            where.append(")");
            // Inserting at index 0 keeps the member id lined up with the placeholder that now
            // opens the selection.
            params.add(0, Long.toString(memberId));
        }

        try {
            // toArray, given an array of the exact size, copies the three or four arguments into
            // selectionArgs in list order.
            cursor = getContext().getContentResolver().query(DataBaseContentProvider.CONTACT_URI, null, 
                    where.toString(), params.toArray(new String[params.size()]), null);
            if ((cursor != null) && cursor.moveToFirst()) {
                do {
                    result.add(new Contact(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteDiskIOException exd) {
            // end the query after a disk I/O error
            if (cursor != null)
                cursor.close();
            // On a disk I/O error the lookup ends with an empty list. The cursor is closed first
            // so the failed query's cursor is not left open.
            return new ArrayList<Contact>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Converts each model into a ContentValues with the same columns as insert, then passes the
     * whole array to a single bulkInsert call. The row count that call returns is widened to long
     * and returned. A null list returns -1, which callers can tell apart from an empty list; an
     * empty list still makes one bulkInsert call with an empty array. A null element in the list
     * throws NullPointerException at its first getter call.
     */
    @Override
    public long insertInTx(final List<Contact> models)
    {
        long result = 0;

        if (models == null) {
            return -1;
        }

        // The values list keeps the models' order, so the array handed to bulkInsert lists rows in
        // the same order as the input.
        final ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (final Contact model : models)
        {
            final ContentValues cv = new ContentValues();
            cv.put(DBConstants.ContactsFields.MemberId.getColumnName(), model.getMemberId());
            cv.put(DBConstants.ContactsFields.ContactID.getColumnName(), model.getContactID());
            cv.put(DBConstants.ContactsFields.Issued.getColumnName(), model.getIssued());
            cv.put(DBConstants.ContactsFields.Updated.getColumnName(), model.getUpdated());
            cv.put(DBConstants.ContactsFields.CreateDate.getColumnName(), model.getCreateDate());

            cv.put(DBConstants.ContactsFields.FirstName.getColumnName(), model.getFirstName());
            cv.put(DBConstants.ContactsFields.LastName.getColumnName(), model.getLastName());
            cv.put(DBConstants.ContactsFields.Nickname.getColumnName(), model.getNickname());
            cv.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), model.getHomeemail1());
            cv.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), model.getHomeemail2());
            cv.put(DBConstants.ContactsFields.Workemail.getColumnName(), model.getWorkemail());

            cv.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), model.getAvatarColor());
            cv.put(DBConstants.ContactsFields.Homephone.getColumnName(), model.getHomephone());
            cv.put(DBConstants.ContactsFields.Workphone.getColumnName(), model.getWorkphone());
            cv.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), model.getPersonalMobilePhone());
            cv.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), model.getWorkMobilePhone());
            cv.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), model.getPersonalWebsite());
            cv.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), model.getWorkWebsite());
            cv.put(DBConstants.ContactsFields.JobTitle.getColumnName(), model.getJobTitle());
            cv.put(DBConstants.ContactsFields.Company.getColumnName(), model.getCompany());

            cv.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), model.getHomestreet1());
            cv.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), model.getHomestreet2());
            cv.put(DBConstants.ContactsFields.Homecity.getColumnName(), model.getHomecity());
            cv.put(DBConstants.ContactsFields.Homestate.getColumnName(), model.getHomestate());
            cv.put(DBConstants.ContactsFields.Homezip.getColumnName(), model.getHomezip());
            cv.put(DBConstants.ContactsFields.Homecountry.getColumnName(), model.getHomecountry());
            cv.put(DBConstants.ContactsFields.Homefax.getColumnName(), model.getHomefax());
            cv.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), model.getWorkstreet1());
            cv.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), model.getWorkstreet2());
            cv.put(DBConstants.ContactsFields.Workcity.getColumnName(), model.getWorkcity());
            cv.put(DBConstants.ContactsFields.Workstate.getColumnName(), model.getWorkstate());
            cv.put(DBConstants.ContactsFields.Workzip.getColumnName(), model.getWorkzip());
            cv.put(DBConstants.ContactsFields.Workcountry.getColumnName(), model.getWorkcountry());
            cv.put(DBConstants.ContactsFields.Workfax.getColumnName(), model.getWorkfax());

            values.add(cv);
        }
        // toArray(new ContentValues[0]) lets the list allocate an array of the exact size. Whether
        // the rows are written in one transaction or one at a time is decided by the provider's
        // bulkInsert.
        result = getContext().getContentResolver().bulkInsert(DataBaseContentProvider.CONTACT_URI, values.toArray(new ContentValues[0]));
        return result;
    }

    /**
     * Builds exactly the same values as insertInTx and sends them through the same bulkInsert call
     * on CONTACT_URI. How a row whose ContactID already exists is treated is decided entirely by
     * that provider method. A null list returns -1; otherwise the count the provider reports is
     * returned.
     */
    public long insertOrReplaceInTx(final List<Contact> models) {
        long result;
        if ( models == null ) {
            return -1;
        }

        final ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (final Contact model : models) {
            final ContentValues cv = new ContentValues();
            cv.put(DBConstants.ContactsFields.MemberId.getColumnName(), model.getMemberId());
            cv.put(DBConstants.ContactsFields.ContactID.getColumnName(), model.getContactID());
            cv.put(DBConstants.ContactsFields.Issued.getColumnName(), model.getIssued());
            cv.put(DBConstants.ContactsFields.Updated.getColumnName(), model.getUpdated());
            cv.put(DBConstants.ContactsFields.CreateDate.getColumnName(), model.getCreateDate());

            cv.put(DBConstants.ContactsFields.FirstName.getColumnName(), model.getFirstName());
            cv.put(DBConstants.ContactsFields.LastName.getColumnName(), model.getLastName());
            cv.put(DBConstants.ContactsFields.Nickname.getColumnName(), model.getNickname());
            cv.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), model.getHomeemail1());
            cv.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), model.getHomeemail2());
            cv.put(DBConstants.ContactsFields.Workemail.getColumnName(), model.getWorkemail());

            cv.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), model.getAvatarColor());
            cv.put(DBConstants.ContactsFields.Homephone.getColumnName(), model.getHomephone());
            cv.put(DBConstants.ContactsFields.Workphone.getColumnName(), model.getWorkphone());
            cv.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), model.getPersonalMobilePhone());
            cv.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), model.getWorkMobilePhone());
            cv.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), model.getPersonalWebsite());
            cv.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), model.getWorkWebsite());
            cv.put(DBConstants.ContactsFields.JobTitle.getColumnName(), model.getJobTitle());
            cv.put(DBConstants.ContactsFields.Company.getColumnName(), model.getCompany());

            cv.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), model.getHomestreet1());
            cv.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), model.getHomestreet2());
            cv.put(DBConstants.ContactsFields.Homecity.getColumnName(), model.getHomecity());
            cv.put(DBConstants.ContactsFields.Homestate.getColumnName(), model.getHomestate());
            cv.put(DBConstants.ContactsFields.Homezip.getColumnName(), model.getHomezip());
            cv.put(DBConstants.ContactsFields.Homecountry.getColumnName(), model.getHomecountry());
            cv.put(DBConstants.ContactsFields.Homefax.getColumnName(), model.getHomefax());
            cv.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), model.getWorkstreet1());
            cv.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), model.getWorkstreet2());
            cv.put(DBConstants.ContactsFields.Workcity.getColumnName(), model.getWorkcity());
            cv.put(DBConstants.ContactsFields.Workstate.getColumnName(), model.getWorkstate());
            cv.put(DBConstants.ContactsFields.Workzip.getColumnName(), model.getWorkzip());
            cv.put(DBConstants.ContactsFields.Workcountry.getColumnName(), model.getWorkcountry());
            cv.put(DBConstants.ContactsFields.Workfax.getColumnName(), model.getWorkfax());

            values.add(cv);
        }
        result = getContext().getContentResolver().bulkInsert(DataBaseContentProvider.CONTACT_URI, values.toArray(new ContentValues[0]));
        return result;
    }

    /**
     * Passing null for both the selection and its arguments deletes every row behind CONTACT_URI,
     * across all members.
     */
    @Override
    public void removeAll()
    {
        getContext().getContentResolver().delete(DataBaseContentProvider.CONTACT_URI, null, null);
    }

    /**
     * Removes every contact row whose MemberId matches, with the id bound as a decimal string;
     * rows of other members stay. If no rows match, nothing changes.
     */
    public void removeByMemberId(final long memberId)
    {
        getContext().getContentResolver().delete(DataBaseContentProvider.CONTACT_URI,
                DBConstants.ContactsFields.MemberId.getColumnName() + "=?",
                new String[] {Long.toString(memberId)});
    }

    /**
     * A null list returns at once. Otherwise each contact is deleted by its own remove call,
     * giving one provider delete per model, keyed by ContactID. Each deletion is a separate call
     * that takes effect on its own, in list order.
     */
    @Override
    public void removeInTx(final List<Contact> models)
    {
        if (models == null) {
            return;
        }

        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        for (final Contact model : models)
        {
            remove(model);
        }

    }
    
    /**
     * A null list returns without touching the provider. Otherwise each model becomes a full
     * 34-column ContentValues in list order, and the array is passed to bulkInsert on CONTACT_URI.
     * The count that call returns is not kept.
     */
    @Override
    public void updateInTx(List<Contact> models)
    {
        if (models == null) {
            return;
        }

        final ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        for (final Contact model : models)
        {
            final ContentValues cv = new ContentValues();
            cv.put(DBConstants.ContactsFields.MemberId.getColumnName(), model.getMemberId());
            cv.put(DBConstants.ContactsFields.ContactID.getColumnName(), model.getContactID());
            cv.put(DBConstants.ContactsFields.Issued.getColumnName(), model.getIssued());
            cv.put(DBConstants.ContactsFields.Updated.getColumnName(), model.getUpdated());
            cv.put(DBConstants.ContactsFields.CreateDate.getColumnName(), model.getCreateDate());

            cv.put(DBConstants.ContactsFields.FirstName.getColumnName(), model.getFirstName());
            cv.put(DBConstants.ContactsFields.LastName.getColumnName(), model.getLastName());
            cv.put(DBConstants.ContactsFields.Nickname.getColumnName(), model.getNickname());
            cv.put(DBConstants.ContactsFields.Homeemail1.getColumnName(), model.getHomeemail1());
            cv.put(DBConstants.ContactsFields.Homeemail2.getColumnName(), model.getHomeemail2());
            cv.put(DBConstants.ContactsFields.Workemail.getColumnName(), model.getWorkemail());

            cv.put(DBConstants.ContactsFields.AvatarColor.getColumnName(), model.getAvatarColor());
            cv.put(DBConstants.ContactsFields.Homephone.getColumnName(), model.getHomephone());
            cv.put(DBConstants.ContactsFields.Workphone.getColumnName(), model.getWorkphone());
            cv.put(DBConstants.ContactsFields.PersonalMobilePhone.getColumnName(), model.getPersonalMobilePhone());
            cv.put(DBConstants.ContactsFields.WorkMobilePhone.getColumnName(), model.getWorkMobilePhone());
            cv.put(DBConstants.ContactsFields.PersonalWebsite.getColumnName(), model.getPersonalWebsite());
            cv.put(DBConstants.ContactsFields.WorkWebsite.getColumnName(), model.getWorkWebsite());
            cv.put(DBConstants.ContactsFields.JobTitle.getColumnName(), model.getJobTitle());
            cv.put(DBConstants.ContactsFields.Company.getColumnName(), model.getCompany());

            cv.put(DBConstants.ContactsFields.Homestreet1.getColumnName(), model.getHomestreet1());
            cv.put(DBConstants.ContactsFields.Homestreet2.getColumnName(), model.getHomestreet2());
            cv.put(DBConstants.ContactsFields.Homecity.getColumnName(), model.getHomecity());
            cv.put(DBConstants.ContactsFields.Homestate.getColumnName(), model.getHomestate());
            cv.put(DBConstants.ContactsFields.Homezip.getColumnName(), model.getHomezip());
            cv.put(DBConstants.ContactsFields.Homecountry.getColumnName(), model.getHomecountry());
            cv.put(DBConstants.ContactsFields.Homefax.getColumnName(), model.getHomefax());
            cv.put(DBConstants.ContactsFields.Workstreet1.getColumnName(), model.getWorkstreet1());
            cv.put(DBConstants.ContactsFields.Workstreet2.getColumnName(), model.getWorkstreet2());
            cv.put(DBConstants.ContactsFields.Workcity.getColumnName(), model.getWorkcity());
            cv.put(DBConstants.ContactsFields.Workstate.getColumnName(), model.getWorkstate());
            cv.put(DBConstants.ContactsFields.Workzip.getColumnName(), model.getWorkzip());
            cv.put(DBConstants.ContactsFields.Workcountry.getColumnName(), model.getWorkcountry());
            cv.put(DBConstants.ContactsFields.Workfax.getColumnName(), model.getWorkfax());

            values.add(cv);
        }
        getContext().getContentResolver().bulkInsert(DataBaseContentProvider.CONTACT_URI, values.toArray(new ContentValues[0]));
    }

}
