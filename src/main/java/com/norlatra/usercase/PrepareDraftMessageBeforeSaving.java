/*
 * Builds the draft Message to be saved and wraps it in a PrepareDraftMessageData, together with
 * the save-with-attachment flag and the sending action type. action() first looks up the account's
 * drafts folder and stops with NoDraftFolderException if there is none; the base class hands that
 * exception to onError. initTmpMsg then reuses or creates the message, decides whether it
 * continues a stored draft, and copies recipients, subject, bodies, priority, alias and origin
 * account onto it. tmpMsg and the action type are changed in place, so a second action() call
 * starts from whatever the first one left.
 */
package com.norlatra.usercase;

import android.text.TextUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.PrepareDraftMessageData;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.errors.NoDraftFolderException;
import com.norlatra.utils.MessagesUtils;

import java.util.List;

public class PrepareDraftMessageBeforeSaving extends AbstractUseCase<PrepareDraftMessageData> {

    private MessageEngine msgEngine = null;
    private final Message mOriginDraftMessageEmail;
    private Account curAccount = null;
    private Message tmpMsg = null;
    /**
     * Defaults to R; the constructor overwrites it, and initTmpMsg may switch it to DS.
     */
    private MessageEngine.SendingMessageActionType mCurSendMsgActionType = MessageEngine.SendingMessageActionType.R;
    List<Attachment> arrOrigAttachments = null;
    List<Attachment> arrM2WDriveAttachments = null;
    List<Attachment> arrAttachedFiles = null;
    private List<Object> mToList;
    private List<Object> mCCList;
    private List<Object> mBCCList;
    private final String mBodyTextRTEWithHtml;
    private final String mBodyTextRTEWithOutHtml;
    private final String mSubject;
    private final long mCurrentPriorityStatus;
    private final EmailAlias mSelectedFromEmailAlias;
    private final String mStrOriginAccountEmail;
    private final boolean isSaveWithAttachment;
    private final boolean isContactUsMode;

    public PrepareDraftMessageBeforeSaving(Account curAccount,
                                           Message tmpMsg,
                                           List<Attachment> arrOrigAttachments,
                                           List<Attachment> arrM2WDriveAttachments,
                                           List<Attachment> arrAttachedFiles,
                                           MessageEngine.SendingMessageActionType mCurSendMsgActionType,
                                           List<Object> mToList,
                                           List<Object> mCCList,
                                           List<Object> mBCCList,
                                           String mBodyTextRTEWithHtml,
                                           String mBodyTextRTEWithOutHtml,
                                           String mSubject,
                                           long mCurrentPriorityStatus,
                                           EmailAlias mSelectedFromEmailAlias,
                                           String mStrOriginAccountEmail,
                                           boolean isSaveWithAttachment,
                                           boolean isContactUsMode,
                                           Message origMsg) {

        this.curAccount = curAccount;
        this.mOriginDraftMessageEmail = origMsg;
        this.tmpMsg = tmpMsg;
        this.arrOrigAttachments = arrOrigAttachments;
        this.arrM2WDriveAttachments = arrM2WDriveAttachments;
        this.arrAttachedFiles = arrAttachedFiles;
        this.mCurSendMsgActionType = mCurSendMsgActionType;
        this.mToList = mToList;
        this.mCCList = mCCList;
        this.mBCCList = mBCCList;
        this.mBodyTextRTEWithHtml = mBodyTextRTEWithHtml;
        this.mBodyTextRTEWithOutHtml = mBodyTextRTEWithOutHtml;
        this.mSubject = mSubject;
        this.mCurrentPriorityStatus = mCurrentPriorityStatus;
        this.mSelectedFromEmailAlias = mSelectedFromEmailAlias;
        this.mStrOriginAccountEmail = mStrOriginAccountEmail;
        this.isSaveWithAttachment = isSaveWithAttachment;
        this.isContactUsMode = isContactUsMode;
    }

    @Override
    public PrepareDraftMessageData action() {

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        // The drafts folder is looked up by the account's member id, and the message is later
        // filed under this folder's id.
        Folder draftFolder = mailboxEngine.getDraftsFolderByMemberId(Mail2WorldApplication.getAppContext(), curAccount.getMemberId());

        if (draftFolder == null) {
            throw new NoDraftFolderException();
        }

        // Must run before the return, because initTmpMsg may replace tmpMsg and change
        // mCurSendMsgActionType, and both are read only afterwards.
        initTmpMsg(draftFolder);

        return new PrepareDraftMessageData(tmpMsg, isSaveWithAttachment, mCurSendMsgActionType);
    }

    /**
     * Joins the email of every item with commas and no spaces: items with emails A and B give
     * "A,B", and an empty list gives an empty string. Each element must be a ContactDisplayItem or
     * the cast fails.
     */
    private String getFormattedStringCCBCCInput(List<Object> list) {

        StringBuilder mailInputLine = new StringBuilder();
        int totalContacts = list.size();

        for (int i = 0; i < list.size(); i++) {
            ContactDisplayItem cntItem = (ContactDisplayItem) list.get(i);
            mailInputLine.append(cntItem.getEmail());

            if (i != (totalContacts - 1)) {
                mailInputLine.append(",");
            }
        }

        return mailInputLine.toString();
    }

    /**
     * Uses the same comma joining as the CC/BCC helper, applied to the To list.
     */
    private String getFormattedStringToInput(List<Object> list) {

        StringBuilder mailInputLine = new StringBuilder();
        int totalContacts = list.size();

        for (int i = 0; i < list.size(); i++) {
            ContactDisplayItem cntItem = (ContactDisplayItem) list.get(i);
            mailInputLine.append(cntItem.getEmail());

            if (i != (totalContacts - 1)) {
                mailInputLine.append(",");
            }
        }

        return mailInputLine.toString();
    }

