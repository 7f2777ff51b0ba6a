/*
 * Gathers e-mail contacts for a member from the device phone book, the app's contact database and
 * the member's groups, and turns them into display items for recipient lists, search suggestions
 * and avatars. The no-filter search scans every phone book e-mail row, adds group entries for
 * non-IMAP accounts and sorts groups to the top. The filtered searches build SQL LIKE patterns
 * against the phone book's e-mail data. Each search stores its result as the engine's current
 * list, so a later search replaces what getListOfContacts returns. Single-address lookups go
 * through a static cache shared by every instance before touching the phone book or the database.
 */
package com.norlatra.Model.AppDataEngine;

import app.account.AppUtils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.Account;
import com.norlatra.Model.AvatarColor;
import com.norlatra.Model.Contact;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactTipsSearchItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AvatarColorsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.ContactsDBwrapper;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountContactsEngine extends BaseEngine {

    public static final String TAG = AccountContactsEngine.class.getName();
    /**
     * Result of the most recent searchContacts call; replaced, not merged, by each search and set
     * to null while a search runs.
     */
    private ArrayList<ContactDisplayItem> m_arrListOfContacts;
    /**
     * Phone book part of the unfiltered search, written by searchContactsLocally(Context, long)
     * and then read by searchContacts(Context, long).
     */
    private ArrayList<ContactDisplayItem> m_arrListOfContactsFromPhoneBook;
    private ArrayList<ContactDisplayItem> m_arrListOfContactsFromDB;

    private final AtomicBoolean m_LocalSearchFinished;
    private final AtomicBoolean m_ServerSearchFinished;

    /**
     * Static, so lookups by address are shared across every engine instance;
     * getContactWithUriByEmail adds each hit and nothing here removes entries, so a cached item is
     * returned for the rest of the process.
     */
    private static final ArrayList<ContactDisplayItem> contactCache = new ArrayList<>();

    /**
     * @param context - Application context.
     */
    public AccountContactsEngine(Context context) {
        super(context);
        m_arrListOfContacts = new ArrayList<>();
        m_arrListOfContactsFromPhoneBook = new ArrayList<>();
        m_arrListOfContactsFromDB = new ArrayList<>();

        m_LocalSearchFinished = new AtomicBoolean(false);
        m_ServerSearchFinished = new AtomicBoolean(false);
    }

    /**
     * Returns the live list, not a copy, and it can be null while a search is in progress because
     * searchContacts clears it first.
     */
    public ArrayList<ContactDisplayItem> getListOfContacts() {
        return m_arrListOfContacts;
    }

    /**
     * Method gets contacts with e-mail addresses from phone book and stores them for searchContacts.
     * The address of the member's own account is shown as "me".
     *
     * @param context       Application context.
     * @param curMemberId   Member ID.
     */
    private void searchContactsLocally(Context context, long curMemberId) {
        // The LinkedHashSet drops rows whose items are equal under ContactDisplayItem's equals and
        // hashCode while keeping the phone book's row order.
        Set<ContactDisplayItem> contactsSet = new LinkedHashSet<>();
        ArrayList<ContactDisplayItem> arrListOfContacts = new ArrayList<>();

        // The member's account supplies the own address that is renamed to "me"; with no account
        // the scan is skipped and the phone book list ends up empty.
        final Account account = new AccountEngine().getAccountByMemberId(curMemberId);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && account != null) {

            Cursor cur = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                String[] projection = new String[]{CommonDataKinds.Email._ID,
                        CommonDataKinds.Email.DISPLAY_NAME,
                        CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                        CommonDataKinds.Email.DATA1,
                        CommonDataKinds.Email.CONTACT_ID
                };

                try {
                    // A failed query is only logged; cur stays null, the loop is skipped and an
                    // empty list is stored.
                    cur = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, projection, null, null, null);
                } catch (SecurityException e) {
                    Log.e(TAG, "searchContactsLocally: "+e.getLocalizedMessage() );

                } catch (Exception e) {
                    Log.e(TAG, "searchContactsLocally: "+e.getLocalizedMessage() );
                }
                if (cur != null && cur.moveToFirst()) {
                    do {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);
                        String email = cur.getString(cur.getColumnIndex(CommonDataKinds.Email.DATA1));
                        String nameString = cur.getString(cur.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME));
                        // Rows with no display name use the address as the name, which the check
                        // further down then clears again.
                        if (nameString == null)
                            nameString = email;
                        // Case-insensitive match on the member's own address: the item gets the
                        // localized "me" label and its first letter, upper-cased, as avatar
                        // letters, and no avatar URI or last name.
                        if (email.equalsIgnoreCase(account.getAccountEmail())) {
                            nameString = getContext().getString(R.string.me);
                            contactDisplayItem.setCompoundName(nameString);
                            contactDisplayItem.setEmail(email);
                            contactDisplayItem.setAvatarLetters(String.valueOf(Character.toUpperCase(nameString.charAt(0))));
                        } else {
                            // The last space-separated word becomes the last name, so "Ann Marie
                            // Lee" gives "Lee"; a single word leaves the last name unset.
                            String[] nameParts = nameString.split(" ");
                            if (nameParts.length > 1) {
                                contactDisplayItem.setLastName(nameParts[nameParts.length - 1]);
                            }
                            contactDisplayItem.setCompoundName(nameString);
                            contactDisplayItem.setEmail(email);
                            contactDisplayItem.setAvatarURI(cur.getString(cur.getColumnIndex(CommonDataKinds.Email.PHOTO_THUMBNAIL_URI)));
                            // When the name is only the address, it is cleared so avatar letters
                            // are derived from the e-mail instead.
                            if (contactDisplayItem.getCompoundName().equals(contactDisplayItem.getEmail()))
                                contactDisplayItem.setCompoundName("");
                            contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        }

                        contactsSet.add(contactDisplayItem);
                    } while (cur.moveToNext());
                }
                arrListOfContacts.addAll(contactsSet);
            } finally {
                if (cur != null)
                    cur.close();
            }
        }
        // Assigned even when the permission or account check failed, so callers always see a list,
        // possibly empty, never the null set by searchContacts.
        m_arrListOfContactsFromPhoneBook = arrListOfContacts;
    }

    /**
     * search contact locally by contact id
     *
     * @param context                 Application context.
     * @param localPhoneBookContactId Contact id from phone book.
     * @return Contact item from phone book or null.
     */
    private ContactDisplayItem searchContactsLocallyById(Context context, long localPhoneBookContactId) {
        // Keeps the READ_CONTACTS check by passing skip as false.
        return searchContactsLocallyById(context, false, localPhoneBookContactId);
    }

    /**
     * Method searches all contacts from different sources and return result list.
     *
     * @param context     Application context.
     * @param curMemberId Member ID.
     * @return Contact item list.
     */
    public ArrayList<ContactDisplayItem> searchContacts(Context context, long curMemberId) {
        Log.d("devcppContact", "searchContacts");
        // Both the result and the per-source lists are cleared first so a stale list from an
        // earlier search is never merged in.
        setListOfContacts(null);
        m_arrListOfContactsFromPhoneBook = null;
        m_arrListOfContactsFromDB = null;

        searchContactsLocally(context, curMemberId);

        ArrayList<ContactDisplayItem> localContacts = new ArrayList<>();
        // Each source list is added only when non-null, phone book entries first.
        if (m_arrListOfContactsFromPhoneBook != null)
            localContacts.addAll(m_arrListOfContactsFromPhoneBook);
        if (m_arrListOfContactsFromDB != null)
            localContacts.addAll(m_arrListOfContactsFromDB);

        Account account = new AccountEngine().getAccountByMemberId(curMemberId);
        // Groups are added only for accounts that are not IMAP; for IMAP accounts the list keeps
        // phone book order without sorting.
        if (account != null && !account.getIsIMAPAccount()) {
            ArrayList<String> arrListOfGroups = new GroupDBWrapper().getGroups(curMemberId);

            for (String curGroup : arrListOfGroups) {
                // A group is represented as a contact whose name and address are both the group
                // name, flagged so the comparator puts it first.
                ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);
                contactDisplayItem.setCompoundName(curGroup);
                contactDisplayItem.setEmail(curGroup);
                contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(curGroup, ""));
                contactDisplayItem.setIsGroup(true);

                localContacts.add(contactDisplayItem);
            }

            // GroupComparator moves every group ahead of ordinary contacts and orders the contacts
            // by name.
            Collections.sort(localContacts, new GroupComparator());
        }
        setListOfContacts(localContacts);
        return getListOfContacts();
    }

    /**
     * When skip is true the READ_CONTACTS check is bypassed; otherwise a missing permission
     * returns null without querying.
     */
    private ContactDisplayItem searchContactsLocallyById(Context context, boolean skip, long contactId) {
        ContactDisplayItem contactDisplayItem = null;
        if (skip || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            Cursor cur = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                String[] projection = new String[]{CommonDataKinds.Email._ID,
                        CommonDataKinds.Email.DISPLAY_NAME,
                        CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                        CommonDataKinds.Email.DATA1,
                        CommonDataKinds.Email.CONTACT_ID
                };
                // Matches the e-mail data row's own _ID, not CONTACT_ID, so the id must come from
                // that table; only the first matching row is used.
                String selection = CommonDataKinds.Email._ID + " = ?";

                String[] selectionArgs = {Long.toString(contactId)};

                cur = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);
                if (cur != null && cur.moveToFirst()) {
                    contactDisplayItem = new ContactDisplayItem(true);
                    contactDisplayItem.setContactId(cur.getLong(cur.getColumnIndex(CommonDataKinds.Email._ID)));
                    cur.getInt(cur.getColumnIndex(CommonDataKinds.Email._ID));
                    contactDisplayItem.setCompoundName(cur.getString(cur.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME)));
                    contactDisplayItem.setEmail(cur.getString(cur.getColumnIndex(CommonDataKinds.Email.DATA1)));
                    contactDisplayItem.setAvatarURI(cur.getString(cur.getColumnIndex(CommonDataKinds.Email.PHOTO_THUMBNAIL_URI)));

                    // Same rule as the full scan: a name equal to the address is cleared so avatar
                    // letters come from the e-mail.
                    if (contactDisplayItem.getCompoundName().equals(contactDisplayItem.getEmail()))
                        contactDisplayItem.setCompoundName("");
                    contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                }
            } finally {
                if (cur != null)
                    cur.close();
            }
        }
        return contactDisplayItem;
    }

    /**
     * Wraps matches as ContactSearchItem, skipping null entries; a count of -1 means no limit,
     * otherwise the loop stops once count items are held, and a count of 0 still yields one item
     * because the size check runs after the first add.
     */
    public List<ContactSearchItem> searchContacts(Context context, String filterString, long memberId, int count){
        List<ContactSearchItem> listContactResultItems = new ArrayList<>();
        // The filter is joined with "%" by AppUtils.concatStrings before the phone book search,
        // which itself prepends another "%".
        String filterStringResult = AppUtils.concatStrings(filterString, "%");
        ArrayList<ContactDisplayItem> listContactFound = searchContacts(context, filterStringResult, memberId);

        for (ContactDisplayItem curContact : listContactFound) {
            if(curContact != null) {
                listContactResultItems.add(new ContactSearchItem(curContact));
                if (count != -1 && listContactResultItems.size() >= count) {
                    break;
                }
            }
        }
        return listContactResultItems;
    }

    /**
     * Method searches all contacts by string from different sources and return result list.
     *
     * @param context        Application context.
     * @param searchString   Search string.
     * @param curMemberId    Member ID.
     * @return Contact item list.
     */
    public ArrayList<ContactDisplayItem> searchContacts(Context context, String searchString, long curMemberId) {
        // Only the phone book is searched; the result becomes the engine's current list.
        setListOfContacts(null);

        ArrayList<ContactDisplayItem> localContacts = searchContactsLocally(context, searchString);

        ArrayList<ContactDisplayItem> allContacts = new ArrayList<>();

        // An empty filter makes the phone book search return null, which is turned into an empty
        // list here, so this method never returns null.
        if(localContacts != null) allContacts.addAll(localContacts);
        setListOfContacts(allContacts);
        return getListOfContacts();
    }

    /**
     * Method gets contacts from phone book, filter contacts via passed string.
     *
     * @param context      Application context.
     * @param filterString Text matched against the end of e-mail address or display name.
     * @return Contact item list, null for an empty filter string.
     */
    private ArrayList<ContactDisplayItem> searchContactsLocally(Context context, String filterString) {
        Log.d("devcppContact", "searchContactsLocally2");
        ArrayList<ContactDisplayItem> arrListOfContacts = new ArrayList<>();
        // Without a context or READ_CONTACTS an empty list is returned; this check precedes the
        // empty-filter check, so an empty filter without permission gives an empty list rather
        // than null. filterString must not be null.
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return arrListOfContacts;
        }

        if(filterString.isEmpty()){
            return null;
        }

        Cursor cur = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = new String[]{CommonDataKinds.Email._ID,
                    CommonDataKinds.Email.DISPLAY_NAME,
                    CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                    CommonDataKinds.Email.DATA1,
                    CommonDataKinds.Email.CONTACT_ID
            };
            // The same pattern is applied to both the address and the display name, and a row
            // matching either is returned.
            String selection = CommonDataKinds.Email.DATA1 + " LIKE ?" + " OR " + CommonDataKinds.Email.DISPLAY_NAME + " LIKE ?";
            filterString = "%" + filterString;
            String[] selectionArgs = {filterString, filterString};
            cur = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);

            // If the query returns null, getColumnIndex throws here and the outer catch returns
            // the still-empty list.
            int columnContactId = cur.getColumnIndex(CommonDataKinds.Email._ID);
            int columnDisplayName = cur.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME);
            int columnEmails = cur.getColumnIndex(CommonDataKinds.Email.DATA1);
            int columnAvatarURI = cur.getColumnIndex(CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);
            if (cur.moveToFirst()) {
                do {
                    // A row that throws is printed and skipped, so one bad row does not stop the
                    // rest of the scan.
                    try {
                    ContactDisplayItem contactDisplayItem = new ContactDisplayItem(true);
                    contactDisplayItem.setContactId(cur.getLong(columnContactId));
                    contactDisplayItem.setCompoundName(cur.getString(columnDisplayName));
                    contactDisplayItem.setEmail(cur.getString(columnEmails));
                    contactDisplayItem.setAvatarURI(cur.getString(columnAvatarURI));

                    if (contactDisplayItem.getCompoundName().equals(contactDisplayItem.getEmail()))
                        contactDisplayItem.setCompoundName("");
                    contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                    // Duplicates are removed with ContactDisplayItem's equals, which costs a
                    // linear scan per row.
                    if (!arrListOfContacts.contains(contactDisplayItem))
                        arrListOfContacts.add(contactDisplayItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cur.moveToNext());
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return arrListOfContacts;
    }

    /**
     * Collects Phone.NUMBER from every row in order; a null cursor gives an empty list, and the
     * caller closes the cursor.
     */
    private ArrayList<String> getContactNumbers(Cursor phoneCursor) {
        ArrayList<String> arrContactNumbers = new ArrayList<>();

        if (phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                do {
                    arrContactNumbers.add(phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER)));
                } while (phoneCursor.moveToNext());
            }
        }
        return arrContactNumbers;
    }

    /**
     * Searches the app database in memory with case-insensitive prefix matching; a null or empty
     * filter returns an empty list without reading the database.
     */
    private ArrayList<ContactDisplayItem> searchContactsDB(Context context, String filterString, long curMemberId) {
        ArrayList<ContactDisplayItem> arrListOfContacts = new ArrayList<>();
        if (!TextUtils.isEmpty(filterString)) {

            ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
            List<Contact> allContactFromDb;
            // A member id of 0 searches contacts of every member; any other value limits the
            // search to that member.
            if (curMemberId == 0) {
                allContactFromDb = contactsDBwrapper.getAll();
            } else {
                allContactFromDb = contactsDBwrapper.getAllByMemberId(curMemberId);
            }

            for (Contact curContact : allContactFromDb) {
                // Names and all three addresses are lower-cased without null checks, so the
                // database must store empty strings rather than nulls for these fields.
                String contactFirstName = curContact.getFirstName().toLowerCase();
                String contactLastName = curContact.getLastName().toLowerCase();
                String contactHomeemail1 = curContact.getHomeemail1().toLowerCase();
                String contactHomeEmail2 = curContact.getHomeemail2().toLowerCase();
                String contactWorkEmail = curContact.getWorkemail().toLowerCase();
                String filterStringToLowerCase = filterString.toLowerCase();

                // A name prefix match returns one item for each non-empty address; for filter
                // "an", Anna with a home and a work address yields two items.
                if (contactFirstName.startsWith(filterStringToLowerCase) || contactLastName.startsWith(filterStringToLowerCase)) {
                    if (!curContact.getHomeemail1().isEmpty()) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(curContact.getFirstName(), curContact.getLastName(), curContact.getHomeemail1(), true);
                        contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        contactDisplayItem.setColorContactEmail(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                        arrListOfContacts.add(contactDisplayItem);
                    }
                    if (!curContact.getHomeemail2().isEmpty()) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(curContact.getFirstName(), curContact.getLastName(), curContact.getHomeemail2(), true);
                        contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        contactDisplayItem.setColorContactEmail(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                        arrListOfContacts.add(contactDisplayItem);
                    }
                    if (!curContact.getWorkemail().isEmpty()) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(curContact.getFirstName(), curContact.getLastName(), curContact.getWorkemail(), true);
                        contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        contactDisplayItem.setColorContactEmail(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                        arrListOfContacts.add(contactDisplayItem);
                    }
                } else {
                    // Without a name match, each address is tested on its own and only the
                    // addresses starting with the filter yield items.
                    if (contactHomeemail1.startsWith(filterStringToLowerCase)) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(curContact.getFirstName(), curContact.getLastName(), curContact.getHomeemail1(), true);
                        contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        contactDisplayItem.setColorContactEmail(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                        arrListOfContacts.add(contactDisplayItem);
                    }
                    if (contactHomeEmail2.startsWith(filterStringToLowerCase)) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(curContact.getFirstName(), curContact.getLastName(), curContact.getHomeemail2(), true);
                        contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        contactDisplayItem.setColorContactEmail(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                        arrListOfContacts.add(contactDisplayItem);
                    }
                    if (contactWorkEmail.startsWith(filterStringToLowerCase)) {
                        ContactDisplayItem contactDisplayItem = new ContactDisplayItem(curContact.getFirstName(), curContact.getLastName(), curContact.getWorkemail(), true);
                        contactDisplayItem.setAvatarLetters(Utils.getLettersForAvatar(contactDisplayItem.getCompoundName(), contactDisplayItem.getEmail()));
                        contactDisplayItem.setColorContactEmail(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                        arrListOfContacts.add(contactDisplayItem);
                    }
                }
            }
        }
        return arrListOfContacts;
    }

    public ArrayList<Contact> getContactByEmailFromDB(String email, long curMemberId) {
        ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
        return contactsDBwrapper.getByEmail(email, curMemberId);
    }

    /**
     * Resolves one address to a display item: cache first, then the phone book when READ_CONTACTS
     * is granted, otherwise the app database; a null result is not cached, so misses are looked up
     * again on each call.
     */
    public ContactDisplayItem getContactWithUriByEmail(Context context, String email, long curMemberId) {
        ContactDisplayItem contactDisplayItem = null;

        for (ContactDisplayItem displayItem : contactCache) {
            // Cache hits need an exact, case-sensitive address match, while the phone book
            // fallback below compares ignoring case.
            if (displayItem.getEmail().equals(email)) {
                return displayItem;
            }
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            AvatarColorsDBWrapper avatarColorsDBWrapper = new AvatarColorsDBWrapper();
            // A stored avatar colour record for the address decides how the phone book is
            // searched; without one a general search by address is used.
            AvatarColor avatarColor = avatarColorsDBWrapper.getByEmail(email);

            if (avatarColor != null) {

                long localPhoneBookId = avatarColor.getLocalPhonebookId();
                // -1 means no phone book row is linked to this address. The fallback is an
                // ends-with search on the e-mail, taking the first hit with the same address.
                if (localPhoneBookId != -1) {
                    contactDisplayItem = searchContactsLocallyById(context, localPhoneBookId);
                } else {
                    ArrayList<ContactDisplayItem> contactDisplayItems = searchContactsLocally(context, email);
                    if (contactDisplayItems != null) {
                        for (ContactDisplayItem item : contactDisplayItems) {
                            if (email.equalsIgnoreCase(item.getEmail())) {
                                contactDisplayItem = item;
                                break;
                            }
                        }
                    }
                }

            } else {
                // With no avatar colour record, searchContact runs a filtered search that also
                // replaces the engine's current list.
                contactDisplayItem = searchContact(context, email, curMemberId);
            }

        } else {
            ArrayList<ContactDisplayItem> contactDisplayItems = searchContactsDB(context, email, curMemberId);
            if (contactDisplayItems != null && !contactDisplayItems.isEmpty()) {
                contactDisplayItem = contactDisplayItems.get(0);
            }
        }

        if (contactDisplayItem != null) {
            contactCache.add(contactDisplayItem);
        }
        return contactDisplayItem;
    }

    /**
     * The search also matches longer addresses ending with the given one, so only contacts with
     * that same address are kept.
     */
    public ArrayList<ContactDisplayItem> searchSameAddress(Context context, String email, long curMemberId) {
        ArrayList<ContactDisplayItem> arrListOfContacts = new ArrayList<>();
        for (ContactDisplayItem displayItem : searchContacts(context, email, curMemberId))
            if (email.equalsIgnoreCase(displayItem.getEmail())) arrListOfContacts.add(displayItem);
        return arrListOfContacts;
    }

    /**
     * From the items with exactly this address, returns the first one with an avatar URI, else the
     * first one, else null.
     */
    public ContactDisplayItem searchContact(Context context, String email, long curMemberId) {

        ArrayList<ContactDisplayItem> arrListOfContacts = searchSameAddress(context, email, curMemberId);
        if (arrListOfContacts.size() > 0) {
            ContactDisplayItem resultItem;
            for (ContactDisplayItem displayItem : arrListOfContacts) {
                if (displayItem.getAvatarURI() != null) {
                    resultItem = displayItem;
                    return resultItem;
                }
            }
            return arrListOfContacts.get(0);
        }
        return null;
    }

    /**
     * Stores all given contacts in one insert-or-replace transaction, so a contact already present
     * is replaced by the new one.
     */
    public void insertUserContact(Context context, Contact... newContact) {
        ContactsDBwrapper contactDBwrapper = new ContactsDBwrapper();
        contactDBwrapper.insertOrReplaceInTx(Arrays.asList(newContact));
    }

    /**
     * Synchronized on the engine, while getListOfContacts reads the field without locking.
     */
    synchronized public void setListOfContacts(ArrayList<ContactDisplayItem> arrListOfContacts) {
        this.m_arrListOfContacts = arrListOfContacts;
    }

    public void removeByMemberId(long memberId) {
        ContactsDBwrapper contactDBwrapper = new ContactsDBwrapper();
        contactDBwrapper.removeByMemberId(memberId);
    }

    public void setLocalSearchFinished(boolean finished) {
        m_LocalSearchFinished.set(finished);
    }

    public void setServerSearchFinished(boolean finished) {
        m_ServerSearchFinished.set(finished);
    }

    /**
     * Returns the flag object itself, so a caller holding it sees later setLocalSearchFinished
     * calls.
     */
    public AtomicBoolean isLocalSearchFinished() {
        return m_LocalSearchFinished;
    }

    public AtomicBoolean isServerSearchFinished() {
        return m_ServerSearchFinished;
    }

    /**
     * Unlike the ContactSearchItem search, no "%" is appended, so the filter matches only
     * addresses or names that end with it; a count of -1 means no limit, and because the size is
     * compared for equality after each add, a count of 0 returns every match.
     */
    public ArrayList<ContactTipsSearchItem> searchContactsTip(Context context, String filterString, long curMemberId, int count) {
        ArrayList<ContactTipsSearchItem> arrListOfContacts = new ArrayList<>();
        ArrayList<ContactDisplayItem> listContactFound = searchContacts(context, filterString, curMemberId);

        for (ContactDisplayItem curContact : listContactFound) {
            arrListOfContacts.add(new ContactTipsSearchItem(curContact));
            if(count != -1 && arrListOfContacts.size() == count){
                break;
            }
        }
        return arrListOfContacts;
    }

    /**
     * Searches strEmail in DB & returns list of stored numbers in DB
     *
     * @param strEmail E-mail address to look for.
     * @return null if strEmail not found in DB, if strEmail found ArrayList<String>
     */
    public ArrayList<String> searchPhonesInDBForEmail(Context context, String strEmail) {
        ContactsDBwrapper contactsDBwrapper = new ContactsDBwrapper();
        List<Contact> itemsAll = contactsDBwrapper.getAll();

        strEmail = strEmail.toLowerCase();
        for (Contact curContact : itemsAll) {
            if (curContact.getHomeemail1() != null && curContact.getHomeemail1().toLowerCase().equals(strEmail) ||
                    curContact.getHomeemail2() != null && curContact.getHomeemail2().toLowerCase().equals(strEmail) ||
                    curContact.getWorkemail() != null && curContact.getWorkemail().toLowerCase().equals(strEmail)) {
                // Numbers are returned in the order personal mobile, work mobile, work, home,
                // skipping null or empty ones; a matched contact with no numbers gives an empty
                // list, not null.
                ArrayList<String> phoneNumbers = new ArrayList<>();
                if (curContact.getPersonalMobilePhone() != null && !curContact.getPersonalMobilePhone().isEmpty()) {
                    phoneNumbers.add(curContact.getPersonalMobilePhone());
                }

                if (curContact.getWorkMobilePhone() != null && !curContact.getWorkMobilePhone().isEmpty()) {
                    phoneNumbers.add(curContact.getWorkMobilePhone());
                }

                if (curContact.getWorkphone() != null && !curContact.getWorkphone().isEmpty()) {
                    phoneNumbers.add(curContact.getWorkphone());
                }

                if (curContact.getHomephone() != null && !curContact.getHomephone().isEmpty()) {
                    phoneNumbers.add(curContact.getHomephone());
                }
                return phoneNumbers;
            }
        }
        return null;
    }

    public ArrayList<String> searchPhonesInLocallyForEmail(Context context, String strEmail) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            Cursor emailCur = null;
            try {
                String filter = strEmail + "%";
                String selection = CommonDataKinds.Email.DATA1 + " LIKE ?";

                String[] selectionArgs = {filter};
                ContentResolver contentResolver = context.getContentResolver();
                // A null projection returns all columns, which supplies the contact-level
                // HAS_PHONE_NUMBER column read below.
                emailCur = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, null, selection, selectionArgs, null);
                if (emailCur != null && emailCur.moveToFirst()) {
                    ArrayList<String> resultPhoneNumbers = new ArrayList<>();
                    do {
                        String contactId = emailCur.getString(emailCur.getColumnIndex(CommonDataKinds.Email.CONTACT_ID));
                        String hasPhone = emailCur.getString(emailCur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));

                        // The phone table is queried only when the contact reports at least one
                        // number; a contact reached through several matching addresses contributes
                        // its numbers once per address.
                        if (Integer.parseInt(hasPhone) > 0) {
                            // You know you have a number
                            Cursor phoneCursor = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            try {
                                ArrayList<String> contactNumbers = getContactNumbers(phoneCursor);
                                resultPhoneNumbers.addAll(contactNumbers);
                            } finally {
                                if (phoneCursor != null)
                                    phoneCursor.close();
                            }
                        }

                    } while (emailCur.moveToNext());
                    // A non-empty match returns a list, possibly empty; no permission or no
                    // matching row returns null.
                    return resultPhoneNumbers;
                } else return null;
            }
            finally {
                if (emailCur != null)
                    emailCur.close();
            }
        }
        return null;
    }

    /**
     * Sorts groups before ordinary contacts; groups compare equal, so the stable Collections.sort
     * keeps their insertion order.
     */
    public class GroupComparator implements Comparator<ContactDisplayItem> {
        @Override
        public int compare(ContactDisplayItem o1, ContactDisplayItem o2) {
            if (o1.isGroup() && o2.isGroup()) {
                return 0;
            }

            if (o1.isGroup()) {
                return -1;
            }

            if (o2.isGroup()) {
                return 1;
            }
            // Names compare with String.compareTo, which is case-sensitive, so "Zoe" sorts before
            // "adam"; contacts whose name was cleared to "" come first among non-groups.
            return o1.getCompoundName().compareTo(o2.getCompoundName());
        }
    }
}
