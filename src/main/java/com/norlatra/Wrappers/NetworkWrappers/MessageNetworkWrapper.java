package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.AttachmentsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Criterias;
import com.norlatra.retrofitHelper.netModel.allAccountMode.FilterResponse;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Search;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockRequestRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockedSenders;
import com.norlatra.retrofitHelper.netModel.messageModel.Common;
import com.norlatra.retrofitHelper.netModel.messageModel.Entry;
import com.norlatra.retrofitHelper.netModel.messageModel.InitialAttach;
import com.norlatra.retrofitHelper.netModel.messageModel.ResMessage;
import com.norlatra.retrofitHelper.netModel.messageModel.RootAttachModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootMetadataModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SaveToDraftRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SendMessageRootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.InitialMessage;
import com.norlatra.utils.MessagesUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;

//**************************************************************************************************

/**
 * This class perform communication with server to communicate various operations related to
 * messages, such as: load messages list, load message, create \ edit \ delete message etc.
 *
 * @ingroup NetworkWrappers_Messages
 * @ingroup NetworkWrappers
 */
// ======================= Class implementation section ===================================
public class MessageNetworkWrapper extends BasicsNetworkWrapper
{
    public final static String TAG = MessageNetworkWrapper.class.getName();

    /**
     * Result slot for sendFolderMessagesListRequest and sendSearchMessagesListRequest, which set
     * it only on a 200 response. Both requests and the quick filter request set it to null at
     * their start, so null after a call means no usable list.
     */
    private List<Message> m_arrListOfMessages = null;

    /**
     * Result slot for sendMessageAttachmentsListRequest; it stays null unless the server answered
     * 200 with at least one attachment.
     */
    private List<Attachment> m_arrListOfAttachments = null;

    /**
     * Result slot shared by the detail, metadata, draft save and send requests; whichever of them
     * ran last decides what getRequestedMessage returns.
     */
    private Message m_requestedMessage = null;

    //---------------------------------------------------------------------------------------------

    //=============== Constructor ===============

    /**
     * Default constructor
     */
    public MessageNetworkWrapper()
    {
    }

    //---------------------------------------------------------------------------------------------


    //=============== Setters ===============

    /**
     * Sets list of attachment info objects for Atachment fragment.
     * Could be null in case of any error.
     * @param p_arrListOfAttachmentInfo - List of info objects of message attachments, retrieved from server.
     */
    private void setListOfAttachmentInfo( List<Attachment> p_arrListOfAttachmentInfo )
    {
        m_arrListOfAttachments = p_arrListOfAttachmentInfo;
    }

    /**
     * Sets list of messages for specific folder.
     * Could be null in case of any error.
     *
     * @param p_arrListOfMessages - List of new messages, retrieved from server.
     */
    private void setListOfMessages( List<Message> p_arrListOfMessages )
    {
        m_arrListOfMessages = p_arrListOfMessages;
    }

    /**
     * Sets message, which represent server version of message that was received recently.
     * This method used when new message was saved to server (as sent, as draft) or when
     * some updated server version of message was received.
     *
     * @param p_requestedMessage - Message received from server.
     */
    private void setRequestedMessage( Message p_requestedMessage )
    {
        m_requestedMessage = p_requestedMessage;
    }

    //---------------------------------------------------------------------------------------------


    //=============== Getters ===============

    /**
     * Gets attachment info objects from Attachment fragment.
     * Could be null if no query was sent since previous access to this method, or internet was not connected, or error occurred.
     *
     * @return List of messages retrieved from server or null if no query was sent since the last return (may indicate some error).
     */
    public List<Attachment> getListOfAttachments()
    {
        return m_arrListOfAttachments;
    }

    /**
     * Gets list of new messages for specific folder.
     * Could be null if no query was sent since previous access to this method, or internet was not connected, or error occurred.
     *
     * @return List of messages retrieved from server or null if no query was sent since the last return (may indicate some error).
     */
    public List<Message> getListOfMessages()
    {
        return m_arrListOfMessages;
    }

    /**
     * Gets server version of message that was received recently.
     * Server version of message can be received as result of some operation with current message,
     * such as save sent
     *
     * @return Server version of message.
     * Could be null if no query was sent since previous access to this method, or internet was not connected, or error occurred.
     */
    public Message getRequestedMessage()
    {
        return m_requestedMessage;
    }

    //---------------------------------------------------------------------------------------------



    //=============== Service methods ===============

