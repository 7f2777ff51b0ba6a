package com.norlatra.Model.AppDataEngine.Synchronization;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.norlatra.R;

/**
 * Queues ContentProviderOperations for one raw contact into a shared BatchOperation. An instance
 * either creates a new raw contact, whose data rows point back to the raw contact insert, or edits
 * rows of an existing raw contact by id. Every add and update method returns this so calls can be
 * chained.
 */
public class ContactOperations {

    private final Context mContext;
    // The values of content for consecutive ContactOperations
    private final ContentValues mValues;
    /**
     * Creates a ContactOperations Instance for the new contact
     *
     * @param context
     *            the Authenticators Context
     * @param accountName
     *            the account the contact belongs to
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     * @return ContactOperations the ContactOperations Instance
     */
    public static ContactOperations createNewContact(Context context, long serverId,
                                                     String accountName, boolean isSyncOperation, final BatchOperation batchOperation) {
        // Building the instance already queues the raw contact insert into batchOperation. Data
        // rows for this contact must therefore be added through the returned instance, after that
        // insert.
        return new ContactOperations(context, serverId, accountName, isSyncOperation, batchOperation);
    }
    /**
     * Decides how data rows find their raw contact: through a back reference to the insert queued
     * by a constructor, or through mRawContactId.
     */
    private boolean mIsNewContact;
    private final boolean mIsSyncOperation;
    /**
     * Only the first operation queued through addInsertOp, addUpdateOp or addDeleteOp carries this
     * flag; each of them clears it afterwards.
     */
    private boolean mIsYieldAllowed;
    private final BatchOperation mBatchOperation;
    // Index of the raw contact insert within the batch, used as back reference
    private int mBackReference;
    /**
     * Read only when mIsNewContact is false; new contacts get their id from the batch result
     * instead.
     */
    private long mRawContactId;

    /**
     * Shared setup for every constructor; it queues nothing itself. Yield starts allowed so the
     * first queued data operation may yield.
     */
    private ContactOperations(Context context, boolean isSyncOperation, final BatchOperation batchOperation) {
        mValues = new ContentValues();
        mIsYieldAllowed = true;
        mIsSyncOperation = isSyncOperation;
        mContext = context;
        mBatchOperation = batchOperation;
    }

    /**
     * Adds a home email entry to the account Contact
     *
     * @param email
     *            email address
     * @return ContactOperations the ContactOperations Instance
     */

