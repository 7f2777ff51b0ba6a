/*
 * Downloads one message's full content from the server and merges it into the locally stored row.
 * call loads the row by ID and hands it to downloadContent. downloadContent checks the account and
 * connectivity, sends the details request, copies the returned fields onto the cached row and
 * writes it back, to the search table as well when asked. A failed request is mapped through the
 * HTTP status and the server's error code to exceptions; some of these first delete the row or
 * mark it. call turns four of those exceptions into a null result.
 */
package com.norlatra.prefetch;

import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.JsonUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.BaseMessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.errors.MessageDoesNotExistsException;
import com.norlatra.errors.NoAccountException;
import com.norlatra.errors.NoInternetException;
import com.norlatra.errors.NotFoundMessageException;
import com.norlatra.errors.SMTPServiceException;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.concurrent.Callable;

import org.json.JSONException;

public class DownloadMessageFullContent implements Callable<Message> {
    public static final String TAG = DownloadMessageFullContent.class.getName();
    /**
     * ID of the row this task loads and downloads.
     */
    private final String mMessageId;
    /**
     * Shared by getDbWrapper and the update helpers for the main table.
     */
    private final MessageDBWrapper mMessageDBWrapper;
    /**
     * Used only when downloadContent is called with isSearchCursor true.
     */
    private final SearchMessageDBWrapper mSearchMessageDBWrapper;

    @Override
    public Message call() throws Exception {
        Log.d("DownloadMessageFullContent", "Downloading message " + mMessageId);
        Message message = new MessageDBWrapper().getByID(mMessageId);
        if (message == null) {
            return null;
        }
        try {
            // false: only the main message table is read and written.
            return downloadContent(message, false);
        } catch (NoAccountException ignored) {

        } catch (MessageDoesNotExistsException ignored) {

        } catch (NotFoundMessageException ignored) {
            Log.d(TAG, "No found message");
        } catch (NoInternetException ignored) {
            Log.d(TAG, "No finternet connection");
        }

        return null;
    }

    public DownloadMessageFullContent(String messageID) {
        mMessageId = messageID;
        mMessageDBWrapper = new MessageDBWrapper();
        mSearchMessageDBWrapper = new SearchMessageDBWrapper();
    }

    /**
     * Copies the server's fields onto the cached row. The body HTML and text are left to
     * downloadContent, and the draft session is reset to an empty string rather than copied.
     * initBodyHtml and initMessage run after the fields are set, and the update timestamp marks
     * the time of this merge.
     */
    private void assembleMessage(Message cachedMessage, Message loadedMessage, MessagesUtils messagesUtils) {
        cachedMessage.setFromName(loadedMessage.getFromName());

        cachedMessage.setMemberId(loadedMessage.getMemberId());
        cachedMessage.setMsgFolderId(loadedMessage.getMsgFolderId());
        cachedMessage.setOriginalDraftSession("");
        cachedMessage.setToEmail(loadedMessage.getToEmail());
        cachedMessage.setCC(loadedMessage.getCC());
        cachedMessage.setBCC(loadedMessage.getBCC());
        cachedMessage.setIsRead(loadedMessage.getIsRead());
        cachedMessage.setHasAttachment(loadedMessage.getHasAttachment());

        cachedMessage.setIsAttachmentInfoDownloaded(loadedMessage.getIsAttachmentInfoDownloaded());
        cachedMessage.setIsForwarded(loadedMessage.getIsForwarded());
        cachedMessage.setIsReplied(loadedMessage.getIsReplied());
        cachedMessage.setIsFlagged(loadedMessage.getIsFlagged());

        cachedMessage.setPriority(loadedMessage.getPriority());
        cachedMessage.setPartBodyText(loadedMessage.getPartBodyText());
        Log.d("devcppSnippetContent", "DownloadMsgContentTask -> setPartBodyText ->" + loadedMessage.getPartBodyText() + ";");
        cachedMessage.setDraft(loadedMessage.getDraft());
        cachedMessage.setDraftHTML(loadedMessage.getDraftHTML());
        cachedMessage.setOriginalText(loadedMessage.getOriginalText());
        cachedMessage.setOriginalHTML(loadedMessage.getOriginalHTML());
        cachedMessage.setEntryId(loadedMessage.getEntryId());
        cachedMessage.setIsContentLoaded(loadedMessage.getIsContentLoaded());
        cachedMessage.setIsRequestReceipt(loadedMessage.getIsRequestReceipt());
        cachedMessage.setDispNotificationTo(loadedMessage.getDispNotificationTo());
        cachedMessage.initBodyHtml();

        messagesUtils.initMessage(cachedMessage);
        cachedMessage.setDateUpdated(Utils.getCurrentTimeStamp());
        cachedMessage.setSendActionType(loadedMessage.getSendActionType());
    }

