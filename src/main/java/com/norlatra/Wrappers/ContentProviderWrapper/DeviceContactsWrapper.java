/*
 * Maps the app's RawContact model to and from rows in the Android Contacts Provider for account
 * sync. Reading goes from getDirtyContacts to getRawContact, which rebuilds a RawContact from the
 * raw contact row and its data rows. Writing goes from updateContacts to lookupRawContact and then
 * to updateContact, addContact or deleteContact, which queue operations on a shared BatchOperation
 * that is executed in chunks. clearSyncFlags queues deletes or dirty-flag clears in the same way.
 * Every cursor read depends on the column order fixed in the nested query classes, and the custom
 * work-note MIME type string is matched identically when writing, reading and updating.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.norlatra.Model.AppDataEngine.Synchronization.BatchOperation;
import com.norlatra.Model.AppDataEngine.Synchronization.ContactOperations;
import com.norlatra.Model.BaseSyncEntity;
import com.norlatra.Model.RawContact;
import com.norlatra.R;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds only static members and nested query classes, so it is never instantiated; every method
 * receives the Context it works with and, where it writes in bulk, the BatchOperation.
 */
public abstract class DeviceContactsWrapper {

   /**
    * Queues the creation of one raw contact plus one data-row request per model field by chaining
    * ContactOperations calls; nothing reaches the provider until the caller executes
    * batchOperation.
    */
   public static void addContact (Context context, String accountName, RawContact rawContactModel, long groupId, boolean forSyncAdapter, BatchOperation batchOperation) {
    // createNewContact must come first because every add call below is made on the
    // ContactOperations it returns; the server id, revision and public flag given here are what
    // getRawContact and lookupRawContact later read back.
    ContactOperations cops = ContactOperations.createNewContact( context , rawContactModel .getServerId(), rawContactModel .getRevision(), 
      rawContactModel .isPublicContact(), accountName, forSyncAdapter, batchOperation); 
    // The phone, email, postal, website and event type constants chosen here are the ones
    // getRawContact and updateContact switch on, so a value written with Phone.TYPE_WORK_PAGER is
    // read back into pager; changing a type here without changing those readers makes the value
    // disappear from the model on the next read. The web email and both home emails all use
    // Email.TYPE_HOME, and the reader keeps only the first two home rows it sees.
    cops.addName( null, rawContactModel .getFirstName(),
      rawContactModel .getLastName(), rawContactModel .getMiddleName(), rawContactModel .getTitle(), rawContactModel .getSuffix()) 
      .addNickname(rawContactModel .getNickname())
      .addEmail(rawContactModel .getWebEmail(), CommonDataKinds.Email. TYPE_HOME )
      .addEmail(rawContactModel .getHomeEmail(), CommonDataKinds.Email. TYPE_HOME )
      .addEmail(rawContactModel .getHomeEmail2(), CommonDataKinds.Email. TYPE_HOME )
      .addPostal(rawContactModel .getHomeStreet(), rawContactModel .getHomeStreet2(), rawContactModel .getHomeCity(), rawContactModel .getHomeState(),
        rawContactModel .getHomePostalCode(), rawContactModel .getHomeCountry(), CommonDataKinds.StructuredPostal. TYPE_HOME )
      .addPhone(rawContactModel .getHomePhone(), CommonDataKinds.Phone. TYPE_HOME )
      .addPhone(rawContactModel .getMobilePhone(), CommonDataKinds.Phone. TYPE_MOBILE )
      .addWorkInfo(rawContactModel .getCompany(), rawContactModel .getWorkTitle(), rawContactModel .getDepartment(), null ) 
      .addEmail(rawContactModel .getWorkEmail(), CommonDataKinds.Email. TYPE_WORK )
      .addEmail(rawContactModel .getWorkEmail2(), CommonDataKinds.Email. TYPE_WORK )
      .addPostal(rawContactModel .getWorkStreet(), rawContactModel .getWorkStreet2(), rawContactModel .getWorkCity(), rawContactModel .getWorkState(),
        rawContactModel .getWorkPostalCode(), rawContactModel .getWorkCountry(), CommonDataKinds.StructuredPostal. TYPE_WORK )
      .addPhone(rawContactModel .getWorkPhone(), CommonDataKinds.Phone. TYPE_WORK )
      .addPhone(rawContactModel .getWorkFax(), CommonDataKinds.Phone. TYPE_FAX_WORK )
      .addPhone(rawContactModel .getWorkMobilePhone(), CommonDataKinds.Phone. TYPE_WORK_MOBILE)
      .addPhone(rawContactModel .getPager(), CommonDataKinds.Phone. TYPE_WORK_PAGER)
      .addWebsite(rawContactModel .getWorkWebSite(), CommonDataKinds.Website. TYPE_WORK)
      .addNote(rawContactModel .getPersonalNote(), Note. CONTENT_ITEM_TYPE)
      .addNote(rawContactModel .getWorkNote(), "vnd.norlatra.item/work_note")
      .addAvatar(rawContactModel.getAvatarUrl())
      .addRelation(rawContactModel.getSpouse())
      .addIM(rawContactModel.getPersonalIM(), rawContactModel.getWorkIM(), rawContactModel.getSkype())
      .addEvent(rawContactModel.getBirthday(), CommonDataKinds.Event. TYPE_BIRTHDAY)
      .addEvent(rawContactModel.getAnniversary(), CommonDataKinds.Event. TYPE_ANNIVERSARY)
  ;
    // A profile action is queued only for contacts that already have a positive server id;
    // updateContact queues one later whenever lookupProfile finds no profile row for the server
    // id.
    if (rawContactModel.getServerId() > 0) {
     cops.addProfileAction(rawContactModel .getServerId());
    }

   }

