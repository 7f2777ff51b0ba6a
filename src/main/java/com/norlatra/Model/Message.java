/*
 * Holds one mail message as a mutable record and converts it between several forms: a row read
 * from a database Cursor, ContentValues written back to the message table, a JSON string built
 * with org.json, and the network model used for the all-accounts list. Every constructor first
 * resets each field to an empty string, -1, false or an empty list, then overwrites only the
 * fields its source supplies, so anything the source lacks keeps that default. Lower-case copies
 * of the sender, recipients, subject and body are set from the source text by the constructors and
 * by the matching setters, and are stored in their own lower-case columns. The JSON form uses
 * database column names as keys and is the path clone takes, while the Gson annotations map many
 * of the same fields to a separate set of wire keys. Identity for equals and hashCode is the
 * message id compared without regard to case.
 */
package com.norlatra.Model;

import app.account.AppUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.retrofitHelper.netModel.allAccountMode.MessageAllAccModel;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class Message extends SwipableEntity implements Cloneable {
    /**
     * Plain JSON keys rather than database column names. serializeWithoutBigFields writes the
     * account email, folder name and avatar URI under these keys, and deserialize reads them back
     * only when the key is present.
     */
    private static final String ACCOUNT_EMAIL = "accountEmail";
    private static final String FOLDER_NAME = "folderName";
    /**
     * Values for the IsMsgActive column. convertObjectToContentValuesAsActiveMessage writes the
     * literal 1, which equals MSG_ACTIVE. The isMsgActive field has no initializer and no
     * constructor assigns it, so it reads as 0, MSG_NOT_ACTIVE, until setIsMsgActive is called.
     */
    public static final int MSG_NOT_ACTIVE = 0;
    public static final int MSG_ACTIVE = 1;
    /**
     * The three states of IsContentLoaded. Every constructor except the full-argument and Cursor
     * ones leaves it at CONTENT_WASNT_LOADED. isContentDownloaded and isContentCanBeDownloaded
     * read these states.
     */
    public static final int CONTENT_WASNT_LOADED       = 0;
    public static final int CONTENT_DOWNLOADED         = 1;
    public static final int CONTENT_CANNOT_BE_DOWNLOADED = 2;
    /**
     * When a message's subject equals this text ignoring case, the Cursor constructor and two of
     * the ContentValues builders log the read-receipt flag as it is read from or written to the
     * database. No other behavior depends on it.
     */
    private static final String SUBJECT_TEST = "Test001";

    public static final int TYPEFACE_ROBOTO_REGULAR_ID = 0;
    public static final int TYPEFACE_ROBOTO_MEDIUM_ID = 1;
    public static final int TYPEFACE_ROBOTO_BOLD_ID = 2;
    private static final int HIGH_PRIORITY_LABEL_COLOR = 0;

    /**
     * JSON key for mAvatarUri. The value is written only by serializeWithoutBigFields and never
     * goes into ContentValues, so the avatar URI survives a JSON round trip or clone but not a
     * database save.
     */
    private static final String AVATAR_URI = "avatarURI";

    /**
     * Id of the draft this message is based on. It is stored in the IdOfDraftOnWhichMsgIsBased
     * column and under the same key in JSON. It is transient, so Gson skips it.
     */
    private transient String mDraftMessageBaseId;
    /**
     * Account email and folder name come from the account and folder field sets in the Cursor
     * constructor, so they are filled only when the query carries those columns. Both are also
     * stored in JSON under the plain keys above.
     */
    private String mAccountEmail;
    private String mAvatarUri;
    private String mFolderName;
    private int isMsgActive;
    private transient String subjectLowerCase;
    private transient String bodyTextLowerCase;

    /**
     * Builds a message from the all-accounts network model. Fields the model does not supply keep
     * the defaults set first, so BodyText, BodyHTML, LocalId and the attachment lists stay empty,
     * and IsContentLoaded stays CONTENT_WASNT_LOADED.
     */
    public Message(MessageAllAccModel messageAllAccModel) {
        MessageId = "";
        MemberId = -1;
        MsgFolderId = "";
        Link = "";
        Summary = "";
        Content = "";
        FromName = "";
        FromEmail = "";
        ToEmail = "";
        CC = "";
        BCC = "";
        Subject = "";
        BodyText = "";
        BodyHTML = "";
        PartBodyText = "";
        IsRead = false;
        IsReplied = false;
        IsForwarded = false;
        IsFollowuped = false;
        IsFlagged = false;
        IsContentLoaded = CONTENT_WASNT_LOADED;
        HasAttachment = false;
        DateIssued = -1;
        DateUpdated = -1;
        DateReceived = -1;
        Priority = -1;
        ColorFlag = "";
        ColorCode = "";
        Length = -1;
        listOfAttach = new ArrayList<>();
        uploadAttachList = new ArrayList<>();
        origAttachList = new ArrayList<>();
        driveAttachList = new ArrayList<>();
        EntryId = -1;
        IsMsgMoving = false;
        IsMsgSent = true;
        OriginalMsgId = "";
        IsAttachmentInfoDownloaded = false;
        AvatarLetters = "";
        AvatarColor = -1;
        FromDisplayText = "";
        SubjectDisplayText = "";
        DisplayEmail = "";
        IsFullLoaded = false;
        OriginalDraftId = "";
        Draft = "";
        SendActionType = "";
        IsRequestReceipt = false;
        IsRequestDeliveryReceipt = false;
        DispNotificationTo = "";
        Alias = -1;
        FromNameLowerCase = "";
        FromEmailLowerCase = "";
        ToEmailLowerCase = "";
        CCLowerCase = "";
        BCCLowerCase = "";
        SubjectLowerCase = "";
        BodyTextLowerCase = "";
        SearchString = "";
        DraftHTML = "";
        OriginalText = "";
        OriginalHTML = "";
        IsIgnoreOriginal = false;
        OriginalAccount = "";
        OriginalAccountToken = "";
        clientMessageId = "";
        // Network values overwrite the defaults. Each lower-case copy is computed through the
        // getter right after its source is assigned, so it must come after that assignment. The
        // model must not return null for from name, from email, to, CC, BCC or subject, or
        // toLowerCase throws.
        this.MessageId = messageAllAccModel.getId();
        this.MsgFolderId = messageAllAccModel.getFolderId();
        this.FromName = messageAllAccModel.getFromName();
        this.FromNameLowerCase = getFromName().toLowerCase();
        this.FromEmail = messageAllAccModel.getFromEmail();
        this.FromEmailLowerCase = getFromEmail().toLowerCase();
        this.ToEmail = messageAllAccModel.getTo();
        this.ToEmailLowerCase = getToEmail().toLowerCase();
        this.CC = messageAllAccModel.getCc();
        this.CCLowerCase = getCC().toLowerCase();
        this.BCC = messageAllAccModel.getBcc();
        this.BCCLowerCase = getBCC().toLowerCase();
        this.Subject = messageAllAccModel.getSubject();
        this.SubjectLowerCase = getSubject().toLowerCase();
        // BodyText is still the empty default at this point because the model supplies no body, so
        // BodyTextLowerCase stays empty as well.
        this.BodyTextLowerCase = getBodyText().toLowerCase();
        this.IsRead = messageAllAccModel.getRead();
        this.IsReplied = messageAllAccModel.getReplied();
        this.IsForwarded = messageAllAccModel.getForwarded();
        this.IsFlagged = messageAllAccModel.getFlagged();
        this.HasAttachment = messageAllAccModel.getAttach();
        this.DateReceived = messageAllAccModel.getReceived();
        this.Priority = messageAllAccModel.getPriority();
        // The model's flag is turned into this class's ColorFlag string through
        // MessageFlagUtils.getFlagColor, so the stored value is whatever that mapping returns, not
        // the raw network flag.
        this.ColorFlag = MessageFlagUtils.getFlagColor(messageAllAccModel.getFlag());
        // dateSnoozed starts as the received time. Field initializers such as dateSnoozed = -1 run
        // before any constructor body even though they appear later in the source, so this
        // assignment replaces the -1.
        this.dateSnoozed = messageAllAccModel.getReceived();
        // The network snippet becomes PartBodyText, the same field Gson maps under the Snippet
        // key.
        this.PartBodyText = messageAllAccModel.getSnippet();
    }

    /**
     * Copies the message by serializing it to JSON and deserializing that JSON into a new no-arg
     * Message. The copy holds only what the JSON carries. Attachment lists, DisplayEmail,
     * SearchString, snooze state, isMsgActive, the checked, folder-type and update flags, and
     * OriginalAccountToken keep the no-arg defaults or field initializers. If serialize returns an
     * empty string, parsing fails inside deserialize, the exception is caught there, and the copy
     * keeps its defaults.
     */
    @Override
    public Message clone() throws CloneNotSupportedException {
        String serializedMessage = this.serialize();
        Message collectionCopy = new Message();
        collectionCopy.deserialize(serializedMessage);
        return collectionCopy;
    }

    /**
     * Local database row id, -1 until it is read from a Cursor or JSON or set directly. It is
     * transient, so Gson skips it, but this class's own JSON includes it under the LocalId column
     * name.
     */
    private transient long LocalId = -1;

    @Expose
    @SerializedName("MessageID")
    private String MessageId;

    @Expose
    @SerializedName("MemberID")
    private long MemberId;

    @Expose
    @SerializedName("FolderID")
    private String MsgFolderId;

    /**
     * Transient for Gson only. Link is still written to ContentValues and to this class's JSON.
     */
    private transient String Link;

    @Expose
    @SerializedName("summary")
    private String Summary;

    @Expose
    @SerializedName("content")
    private String Content;

    @Expose
    @SerializedName("FromName")
    private String FromName;

    @Expose
    @SerializedName("FromEmail")
    private String FromEmail;

    @Expose
    @SerializedName("ToEmail")
    private String ToEmail;

    @Expose
    @SerializedName("CC")
    private String CC;

    @Expose
    @SerializedName("BCC")
    private String BCC;

    @Expose
    @SerializedName("Subject")
    private String Subject;

    @Expose
    @SerializedName("BodyText")
    private String BodyText;

    @Expose
    @SerializedName("BodyHTML")
    private String BodyHTML;

    @Expose
    @SerializedName("Snippet")
    private String PartBodyText;

    @Expose
    @SerializedName("IsRead")
    private boolean IsRead;

    @Expose
    @SerializedName("IsReplied")
    private boolean IsReplied;

    @Expose
    @SerializedName("IsForwarded")
    private boolean IsForwarded;

    @Expose
    @SerializedName("mw:followup")
    private boolean IsFollowuped;

    @Expose
    @SerializedName("IsFlagged")
    private boolean IsFlagged;

    /**
     * Holds one of the CONTENT_* constants. It is copied to and from the IsContentLoaded column
     * and JSON as a raw int without any range check.
     */
    private transient int IsContentLoaded;

    @Expose
    @SerializedName("HasAttachment")
    private boolean HasAttachment;

    /**
     * The date and numeric fields below use -1 to mean not set. Every constructor assigns -1 to
     * them, and a source that lacks a value leaves it at -1.
     */
    @Expose
    @SerializedName("issued")
    private long DateIssued;

    @Expose
    @SerializedName("updated")
    private long DateUpdated;

    @Expose
    @SerializedName("DateReceived")
    private long DateReceived;

    @Expose
    @SerializedName("Priority")
    private long Priority;

    @Expose
    @SerializedName("Flag")
    private String ColorFlag;

    @Expose
    @SerializedName("mw:colorcode")
    private String ColorCode;

    @Expose
    @SerializedName("mw:length")
    private long Length;

    /**
     * The four attachment lists start empty in every constructor. They are not written to
     * ContentValues or to this class's JSON, so they reach the database only through whatever code
     * stores attachments itself.
     */
    @Expose
    @SerializedName("ViewAttachmentList")
    private List<Attachment> listOfAttach;

    @Expose
    @SerializedName("UploadedAttachmentList")
    private List<Attachment> uploadAttachList;

    @Expose
    @SerializedName("OrigAttachmentList")
    private List<Attachment> origAttachList;

    @Expose
    @SerializedName("DriveAttachmentList")
    private List<Attachment> driveAttachList;

    @Expose
    @SerializedName("entry_Id")
    private long EntryId;

    /**
     * IsMsgMoving and IsMsgSent are transient, so Gson skips them, but both are stored in the
     * database and in JSON. IsMsgSent defaults to true in every constructor, so a message counts
     * as sent until a source says otherwise.
     */
    private transient boolean IsMsgMoving;

    private transient boolean IsMsgSent;

    private transient String OriginalMsgId;

    private transient boolean IsAttachmentInfoDownloaded;

    /**
     * The stored avatar initials. getAvatarLetters may return a different value built from a
     * string resource, while persistence always uses the stored value through
     * getAvatarLettersForSave.
     */
    private transient String AvatarLetters;

    private transient int AvatarColor;

    /**
     * Compared against the me_pattern string resource in getFromDisplayText and getAvatarLetters.
     * It must not be null when either of those is called, because equals is invoked on it.
     */
    private transient String FromDisplayText;

    private transient String SubjectDisplayText;

    private transient String DisplayEmail;

    private transient boolean IsFullLoaded;

    private transient String OriginalDraftId;

    @Expose
    @SerializedName("Draft")
    private String Draft;

    @Expose
    @SerializedName("SendAction")
    private String SendActionType;

    @Expose
    @SerializedName("IsRequestReceipt")
    private boolean IsRequestReceipt;

    @Expose
    @SerializedName("IsRequestDelivery")
    private boolean IsRequestDeliveryReceipt;

    @Expose
    @SerializedName("DispNotificationTo")
    private String DispNotificationTo;

    @Expose
    @SerializedName("AliasId")
    private long Alias;

    /**
     * Lower-case copies kept for the lower-case database columns. The constructors and the source
     * setters keep them in step. The *LowerCase setters overwrite only the copy, and a later call
     * to the source setter replaces it again.
     */
    private transient String FromNameLowerCase;

    private transient String FromEmailLowerCase;

    private transient String ToEmailLowerCase;

    private transient String CCLowerCase;

    private transient String BCCLowerCase;

    private transient String SubjectLowerCase;

    private transient String BodyTextLowerCase;

    /**
     * Filled from the search table's SearchString column when the Cursor has it. It is not written
     * by any of the ContentValues builders or by the JSON form.
     */
    private transient String SearchString;

    @Expose
    @SerializedName("DraftHTML")
    private String DraftHTML;

    @Expose
    @SerializedName("OriginalText")
    private String OriginalText;

    @Expose
    @SerializedName("OriginalHTML")
    private String OriginalHTML;

    /**
     * Written to the database as the integer 1 or 0, while the other booleans go into
     * ContentValues as Boolean values. Read back as true only when the stored integer is 1.
     */
    private transient boolean IsIgnoreOriginal;

    @Expose
    @SerializedName("OriginalAccount")
    private String OriginalAccount;

    @Expose
    @SerializedName("OriginalAccountToken")
    private String OriginalAccountToken;

    /**
     * Sent through getClientMessageId wherever it is persisted, so a null or empty id is always
     * stored as an empty string.
     */
    @Expose
    @SerializedName("ClientMessageID")
    private String clientMessageId;

    private final transient String folderName = "";

    /**
     * Snooze state is transient for Gson and is not part of this class's JSON. It reaches the
     * database through the ContentValues builders and comes back only when the Cursor contains the
     * snooze columns.
     */
    private transient boolean isSnoozed = false;
    private transient long dateSnoozed = -1;
    /**
     * Kept in memory only. This flag, the folder type and the update flag below are never written
     * by the ContentValues builders or the JSON form, so they are lost on a database save or a
     * clone.
     */
    private boolean m_nIsMessageChecked = false;

    private String m_strFolderType = null;

    private boolean m_bIsUpdate = false;

    /**
     * Only the defaults. clone uses this constructor as the empty target that deserialize fills.
     */
    public Message() {
        MessageId = "";
        MemberId = -1;
        MsgFolderId = "";
        Link = "";
        Summary = "";
        Content = "";
        FromName = "";
        FromEmail = "";
        ToEmail = "";
        CC = "";
        BCC = "";
        Subject = "";
        BodyText = "";
        BodyHTML = "";
        PartBodyText = "";
        IsRead = false;
        IsReplied = false;
        IsForwarded = false;
        IsFollowuped = false;
        IsFlagged = false;
        IsContentLoaded = CONTENT_WASNT_LOADED;
        HasAttachment = false;
        DateIssued = -1;
        DateUpdated = -1;
        DateReceived = -1;
        Priority = -1;
        ColorFlag = "";
        ColorCode = "";
        Length = -1;
        listOfAttach = new ArrayList<>();
        uploadAttachList = new ArrayList<>();
        origAttachList = new ArrayList<>();
        driveAttachList = new ArrayList<>();
        EntryId = -1;
        IsMsgMoving = false;
        IsMsgSent = true;
        OriginalMsgId = "";
        IsAttachmentInfoDownloaded = false;
        AvatarLetters = "";
        AvatarColor = -1;
        FromDisplayText = "";
        SubjectDisplayText = "";
        DisplayEmail = "";
        IsFullLoaded = false;
        OriginalDraftId = "";
        Draft = "";
        SendActionType = "";
        IsRequestReceipt = false;
        IsRequestDeliveryReceipt = false;
        DispNotificationTo = "";
        Alias = -1;
        FromNameLowerCase = "";
        FromEmailLowerCase = "";
        ToEmailLowerCase = "";
        CCLowerCase = "";
        BCCLowerCase = "";
        SubjectLowerCase = "";
        BodyTextLowerCase = "";
        SearchString = "";
        DraftHTML = "";
        OriginalText = "";
        OriginalHTML = "";
        IsIgnoreOriginal = false;
        OriginalAccount = "";
        OriginalAccountToken = "";
        clientMessageId = "";
    }

    /**
     * Defaults plus the message id. The id is assigned last and stored as given, without
     * lower-casing, although the ContentValues builders lower-case it when they write it.
     */
    public Message(String messageId) {
        MessageId = "";
        MemberId = -1;
        MsgFolderId = "";
        Link = "";
        Summary = "";
        Content = "";
        FromName = "";
        FromEmail = "";
        ToEmail = "";
        CC = "";
        BCC = "";
        Subject = "";
        BodyText = "";
        BodyHTML = "";
        PartBodyText = "";
        IsRead = false;
        IsReplied = false;
        IsForwarded = false;
        IsFollowuped = false;
        IsFlagged = false;
        IsContentLoaded = CONTENT_WASNT_LOADED;
        HasAttachment = false;
        DateIssued = -1;
        DateUpdated = -1;
        DateReceived = -1;
        Priority = -1;
        ColorFlag = "";
        ColorCode = "";
        Length = -1;
        listOfAttach = new ArrayList<>();
        uploadAttachList = new ArrayList<>();
        origAttachList = new ArrayList<>();
        driveAttachList = new ArrayList<>();
        EntryId = -1;
        IsMsgMoving = false;
        IsMsgSent = true;
        OriginalMsgId = "";
        IsAttachmentInfoDownloaded = false;
        AvatarLetters = "";
        AvatarColor = -1;
        FromDisplayText = "";
        SubjectDisplayText = "";
        DisplayEmail = "";
        IsFullLoaded = false;
        OriginalDraftId = "";
        Draft = "";
        SendActionType = "";
        IsRequestReceipt = false;
        IsRequestDeliveryReceipt = false;
        DispNotificationTo = "";
        Alias = -1;
        FromNameLowerCase = "";
        FromEmailLowerCase = "";
        ToEmailLowerCase = "";
        CCLowerCase = "";
        BCCLowerCase = "";
        SubjectLowerCase = "";
        BodyTextLowerCase = "";
        SearchString = "";
        DraftHTML = "";
        OriginalText = "";
        OriginalHTML = "";
        IsIgnoreOriginal = false;
        OriginalAccount = "";
        OriginalAccountToken = "";
        clientMessageId = "";
        MessageId = messageId;
    }

    /**
     * Builds a message from an explicit value for nearly every stored field, after first resetting
     * all of them. DraftHTML, OriginalText, OriginalHTML, IsIgnoreOriginal, OriginalAccount,
     * clientMessageId, IsRequestDeliveryReceipt and the attachment lists have no parameter, so
     * they keep their defaults.
     */
    public Message(long localId, String messageId, long memberId, String msgFolderId, String link,
                   String summary, String content, String fromName, String fromEmail,
                   String toEmail, String CC, String BCC, String subject, String bodyText,
                   String bodyHTML, String partBodyText, boolean isRead, boolean isReplied,
                   boolean isForwarded, boolean isFollowuped, boolean isFlagged, int isContentLoaded,
                   boolean hasAttachment, long dateIssued, long dateUpdated, long dateReceived,
                   long priority, String colorFlag, String colorCode, long length,
                   long entryId, boolean isMsgMoving, boolean isMsgSent, String originalMsgId,
                   boolean isAttachmentInfoDownloaded, String avatarLetters, Integer avatarColor,
                   String fromDisplayText, String subjectDisplayText, String displayEmail,
                   boolean isFullLoaded, String originalDraftId, String draft, String sendActionType,
                   boolean isRequestReceipt, String dispNotificationTo, long alias, String searchString,
                   String folderName, String accountEmail, String draftMessageBaseId) {

        MessageId = "";
        MemberId = -1;
        MsgFolderId = "";
        Link = "";
        Summary = "";
        Content = "";
        FromName = "";
        FromEmail = "";
        ToEmail = "";
        this.CC = "";
        this.BCC = "";
        Subject = "";
        BodyText = "";
        BodyHTML = "";
        PartBodyText = "";
        IsRead = false;
        IsReplied = false;
        IsForwarded = false;
        IsFollowuped = false;
        IsFlagged = false;
        IsContentLoaded = CONTENT_WASNT_LOADED;
        HasAttachment = false;
        DateIssued = -1;
        DateUpdated = -1;
        DateReceived = -1;
        Priority = -1;
        ColorFlag = "";
        ColorCode = "";
        Length = -1;
        listOfAttach = new ArrayList<>();
        uploadAttachList = new ArrayList<>();
        origAttachList = new ArrayList<>();
        driveAttachList = new ArrayList<>();
        EntryId = -1;
        IsMsgMoving = false;
        IsMsgSent = true;
        OriginalMsgId = "";
        IsAttachmentInfoDownloaded = false;
        AvatarLetters = "";
        AvatarColor = -1;
        FromDisplayText = "";
        SubjectDisplayText = "";
        DisplayEmail = "";
        IsFullLoaded = false;
        OriginalDraftId = "";
        Draft = "";
        SendActionType = "";
        IsRequestReceipt = false;
        IsRequestDeliveryReceipt = false;
        DispNotificationTo = "";
        Alias = -1;
        FromNameLowerCase = "";
        FromEmailLowerCase = "";
        ToEmailLowerCase = "";
        CCLowerCase = "";
        BCCLowerCase = "";
        SubjectLowerCase = "";
        BodyTextLowerCase = "";
        SearchString = "";
        DraftHTML = "";
        OriginalText = "";
        OriginalHTML = "";
        IsIgnoreOriginal = false;
        OriginalAccount = "";
        OriginalAccountToken = "";
        clientMessageId = "";
        // Parameter values now replace the defaults. The CC and BCC parameters share the fields'
        // names, so this. selects the fields.
        LocalId = localId;
        MessageId = messageId;
        MemberId = memberId;
        MsgFolderId = msgFolderId;
        Link = link;
        Summary = summary;
        Content = content;
        FromName = fromName;
        // fromName, fromEmail, toEmail, CC, BCC, subject and bodyText must be non-null, because
        // their lower-case copies are taken here with toLowerCase.
        FromNameLowerCase = fromName.toLowerCase();
        FromEmail = fromEmail;
        FromEmailLowerCase = fromEmail.toLowerCase();
        ToEmail = toEmail;
        ToEmailLowerCase = toEmail.toLowerCase();
        this.CC = CC;
        this.CCLowerCase = CC.toLowerCase();
        this.BCC = BCC;
        this.BCCLowerCase = BCC.toLowerCase();
        Subject = subject;
        SubjectLowerCase = subject.toLowerCase();
        BodyText = bodyText;
        BodyTextLowerCase = bodyText.toLowerCase();
        BodyHTML = bodyHTML;
        PartBodyText = partBodyText;
        IsRead = isRead;
        IsReplied = isReplied;
        IsForwarded = isForwarded;
        IsFollowuped = isFollowuped;
        IsFlagged = isFlagged;
        IsContentLoaded = isContentLoaded;
        HasAttachment = hasAttachment;
        DateIssued = dateIssued;
        DateUpdated = dateUpdated;
        DateReceived = dateReceived;
        Priority = priority;
        ColorFlag = colorFlag;
        ColorCode = colorCode;
        Length = length;
        EntryId = entryId;
        IsMsgMoving = isMsgMoving;
        IsMsgSent = isMsgSent;
        OriginalMsgId = originalMsgId;
        IsAttachmentInfoDownloaded = isAttachmentInfoDownloaded;
        AvatarLetters = avatarLetters;
        // avatarColor is an Integer that is unboxed into an int field, so passing null throws.
        AvatarColor = avatarColor;
        FromDisplayText = fromDisplayText;
        SubjectDisplayText = subjectDisplayText;
        DisplayEmail = displayEmail;
        IsFullLoaded = isFullLoaded;
        OriginalDraftId = originalDraftId;
        Draft = draft;
        SendActionType = sendActionType;
        IsRequestReceipt = isRequestReceipt;
        DispNotificationTo = dispNotificationTo;
        Alias = alias;
        SearchString = searchString;
        // Folder name, account email and draft base id are stored in this class's own fields, not
        // in DB-mapped Gson fields.
        mFolderName = folderName;
        mAccountEmail = accountEmail;
        mDraftMessageBaseId = draftMessageBaseId;
    }

    /**
     * Reads one message row from the cursor's current position. Columns read without a -1 index
     * check must be in the projection. Body, HTML, alias, draft, original-message, client-id,
     * search and snooze columns are read only when present, and otherwise keep their constructor
     * or field defaults.
     */
    public Message(Cursor cursor) {
        MessageId = "";
        MemberId = -1;
        MsgFolderId = "";
        Link = "";
        Summary = "";
        Content = "";
        FromName = "";
        FromEmail = "";
        ToEmail = "";
        CC = "";
        BCC = "";
        Subject = "";
        BodyText = "";
        BodyHTML = "";
        PartBodyText = "";
        IsRead = false;
        IsReplied = false;
        IsForwarded = false;
        IsFollowuped = false;
        IsFlagged = false;
        IsContentLoaded = CONTENT_WASNT_LOADED;
        HasAttachment = false;
        DateIssued = -1;
        DateUpdated = -1;
        DateReceived = -1;
        Priority = -1;
        ColorFlag = "";
        ColorCode = "";
        Length = -1;
        listOfAttach = new ArrayList<>();
        uploadAttachList = new ArrayList<>();
        origAttachList = new ArrayList<>();
        driveAttachList = new ArrayList<>();
        EntryId = -1;
        IsMsgMoving = false;
        IsMsgSent = true;
        OriginalMsgId = "";
        IsAttachmentInfoDownloaded = false;
        AvatarLetters = "";
        AvatarColor = -1;
        FromDisplayText = "";
        SubjectDisplayText = "";
        DisplayEmail = "";
        IsFullLoaded = false;
        OriginalDraftId = "";
        Draft = "";
        SendActionType = "";
        IsRequestReceipt = false;
        IsRequestDeliveryReceipt = false;
        DispNotificationTo = "";
        Alias = -1;
        FromNameLowerCase = "";
        FromEmailLowerCase = "";
        ToEmailLowerCase = "";
        CCLowerCase = "";
        BCCLowerCase = "";
        SubjectLowerCase = "";
        BodyTextLowerCase = "";
        SearchString = "";
        DraftHTML = "";
        OriginalText = "";
        OriginalHTML = "";
        IsIgnoreOriginal = false;
        OriginalAccount = "";
        OriginalAccountToken = "";
        clientMessageId = "";
        // LocalId and the other numeric and boolean columns use the index from getColumnIndex
        // directly, so these columns are required. String columns go through
        // AppUtils.readColumnString.
        LocalId = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.LocalId.getColumnName()));
        MessageId = AppUtils.readColumnString(DBConstants.MessageFields.MessageId, cursor);
        MemberId = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.MemberId.getColumnName()));
        MsgFolderId = AppUtils.readColumnString(DBConstants.MessageFields.MsgFolderId, cursor);
        Link = AppUtils.readColumnString(DBConstants.MessageFields.Link, cursor);
        Summary = AppUtils.readColumnString(DBConstants.MessageFields.Summary, cursor);
        Content = AppUtils.readColumnString(DBConstants.MessageFields.Content, cursor);
        FromName = AppUtils.readColumnString(DBConstants.MessageFields.FromName, cursor);
        // Each lower-case copy is derived from the value just read through its getter, so it must
        // come after the matching read.
        FromNameLowerCase = getFromName().toLowerCase();
        FromEmail = AppUtils.readColumnString(DBConstants.MessageFields.FromEmail, cursor);
        FromEmailLowerCase = getFromEmail().toLowerCase();
        ToEmail = AppUtils.readColumnString(DBConstants.MessageFields.ToEmail, cursor);
        ToEmailLowerCase = getToEmail().toLowerCase();
        CC = AppUtils.readColumnString(DBConstants.MessageFields.CC, cursor);
        CCLowerCase = getCC().toLowerCase();
        BCC = AppUtils.readColumnString(DBConstants.MessageFields.BCC, cursor);
        BCCLowerCase = getBCC().toLowerCase();
        Subject = AppUtils.readColumnString(DBConstants.MessageFields.Subject, cursor);
        SubjectLowerCase = getSubject().toLowerCase();

        // Optional columns are only read when the projection contains them
        int iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.BodyText.getColumnName());
        // BodyText and BodyHTML are optional, which lets list queries skip the large columns. When
        // the BodyText column is absent, BodyText and BodyTextLowerCase stay empty strings.
        if (iColumnIndex != -1) {
            BodyText = cursor.getString(iColumnIndex);
            // A SQL NULL body leaves BodyText null but sets BodyTextLowerCase to an empty string,
            // so the lower-case copy is never null when the column exists.
            BodyTextLowerCase = (BodyText != null ? getBodyText().toLowerCase() : "");
        }
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.BodyHTML.getColumnName());
        if (iColumnIndex != -1) {
            BodyHTML = cursor.getString(iColumnIndex);
        }

        PartBodyText = AppUtils.readColumnString(DBConstants.MessageFields.PartBodyText, cursor);
        // Booleans are stored as integers. Only 1 gives true, so 0, or any other value such as 2,
        // reads as false.
        IsRead = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsRead.getColumnName())) == 1);
        IsReplied = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsReplied.getColumnName())) == 1);
        IsForwarded = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsForwarded.getColumnName())) == 1);
        IsFollowuped = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsFollowuped.getColumnName())) == 1);
        IsFlagged = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsFlagged.getColumnName())) == 1);
        // The stored int is taken as is. A value outside the three CONTENT_* states reads as not
        // downloaded but still downloadable.
        IsContentLoaded = cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsContentLoaded.getColumnName()));
        HasAttachment = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.HasAttachment.getColumnName())) == 1);
        DateIssued = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.DateIssued.getColumnName()));
        DateUpdated = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.DateUpdated.getColumnName()));
        DateReceived = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.DateReceived.getColumnName()));
        Priority = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.Priority.getColumnName()));
        ColorFlag = AppUtils.readColumnString(DBConstants.MessageFields.ColorFlag, cursor);
        ColorCode = AppUtils.readColumnString(DBConstants.MessageFields.ColorCode, cursor);
        Length = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.Length.getColumnName()));
        EntryId = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.EntryId.getColumnName()));
        IsMsgMoving = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsMsgMoving.getColumnName())) == 1);
        IsMsgSent = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsMsgSent.getColumnName())) == 1);
        OriginalMsgId = AppUtils.readColumnString(DBConstants.MessageFields.OriginalMsgId, cursor);
        IsAttachmentInfoDownloaded = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName())) == 1);
        AvatarLetters = AppUtils.readColumnString(DBConstants.MessageFields.AvatarLetters, cursor);
        AvatarColor = cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.AvatarColor.getColumnName()));

        FromDisplayText = AppUtils.readColumnString(DBConstants.MessageFields.FromDisplayText, cursor);
        SubjectDisplayText = AppUtils.readColumnString(DBConstants.MessageFields.SubjectDisplayText, cursor);

        DisplayEmail = AppUtils.readColumnString(DBConstants.MessageFields.DisplayEmail, cursor);

        IsFullLoaded = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsFullLoaded.getColumnName())) == 1);
        OriginalDraftId = AppUtils.readColumnString(DBConstants.MessageFields.OriginalDraftId, cursor);
        Draft = AppUtils.readColumnString(DBConstants.MessageFields.Draft, cursor);
        SendActionType = AppUtils.readColumnString(DBConstants.MessageFields.SendActionType, cursor);

        IsRequestReceipt = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsRequestReceipt.getColumnName())) == 1);

        // Debug logging of the read-receipt flag for the test subject. getSubject must not be null
        // here, because equalsIgnoreCase is called on it.
        if (getSubject().equalsIgnoreCase(SUBJECT_TEST))
            Log.d("setIsRequestReceipt", "inDB -> " + IsRequestReceipt);
        DispNotificationTo = AppUtils.readColumnString(DBConstants.MessageFields.DispNotificationTo, cursor);
        // Alias is optional. When the column is missing it stays -1.
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.Alias.getColumnName());
        if (iColumnIndex != -1)
            Alias = cursor.getLong(iColumnIndex);
        //INDEXES OF A DRAFT MESSAGES
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.DraftHTML.getColumnName());
        // Draft-related columns are optional. When missing, DraftHTML, OriginalText and
        // OriginalHTML stay empty strings and IsIgnoreOriginal stays false.
        if (iColumnIndex != -1)
            DraftHTML = cursor.getString(iColumnIndex);
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.OriginalText.getColumnName());
        if (iColumnIndex != -1)
            OriginalText = cursor.getString(iColumnIndex);
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.OriginalHTML.getColumnName());
        if (iColumnIndex != -1)
            OriginalHTML = cursor.getString(iColumnIndex);
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName());
        if (iColumnIndex != -1) {
            IsIgnoreOriginal = (cursor.getInt(iColumnIndex) == 1);
        }

        // OriginalAccount is read through readColumnString only after its presence is confirmed,
        // unlike the unguarded string columns above.
        if (cursor.getColumnIndex(DBConstants.MessageFields.OriginalAccount.getColumnName()) != -1) {
            OriginalAccount = AppUtils.readColumnString(DBConstants.MessageFields.OriginalAccount, cursor);
        }
        // Without this column the draft base id stays null, because no constructor default covers
        // mDraftMessageBaseId.
        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName());
        if (iColumnIndex != -1)
            mDraftMessageBaseId = cursor.getString(iColumnIndex);
        // These come from the folder and account field sets rather than the message fields, so the
        // cursor has to carry those columns, for example through a join, for them to be filled.
        mFolderName = AppUtils.readColumnString(DBConstants.FolderFields.FolderName, cursor);
        mAccountEmail = AppUtils.readColumnString(DBConstants.AccountsFields.UserEmail, cursor);

        iColumnIndex = cursor.getColumnIndex(DBConstants.MessageFields.ClientMessageId.getColumnName());
        if (iColumnIndex != -1) {
            clientMessageId = cursor.getString(iColumnIndex);
        }

        // SearchString comes from the search-message field set and is present only in cursors that
        // include that column.
        iColumnIndex = cursor.getColumnIndex(DBConstants.SearchMessageFields.SearchString.getColumnName());
        if (iColumnIndex != -1)
            SearchString = cursor.getString(iColumnIndex);

        // Snooze flag and time are optional. Without their columns, isSnoozed stays false and
        // dateSnoozed stays -1 from the field initializers.
        if(!(cursor.getColumnIndex(DBConstants.MessageFields.IsSnoozed.getColumnName()) == -1)) {
            isSnoozed = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsSnoozed.getColumnName())) == 1);
        }

        if(!(cursor.getColumnIndex(DBConstants.MessageFields.DateSnoozed.getColumnName()) == -1)) {
            dateSnoozed = cursor.getLong(cursor.getColumnIndex(DBConstants.MessageFields.DateSnoozed.getColumnName()));
        }

        // The delivery-receipt column is read last and without a presence check, so every
        // projection used with this constructor must include it.
        IsRequestDeliveryReceipt = (cursor.getInt(cursor.getColumnIndex(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName())) == 1);
    }

    /**
     * This method is used to save data from only visible fields to DB.
     */
    public ContentValues converObjectToContentValuesOnlyVisible() {
        // Builds the smaller set of columns: id, member, sender, subject, avatar and display
        // texts, receipt flags, the lower-case sender, recipient and subject copies, and the
        // client id. An update with these values leaves every other column, including bodies,
        // flags and dates, unchanged.
        ContentValues contentValues = new ContentValues();

        // The id is lower-cased on the way into the database. getMessageId must not be null. The
        // lower-cased id matches the case-insensitive equals and hashCode.
        contentValues.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        contentValues.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        contentValues.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        contentValues.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        // The raw stored avatar letters and from display text are saved, not the localized
        // versions that the Context-taking getters may return.
        contentValues.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        contentValues.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());
        contentValues.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        contentValues.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        contentValues.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());
        contentValues.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        contentValues.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        contentValues.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        contentValues.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());
        contentValues.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        contentValues.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());

        return contentValues;
    }

    /**
     * Builds the full set of columns, including BodyText, BodyHTML, BodyTextLowerCase and the
     * draft and original-message texts. It omits LocalId and IsMsgActive, so an insert with these
     * values does not set them.
     */
    public ContentValues converObjectToContentValues() {

        ContentValues contentValues = new ContentValues();

        // Id and folder id are both lower-cased, so neither may be null.
        contentValues.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        contentValues.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
        contentValues.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
        contentValues.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
        contentValues.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        contentValues.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        contentValues.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
        contentValues.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
        contentValues.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
        contentValues.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        contentValues.put(DBConstants.MessageFields.BodyText.getColumnName(), getBodyText());
        contentValues.put(DBConstants.MessageFields.BodyHTML.getColumnName(), getBodyHTML());
        contentValues.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
        contentValues.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
        contentValues.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
        contentValues.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
        contentValues.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
        contentValues.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
        contentValues.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
        contentValues.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
        contentValues.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
        contentValues.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
        contentValues.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
        contentValues.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
        contentValues.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
        contentValues.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
        contentValues.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
        contentValues.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
        contentValues.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
        contentValues.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());

        contentValues.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
        contentValues.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());

        contentValues.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        contentValues.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());

        contentValues.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        contentValues.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        contentValues.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());

        contentValues.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
        contentValues.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
        contentValues.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
        contentValues.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());

        // Unlike the without-big-rows variant, this builder checks for a null subject before
        // logging, so a null subject is written as is instead of throwing here.
        if (getSubject() != null && getSubject().equalsIgnoreCase(SUBJECT_TEST))
            Log.d("setIsRequestReceipt", "toDB() -> " + getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
        contentValues.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());

        contentValues.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        contentValues.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        contentValues.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        contentValues.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());
        contentValues.put(DBConstants.MessageFields.BodyTextLowerCase.getColumnName(), getBodyTextLowerCase());

        contentValues.put(DBConstants.MessageFields.DraftHTML.getColumnName(), getDraftHTML());
        contentValues.put(DBConstants.MessageFields.OriginalText.getColumnName(), getOriginalText());
        contentValues.put(DBConstants.MessageFields.OriginalHTML.getColumnName(), getOriginalHTML());
        // Stored explicitly as 1 or 0. The Cursor constructor reads it back with == 1.
        contentValues.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        contentValues.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());
        // A null draft base id is put as a null value for this column.
        contentValues.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
        contentValues.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        // Snooze flag and time are written here even though they are left out of the JSON form.
        contentValues.put(DBConstants.MessageFields.IsSnoozed.getColumnName(), getIsSnoozed());
        contentValues.put(DBConstants.MessageFields.DateSnoozed.getColumnName(), getDateSnoozed());
        contentValues.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return contentValues;
    }

    /**
     * Same columns as converObjectToContentValues minus BodyText, BodyHTML, BodyTextLowerCase,
     * DraftHTML, OriginalText and OriginalHTML. An update with these values keeps whatever large
     * text is already stored. Draft is still included.
     */
    public ContentValues converObjectToContentValuesWithoutBigRows() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        contentValues.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
        contentValues.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
        contentValues.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
        contentValues.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        contentValues.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        contentValues.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
        contentValues.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
        contentValues.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
        contentValues.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        contentValues.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
        contentValues.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
        contentValues.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
        contentValues.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
        contentValues.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
        contentValues.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
        contentValues.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
        contentValues.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
        contentValues.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
        contentValues.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
        contentValues.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
        contentValues.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
        contentValues.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
        contentValues.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
        contentValues.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
        contentValues.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
        contentValues.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
        contentValues.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());

        contentValues.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
        contentValues.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());

        contentValues.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        contentValues.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());

        contentValues.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        contentValues.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        contentValues.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());

        contentValues.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
        contentValues.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
        contentValues.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
        contentValues.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());

        // This debug check calls equalsIgnoreCase on the subject without a null guard, so the
        // subject must be non-null when this builder runs.
        if (getSubject().equalsIgnoreCase(SUBJECT_TEST))
            Log.d("setIsRequestReceipt", "toDB() -> " + getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
        contentValues.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());

        contentValues.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        contentValues.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        contentValues.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        contentValues.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());

        contentValues.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        contentValues.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());

        contentValues.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());

        contentValues.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        contentValues.put(DBConstants.MessageFields.IsSnoozed.getColumnName(), getIsSnoozed());
        contentValues.put(DBConstants.MessageFields.DateSnoozed.getColumnName(), getDateSnoozed());
        contentValues.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return contentValues;
    }
    /**
     * The full column set plus IsMsgActive forced to 1, whatever the isMsgActive field holds.
     */
    public ContentValues convertObjectToContentValuesAsActiveMessage() {
        ContentValues contentValues = converObjectToContentValues();
        contentValues.put(DBConstants.MessageFields.IsMsgActive.getColumnName(), 1);
        return contentValues;
    }


    /**
     * The without-big-rows column set, with IsMsgActive taken from the isMsgActive field. That
     * field is 0 unless setIsMsgActive was called, so an unset message is written as inactive.
     */
    public ContentValues converObjectToContentValuesWithoutBigRowsAndIsActive() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
        contentValues.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId().toLowerCase());
        contentValues.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
        contentValues.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
        contentValues.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
        contentValues.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
        contentValues.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
        contentValues.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
        contentValues.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
        contentValues.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
        contentValues.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());
        contentValues.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
        contentValues.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
        contentValues.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
        contentValues.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
        contentValues.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
        contentValues.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
        contentValues.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
        contentValues.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());
        contentValues.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
        contentValues.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
        contentValues.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
        contentValues.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
        contentValues.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
        contentValues.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
        contentValues.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
        contentValues.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());
        contentValues.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
        contentValues.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());

        contentValues.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
        contentValues.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());

        contentValues.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
        contentValues.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());

        contentValues.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
        contentValues.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());
        contentValues.put(DBConstants.MessageFields.DisplayEmail.getColumnName(), getDisplayEmail());

        contentValues.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
        contentValues.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
        contentValues.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
        contentValues.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());

        contentValues.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
        contentValues.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
        contentValues.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());

        contentValues.put(DBConstants.MessageFields.FromNameLowerCase.getColumnName(), getFromNameLowerCase());
        contentValues.put(DBConstants.MessageFields.FromEmailLowerCase.getColumnName(), getFromEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.ToEmailLowerCase.getColumnName(), getToEmailLowerCase());
        contentValues.put(DBConstants.MessageFields.CCLowerCase.getColumnName(), getCCLowerCase());
        contentValues.put(DBConstants.MessageFields.BCCLowerCase.getColumnName(), getBCCLowerCase());
        contentValues.put(DBConstants.MessageFields.SubjectLowerCase.getColumnName(), getSubjectLowerCase());

        contentValues.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal() ? 1 : 0);
        contentValues.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());

        contentValues.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
        // Unlike convertObjectToContentValuesAsActiveMessage, this uses the field value rather
        // than a constant.
        contentValues.put(DBConstants.MessageFields.IsMsgActive.getColumnName(), getIsMsgActive());
        contentValues.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
        contentValues.put(DBConstants.MessageFields.IsSnoozed.getColumnName(), getIsSnoozed());
        contentValues.put(DBConstants.MessageFields.DateSnoozed.getColumnName(), getDateSnoozed());
        contentValues.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        return contentValues;
    }

    /**
     * Produces the full JSON text used by clone and by deserialize. It starts from
     * serializeWithoutBigFields and adds BodyText, BodyHTML, Draft, DraftHTML, OriginalText and
     * OriginalHTML. It returns an empty string if either step fails.
     */
    @Override
    public String serialize() {

        JSONObject object = serializeWithoutBigFields();

        if (object != null) {
            try {
                // With org.json, putting a null value removes the key, so a null body or draft
                // text is simply absent from the output. deserialize requires these keys and stops
                // at the first one that is missing.
                object.put(DBConstants.MessageFields.BodyText.getColumnName(), getBodyText());
                object.put(DBConstants.MessageFields.BodyHTML.getColumnName(), getBodyHTML());
                object.put(DBConstants.MessageFields.Draft.getColumnName(), getDraft());
                object.put(DBConstants.MessageFields.DraftHTML.getColumnName(), getDraftHTML());
                object.put(DBConstants.MessageFields.OriginalText.getColumnName(), getOriginalText());
                object.put(DBConstants.MessageFields.OriginalHTML.getColumnName(), getOriginalHTML());
            } catch (JSONException e) {
                // Any JSON failure makes the whole result an empty string rather than partial
                // JSON.
                object = null;
                e.printStackTrace();
            }
        }


        // The text comes from the instrumentation helper, so the output is the compact JSON text
        // of the object.
        return (object != null ? JSONObjectInstrumentation.toString(object) : "");
    }

    /**
     * Builds a JSON object of the small fields, keyed by database column names plus three plain
     * keys. It leaves out BodyText, BodyHTML, Draft, DraftHTML, OriginalText, OriginalHTML,
     * DisplayEmail, SearchString, the lower-case copies and snooze state. It returns null if a put
     * throws.
     */
    public JSONObject serializeWithoutBigFields() {
        JSONObject object = new JSONObject();
        try {
            // LocalId is included here even though it is transient for Gson, so a clone keeps the
            // same local row id.
            object.put(DBConstants.MessageFields.LocalId.getColumnName(), getLocalId());
            object.put(DBConstants.MessageFields.MessageId.getColumnName(), getMessageId());
            object.put(DBConstants.MessageFields.MemberId.getColumnName(), getMemberId());
            object.put(DBConstants.MessageFields.MsgFolderId.getColumnName(), getMsgFolderId());
            object.put(DBConstants.MessageFields.Link.getColumnName(), getLink());
            object.put(DBConstants.MessageFields.Summary.getColumnName(), getSummary());
            object.put(DBConstants.MessageFields.Content.getColumnName(), getContent());
            object.put(DBConstants.MessageFields.FromName.getColumnName(), getFromName());
            object.put(DBConstants.MessageFields.FromEmail.getColumnName(), getFromEmail());
            object.put(DBConstants.MessageFields.ToEmail.getColumnName(), getToEmail());
            object.put(DBConstants.MessageFields.CC.getColumnName(), getCC());
            object.put(DBConstants.MessageFields.BCC.getColumnName(), getBCC());
            object.put(DBConstants.MessageFields.Subject.getColumnName(), getSubject());

            object.put(DBConstants.MessageFields.PartBodyText.getColumnName(), getPartBodyText());
            object.put(DBConstants.MessageFields.IsRead.getColumnName(), getIsRead());
            object.put(DBConstants.MessageFields.IsReplied.getColumnName(), getIsReplied());
            object.put(DBConstants.MessageFields.IsForwarded.getColumnName(), getIsForwarded());
            object.put(DBConstants.MessageFields.IsFollowuped.getColumnName(), getIsFollowuped());
            object.put(DBConstants.MessageFields.IsFlagged.getColumnName(), getIsFlagged());
            object.put(DBConstants.MessageFields.IsContentLoaded.getColumnName(), getIsContentLoaded());
            object.put(DBConstants.MessageFields.HasAttachment.getColumnName(), getHasAttachment());

            object.put(DBConstants.MessageFields.DateIssued.getColumnName(), getDateIssued());
            object.put(DBConstants.MessageFields.DateUpdated.getColumnName(), getDateUpdated());
            object.put(DBConstants.MessageFields.DateReceived.getColumnName(), getDateReceived());
            object.put(DBConstants.MessageFields.Priority.getColumnName(), getPriority());
            object.put(DBConstants.MessageFields.ColorFlag.getColumnName(), getColorFlag());
            object.put(DBConstants.MessageFields.ColorCode.getColumnName(), getColorCode());
            object.put(DBConstants.MessageFields.Length.getColumnName(), getLength());
            object.put(DBConstants.MessageFields.EntryId.getColumnName(), getEntryId());

            object.put(DBConstants.MessageFields.IsMsgMoving.getColumnName(), getIsMsgMoving());
            object.put(DBConstants.MessageFields.IsMsgSent.getColumnName(), getIsMsgSent());

            object.put(DBConstants.MessageFields.OriginalMsgId.getColumnName(), getOriginalMsgId());
            object.put(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName(), getIsAttachmentInfoDownloaded());

            // Stored values rather than localized display values, matching what the ContentValues
            // builders save.
            object.put(DBConstants.MessageFields.AvatarLetters.getColumnName(), getAvatarLettersForSave());
            object.put(DBConstants.MessageFields.AvatarColor.getColumnName(), getAvatarColor());

            object.put(DBConstants.MessageFields.FromDisplayText.getColumnName(), getFromDisplayTextForSave());
            object.put(DBConstants.MessageFields.SubjectDisplayText.getColumnName(), getSubjectDisplayText());

            object.put(DBConstants.MessageFields.IsFullLoaded.getColumnName(), getIsFullLoaded());
            object.put(DBConstants.MessageFields.OriginalDraftId.getColumnName(), getOriginalDraftSession());
            object.put(DBConstants.MessageFields.SendActionType.getColumnName(), getSendActionType());
            object.put(DBConstants.MessageFields.IsRequestReceipt.getColumnName(), getIsRequestReceipt());
            object.put(DBConstants.MessageFields.DispNotificationTo.getColumnName(), getDispNotificationTo());
            object.put(DBConstants.MessageFields.Alias.getColumnName(), getAlias());

            object.put(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName(), getIsIgnoreOriginal());
            object.put(DBConstants.MessageFields.OriginalAccount.getColumnName(), getOriginalAccount());
            object.put(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName(), getDraftMessageBaseId());
            // Folder name, account email and avatar URI use the plain keys, and a null value
            // leaves the key out entirely. That is why deserialize checks each one with has.
            object.put(FOLDER_NAME, mFolderName); //Saving to internal storage normal string key
            object.put(ACCOUNT_EMAIL, mAccountEmail); //Saving to internal storage normal string key
            object.put(AVATAR_URI, mAvatarUri);
            object.put(DBConstants.MessageFields.ClientMessageId.getColumnName(), getClientMessageId());
            object.put(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName(), getIsRequestDeliveryReceipt());
        } catch (JSONException e) {
            // Returns null on failure. serialize checks for null before adding the large fields.
            object = null;
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Fills this message from the JSON that serialize produces, going through the setters so the
     * lower-case copies are recomputed. Keys read without a has check are required. The first
     * missing required key throws, and the exception is caught, so every field after it keeps its
     * previous value.
     */
    @Override
    public void deserialize(String Json) {
        JSONObject jsonObject = null;
        try {
            // Invalid or empty input, such as the empty string serialize returns on failure, is
            // caught here and leaves jsonObject null, so no field changes.
            JSONTokener tokener = new JSONTokener(Json);
            jsonObject = new JSONObject(tokener);
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }

        // Logs the entire input string, bodies included, at debug level before any field is set.
        Log.d("deserialize", "deserialize " + Json);


        // PartBodyText, AvatarLetters, SendActionType, the draft base id and the three plain keys
        // are optional. All other keys must be present, so JSON from serializeWithoutBigFields
        // alone stops at BodyText.
        if (jsonObject != null) {
            try {
                setLocalId(jsonObject.getLong(DBConstants.MessageFields.LocalId.getColumnName()));
                setMessageId(jsonObject.getString(DBConstants.MessageFields.MessageId.getColumnName()));
                setMemberId(jsonObject.getLong(DBConstants.MessageFields.MemberId.getColumnName()));
                setMsgFolderId(jsonObject.getString(DBConstants.MessageFields.MsgFolderId.getColumnName()));
                setLink(jsonObject.getString(DBConstants.MessageFields.Link.getColumnName()));
                setSummary(jsonObject.getString(DBConstants.MessageFields.Summary.getColumnName()));
                setContent(jsonObject.getString(DBConstants.MessageFields.Content.getColumnName()));
                setFromName(jsonObject.getString(DBConstants.MessageFields.FromName.getColumnName()));
                setFromEmail(jsonObject.getString(DBConstants.MessageFields.FromEmail.getColumnName()));
                setToEmail(jsonObject.getString(DBConstants.MessageFields.ToEmail.getColumnName()));
                setCC(jsonObject.getString(DBConstants.MessageFields.CC.getColumnName()));
                setBCC(jsonObject.getString(DBConstants.MessageFields.BCC.getColumnName()));
                setSubject(jsonObject.getString(DBConstants.MessageFields.Subject.getColumnName()));
                // BodyText and BodyHTML are required. setBodyText updates BodyTextLowerCase only
                // for non-null text.
                setBodyText(jsonObject.getString(DBConstants.MessageFields.BodyText.getColumnName()));
                setBodyHTML(jsonObject.getString(DBConstants.MessageFields.BodyHTML.getColumnName()));
                // An older or partial JSON without the snippet key keeps the current PartBodyText.
                if (jsonObject.has(DBConstants.MessageFields.PartBodyText.getColumnName())) {
                    setPartBodyText(jsonObject.getString(DBConstants.MessageFields.PartBodyText.getColumnName()));
                }
                setIsRead(jsonObject.getBoolean(DBConstants.MessageFields.IsRead.getColumnName()));
                setIsReplied(jsonObject.getBoolean(DBConstants.MessageFields.IsReplied.getColumnName()));
                setIsForwarded(jsonObject.getBoolean(DBConstants.MessageFields.IsForwarded.getColumnName()));
                setIsFollowuped(jsonObject.getBoolean(DBConstants.MessageFields.IsFollowuped.getColumnName()));
                setIsFlagged(jsonObject.getBoolean(DBConstants.MessageFields.IsFlagged.getColumnName()));
                setIsContentLoaded(jsonObject.getInt(DBConstants.MessageFields.IsContentLoaded.getColumnName()));
                setHasAttachment(jsonObject.getBoolean(DBConstants.MessageFields.HasAttachment.getColumnName()));
                setDateIssued(jsonObject.getLong(DBConstants.MessageFields.DateIssued.getColumnName()));
                setDateUpdated(jsonObject.getLong(DBConstants.MessageFields.DateUpdated.getColumnName()));
                setDateReceived(jsonObject.getLong(DBConstants.MessageFields.DateReceived.getColumnName()));
                setPriority(jsonObject.getLong(DBConstants.MessageFields.Priority.getColumnName()));
                setColorFlag(jsonObject.getString(DBConstants.MessageFields.ColorFlag.getColumnName()));
                setColorCode(jsonObject.getString(DBConstants.MessageFields.ColorCode.getColumnName()));
                setLength(jsonObject.getLong(DBConstants.MessageFields.Length.getColumnName()));
                setEntryId(jsonObject.getLong(DBConstants.MessageFields.EntryId.getColumnName()));
                setIsMsgMoving(jsonObject.getBoolean(DBConstants.MessageFields.IsMsgMoving.getColumnName()));
                setIsMsgSent(jsonObject.getBoolean(DBConstants.MessageFields.IsMsgSent.getColumnName()));

                setOriginalMsgId(jsonObject.getString(DBConstants.MessageFields.OriginalMsgId.getColumnName()));
                setIsAttachmentInfoDownloaded(jsonObject.getBoolean(DBConstants.MessageFields.IsAttachmentInfoDownloaded.getColumnName()));
                if (jsonObject.has(DBConstants.MessageFields.AvatarLetters.getColumnName()))
                    setAvatarLetters(jsonObject.getString(DBConstants.MessageFields.AvatarLetters.getColumnName()));
                setAvatarColor(jsonObject.getInt(DBConstants.MessageFields.AvatarColor.getColumnName()));
                setFromDisplayText(jsonObject.getString(DBConstants.MessageFields.FromDisplayText.getColumnName()));
                setSubjectDisplayText(jsonObject.getString(DBConstants.MessageFields.SubjectDisplayText.getColumnName()));
                setIsFullLoaded(jsonObject.getBoolean(DBConstants.MessageFields.IsFullLoaded.getColumnName()));
                setOriginalDraftSession(jsonObject.getString(DBConstants.MessageFields.OriginalDraftId.getColumnName()));
                setDraft(jsonObject.getString(DBConstants.MessageFields.Draft.getColumnName()));
                if (jsonObject.has(DBConstants.MessageFields.SendActionType.getColumnName()))
                    setSendActionType(jsonObject.getString(DBConstants.MessageFields.SendActionType.getColumnName()));

                setIsRequestReceipt(jsonObject.getBoolean(DBConstants.MessageFields.IsRequestReceipt.getColumnName()));
                setDispNotificationTo(jsonObject.getString(DBConstants.MessageFields.DispNotificationTo.getColumnName()));
                setAlias(jsonObject.getLong(DBConstants.MessageFields.Alias.getColumnName()));

                //INDEXES OF A DRAFT MESSAGES!
                setDraftHTML(jsonObject.getString(DBConstants.MessageFields.DraftHTML.getColumnName()));
                setOriginalText(jsonObject.getString(DBConstants.MessageFields.OriginalText.getColumnName()));
                setOriginalHTML(jsonObject.getString(DBConstants.MessageFields.OriginalHTML.getColumnName()));
                setIsIgnoreOriginal(jsonObject.getBoolean(DBConstants.MessageFields.IsIgnoreOriginal.getColumnName()));
                setOriginalAccount(jsonObject.getString(DBConstants.MessageFields.OriginalAccount.getColumnName()));
                if (jsonObject.has(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName()))
                    setDraftMessageBaseId(jsonObject.getString(DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.getColumnName()));
                // JSONObject.put with a null value removes the key, so a null folder name or
                // account email is absent from the JSON. Each is read only when its key is present.
                if (jsonObject.has(FOLDER_NAME))
                    setFolderName(jsonObject.getString(FOLDER_NAME)); //Saving to internal storage normal string key
                // Assigned directly to the field. The other two plain keys follow the same
                // read-only-if-present rule.
                if (jsonObject.has(ACCOUNT_EMAIL))
                    mAccountEmail = jsonObject.getString(ACCOUNT_EMAIL); //Saving to internal storage normal string key
                if (jsonObject.has(AVATAR_URI)) {
                    mAvatarUri = jsonObject.getString(AVATAR_URI);
                }
                // The client id is required, but serializeWithoutBigFields always writes it
                // through getClientMessageId, which never returns null, so the key is present in
                // this class's own output.
                setClientMessageId(jsonObject.getString(DBConstants.MessageFields.ClientMessageId.getColumnName()));
                setIsRequestDeliveryReceipt(jsonObject.getBoolean(DBConstants.MessageFields.IsRequestDeliveryReceipt.getColumnName()));
            } catch (JSONException e) {
                // A failure part-way leaves the message half-filled: fields read before the
                // missing or wrongly typed key are updated, and later ones are not.
                e.printStackTrace();
            }
        }
    }


    /**
     * A null id hashes to 0 through Objects.hashCode. Ids differing only in case, such as "AbC"
     * and "abc", give the same hash.
     */
    @Override
    public int hashCode() {
        // Uses only the lower-cased id, matching equals().
        return Objects.hashCode(MessageId != null ? MessageId.toLowerCase() : null);
    }

    /**
     * Equal only when both ids are non-null and match ignoring case, so "AbC" equals "abc". The
     * result is false whenever either id is null. The argument is cast to Message without a type
     * check, so it must be a Message or null.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        Message message = (Message) object;
        return (message.getMessageId() != null && (getMessageId() != null && (message.getMessageId().equalsIgnoreCase(getMessageId()))));
    }

    public long getDateIssued() {
        return DateIssued;
    }

    public void setDateIssued(long dateIssued) {
        DateIssued = dateIssued;
    }

    public long getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(long dateUpdated) {
        DateUpdated = dateUpdated;
    }

    public long getDateReceived() {
        return DateReceived;
    }

    public void setDateReceived(long dateReceived) {
        DateReceived = dateReceived;
    }

    /**
     * The OriginalDraftSession accessors read and write the OriginalDraftId field, which is
     * persisted under the OriginalDraftId column and JSON key.
     */
    public String getOriginalDraftSession() {
        return OriginalDraftId;
    }

    public void setOriginalDraftSession(String originalDraftSession) {
        this.OriginalDraftId = originalDraftSession;
    }

    /**
     * Set from the cursor's LocalId column or from JSON. None of the ContentValues builders writes
     * it, so the database assigns it.
     */
    public long getLocalId() {
        return LocalId;
    }

    public void setLocalId(long localId) {
        LocalId = localId;
    }

    public String getMessageId() {
        return MessageId;
    }

    /**
     * Stored without lower-casing. The ContentValues builders lower-case the id when writing, and
     * equals ignores case.
     */
    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public long getMemberId() {
        return MemberId;
    }

    public void setMemberId(long memberId) {
        MemberId = memberId;
    }

    public String getMsgFolderId() {
        return MsgFolderId;
    }

    public void setMsgFolderId(String msgFolderId) {
        MsgFolderId = msgFolderId;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getFromName() {
        return FromName;
    }

    /**
     * Also refreshes FromNameLowerCase, so fromName must be non-null or toLowerCase throws.
     */
    public void setFromName(String fromName) {
        FromName = fromName;
        FromNameLowerCase = fromName.toLowerCase();
    }

    public String getFromNameLowerCase() {
        return FromNameLowerCase;
    }

    /**
     * Changes only the lower-case copy, and the next setFromName call replaces it.
     */
    public void setFromNameLowerCase(String fromNameLowerCase) {
        FromNameLowerCase = fromNameLowerCase;
    }

    public String getFromEmail() {
        return FromEmail;
    }

    /**
     * Also refreshes FromEmailLowerCase, so fromEmail must be non-null.
     */
    public void setFromEmail(String fromEmail) {
        FromEmail = fromEmail;
        FromEmailLowerCase = fromEmail.toLowerCase();
    }

    public String getFromEmailLowerCase() {
        return FromEmailLowerCase;
    }

    public void setFromEmailLowerCase(String fromEmailLowerCase) {
        FromEmailLowerCase = fromEmailLowerCase;
    }

    public String getToEmail() {
        return ToEmail;
    }

    /**
     * A null argument is ignored completely, leaving both ToEmail and its lower-case copy
     * unchanged.
     */
    public void setToEmail(String toEmail) {
        if (toEmail != null) {
            ToEmail = toEmail;
            ToEmailLowerCase = toEmail.toLowerCase();
        }
    }

    public String getToEmailLowerCase() {
        return ToEmailLowerCase;
    }

    public void setToEmailLowerCase(String toEmailLowerCase) {
        ToEmailLowerCase = toEmailLowerCase;
    }

    public String getCC() {
        return CC;
    }

    /**
     * Also refreshes CCLowerCase, so CC must be non-null. setBCC follows the same rule for BCC.
     */
    public void setCC(String CC) {
        this.CC = CC;
        this.CCLowerCase = CC.toLowerCase();
    }

    public String getCCLowerCase() {
        return CCLowerCase;
    }

    public void setCCLowerCase(String CCLowerCase) {
        this.CCLowerCase = CCLowerCase;
    }

    public String getBCC() {
        return BCC;
    }

    public void setBCC(String BCC) {
        this.BCC = BCC;
        this.BCCLowerCase = BCC.toLowerCase();
    }

    public String getBCCLowerCase() {
        return BCCLowerCase;
    }

    public void setBCCLowerCase(String BCCLowerCase) {
        this.BCCLowerCase = BCCLowerCase;
    }

    public String getSubject() {
        return Subject;
    }

    /**
     * A null subject is stored, but SubjectLowerCase keeps its previous value rather than being
     * cleared.
     */
    public void setSubject(String subject) {
        Subject = subject;
        if (subject != null) {
            SubjectLowerCase = subject.toLowerCase();
        }
    }

    /**
     * Runs the To string through ComposeUtils.convertToArrayOfRecipients and copies the resulting
     * list into an array. An empty list gives a zero-length array rather than null.
     */
    public String[] getToEmailArray(){
        String[] toEmailArr = new String[0];
        List<String> toList = ComposeUtils.convertToArrayOfRecipients(getToEmail());
        if (toList.size() > 0){
            toEmailArr = toList.toArray(new String[0]);
        }
        return toEmailArr;
    }

    public String getSubjectLowerCase() {
        return SubjectLowerCase;
    }

    public void setSubjectLowerCase(String subjectLowerCase) {
        this.SubjectLowerCase = subjectLowerCase;
    }

    public String getBodyText() {
        return BodyText;
    }

    /**
     * Like setSubject, a null body is stored while BodyTextLowerCase keeps its old value.
     */
    public void setBodyText(String bodyText) {
        BodyText = bodyText;
        if (bodyText != null) {
            BodyTextLowerCase = bodyText.toLowerCase();
        }
    }

    public String getBodyTextLowerCase() {
        return BodyTextLowerCase;
    }

    public void setBodyTextLowerCase(String bodyTextLowerCase) {
        this.BodyTextLowerCase = bodyTextLowerCase;
    }

    public String getBodyHTML() {
        return BodyHTML;
    }

    public void setBodyHTML(String bodyHTML) {
        BodyHTML = bodyHTML;
    }

    public String getPartBodyText() {
        return PartBodyText;
    }

    public void setPartBodyText(String partBodyText) {
        PartBodyText = partBodyText;
    }

    /**
     * Cleans a snippet before storing it. Every non-breaking space is removed, and runs of
     * ordinary spaces are collapsed to one. null passes through to setPartBodyText unchanged.
     */
    public void setTrimPartBodyText(String trimPartBodyText) {
        if (trimPartBodyText != null) {
            // String.replace already removes every non-breaking space in one pass, so this loop
            // body runs at most once.
            String nbspStr = new String("\u00A0");
            while (trimPartBodyText.indexOf(nbspStr) != -1)
                trimPartBodyText = trimPartBodyText.replace(nbspStr, "");
            // Each replace pass only halves a run of spaces, so the loop repeats until none
            // remain. For example, "a   b" with three spaces becomes "a  b" after one pass and "a
            // b" after the next.
            while (trimPartBodyText.indexOf("  ") != -1)
                trimPartBodyText = trimPartBodyText.replace("  ", " ");
        }

        setPartBodyText(trimPartBodyText);
    }

    public boolean getIsRead() {
        return IsRead;
    }

    /**
     * True only for CONTENT_DOWNLOADED. For example, CONTENT_WASNT_LOADED gives false here but
     * true from isContentCanBeDownloaded.
     */
    public boolean isContentDownloaded() {
        return IsContentLoaded == CONTENT_DOWNLOADED;
    }

    /**
     * False only for CONTENT_CANNOT_BE_DOWNLOADED, so an already downloaded message also counts as
     * downloadable.
     */
    public boolean isContentCanBeDownloaded() {
        return IsContentLoaded != CONTENT_CANNOT_BE_DOWNLOADED;
    }

    public void setIsRead(boolean isRead) {
        IsRead = isRead;
    }

    public boolean getIsReplied() {
        return IsReplied;
    }

    public void setIsReplied(boolean isReplied) {
        IsReplied = isReplied;
    }

    public boolean getIsForwarded() {
        return IsForwarded;
    }

    public void setIsForwarded(boolean isForwarded) {
        IsForwarded = isForwarded;
    }

    public boolean getIsFollowuped() {
        return IsFollowuped;
    }

    public void setIsFollowuped(boolean isFollowuped) {
        IsFollowuped = isFollowuped;
    }

    public boolean getIsFlagged() {
        return IsFlagged;
    }

    public void setIsFlagged(boolean isFlagged) {
        IsFlagged = isFlagged;
    }

    public int getIsContentLoaded() {
        return IsContentLoaded;
    }

    /**
     * No range check is done. Values other than the three CONTENT_* states are stored and
     * persisted as given.
     */
    public void setIsContentLoaded(int isContentLoaded) {
        IsContentLoaded = isContentLoaded;
    }

    public boolean getHasAttachment() {
        return HasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        HasAttachment = hasAttachment;
    }

    public long getPriority() {
        return Priority;
    }

    public void setPriority(long priority) {
        Priority = priority;
    }

    public String getColorFlag() {
        return ColorFlag;
    }

    public void setColorFlag(String colorFlag) {
        ColorFlag = colorFlag;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    /**
     * The list getters and setters hand over the field itself, so a caller's changes to the
     * returned list change this message's list directly.
     */
    public List<Attachment> getListOfAttach() {
        return listOfAttach;
    }

    public void setListOfAttach(List<Attachment> listOfAttach) {
        this.listOfAttach = listOfAttach;
    }

    public List<Attachment> getUploadAttachList() {
        return uploadAttachList;
    }

    public void setUploadAttachList(List<Attachment> recentUploadAttachList) {
        this.uploadAttachList = recentUploadAttachList;
    }

    public List<Attachment> getOrigAttachList() {
        return origAttachList;
    }

    public void setOrigAttachList(List<Attachment> originalAttachList) {
        this.origAttachList = originalAttachList;
    }

    public List<Attachment> getDriveAttachList() {
        return driveAttachList;
    }

    public void setDriveAttachList(List<Attachment> driveAttachList) {
        this.driveAttachList = driveAttachList;
    }

    public long getEntryId() {
        return EntryId;
    }

    public void setEntryId(long entryId) {
        EntryId = entryId;
    }

    public boolean getIsMsgMoving() {
        return IsMsgMoving;
    }

    public void setIsMsgMoving(boolean isMsgMoving) {
        IsMsgMoving = isMsgMoving;
    }

    public boolean getIsMsgSent() {
        return IsMsgSent;
    }

    public void setIsMsgSent(boolean isMsgSent) {
        IsMsgSent = isMsgSent;
    }


    public String getOriginalMsgId() {
        return OriginalMsgId;
    }

    public void setOriginalMsgId(String originalMsgId) {
        OriginalMsgId = originalMsgId;
    }

    public boolean getIsAttachmentInfoDownloaded() {
        return IsAttachmentInfoDownloaded;
    }

    public void setIsAttachmentInfoDownloaded(boolean attachmentInfoDownloaded) {
        IsAttachmentInfoDownloaded = attachmentInfoDownloaded;
    }

    /**
     * The raw stored letters. The ContentValues builders and serializeWithoutBigFields use this
     * instead of the Context-based getter.
     */
    public String getAvatarLettersForSave() {
        return AvatarLetters;
    }

    /**
     * Returns the upper-cased first character of the me string resource when FromDisplayText
     * equals the me_pattern resource, and the stored AvatarLetters otherwise. That resource must
     * not be empty, because charAt(0) is taken.
     */
    public String getAvatarLetters(final Context context) {
        final String mePattern = context.getString(R.string.me_pattern);
        if (FromDisplayText.equals(mePattern)) {
            final String me = context.getString(R.string.me);
            return String.valueOf(Character.toUpperCase(me.charAt(0)));
        } else {
            return AvatarLetters;
        }
    }

    public void setAvatarLetters(String avatarLetters) {
        AvatarLetters = avatarLetters;
    }


    /**
     * Boxes the int field. The setter unboxes its argument, so passing null throws.
     */
    public Integer getAvatarColor() {
        return AvatarColor;
    }

    public void setAvatarColor(Integer avatarColor) {
        AvatarColor = avatarColor;
    }

    public String getFromDisplayTextForSave() {
        return FromDisplayText;
    }

    /**
     * When FromDisplayText matches the me_pattern resource, returns the me resource text colored
     * with primaryDef across its whole length. Otherwise returns the stored display text
     * unchanged.
     */
    public CharSequence getFromDisplayText(final Context context) {
        final String mePattern = context.getString(R.string.me_pattern);
        if (FromDisplayText.equals(mePattern)) {
            final String me = context.getString(R.string.me);
            final SpannableString spannableString = new SpannableString(me);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end from taking the color.
            // The span covers from 0 to the full length of the string.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryDef)),
                    0,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return FromDisplayText;
        }
    }

    public void setFromDisplayText(String fromDisplayText) {
        FromDisplayText = fromDisplayText;
    }

    public String getSubjectDisplayText() {
        return SubjectDisplayText;
    }

    public void setSubjectDisplayText(String subjectDisplayText) {
        SubjectDisplayText = subjectDisplayText;
    }

    public String getDisplayEmail() {
        return DisplayEmail;
    }

    public void setDisplayEmail(String displayEmail) {
        DisplayEmail = displayEmail;
    }

    public boolean getIsFullLoaded() {
        return IsFullLoaded;
    }

    public void setIsFullLoaded(boolean fullLoaded) {
        IsFullLoaded = fullLoaded;
    }

    public String getDraft() {
        return Draft;
    }

    public void setDraft(String draft) {
        Draft = draft;
    }

    public String getSendActionType() {
        return SendActionType;
    }

    public void setSendActionType(String sendActionType) {
        SendActionType = sendActionType;
    }

    public boolean getIsRequestReceipt() {
        return IsRequestReceipt;
    }

    public void setIsRequestReceipt(boolean isRequest) {
        this.IsRequestReceipt = isRequest;
    }

    public String getDispNotificationTo() {
        return DispNotificationTo;
    }

    public void setDispNotificationTo(String dispNotificationTo) {
        this.DispNotificationTo = dispNotificationTo;
    }

    public long getAlias() {
        return Alias;
    }

    public void setAlias(long alias) {
        this.Alias = alias;
    }

    public String getDraftHTML() {
        return DraftHTML;
    }

    public void setDraftHTML(String draftHTML) {
        this.DraftHTML = draftHTML;
    }

    /**
     * The original message text as a plain text
     */
    public String getOriginalText() {
        return OriginalText;
    }

    public void setOriginalText(String originalText) {
        this.OriginalText = originalText;
    }


    /**
     * The original message text as a presentable HTML
     */
    public String getOriginalHTML() {
        return OriginalHTML;
    }

    public void setOriginalHTML(String originalHTML) {
        this.OriginalHTML = originalHTML;
    }

    public boolean getIsIgnoreOriginal() {
        return IsIgnoreOriginal;
    }

    public void setIsIgnoreOriginal(boolean isIgnoreOriginal) {
        this.IsIgnoreOriginal = isIgnoreOriginal;
    }

    public String getOriginalAccount() {
        return OriginalAccount;
    }

    public void setOriginalAccount(String originalAccount) {
        this.OriginalAccount = originalAccount;
    }

    public void setOriginalAccountToken(String originalAccountToken) {
        this.OriginalAccountToken = originalAccountToken;
    }

    public String getSearchString() {
        return SearchString;
    }

    public void setSearchString(String searchString) {
        SearchString = searchString;
    }

    public void initBodyHtml(){
        String bodyHtml = getBodyHTML();
        // The match is an exact string comparison. HTML whose function text differs in any
        // character or space is left unchanged. BodyHTML must be non-null, because replace is
        // called on it.
        bodyHtml = bodyHtml.replace("function m2wHideShowOriginal1() { " +
                " var container = document.getElementById(\"m2w_original_1\");" +
                "var button = document.getElementById(\"m2w_show_orig1\");" +
                " if (container.className == \"m2whide\")" +
                "{container.className = \"m2wshow\" ;" +
                " button.innerHTML =\"▾ Hide quoted text\";}" +
                "else{container.className = \"m2whide\" ;" +
                " button.innerHTML =\"▸ Show quoted text\";}" +
                "}", "function m2wHideShowOriginal1() {" +
                "  window.location.href = \"auto-scale-off://\";" +
                "  setTimeout(function() { " +
                "var container = document.getElementById(\"m2w_original_1\");" +
                "var button = document.getElementById(\"m2w_show_orig1\");" +
                " if (container.className == \"m2whide\")" +
                "{container.className = \"m2wshow\" ;" +
                " button.innerHTML =\"▾ Hide quoted text\";}" +
                "else{container.className = \"m2whide\" ;" +
                " button.innerHTML =\"▸ Show quoted text\";}" +
                "}, 50);" +
                "}");
        // Stores the result through setBodyHTML even when nothing was replaced.
        setBodyHTML(bodyHtml);
    }

    /**
     * Maps null or empty to an empty string, so callers and every persistence path see an empty
     * string instead of null.
     */
    public String getClientMessageId() {
        return !TextUtils.isEmpty(clientMessageId) ? clientMessageId : "";
    }

    public void setClientMessageId(String clientMessageId) {
        this.clientMessageId = clientMessageId;
    }

    public boolean getIsSnoozed() {
        return isSnoozed;
    }

    /**
     * The setter is named setSnoozed while the getter is getIsSnoozed. Both read and write the
     * same isSnoozed field.
     */
    public void setSnoozed(boolean snoozed) {
        isSnoozed = snoozed;
    }

    public long getDateSnoozed() {
        return dateSnoozed;
    }

    public void setDateSnoozed(long dateSnoozed) {
        this.dateSnoozed = dateSnoozed;
    }


    public boolean getIsRequestDeliveryReceipt() {
        return IsRequestDeliveryReceipt;
    }

    public void setIsRequestDeliveryReceipt(boolean isRequestDeliveryReceipt) {
        IsRequestDeliveryReceipt = isRequestDeliveryReceipt;
    }

    /**
     * Null unless it was set by the full-argument constructor, read from its Cursor column or JSON
     * key, or set through the setter.
     */
    public String getDraftMessageBaseId() {
        return mDraftMessageBaseId;
    }

    public void setDraftMessageBaseId(String draftMessageBaseId) {
        mDraftMessageBaseId = draftMessageBaseId;
    }


    /**
     * Filled from the folder field set in the Cursor constructor or from the plain FOLDER_NAME
     * JSON key.
     */
    public String getFolderName() {
        return mFolderName;
    }
    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    /**
     * Filled only by the full-argument constructor, the Cursor constructor, or the ACCOUNT_EMAIL
     * key in deserialize.
     */
    public String getAccountEmail() {
        return mAccountEmail;
    }

    /**
     * In-memory checked state. It is not copied by clone, since the JSON form does not include it.
     */
    public void setIsMessageChecked(boolean nIsMessageChecked) {
        m_nIsMessageChecked = nIsMessageChecked;
    }

    public boolean isMessageChecked() {
        return m_nIsMessageChecked;
    }

    /**
     * Only converObjectToContentValuesWithoutBigRowsAndIsActive writes this value to the database.
     */
    public void setIsMsgActive(int isMsgActive) {
        this.isMsgActive = isMsgActive;
    }

    public int getIsMsgActive() {
        return isMsgActive;
    }

    /**
     * In-memory folder type, null by default and not persisted by any method here.
     */
    public String getFolderType() {
        return m_strFolderType;
    }

    public void setFolderType(String strFolderType) {
        m_strFolderType = strFolderType;
    }

    /**
     * The avatar URI travels only through the JSON form under the AVATAR_URI key.
     */
    public String getAvatarUri() {
        return mAvatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        mAvatarUri = avatarUri;
    }


    /**
     * In-memory update flag, false by default. It is neither persisted nor copied by clone.
     */
    public void setUpdate(boolean nIsUpdate) { m_bIsUpdate = nIsUpdate; }

    public boolean isUpdate() { return m_bIsUpdate; }
}