    private void deleteMessageFromDb(String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.removeByID(messageId);
    }

    /**
     * Chooses the search table's wrapper when isSearchCursor is true, otherwise the main table's.
     */
    private BaseMessageDBWrapper<Message> getDbWrapper(boolean isSearchCursor) {
        if (isSearchCursor) {
            return mSearchMessageDBWrapper;
        }
        return mMessageDBWrapper;

    }

    /**
     * Only 404 and 500 responses are parsed for an error code. Any other failing status, for
     * example 401, becomes NoInternetException.
     */
    private void handleErrorCode(int responseCode, String response, String messageId) {
        if ((404 == responseCode) || (500 == responseCode)) {
            handleKnownErrors(response, messageId);
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * A body that cannot be parsed as JSON is logged and reported as NoInternetException.
     */
    private void handleKnownErrors(String response, String messageId) {
        String errorCodeStr;
        try {
            errorCodeStr = JsonUtils.getErrorCodeInResponce(response);

            processErrorAndThrowErrorAccordingToErrorCode(errorCodeStr, messageId);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            throw new NoInternetException();
        }
    }

    private void markMessageAsCannotBeDownloaded(String messageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        messageDBWrapper.markIsMessageContentWasDownloaded(messageId, 2);
    }

    /**
     * Branches are tested in order and each one ends in an exception. A code matches a branch when
     * it contains that branch's literal, so the first literal found in it wins. The
     * first branch removes the row, and the second sets the row's flag to 2.
     */
    private void processErrorAndThrowErrorAccordingToErrorCode(String errorCodeStr, String messageId) {
        // Branch order matters because "-6003" is a substring of every "-6003.x" code. Example:
        // "-6003.2" fails the first test and matches the second, while a plain "-6003" reaches
        // only the third. If the third test came first, "-6003.1" would throw without deleting the
        // row.
        if (errorCodeStr.contains("-6003.1")) {
            deleteMessageFromDb(messageId);
            throw new MessageDoesNotExistsException();
        } else if (errorCodeStr.contains("-6003.3") || errorCodeStr.contains("-6003.2")) {
            markMessageAsCannotBeDownloaded(messageId);
            throw new NotFoundMessageException();
        } else if (errorCodeStr.contains("-6003")) {
            throw new NotFoundMessageException();
        } else if (errorCodeStr.contains("-6013")) {
            throw new SMTPServiceException();
        } else {
            throw new NoInternetException();
        }
    }

    /**
     * Cuts text to at most maxBytes of UTF-8 without splitting a character. Example: "aé€" with
     * maxBytes 5 counts 1 + 2 = 3 bytes; € then needs 3 more, so "aé" is returned.
     */
    private String truncateWhenUTF8(String text, int maxBytes) {
        int byteCount = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // UTF-8 encoded length of the character
            int extraChars = 0;
            int charBytes;
            // These ranges give the UTF-8 width of a UTF-16 unit: 1 byte up to U+007F, 2 up to
            // U+07FF, 3 for the rest of the BMP, and 4 for a surrogate pair.
            if (ch <= 0x007f) {
                charBytes = 1;
            } else if (ch <= 0x07FF) {
                charBytes = 2;
            } else if (ch <= 0xd7ff) {
                charBytes = 3;
            } else if (ch <= 0xDFFF) {
                // surrogate area, consume next char as well
                charBytes = 4;
                extraChars = 1;
            } else {
                charBytes = 3;
            }

            // Example: "a😀" with maxBytes 4. 'a' counts 1 and the surrogate pair counts 4; since 1
            // + 4 > 4, "a" is returned and the pair is not split.
            if (byteCount + charBytes > maxBytes) {
                return text.substring(0, i);
            }
            byteCount += charBytes;
            // Skips the second unit of the pair, which was already counted with the first.
            i += extraChars;
        }
        return text;
    }

    /**
     * The main table is always updated, and the search table too when isSearchCursor is true. The
     * same holds for the two helpers below.
     */
    private void updateMessBodyText(String messBodyText, Message message, boolean isSearchCursor) {
        if (isSearchCursor) {
            mSearchMessageDBWrapper.updateMessBodyText(messBodyText, message.getMessageId());
        }
        mMessageDBWrapper.updateMessBodyText(messBodyText, message.getMessageId());
    }

    private void updateMessHtml(String messBodyHtml, String messageId, boolean isSearchCursor) {
        if (isSearchCursor) {
            mSearchMessageDBWrapper.updateMessHtml(messBodyHtml, messageId);
        }
        mMessageDBWrapper.updateMessHtml(messBodyHtml, messageId);
    }

    private void updateMessageContent(Message message, boolean isSearchCursor) {
        if (isSearchCursor) {
            mSearchMessageDBWrapper.updateMessageContent(message);
        }
        mMessageDBWrapper.updateMessageContent(message);
    }

    /**
     * Precondition: the message's member ID must match a stored account, or NoAccountException is
     * thrown. Connectivity is checked before any request is built.
     */
    public Message downloadContent(Message message, boolean isSearchCursor) {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(message.getMemberId());

        if (account == null) {
            throw new NoAccountException();
        }

        MessagesUtils messagesUtils = new MessagesUtils();

        if (!BasicsNetworkWrapper.isInternetConnected()) {
            throw new NoInternetException();
        }

        MessageNetworkWrapper messageNetworkWrapper = new MessageNetworkWrapper();

        boolean isRead = message.getIsRead();
        // The folder name must equal "Drafts" exactly. The flag is sent with the request and marks
        // the loaded message with send action DS.
        boolean isDraft = "Drafts".equals(message.getFolderName());

        // Thread.interrupted clears the flag, so an interrupt consumed here is no longer set once
        // this method returns null.
        if (Thread.interrupted()) {
            return null;
        }


        String accountEmail = account.getAccountEmail();
        String accountToken = account.getToken();

        boolean result = messageNetworkWrapper.sendMessageDetailsRequest(Mail2WorldApplication.getAppContext()
                , message.getMessageId(), accountEmail, accountToken, message.getMemberId(), isRead, isDraft);
        if (result) {


            Message loadedMessage = messageNetworkWrapper.getRequestedMessage();

            if (isDraft) {
                loadedMessage.setSendActionType(MessageEngine.SendingMessageActionType.DS.name());
            }

            // The lookup uses the ID the server returned, in the table chosen by isSearchCursor.
            Message cachedMessage = getDbWrapper(isSearchCursor).getByIDWithoutBigFields(loadedMessage.getMessageId());

            if (cachedMessage == null) {
                // With no cached row, the server copy is returned and nothing is written to the
                // database.
                return loadedMessage;
            }

            assembleMessage(cachedMessage, loadedMessage, messagesUtils);

            String messBodyText = "";
            String messBodyHTML = "";

            // Bodies over 150000 bytes skip the content write and go through their own update
            // call, after being cut to at most 500000 UTF-8 bytes. Example: a 200000-byte body
            // stays whole, while a 600000-byte body is cut to 500000 bytes or fewer.
            if (loadedMessage.getBodyHTML().getBytes().length > 150000) {
                messBodyHTML = loadedMessage.getBodyHTML();
                messBodyHTML = truncateWhenUTF8(messBodyHTML, 500000);
            } else {
                cachedMessage.setBodyHTML(loadedMessage.getBodyHTML());
            }

            if (loadedMessage.getBodyText().getBytes().length > 150000) {
                messBodyText = loadedMessage.getBodyText();
                messBodyText = truncateWhenUTF8(messBodyText, 500000);
            } else {
                cachedMessage.setBodyText(loadedMessage.getBodyText());
            }

            // The main write runs first. The large bodies, if any, are then written by separate
            // calls.
            updateMessageContent(cachedMessage, isSearchCursor);

            // messBodyText stays "" for small bodies, so this call runs only for a large body. A
            // large body that is all whitespace is not written.
            if (TextUtils.getTrimmedLength(messBodyText) > 0) {
                updateMessBodyText(messBodyText, cachedMessage, isSearchCursor);
            }

            if (TextUtils.getTrimmedLength(messBodyHTML) > 0) {
                updateMessHtml(messBodyHTML, cachedMessage.getMessageId(), isSearchCursor);
            }
            return cachedMessage;
        } else {
            // handleErrorCode ends in an exception on every path, so a failed request surfaces as
            // an exception rather than as this null.
            int responseCode = messageNetworkWrapper.getResponseCode();
            String response = messageNetworkWrapper.getResponseStr();
            handleErrorCode(responseCode, response, message.getMessageId());
            return null;
        }
    }
}