    /**
     * Bulk form of addContact that shares one batchOperation across the whole list and executes it
     * itself.
     */
    public static void addContacts (Context context, String accountName, ArrayList<RawContact> contacts, long groupId, boolean forSyncAdapter, BatchOperation batchOperation) {

   for (RawContact rawContactModel : contacts) {
    // Null entries are skipped so one missing model does not stop the rest of the list.
    if (rawContactModel == null ) {
     continue ;
    }
    ContactOperations cops = ContactOperations.createNewContact( context , rawContactModel .getServerId(), rawContactModel .getRevision(), 
      rawContactModel .isPublicContact(), accountName, forSyncAdapter, batchOperation); 
    // Uses the same field-to-type mapping as addContact, so getRawContact reads these rows back
    // into the same model fields; here the avatar, relation and IM rows are queued before the
    // notes, which only changes their order inside the batch.
    cops.addName( null, rawContactModel .getFirstName(),
      rawContactModel .getLastName(), rawContactModel .getMiddleName(), rawContactModel .getTitle(), rawContactModel .getSuffix()) 
      .addNickname(rawContactModel .getNickname())
     .addEmail(rawContactModel .getHomeEmail(), CommonDataKinds.Email. TYPE_HOME )
     .addEmail(rawContactModel .getHomeEmail2(), CommonDataKinds.Email. TYPE_HOME )
     .addPostal(rawContactModel .getHomeStreet(), rawContactModel .getHomeStreet2(), rawContactModel .getHomeCity(), rawContactModel .getHomeState(),
       rawContactModel .getHomePostalCode(), rawContactModel .getHomeCountry(), CommonDataKinds.StructuredPostal. TYPE_HOME )
     .addPhone(rawContactModel .getHomePhone(), CommonDataKinds.Phone. TYPE_HOME )
     .addPhone(rawContactModel .getMobilePhone(), CommonDataKinds.Phone. TYPE_MOBILE )
     .addWorkInfo(rawContactModel .getCompany(), rawContactModel .getWorkTitle(), rawContactModel .getDepartment(), null ) 
     .addEmail(rawContactModel .getWorkEmail(), CommonDataKinds.Email. TYPE_WORK )
     .addEmail(rawContactModel .getWorkEmail2(), CommonDataKinds.Email. TYPE_WORK )
     .addPostal(rawContactModel .getWorkStreet(), rawContactModel .getWorkStreet2(), rawContactModel .getWorkCity(), rawContactModel .getWorkState(),
       rawContactModel .getWorkPostalCode(), rawContactModel .getWorkCountry(), CommonDataKinds.StructuredPostal. TYPE_WORK )
     .addPhone(rawContactModel .getWorkPhone(), CommonDataKinds.Phone. TYPE_WORK )
     .addPhone(rawContactModel .getWorkFax(), CommonDataKinds.Phone. TYPE_FAX_WORK )
     .addPhone(rawContactModel .getWorkMobilePhone(), CommonDataKinds.Phone. TYPE_WORK_MOBILE)
     .addPhone(rawContactModel .getPager(), CommonDataKinds.Phone. TYPE_WORK_PAGER)
     .addWebsite(rawContactModel .getWorkWebSite(), CommonDataKinds.Website. TYPE_WORK)
     .addAvatar(rawContactModel .getAvatarUrl())
     .addRelation(rawContactModel.getSpouse())
     .addIM(rawContactModel.getPersonalIM(), rawContactModel.getWorkIM(), rawContactModel.getSkype())
     .addNote(rawContactModel .getPersonalNote(), Note. CONTENT_ITEM_TYPE)
     .addNote(rawContactModel .getWorkNote(), "vnd.norlatra.item/work_note")
     .addEvent(rawContactModel.getBirthday(), CommonDataKinds.Event. TYPE_BIRTHDAY)
     .addEvent(rawContactModel.getAnniversary(), CommonDataKinds.Event. TYPE_ANNIVERSARY)
     ;
    if (rawContactModel.getServerId() > 0) {
     cops.addProfileAction(rawContactModel .getServerId());
    }
    // The batch is executed mid-loop once it holds more than 1000 operations, so a large import
    // does not build one huge batch; with exactly 1000 queued it waits for the next contact or for
    // the final execute.
    if (batchOperation.size() > 1000) {
        batchOperation .execute();
    }
   }

    // Runs whatever the loop left pending; it is called even when the list is empty or every entry
    // was null.
    batchOperation .execute();
   }

    /**
     * Removes every raw contact whose account type equals the fixed string in the selection and
     * whose account name matches the given account, with one provider delete per row. A row that
     * fails is logged and the loop continues; an SQLiteException from the query or the cursor is
     * logged and ends the method quietly.
     */
    public static void clearContactsForAccount(Context context, Account account) {


        try {

            Log.d("SyncProcess", "clear Contacts");
            // Build a selection criteria
            ContentResolver resolver = context.getContentResolver();


            Cursor names = resolver.query(

                    RawContacts.CONTENT_URI,

                    null,

                    RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",

                    new String[]{"com.claro", account.name},
                    null);


            // A null cursor means the provider returned no result, so there is nothing to delete.
            if (names == null) {
                return;
            }


            try {
            while (names.moveToNext()) {

                try {
                    // The _ID is read as a string and appended to RawContacts.CONTENT_URI, giving
                    // a per-row URI; the delete passes no selection, so only that raw contact is
                    // targeted. This URI carries no caller-is-sync-adapter parameter, unlike the
                    // URIs in RevisionQuery and DirtyQuery.
                    String id = names.getString(names.getColumnIndex(BaseColumns._ID));

                    Uri uri = Uri.withAppendedPath(RawContacts.CONTENT_URI, id);


                    Log.d("SyncProcess", "delete contact");

                    resolver.delete(uri, null, null);

                } catch (Exception e) {
                    Log.d("SyncProcess", "" + e.getStackTrace());
                }
            }
            } finally {
                // Closing in finally releases the cursor even if moveToNext throws outside the
                // inner try.
                names.close();
            }
        } catch (SQLiteException e) {
            Log.d("SyncProcess", "" + e.getStackTrace());
        }
    }



    /**
     * Queues, rather than performs, an update that sets the dirty flag of one raw contact to
     * false; the true passed to updateExistingContact sits in the same position as the
     * forSyncAdapter flag that updateContact forwards.
     */
    private static void clearDirtyFlag (Context context, long rawContactId, BatchOperation batchOperation) {
     Uri uri = ContentUris.withAppendedId(RawContacts. CONTENT_URI , rawContactId);
     ContactOperations .updateExistingContact( context , rawContactId, true,
      batchOperation ).updateDirtyFlag( false , uri);
   }

    /**
     * Deletes locally deleted contacts and clears the dirty flag of locally
     * changed contacts.
     */
    public static void clearSyncFlags (Context context, List<RawContact> contactManagerContacts) {
     // Each model's getClientId is used as the raw contact _ID. A model that is both deleted and
     // dirty gets only the delete, because the deleted check comes first; a model that is neither
     // adds nothing. All operations share one batch that is executed once at the end, which also
     // happens for an empty list.
     Log.i("SyncProcess", "*** Clearing Sync-related Flags" );

     ContentResolver contentResolver = context .getContentResolver();

     // Set up a batch operation for all the records
     BatchOperation batchOperation = new BatchOperation(contentResolver, ContactsContract. AUTHORITY);

     for ( RawContact rawContact : contactManagerContacts) {

      if (rawContact .isDeleted()) {
       // If this was locally deleted, clean up the db.
       Log.i("SyncProcess", "Deleting contact: " + rawContact.getClientId());
       deleteContact( context , rawContact .getClientId(), batchOperation );
      } else if (rawContact.isDirty()) {
       // If this was a local update, clear the dirty flag.
       Log.i("SyncProcess", "Clearing dirty flag for: " + rawContact.getBestName());
       clearDirtyFlag( context , rawContact .getClientId(), batchOperation );
      }
     }
     batchOperation .execute();
    }

    /**
     * Queues a delete of the raw contact row addressed by its _ID; the two true flags go to
     * ContactOperations.newDeleteCpo unchanged, and build() turns the builder into the operation
     * added to the batch.
     */
    private static void deleteContact (Context context, long rawContactId, BatchOperation batchOperation ) {
     batchOperation .add( ContactOperations.newDeleteCpo(ContentUris.withAppendedId(
       RawContacts. CONTENT_URI , rawContactId), true , true).build());
   }

