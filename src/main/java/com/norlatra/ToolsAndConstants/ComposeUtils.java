/*
 * Builds the recipient chips and subject lines that a compose screen shows when a draft is opened,
 * a reply or forward is started, or addresses come in through an external intent. Each field
 * builder turns raw address strings into ContactDisplayItem objects. For each address it takes the
 * first match from AccountContactsEngine.searchSameAddress, scoped by member id, and otherwise
 * builds a standalone item with avatar letters from Utils.getLettersForAvatar. Comma-separated
 * header strings go through convertToArrayOfRecipients first, and callers trim each piece. All
 * methods are static, and each call creates its own contacts engine, so no state is shared between
 * calls.
 */
package com.norlatra.ToolsAndConstants;

import app.account.AppUtils;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ComposeUtils {
    /**
     * Returns an empty list for a null input, and otherwise one item per entry in input order,
     * with no validity check and no removal of the account's own address. Unlike the CC builders,
     * an unmatched BCC entry uses the address itself as its compound name rather than an empty
     * string.
     */
    public static ArrayList<ContactDisplayItem> prepareBccFieldOpenDraft(
            Context            context,
            Account            account,
            List<String>       bccRecepients)
    {
        AccountContactsEngine  contactsEngine    = new AccountContactsEngine(context);
        ArrayList<ContactDisplayItem> bccList          = new ArrayList<>();

        if (bccRecepients == null); //do nothing
        else {
            for (String bccRecepient : bccRecepients) {
                bccRecepient = bccRecepient.trim();
                ContactDisplayItem bcc = new ContactDisplayItem(true);
                ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, bccRecepient, account.getMemberId());
                if (contactsList != null && !contactsList.isEmpty()) {
                    // The matched contact keeps its other data but shows the address exactly as
                    // the draft held it, after trimming.
                    contactsList.get(0).setEmail(bccRecepient);
                    bccList.add(contactsList.get(0));
                } else {
                    bcc.setEmail(bccRecepient);
                    bcc.setCompoundName(bccRecepient);
                    bcc.setAvatarLetters(Utils.getLettersForAvatar("", bccRecepient));

                    bccList.add(bcc);
                }
            }
        }
        return bccList;
    }

    /**
     * The result holds the original CC entries first, then the original TO entries, all filtered
     * the same way. There is no de-duplication, so an address present in both headers is added
     * twice.
     */
    public static ArrayList<ContactDisplayItem> prepareCCFieldReplyAll(
            Context    context,
            Account    account,
            Message    openedMessage)
    {
        AccountContactsEngine  contactsEngine    = new AccountContactsEngine(context);
        ArrayList<ContactDisplayItem> fieldCcContacts  = new ArrayList<>();

        String accountEmail = account.getAccountEmail();
        ArrayList<String> openedMessageCC    = convertToArrayOfRecipients(openedMessage.getCCLowerCase());

        if (openedMessageCC == null); //do nothing
        else
            for (String ccEmailRAW  : openedMessageCC) {
                // This is a case-insensitive exact test on the trimmed entry, so only the account
                // email itself is left out.
                if (ccEmailRAW.trim().equalsIgnoreCase(accountEmail)); //found the same email - skip this and operate for each other emails
                else {
                    String ccEmail = ccEmailRAW.trim();
                    ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, ccEmail, account.getMemberId());
                    // Both the matched and the unmatched branch apply Validators.isEmailCorrect,
                    // so a malformed address is dropped even when a contact lookup found it.
                    if (contactsList.size() > 0) { //found match within existing contacts - use this instead of fake
                        if (Validators.isEmailCorrect(ccEmail)) {
                            fieldCcContacts.add(contactsList.get(0));
                        }
                    } else {
                        if (Validators.isEmailCorrect(ccEmail)) {
                            // The three-argument constructor gets an empty name, the address, and
                            // true as its flag.
                            ContactDisplayItem fakeContact = new ContactDisplayItem("", ccEmail, true);
                            fakeContact.setAvatarLetters(Utils.getLettersForAvatar("", ccEmail));
                            fieldCcContacts.add(fakeContact);
                        }
                    }
                }
            }

        // convertToArrayOfRecipients returns an empty list for an empty or null header, so this
        // loop simply does nothing when the message had no TO recipients.
        ArrayList<String> openedMessageTO    = convertToArrayOfRecipients(openedMessage.getToEmailLowerCase());

        // TO recipients of the opened message are added to CC for reply all, after the original CC
        // entries. Entries are trimmed after the split.
        for (String ccEmailRAW : openedMessageTO) {
            ccEmailRAW = ccEmailRAW.trim();
            // The same exact rule as for CC keeps the account's own address out of the list.
            if (ccEmailRAW.equalsIgnoreCase(accountEmail));
            else {
                ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, ccEmailRAW, account.getMemberId());
                if (contactsList.size() > 0) {
                    if (Validators.isEmailCorrect(ccEmailRAW))
                        fieldCcContacts.add(contactsList.get(0));
                } else {
                    if (Validators.isEmailCorrect(ccEmailRAW)) {
                        ContactDisplayItem fakeContact = new ContactDisplayItem("", ccEmailRAW, true);
                        fakeContact.setAvatarLetters(Utils.getLettersForAvatar("", ccEmailRAW));
                        fieldCcContacts.add(fakeContact);
                    }
                }
            }
        }

        return fieldCcContacts;
    }

    /**
     * Same flow as the BCC builder, but an unmatched entry gets an empty compound name, so its
     * chip relies on the address and avatar letters.
     */
    public static ArrayList<ContactDisplayItem> prepareCcFieldOpenDraft(
            Context            context,
            Account            account,
            List<String>       ccRecepients)
    {
        AccountContactsEngine contactsEngine= new AccountContactsEngine(context);
        ArrayList<ContactDisplayItem> ccList         = new ArrayList<>();

        if (ccRecepients == null); //do nothing
        else{
            for (String ccRecepient : ccRecepients) {
                ccRecepient = ccRecepient.trim();
                ContactDisplayItem cc = new ContactDisplayItem(true);
                cc.setEmail(ccRecepient);
                ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, ccRecepient, account.getMemberId());
                if (contactsList != null && !contactsList.isEmpty()) {
                    contactsList.get(0).setEmail(ccRecepient);
                    ccList.add(contactsList.get(0));
                }else{
                    cc.setEmail(ccRecepient);
                    cc.setCompoundName("");
                    cc.setAvatarLetters(Utils.getLettersForAvatar("", ccRecepient));

                    ccList.add(cc);
                }
            }
        }
        return ccList;
    }

    /**
     * Same as the draft CC builder, except that null entries are skipped here instead of being
     * trimmed. The parameter order also differs: the account comes last.
     */
    public static ArrayList<ContactDisplayItem> prepareCcFieldProcessExternalIntent(
            Context                context,
            ArrayList<String>      ccRecepients,
            Account                account)
    {
        AccountContactsEngine contactsEngine= new AccountContactsEngine(context);
        ArrayList<ContactDisplayItem> ccList         = new ArrayList<>();
        if (ccRecepients == null); //do nothing
        else {
            for (String ccRecepient : ccRecepients)
                if (ccRecepient != null) {
                    ccRecepient = ccRecepient.trim();
                    ContactDisplayItem cc = new ContactDisplayItem(true);
                    cc.setEmail(ccRecepient);
                    ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, ccRecepient, account.getMemberId());
                    if (contactsList != null && !contactsList.isEmpty()) { //contact found
                        contactsList.get(0).setEmail(ccRecepient);
                        ccList.add(contactsList.get(0));
                    } else {
                        cc.setEmail(ccRecepient);
                        cc.setCompoundName("");
                        cc.setAvatarLetters(Utils.getLettersForAvatar("", ccRecepient));

                        ccList.add(cc);
                    }
                }
        }
        return ccList;
    }

    /**
     * Resolves the sender chip for a message preview, using the globally current account rather
     * than one passed in. With no current account it returns an empty item with false as its flag.
     * With a null or empty sender address it returns null, so callers must handle both outcomes.
     */
    public static ContactDisplayItem prepareFromFieldMsgPreview(
            Context    context,
            Message    openedMessage)
    {
        AccountContactsEngine contactsEngine= new AccountContactsEngine(context);
        Account account    = AppUtils.currentAccount();

        if(account == null)
            return new ContactDisplayItem("","","",false);

        String accountEmail= account.getUsername()+"@"+account.getDomainname();

        String fromEmail   = openedMessage.getFromEmail();
        String fromName    = openedMessage.getFromName();

        if(fromEmail==null || fromEmail.isEmpty()) //defense
            return null;
        else{
            ContactDisplayItem contactFromField = new ContactDisplayItem(true);
            contactFromField.setEmail(fromEmail);
            if(fromEmail.equalsIgnoreCase(accountEmail)) {
                // For the own address, a non-empty local name wins over "first last". Its avatar
                // letters come from the name alone.
                String fullName = account.getFirstName() + " " + account.getLastName();
                if(account.getLocalName()!=null && !account.getLocalName().isEmpty())
                    fullName = account.getLocalName();

                contactFromField.setCompoundName(fullName);
                contactFromField.setAvatarLetters(Utils.getLettersForAvatar(fullName, ""));

                return contactFromField;
            }
            else {
                // Lookup here is scoped by the message's member id, not by the account's.
                ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, fromEmail, openedMessage.getMemberId());
                if(contactsList==null || contactsList.isEmpty()) { //contact not found
                    // An unmatched sender shows the header's display name when one exists, and
                    // both name and address feed the avatar letters.
                    if(fromName != null && !fromName.isEmpty()) {
                        contactFromField.setCompoundName(fromName);
                        contactFromField.setAvatarLetters(Utils.getLettersForAvatar(fromName, fromEmail));
                    }
                    else{
                        contactFromField.setCompoundName("");
                        contactFromField.setAvatarLetters(Utils.getLettersForAvatar("", fromEmail));
                    }

                    return contactFromField;
                }
                else { //found contact
                    ContactDisplayItem retrievedContact = contactsList.get(0);
                    // The header name is copied in only when the stored contact has a name that is
                    // non-null and empty. A contact with a null name keeps it.
                    if (retrievedContact.getCompoundName()!=null && retrievedContact.getCompoundName().isEmpty() &&
                        fromName != null && !fromName.isEmpty())
                        retrievedContact.setCompoundName(fromName);

                    return retrievedContact;
                }
            }
        }
    }

    /**
     * The prefix test ignores case, so "FWD: report" is returned unchanged. "Fw: report" does not
     * start with "fwd:" and becomes "Fwd: Fw: report".
     */
    public static String prepareSubjectForward(
            Message openedMessage)
    {
        String subject;
        if(!openedMessage.getSubject().toLowerCase().startsWith("fwd:"))
            subject= "Fwd: "+openedMessage.getSubject();
        else
            subject = openedMessage.getSubject();

        return subject;
    }

    /**
     * The check is a case-insensitive "re:" prefix, so "RE:x" stays as it is, while "Reply needed"
     * becomes "Re: Reply needed".
     */
    public static String prepareSubjectReply(
            Message openedMessage)
    {
        String     subject="";

        if(!openedMessage.getSubject().toLowerCase().startsWith("re:"))
            subject= "Re: "+openedMessage.getSubject();
        else
            subject= openedMessage.getSubject();

        return subject;
    }

    /**
     * Builds the single TO chip for a reply-all, which is the original sender. It returns null
     * only when the sender address is empty and no display email is present.
     */
    public static ContactDisplayItem prepareTOFieldReplyAll(
            Context    context,
            Account    account,
            Message    openedMessage)
    {
        AccountContactsEngine contactsEngine;
        ContactDisplayItem toContact;

        String accountEmail= account.getUsername()+"@"+account.getDomainname();
        // This path always uses "first last" for the own address, without the local-name
        // preference used elsewhere in this class.
        String accountDisplayName= account.getFirstName()+" "+account.getLastName();

        String fromEmail   = openedMessage.getFromEmail();
        String fromName    = openedMessage.getFromName();

        contactsEngine= new AccountContactsEngine(context);

        if (fromEmail.equalsIgnoreCase(accountEmail)) {
            toContact = new ContactDisplayItem(accountDisplayName, fromEmail, true);
            toContact.setAvatarLetters(Utils.getLettersForAvatar(accountDisplayName, fromEmail));
        } else{
            // When the message carries a display email, that address drives the lookup through
            // getContactWithUriByEmail, scoped by the message's member id. If no contact is found,
            // the chip falls back to the header name and sender address, and the validity flag
            // comes from checking the sender address.
            if (!TextUtils.isEmpty(openedMessage.getDisplayEmail())){ //have display email -> return email to display where present
                ContactDisplayItem contact = new AccountContactsEngine(context).getContactWithUriByEmail(context, openedMessage.getDisplayEmail(), openedMessage.getMemberId());
                if(contact!=null){
                    toContact = contact;
                }else {
                    toContact = new ContactDisplayItem(fromName, fromEmail, Validators.isEmailCorrect(fromEmail)); //fill automatically
                    toContact.setAvatarLetters(Utils.getLettersForAvatar(fromName, fromEmail));
                }
            }else{
                if (!fromEmail.isEmpty()){
                    //retrieve existing contact using it's email(preferable), if no corresponding contact is found - create new one
                    ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, fromEmail, account.getMemberId());
                    if (contactsList.size() > 0) { //recepient found
                        toContact = contactsList.get(0);
                    } else{
                        toContact = new ContactDisplayItem("", fromEmail, true); //create fake contact
                        toContact.setAvatarLetters(Utils.getLettersForAvatar("", fromEmail));
                    }
                }else
                    return null;
            }
        }
        return toContact;
    }

    /**
     * Returns an empty list when the account is null, and also when the recipient list is null.
     * Entries that are empty after trimming are skipped unless they equal the account email. Each
     * item's flag is set from Validators.isEmailCorrect before any branch runs, so the own address
     * and unmatched entries carry that result.
     */
    public static ArrayList<ContactDisplayItem> prepareToFieldOpenDraft(
            Context            context,
            Account            account,
            List<String>       toRecepients)
    {
        AccountContactsEngine contactsEngine= new AccountContactsEngine(context);
        ArrayList<ContactDisplayItem> toList         = new ArrayList<>();

        if(account==null) //defense
            return toList;
        else{
            String accountEmail= account.getAccountEmail();

            if (toRecepients == null); //do nothing
            else {
                for (String toRecepient : toRecepients) {
                    toRecepient = toRecepient.trim();
                    ContactDisplayItem to = new ContactDisplayItem(Validators.isEmailCorrect(toRecepient));
                    to.setEmail(toRecepient);

                    // The own address is kept in the TO list here, unlike the reply-all CC filter,
                    // and it is shown with the account's local name or "first last".
                    if(toRecepient.equalsIgnoreCase(accountEmail)) {
                        String fullName = account.getFirstName() + " " + account.getLastName();
                        if (account.getLocalName() != null && !account.getLocalName().isEmpty())
                            fullName = account.getLocalName();

                        to.setCompoundName(fullName);
                        to.setAvatarLetters(Utils.getLettersForAvatar(fullName, ""));

                        toList.add(to);
                    } else if (!toRecepient.isEmpty()) {
                        ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, toRecepient, account.getMemberId());

                        if (contactsList == null || contactsList.isEmpty()) { //there is no contact with same email
                            // Group names for the member are fetched once for each unmatched
                            // recipient. The comparison is an exact, case-sensitive string match
                            // against the trimmed entry.
                            ArrayList<String> groups = new GroupDBWrapper().getGroups(account.getMemberId());

                            boolean isGroup = false;
                            for(String group: groups){
                                if(group.equals(toRecepient)) {
                                    to.setCompoundName(group);
                                    to.setEmail(group);
                                    to.setAvatarLetters(Utils.getLettersForAvatar(group,""));
                                    // A group entry is forced to valid, because a group name such
                                    // as "Team" would fail the email check done at construction.
                                    to.setIsGroup(true);
                                    to.setIsEmailValid(true);
                                    toList.add(to);
                                    isGroup=true;
                                    break;
                                }
                            }
                            if(!isGroup) {
                                to.setEmail(toRecepient);
                                to.setCompoundName("");
                                to.setAvatarLetters(Utils.getLettersForAvatar("", toRecepient));
                                toList.add(to);
                            }
                        } else {
                            // As in the CC and BCC draft builders, the matched contact is shown
                            // with the draft's own spelling of the address.
                            contactsList.get(0).setEmail(toRecepient);
                            toList.add(contactsList.get(0));
                        }
                    }
                }
            }
        }
        return toList;
    }

    /**
     * Mirrors the draft TO builder with two differences. Null entries are skipped, and there is no
     * group lookup, so an unmatched name is shown as a plain item with whatever validity the email
     * check gave.
     */
    public static ArrayList<ContactDisplayItem> prepareToFieldProcessExternalIntent(
            Context                context,
            ArrayList<String>      toRecepients,
            Account                account)
    {
        AccountContactsEngine contactsEngine= new AccountContactsEngine(context);
        ArrayList<ContactDisplayItem> toList         = new ArrayList<>();

        if(account==null) //defense
            return toList;
        else{
            String accountEmail= account.getAccountEmail();

            if (toRecepients == null); //do nothing
            else {
                for (String toRecepient : toRecepients)
                    if (toRecepient != null) {
                        toRecepient = toRecepient.trim();
                        ContactDisplayItem to = new ContactDisplayItem(Validators.isEmailCorrect(toRecepient));
                        to.setEmail(toRecepient);
                        if(toRecepient.equalsIgnoreCase(accountEmail)) {
                            String fullName = account.getFirstName() + " " + account.getLastName();
                            if (account.getLocalName() != null && !account.getLocalName().isEmpty())
                                fullName = account.getLocalName();

                            to.setCompoundName(fullName);
                            to.setAvatarLetters(Utils.getLettersForAvatar(fullName, ""));

                            toList.add(to);
                        } else
                            if(!toRecepient.isEmpty()) {
                                ArrayList<ContactDisplayItem> contactsList = contactsEngine.searchSameAddress(context, toRecepient, account.getMemberId());
                                if (contactsList == null || contactsList.isEmpty()) { //there is no contact with same email
                                    to.setCompoundName("");
                                    to.setAvatarLetters(Utils.getLettersForAvatar("", toRecepient));
                                    toList.add(to);
                                } else
                                    toList.add(contactsList.get(0));
                            }
                    }
            }
        }
        return toList;
    }

    public static ArrayList<String> convertToArrayOfRecipients(String stringOfEmails){
        // The raw input is written to the debug log on every call.
        Log.d("convertToArrayOfRecipients", "convertToArrayOfRecipients "+stringOfEmails);
        if(TextUtils.isEmpty(stringOfEmails))
            return new  ArrayList<>();
        else {
            String[]        mas       = stringOfEmails.split(",");
            ArrayList<String> elementList = new ArrayList<>();
            elementList.addAll(Arrays.asList(mas));
            return elementList;
        }
    }
}