    public ContactOperations addEmail(String email){
        // The values are shared by every method, so each one clears them before filling. An empty
        // or null email queues nothing.
        mValues.clear();
        if (!TextUtils.isEmpty(email)){
            mValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            mValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email
                    .CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Creates a ContactOperations Instance for the new raw contact, storing the
     * given values in the sync columns of the raw contact.
     *
     * @param context
     *            the Authenticators Context
     * @param serverId
     *            the server id of the contact
     * @param rawContactId
     *            the value stored in the first sync column
     * @param isLinkedContact
     *            the value stored in the second sync column
     * @param accountName
     *            the account the contact belongs to
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     *
     * @return ContactOperations the ContactOperations Instance
     */
    public static ContactOperations createNewContact(Context context, long serverId, long rawContactId,
                                                     boolean isLinkedContact, String accountName, boolean isSyncOperation, final BatchOperation batchOperation) {
        return new ContactOperations(context, serverId, rawContactId, isLinkedContact, accountName, isSyncOperation, 
        		batchOperation);
    }

    /**
     * Creates a ContactOperations instance for the new raw contact.
     *
     * @param context
     *            the Authenticators Context
     * @param serverId
     *            the server id of the contact
     * @param accountName
     *            the name of the account the contact belongs to
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     *
     * @return ContactOperations the ContactOperations Instance
     */
    private ContactOperations(Context context, long serverId, String accountName, boolean isSyncOperation, final BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        // Taken before the add below, so it is the index the raw contact insert takes in the
        // batch. Example: with 3 operations already queued, mBackReference is 3 and every data row
        // of this contact takes RAW_CONTACT_ID from the result of operation 3. The rows therefore
        // resolve only when applied in the same batch as that insert.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, serverId);
        mValues.put(RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);
        // With aggregation disabled the provider does not join this raw contact with other raw
        // contacts into one contact.
        mValues.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts
                .AGGREGATION_MODE_DISABLED);
        // This insert always allows yield and does not clear mIsYieldAllowed, so the first data
        // row queued afterwards may yield as well.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI, isSyncOperation))
                .withYieldAllowed(true).withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds an email entry of the given type to the account Contact
     *
     * @param email
     *            email address
     * @param type
     *            the email type
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addEmail(String email, int type){
        // Same as addEmail(String), but type is written as given, without checking it against the
        // Email types.
        mValues.clear();
        if (!TextUtils.isEmpty(email)){
            mValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            mValues.put(ContactsContract.CommonDataKinds.Email.TYPE, type);
            mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email
                    .CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Creates a ContactOperations instance for the new raw contact.
     *
     * @param context
     *            the Authenticators Context
     * @param serverId
     *            the server id of the contact
     * @param accountName
     *            the name of the account the contact belongs to
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     *
     * @return ContactOperations the ContactOperations Instance
     */
    private ContactOperations(Context context, long serverId, long syncValue1, boolean syncValue2, String accountName,
                              boolean isSyncOperation, final BatchOperation batchOperation) {
        this(context, isSyncOperation, batchOperation);
        // Same as the other new-contact constructor, except that the two sync values also go into
        // SYNC1 and SYNC2.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;
        mValues.put(RawContacts.SOURCE_ID, serverId);
        mValues.put(RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);
        mValues.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts
                .AGGREGATION_MODE_DISABLED);
        mValues.put(RawContacts.SYNC1, syncValue1);
        mValues.put(RawContacts.SYNC2, syncValue2);
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI, isSyncOperation))
                .withYieldAllowed(true).withValues(mValues);
        mBatchOperation.add(builder.build());
    }

    /**
     * Creates a ContactOperations instance for the given raw contact.<br/>
     * This variant is used for updating the contact data for the given raw
     * contact id.
     *
     * @param context
     *            the Authentication Activity Context
     * @param rawContactId
     *            the unique id of the raw contact
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     *
     * @return ContactOperations the ContactOperations Instance
     */
    private ContactOperations(Context context, long rawContactId, boolean isSyncOperation, final BatchOperation
            batchOperation) {
        // Queues nothing: the raw contact already exists, so data rows are tied to it by id rather
        // than by back reference.
        this(context, isSyncOperation, batchOperation);
        mIsNewContact = false;
        mRawContactId = rawContactId;
    }

    // ==========================================================================
    // New ConcactOperations
    // ==========================================================================

    /**
     * @return the Uri with CALLER_IS_SYNCADAPTER set to true, if required.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
        // With CALLER_IS_SYNCADAPTER set to true the contacts provider does not set DIRTY for the
        // changes made through this uri. Without it the uri is returned unchanged.
        if (isSyncOperation) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
        }
        return uri;
    }

    // ==========================================================================
    // Consecutive ConcactOperations
    // ==========================================================================

    /**
     * Adds a delete operation into the batch
     */
    private void addDeleteOp(Uri uri) {
        // No selection is added, so the uri alone decides which rows are deleted.
        ContentProviderOperation.Builder builder = newDeleteCpo(uri,
                mIsSyncOperation, mIsYieldAllowed);
        // Reset after the first ContentProviderOperation.
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds an insert operation into the batch
     */
    private void addInsertOp() {
        // Existing contacts get the id written into the shared values; every caller clears them
        // before the next row, so it never carries over.
        if (!mIsNewContact) {
            mValues.put(ContactsContract.Data.RAW_CONTACT_ID, mRawContactId);
        }
        ContentProviderOperation.Builder builder = newInsertCpo(ContactsContract.Data.CONTENT_URI,
                mIsSyncOperation, mIsYieldAllowed);
        builder.withValues(mValues);
        // New contacts resolve RAW_CONTACT_ID when the batch is applied, from the result of the
        // raw contact insert at mBackReference.
        if (mIsNewContact) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, mBackReference);
        }
        // Reset after the first ContentProviderOperation.
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * Adds an update operation into the batch
     */
    private void addUpdateOp(Uri uri) {
        // No selection is added; the uri decides which rows change, and only the columns now in
        // mValues are written.
        ContentProviderOperation.Builder builder = newUpdateCpo(uri,
                mIsSyncOperation, mIsYieldAllowed).withValues(mValues);
        // Reset after the first ContentProviderOperation.
        mIsYieldAllowed = false;
        mBatchOperation.add(builder.build());
    }

    /**
     * ContentProviderOperation.Builder instance with the given uri as target
     * for a delete operation
     *
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     * @param isYieldAllowed
     *            allow ContentProvider to issue a yield
     * @return ContentProviderOperation.Builder the builder
     */
    public static ContentProviderOperation.Builder newDeleteCpo(Uri uri,
                                                                boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation
                .newDelete(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * ContentProviderOperation.Builder instance with the given uri as target
     * for a insert operation
     *
     * @param uri
     *            the content provider Uri as target
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     * @param isYieldAllowed
     *            allow ContentProvider to issue a yield
     * @return ContentProviderOperation.Builder the builder
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri,
                                                                boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation
                .newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * ContentProviderOperation.Builder instance with the given uri as target
     * for a update operation
     *
     * @param uri
     *            the content provider Uri as target
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     * @param isYieldAllowed
     *            allow ContentProvider to issue a yield
     * @return ContentProviderOperation.Builder the builder
     */
    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri,
                                                                boolean isSyncOperation, boolean isYieldAllowed) {
        return ContentProviderOperation
                .newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
                .withYieldAllowed(isYieldAllowed);
    }

    /**
     * Creates a ContactOperations Instance for the given Contact to perform a
     * batch operation.<br/>
     *
     * @param context
     *            the Authentication Activity Context
     * @param rawContactId
     *            the contact id of the raw contact
     * @param isSyncOperation
     *            true if called as a SyncAdapter
     * @return ContactOperations the ContactOperations Instance
     */
    public static ContactOperations updateExistingContact(Context context,
                                                          long rawContactId, boolean isSyncOperation, final BatchOperation batchOperation) {
        return new ContactOperations(context, rawContactId, isSyncOperation, batchOperation);
    }

    /**
     * Avatars are not added; the given avatar is ignored.
     *
     * @param avatar
     *            the avatar
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addAvatar(String avatar) {
        return this;
    }

    /**
     * Adds an event date entry to the account Contact
     *
     * @param date
     *            event date
     * @param type
     *            the event type
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addEvent(String date, int type){
        // The date string is stored as given, without parsing. An empty or null date queues
        // nothing.
        mValues.clear();
        if (!TextUtils.isEmpty(date)){
            mValues.put(CommonDataKinds.Event.DATA, date);
            mValues.put(CommonDataKinds.Event.TYPE, type);
            mValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Event
                    .CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a group membership to the Contact
     *
     * @param groupId
     *            the row id of the group
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addGroupMembership(long groupId) {
        mValues.clear();
        // Inserted on every call; groupId is not checked.
        mValues.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        mValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership
                .CONTENT_ITEM_TYPE);
        addInsertOp();
        return this;
    }

    /**
     * Adds the other, personal and work IM entries to the contact
     */
    public ContactOperations addIM(String employeePersonalNumber, String mobile,
                                   String email) {
        // Each non-empty argument queues its own IM row, in the order email, personal number,
        // mobile, so one call can add up to three rows.
        if (!TextUtils.isEmpty(email)) {
            mValues.clear();
            mValues.put(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_SKYPE);
            // Phone.TYPE and Im.TYPE name the same data2 column. Phone.TYPE_WORK is 3, the value
            // of Im.TYPE_OTHER, so this row is typed other, which is the type updateIM matches for
            // the Skype row.
            mValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            mValues.put(CommonDataKinds.Im.DATA, email);
            mValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
            addInsertOp();
        }

        if (!TextUtils.isEmpty(employeePersonalNumber)) {
            mValues.clear();
            mValues.put(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM);
            mValues.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, "Personal IM");
            // Phone.TYPE_HOME and Im.TYPE_HOME are both 1, so this row is typed home for updateIM.
            mValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            mValues.put(CommonDataKinds.Im.DATA, employeePersonalNumber);
            mValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
            addInsertOp();
        }

        if (!TextUtils.isEmpty(mobile)) {
            mValues.clear();
            mValues.put(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM);
            mValues.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, "Work IM");
            mValues.put(CommonDataKinds.Im.TYPE, CommonDataKinds.Im.TYPE_WORK);
            mValues.put(CommonDataKinds.Im.DATA, mobile);
            mValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * A non-empty display name is written alone and the other parts are ignored; otherwise each
     * non-empty part is written. MIMETYPE is put only together with a part, so when every argument
     * is empty the values stay empty and no row is queued.
     */
    public ContactOperations addName(String displayName, String firstName,
                                     String lastName, String accountName, String title, String gender) {
        mValues.clear();
        if (!TextUtils.isEmpty(displayName)) {
            mValues.put(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
            mValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName
                    .CONTENT_ITEM_TYPE);
        } else {
            if (!TextUtils.isEmpty(firstName)) {
                mValues.put(CommonDataKinds.StructuredName.GIVEN_NAME,
                        firstName);
                mValues.put(ContactsContract.Data.MIMETYPE,
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(lastName)) {
                mValues.put(CommonDataKinds.StructuredName.FAMILY_NAME,
                        lastName);
                mValues.put(ContactsContract.Data.MIMETYPE,
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(accountName)) {
                mValues.put(CommonDataKinds.StructuredName.MIDDLE_NAME,
                        accountName);
                mValues.put(ContactsContract.Data.MIMETYPE,
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
            if (!TextUtils.isEmpty(title)) {
                mValues.put(NAME_PREFIX_COLUMN, title);
                mValues.put(ContactsContract.Data.MIMETYPE,
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            }
        }
        if (mValues.size() > 0) {
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a nickname entry to the account Contact
     *
     * @param nickname
     *            nickname
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addNickname(String nickname){
        mValues.clear();
        if (!TextUtils.isEmpty(nickname)){
            // The nickname type is always TYPE_OTHER_NAME.
            mValues.put(CommonDataKinds.Nickname.DATA, nickname);
            mValues.put(CommonDataKinds.Nickname.TYPE, CommonDataKinds.Nickname.TYPE_OTHER_NAME);
            mValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Nickname
                    .CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a note to the Contact
     *
     * @param note
     *            the note for the given Contact
     * @param company
     *            the mime type stored with the note
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addNote(String note, String company) {
        mValues.clear();
        // An empty or null note queues nothing, whatever company holds.
        if (!TextUtils.isEmpty(note)) {
            mValues.put(CommonDataKinds.Note.NOTE, note);
            mValues.put(ContactsContract.Data.MIMETYPE, company);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a phone entry to the account Contact
     *
     * @param mobile
     *            mobile number
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addPhone(String mobile, int type) {
        mValues.clear();
        // type is written as given, without checking it against the Phone types.
        if (!TextUtils.isEmpty(mobile)) {
            mValues.put(Phone.NUMBER, mobile);
            mValues.put(Phone.TYPE, type);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    Phone.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a postal entry to the account Contact
     *
     * @param street
     *            street name
     * @param city
     *            city name
     * @param region
     *            region name
     * @param postCode
     *            postcode name
     * @param country
     *            country name
     * @param addressType
     *            home, work, other or custom address type
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addPostal(String street, String pobox, String city, String region,
                                       String postCode, String country, int addressType) {
        // MIMETYPE and TYPE are added only after the size check, so the check counts address parts
        // alone.
        mValues.clear();
        if (!TextUtils.isEmpty(street)) {
            mValues.put(CommonDataKinds.StructuredPostal.STREET, street);
        }
        if (!TextUtils.isEmpty(city)) {
            mValues.put(CommonDataKinds.StructuredPostal.CITY, city);
        }
        if (!TextUtils.isEmpty(region)) {
            mValues.put(CommonDataKinds.StructuredPostal.REGION,
                    region);
        }
        if (!TextUtils.isEmpty(postCode)) {
            mValues.put(CommonDataKinds.StructuredPostal.POSTCODE,
                    postCode);
        }
        if (!TextUtils.isEmpty(country)) {
            mValues.put(CommonDataKinds.StructuredPostal.COUNTRY,
                    country);
        }
        // With every part empty nothing is queued and addressType is never checked, so an invalid
        // type throws only when there is something to store.
        if (mValues.size() > 0) {
            mValues.put(ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
            if (addressType ==  CommonDataKinds.StructuredPostal.TYPE_WORK ||
            addressType ==  CommonDataKinds.StructuredPostal.TYPE_HOME ||
            addressType ==  CommonDataKinds.StructuredPostal.TYPE_OTHER ||
            addressType ==  CommonDataKinds.StructuredPostal.TYPE_CUSTOM) {
                mValues.put(CommonDataKinds.StructuredPostal.TYPE, addressType);
            }else {
                // Thrown before addInsertOp, so nothing is queued for this address.
                throw new IllegalArgumentException("Illegal argument while performing addPostal. addressType can be\n"
                        + " StructuredPostal.TYPE_WORK &&"
                        + "nStructuredPostal.TYPE_OTHER\n"
                        +" StructuredPostal.TYPE_CUSTOM\n"+" Inserted addressType: "+addressType);
            }
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a profile action to the Contact, holding the user id and the
     * action labels.
     *
     * @param userId
     *            the userId for the given Contact
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addProfileAction(long userId) {
        mValues.clear();
        // Zero counts as no user id and queues no row.
        if (userId != 0) {
             // SIP_ADDRESS is the generic data1 column; under the custom MIME type below it just
             // holds the user id as a long.
             mValues.put(CommonDataKinds.SipAddress.SIP_ADDRESS, userId);
            // data2 and data3 take labels read from string resources at the time the row is built.
            mValues.put(ContactsContract.Data.DATA2, mContext.getString(R.string.profile_action));
            mValues.put(ContactsContract.Data.DATA3, mContext
                    .getString(R.string.view_profile));
            mValues.put(ContactsContract.Data.MIMETYPE,
                    "vnd.android.cursor.item/vnd.m2w.profile");
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a relation to the Contact
     *
     * @param relation
     *            the relation for the given Contact
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addRelation(String relation) {
        mValues.clear();
        if (!TextUtils.isEmpty(relation)) {
            mValues.put(Relation.NAME, relation);
            // The relation type is always TYPE_SPOUSE.
            mValues.put(Relation.TYPE, Relation.TYPE_SPOUSE);
            mValues.put(ContactsContract.Data.MIMETYPE,
                    Relation.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds a web entry to the account Contact
     *
     * @param web
     *            web details
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addWebsite(String web, int type) {
        mValues.clear();
        // type is written as given, without checking it against the Website types.
        if (!TextUtils.isEmpty(web)) {
            mValues.put(ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            mValues.put(CommonDataKinds.Website.URL, web);
            mValues.put(CommonDataKinds.Website.TYPE, type);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds work related info to the account Contact
     *
     * @param org
     *            the company
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations addWorkInfo(String org, String department,
                                         String designation, String jobTitle) {
        // MIMETYPE and TYPE come after the size check, so a row is queued only when at least one
        // part is non-empty; TYPE is always TYPE_WORK.
        mValues.clear();
        if (!TextUtils.isEmpty(org)) {
            mValues.put(CommonDataKinds.Organization.COMPANY, org);
        }
        if (!TextUtils.isEmpty(department)) {
            mValues.put(CommonDataKinds.Organization.TITLE,
                    department);
        }
        if (!TextUtils.isEmpty(designation)) {
            mValues.put(CommonDataKinds.Organization.DEPARTMENT,
                    designation);
        }
        if (!TextUtils.isEmpty(jobTitle)) {
            mValues.put(CommonDataKinds.Organization.JOB_DESCRIPTION,
                    jobTitle);
        }
        if (mValues.size() > 0) {
            mValues.put(ContactsContract.Data.MIMETYPE,
                    CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            mValues.put(CommonDataKinds.Organization.TYPE,
                    CommonDataKinds.Organization.TYPE_WORK);
            addInsertOp();
        }
        return this;
    }

    /**
     * Updates the dirty flag in the account Contact
     *
     * @param uri
     *            the uri for the given item to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateDirtyFlag(boolean isDirty, Uri uri) {
        // Stored as 1 or 0. Queued on every call, without comparing against the stored value.
        mValues.clear();
        mValues.put(ContactsContract.RawContacts.DIRTY, isDirty ? 1 : 0);
        addUpdateOp(uri);
        return this;
    }

    /**
     * Updates an email address in the contact, deleting it if the new value
     * is empty
     *
     * @param oldEmail
     *            the old email address
     * @param newEmail
     *            the email address that will replace the old value
     * @param uri
     *            the uri for the given item to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateEmail(String oldEmail, String newEmail, Uri uri){
        // TextUtils.equals treats two nulls as equal but null and "" as different, so a change
        // from null to "" still queues an operation, in that case a delete. An unchanged value
        // queues nothing; an empty new value deletes the row at uri instead of storing an empty
        // email.
        if (!TextUtils.equals(oldEmail, newEmail)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newEmail)) {
                // Only the address column is rewritten; the stored email type stays as it is.
                mValues.put(CommonDataKinds.Email.DATA, newEmail);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    /**
     * Updates an event date in the contact
     *
     * @param oldDate
     *            the old event date
     * @param newDate
     *            the event date that will replace the old value
     * @param uri
     *            the uri for the given item to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateEvent(String oldDate, String newDate, Uri uri) {
        if (!TextUtils.equals(oldDate, newDate)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newDate)) {
                mValues.put(CommonDataKinds.Event.DATA, newDate);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    /**
     * Updates the IM entry of the given type in the contact
     *
     * @param uri
     *            the item to update
     * @param type
     *            the IM type of the item
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateIM(String oldIM, String newIM, String oldPInumber, String newPInumber,
                                      String oldemail, String newemail, Uri uri, int type) {
        // Runs when any of the three pairs changed, even if the changed pair is not the one
        // matching type.
        if (!TextUtils.equals(oldIM, newIM)
                || !TextUtils.equals(oldPInumber,
                        newPInumber)
                || !TextUtils.equals(oldemail,
                        newemail)) {

            // At most one block runs: TYPE_OTHER writes newemail, TYPE_HOME writes newIM and
            // TYPE_WORK writes newPInumber. An empty value for the matching type queues nothing.
            if(type == CommonDataKinds.Im.TYPE_OTHER && !TextUtils.isEmpty(newemail)){
                mValues.clear();
                mValues.put(CommonDataKinds.Im.DATA, newemail);
                mValues.put(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_SKYPE);
                mValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                if (mValues.size() > 0) {
                    addUpdateOp(uri);
                } else {
                    addDeleteOp(uri);
                }
            }
            if (type == CommonDataKinds.Im.TYPE_HOME && !TextUtils.isEmpty(newIM)){
                mValues.clear();
                mValues.put(CommonDataKinds.Im.DATA, newIM);
                mValues.put(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM);
                mValues.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, "Personal IM");
                mValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

                if (mValues.size() > 0) {
                    addUpdateOp(uri);
                } else {
                    addDeleteOp(uri);
                }
            }
            if (type == CommonDataKinds.Im.TYPE_WORK && !TextUtils.isEmpty(newPInumber)){
                mValues.clear();
                mValues.put(CommonDataKinds.Im.DATA, newPInumber);
                mValues.put(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM);
                mValues.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, "Work IM");
                mValues.put(CommonDataKinds.Im.TYPE, CommonDataKinds.Im.TYPE_WORK);

                if (mValues.size() > 0) {
                    addUpdateOp(uri);
                } else {
                    addDeleteOp(uri);
                }
            }
        }
        return this;
    }

    /**
     * Updates the changed name parts in the account Contact
     *
     * @param uri
     *            the item uri to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateName(Uri uri, String oldFirstName, String oldLastName, String oldAccountName,
                                        String oldTitle, String oldDisplayName, String newFirstName, String newLastName, String newAccountName,
                                        String newTitle, String newDisplayName) {
        // Only changed parts are written; a part changed to null or empty is written as such
        // rather than dropped. When no part changed no operation is queued.
        mValues.clear();
        if (!TextUtils.equals(oldFirstName, newFirstName)){
            mValues.put(CommonDataKinds.StructuredName.GIVEN_NAME, newFirstName);
        }
        if (!TextUtils.equals(oldLastName, newLastName)){
            mValues.put(CommonDataKinds.StructuredName.FAMILY_NAME, newLastName);
        }
        if (!TextUtils.equals(oldAccountName, newAccountName)){
            mValues.put(CommonDataKinds.StructuredName.MIDDLE_NAME, newAccountName);
        }
        if (!TextUtils.equals(oldTitle, newTitle)){
            mValues.put(NAME_PREFIX_COLUMN, newTitle);
        }

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    public ContactOperations updateNickname(String oldNickname, String newNickname, Uri uri){
        // Same compare, update or delete rule as updateEmail.
        if (!TextUtils.equals(oldNickname, newNickname)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newNickname)) {
                mValues.put(CommonDataKinds.Nickname.DATA, newNickname);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    /**
     * Updates a note in the account Contact
     *
     * @param oldNote
     *            the old note
     * @param newNote
     *            the new note
     * @param uri
     *            the given item to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateNote(String oldNote, String newNote, Uri uri) {
        // Same compare, update or delete rule as updateEmail.
        if (!TextUtils.equals(oldNote, newNote)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newNote)) {
                mValues.put(CommonDataKinds.Note.NOTE, newNote);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    /**
     * Updates a phone number in the contact
     *
     * @param oldNumber
     *            the old phone number
     * @param newNumber
     *            the phone number that will replace the old value
     * @param uri
     *            the uri for the given item to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updatePhone(String oldNumber, String newNumber, Uri uri) {
        // Same compare, update or delete rule as updateEmail; only the number column is rewritten.
        if (!TextUtils.equals(newNumber, oldNumber)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newNumber)) {
                mValues.put(Phone.NUMBER, newNumber);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    /**
     * Updates a postal entry of the account Contact
     *
     * @param uri
     *            the uri for the given item to update
     * @param addressType
     *            home, work, other or custom address type
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updatePostal(Uri uri, String oldStreet, String oldPoBox, String oldCity, String oldRegion,
                                          String oldPostCode, String oldCountry, String newStreet, String newPoBox, String newCity, String newRegion,
                                          String newPostCode, String newCountry, int addressType) {
        // Runs when street, city, region, postcode or country changed.
        if (!(TextUtils.equals(oldStreet, newStreet)
                && TextUtils.equals(oldCity, newCity) && TextUtils.equals(
                oldRegion, newRegion)
                && TextUtils.equals(oldPostCode, newPostCode)
                && TextUtils.equals(oldCountry, newCountry))) {
            mValues.clear();
            // Only non-empty new parts are written, so a part cleared while others stay keeps its
            // stored value. With every part empty the row at uri is deleted.
            if (!TextUtils.isEmpty(newStreet)) {
                mValues.put(CommonDataKinds.StructuredPostal.STREET, newStreet);
            }
            if (!TextUtils.isEmpty(newCity)) {
                mValues.put(CommonDataKinds.StructuredPostal.CITY, newCity);
            }
            if (!TextUtils.isEmpty(newRegion)) {
                mValues.put(CommonDataKinds.StructuredPostal.REGION, newRegion);
            }
            if (!TextUtils.isEmpty(newPostCode)) {
                mValues.put(CommonDataKinds.StructuredPostal.POSTCODE,
                        newPostCode);
            }
            if (!TextUtils.isEmpty(newCountry)) {
                mValues.put(CommonDataKinds.StructuredPostal.COUNTRY,
                        newCountry);
            }
            if (mValues.size() > 0) {
                // The type check runs only when something will be written; the delete branch never
                // checks addressType.
                if (addressType ==  CommonDataKinds.StructuredPostal.TYPE_WORK ||
                        addressType ==  CommonDataKinds.StructuredPostal.TYPE_HOME ||
                        addressType ==  CommonDataKinds.StructuredPostal.TYPE_OTHER ||
                        addressType ==  CommonDataKinds.StructuredPostal.TYPE_CUSTOM) {
                    mValues.put(CommonDataKinds.StructuredPostal.TYPE, addressType);
                }else {
                    throw new IllegalArgumentException("Illegal argument while performing addPostal. addressType can be\n"
                            + " StructuredPostal.TYPE_WORK &&"
                            + "\nStructuredPostal.TYPE_OTHER\n"
                            +" StructuredPostal.TYPE_CUSTOM\n"+" Inserted addressType: "+addressType);
                }
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }

        return this;
    }

    /**
     * Updates the profile action of the contact
     */
    public ContactOperations updateProfileAction(Integer newUserId,
                                                 Uri itemUri) {
        // Queued on every call, without comparing against the stored value.
        mValues.clear();
        mValues.put(CommonDataKinds.SipAddress.SIP_ADDRESS, newUserId);
        addUpdateOp(itemUri);
        return this;
    }

    public ContactOperations updateRelation(String oldRelation,
                                            String newRelation, Uri uri) {
        // Same compare, update or delete rule as updateEmail; the relation type stays as stored.
        if (!TextUtils.equals(oldRelation, newRelation)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newRelation)) {
                mValues.put(Relation.NAME, newRelation);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    public ContactOperations updateServerId(long serverId, Uri uri) {
        // Queued on every call; the uri decides which raw contact gets the new SOURCE_ID.
        mValues.clear();
        mValues.put(RawContacts.SOURCE_ID, serverId);
        addUpdateOp(uri);
        return this;
    }

    /**
     * Updates a website in the contact
     *
     * @param oldUrl
     *            the old url
     * @param newUrl
     *            the new url
     * @param uri
     *            the uri for the given item to update
     * @return ContactOperations the ContactOperations Instance
     */
    public ContactOperations updateWebsite(String oldUrl, String newUrl,
                                           Uri uri) {
        // Same compare, update or delete rule as updateEmail; the website type stays as stored.
        if (!TextUtils.equals(oldUrl, newUrl)) {
            mValues.clear();
            if (!TextUtils.isEmpty(newUrl)) {
                mValues.put(CommonDataKinds.Website.URL, newUrl);
                addUpdateOp(uri);
            } else {
                addDeleteOp(uri);
            }
        }
        return this;
    }

    /*
     * Mapping for name prefix field
     */
    private static final String NAME_PREFIX_COLUMN = "data4";

    /**
     * Updates work related info to the account Contact
     */
    public ContactOperations updateWorkInfo(String oldOrg,
                                            String oldDepartment, String oldDesignation, String oldJobTitle, String org,
                                            String department, String designation, String jobTitle, Uri uri) {
        // Every call queues one operation: an update with the non-empty parts, or a delete of the
        // row at uri when all four are empty. A part passed empty is left out of the update and
        // keeps its stored value.
        mValues.clear();

        if (!TextUtils.isEmpty(org)) {
            mValues.put(CommonDataKinds.Organization.COMPANY,
                    org);
        }
        if (!TextUtils.isEmpty(department)) {
            mValues.put(CommonDataKinds.Organization.TITLE,
                    department);
        }
        if (!TextUtils.isEmpty(designation)) {
            mValues.put(CommonDataKinds.Organization.DEPARTMENT,
                    designation);
        }
        if (!TextUtils.isEmpty(jobTitle)) {
            mValues.put(CommonDataKinds.Organization.JOB_DESCRIPTION,
                    jobTitle);
        }
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        } else {
            addDeleteOp(uri);
        }

        return this;
    }
}
