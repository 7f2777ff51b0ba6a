/*
 * Fills the list display fields of messages: display email, avatar letters, colour and picture,
 * sender text, and subject and body defaults. initAll drives a batch: it clears the contact cache,
 * runs initMessage on each message and saves visible fields only when the stored display text
 * changed. initMessage picks the address to show, then sets the text from the account's own
 * address, the sender name or address, and finally a matching contact. Static helpers turn HTTP
 * error responses into unchecked exceptions and create client message ids. The contact cache is
 * per instance.
 */
package com.norlatra.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppConstants;
import com.norlatra.ToolsAndConstants.JsonUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.text.StrBuilder;
import org.json.JSONException;

public class MessagesUtils {
    private final static String TAG = MessagesUtils.class.getName();
    /**
     * Per-instance contact lookup cache keyed by display email. The companion list records
     * addresses already known to have no contact, so each address hits the database at most once
     * until clearCache.
     */
    private final  HashMap<String, ContactDisplayItem> mLoadedInfo = new HashMap<>();
    private final List<String> mNoAvatarFound = new ArrayList<>();
    /**
     * 0 means not loaded yet, and the getter fills it on first use; a resource colour that is
     * itself 0 is re-read on every call.
     */
    private static int HIGH_PRIORITY_LABEL_COLOR = 0;

    private static String assembleDisplayEmailForSentOrDraft(Message message){
        /**
         Display email logic
         For sent and draft folders:
         check if toEmail info exists.
         If yes, take the first email address in the list
         = take the email from the left up to the ",". If there is no ",", take the whole toEmail.
         If user does not have To fields, system takes CC (first address), in case of no CC -> BCC (first address).
         END OF Display email logic
         */
        String displayEmail ="";
        if(message.getToEmail() != null && !message.getToEmail().isEmpty()){
                String[] toAddresses = message.getToEmail().split(",");
                if (!message.getToEmail().contains(",") ) {
                    displayEmail = message.getToEmail();
                } else {
                    if (toAddresses.length > 0){
                        displayEmail = toAddresses[0].trim();
                    }
                }
        }else if(message.getCC() != null && !message.getCC().isEmpty()){
            String[] cC = message.getCC().split(",");
            if (!message.getCC().contains(",")) {
                displayEmail = message.getCC();
            } else {
                if (cC.length > 0){
                    displayEmail = cC[0].trim();
                }
            }
        }else if(message.getBCC() != null && !message.getBCC().isEmpty()){
            String[] bCc = message.getBCC().split(",");;
            if (!message.getBCC().contains(",")) {
                displayEmail = message.getBCC();
            } else {
                if (bCc.length > 0){
                    displayEmail = bCc[0].trim();
                }
            }
        }
        return displayEmail.trim();
    }

    /**
     * scenarios: sent-items and draft: display the first email from the recipients list.
     * other folders: display the from email, or an empty string if there is none.
     */
    private static String createDisplayEmail(Message message) {
        String emailDisplayText = "";
        // initMessage returns before this point when the folder name is empty or null, so the
        // switch never receives null on that path.
        switch (message.getFolderName()) {
            case "Sent Items":
            case "Drafts":
                emailDisplayText = assembleDisplayEmailForSentOrDraft(message);
                break;
            default:
                String fromEmail = message.getFromEmail();
                if(TextUtils.isEmpty(fromEmail) ){
                    fromEmail = "";
                }
                emailDisplayText = fromEmail;
                break;
        }
        return emailDisplayText.trim();
    }

    /**
     * Placeholder when there is neither a name nor an address. The avatar takes the draft label's
     * upper-cased first letter, which needs a non-empty string. The high-priority colour replaces
     * the hash colour set earlier.
     */
    private static void displayDraft(Message message) {
        String draft = Mail2WorldApplication.getAppContext().getString(R.string.draft);
        char captitalLetter = Character.toUpperCase(draft.charAt(0));
        String letter = String.valueOf(captitalLetter);
        message.setAvatarLetters(letter);
        message.setFromDisplayText(draft);
        int color = getHightPriorityLabelColorMessage();
        message.setAvatarColor(color);
    }

