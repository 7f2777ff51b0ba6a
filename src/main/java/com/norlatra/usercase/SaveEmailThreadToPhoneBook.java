/*
 * Adds email addresses that the device's contacts do not yet hold as new raw contacts under an
 * Android account, inside a group. The account takes the given email as its name and the app's
 * account-type string as its type. The group is ensured first, the emails are then filtered, and
 * all new contacts go through one BatchOperation; the use case emits null when it finishes.
 */
package com.norlatra.usercase;

import android.accounts.Account;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.Synchronization.BatchOperation;
import com.norlatra.Model.RawContact;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceContactsWrapper;

import java.util.ArrayList;

public class SaveEmailThreadToPhoneBook extends AbstractUseCase {

    private final ArrayList<String> mNewEmails;
    private final String mStrEmailAccount;

    public SaveEmailThreadToPhoneBook(String strEmailAccount, ArrayList<String> newEmails) {

        this.mStrEmailAccount = strEmailAccount;
        this.mNewEmails = newEmails;
    }

    @Override
    public Object action() {

        Account accountM2W = new Account(mStrEmailAccount, Mail2WorldApplication.getAppContext().getString(R.string.account_type));

        long groupId = -1;

        try {

            groupId = DeviceContactsWrapper.ensureSampleGroupExists(Mail2WorldApplication.getAppContext(), accountM2W);
        } catch (Exception e) {

            // If the group cannot be ensured, no contacts are added and the use case completes
            // with null instead of an error.
            return null;
        }

        ArrayList<String> contactSuggestionEmailList = DeviceContactsWrapper.getAbsolutelyNewEmailsForSpecificAccount(Mail2WorldApplication.getAppContext(), mNewEmails, accountM2W.name, accountM2W.type);
        ArrayList<RawContact> newRawContacts = new ArrayList<>();

        // Each remaining email becomes an empty raw contact that holds only a home email; an empty
        // list still reaches addContacts.
        for (String itemEmail : contactSuggestionEmailList) {

            RawContact newContact = RawContact.getEmptyRawContact();
            newContact.setHomeEmail(itemEmail);
            newRawContacts.add(newContact);
        }

        BatchOperation batchOperation = new BatchOperation(Mail2WorldApplication.getAppContext().getContentResolver(), "com.android.contacts");

        DeviceContactsWrapper.addContacts(Mail2WorldApplication.getAppContext(), accountM2W.name, newRawContacts, groupId, false, batchOperation);

        return null;
    }
}