    private void initTmpMsg(Folder draftsFolder) {

        msgEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        String accEmailAddress = curAccount.getAccountEmail();

        // A missing message is replaced by a new one, which skips the draft-session checks below
        // entirely.
        if (this.tmpMsg == null) {

            this.tmpMsg = new Message();
        } else {

            // With no session yet, a new one is started, named by the current timestamp as a
            // string.
            if (this.tmpMsg.getOriginalDraftSession() == null || this.tmpMsg.getOriginalDraftSession().isEmpty()) {

                this.tmpMsg.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
            } else {

                // With a session, the draft already stored under it is looked up to decide whether
                // this save continues it.
                Message storedDraft = msgEngine.getMessageByDraftSession(Mail2WorldApplication.getAppContext(), this.tmpMsg.getOriginalDraftSession());

                // Only reuse the stored draft when its id is a GUID
                if (storedDraft == null || !storedDraft.getMessageId().matches("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}")) {

                    // If the stored draft is unknown or its id does not match, the session
                    // restarts from the current timestamp and the message keeps its own id.
                    this.tmpMsg.setOriginalDraftSession(Long.toString(Utils.getCurrentTimeStamp()));
                } else {
                    // When continuing a stored draft, its id and, below, its original message id
                    // are copied onto the message being saved.
                    this.tmpMsg.setMessageId(storedDraft.getMessageId());

                    // A message that was a reply or a forward, or that carries original text, gets
                    // the localized draft string in its draft field.
                    if ((this.tmpMsg.getIsReplied() || this.tmpMsg.getIsForwarded()) || (!this.tmpMsg.getOriginalText().isEmpty())) {

                        this.tmpMsg.setDraft(Mail2WorldApplication.getAppContext().getString(R.string.draft));
                    }

                    this.tmpMsg.setOriginalMsgId(storedDraft.getOriginalMsgId());
                    // Reply and forward markers are cleared once the stored draft is taken over.
                    this.tmpMsg.setIsReplied(false);
                    this.tmpMsg.setIsForwarded(false);

                    // The action type switches to DS here, and action() passes this changed value
                    // into the result.
                    mCurSendMsgActionType = MessageEngine.SendingMessageActionType.DS;
                }
            }
        }

        // These fields are set on every path, whether the message is new, restarted or continuing
        // a draft.
        this.tmpMsg.setMsgFolderId(draftsFolder.getFolderId());
        this.tmpMsg.setMemberId(curAccount.getMemberId());
        this.tmpMsg.setFromEmail(accEmailAddress);

        // Contact-us mode ignores mToList and addresses the message to a fixed support address.
        if (isContactUsMode) {
            this.tmpMsg.setToEmail("support@contact.example");
        } else {
            this.tmpMsg.setToEmail(getFormattedStringToInput(mToList));
        }

        this.tmpMsg.setIsFlagged(false);
        // CC and BCC are always filled from their lists, even in contact-us mode.
        this.tmpMsg.setCC(getFormattedStringCCBCCInput(mCCList));
        this.tmpMsg.setBCC(getFormattedStringCCBCCInput(mBCCList));
        this.tmpMsg.setSubject(mSubject);

        this.tmpMsg.setBodyText(mBodyTextRTEWithOutHtml);

        // The draft field is overwritten with the plain body only when both the field and the body
        // are non-empty.
        if (!this.tmpMsg.getDraft().isEmpty() && !(mBodyTextRTEWithOutHtml.isEmpty())) {
            this.tmpMsg.setDraft(mBodyTextRTEWithOutHtml);
        }

        this.tmpMsg.setBodyHTML(mBodyTextRTEWithHtml);

        this.tmpMsg.setPriority(mCurrentPriorityStatus);
        String initialMessageBodyText = mBodyTextRTEWithOutHtml;

        // For the preview text, bodies of 200 characters or more are cut to their first 199
        // characters, so a 250-character body keeps characters 0 to 198; shorter bodies are kept
        // whole. Either way the text is trimmed, line feeds become spaces and carriage returns are
        // dropped, so a CR LF turns into one space.
        if (initialMessageBodyText.length() >= 200) {

            String initialMessageBodyTextNew = initialMessageBodyText.substring(0, 199).trim();
            initialMessageBodyTextNew = initialMessageBodyTextNew.replaceAll("\n", " ");
            initialMessageBodyTextNew = initialMessageBodyTextNew.replaceAll("\r", "");
            this.tmpMsg.setTrimPartBodyText(initialMessageBodyTextNew);
        } else {

            initialMessageBodyText = initialMessageBodyText.trim();
            initialMessageBodyText = initialMessageBodyText.replaceAll("\n", " ");
            initialMessageBodyText = initialMessageBodyText.replaceAll("\r", "");
            this.tmpMsg.setTrimPartBodyText(initialMessageBodyText);
        }

        // An alias id of -1 counts as no alias, and in that case the message keeps whatever alias
        // it already had.
        if (mSelectedFromEmailAlias != null && mSelectedFromEmailAlias.getAliasId() != -1) {

            this.tmpMsg.setAlias(mSelectedFromEmailAlias.getAliasId());
        }

        this.tmpMsg.setOriginalAccount(mStrOriginAccountEmail);
        // Draft HTML is cleared on every save.
        this.tmpMsg.setDraftHTML("");

        // An existing client message id is kept, and only a null or empty one is replaced by a
        // newly generated id.
        if (TextUtils.isEmpty(this.tmpMsg.getClientMessageId())) {
            this.tmpMsg.setClientMessageId(MessagesUtils.generateClientMessageId());
        }
    }
}