    @NonNull
    public static String generateClientMessageId() {
        // A random UUID in its 36-character hyphenated form; wrapping it in StrBuilder leaves the
        // text unchanged.
        StrBuilder id = new StrBuilder(UUID.randomUUID().toString());
        return id.toString();
    }

    public static int getColorByString(String emailDisplayText) {
        if (emailDisplayText == null){
            emailDisplayText = "accountEmail";
        }
        // hashCode % 11 lies in -10..10 and abs maps it to 0..10, so HARD_PALETTE needs at least
        // 11 entries. Example: a hash of -25 gives -3, which becomes index 3. All null addresses
        // share one colour.
        int position = Math.abs(emailDisplayText.hashCode() % 11);
        return AppConstants.HARD_PALETTE[position];
    }

    private static int getHightPriorityLabelColorMessage() {
        if (HIGH_PRIORITY_LABEL_COLOR == 0) {
            HIGH_PRIORITY_LABEL_COLOR = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.list_of_msg_item_high_priority_label_color);
        }
        return HIGH_PRIORITY_LABEL_COLOR;
    }

    /**
     * Never returns normally. 404 and 500 bodies go to handleKnownErrors, which always throws, and
     * any other status throws NoInternetException. All of these are unchecked, as no throws clause
     * is declared.
     */
    public static void handleErrorCode(int errorCode, String errorDescription) {
        if (HttpURLConnection.HTTP_NOT_FOUND == errorCode || HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode) {
            handleKnownErrors(errorDescription);
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * A body that fails JSON parsing is logged and reported as NoInternetException, the same as an
     * unknown code.
     */
    private static void handleKnownErrors(String errorDescription) {
        String errorCode;
        try {
            errorCode = JsonUtils.getErrorCodeInResponce(errorDescription);
            processErrorAndThrowErrorAccordingToErrorCode(errorCode);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new NoInternetException();
        }
    }



    /**
     * Checks the instance cache before the database. An address in mNoAvatarFound is skipped, and
     * a miss is stored in one of the two caches, so later messages from it need no query. A
     * contact's compound name replaces the text set earlier. Without one, only folders other than
     * Sent Items and Drafts use the sender name, which must be non-null. The avatar URI is set
     * whenever a contact is found.
     */
    private void initDataFromPhoneBook(Message msg, String emailDisplayText, String fromName) {
        AccountContactsEngine contactsDbService = new AccountContactsEngine(Mail2WorldApplication.getAppContext());
        String folderName = msg.getFolderName();
        if (!mNoAvatarFound.contains(emailDisplayText)) {
            ContactDisplayItem info = mLoadedInfo.get(emailDisplayText);
            if (info == null) {
                info = contactsDbService.searchContact(Mail2WorldApplication.getAppContext(), emailDisplayText, msg.getMemberId());
                if (info == null)
                    mNoAvatarFound.add(emailDisplayText);
                else
                    mLoadedInfo.put(emailDisplayText, info);
            }
            if (info != null) {
                if (info.getCompoundName() != null && !info.getCompoundName().isEmpty()) {
                    msg.setAvatarLetters(Utils.getLettersForAvatar(info.getCompoundName(), emailDisplayText));
                    msg.setFromDisplayText(info.getCompoundName());
                } else {
                    if (!folderName.equals("Sent Items") && !folderName.equals("Drafts")) {
                        msg.setAvatarLetters(Utils.getLettersForAvatar(msg.getFromName(), emailDisplayText));
                        if (!msg.getFromName().isEmpty())
                            msg.setFromDisplayText(msg.getFromName());
                    }
                }
                msg.setAvatarUri(info.getAvatarURI());
            }
        }


    }


    private static void initDiplayTextAndLetter(Message msg, String emailDisplayText, String fromName) {
        // Priority is the sender name, then the display address, then the draft placeholder;
        // initMessage passes null for Sent Items and Drafts so the recipient address is used.
        if (!TextUtils.isEmpty(fromName)) {
            msg.setFromDisplayText(fromName);
            msg.setAvatarLetters(Utils.getLettersForAvatar(fromName, emailDisplayText));
        } else if (!TextUtils.isEmpty(emailDisplayText)) {
            msg.setFromDisplayText(emailDisplayText);
            msg.setAvatarLetters(Utils.getLettersForAvatar("", emailDisplayText));
        } else {
            displayDraft(msg);
        }
    }


    /**
     * Null or empty fields leave their existing lower-case copy unchanged. toLowerCase uses the
     * default locale.
     */
    public static void initLowCaseValues(Message msg) {
        if (!TextUtils.isEmpty(msg.getFromName()))
            msg.setFromNameLowerCase(msg.getFromName().toLowerCase());
        if (!TextUtils.isEmpty(msg.getFromEmail()))
            msg.setFromEmailLowerCase(msg.getFromEmail().toLowerCase());
        if (!TextUtils.isEmpty(msg.getToEmail()))
            msg.setToEmailLowerCase(msg.getToEmail().toLowerCase());
        if (!TextUtils.isEmpty(msg.getCC()))
            msg.setCCLowerCase(msg.getCC().toLowerCase());
        if (!TextUtils.isEmpty(msg.getBCC()))
            msg.setBCCLowerCase(msg.getBCC().toLowerCase());
        if (!TextUtils.isEmpty(msg.getSubject()))
            msg.setSubjectLowerCase(msg.getSubject().toLowerCase());
        if (!TextUtils.isEmpty(msg.getBodyText()))
            msg.setBodyTextLowerCase(msg.getBodyText().toLowerCase());
    }

    /**
     * Only when getIconForTopWebsites returns 0 is the hash colour assigned and true returned;
     * otherwise the avatar colour is left as it was.
     */
    private static boolean initRoundColor(Message msg, String emailDisplayText) {
        boolean isNeedSave = false;
        int firstLetter = Utils.getIconForTopWebsites(emailDisplayText);

        if (firstLetter == 0) {
            msg.setAvatarColor(getColorByString(emailDisplayText));
            isNeedSave = true;
        }
        return isNeedSave;
    }

    private static void processErrorAndThrowErrorAccordingToErrorCode(String errorCode) {
        // Every branch throws. -6003.1 gives MessageDoesNotExistsException, -6003, -6003.2 and
        // -6003.3 give NotFoundMessageException, and any other code, including null, gives
        // NoInternetException.
        if ("-6003.1".equals(errorCode)) { // Message does not exist.
            throw new MessageDoesNotExistsException();
        } else if ("-6003.3".equals(errorCode) || "-6003.2".equals(errorCode)) {
            throw new NotFoundMessageException();
        } else if ("-6003".equals(errorCode)) {
            throw new NotFoundMessageException();
        } else
        {
            throw new NoInternetException();
        }
    }


    /**
     * Uses the me_pattern text and its upper-cased first letter, and keeps the avatar colour set
     * earlier.
     */
    private static void setMeLatters(Message msg) {
        String meTxt = Mail2WorldApplication.getAppContext().getString(R.string.me_pattern);
        msg.setFromDisplayText(meTxt);
        char captitalLetter = Character.toUpperCase(meTxt.charAt(0));
        String letter = String.valueOf(captitalLetter);
        msg.setAvatarLetters(letter);
    }

    /**
     * Clear cache
     */
    public void clearCache() {
        mNoAvatarFound.clear();
        mLoadedInfo.clear();
    }


    /**
     * All initialization of messages
     */

    public void initAll(List<Message> pages) {
        // Clearing first means each batch sees current contacts, while messages within one batch
        // share lookups.
        clearCache();
        MessageDBWrapper dao = null;

        for (Message msg : pages) {
            // Read before initMessage rewrites the display text, so the check below can tell
            // whether it changed.
            String fromDisplayTextFromDb = msg.getFromDisplayTextForSave();
            initMessage(msg);
            // An interrupted initMessage leaves the message untouched; breaking here skips saving
            // it and the rest of the batch.
            if (Thread.currentThread().isInterrupted())
                break;
            if (dao == null)
                dao = new MessageDBWrapper();
            // -1 marks an unset snooze date, which then takes the received date; this change alone
            // does not trigger a save.
            if (msg.getDateSnoozed() == -1)
                msg.setDateSnoozed(msg.getDateReceived());
            //Save only visible fields
            boolean prevSave = TextUtils.isEmpty(fromDisplayTextFromDb);
            boolean currentSave = TextUtils.isEmpty(msg.getFromDisplayTextForSave());
            // Saves when emptiness differs, or when both are non-empty and unequal. Example:
            // stored "" and new "Alice" saves, stored "Alice" and new "Alice" does not, and both
            // empty does not.
            if ((currentSave && !prevSave) ||
                    (!currentSave && prevSave) ||
                    (!currentSave && !msg.getFromDisplayTextForSave().equals(fromDisplayTextFromDb))) {
                dao.updateOnlyVisibleFields(msg);
            }
        }

    }

    public void initMessage(Message msg) {
        //Do nothing if the folder is unknown or the thread was interrupted
        String folderName = msg.getFolderName();
        // The interrupt flag is read without clearing it. An early return leaves the
        // message untouched.
        if (TextUtils.isEmpty(folderName) || Thread.currentThread().isInterrupted()) {
            return;
        }
        // Stays false while fields are rewritten and turns true only at the end, so a message that
        // throws midway stays marked incomplete.
        msg.setIsFullLoaded(false);
        msg.setAvatarLetters(null);
        msg.setFolderType(folderName);

        //Account current account
        AccountEngine accountService = new AccountEngine();
        Account account = accountService.getCacheAccountByMemberId(msg.getMemberId());

        //Who display for the message. Mostly From: @ or To: @
        String emailDisplayText = createDisplayEmail(msg);
        msg.setDisplayEmail(emailDisplayText);

        //Round Color
        initRoundColor(msg, emailDisplayText);

        //Name for msg's round to display
        if ((account != null) && (account.getAccountEmail().equalsIgnoreCase(emailDisplayText))){
            // Reached when the account address, which must be non-null, matches
            // case-insensitively. Only displayEmail is cleared, not the local emailDisplayText, so
            // the phone-book check below also skips this address.
            setMeLatters(msg);
            msg.setDisplayEmail("");
        }else{
            if (folderName.equals("Sent Items") || folderName.equals("Drafts")) {
                initDiplayTextAndLetter(msg, emailDisplayText, null);
            } else {
                initDiplayTextAndLetter(msg, emailDisplayText, msg.getFromName());
            }
        }

        //Replace title if current email address exist in phone book
        if ((account == null) || (!account.getAccountEmail().equalsIgnoreCase(emailDisplayText))){
            // Runs after the name logic so that a matching contact can replace the text just set.
            initDataFromPhoneBook(msg, emailDisplayText, msg.getFromName());
        }

        //Subject
        String subject = msg.getSubject();
        // The subject must be non-null; "(no subject)" is normalised to an empty subject and
        // display text.
        if (subject.isEmpty() || subject.equals("(no subject)")) {
            msg.setSubjectDisplayText("");
            msg.setSubject("");
        } else {
            msg.setSubjectDisplayText(subject);
        }

        //Setting empty string for body text
        if (msg.getPartBodyText() == null || msg.getPartBodyText().isEmpty()) {
            // A null or empty part body becomes "", so later reads need no null check.
            msg.setPartBodyText("");
        }
        msg.setIsFullLoaded(true);
    }



    /**
     * Init on the fly
     */

    public void initMessageIfItNotInDB(Message msg) {
        // Same as initMessage alone, without clearing the cache or saving to the database.
        initMessage(msg);
    }

}