    /**
     * Requests server to get all attachments info for certain message.
     *
     * @param p_Context - Current context of application.
     * @param p_nMemberId - Member Id of message owner.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_strMsgId - ID of message which attachments must be retrieved.
     * @param p_clientId - Client id of current mobile device.
     * @return 'true' if attachments have been retrieved successfully, 'false' otherwise.
     */
    public boolean sendMessageAttachmentsListRequest(Context p_Context, long p_nMemberId, String p_strSid, String p_strMsgId, String p_clientId)
    {
        // Clearing first means any failure path below leaves the getter at null rather than
        // showing the list of an earlier message.
        setListOfAttachmentInfo(null);

        // Check internet connection first
        if(!isInternetConnected())
        {
            // No call is built when offline; the caller only sees false and reads the reason from
            // the error collector.
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        // This only creates the call; nothing goes over the network until execute below, which
        // blocks the current thread until the server answers or fails.
        Call<RootAttachModel> callAtach = getRootAttachModelCall( p_Context, p_nMemberId, p_strSid, p_strMsgId, p_clientId);

        try
        {
            Response<RootAttachModel> rootResponse = callAtach.execute();

            // When the interceptor reports the status as handled, the method stops with a
            // connection-trouble reason and never parses the body; this check runs before the
            // success branch.
            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strMsgId );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( rootResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }
            else if( HttpsURLConnection.HTTP_OK == rootResponse.code() )
            {
                // A 200 response must carry a body with a feed and an entry list; a missing part
                // throws NullPointerException, which the IOException handler below does not catch.
                ArrayList<InitialAttach> initialAttachments = rootResponse.body().getFeed().getEntry();
                ArrayList<Attachment> arrAttachedFiles = getAttachments(p_strSid, initialAttachments);

                // An empty feed counts as a failure with its own reason, so a true result always
                // comes with a non-empty list in the getter.
                if (arrAttachedFiles.size() > 0)
                {
                    setListOfAttachmentInfo(arrAttachedFiles);
                }
                else
                {
                    getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.CANT_DOWNLOAD_ATTACHMENTS_INFO_ERROR, p_Context ));
                    return false;
                }
            }
            else
            {
                // Any other status fails without setting an error reason.
                return false;
            }
        }
        catch (IOException e)
        {
            // Network and body-reading failures become an error reason through the inherited
            // obtainError before false is returned.
            obtainError( p_Context, e );
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Converts each server attachment into a local Attachment, stamps it with the given message id
     * and attachment number 1, and applies the common defaults from prepAttach. An empty input
     * list gives an empty list, never null.
     */
    @NonNull
    private ArrayList<Attachment> getAttachments(String p_strMsgId, ArrayList<InitialAttach> initialAttachments)
    {
        ArrayList<Attachment> arrAttachedFiles = new ArrayList<>();
        for(InitialAttach aInitialAttachments : initialAttachments)
        {
            Attachment attachment = NetworkModelConverter.toAttachment(aInitialAttachments);
            attachment.setMessageId(p_strMsgId);
            attachment.setAttachmentNumber(1);
            prepAttach(attachment);

            arrAttachedFiles.add(attachment);
        }
        return arrAttachedFiles;
    }

    /**
     * Fills the local bookkeeping fields used on both attachment paths: issued and updated get the
     * current timestamp, the extension comes from the original file name, and fixed download,
     * upload and type codes are written. It runs last in updateAttach, so it overrides any of
     * these fields that were already set.
     */
    private void prepAttach(Attachment attachment)
    {
        attachment.setIssued(Utils.getCurrentTimeStamp());
        attachment.setUpdated(Utils.getCurrentTimeStamp());
        attachment.setExtension(FileUtils.getFileExtensionFromFileName(attachment.getOriginalFileName()));
        attachment.setAttachmentDownloadingState(0);
        attachment.setAttachmentUploadingState(-1);
        attachment.setAttachmentType(1);
    }
    /**
     * Performs request to server to download body for some message.
     *
     * @param p_Context - Current context of application.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_strMsgId - ID of message being downloading.
     * @param p_strFolderId - Id of folder of message being downloading.
     * @param p_nMemberId - Member Id of user.
     * @param p_blUtf8 - Not used.
     * @param p_blContent - If 'true', server return message part of the body in requested coding.
     * @return 'true' if message body has been successfully downloaded, 'false' otherwise.
     */
    public boolean sendMessageDetailsRequest(Context p_Context, String p_strSid, String p_strMsgId, String p_strFolderId, long p_nMemberId, boolean p_blUtf8, boolean p_blContent)
    {
        // Cleared before the offline check, so a failed load never leaves the previous message in
        // the getter.
        setRequestedMessage(null);

        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        // Only p_blContent changes the query; p_blUtf8 takes no part in building the call.
        Call<RootMetadataModel> callMess = getRootMetadataModelCall(p_Context, p_strSid, p_strMsgId, p_strFolderId, p_nMemberId, p_blContent);
        try{
            Response<RootMetadataModel> rootMetadataModelResponse = callMess.execute();

            // The status goes into the inherited mResponseCode before any check, so the catch
            // block can read it if reading the error body later throws.
            mResponseCode = rootMetadataModelResponse.code();

            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strMsgId );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( mResponseCode ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }


            if( mResponseCode == HttpsURLConnection.HTTP_OK )
            {
                // prepareDetailMessage can throw UnsupportedEncodingException, which is an
                // IOException and so lands in the catch below like a network failure.
                Message msg = prepareDetailMessage(p_Context, rootMetadataModelResponse.body());
                setRequestedMessage(msg);
                return true;

            } else {
                // On any status other than 200 the raw error body is kept in the inherited
                // m_strResponse, and no error reason is set.
                m_strResponse = rootMetadataModelResponse.errorBody().string();
                return false;
            }
        }catch (IOException e){
            // A stored status of 500 selects the message-opening toast text; any other failure
            // gets the generic reason from obtainError.
            if(mResponseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                getErrorMsgCollector().setErrorReason(p_Context.getString(R.string.toast_error_opening_msg));
            }else {
                obtainError(p_Context, e);
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Requests metadata of a message from server.
     *
     * @return 'true' if the message has been received, 'false' otherwise.
     */
    public boolean sendMetadataOfMessage(Context p_Context, String p_strSid, String p_strMsgId, long p_nMemberId, String p_clientId)
    {
        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        // Uses the overload keyed by client id, which sends no folder id and no content flag, so
        // only metadata is requested.
        Call<RootMetadataModel> callMess = getRootMetadataModelCall(p_Context, p_strSid, p_strMsgId, p_nMemberId, p_clientId);
        try
        {
            Response<RootMetadataModel> rootResponse = callMess.execute();

            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strSid );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( rootResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }
            else if( HttpsURLConnection.HTTP_OK == rootResponse.code() )
            {
                // The requested message changes only on success. Unlike sendMessageDetailsRequest,
                // this method does not clear it first, so after a false result getRequestedMessage
                // still returns the earlier value.
                setRequestedMessage(prepareMessage(rootResponse.body()));
                return true;
            }
            // Any other status fails without an error reason.
            return false;
        }
        catch (IOException e)
        {
            obtainError( p_Context, e );
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds on prepareMessage and adds what a full load needs. It unescapes the draft and
     * original bodies and marks the content as loaded (1, where prepareMessage leaves 0). For a
     * message with attachments, each one is normalized and, if missing, stored through
     * updateAttach. The attachment list must be non-null. An empty list marks the message as
     * having no attachments and no downloaded attachment info.
     */
    @NonNull
    private Message prepareDetailMessage(Context p_Context, RootMetadataModel rootMetadataModelResponse) throws UnsupportedEncodingException
    {
        Message msg = prepareMessage( rootMetadataModelResponse );

        msg.setDraftHTML(StringEscapeUtils.unescapeHtml4( msg.getDraftHTML() ));
        msg.setOriginalText( StringEscapeUtils.unescapeHtml4(msg.getOriginalText()) );
        msg.setOriginalHTML(StringEscapeUtils.unescapeHtml4( msg.getOriginalHTML() ));
        msg.setIsContentLoaded( 1 );
        String messageId = msg.getMessageId();
        if(!msg.getListOfAttach().isEmpty())
        {
            msg.setHasAttachment(true);
            AttachmentsDBWrapper attachmentsDBWrapper = new AttachmentsDBWrapper();
            for(Attachment attachInMsg : msg.getListOfAttach())
            {
                updateAttach(msg, messageId, 0, attachmentsDBWrapper, attachInMsg);
            }
            // Attachment info counts as downloaded only when the response listed attachments,
            // because only then have they been written to the database above.
            msg.setIsAttachmentInfoDownloaded(true);
        }else {
            msg.setHasAttachment(false);
            msg.setIsAttachmentInfoDownloaded(false);
        }
        return msg;
    }

        /**
         * Converts sync-model messages to local ones and normalizes each with updateMess under the
         * given member id, keeping the input order; an empty input gives an empty list.
         */
        private ArrayList<Message> prepareInitMessages(List<InitialMessage> messageList, long memberId) throws UnsupportedEncodingException
        {
            ArrayList<Message> arrListOfMessages = new ArrayList<>();
            for(InitialMessage aInitialMessage : messageList)
            {
                Message message = NetworkModelConverter.toMessage(aInitialMessage);
                updateMess(memberId, message);
                arrListOfMessages.add( message );
            }
            return arrListOfMessages;
        }

    /**
     * Normalizes a server attachment for local storage: owner, lowercased ids, number attachmentIndex + 1,
     * unescaped links and size scaled by 1024. It then stores the attachment unless one is already
     * present. getServerId() must be non-null.
     */
    private void updateAttach(Message msg, String p_strMsgId, int attachmentIndex, AttachmentsDBWrapper attachmentsDBWrapper, Attachment attachInMsg)
    {
        attachInMsg.setMemberId(msg.getMemberId());
        attachInMsg.setMessageId(p_strMsgId.toLowerCase());
        attachInMsg.setServerId( attachInMsg.getServerId().toLowerCase() );
        attachInMsg.setAttachmentNumber(attachmentIndex + 1);
        attachInMsg.setThumbnailUrl(StringEscapeUtils.unescapeHtml4( attachInMsg.getThumbnailUrl() ));
        attachInMsg.setLink(StringEscapeUtils.unescapeHtml4( attachInMsg.getLink() ));
        // Example: a reported size of 15 is stored as 15360.
        attachInMsg.setSize( attachInMsg.getSize() * 1024L);

        // Called after the fields above are set, so its timestamps and state codes are the final
        // values written for the attachment.
        prepAttach(attachInMsg);

        // Inserts only when the lookup finds nothing, so reopening a message adds no duplicate
        // attachment rows; an existing row is left as it is, without being updated.
        if (attachmentsDBWrapper.isAttachExistInDB(p_strMsgId, attachInMsg.getServerId()) == null)
        {
            attachmentsDBWrapper.insert(attachInMsg);
        }
    }

    /**
     * Prepares a listed message for local use. It assigns the member, decodes HTML in the sender
     * name, recipients and subject, derives lowercase copies, unescapes the preview text, and
     * resets the local state flags so that a freshly listed message counts as not yet opened.
     * Callers rely on this step to give list and search results the same form.
     */
    private void updateMess(long p_nMemberId, Message message) throws UnsupportedEncodingException
    {
        message.setMemberId(p_nMemberId);
        // Decoding twice unwraps doubly escaped text, e.g. "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;"
        // and then "<b>". getBytes() uses the default charset, which is UTF-8 on Android, so the
        // byte round trip keeps the text unchanged. The charset-name constructor is why these
        // methods declare UnsupportedEncodingException.
        message.setFromName(new String(Utils.fromHtml(Utils.fromHtml(message.getFromName()).toString()).toString().getBytes(), "UTF-8"));
        // Uses the same double decode as the sender name, then trims, so surrounding whitespace
        // never reaches the lowercase copy taken below.
        message.setToEmail(new String(Utils.fromHtml(Utils.fromHtml(message.getToEmail()).toString()).toString().getBytes(), "UTF-8").trim());
        message.setSubject(new String(Utils.fromHtml(Utils.fromHtml(message.getSubject()).toString()).toString().getBytes(), "UTF-8"));
        // The lowercase copies are taken after decoding, so they hold the same text as the display
        // fields. getFromEmail is not decoded and must be non-null, because it is lowercased
        // directly.
        message.setSubjectLowerCase(message.getSubject().toLowerCase());
        message.setFromEmailLowerCase(message.getFromEmail().toLowerCase());
        message.setFromNameLowerCase(message.getFromName().toLowerCase());
        message.setToEmailLowerCase(message.getToEmail().toLowerCase());
        message.setIsFlagged(message.getIsFlagged());
        try
        {
            message.setPartBodyText(StringEscapeUtils.unescapeHtml4(message.getPartBodyText()));
        }
        catch (IllegalArgumentException e)
        {
            // keep the text as it came from server
        }
        // These flags put every listed message in its starting local state: attachment info not
        // downloaded, body not loaded (0), not being moved, and marked with the sent flag.
        message.setIsAttachmentInfoDownloaded(false);
        message.setIsContentLoaded(0);
        message.setIsMsgMoving(false);
        message.setIsMsgSent(true);
        // The client message id must be non-null, because it is lowercased here.
        message.setClientMessageId(message.getClientMessageId().toLowerCase());
    }

    /**
     * Normalizes the message embedded in a metadata response in place and returns that same
     * object. The original draft session is cleared, the sender name and subject are
     * double-decoded as in updateMess, the bodies, preview and draft are HTML-unescaped, and the
     * folder id is lowercased. The result is marked with the sent flag and content not loaded, so
     * prepareDetailMessage must raise the loaded flag itself.
     */
    @NonNull
    private Message prepareMessage(RootMetadataModel rootMetadataModelResponse) throws UnsupportedEncodingException
    {
        Message msg = rootMetadataModelResponse.getMessage();
        msg.setOriginalDraftSession("");

        msg.setFromName(new String(Utils.fromHtml(Utils.fromHtml(msg.getFromName()).toString()).toString().getBytes(), "UTF-8"));
        // Recipients are only trimmed here and, unlike in updateMess, not HTML-decoded.
        msg.setToEmail(msg.getToEmail().trim());
        msg.setCC(msg.getCC());
        msg.setBCC(msg.getBCC());
        msg.setSubject(new String(Utils.fromHtml(Utils.fromHtml(msg.getSubject()).toString()).toString().getBytes(), "UTF-8"));
        msg.setBodyText(StringEscapeUtils.unescapeHtml4(msg.getBodyText()));

        // a body made only of line breaks becomes empty
        String text = msg.getBodyText().replaceAll("\n", "").replaceAll("\r", "");
        // Example: a body made only of carriage returns and line feeds strips to an empty string
        // and is replaced by it. A body of a, line feed, b strips to ab, which is not empty, so
        // the original text keeps its line break. The body must be non-null here, because
        // replaceAll is called on it.
        if(TextUtils.isEmpty(text)){
            msg.setBodyText(text);
        }

        MessagesUtils.initLowCaseValues(msg);
        msg.setBodyHTML(StringEscapeUtils.unescapeHtml4(msg.getBodyHTML()));
        msg.setPartBodyText(StringEscapeUtils.unescapeHtml4(msg.getPartBodyText()));
        msg.setDraft(StringEscapeUtils.unescapeHtml4(msg.getDraft()));
        // The folder id must be non-null, because it is lowercased directly.
        msg.setMsgFolderId(msg.getMsgFolderId().toLowerCase());
        msg.setIsContentLoaded(0);
        msg.setIsMsgSent(true);
        return msg;
    }


    /**
     * Builds the outgoing message from arguments taken by position. p_blSave becomes the flagged
     * state, p_nPriority becomes the priority and p_nDraftId becomes the entry id. An alias of -1 or a
     * null action type leaves that field unset.
     */
    @NonNull
    private Message prepareMessageForReq(long p_nMemberId, String p_strMsgId, String p_strMessageFrom, String p_strMessageAddress, String p_strMsgTo, String p_strMsgCc, String p_strMsgBcc, String p_strMsgSubject, String p_strTxt, String p_strMessage, boolean p_blIsHaveAttachment, boolean p_blForward, boolean p_blReply, boolean p_blSave, long p_nPriority, long p_nDraftId, String p_actionType, long p_nAlias, boolean p_blRequestReceipt, boolean p_blRequestDeliveryReceipt, String p_clientMessageId)
    {
        Message msg = new Message();
        msg.setMemberId(p_nMemberId);
        msg.setMessageId(p_strMsgId);
        msg.setFromName( p_strMessageFrom);
        msg.setFromEmail( p_strMessageAddress);
        msg.setToEmail( p_strMsgTo);
        msg.setCC( p_strMsgCc);
        msg.setBCC( p_strMsgBcc);
        msg.setSubject( p_strMsgSubject);

        msg.setBodyText( p_strTxt);
        msg.setBodyHTML( p_strMessage);
        // Only plain fields are set here; attachment lists, the original account and drive files
        // are added afterwards by prepareToDraftWithAttachMess on the paths that need them.
        msg.setHasAttachment( p_blIsHaveAttachment);
        msg.setIsForwarded( p_blForward);
        msg.setIsReplied( p_blReply);
        msg.setIsFlagged( p_blSave);
        msg.setPriority( p_nPriority);
        msg.setEntryId( p_nDraftId);
        msg.setIsRequestReceipt( p_blRequestReceipt );
        msg.setIsRequestDeliveryReceipt( p_blRequestDeliveryReceipt );
        msg.setClientMessageId( p_clientMessageId );
        if(p_nAlias != -1L)
        {
            msg.setAlias(p_nAlias);
        }
        if(null != p_actionType)
        {
            msg.setSendActionType(p_actionType);
        }
        return msg;
    }

    /**
     * Wraps the message from prepareMessageForReq in a RootMetadataModel and passes every argument
     * through in the same order, so the positional meaning described on prepareMessageForReq holds
     * here too.
     */
    @NonNull
    private RootMetadataModel prepareRequestModel(long memberId, String messageId, String fromName, String fromEmail, String toEmail, String cc, String bcc, String subject, String txt, String message, boolean haveAttachment, boolean forward, boolean reply, boolean save, long priority, long draftId, String actionType, long alias, boolean requestReceipt, boolean requestDeliveryReceipt, String clientMessageId){
        RootMetadataModel request = new RootMetadataModel();
        request.setMessage(prepareMessageForReq(memberId, messageId, fromName, fromEmail, toEmail, cc, bcc, subject, txt, message, haveAttachment, forward, reply, save, priority, draftId, actionType, alias, requestReceipt, requestDeliveryReceipt, clientMessageId));
        return request;
    }

    /**
     * Adds the attachment and original-account parts to an outgoing message. The original account
     * and its token are set together, and only when the account name is non-empty. New uploads and
     * drive files get their file id copied from the server id, plus the token of the account that
     * owns them, found by member id. A new upload whose account is missing keeps no token, while a
     * drive file whose account is missing stops everything with NullPointerException. A null or
     * empty list leaves the matching message list unset.
     */
    private void prepareToDraftWithAttachMess(List<Attachment> attachmentsToSend, List<Attachment> m_arrOldAttachedList, List<Attachment> driveAttachments, String originalAccount, String m_strOriginalAccountToken, Message message)
    {
        if (!TextUtils.isEmpty(originalAccount))
        {
            message.setOriginalAccount(originalAccount);
            message.setOriginalAccountToken(m_strOriginalAccountToken);
        }
        if (attachmentsToSend != null && !attachmentsToSend.isEmpty())
        {
            AccountEngine accountEngine = new AccountEngine();
            for (Attachment attachment : attachmentsToSend)
            {
                // fileId is serverId
                attachment.setmFileId(attachment.getServerId());
                //get account by memberId to set correct token to attachment
                Account account = accountEngine.getAccountByMemberId(attachment.getMemberId());
                if(account != null) {
                    attachment.setOriginalAccountToken(account.getToken());
                }
            }
            message.setUploadAttachList( attachmentsToSend );
        }
        if (m_arrOldAttachedList != null && !m_arrOldAttachedList.isEmpty())
        {
            // Previously attached files are passed through without any change to their fields.
            message.setOrigAttachList( m_arrOldAttachedList );
        }
        if (driveAttachments != null && !driveAttachments.isEmpty())
        {
            AccountEngine accountEngine = new AccountEngine();
            for (Attachment attachment : driveAttachments)
            {
                // fileId is serverId
                attachment.setmFileId(attachment.getServerId());
                //get account by memberId to set correct token to attachment
                Account account = accountEngine.getAccountByMemberId(attachment.getMemberId());
                if (account != null)
                {
                    attachment.setOriginalAccountToken(account.getToken());
                }
                else
                {
                    // This is thrown before any request exists. Both callers of this method run it
                    // outside their try blocks, so it escapes the IOException handlers and reaches
                    // the callers of sendMessageToServer and
                    // sendSaveMessageWithAttachmentsToDraftsRequest.
                    throw new NullPointerException(String.format("Can't find origin account for attachment [memberId:%d fileName:%s]", attachment.getMemberId(), attachment.getOriginalFileName()));
                }
            }
            message.setDriveAttachList( driveAttachments );
        }
    }

    private Call<RootAttachModel> getRootAttachModelCall(Context p_Context, long p_nMemberId, String p_strSid, String p_strMsgId, String p_clientId)
    {
        // Apart from the ids passed in and the inherited device fields mAndroidID and
        // mRegisteredGCMDeviceId, every query value is a fixed literal that is the same on each
        // call.
        return getMail2WorldApi(p_Context, p_nMemberId).sendMessageAttachmentsListRequest( p_strMsgId, p_strSid, "1", mAndroidID, mRegisteredGCMDeviceId, p_clientId, "unix" );
    }

    /**
     * p_blContent becomes either "1" or an empty string for the content parameter; every other
     * query value is fixed, including the page-size literal.
     */
    private Call<RootMetadataModel> getRootMetadataModelCall(Context p_Context, String p_strSid, String p_strMsgId, String p_strFolderId, long p_nMemberId,  boolean p_blContent)
    {
        String processContentParam = "";
        if(p_blContent){
            processContentParam = "1";
        }
        return getMail2WorldApi(p_Context, p_nMemberId).sendMessageDetailsRequest( p_strMsgId, p_strSid, p_strFolderId, "unix", "1", "1", "1", "100000", processContentParam, "1", "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    private Call<RootMetadataModel> getRootMetadataModelCall(Context p_Context, String p_strSid, String p_strMsgId, long p_nMemberId, String p_clientId)
    {
        // Unlike the detail overload, this passes the client id and no folder id; the remaining
        // query values are fixed literals.
        return getMail2WorldApi(p_Context, p_nMemberId).sendMetadataOfMessage( p_strSid, p_clientId, p_strMsgId, "unix", "1", "1", "1", "0", "1", mAndroidID, mRegisteredGCMDeviceId);
    }

    /**
     * Builds the send call. Each receipt flag becomes "1" or an empty string. The spoof flag is
     * "1" whenever p_strOriginalAccount is non-empty, whatever the value of p_blAllowSpoof. The
     * body is a RootMetadataModel filled by prepareMessageForReq and then
     * prepareToDraftWithAttachMess. The query also carries the app language, the device's current
     * UTC offset in minutes and the device id.
     */
    private Call<SendMessageRootModel> getSendMessageCall(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, String p_strMsgFrom, String p_strMsgFromName, String p_strMsgTo, String p_strMsgCc, String p_strMsgBcc, String p_strMsgSubject, String p_strMsgTextBody, String p_strMsgHtmlBody, String p_strMsgId, boolean p_blHasAttachment, boolean p_blForward, boolean p_blReply, boolean p_blIsImportant, long p_nMessAttribute, long p_nAlias, String p_actionType, List<Attachment> p_arrMessageAttachList, List<Attachment> p_arrOldAttachedList, List<Attachment> p_arrDrivesList, boolean p_blRequestReceipt, long p_nSessionPriority, boolean p_blRequestDeliveryReceipt, String p_strOriginalAccount, String p_strOriginalAccountToken, boolean p_blAllowSpoof, boolean p_blRemoveReference, String p_clientId){

        String allowSpoofFlag = "";
        if(!TextUtils.isEmpty(p_strOriginalAccount))
        {
            allowSpoofFlag = "1";
        }

        String requestReceiptFlag = "";
        if( p_blRequestReceipt )
        {
            requestReceiptFlag = "1";
        }

        String requestDeliveryReceiptFlag = "";
        if( p_blRequestDeliveryReceipt )
        {
            requestDeliveryReceiptFlag = "1";
        }
        RootMetadataModel req = new RootMetadataModel();
        // Arguments reach prepareMessageForReq by position, not by name: p_strMsgFrom lands in the
        // message id slot and each following string moves one slot on, so p_strMsgId ends up as
        // the HTML body, and p_nAlias lands in the entry id slot.
        Message message = prepareMessageForReq(p_nMemberId, p_strMsgFrom, p_strMsgFromName, p_strMsgTo, p_strMsgCc, p_strMsgBcc, p_strMsgSubject, p_strMsgTextBody, p_strMsgHtmlBody, p_strMsgId, p_blHasAttachment, p_blForward, p_blReply, p_blIsImportant, p_nMessAttribute, p_nAlias, p_actionType, p_nSessionPriority, p_blAllowSpoof, p_blRemoveReference, p_clientId);
        // Runs after the message is built, because it writes the attachment lists and original
        // account onto it. It may throw before any request is made.
        prepareToDraftWithAttachMess(p_arrMessageAttachList, p_arrOldAttachedList, p_arrDrivesList, p_strOriginalAccount, p_strOriginalAccountToken, message);
        req.setMessage(message);
        // Example: in a zone two hours ahead of UTC the offset is 7200000 ms, which is sent as
        // "120"; zones behind UTC give negative values. The offset is taken at the current time,
        // so daylight saving is included.
        String timeOffset = Long.toString( TimeUnit.MILLISECONDS.toMinutes( TimeZone.getDefault().getOffset( System.currentTimeMillis() ) ) );

        // The app language id is sent as it is, except that "iw" is sent as "he".
        String language = M2WUserSettingsWrapper.getAppLanguage(p_Context).getFullLangId().equals("iw") ? "he" : M2WUserSettingsWrapper.getAppLanguage(p_Context).getFullLangId() ;
        String device = Utils.getDeviceId( p_Context );
        return getMail2WorldApi(p_Context, p_nMemberId).sendMessage( req, p_strSid, p_strAccountToken, "1", "1", "unix", "json", allowSpoofFlag, requestReceiptFlag, requestDeliveryReceiptFlag, language, timeOffset, "1", device );
    }

    /**
     * Builds the folder list call, either for one account or, in all-accounts mode, for every
     * enabled account. A single account is addressed by folder id, all accounts by folder system
     * name. A positive p_Net_MessageId or p_Net_MessageId_before becomes the dateFrom or dateTo
     * string; zero or a negative value leaves it null. p_Net_COUNT becomes the page number and
     * offset the page size, both narrowed to int.
     */
    private Call<AllAccountResponseBody> getRootSearchModelCall(Context p_Context, Account account, String p_Net_FolderId, String p_Net_FolderSysName, long p_Net_MessageId, long p_Net_MessageId_before, long p_Net_COUNT, long offset, String filterMessagesIndicator, String filterValue, String filterFolder)
    {
        Log.d("getRootSearchModelCall", "getRootSearchModelCall "+account.getMemberId());
        Options options = new Options();
        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> accountList = new ArrayList<>();
        String dateFrom = null;
        if(p_Net_MessageId > 0) {
            dateFrom = Long.toString(p_Net_MessageId);
        }
        String dateTo = null;
        if(p_Net_MessageId_before > 0) {
            dateTo = Long.toString(p_Net_MessageId_before);
        }
        if(account.isAllAccountMode()) {
            accountList.addAll(accountEngine.getAllEnabledAccounts());
            options.setFolderSysName(p_Net_FolderSysName);
        }else {
            accountList.add(account);
            options.setFolderId(p_Net_FolderId);
        }
        ArrayList<AccountRequest> requestAccounts = new ArrayList<>();
        for (Account currentAccount: accountList) {
            requestAccounts.add(new AccountRequest(currentAccount));
        }
        AllAccountRequestBody requestBodyModel = new AllAccountRequestBody();
        requestBodyModel.setRequestAccounts(requestAccounts);

        options.setPageNumber((int)p_Net_COUNT);
        options.setPageSize((int)offset);
        // Only dateFrom goes into the before option; dateTo is used only by the date filter below.
        options.setBefore(dateFrom);
        String modeValue = "list";
        // An empty indicator keeps list mode. Any other value switches to filter mode and must
        // parse as an integer, otherwise Integer.valueOf throws NumberFormatException.
        if( !filterMessagesIndicator.isEmpty() ){
            modeValue = "filter";
            ArrayList<FilterResponse> filters = new ArrayList<>();
            FilterResponse filter = new FilterResponse();
            filter.setMode(filterMessagesIndicator);
            // Indicator 6 sends a date range written as dateTo-dateFrom; for example, a before
            // value of 200 and a message id of 100 give "200-100". Indicator 13 sends
            // filterFolder, 14 sends filterValue, and any other indicator sends its mode with no
            // value.
            if(6 == Integer.valueOf(filterMessagesIndicator)){
                filter.setValue(dateTo+"-"+dateFrom);
            }else if(13 == Integer.valueOf(filterMessagesIndicator)){
                filter.setValue(filterFolder);
            }else if(14 == Integer.valueOf(filterMessagesIndicator)){
                filter.setValue(filterValue);
            }
            filters.add(filter);
            options.setFilters(filters);
        }
        requestBodyModel.setOptions(options);
        return getMail2WorldApi(p_Context, requestBodyModel).sendAllAccFolderMessagesListRequest(modeValue, "1", mAndroidID, requestBodyModel);
    }

    /**
     * Sends a prebuilt search body, used by sendSearchMessagesListRequest once it has filled in
     * the accounts, paging and criteria.
     */
    private Call<AllAccountResponseBody> getRootSearchModelCall(Context p_Context, AllAccountRequestBody requestBodyModel)
    {
        return getMail2WorldApi(p_Context, requestBodyModel).sendSearchMessagesListRequestAllAcc("1", mAndroidID, requestBodyModel);
    }


    /**
     * Builds the draft save call without attachment lists. The receipt flags become "1" or empty
     * query values, and the body comes from prepareRequestModel. Compared with the overload that
     * takes attachment lists, it sends no spoof flag and uses a different endpoint.
     */
    private Call<SaveToDraftRootModel> getSaveToDraftRootModelCall(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, String p_strMsgFrom, String p_strMsgFromName, String p_strMsgTo, String p_strMsgCc, String p_strMsgBcc, String p_strMsgSubject, String p_strMsgTextBody, String p_strMsgHtmlBody, String p_strMsgId, boolean p_blHasAttachment, boolean p_blForward, boolean p_blReply, boolean p_blIsImportant, long p_nMessAttribute, long p_nAlias, String p_actionType, boolean p_blRequestReceipt, long p_nSessionPriority, boolean p_blRequestDeliveryReceipt, boolean p_blAllowSpoof, boolean p_blRemoveReference, String p_clientId)
    {

        String requestReceiptFlag = "";
        if( p_blRequestReceipt )
        {
            requestReceiptFlag = "1";
        }

        String requestDeliveryReceiptFlag = "";
        if( p_blRequestDeliveryReceipt )
        {
            requestDeliveryReceiptFlag = "1";
        }
        // Arguments reach prepareRequestModel by position: p_strMsgFrom fills the message id slot
        // and each later string moves one slot on, so p_strMsgId ends up as the HTML body,
        // p_blIsImportant as the flagged state, p_nMessAttribute as the priority and p_nAlias as
        // the entry id.
        RootMetadataModel req = prepareRequestModel(p_nMemberId, p_strMsgFrom, p_strMsgFromName, p_strMsgTo, p_strMsgCc, p_strMsgBcc, p_strMsgSubject, p_strMsgTextBody, p_strMsgHtmlBody, p_strMsgId, p_blHasAttachment, p_blForward, p_blReply, p_blIsImportant, p_nMessAttribute, p_nAlias, p_actionType, p_nSessionPriority, p_blAllowSpoof, p_blRemoveReference, p_clientId);
        return getMail2WorldApi(p_Context, p_nMemberId).sendSaveMessageToDraftsRequest( req, p_strSid, "1", mAndroidID, mRegisteredGCMDeviceId, p_strAccountToken, "1", requestReceiptFlag, requestDeliveryReceiptFlag);
    }

    /**
     * Overload used when a draft carries attachment lists or an original account. It fills the
     * message the same way getSendMessageCall does, then adds the spoof flag, which is "1"
     * whenever p_strOriginalAccount is non-empty.
     */
    private Call<SaveToDraftRootModel> getSaveToDraftRootModelCall(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, String p_strMsgFrom, String p_strMsgFromName, String p_strMsgTo, String p_strMsgCc, String p_strMsgBcc, String p_strMsgSubject, String p_strMsgTextBody, String p_strMsgHtmlBody, String p_strMsgId, boolean p_blHasAttachment, boolean p_blForward, boolean p_blReply, boolean p_blIsImportant, long p_nMessAttribute, long p_nAlias, String p_actionType, List<Attachment> p_arrMessageAttachList, List<Attachment> p_arrOldAttachedList, List<Attachment> p_arrDrivesList, boolean p_blRequestReceipt, long p_nSessionPriority, boolean p_blRequestDeliveryReceipt, String p_strOriginalAccount, String p_strOriginalAccountToken, boolean p_blAllowSpoof, boolean p_blRemoveReference, String p_clientId)
    {

        String allowSpoofFlag = "";
        if(!TextUtils.isEmpty(p_strOriginalAccount))
        {
            allowSpoofFlag = "1";
        }

        String requestReceiptFlag = "";
        if( p_blRequestReceipt )
        {
            requestReceiptFlag = "1";
        }

        String requestDeliveryReceiptFlag = "";
        if( p_blRequestDeliveryReceipt )
        {
            requestDeliveryReceiptFlag = "1";
        }
        RootMetadataModel req = new RootMetadataModel();
        Message message = prepareMessageForReq(p_nMemberId, p_strMsgFrom, p_strMsgFromName, p_strMsgTo, p_strMsgCc, p_strMsgBcc, p_strMsgSubject, p_strMsgTextBody, p_strMsgHtmlBody, p_strMsgId, p_blHasAttachment, p_blForward, p_blReply, p_blIsImportant, p_nMessAttribute, p_nAlias, p_actionType, p_nSessionPriority, p_blAllowSpoof, p_blRemoveReference, p_clientId);
        prepareToDraftWithAttachMess(p_arrMessageAttachList, p_arrOldAttachedList, p_arrDrivesList, p_strOriginalAccount, p_strOriginalAccountToken, message);
        req.setMessage(message);
        return getMail2WorldApi(p_Context, p_nMemberId).sendSaveMessageWithAttachmentsToDraftsRequest( req, p_strSid, "1", mAndroidID, mRegisteredGCMDeviceId, p_strAccountToken, "1", requestReceiptFlag, requestDeliveryReceiptFlag, allowSpoofFlag);
    }

    /**
     * Builds the empty-folder call, addressed by folder system name. It targets the account of
     * p_nMemberId or, when that account is in all-accounts mode, every enabled account. The
     * account must exist, because isAllAccountMode is called on the lookup result.
     */
    private Call<AllAccountResponseBody> getEmptyRequestRootModelCall(Context p_Context, long p_nMemberId, String folderName)
    {
        AccountEngine accountEngine = new AccountEngine();
        ArrayList<AccountRequest> requestAccounts = new ArrayList<>();
        Account account = accountEngine.getAccountByMemberId(p_nMemberId);
        if(account.isAllAccountMode()) {
            ArrayList<Account> allEnableAccounts = accountEngine.getAllEnabledAccounts();
            for (Account currentAccount: allEnableAccounts) {
                requestAccounts.add(new AccountRequest(currentAccount));
            }
        }else {
            requestAccounts.add(new AccountRequest(account));
        }
        AllAccountRequestBody emptyRequestModel = new AllAccountRequestBody();
        Options options = new Options();
        options.setFolderSysName(folderName);
        emptyRequestModel.setRequestAccounts(requestAccounts);
        emptyRequestModel.setOptions(options);
        return getMail2WorldApi(p_Context, emptyRequestModel).sendEmptyFolderRequest(emptyRequestModel, "1", mAndroidID);
    }

    private Call<Void> getVoidCall(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, BlockRequestRootModel emailOrDomainList)
    {
        // Block and unblock use the same body shape and the same fixed query values, and differ
        // only in the endpoint they call.
        return getMail2WorldApi(p_Context, p_nMemberId).sendBlockMultipleSenderRequest(emailOrDomainList, p_strSid, "1", mAndroidID, mRegisteredGCMDeviceId, p_strAccountToken, "1");
    }

    private Call<Void> getUnblockVoidCall(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, BlockRequestRootModel emailOrDomainList)
    {
        return getMail2WorldApi(p_Context, p_nMemberId).sendUnblockMultipleSenderRequest(emailOrDomainList, p_strSid, "1", mAndroidID, mRegisteredGCMDeviceId, p_strAccountToken, "1");
    }

    /**
     * Packs the account token and one entry per sender into the block request body. Null and empty
     * strings are skipped: an array holding a name, an empty string, null and a second name gives
     * two entries. If every value is skipped, the request still goes out with an empty list. The
     * array itself must be non-null.
     */
    @NonNull
    private BlockRequestRootModel prepareBlockRequestRootModel(String p_strAccountToken, String[] emailsOrDomains)
    {
        BlockRequestRootModel blockRequestModel = new BlockRequestRootModel();
        BlockedSenders blockedSenders = new BlockedSenders();
        Common common = new Common();
        common.setToken(p_strAccountToken);
        ArrayList<Entry> entries = new ArrayList<>();

        for(String emailOrDomain : emailsOrDomains)
        {
            if(null == emailOrDomain || emailOrDomain.isEmpty())
            {
                continue;
            }
            Entry entry = new Entry();
            entry.setEmailOrDomain(emailOrDomain);
            entries.add(entry);
        }

        blockedSenders.setCommon(common);
        blockedSenders.setEntry(entries);
        blockRequestModel.setBlockedSenders(blockedSenders);
        return blockRequestModel;
    }

    /**
     * Performs request to server to block senders by email or domain
     *
     * @param p_Context - Current context of application.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_strAccountToken - Token of the account.
     * @param p_nMemberId - Member Id of user.
     * @param emailsOrDomains - String[] of email or domain email
     * @return 'true' if information has been successfully send to server, 'false' otherwise.
     */

    public boolean sendBlockMultipleSenderRequest(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, String... emailsOrDomains)
    {
        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        // The same account token goes into the body's common part and into the query of the call
        // built next.
        BlockRequestRootModel emailOrDomainList = prepareBlockRequestRootModel(p_strAccountToken, emailsOrDomains);
        Call<Void> callIntReq = getVoidCall(p_Context, p_strSid, p_strAccountToken, p_nMemberId, emailOrDomainList);

        try
        {
            Response<Void> blockMessageResponse = callIntReq.execute();

            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strSid );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( blockMessageResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }

            // The response has no body, so any 2xx status counts as success; every other status
            // gets the block-failure text.
            if(blockMessageResponse.isSuccessful()){
                return true;
            }else
            {
                getErrorMsgCollector().setErrorReason(p_Context.getString(R.string.toast_cant_block_sender) );
                return false;
            }

        }
        catch (IOException e)
        {
            obtainError( p_Context, e );
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Performs request to server to unblock senders by email or domain
     *
     * @param p_Context - Current context of application.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_strAccountToken - Token of the account.
     * @param p_nMemberId - Member Id of user.
     * @param emailsOrDomains - String[] of email or domain email
     * @return 'true' if information has been successfully send to server, 'false' otherwise.
     */
    public boolean sendUnblockMultipleSenderRequest(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, String... emailsOrDomains){

        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        BlockRequestRootModel emailOrDomainList = prepareBlockRequestRootModel(p_strAccountToken, emailsOrDomains);
        // Unblock also puts the member id into the common part of the body, which the block
        // request leaves unset.
        emailOrDomainList.getBlockedSenders().getCommon().setMemberId(p_nMemberId);
        Call<Void> callIntReq = getUnblockVoidCall(p_Context, p_strSid, p_strAccountToken, p_nMemberId, emailOrDomainList);

        try
        {
            Response<Void> blockMessageResponse = callIntReq.execute();

            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strSid );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( blockMessageResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }

            if(blockMessageResponse.isSuccessful()){
                return true;
            }else
            {
                // Unblock failures reuse the same block-failure text.
                getErrorMsgCollector().setErrorReason(p_Context.getString(R.string.toast_cant_block_sender) );
                return false;
            }
        }
        catch (IOException e)
        {
            obtainError( p_Context, e );
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty current folder
     *
     * @param p_Context - Current context of application.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_nMemberId - ID of the current user and corresponding folder.
     * @param folderName
     * @return 'false' if there is no connection or the request failed, 'true' otherwise.
     */
    public boolean sendEmptyFolderRequest(Context p_Context, String p_strSid, long p_nMemberId, String folderName)
    {
        AccountEngine accountEngine = new AccountEngine();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();

        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }
        else
        {
            // The account for p_nMemberId must exist; the call is built before the try block
            // begins.
            Call<AllAccountResponseBody> callEmpty = getEmptyRequestRootModelCall(p_Context, p_nMemberId, folderName);
            try
            {
                Response<AllAccountResponseBody> responseRoot = callEmpty.execute();
                NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strSid );
                if( notAuthorizedUserInterceptor.processNotAuthorizedError( responseRoot.code() ) )
                {
                    getErrorMsgCollector().setErrorReason( getErrorMsg( ErrorMsgType.CONNECTION_TROUBLE, p_Context ) );
                    return false;
                }
                else  if( HttpsURLConnection.HTTP_OK == responseRoot.code() )
                {
                    // For each account in the response, the local folder with the same name is
                    // emptied and given the folder id the server returned. Accounts with no local
                    // folder, or with no folder id in the response, are left alone.
                    AllAccountResponseBody responseModel = responseRoot.body();
                    List<AccountResponse> accounts = responseModel.getAccounts();
                    for(AccountResponse account: accounts){
                        Folder folder = folderDBWrapper.getByFolderName(accountEngine.getAccountByMemberId( account.getMemberId() ).getMemberId(), folderName );
                        if(folder != null && account.getFolderResponse() != null && account.getFolderResponse().getFolderId() != null){
                            // Messages are removed under the old folder id before that id is
                            // replaced, because after setFolderId they could no longer be found by
                            // it.
                            messageDBWrapper.removeAllMessageInFolder(folder.getFolderId());
                            folder.setFolderId(account.getFolderResponse().getFolderId());
                            folder.setMessageCount(0L);
                            folder.setNewMessageCount(0L);
                            // The row is updated by folder name, because its stored id has just
                            // changed.
                            folderDBWrapper.updateByFolderName(folder);
                        }
                    }
                }
                return true;
            }
            catch (IOException e)
            {
                obtainError( p_Context, e );

                e.printStackTrace();
                return false;
            }catch (NullPointerException e)
            {
                obtainError( p_Context, e );
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Sends request to server to get filtered messages of a folder.
     *
     * @return List of received messages, empty if there is no connection or the request failed.
     */
    public List<Message> sendFolderMessagesListQuickFilterRequest(Account account, String p_Net_FolderId, String p_Net_FolderSysName, long p_Net_MessageId, long p_Net_MessageId_before,
                                                                  long p_Net_COUNT, long offset, int filterMessagesIndicator, String searchValue) throws IOException
    {
        Log.d("sendFolderMessagesList", "sendFolderMessagesListQuickFilterRequest ");
        // Unlike sendFolderMessagesListRequest, the result is returned directly; the message field
        // is only cleared and never filled, and network failures reach the caller as IOException.
        m_arrListOfMessages = null;
        ArrayList<Message> arrListOfMessages = new ArrayList<>();

        // Check internet connection first
        if(!isInternetConnected())
        {
            // When offline, the reason is set and an empty list is returned, so the list alone
            // does not distinguish offline from no matches.
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, Mail2WorldApplication.getAppContext() ));
        }
        else
        {
            String filValue = "";
            String filFolder = "";
            // Indicator 14 sends searchValue as the filter value and 13 as the folder; other
            // indicators send neither. The indicator is passed as its decimal string, which is
            // never empty, so this path always uses filter mode.
            if(14 == filterMessagesIndicator){
                filValue = searchValue;
            }else if(13 == filterMessagesIndicator){
                filFolder = searchValue;
            }
            Response<AllAccountResponseBody> callMess = getRootSearchModelCall(Mail2WorldApplication.getAppContext(), account, p_Net_FolderId, p_Net_FolderSysName, p_Net_MessageId, p_Net_MessageId_before, p_Net_COUNT, offset, String.valueOf(filterMessagesIndicator), filValue, filFolder).execute();
            if(HttpsURLConnection.HTTP_OK == callMess.code()){
                // Any status other than 200 falls through to the empty list, with no error reason
                // and no interceptor check.
                return prepareFolderMessages(callMess.body(), p_Net_FolderId);
            }
        }
        return arrListOfMessages;
    }
    /**
     * Sends request to server to get messages for specific folder.
     *
     * @param p_Context - Current context of application.
     * @param account - Account whose folder is requested.
     * @param p_Net_FolderId - This parameter shows folder ID of current message folder.
     * @param p_Task - Task whose cancellation stops the request processing.
     * @return 'true' if messages have been received, 'false' otherwise.
     */
    public boolean sendFolderMessagesListRequest( Context p_Context, Account account, String p_Net_FolderId, String p_Net_FolderSysName, long p_Net_MessageId, long p_Net_MessageId_before, long p_Net_COUNT, long offset, AsyncTask<Void, Void, List<Message>> p_Task) throws IOException
    {
        Log.d("sendFolderMessagesList", "sendFolderMessagesListRequest ");
        // Any status other than 200 gives false with no reason set. Only NullPointerException is
        // caught here, so an IOException from execute reaches the caller, as the throws clause
        // allows.
        boolean blIsSuccess = false;
        m_arrListOfMessages = null;

        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }
        else
        {
            // Cancellation is checked before the request, after the response and after processing.
            // A task cancelled after processing still returns false, although the list already
            // stored in the field stays there.
            if ( null != p_Task && p_Task.isCancelled() )
            {
                return false;
            }

            Call<AllAccountResponseBody> callMess = getRootSearchModelCall(p_Context, account, p_Net_FolderId, p_Net_FolderSysName, p_Net_MessageId, p_Net_MessageId_before, p_Net_COUNT, offset, "", "","");
            try
            {
                Response<AllAccountResponseBody> response = callMess.execute();

                if ( HttpsURLConnection.HTTP_OK == response.code() )
                {
                    AllAccountResponseBody allAccountResponseModel = response.body();
                    if ( null != p_Task && p_Task.isCancelled() )
                    {
                        return false;
                    }

                    m_arrListOfMessages = prepareFolderMessages(allAccountResponseModel, p_Net_FolderId);
                    // mResponseCode is written only on success, so after a failure it keeps
                    // whatever value an earlier request left.
                    mResponseCode = HttpsURLConnection.HTTP_OK;

                    blIsSuccess = true;
                }

            } catch ( NullPointerException e){
                // A null body, a null account list or null account data in the response ends here
                // with false.
                obtainError( p_Context, e );
                e.printStackTrace();
                return false;
            }
            if ( null != p_Task && p_Task.isCancelled() )
            {
                return false;
            }
        }
        return blIsSuccess;
    }

    /**
     * Flattens the per-account message lists into one list: accounts in response order, and each
     * account's messages in server order. Each message is normalized by updateMess under its
     * account's member id. Every account in the response must carry non-null data.
     */
    private ArrayList<Message> prepareFolderMessages(AllAccountResponseBody allAccountResponseModel, final String p_Net_FolderId) throws UnsupportedEncodingException
    {
        ArrayList<Message> arrListOfMessages = new ArrayList<>();
        for (AccountResponse account:allAccountResponseModel.getAccounts()) {
            for(MessageAllAccModel message: account.getData().getMessages()){
                Message m = new Message(message);
                m.setMemberId(account.getMemberId());
                updateMess(account.getMemberId(), m);
                arrListOfMessages.add(m);
            }
        }
        return arrListOfMessages;
    }

    /**
     * Performs search request to server.
     *
     * @param p_Context - Current context of application.
     * @param account - Account to search in, or the all accounts mode account.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_Net_COUNT - Page number.
     * @param contact - Contact to search for, may be null.
     * @param onlyUnread - Search unread messages only.
     * @param starred - Search starred messages only.
     * @param withAttach - Search messages with attachments only.
     * @param criteria - Field of the main search criteria.
     * @return 'true' if search results have been received, 'false' otherwise.
     */
    public boolean sendSearchMessagesListRequest( Context p_Context, Account account, String p_strSid, String p_Net_FolderId, String p_Net_MessageId, int p_Net_COUNT, String contact, boolean onlyUnread, boolean starred, boolean withAttach, String withFolderId, String dateFrom, String dateTo, String size, SearchScreenPresenter.SearchCriteria criteria)
    {
        // Cleared before the offline check, so a failed search leaves the getter at null.
        m_arrListOfMessages = null;
        ArrayList<Criterias> listOfCriteries = new ArrayList<>();
        Options options = new Options();
        Criterias criteries = new Criterias();

        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }
        else
        {
            AccountEngine accountEngine = new AccountEngine();
            ArrayList<Account> accountList = new ArrayList<>();
            // In all-accounts mode the search covers every enabled account; otherwise it covers
            // only the given account.
            if(account.isAllAccountMode()) {
                accountList.addAll(accountEngine.getAllEnabledAccounts());
            }else {
                accountList.add(account);
            }
            ArrayList<AccountRequest> requestAccounts = new ArrayList<>();
            for (Account currentAccount: accountList) {
                requestAccounts.add(new AccountRequest(currentAccount));
            }
            AllAccountRequestBody requestBodyModel = new AllAccountRequestBody();
            requestBodyModel.setRequestAccounts(requestAccounts);

            // Pages are fixed at 50 results, and p_Net_COUNT picks the page.
            options.setPageNumber(p_Net_COUNT);
            options.setPageSize(50);
            Search search = new Search();
            search.setMode("mobile");
            search.setAddRecent(true);
            // The first criterion always pairs the main field from criteria, which must be
            // non-null, with p_Net_MessageId as its value. The optional criteria below are
            // appended in a fixed order.
            criteries.setField(criteria.getSearchCriteriaType());
            criteries.setValue(p_Net_MessageId);
            listOfCriteries.add(criteries);
            if(null != contact){
                Criterias contactCriteries = new Criterias();
                contactCriteries.setField("contact");
                contactCriteries.setValue(contact);
                listOfCriteries.add(contactCriteries);
            }
            // The unread, starred and attachment flags each add a separate criterion with field
            // "type", so several can be sent together.
            if(onlyUnread){
                Criterias unredCriteries = new Criterias();
                unredCriteries.setField("type");
                unredCriteries.setValue("unread");
                listOfCriteries.add(unredCriteries);
            }
            if(starred){
                Criterias starCriteries = new Criterias();
                starCriteries.setField("type");
                starCriteries.setValue("starred");
                listOfCriteries.add(starCriteries);
            }
            if(withAttach){
                Criterias withAttachCriteries = new Criterias();
                withAttachCriteries.setField("type");
                withAttachCriteries.setValue("withattach");
                listOfCriteries.add(withAttachCriteries);
            }
            if(!TextUtils.isEmpty(withFolderId)){
                Criterias folderCriteries = new Criterias();
                folderCriteries.setField("folder");
                folderCriteries.setValue(withFolderId);
                listOfCriteries.add(folderCriteries);
            }
            // The date range is sent only when both ends are present; for example, from 100 to 200
            // gives "100-200". One end alone adds nothing.
            if(!TextUtils.isEmpty(dateFrom) && !TextUtils.isEmpty(dateTo)){
                Criterias date = new Criterias();
                date.setField("date");
                date.setValue(dateFrom+"-"+dateTo);
                listOfCriteries.add(date);
            }
            if(!TextUtils.isEmpty(size)){
                Criterias sizeCriteria = new Criterias();
                sizeCriteria.setField("size");
                sizeCriteria.setValue(size);
                listOfCriteries.add(sizeCriteria);
            }
            search.setCriterias(listOfCriteries);
            options.setSearch(search);
            requestBodyModel.setOptions(options);


            Call<AllAccountResponseBody> callMess = getRootSearchModelCall(p_Context, requestBodyModel);
            try
            {
                Response<AllAccountResponseBody> rootResponse = callMess.execute();
                // The interceptor is keyed by the given account's member id even when the search
                // spans every enabled account.
                NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( account.getMemberId(), p_strSid );
                if(notAuthorizedUserInterceptor.processNotAuthorizedError( rootResponse.code() ))
                {
                    getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                    return false;
                }
                else
                {
                    if( HttpsURLConnection.HTTP_OK == rootResponse.code() )
                    {
                            List<AccountResponse> accounts = rootResponse.body().getAccounts();
                            ArrayList<Message> messList = new ArrayList<>();
                            for(AccountResponse accountResponse: accounts){
                                // Accounts with no data are skipped, so one account without
                                // results does not fail the whole search.
                                if(accountResponse.getData() != null) {
                                    for(MessageAllAccModel message:accountResponse.getData().getMessages()){
                                        Message m = new Message(message);
                                        updateMess(accountResponse.getMemberId(), m);
                                        messList.add(m);
                                    }
                                }

                            }
                        // Set only on 200; when no account has messages, the getter returns an
                        // empty list rather than null.
                        m_arrListOfMessages = messList;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            catch (IOException e)
            {
                obtainError( p_Context, e );
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Performs request to server to save a message to Drafts.
     *
     * @param p_Context - Current context of application.
     * @param p_strSid - Authorization token of current member, which should be sent with every request, besides authorization request.
     * @param p_strAccountToken - Token of the account.
     * @param p_nMemberId - Member ID of current application user.
     * @param p_strMsgId - Message ID.
     * @param p_strMsgTo - Message receivers addresses.
     * @param p_strMsgCc - CC addresses.
     * @param p_strMsgBcc - BCC addresses.
     * @param p_strMsgSubject - Message subject;
     * @param p_strMsgTextBody - TEXT body of message.
     * @param p_strMsgHtmlBody - HTML body of message.
     * @param p_blHasAttachment - Indicator which shows that message has attachments.
     * @param p_blForward - Indicator which shows that message was forwarded.
     * @param p_blReply - Indicator that shows that message was answered.
     * @param p_nPriority - Message priority.
     * @param p_nAlias - Entry ID.
     *
     * @return 'true' if upload to server was successful, 'false' otherwise.
     */
    public boolean sendSaveMessageToDraftsRequest( Context p_Context, String p_strSid, String p_strAccountToken, String p_strFolderId, long p_nMemberId,
                                                   String p_strMsgId, String p_strMsgFrom, String p_strMsgFromName, String p_strMsgTo, String p_strMsgCc,
                                                   String p_strMsgBcc, String p_strMsgSubject, String p_strMsgTextBody, String p_strMsgHtmlBody,
                                                   boolean p_blHasAttachment, boolean p_blForward, boolean p_blReply, boolean p_blSave, long p_nPriority, long p_nAlias, String p_actionType, boolean p_blRequestReceipt, long p_nSessionPriority, boolean p_blRequestDeliveryReceipt, boolean p_blAllowSpoof, boolean p_blRemoveReference, String p_clientId )
    {
        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        // Cleared only after the offline check, so with no connection the previous requested
        // message can still be read.
        setRequestedMessage(null);
        // Values are passed in a different order from the callee's parameter names. p_strMsgId
        // goes first, so by position it becomes the message id in prepareMessageForReq, with
        // p_blSave as the flagged state, p_nPriority as the priority and p_nAlias as the entry id.
        Call<SaveToDraftRootModel> callMess = getSaveToDraftRootModelCall(p_Context, p_strSid, p_strAccountToken, p_nMemberId, p_strMsgId, p_strMsgFrom, p_strMsgFromName, p_strMsgTo, p_strMsgCc, p_strMsgBcc, p_strMsgSubject, p_strMsgTextBody, p_strMsgHtmlBody, p_blHasAttachment, p_blForward, p_blReply, p_blSave, p_nPriority, p_nAlias, p_actionType, p_blRequestReceipt, p_nSessionPriority, p_blRequestDeliveryReceipt, p_blAllowSpoof, p_blRemoveReference, p_clientId);
        try
        {
            Response<SaveToDraftRootModel> rootResponse = callMess.execute();
            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strSid );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( rootResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }
            else if( HttpsURLConnection.HTTP_CREATED == rootResponse.code() )
            {
                ResMessage response = rootResponse.body().getMessage();
                // The client id is copied onto the response before conversion, so the stored
                // message carries the id the caller generated.
                response.setClientMessageId(p_clientId);
                Message message = NetworkModelConverter.toMessage(response);
                setRequestedMessage(message);
                return true;
            }
        } catch (IOException e)
        {
            // The error is recorded and the method falls through to the shared false return.
            obtainError( p_Context, e );
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Performs request to server to save a message with attachments to Drafts.
     */
    public boolean sendSaveMessageWithAttachmentsToDraftsRequest(Context context,
                                                                 String sid,
                                                                 String accountToken,
                                                                 String folderId,
                                                                 long memberId,
                                                                 String messageId,
                                                                 String fromName,
                                                                 String fromEmail,
                                                                 String toEmail,
                                                                 String cc,
                                                                 String bcc,
                                                                 String subject,
                                                                 String txt,
                                                                 String message,
                                                                 boolean haveAttachment,
                                                                 boolean forward,
                                                                 boolean reply,
                                                                 boolean save,
                                                                 long priority,
                                                                 long draftId,
                                                                 String actionType,
                                                                 List<Attachment> attachmentsToSend,
                                                                 List<Attachment> m_arrOldAttachedList,
                                                                 List<Attachment> driveAttachments,
                                                                 boolean requestReceipt,
                                                                 long alias,
                                                                 boolean requestDeliveryReceipt,
                                                                 String originalAccount,
                                                                 String originalAccountToken,
                                                                 boolean allowSpoof,
                                                                 boolean removeReference,
                                                                 String clientId )
    {
        // Cleared before the offline check, unlike in sendSaveMessageToDraftsRequest.
        setRequestedMessage(null);
        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context ));
            return false;
        }

        // Built outside the try block, so the NullPointerException that
        // prepareToDraftWithAttachMess throws for a drive file without a local account reaches the
        // caller.
        Call<SaveToDraftRootModel> callMess2 = getSaveToDraftRootModelCall(context, sid, accountToken, memberId, messageId, fromName, fromEmail, toEmail, cc, bcc, subject, txt, message, haveAttachment, forward, reply, save, priority, draftId, actionType, attachmentsToSend, m_arrOldAttachedList, driveAttachments, requestReceipt, alias, requestDeliveryReceipt, originalAccount, originalAccountToken, allowSpoof, removeReference, clientId);
        try {
            Response<SaveToDraftRootModel> rootResponse = callMess2.execute();
            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( memberId, sid );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( rootResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, context) );
                return false;
            }
            else if( HttpsURLConnection.HTTP_CREATED == rootResponse.code() )
            {
                // On 201 the response message gets the caller's client id before conversion, as in
                // the draft save without attachments.
                ResMessage response = rootResponse.body().getMessage();
                response.setClientMessageId(clientId);
                setRequestedMessage(NetworkModelConverter.toMessage(response));
                return true;
            }
        } catch (IOException e){
            obtainError( context, e );
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends a composed message with its attachment lists and stores the server's version for
     * getRequestedMessage. True means either the server created the message (201 with a body) or
     * already had one with the same client id (409). Every other outcome returns false, with a
     * reason for 400, 403, 500, an I/O failure and the interceptor case.
     */
    public boolean sendMessageToServer(Context p_Context, String p_strSid, String p_strAccountToken, long p_nMemberId, String p_strMsgFrom, String p_strMsgFromName, String p_strMsgTo, String p_strMsgCc, String p_strMsgBcc, String p_strMsgSubject, String p_strMsgTextBody, String p_strMsgHtmlBody, String p_strMsgId, boolean p_blHasAttachment, boolean p_blForward, boolean p_blReply, boolean p_blIsImportant, long p_nMessAttribute, long p_nAlias, String p_actionType, List<Attachment> p_arrMessageAttachList, List<Attachment> p_arrOldAttachedList, List<Attachment> p_arrDrivesList, boolean p_blRequestReceipt, long p_nSessionPriority, boolean p_blRequestDeliveryReceipt, String p_strOriginalAccount, String p_strOriginalAccountToken, boolean p_blAllowSpoof, boolean p_blRemoveReference, String p_clientId )
    {
        // Cleared before the offline check, so a failed send never leaves an older message in the
        // getter.
        setRequestedMessage(null);

        // Check internet connection first
        if(!isInternetConnected())
        {
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, p_Context ));
            return false;
        }

        // Built before the try block, so exceptions thrown while building the body, such as the
        // missing drive-file account case, reach the caller.
        Call<SendMessageRootModel> callMess = getSendMessageCall(p_Context, p_strSid, p_strAccountToken, p_nMemberId, p_strMsgFrom, p_strMsgFromName, p_strMsgTo, p_strMsgCc, p_strMsgBcc, p_strMsgSubject, p_strMsgTextBody, p_strMsgHtmlBody, p_strMsgId, p_blHasAttachment, p_blForward, p_blReply, p_blIsImportant, p_nMessAttribute, p_nAlias, p_actionType, p_arrMessageAttachList, p_arrOldAttachedList, p_arrDrivesList, p_blRequestReceipt, p_nSessionPriority, p_blRequestDeliveryReceipt, p_strOriginalAccount, p_strOriginalAccountToken, p_blAllowSpoof, p_blRemoveReference, p_clientId);

        try
        {
            Response<SendMessageRootModel> sendMessageResponse = callMess.execute();

            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor( p_nMemberId, p_strSid );
            if(notAuthorizedUserInterceptor.processNotAuthorizedError( sendMessageResponse.code() ))
            {
                getErrorMsgCollector().setErrorReason( getErrorMsg(ErrorMsgType.CONNECTION_TROUBLE, p_Context) );
                return false;
            }


            int code = sendMessageResponse.code();
            switch(code){
                case 201:
                    // A 201 without a body breaks out of the switch to the false return.
                    SendMessageRootModel rootModel = sendMessageResponse.body();
                    if(rootModel != null){
                        ResMessage m = rootModel.getMessage();
                        // p_strMsgFrom is the value getSendMessageCall places in the message id
                        // slot, so a response without an id keeps the id that was sent.
                        if(m.getMessageId() == null){
                            m.setMessageId(p_strMsgFrom);
                        }
                        m.setClientMessageId(p_clientId);
                        setRequestedMessage(NetworkModelConverter.toMessage(m));
                        return true;
                    }
                    break;
                case 400:
                    getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.VARIOUS_SENDING_FAILURE, p_Context ));
                    break;
                case 403:
                    getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.MEMBER_IS_DISABLED_FOR_SENDING, p_Context ));
                    break;
                case 409:
                    // 409 sets a duplicate reason and still returns true. The stub message holds
                    // the caller's client id and the value sent in the message id slot, so callers
                    // get true together with a reason.
                    getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.MSG_WITH_SAME_CLIENT_ID, p_Context ));
                    // Message with this client ID already exists on server: return a stub carrying the same IDs
                    Message message = new Message();
                    message.setClientMessageId(p_clientId);
                    message.setMessageId(p_strMsgFrom);
                    setRequestedMessage(message);
                    return true;
                case 500:
                    getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.SMTP_OR_OTHER_SERVICE_ERROR, p_Context ));
                    break;
                // A status of -6010 marks this member's account as unable to send in the local
                // database, and the method returns false without an error reason.
                case -6010:
                    AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
                    accountDBWrapper.disableSendMessageAccount(p_nMemberId);
                    break;
                default:
                    break;
            }
        }
        catch (IOException e){
            obtainError( p_Context, e );
            e.printStackTrace();

            // The connection-trouble reason is set after obtainError has run for the same
            // exception.
            getErrorMsgCollector().setErrorReason(getErrorMsg( ErrorMsgType.CONNECTION_TROUBLE, p_Context ));

        }

        return false;
    }
    //---------------------------------------------------------------------------------------------
}
// ======================================================================================
//**************************************************************************************************