    /**
     * Looks up the account's contact group and creates it if it doesn't exist.
     */
    public static long ensureSampleGroupExists(Context context, Account account) {
        // Returns the _ID of the group with the fixed title for this account and creates the group
        // when it is absent; 0 comes back only when the lookup found nothing and the insert
        // returned no URI. Example: if the query finds a group row with _ID 7, 7 is returned and
        // no insert happens; if it finds none and the insert returns a URI ending in 12, parseId
        // yields 12.
        Log.d("save_gmail", "ensureSampleGroupExists");
        final ContentResolver resolver = context.getContentResolver();
        long groupId = 0;
        // Lookup the sample group
        try {
            Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID},
                    ContactsContract.Groups.ACCOUNT_NAME + "=? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "=?" + " AND " +
                            ContactsContract.Groups.TITLE + "=?" + "",
                    new String[]{account.name, account.type, "Claro Mail"}, null);

            if (cursor != null) {
                try {
                    // Only the first matching row is used; if reading it throws, groupId is reset
                    // to 0, so a new group is inserted below.
                    if (cursor.moveToFirst()) {
                        groupId = cursor.getLong(0);
                    }
                } catch (Exception e) {
                    groupId = 0;
                } finally {
                    cursor.close();
                }
            }
        } catch (java.lang.IllegalStateException e) {
            // An IllegalStateException from the query leaves groupId at 0, which also leads to an
            // insert.
            Log.d("SyncProcess", "IIllegalStateException " + e.getLocalizedMessage());
        }

        // checkAccount only logs and changes nothing, so calling it before the insert does not
        // affect the result.
        checkAccount(context, account);

        if (groupId == 0) {
            // Sample group doesn't exist yet, so create it
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
            contentValues.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
            contentValues.put(ContactsContract.Groups.TITLE, "Claro Mail");


            // The group is created read-only, and its account and title match the lookup selection
            // above, so the next call finds it instead of inserting a second one.
            contentValues.put(ContactsContract.Groups.GROUP_IS_READ_ONLY, 1);

            Uri newGroupUri = resolver.insert(ContactsContract.Groups.CONTENT_URI, contentValues);
            if (newGroupUri != null) {
                groupId = ContentUris.parseId(newGroupUri);
            }

        }
        return groupId;

    }

    /**
     * Compares only the first account returned for the type with the given name and logs when they
     * match; with several accounts of that type the later ones are not checked, and with none
     * nothing is logged.
     */
    private static void checkAccount(Context context, Account account) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(account.type);
        if (accounts.length > 0) {
            Account accountN = accounts[0];
            if (accountN.name.equals(account.name)) {
                Log.d("save_gmail", "account : " + account.name + "already exist");
            }
        }
    }

    /**
     * Returns the emails of the given list that no raw contact of the given
     * account already has.
     */
    public static ArrayList<String> getAbsolutelyNewEmailsForSpecificAccount(Context context, ArrayList<String> listOfEmails, String accountName, String accountType){
        // Works in three passes. It reads the _ID of every raw contact of the account, loads each
        // one into a RawContact through getRawContact (two provider queries per contact), and then
        // keeps each input email that matches none of the five stored email fields. The output
        // keeps input order and duplicates, and with no raw contacts for the account every input
        // email is returned. Example: for input a and b, with one contact whose workEmail2 is b,
        // the result is just a.
        ArrayList<String> resultListOfEmails = new ArrayList<>();
        Cursor accountContact = context

                .getContentResolver()

                .query(

                        RawContacts.CONTENT_URI,

                        new String[] { BaseColumns._ID },

                        RawContacts.ACCOUNT_NAME + " = ? AND " + RawContacts.ACCOUNT_TYPE + " = ? ",

                        new String[] {accountName,accountType},

                        null);
        ArrayList<Long> rawContactIdsOfClientSide = new ArrayList<>();
        try

        {
            // moveToFirst followed by the moveToNext loop reads every row exactly once, starting
            // with the first; column 0 is the only projected column, _ID.
            if (accountContact != null && accountContact.moveToFirst()) {

                rawContactIdsOfClientSide.add(accountContact.getLong(0));
                while (accountContact.moveToNext()) {
                    rawContactIdsOfClientSide.add(accountContact.getLong(0));
                }

            }

        } catch (Exception e)

        {
            // Keep the ids read so far.
        } finally

        {
            if (accountContact != null) {
                accountContact.close();
            }

        }
        ArrayList <RawContact>  userRawContactsOfClientSide = new ArrayList<RawContact>();
        for(Long id : rawContactIdsOfClientSide)
        {
            RawContact userContact = getRawContact(context, id);
            userRawContactsOfClientSide.add(userContact);
        }

        // The labeled continue leaves the inner loop at the first contact that holds the email, so
        // the add is skipped; only when no contact matches does control reach the add. The
        // comparison is exact String.equals, so a difference in case or whitespace counts as a new
        // email.
        ListIterator<String> li = listOfEmails.listIterator();
        loop:
        while (li.hasNext()) {
            String email = li.next();
            for(RawContact rawContact : userRawContactsOfClientSide)
            {

                if (email.equals(rawContact.getHomeEmail()) || email.equals(rawContact.getWebEmail()) ||email.equals(rawContact.getWorkEmail()) ||email.equals(rawContact.getHomeEmail2()) ||email.equals(rawContact.getWorkEmail2())) {

                    continue loop;
                }
            }
            resultListOfEmails.add(email);

        }
        return resultListOfEmails;
    }
    /**
     * Find all the local contacts that we need to sync to the server.
     */
    public static List<RawContact> getDirtyContacts (Context context, Account account) {
     // Builds the upload list from raw contacts with DIRTY=1 under the fixed account type and the
     // given account name, read through DirtyQuery's sync-adapter URI. A deleted row becomes a
     // Delete model. A dirty row is loaded with getRawContact and becomes Update or Add, depending
     // on whether the loaded contact already has a positive server id.
     Log.i("SyncProcess", "*** Looking for local dirty contacts" );
     // Create our list of dirty contacts.
     ArrayList<RawContact> dirtyContacts = new ArrayList<RawContact>();

     Cursor c = context .getContentResolver().query(DirtyQuery .CONTENT_URI, DirtyQuery .PROJECTION,
       RawContacts.DIRTY + "=1 AND account_type=? AND account_name=?", new String[]{"com.claro", account.name},  null ); 
     try {
      if (c != null) {
       // dumpCursor logs all rows and restores the cursor position, so the loop below still starts
       // before the first row.
       DatabaseUtils.dumpCursor(c);
      }
      while (c != null && c.moveToNext()) {
       
       // Get the raw contact ID - that's a BaseColumn value
       // of the row in the raw contact table.
       long rawId = c.getLong(0);

       // Positions follow DirtyQuery.PROJECTION: 0 _ID, 1 SOURCE_ID, 2 DIRTY, 3 DELETED, 4
       // VERSION, 5 SYNC1, 6 SYNC2. The server id is therefore SOURCE_ID, the revision comes from
       // SYNC1 and the public flag from SYNC2.
       long syncId = c.getLong(1);
       long revision = c.getLong(5);
       boolean isPublicContact = false;
       // Only the value 1 in SYNC2 marks a contact as public; any other value leaves it false.
       if (c.getInt(6) == 1) {
        isPublicContact = true;
       }
       // DIRTY and DELETED are compared as strings against "1", so any other stored text reads as
       // false.
       boolean dirty = "1" .equals(c.getString(2));
       boolean deleted = "1" .equals(c.getString(3));
       long version = c.getLong(4);
       Log.i("SyncProcess", "Dirty Contact: " + rawId);
       Log.i("SyncProcess", "Contact Version: " + version);

       // Public contacts are skipped.
       if (isPublicContact) {
        // Because public rows leave the loop here, the setIsPublicContact calls below always
        // receive false.
        continue;
       }

       // Deleted is tested before dirty, so a row flagged both ways is sent as a delete; the
       // delete model carries only the ids and the revision, not the field values.
       if (deleted) {
        Log.i("SyncProcess", "Contact is marked for deletion");
        // If this row has been marked as deleted, build a
        // RawContact object that deletes it from the server.
        RawContact modRawContact = RawContact .createDeletedContact(rawId, syncId, revision );
        modRawContact .setIsPublicContact(isPublicContact);
         modRawContact.setSyncEventType(BaseSyncEntity.SyncEventType.Delete);
        dirtyContacts .add(modRawContact);
       } else if (dirty) {
        // Load the local contact object using the raw contact ID.
        RawContact localContact = getRawContact( context, rawId);
        localContact .setIsPublicContact(isPublicContact);
          // A server id above 0 means the server already knows the contact, so it is sent as
          // Update; anything else, including getRawContact's default of -1 when no data row has a
          // positive SOURCE_ID, is sent as Add.
          if(localContact.getServerId() > 0)
              localContact.setSyncEventType(BaseSyncEntity.SyncEventType.Update);
          else
              localContact.setSyncEventType(BaseSyncEntity.SyncEventType.Add);

        dirtyContacts .add(localContact);

       }
      }
     } finally {
      if (c != null) {
       c.close();
      }
     }
     return dirtyContacts;
    }

    /**
     * Construct a RawContact object from the Contacts Provider record.
     * @param id
     * @return The new contact object.
     */
    private static RawContact getRawContact (Context context, long id) {

     // Rebuilds a RawContact with two queries. The first reads the raw contact row through
     // RevisionQuery for the version and public flag. The second reads every data row of the raw
     // contact, and each row's MIME type and type column choose which model field it fills. Fields
     // with no matching row stay null, and serverId and version stay -1 when nothing sets them.
     ContentResolver resolver = context .getContentResolver();
     // Get the version
     long version = -1;
     long serverId = -1;
     boolean isPublicContact = false;
     Cursor c = resolver .query(RevisionQuery .CONTENT_URI, RevisionQuery .PROJECTION,
       BaseColumns. _ID + "=?" , new String[]{Long .toString(id)}, null); 
     try {
      if (c != null && c .moveToFirst()) {
       DatabaseUtils. dumpCursor(c);
       // With RevisionQuery.PROJECTION ordered _ID, SOURCE_ID, VERSION, SYNC1, SYNC2, index 3 is
       // SYNC1, the same column getDirtyContacts reads as the revision, and index 4 is SYNC2, the
       // public flag.
       version = c .getLong(3);
       isPublicContact = c .getInt(4) == 1;
      }
     } finally {
      if (c != null) {
       c.close();
      }
     }

      String firstName = null;
      String lastName = null;
      String middleMame = null;
      String homeEmail = null;
      String homeEmail2 = null;
       String homeStreet = null;
       String homeState = null;
       String homePostCode = null;
       String homeCountry = null;
       String workStreet = null;
       String homeCity = null;
       String homePhone = null;
       String homeFax = null;
       String mobilePhone = null;
       String workCity = null;
       String workCountry = null;
       String workState = null;
       String workPostCode = null;
       String workPhone = null;
       String workFax = null;
       String company = null;
       String workEmail = null;
       String workEmail2 = null;
       String workTitle = null;
       String workMobilePhone = null;
       String workWebSite = null;
       String nickname = null;
       String title = null;
       String personalNote = null;
       String workNote = null;
       String suffix = null;
       String birthday = null;
       String anniversary = null;
       String department = null;
       String personalIM = null;
       String spouse = null;
       String workIM = null;
       String skype = null;
       String pager = null;
       // Number of home/work email rows seen, only the first two of each are kept
       int homeEmailCount = 0;
       int workEmailCount = 0;
       // Makes the first website row win whatever its type; later website rows are ignored.
       boolean hasWebSite = false;

    // Columns follow DataQuery.PROJECTION: 0 _ID, 1 SOURCE_ID, 2 MIMETYPE, then DATA1 at 3 through
    // DATA15 at 17, so index n holds DATA(n-2). For example, a Phone row has its number at 3
    // (DATA1) and its type at 4 (DATA2).
    c = resolver .query(DataQuery .CONTENT_URI, DataQuery .PROJECTION, Data. RAW_CONTACT_ID + "=?",
       new String[]{String .valueOf(id)}, null); 


    try {
      if(c !=null) {
          DatabaseUtils.dumpCursor(c);
     while (c .moveToNext()) {
        // The _ID field in the row pointed to by the cursor.
        final long rowId = c .getLong(0);
        // The mime-type of the item represented by the row.
        final String mimeType = c .getString(2);

       //  Data Syncid field in the row pointed to by the cursor.

       final long syncid = c.getLong(1);
       // Any row with a positive SOURCE_ID sets serverId, and a later positive value replaces an
       // earlier one.
       if (syncid > 0) {
        serverId = syncid;
       }

       final Uri dataUri = ContentUris .withAppendedId(ContactsContract.Data. CONTENT_URI,
         rowId);

        // Name fields
       if (mimeType .equals(StructuredName. CONTENT_ITEM_TYPE )) {
         // For StructuredName rows, index 4 is DATA2 (given name), 5 is DATA3 (family name), 6 is
         // DATA4 (prefix, kept as title), 7 is DATA5 (middle name) and 8 is DATA6 (suffix).
         firstName = c.getString(4);
         lastName = c.getString(5);
         middleMame = c.getString(7);
           title = c.getString(6);
         suffix = c.getString(8);

        // Nickname
       } else if (mimeType .equals(Nickname .CONTENT_ITEM_TYPE )) {
         nickname = c.getString(3);

        // Phone
       } else if (mimeType .equals(Phone .CONTENT_ITEM_TYPE )) {
        final int type = c .getInt(4);

        // Each listed phone type fills one field, and a later row of the same type overwrites it;
        // rows with other types are dropped.
        if (type == Phone. TYPE_MOBILE ) {

         mobilePhone = c.getString(3);
        } else if (type == Phone. TYPE_HOME ) {
         homePhone = c.getString(3);
        } else if (type == Phone. TYPE_FAX_HOME ) {
         homeFax = c.getString(3);
        } else if (type == Phone. TYPE_WORK_MOBILE ) {
         workMobilePhone = c.getString(3);
        } else if (type == Phone. TYPE_WORK ) {
         workPhone = c.getString(3);
        } else if (type == Phone. TYPE_FAX_WORK ) {
         workFax = c.getString(3);
        } else if (type == Phone. TYPE_WORK_PAGER) {
         pager = c.getString(3);
        }
        // Email

       } else if (mimeType .equals(Email.CONTENT_ITEM_TYPE )) {
          final int type = c .getInt(4);
         if (type == Email. TYPE_HOME ) {
           // Emails are counted per type. The first home or work row goes to the primary field and
           // the second to the field ending in 2, while any later row only raises the counter.
           // Example: home rows x, y and z give homeEmail x and homeEmail2 y, and z is dropped.
           if (homeEmailCount == 0) {
             homeEmail = c.getString(3);
           } else if (homeEmailCount == 1) {
             homeEmail2 = c.getString(3);
           }
           homeEmailCount++;
         } else if (type == Email. TYPE_WORK ) {
           if (workEmailCount == 0) {
             workEmail = c.getString(3);
           } else if (workEmailCount == 1) {
             workEmail2 = c.getString(3);
           }
           workEmailCount++;
         }
        // Organization

       } else if (mimeType .equals(Organization .CONTENT_ITEM_TYPE )) {
         // Organization rows map index 3 (DATA1) to company, 6 (DATA4) to work title and 7 (DATA5)
         // to department.
         company = c.getString(3);
         workTitle = c.getString(6);
         department = c.getString(7);

        // Website
       } else if (mimeType .equals(Website .CONTENT_ITEM_TYPE )) {
         final int type = c .getInt(4);


         if (!hasWebSite) {
             workWebSite = c.getString(3);
             hasWebSite = true;
         }

       } else if (mimeType .equals(StructuredPostal .CONTENT_ITEM_TYPE )) {

         final int type = c .getInt(4);


         // Postal rows read the street from index 6 (DATA4), the city from 9 (DATA7), the region
         // from 10 (DATA8), the postcode from 11 (DATA9) and the country from 12 (DATA10); rows of
         // types other than home and work are ignored.
         if (type == StructuredPostal.TYPE_HOME) {
             homeStreet = c.getString(6);
             homeCity = c.getString(9);
             homeState = c.getString(10);
             homeCountry = c.getString(12);
             homePostCode = c.getString(11);
         } else if (type == StructuredPostal.TYPE_WORK) {
             workStreet = c.getString(6);
             workCity = c.getString(9);
             workState = c.getString(10);
             workPostCode = c.getString(11);
             workCountry = c.getString(12);
         }
        // Note

       } else if (mimeType .equals(Note .CONTENT_ITEM_TYPE )) {
           personalNote = c.getString(3);
       } else if (mimeType .equals("vnd.norlatra.item/work_note" )) {
           workNote = c.getString(3);
       }  else if (mimeType .equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE )) {
           // Event rows hold the type in DATA2 at index 4 and the date string in DATA1 at index 3,
           // which is kept exactly as stored.
           int eventType =  c.getInt(4);
           if(eventType == CommonDataKinds.Event.TYPE_BIRTHDAY)
             birthday = c.getString(3);
           else if(eventType == CommonDataKinds.Event.TYPE_ANNIVERSARY)
             anniversary = c.getString(3);
       } else if (mimeType .equals(CommonDataKinds.Relation.CONTENT_ITEM_TYPE )) {
          spouse =  c.getString(3);
       } else if (mimeType .equals(CommonDataKinds.Im.CONTENT_ITEM_TYPE )) {
           // All three IM fields take the same DATA1 value from each IM row, so when there are
           // several IM rows the last one fills all three.
           personalIM = c.getString(3);
           skype =  c.getString(3);
           workIM =  c.getString(3);
       }
      }
      }
    } finally {
      if (c != null) {
       c.close();
      }
     }


     // The constructor is positional, so the order of these arguments must match the RawContact
     // constructor exactly; the last three positions receive serverId, the raw contact id that was
     // queried, and version.
     RawContact contact = new RawContact(firstName, lastName, middleMame, homeEmail, homeEmail2, homeStreet,
         null, homeCity, homeState,  homePostCode,  homeCountry, homePhone, homeFax, mobilePhone,
         null, null, null, company, workEmail, workEmail2, workTitle,  workStreet,
         null, workCity, workState,  workPostCode,  workCountry, workPhone, workFax, workMobilePhone,
         workWebSite, nickname, title, personalNote, workNote, suffix,  birthday,
         null, anniversary, department,  null, personalIM, spouse, workIM,  skype,
         pager, false, true, serverId, id, version);

     contact .setIsPublicContact(isPublicContact);
     return contact;

    }

    /**
     * Returns the RawContacts._ID for the contact with the given source id, or 0 if the
     * contact isn't present in the database.
     */
    public static long lookupRawContact(Context context, ContentResolver resolver, long serverId) {
        // Finds the raw contact whose SOURCE_ID equals the server id under the account type taken
        // from the app's resources. It returns the _ID of the first match, or 0 when there is no
        // match or the cursor is null; only column 0 of UserIdQuery.PROJECTION is read.
        long rawContactId = 0;

        Cursor c =

                resolver

                        .query(

                                UserIdQuery.CONTENT_URI,

                                UserIdQuery.PROJECTION,

                                RawContacts.ACCOUNT_TYPE + "=?" + " AND " + ContactsContract.RawContacts.SOURCE_ID + "=?" + "",
                                new String[]{context.getResources().getString(R.string.account_type), Long.toString(serverId)},
                                null);

        try

        {
            if (c != null && c.moveToFirst()) {

                rawContactId = c.getLong(0);

            }

        } finally

        {
            if (c != null) {
                c.close();
            }

        }

        return rawContactId;

    }


    /**
     * Returns the _ID of the profile data row for the given server id, or 0 if
     * there is none.
     */
    private static long lookupProfile(ContentResolver resolver, long serverId) {

        // Looks for a data row of a fixed custom profile MIME type whose DATA1 holds the server id
        // in decimal, so 42 is matched as the string "42"; it returns the _ID of the first such
        // row, or 0.
        long profileId = 0;


        Cursor c =

                resolver

                        .query(

                                Data.CONTENT_URI,

                                ProfileQuery.PROJECTION,

                                Data.MIMETYPE + "='vnd.android.cursor.item/vnd.m2w" + "." + "profile' AND " + Data.DATA1 + "=?",
                                new String[]{String.valueOf(serverId)},
                                null);

        try

        {
            if (c != null && c.moveToFirst()) {

                profileId = c.getLong(0);

            }

        } finally

        {
            if (c != null) {
                c.close();
            }

        }

        return profileId;
    }

    /**
     * Sets whether the ungrouped contacts of the account are visible.
     */
    public static void setAccountContactsVisibility(Context context, Account account, boolean visible) {

        // Inserts a Settings row keyed by the account name and by the account type from resources
        // rather than account.type, storing 1 or 0 in UNGROUPED_VISIBLE; the returned URI is only
        // logged.
        ContentValues cv = new ContentValues();

        cv.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);

        cv.put(ContactsContract.Settings.ACCOUNT_TYPE, context.getResources().getString(R.string.account_type));

        cv.put(ContactsContract.Settings.UNGROUPED_VISIBLE, visible ? 1 : 0);

        Uri uri = context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI, cv);
        if (uri != null) {
            Log.i("SyncProcess", "setAccountContactsVisibility() uri: " + uri.toString());
        }
    }


  public static void updateContact(Context context, ContentResolver resolver, RawContact contact, boolean dateChanged,
                                   boolean emailChanged, boolean phoneChanged, boolean forSyncAdapter, long rawContactId, BatchOperation batchOperation) {


    // Reconciles one existing raw contact with a server model in two phases. Phase one walks the
    // contact's data rows; for each row with a known MIME type and type it queues an update that
    // passes the stored value and the model value, and sets the has-flag for that field. Phase two
    // queues an add for every field whose flag is still false, so a field with no row gets a new
    // one and a field that already has a row is not added again. Name rows are updated but have no
    // flag, so a missing name row is not added here.
    Cursor dataCursor =
        resolver .query(DataQuery .CONTENT_URI, DataQuery .PROJECTION, Data. RAW_CONTACT_ID + "=?" ,
          new String [] {String .valueOf(rawContactId)}, null);
    // Creating the ContactOperations before reading the cursor puts every update and add below
    // into the same batch for this raw contact.
    ContactOperations contactOp = ContactOperations .updateExistingContact( context, rawContactId, forSyncAdapter, batchOperation );
      boolean hasNickname = false;
      boolean hasMobilePhone = false;
      boolean hasHomePhone = false;
      boolean hasWorkMobilePhone = false;
      boolean hasWorkPhone = false;
      boolean hasWorkFax = false;
      boolean hasWorkInfo = false;
      boolean hasWorkPostal = false;
      boolean hasHomePostal = false;
      boolean hasNote = false;
      boolean hasWorkNote = false;
      boolean hasHomeEmail = false;
      boolean hasHomeEmail2 = false;
      boolean hasWorkEmail = false;
      boolean hasWorkEmail2 = false;
      boolean hasWorkWebSite = false;
      boolean hasHomeWebSite = false;
      boolean hasBirthday = false;
      boolean hasAnniversary = false;
      boolean hasSpouse = false;
      boolean hasIM = false;
      boolean hasPager = false;

   try {
    if (dataCursor != null) {
     while (dataCursor .moveToNext()) {
      long dataId = dataCursor .getLong(0);
      String mimeType = dataCursor .getString(2);
      Uri uri = ContentUris. withAppendedId(ContactsContract.Data. CONTENT_URI , dataId);
      if (mimeType .equals(StructuredName. CONTENT_ITEM_TYPE )) {
        // The stored name values are passed in the order given, family, middle, prefix, suffix
        // (indices 4, 5, 7, 6, 8), followed by the model's fields in the matching order, so each
        // stored value lines up with its new value.
        contactOp.updateName(uri, dataCursor.getString(4), dataCursor.getString(5), dataCursor.getString(7), dataCursor.getString(6),  dataCursor.getString(8), contact.getFirstName(),
                contact.getLastName(), contact.getMiddleName(), contact.getTitle(), contact.getSuffix());
      } else if (mimeType .equals(Nickname .CONTENT_ITEM_TYPE )) {
       contactOp.updateNickname(dataCursor.getString(3), contact.getNickname(), uri);
         hasNickname = true;
      } else if (mimeType .equals(Phone .CONTENT_ITEM_TYPE )) {
       int type = dataCursor .getInt(4);

       // Only the six listed phone types are matched, so rows of any other type get no update;
       // when several rows share a matched type, each of them is updated toward the same model
       // value.
       if (type == Phone. TYPE_MOBILE ) {
        contactOp.updatePhone(dataCursor.getString(3), contact.getMobilePhone(), uri);
         hasMobilePhone = true;
       } else if (type == Phone. TYPE_HOME ) {
        contactOp.updatePhone(dataCursor.getString(3), contact.getHomePhone(), uri);
         hasHomePhone = true;
       } else if (type == Phone. TYPE_WORK_MOBILE) {
        contactOp.updatePhone(dataCursor.getString(3), contact.getWorkMobilePhone(), uri);
         hasWorkMobilePhone = true;
       } else if (type == Phone. TYPE_WORK ) {
        contactOp.updatePhone(dataCursor.getString(3), contact.getWorkPhone(), uri);
         hasWorkPhone = true;
       } else if (type == Phone. TYPE_FAX_WORK ) {
        contactOp.updatePhone(dataCursor.getString(3), contact.getWorkFax(), uri);
         hasWorkFax = true;
       } else if (type == Phone. TYPE_WORK_PAGER) {
         contactOp.updatePhone(dataCursor.getString(3), contact.getPager(), uri);
         hasPager = true;
        }
      } else if (mimeType .equals(Website .CONTENT_ITEM_TYPE )) {
       int type = dataCursor .getInt(4);
          // Only the first website row is updated to the work website; a later home website row
          // takes the home website, other website rows are left as they are.
          if (hasWorkWebSite == false && TextUtils.equals(dataCursor.getString(3), contact.getHomeEmail())) {
              // A website equal to the home email counts as the home email, and the scan moves on.
              hasHomeEmail = true;
              continue;
          } else if (!hasWorkWebSite) {
              // Example: with model home email h and website rows h then w, the first row only
              // marks the home email as present, the second becomes the work website, and a third
              // row of home type would take the model's website.
              contactOp.updateWebsite(dataCursor.getString(3), contact.getWorkWebSite(), uri);
              hasWorkWebSite = true;
          } else if (type == Website.TYPE_HOME) {
              contactOp.updateWebsite(dataCursor.getString(3), contact.getWebSite(), uri);
              hasHomeWebSite = true;
          }
      } else if (mimeType .equals(StructuredPostal .CONTENT_ITEM_TYPE )) {

          int type = dataCursor.getInt(4);
          if (type == StructuredPostal. TYPE_HOME ) {
              // Null is passed as the stored second street line, so only the street, city, region,
              // postcode and country at indices 6, 9, 10, 11 and 12 come from the row.
              contactOp.updatePostal(uri, dataCursor.getString(6), null, dataCursor.getString(9),
                  dataCursor.getString(10), dataCursor.getString(11), dataCursor.getString(12), contact.getHomeStreet(),contact.getHomeStreet2(), contact.getHomeCity(),
                  contact.getHomeState(),contact.getHomePostalCode(), contact.getHomeCountry(), type);
              hasHomePostal = true;
          } else if (type == StructuredPostal. TYPE_WORK ) {
              contactOp.updatePostal(uri, dataCursor.getString(6), null, dataCursor.getString(9),
                  dataCursor.getString(10), dataCursor.getString(11), dataCursor.getString(12), contact.getWorkStreet(),contact.getWorkStreet2(), contact.getWorkCity(),
                  contact.getWorkState(),contact.getWorkPostalCode(), contact.getWorkCountry(), type);
              hasWorkPostal = true;
          }
      } else if (mimeType .equals(Organization .CONTENT_ITEM_TYPE )) {
          contactOp.updateWorkInfo(dataCursor.getString(3), dataCursor.getString(6), dataCursor.getString(7), null, contact.getCompany(),
              contact.getWorkTitle(), contact.getDepartment(), null, uri);
         hasWorkInfo = true;
      } else if (mimeType .equals(Note .CONTENT_ITEM_TYPE )) {
        contactOp.updateNote(dataCursor.getString(3), contact.getPersonalNote(), uri);
         hasNote = true;
      } else if (mimeType .equals("vnd.norlatra.item/work_note" )) {
        contactOp.updateNote(dataCursor.getString(3), contact.getWorkNote(), uri);
         hasWorkNote = true;
      } else if (mimeType .equals(CommonDataKinds.Relation.CONTENT_ITEM_TYPE )) {
          contactOp.updateRelation(dataCursor.getString(3), contact.getSpouse(), uri);
          hasSpouse = true;
      } else if (mimeType .equals(CommonDataKinds.Im.CONTENT_ITEM_TYPE )) {
          int protocol = dataCursor
                  .getInt(4);
          // The same DATA1 value is passed as the stored value for all three IM fields, matching
          // how getRawContact reads one IM row into all three; the value at index 4 (DATA2) is
          // passed as the protocol.
          contactOp.updateIM(dataCursor.getString(3), contact.getPersonalIM(), dataCursor.getString(3), contact.getWorkIM(),  dataCursor.getString(3), contact.getSkype(), uri, protocol);
          hasIM = true;
      } else if (mimeType .equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE )) {
          int eventType =  dataCursor.getInt(4);
          if(eventType == CommonDataKinds.Event.TYPE_BIRTHDAY){
              contactOp.updateEvent(dataCursor.getString(3), contact.getBirthday(), uri);
              hasBirthday = true;
          }
          else if(eventType == CommonDataKinds.Event.TYPE_ANNIVERSARY) {
              contactOp.updateEvent(dataCursor.getString(3), contact.getAnniversary(), uri);
              hasAnniversary = true;
          }
      }
      else if (mimeType .equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE )) {
          int type = dataCursor
                  .getInt(4);
          String email  = dataCursor.getString(3);
          if (type == Email. TYPE_HOME )
          {
            // Home email rows are matched against two slots. A row equal to a slot that is still
            // unmatched only marks that slot. Any other row is rewritten to homeEmail while that
            // slot is open, or to homeEmail2 when only the second slot is open, and once both
            // slots are marked further rows are left alone. Example: for rows a and b with model
            // home b and home2 c, a becomes b and then b becomes c.
            if (hasHomeEmail == false && TextUtils.equals(email, contact.getHomeEmail())) {
                hasHomeEmail = true;
                continue;
            }

            if (hasHomeEmail2 == false && TextUtils.equals(email, contact.getHomeEmail2())) {
                hasHomeEmail2 = true;
                continue;
            } else if (hasHomeEmail) {
                if (!hasHomeEmail2) {
                    contactOp.updateEmail(dataCursor.getString(3), contact.getHomeEmail2(), uri);
                    hasHomeEmail2 = true;
                }
            } else {
                contactOp.updateEmail(dataCursor.getString(3), contact.getHomeEmail(), uri);
                hasHomeEmail = true;
            }
          }
          else  if (type == Email. TYPE_WORK) {
              // Work email rows follow the same two-slot rule with workEmail and workEmail2.
              if (hasWorkEmail == false && TextUtils.equals(email, contact.getWorkEmail())) {
                  hasWorkEmail = true;
                  continue;
              }

              if (hasWorkEmail2 == false && TextUtils.equals(email, contact.getWorkEmail2())) {
                  hasWorkEmail2 = true;
                  continue;
              } else if (hasWorkEmail) {
                  if (!hasWorkEmail2) {
                      contactOp.updateEmail(dataCursor.getString(3), contact.getWorkEmail2(), uri);
                      hasWorkEmail2 = true;
                  }
              } else {
                  contactOp.updateEmail(dataCursor.getString(3), contact.getWorkEmail(), uri);
                  hasWorkEmail = true;
              }
          }
      }
     }
     }
    } finally {
     if (dataCursor != null) {
      dataCursor.close();
     }
    }
    // In phase two, a flag that is still false means no row of that kind was seen, so the model
    // value is queued as a new row of the stated type.
    if (!hasNickname) {
        contactOp.addNickname(contact.getNickname());
    }
    if (!hasMobilePhone) {
      contactOp.addPhone(contact.getMobilePhone(), CommonDataKinds.Phone. TYPE_MOBILE );
    }
    if (!hasHomePhone) {
      contactOp.addPhone(contact.getHomePhone(), CommonDataKinds.Phone. TYPE_HOME );
    }
    if (!hasWorkMobilePhone) {
      contactOp.addPhone(contact.getWorkMobilePhone(), CommonDataKinds.Phone. TYPE_WORK_MOBILE);
    }
    if (!hasWorkPhone) {
      contactOp.addPhone(contact.getWorkPhone(), CommonDataKinds.Phone. TYPE_WORK );
    }
    if (!hasWorkFax) {
      contactOp.addPhone(contact.getWorkFax(), CommonDataKinds.Phone. TYPE_FAX_WORK );
    }
    if (!hasPager) {
        contactOp.addPhone(contact.getPager(), CommonDataKinds.Phone. TYPE_WORK_PAGER);
    }
      // Runs only when no home website row was found after the first website row.
      if (!hasHomeWebSite) {
          contactOp.addWebsite(contact.getWebSite(), CommonDataKinds.Website. TYPE_HOME);
      }
      if (!hasWorkWebSite) {
          contactOp.addWebsite(contact.getWorkWebSite(), CommonDataKinds.Website.TYPE_WORK);
      }
      if (!hasHomePostal) {
          contactOp.addPostal(contact.getHomeStreet(), contact.getHomeStreet2(), contact.getHomeCity(), contact.getHomeState(), contact.getHomePostalCode(), contact.getHomeCountry(), CommonDataKinds.StructuredPostal. TYPE_HOME);
      }
    if (!hasWorkPostal) {
        contactOp.addPostal(contact.getWorkStreet(), contact.getWorkStreet2(), contact.getWorkCity(), contact.getWorkState(), contact.getWorkPostalCode(), contact.getWorkCountry(), CommonDataKinds.StructuredPostal. TYPE_WORK);
    }
    if (!hasNote) {
        contactOp.addNote(contact.getPersonalNote(), Note. CONTENT_ITEM_TYPE);
    }
    if (!hasWorkNote) {
        contactOp.addNote(contact.getWorkNote(), "vnd.norlatra.item/work_note");
    }
    if (!hasWorkInfo) {
        contactOp.addWorkInfo(contact.getCompany(), contact.getWorkTitle(), contact.getDepartment(), null);
    }
    if (!hasHomeEmail) {
        contactOp.addEmail(contact.getHomeEmail(), CommonDataKinds.Email. TYPE_HOME);
    }
    if (!hasHomeEmail2) {
        contactOp.addEmail(contact.getHomeEmail2(), CommonDataKinds.Email. TYPE_HOME);
    }
    if (!hasWorkEmail) {
        contactOp.addEmail(contact.getWorkEmail(), CommonDataKinds.Email. TYPE_WORK);
    }
    if (!hasWorkEmail2) {
        contactOp.addEmail(contact.getWorkEmail2(), CommonDataKinds.Email. TYPE_WORK);
    }
    if (!hasBirthday) {
        contactOp.addEvent(contact.getBirthday(), CommonDataKinds.Event. TYPE_BIRTHDAY);
    }
    if (!hasAnniversary) {
        contactOp.addEvent(contact.getAnniversary(), CommonDataKinds.Event. TYPE_ANNIVERSARY);
    }
    if (!hasSpouse) {
        contactOp.addRelation(contact.getSpouse());
    }
    if (!hasIM) {
        contactOp.addIM(contact.getPersonalIM(), contact.getWorkIM() , contact.getSkype());
    }
    // dateChanged is true when updateContacts used the model's client id instead of a SOURCE_ID
    // lookup; the update is queued for the raw contact row itself rather than a data row.
    if (dateChanged)  {
     Uri uri = ContentUris. withAppendedId(RawContacts. CONTENT_URI , rawContactId);
     contactOp.updateServerId(contact.getServerId(), uri);
    }
      long serverId = contact.getServerId();
        // lookupProfile reads the provider directly, so a profile row that is queued in this batch
        // but not yet executed is not seen here.
        long profileId = lookupProfile(resolver, serverId);
        if (profileId <= 0) {
            contactOp.addProfileAction(serverId);
        }
   }

    public static synchronized long updateContacts (Context context, String accountName,
       List<RawContact> serverContacts, long groupId, long maxServerVersion) {
     // Applies a page of server contacts to the device and returns the highest revision seen,
     // starting from maxServerVersion: with 10 passed in and revisions 7 and 12 it returns 12, and
     // with an empty list it returns 10 unchanged. The method is static synchronized, so two calls
     // to it never run at the same time.
     ContentResolver resolver = context .getContentResolver();
     // Create a batch operation.
     BatchOperation batchOperation = new BatchOperation(resolver, ContactsContract .AUTHORITY );
     List<RawContact> newlyAddedContacts = new ArrayList<RawContact>();
     for (

         RawContact rawContact : serverContacts) {
      // Null entries are skipped before they can affect the revision or the batch.
      if (rawContact == null) {
       continue ;
      }

      // See if contact's version is the greatest we've seen
      if (rawContact .getRevision() > maxServerVersion) {
       maxServerVersion = rawContact .getRevision();
      }
      boolean byServerId = false;
      long rawContactId = 0;
      // A positive client id names the raw contact directly and sets byServerId, which
      // updateContact receives as dateChanged; otherwise the raw contact is looked up by server
      // id, and 0 means it is not on the device.
      if (rawContact .getClientId() > 0) {
       rawContactId = rawContact .getClientId();
       byServerId = true;
      } else {
       // See if the contact is on this device
       rawContactId = DeviceContactsWrapper .lookupRawContact( context, resolver, rawContact .getServerId());
      }

      // rawContactId is not 0 if an existing Android contact was found, so update it as required
      if (rawContactId != 0) {
      
         // A deleted server contact that exists locally is queued for deletion; otherwise it is
         // updated with all three change flags set to true.
         if (rawContact.isDeleted()) {
          // If the record is marked for deletion, make the delete
          // operation.
          deleteContact( context , rawContactId, batchOperation );
         } else {
          // Build an update operation.
          updateContact( context ,resolver , rawContact , byServerId, true, true, true, rawContactId,
            batchOperation );
         }
      } else {
       Log.d("SyncProcess", "In addContact");

       if (rawContact .isDeleted()) {
        // The contact has been marked for deletion. However, there's no way can find
        // this contact on the client to delete since we never created it. So ignore it.
       } else {
        // Only contacts that are not deleted and not found on the device are added, with
        // forSyncAdapter set to true.
        newlyAddedContacts.add(rawContact);
        // This is a record we need to add to the contacts provider.
        DeviceContactsWrapper. addContact( context, accountName, rawContact , groupId,
            true , batchOperation );
       }
      }
      // The size is checked after each contact has queued all of its operations, and the batch
      // runs once it reaches 50, a lower threshold than the 1000 that addContacts uses.
      if (batchOperation.size() >= 50) {
            batchOperation .execute();
      }
   }
      try {
          // An IllegalStateException from the final execute is logged and swallowed, so the method
          // still returns maxServerVersion.
          batchOperation.execute();
      } catch(IllegalStateException e) {
          Log.d("SyncProcess","IIllegalStateException " + e.getLocalizedMessage());
      }
      Log.d("SyncProcess","In SyncContacts");
     return maxServerVersion;

      }

    /**
    * Query constants for looking up raw contacts by source id.
    */
    public abstract static class UserIdQuery {
       public final static Uri CONTENT_URI = RawContacts .CONTENT_URI;
       /**
        * lookupRawContact reads only column 0, the _ID.
        */
       public final static String [] PROJECTION = new String [] { BaseColumns. _ID , RawContacts.CONTACT_ID };
    }

 public abstract static class ProfileQuery {
    /**
     * lookupProfile uses this with Data.CONTENT_URI and reads column 0, the data row _ID.
     */
    public final static String [] PROJECTION = new String [] { BaseColumns. _ID };
 }

    public abstract static class RevisionQuery {
       /**
        * getRawContact reads indices 3 and 4, so SYNC1 and SYNC2 must stay at those positions.
        */
       public final static Uri CONTENT_URI = RawContacts .CONTENT_URI .buildUpon().appendQueryParameter(android.provider.ContactsContract .CALLER_IS_SYNCADAPTER , "true" ).build();
       public final static String [] PROJECTION = new String [] { BaseColumns. _ID , RawContacts.SOURCE_ID ,
         RawContacts. VERSION , RawContacts. SYNC1 ,  RawContacts. SYNC2 };
    }

    public abstract static class DirtyQuery {
       public final static Uri CONTENT_URI = RawContacts .CONTENT_URI .buildUpon().appendQueryParameter(android.provider.ContactsContract .CALLER_IS_SYNCADAPTER , "true" ).build();
       /**
        * getDirtyContacts reads all seven positions by index, so adding or reordering columns here
        * shifts the revision and public-flag reads.
        */
       public final static String [] PROJECTION = new String [] { BaseColumns. _ID , RawContacts.SOURCE_ID , RawContacts.DIRTY , RawContacts. DELETED , RawContacts. VERSION , RawContacts.SYNC1, RawContacts.SYNC2  };
    }

    public abstract static class DataQuery {
       public static final Uri CONTENT_URI = ContactsContract.Data. CONTENT_URI ;
       /**
        * getRawContact and updateContact both index this array, and their DATA(n-2) arithmetic
        * depends on _ID, SOURCE_ID and MIMETYPE coming first; neither method reads the trailing
        * SYNC1 and SYNC2 at 18 and 19.
        */
       public static final String [] PROJECTION = {BaseColumns. _ID , RawContacts.SOURCE_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14, Data.DATA15, ContactsContract.Data.SYNC1, ContactsContract.Data.SYNC2 };
    }

}
