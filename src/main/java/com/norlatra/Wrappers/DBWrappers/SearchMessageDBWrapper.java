/*
 * Keeps a separate table of message rows for search and reads it back, all through the app's
 * content provider. Every writer turns a Message into ContentValues. MessageId and MsgFolderId are
 * stored lowercased, and every lookup by id or folder in getWhere lowercases its key the same way,
 * so writers and readers have to stay in step. Rows get into the table in two ways: direct inserts
 * of Message objects, or one update call to a copy URI carrying a where clause built from a
 * LoaderValue. Reads return the whole table, filtered lists, counts, or a paged pattern search
 * that an AtomicBoolean can cancel.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import app.account.AppUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.DBConstants.AccountsFields;
import com.norlatra.ToolsAndConstants.DBConstants.FolderFields;
import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;
import com.norlatra.ToolsAndConstants.DBConstants.SearchMessageFields;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.db.model.CopyMessageToSearchMessageTableModel;
import com.norlatra.db.model.CountSearchMessagesModel;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.utils.Log;

import util.SqlClauseBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each write method builds ContentValues keyed by SearchMessageFields column names and sends them
 * to SEARCH_MESSAGE_CONTENT_URI. The methods differ mostly in which columns they carry, so a new
 * table column has to be added by hand to every builder that should write it. Reads build Message
 * objects in one of two ways: from the cursor through the Message(Cursor) constructor, or in
 * getAll from fixed column ordinals passed to the long positional constructor.
 */
public class SearchMessageDBWrapper extends BaseMessageDBWrapper<Message> {
    @Override
    public Message getByID(String messageId) {
        Message message = null;
        // A null or empty id returns null before any provider call, so callers cannot tell "no id"
        // apart from "no row". The id is lowercased for the query because every writer stores
        // MessageId lowercased. A mixed-case key would otherwise match nothing.
        if (messageId == null || messageId.isEmpty()) {
            return null;
        }
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // The cursor starts as null so the finally block can test it. If query throws, nothing is
        // assigned and there is nothing to close.
        Cursor cursor = null;
        try {
            // The id goes in as a bound '?' argument rather than being joined into the text, so
            // quote characters in an id cannot change the clause. The projection is null, which
            // asks the provider for its full column set.
            cursor = getContext().getContentResolver().query(uri, null, SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()}, null);
            if (cursor != null) {
                // Only the first matching row is used, and any further rows with the same id are
                // ignored. DatabaseUtils.dumpCursor prints the rows to standard output and then
                // puts the cursor back where it was, so Message(cursor) still reads the first row.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    DatabaseUtils.dumpCursor(cursor);
                    message = new Message(cursor);
                }
            }
            // The result is null when the cursor is null or has no rows, and a built Message
            // otherwise.
            return message;
        } finally {
            // This runs both on the normal return and when the query or the Message constructor
            // throws, so the cursor is released on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Message getByIDWithoutBigFields(String messageId) {
        Message message = null;
        // The null and empty handling is the same as in getByID, and so are the lowercased key and
        // the first-row-only reading.
        if (messageId == null || messageId.isEmpty()) {
            return null;
        }
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        Cursor cursor = null;
        try {
            // The only difference from getByID is the projection argument: a one-element String
            // array whose single entry is null, where getByID passes null. What that array selects
            // is decided by the provider.
            cursor = getContext().getContentResolver().query(uri, new String[1], SearchMessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    DatabaseUtils.dumpCursor(cursor);
                    message = new Message(cursor);
                }
            }
            return message;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public long insert(Message message) {
        // Builds one full row from the message for a plain insert. LocalId is not written, so the
        // table assigns the row id that comes back in the returned Uri.
        ContentValues contentValues = new ContentValues();
        // MessageId and MsgFolderId are lowercased to match lookups, deletes and folder filters,
        // which lowercase their keys. Both getters must return non-null, or toLowerCase throws
        // NullPointerException before anything is sent.
        contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
        contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
        contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
        contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
        contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
        contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
        contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
        contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        // Flags go in as Boolean and IsContentLoaded as Integer. SQLite stores booleans as 1 or 0,
        // which is what getAll's '== 1' reads and the '=0' / '=1' filters elsewhere in this class
        // rely on.
        contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
        contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
        contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
        contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
        contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
        contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
        contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
        contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
        contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
        contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
        contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
        contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
        contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
        contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
        contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
        contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
        contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
        contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
        contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
        // The lowercase copies and SearchString are written on insert. getMessagesOnSearch matches
        // on SearchString, FromEmailLowerCase and ToEmailLowerCase, so a row inserted without them
        // would not be found by search.
        contentValues.put(SearchMessageFields.FromNameLowerCase.getColumnName(), message.getFromNameLowerCase());
        contentValues.put(SearchMessageFields.FromEmailLowerCase.getColumnName(), message.getFromEmailLowerCase());
        contentValues.put(SearchMessageFields.ToEmailLowerCase.getColumnName(), message.getToEmailLowerCase());
        contentValues.put(SearchMessageFields.CCLowerCase.getColumnName(), message.getCCLowerCase());
        contentValues.put(SearchMessageFields.BCCLowerCase.getColumnName(), message.getBCCLowerCase());
        contentValues.put(SearchMessageFields.SubjectLowerCase.getColumnName(), message.getSubjectLowerCase());
        contentValues.put(SearchMessageFields.BodyTextLowerCase.getColumnName(), message.getBodyTextLowerCase());
        contentValues.put(SearchMessageFields.SearchString.getColumnName(), message.getSearchString());
        contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
        // The provider reports the new row through the returned Uri, and its last path segment is
        // taken as the row id.
        Uri uriInsert = getContext().getContentResolver().insert(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues);
        // A null Uri, or one with no path segments, yields 0 instead of an exception. A last
        // segment that is not a whole number would make Long.parseLong throw
        // NumberFormatException.
        if (uriInsert == null || uriInsert.getLastPathSegment() == null) {
            return 0L;
        }
        return Long.parseLong(uriInsert.getLastPathSegment());
    }

    @Override
    public long insertOrReplace(Message message) {
        // Builds exactly the same values as insert and calls the same insert URI, with the same
        // return handling. Nothing in this method deletes or updates an existing row first, so
        // what happens when a row with the same MessageId already exists depends on the provider
        // and the table.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
        contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
        contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
        contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
        contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
        contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
        contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
        contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
        contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
        contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
        contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
        contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
        contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
        contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
        contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
        contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
        contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
        contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
        contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
        contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
        contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
        contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
        contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
        contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
        contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
        contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
        contentValues.put(SearchMessageFields.FromNameLowerCase.getColumnName(), message.getFromNameLowerCase());
        contentValues.put(SearchMessageFields.FromEmailLowerCase.getColumnName(), message.getFromEmailLowerCase());
        contentValues.put(SearchMessageFields.ToEmailLowerCase.getColumnName(), message.getToEmailLowerCase());
        contentValues.put(SearchMessageFields.CCLowerCase.getColumnName(), message.getCCLowerCase());
        contentValues.put(SearchMessageFields.BCCLowerCase.getColumnName(), message.getBCCLowerCase());
        contentValues.put(SearchMessageFields.SubjectLowerCase.getColumnName(), message.getSubjectLowerCase());
        contentValues.put(SearchMessageFields.BodyTextLowerCase.getColumnName(), message.getBodyTextLowerCase());
        contentValues.put(SearchMessageFields.SearchString.getColumnName(), message.getSearchString());
        contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
        Uri uriInsert = getContext().getContentResolver().insert(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues);
        if (uriInsert == null || uriInsert.getLastPathSegment() == null) {
            return 0L;
        }
        return Long.parseLong(uriInsert.getLastPathSegment());
    }

    @Override
    public void remove(Message message) {
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // Deletes every search row whose MessageId equals the lowercased id, so all duplicates
        // with that id go together. A message with a null id throws NullPointerException before
        // the delete is sent.
        getContext().getContentResolver().delete(uri, SearchMessageFields.MessageId.getColumnName() + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    public void updateOnlyFlag(Message message) {
        // A null message is ignored. Only the flag and its two colour columns change. DateUpdated
        // keeps its stored value, unlike the forward, read and reply updates below, which stamp
        // it.
        if (message != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
            contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
            contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
            // SqlClauseBuilder.buildClause puts the MessageId condition and "=?" into the fresh
            // StringBuilder. The lowercased id is the only bound argument, so at most the rows
            // with that id are touched.
            getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SqlClauseBuilder.buildClause(new StringBuilder(), SearchMessageFields.MessageId, "=?"), new String[]{message.getMessageId().toLowerCase()});
        }
    }

    public void updateOnlyForwardInfo(boolean isForwarded, long dateUpdated, String messageId) {
        // Writes the forwarded flag together with the caller's dateUpdated on the row with this
        // id. messageId must not be null, or toLowerCase throws. An id with no row simply updates
        // nothing and raises no error.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(isForwarded));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(dateUpdated));
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SqlClauseBuilder.buildClause(new StringBuilder(), SearchMessageFields.MessageId, "=?"), new String[]{messageId.toLowerCase()});
    }

    public void updateOnlyReadStatus(boolean isRead, long dateUpdated, String messageId) {
        // Same two-column pattern as updateOnlyForwardInfo, here setting the read flag along with
        // the caller's DateUpdated. Search rows are not looked up by content, so a read change
        // never alters SearchString.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(isRead));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(dateUpdated));
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SqlClauseBuilder.buildClause(new StringBuilder(), SearchMessageFields.MessageId, "=?"), new String[]{messageId.toLowerCase()});
    }

    public void updateOnlyReplyInfo(boolean isReplied, long dateUpdated, String messageId) {
        // Same two-column pattern again, for the replied flag. The caller chooses dateUpdated;
        // this method does not read a clock.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(isReplied));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(dateUpdated));
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SqlClauseBuilder.buildClause(new StringBuilder(), SearchMessageFields.MessageId, "=?"), new String[]{messageId.toLowerCase()});
    }

    public void updateOnlyMetaData(Message message) {
        // Rewrites the header and flag columns but leaves BodyText, BodyHTML, LocalId,
        // SearchString and every lowercase column untouched, so a loaded body and the stored
        // search text survive this update. MessageId is rewritten with the same lowercased value
        // the where clause matches, so the row keeps its key.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
        contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
        contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
        contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
        contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
        contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
        contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
        contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
        contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
        contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
        contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
        contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
        contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
        contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
        contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
        contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
        contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
        contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
        contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
        contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
        contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
        contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
        contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
        contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
        contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
        contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
        contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
        // The where clause is written from the field's string form followed by "=?", as in
        // getByID, with the lowercased id bound.
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SearchMessageFields.MessageId + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    @Override
    public void update(Message message) {
        // Full rewrite keyed by MessageId. It includes LocalId and SearchString, but not the
        // lowercase columns, DateSnoozed or IsFullLoaded, which keep their stored values. Both ids
        // must be non-null, or toLowerCase throws before the update.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.LocalId.getColumnName(), Long.valueOf(message.getLocalId()));
        contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
        contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
        contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
        contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
        contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
        contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
        contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
        contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
        contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
        contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
        contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
        contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
        contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
        contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
        contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
        contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
        contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
        contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
        contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
        contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
        contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
        contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
        contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
        contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
        contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
        contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
        contentValues.put(SearchMessageFields.SearchString.getColumnName(), message.getSearchString());
        contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SearchMessageFields.MessageId + "=?", new String[]{message.getMessageId().toLowerCase()});
    }

    @Override
    public void updateMessageContent(Message message) {
        // Writes only the columns that change when a message body is fetched: recipients, text and
        // HTML bodies, and the loaded and attachment-info flags. Header, flag and search columns
        // are left as stored.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
        contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SqlClauseBuilder.buildClause(new StringBuilder(), MessageFields.MessageId, "=?"), new String[]{message.getMessageId().toLowerCase()});
    }

    @Override
    public void updateWithoutSearch(Message message) {
        // Takes the same columns as update but leaves out LocalId, MessageId and SearchString, so
        // the row keeps its identity and its search text. Like update, it also skips the lowercase
        // columns. MsgFolderId is still lowercased, and the message id is used only in the where
        // clause.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
        contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
        contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
        contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
        contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
        contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
        contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
        contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
        contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
        contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
        contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
        contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
        contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
        contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
        contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
        contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
        contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
        contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
        contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
        contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
        contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
        contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
        contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
        contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
        contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
        contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
        contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
        // The row is found by the lowercased MessageId through SqlClauseBuilder. Because MessageId
        // is not among the values, the key cannot change here.
        getContext().getContentResolver().update(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, contentValues, SqlClauseBuilder.buildClause(new StringBuilder(), SearchMessageFields.MessageId, "=?"), new String[]{message.getMessageId().toLowerCase()});
    }

    /**
     * Acts on message rows matching the loader's folders and filter by making one update call on
     * the CopyMessageToSearchMessageTableModel URI. The rows themselves are never read into this
     * class.
     */
    public void copyMessageFromMessagesToSearchMessageTable(LoaderValue loaderValue) {
        ArrayList selectionArgs = new ArrayList();
        // Sends an update with empty ContentValues to the copy URI. Only the where clause and its
        // arguments reach the provider, so the clause and argument list must be built together by
        // getWhere. getWhere fills selectionArgs while it builds the clause.
        getContext().getContentResolver().update(CopyMessageToSearchMessageTableModel.URI, new ContentValues(), getWhere(loaderValue, selectionArgs), (String[]) selectionArgs.toArray(new String[0]));
    }

    /**
     * Same single update call as copyMessageFromMessagesToSearchMessageTable, but the rows are
     * chosen by folder and one correspondent address through getWhereFilterByEmail. Java evaluates
     * the arguments left to right, so getWhereFilterByEmail has filled selectionArgs before
     * toArray copies it.
     */
    public void copyMessageFromMessagesToSearchMessageTableFilterByEmail(LoaderValue loaderValue) {
        ArrayList selectionArgs = new ArrayList();
        getContext().getContentResolver().update(CopyMessageToSearchMessageTableModel.URI, new ContentValues(), getWhereFilterByEmail(loaderValue, selectionArgs), (String[]) selectionArgs.toArray(new String[0]));
    }

    @Override
    public List<Message> getAll() {
        // Reads every search row, with null projection, selection and order, so row order is
        // whatever the provider returns.
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        ArrayList<Message> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            // An empty result skips the loop, and the method returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    // Arguments follow the Message constructor's positional order, so moving any
                    // read here shifts fields without an error. Search columns are read by fixed
                    // SearchMessageFields ordinals. FolderName and UserEmail are found by name
                    // with getColumnIndex, so the cursor has to expose those columns. Flags are
                    // compared with 1, AvatarColor is boxed to Integer, and the last argument is
                    // an empty string.
                    messages.add(new Message(cursor.getLong(SearchMessageFields.LocalId.getOrdinal()), cursor.getString(SearchMessageFields.MessageId.getOrdinal()), cursor.getLong(SearchMessageFields.MemberId.getOrdinal()), cursor.getString(SearchMessageFields.MsgFolderId.getOrdinal()), cursor.getString(SearchMessageFields.Link.getOrdinal()), cursor.getString(SearchMessageFields.Summary.getOrdinal()), cursor.getString(SearchMessageFields.Content.getOrdinal()), cursor.getString(SearchMessageFields.FromName.getOrdinal()), cursor.getString(SearchMessageFields.FromEmail.getOrdinal()), cursor.getString(SearchMessageFields.ToEmail.getOrdinal()), cursor.getString(SearchMessageFields.CC.getOrdinal()), cursor.getString(SearchMessageFields.BCC.getOrdinal()), cursor.getString(SearchMessageFields.Subject.getOrdinal()), cursor.getString(SearchMessageFields.BodyText.getOrdinal()), cursor.getString(SearchMessageFields.BodyHTML.getOrdinal()), cursor.getString(SearchMessageFields.PartBodyText.getOrdinal()), cursor.getInt(SearchMessageFields.IsRead.getOrdinal()) == 1, cursor.getInt(SearchMessageFields.IsReplied.getOrdinal()) == 1, cursor.getInt(SearchMessageFields.IsForwarded.getOrdinal()) == 1, cursor.getInt(SearchMessageFields.IsFollowuped.getOrdinal()) == 1, cursor.getInt(SearchMessageFields.IsFlagged.getOrdinal()) == 1, cursor.getInt(SearchMessageFields.IsContentLoaded.getOrdinal()), cursor.getInt(SearchMessageFields.HasAttachment.getOrdinal()) == 1, cursor.getLong(SearchMessageFields.DateIssued.getOrdinal()), cursor.getLong(SearchMessageFields.DateUpdated.getOrdinal()), cursor.getLong(SearchMessageFields.DateReceived.getOrdinal()), cursor.getLong(SearchMessageFields.Priority.getOrdinal()), cursor.getString(SearchMessageFields.ColorFlag.getOrdinal()), cursor.getString(SearchMessageFields.ColorCode.getOrdinal()), cursor.getLong(SearchMessageFields.Length.getOrdinal()), cursor.getLong(SearchMessageFields.EntryId.getOrdinal()), cursor.getInt(SearchMessageFields.IsMsgMoving.getOrdinal()) == 1, cursor.getInt(SearchMessageFields.IsMsgSent.getOrdinal()) == 1, cursor.getString(SearchMessageFields.OriginalMsgId.getOrdinal()), cursor.getInt(SearchMessageFields.IsAttachmentInfoDownloaded.getOrdinal()) == 1, cursor.getString(SearchMessageFields.AvatarLetters.getOrdinal()), Integer.valueOf(cursor.getInt(SearchMessageFields.AvatarColor.getOrdinal())), cursor.getString(SearchMessageFields.FromDisplayText.getOrdinal()), cursor.getString(SearchMessageFields.SubjectDisplayText.getOrdinal()), cursor.getString(SearchMessageFields.DisplayEmail.getOrdinal()), cursor.getInt(SearchMessageFields.IsFullLoaded.getOrdinal()) == 1, cursor.getString(SearchMessageFields.OriginalDraftId.getOrdinal()), cursor.getString(SearchMessageFields.Draft.getOrdinal()), cursor.getString(SearchMessageFields.SendActionType.getOrdinal()), cursor.getInt(SearchMessageFields.IsRequestReceipt.getOrdinal()) == 1, cursor.getString(SearchMessageFields.DispNotificationTo.getOrdinal()), cursor.getLong(SearchMessageFields.Alias.getOrdinal()), cursor.getString(SearchMessageFields.SearchString.getOrdinal()), cursor.getString(cursor.getColumnIndex(FolderFields.FolderName.getColumnName())), cursor.getString(cursor.getColumnIndex(AccountsFields.UserEmail.getColumnName())), ""));
                } while (cursor.moveToNext());
            }
        } catch (Throwable th) {
            // Closes the cursor before rethrowing. The normal path closes it after the try block,
            // so both paths release it.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
        return messages;
    }

    public List<Message> getAllSortedByDateAndWithoutBigFileds(QuickViewFilterInfo quickViewFilterInfo) {
        // Returns search rows newest first, narrowed by the quick-view filter. A null filter means
        // no selection at all. Any filter type not named below falls back to rows where
        // IsMsgMoving is 0.
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        ArrayList<Message> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordering defaults to DateReceived and switches to DateSnoozed only for the snooze
            // filter, so snoozed rows sort by their snooze time.
            String orderColumn = MessageFields.DateReceived.getColumnName();
            String selection;
            if (quickViewFilterInfo != null) {
                MenuItem.MenuItemType filterType = quickViewFilterInfo.getFilterType();
                // Each branch writes a literal condition with no placeholders, which is why the
                // query passes null selection arguments.
                if (filterType == MenuItem.MenuItemType.FILTER_UNREAD) {
                    selection = MessageFields.IsRead + "=0";
                } else if (filterType == MenuItem.MenuItemType.FILTER_STARRED) {
                    selection = MessageFields.IsFlagged + "=1";
                } else if (filterType == MenuItem.MenuItemType.FILTER_SNOOZE) {
                    // A row counts as snoozed when DateSnoozed differs from DateReceived. For
                    // example, with both dates at 1000 the row is left out, while DateSnoozed 5000
                    // and DateReceived 1000 includes it.
                    selection = SearchMessageFields.DateSnoozed + " != " + SearchMessageFields.DateReceived;
                    orderColumn = MessageFields.DateSnoozed.getColumnName();
                } else {
                    selection = MessageFields.IsMsgMoving + "=0";
                }
            } else {
                selection = null;
            }
            // The order string is the chosen column's name followed by " DESC", so the largest
            // dates come first.
            cursor = getContext().getContentResolver().query(uri, null, selection, null, orderColumn + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows are built with Message(cursor), the same constructor getByID uses,
                    // rather than the positional one in getAll.
                    messages.add(new Message(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception is logged, and the rows gathered so far are still returned. A failure
            // part way through gives a shorter list instead of an error, and an empty list can
            // mean either no rows or a failed query.
            Log.d("FilterMessagesLoader", "FilterMessagesLoader " + e.getMessage());
        } finally {
            // The finally block closes the cursor whether rows were read, none matched or an
            // exception was logged.
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Builds the selection for copying rows into the search table and fills selectionArgs with its
     * arguments in the order the '?' marks appear.
     */
    private String getWhere(LoaderValue loaderValue, List<String> selectionArgs) {
        // Example, writing fields by name: folder ids Inbox and Sent with FILTER_UNREAD while
        // connected give "(MsgFolderId=? OR MsgFolderId=?) AND IsRead=0 AND IsMsgActive=1" with
        // arguments inbox and sent. An empty folder list writes no folder condition, so the text
        // starts with whatever the filter appends.
        StringBuilder sb = new StringBuilder();
        List<String> folderIds = loaderValue.getFolderIds();
        // Parentheses are added only for two or more folders. They keep the OR group together
        // before the AND conditions that follow; a single folder needs none.
        if (folderIds.size() > 1) {
            sb.append("(");
        }
        // Writes one "=?" per folder. Its lowercased id is added to the arguments in the same
        // step, so the i-th '?' always lines up with the i-th folder.
        for (int i = 0; i < folderIds.size(); i++) {
            String folderId = folderIds.get(i).toLowerCase();
            sb.append(MessageFields.MsgFolderId + "=?");
            selectionArgs.add(folderId);
            // " OR " goes between entries only, never after the last. Three folders give three
            // conditions joined by two ORs.
            if (i < folderIds.size() - 1) {
                sb.append(" OR ");
            }
        }
        if (folderIds.size() > 1) {
            sb.append(")");
        }
        // Filter types not listed in the switch add nothing, leaving only the folder condition
        // and, when connected, the active condition.
        switch (loaderValue.getFilterInfo().getFilterType()) {
            case FILTER_UNREAD:
                sb.append(" AND ");
                sb.append(MessageFields.IsRead);
                sb.append("=0");
                break;
            case FILTER_STARRED:
                sb.append(" AND ");
                sb.append(MessageFields.IsFlagged);
                sb.append("=1");
                break;
            case FILTER_WITH_ATTACHMENTS:
                sb.append(" AND ");
                sb.append(MessageFields.HasAttachment);
                sb.append("=1");
                break;
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:
                // The start and end values are cast to Long, so for these filter types the filter
                // info must hold Long objects. Any other type throws ClassCastException, and null
                // throws NullPointerException when unboxed.
                long startValue = ((Long) loaderValue.getFilterInfo().getFilterStartValue()).longValue();
                long endValue = ((Long) loaderValue.getFilterInfo().getFilterEndValue()).longValue();
                // Both range arguments are added after the folder arguments, matching the two '?'
                // marks appended just below. For example, start 1000 and end 2000 select rows
                // whose DateReceived is from 1000 to 2000 inclusive.
                selectionArgs.add(Long.toString(startValue));
                selectionArgs.add(Long.toString(endValue));
                sb.append(" AND ");
                sb.append(MessageFields.DateReceived);
                sb.append(">=? AND ");
                sb.append(MessageFields.DateReceived);
                sb.append("<=?");
                break;
            case FILTER_SNOOZE:
                // Selects rows whose DateSnoozed differs from DateReceived and whose IsSnoozed is
                // 0. Both comparisons are literal, so no arguments are added.
                sb.append(" AND ");
                sb.append(MessageFields.DateSnoozed);
                sb.append(" != ");
                sb.append(MessageFields.DateReceived);
                sb.append(" AND ");
                sb.append(MessageFields.IsSnoozed);
                sb.append(" =0 ");
                break;
        }
        // The IsMsgActive=1 condition is added only while BasicsNetworkWrapper reports a
        // connection. When offline, rows are not limited by that column, so the same loader can
        // select different rows depending on connectivity.
        if (BasicsNetworkWrapper.isInternetConnected()) {
            sb.append(" AND ");
            sb.append(MessageFields.IsMsgActive);
            sb.append("=1");
        }
        // The caller receives the clause text, while the arguments are already sitting in the
        // caller's own selectionArgs list.
        return sb.toString();
    }

    /**
     * Builds the selection for copying one correspondent's rows in the given folders; arguments go
     * into selectionArgs in clause order.
     */
    private String getWhereFilterByEmail(LoaderValue loaderValue, List<String> selectionArgs) {
        // The folder part is built exactly as in getWhere: lowercased ids, one "=?" each, and
        // parentheses only around two or more.
        StringBuilder sb = new StringBuilder();
        List<String> folderIds = loaderValue.getFolderIds();
        if (folderIds.size() > 1) {
            sb.append("(");
        }
        for (int i = 0; i < folderIds.size(); i++) {
            String folderId = folderIds.get(i).toLowerCase();
            sb.append(MessageFields.MsgFolderId + "=?");
            selectionArgs.add(folderId);
            if (i < folderIds.size() - 1) {
                sb.append(" OR ");
            }
        }
        if (folderIds.size() > 1) {
            sb.append(")");
        }
        // The email argument is added before its placeholder is written but after all folder
        // arguments, so it still matches the last '?'. The address is bound exactly as given,
        // without lowercasing.
        selectionArgs.add(loaderValue.getSearchEmail());
        // For a folder named exactly "Sent Items", the address is compared with ToEmail. Any other
        // name, including null, compares FromEmail, because equals is called on the literal.
        if ("Sent Items".equals(loaderValue.getFolderName())) {
            sb.append(" AND ");
            sb.append(MessageFields.ToEmail);
            sb.append("=?");
        } else {
            sb.append(" AND ");
            sb.append(MessageFields.FromEmail);
            sb.append("=?");
        }
        // Unlike getWhere, IsMsgActive=1 is always appended here, whatever the connection state.
        // Example, writing fields by name: one folder inbox, name "Sent Items" and an address E
        // give "MsgFolderId=? AND ToEmail=? AND IsMsgActive=1" with arguments inbox and E.
        return SqlClauseBuilder.buildClause(sb.append(" AND "), MessageFields.IsMsgActive, "=1");
    }

    // Appends the member/date condition (when a message is given) and the folder condition; returns their arguments.
    private String[] initWhereValueAndArgs(StringBuilder sb, String folderId, Message message) {
        // index records where the folder argument goes: 2 after the member and date arguments, or
        // 0 when there is no message. Example: member id 42, DateReceived 1000 and folder inbox
        // give "MemberId =? AND DateReceived<=? AND MsgFolderId =?" with 42, 1000 and inbox. With
        // a null message, the result is just "MsgFolderId =?" and inbox.
        int index = 0;
        String[] whereArgs;
        if (message != null) {
            whereArgs = new String[3];
            sb.append(MessageFields.MemberId);
            sb.append(" =? AND ");
            sb.append(MessageFields.DateReceived);
            sb.append("<=? AND ");
            whereArgs[0] = Long.toString(message.getMemberId());
            whereArgs[1] = Long.toString(message.getDateReceived());
            index = 2;
        } else {
            whereArgs = new String[1];
        }
        sb.append(MessageFields.MsgFolderId);
        sb.append(" =?");
        // folderId is bound exactly as passed. This method does not lowercase it, while the
        // writers in this class store MsgFolderId lowercased.
        whereArgs[index] = folderId;
        return whereArgs;
    }

    @Override
    public Uri getUri() {
        // Returns the messages content URI. The reads and writes in this class name
        // SEARCH_MESSAGE_CONTENT_URI directly rather than calling this method.
        return DataBaseContentProvider.MESSAGE_CONTENT_URI;
    }

    @Override
    public long insertInTx(List<Message> list) {
        // A null list returns -1 without calling the provider. An empty list still makes a
        // bulkInsert call with no rows. The value returned is the count bulkInsert reports, not a
        // row id.
        if (list == null) {
            return -1L;
        }
        ArrayList contentValuesList = new ArrayList();
        for (Message message : list) {
            ContentValues contentValues = new ContentValues();
            // Same columns as insert, built for each message. A single message with a null id or
            // folder id throws NullPointerException and stops the whole batch before anything is
            // sent.
            contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
            contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
            contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
            contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
            contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
            contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
            contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
            contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
            contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
            contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
            contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
            contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
            contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
            contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
            contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
            contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
            contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
            contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
            contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
            contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
            contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
            contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
            contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
            contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
            contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
            contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
            contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
            contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
            contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
            contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
            contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
            contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
            contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
            contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
            contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
            contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
            contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
            contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
            contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
            contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
            contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
            contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
            contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
            contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
            contentValues.put(SearchMessageFields.FromNameLowerCase.getColumnName(), message.getFromNameLowerCase());
            contentValues.put(SearchMessageFields.FromEmailLowerCase.getColumnName(), message.getFromEmailLowerCase());
            contentValues.put(SearchMessageFields.ToEmailLowerCase.getColumnName(), message.getToEmailLowerCase());
            contentValues.put(SearchMessageFields.CCLowerCase.getColumnName(), message.getCCLowerCase());
            contentValues.put(SearchMessageFields.BCCLowerCase.getColumnName(), message.getBCCLowerCase());
            contentValues.put(SearchMessageFields.SubjectLowerCase.getColumnName(), message.getSubjectLowerCase());
            contentValues.put(SearchMessageFields.BodyTextLowerCase.getColumnName(), message.getBodyTextLowerCase());
            contentValues.put(SearchMessageFields.SearchString.getColumnName(), message.getSearchString());
            contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
            contentValuesList.add(contentValues);
        }
        // All rows go to the provider in one bulkInsert call.
        return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, (ContentValues[]) contentValuesList.toArray(new ContentValues[0]));
    }

    public long insertOrReplaceInTx(List<Message> list) {
        // A null or empty list returns -1 with no provider call, where insertInTx still sends an
        // empty batch for an empty list.
        if (list == null || list.size() <= 0) {
            return -1L;
        }
        ArrayList contentValuesList = new ArrayList();
        for (Message message : list) {
            // Each message is built inside its own try. A message that throws
            // NullPointerException, such as a null element or a null id or folder id, is logged
            // and left out, while the rest are still inserted.
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
                contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
                contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
                contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
                contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
                contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
                contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
                contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
                contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
                contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
                contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
                contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
                contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
                contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
                contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
                contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
                contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
                contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
                contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
                contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
                contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
                contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
                contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
                contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
                contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
                contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
                contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
                contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
                contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
                contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
                contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
                contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
                contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
                contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
                contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
                contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
                contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
                contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
                contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
                contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
                contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
                contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
                contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
                contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
                contentValues.put(SearchMessageFields.FromNameLowerCase.getColumnName(), message.getFromNameLowerCase());
                contentValues.put(SearchMessageFields.FromEmailLowerCase.getColumnName(), message.getFromEmailLowerCase());
                contentValues.put(SearchMessageFields.ToEmailLowerCase.getColumnName(), message.getToEmailLowerCase());
                contentValues.put(SearchMessageFields.CCLowerCase.getColumnName(), message.getCCLowerCase());
                contentValues.put(SearchMessageFields.BCCLowerCase.getColumnName(), message.getBCCLowerCase());
                contentValues.put(SearchMessageFields.SubjectLowerCase.getColumnName(), message.getSubjectLowerCase());
                contentValues.put(SearchMessageFields.BodyTextLowerCase.getColumnName(), message.getBodyTextLowerCase());
                contentValues.put(SearchMessageFields.SearchString.getColumnName(), message.getSearchString());
                // This is the only builder in this class that also writes DateSnoozed and
                // IsFullLoaded, the columns the snooze filters compare and getAll reads.
                contentValues.put(SearchMessageFields.DateSnoozed.getColumnName(), Long.valueOf(message.getDateSnoozed()));
                contentValues.put(SearchMessageFields.IsFullLoaded.getColumnName(), Boolean.valueOf(message.getIsFullLoaded()));
                contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
                contentValuesList.add(contentValues);
            } catch (NullPointerException e) {
                Log.d("NullPointerException", "NullPointerException");
            }
        }
        // Returns bulkInsert's count, which covers only the rows that survived the loop. If every
        // message was skipped, an empty array is sent.
        return getContext().getContentResolver().bulkInsert(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, (ContentValues[]) contentValuesList.toArray(new ContentValues[0]));
    }

    @Override
    public void removeAll() {
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        // A null where clause and null arguments delete every row in the search table.
        getContext().getContentResolver().delete(uri, null, null);
    }

    public void removeByID(String messageId) {
        // Same delete as remove, but keyed by a bare id string. A null id throws
        // NullPointerException at toLowerCase.
        Uri uri = DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI;
        getContext().getContentResolver().delete(uri, SearchMessageFields.MessageId.getColumnName() + "=?", new String[]{messageId.toLowerCase()});
    }

    @Override
    public void removeInTx(List<Message> list) {
        Log.d("removeAll", "removeInTx ");
        // A null list is ignored. Each message goes through remove as its own delete call, so a
        // message with a null id stops the loop with NullPointerException and the deletes already
        // made stay done.
        if (list != null) {
            new ArrayList<>();
            for (Message message : list) {
                remove(message);
            }
        }
    }

    @Override
    public void updateInTx(List<Message> list) {
        // A null list is ignored. Rows carry the same columns as update, LocalId included, and are
        // sent with bulkInsert on the search URI. No update call or MessageId where clause is
        // issued, and the count returned is discarded.
        if (list == null) {
            return;
        }
        ArrayList contentValuesList = new ArrayList();
        for (Message message : list) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SearchMessageFields.LocalId.getColumnName(), Long.valueOf(message.getLocalId()));
            contentValues.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
            contentValues.put(SearchMessageFields.MemberId.getColumnName(), Long.valueOf(message.getMemberId()));
            contentValues.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
            contentValues.put(SearchMessageFields.Link.getColumnName(), message.getLink());
            contentValues.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
            contentValues.put(SearchMessageFields.Content.getColumnName(), message.getContent());
            contentValues.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
            contentValues.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
            contentValues.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
            contentValues.put(SearchMessageFields.CC.getColumnName(), message.getCC());
            contentValues.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
            contentValues.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
            contentValues.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
            contentValues.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
            contentValues.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
            contentValues.put(SearchMessageFields.IsRead.getColumnName(), Boolean.valueOf(message.getIsRead()));
            contentValues.put(SearchMessageFields.IsReplied.getColumnName(), Boolean.valueOf(message.getIsReplied()));
            contentValues.put(SearchMessageFields.IsForwarded.getColumnName(), Boolean.valueOf(message.getIsForwarded()));
            contentValues.put(SearchMessageFields.IsFollowuped.getColumnName(), Boolean.valueOf(message.getIsFollowuped()));
            contentValues.put(SearchMessageFields.IsFlagged.getColumnName(), Boolean.valueOf(message.getIsFlagged()));
            contentValues.put(SearchMessageFields.IsContentLoaded.getColumnName(), Integer.valueOf(message.getIsContentLoaded()));
            contentValues.put(SearchMessageFields.HasAttachment.getColumnName(), Boolean.valueOf(message.getHasAttachment()));
            contentValues.put(SearchMessageFields.DateIssued.getColumnName(), Long.valueOf(message.getDateIssued()));
            contentValues.put(SearchMessageFields.DateUpdated.getColumnName(), Long.valueOf(message.getDateUpdated()));
            contentValues.put(SearchMessageFields.DateReceived.getColumnName(), Long.valueOf(message.getDateReceived()));
            contentValues.put(SearchMessageFields.Priority.getColumnName(), Long.valueOf(message.getPriority()));
            contentValues.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
            contentValues.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
            contentValues.put(SearchMessageFields.Length.getColumnName(), Long.valueOf(message.getLength()));
            contentValues.put(SearchMessageFields.EntryId.getColumnName(), Long.valueOf(message.getEntryId()));
            contentValues.put(SearchMessageFields.IsMsgMoving.getColumnName(), Boolean.valueOf(message.getIsMsgMoving()));
            contentValues.put(SearchMessageFields.IsMsgSent.getColumnName(), Boolean.valueOf(message.getIsMsgSent()));
            contentValues.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
            contentValues.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), Boolean.valueOf(message.getIsAttachmentInfoDownloaded()));
            contentValues.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
            contentValues.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
            contentValues.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
            contentValues.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
            contentValues.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
            contentValues.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
            contentValues.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
            contentValues.put(SearchMessageFields.IsRequestReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestReceipt()));
            contentValues.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
            contentValues.put(SearchMessageFields.Alias.getColumnName(), Long.valueOf(message.getAlias()));
            contentValues.put(SearchMessageFields.SearchString.getColumnName(), message.getSearchString());
            contentValues.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), Boolean.valueOf(message.getIsRequestDeliveryReceipt()));
            contentValuesList.add(contentValues);
        }
        getContext().getContentResolver().bulkInsert(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI, (ContentValues[]) contentValuesList.toArray(new ContentValues[0]));
    }

    public int getCountOfMessageFrom(Message message, String folderId) {
        // Counts rows through the CountSearchMessagesModel URI. It returns the integer in the
        // first column of the first row, or 0 when the cursor is null or empty.
        int count = 0;
        // The query runs while holding Mail2WorldApplication's shared sync object, the same lock
        // getLastActiveReceivedMessageFor takes. These reads therefore never overlap with other
        // code holding that lock.
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                StringBuilder sb = new StringBuilder();
                // initWhereValueAndArgs fills sb and returns the matching arguments. A non-null
                // message limits the count to its member and to rows received at or before its
                // DateReceived; a null message counts the whole folder.
                String[] whereArgs = initWhereValueAndArgs(sb, folderId, message);
                cursor = getContext().getContentResolver().query(CountSearchMessagesModel.URI, null, sb.toString(), whereArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Throwable th) {
                // Closes the cursor before rethrowing, so a failed query still releases it while
                // the lock is held.
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
            // On the normal path the cursor is closed inside the synchronized block, before the
            // lock is released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public Message getLastActiveReceivedMessageFor(String folderId) {
        Message message;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            // "?count=1" is appended to the URI string as a query parameter. How many rows it
            // limits the result to is up to the provider; this method reads only the first row in
            // any case.
            Uri uri = Uri.parse(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI.toString() + "?count=1");
            Cursor cursor = null;
            message = null;
            try {
                // Rows are filtered by the lowercased folder id and ordered by DateReceived
                // ascending, so the first row has the smallest receipt time among those returned.
                // A null folderId throws NullPointerException before the query.
                cursor = getContext().getContentResolver().query(uri, new String[1], MessageFields.MsgFolderId + " =?", new String[]{folderId.toLowerCase()}, MessageFields.DateReceived + " ASC");
                // With no row, message stays null, and that null is returned.
                if (cursor.moveToFirst()) {
                    message = new Message(cursor);
                }
                cursor.close();
            } catch (Throwable th) {
                // Closes the cursor on failure and rethrows, while the synchronized block releases
                // the lock as the exception leaves it.
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return message;
    }

    /**
     * searchPattern is bound as given to "SearchString LIKE ?", so the caller supplies any '%'
     * wildcards. A non-null emailFilter is wrapped with '%' on both sides and must then match
     * FromEmailLowerCase or ToEmailLowerCase. The results gather every page in newest-first order.
     */
    public List<Message> getMessagesOnSearch(String searchPattern, AtomicBoolean cancelled, boolean flag, String emailFilter) {
        // The two column names come from the fields' toString, the same form the selection text
        // uses for SearchString.
        String[] emailColumns = {SearchMessageFields.FromEmailLowerCase.toString(), SearchMessageFields.ToEmailLowerCase.toString()};
        boolean hasMore = true;
        // The argument count follows the placeholders: 1 for the search pattern alone, or 3 when
        // the two email LIKE conditions are added.
        String[] selectionArgs = new String[emailFilter != null ? 3 : 1];
        selectionArgs[0] = searchPattern;
        StringBuilder sb = new StringBuilder();
        sb.append(SearchMessageFields.SearchString);
        sb.append(" LIKE ?");
        if (emailFilter != null) {
            sb.append(" AND ");
            int argCount = 0;
            // '(' is written before the first column and " OR " before the second, and the group
            // is closed after the loop. This gives "SearchString LIKE ? AND (FromEmailLowerCase
            // LIKE ? OR ToEmailLowerCase LIKE ?)". argCount is incremented before use, so the
            // wrapped filter fills slots 1 and 2 while slot 0 keeps the pattern.
            for (int i = 0; i < 2; i++) {
                String column = emailColumns[i];
                if (argCount != 0) {
                    sb.append(" OR ");
                } else {
                    sb.append("(");
                }
                sb.append(column);
                sb.append(" LIKE ?");
                argCount++;
                // AppUtils.joinThree builds the LIKE argument from '%', the filter and '%', so a
                // filter "smith" becomes "%smith%" and matches addresses containing it anywhere.
                selectionArgs[argCount] = AppUtils.joinThree("%", emailFilter, "%");
            }
            sb.append(")");
        }
        ArrayList<Message> messages = new ArrayList<>();
        int page = 0;
        // Reads results in pages of 500 rows until a short page; returns null once cancelled.
        while (hasMore) {
            Cursor cursor = null;
            try {
                // Cancellation is checked before building the URI, before the query, around every
                // row and after each page. Any positive check returns null and drops the rows
                // gathered so far, so callers must treat null as cancelled, not as no matches.
                if (cancelled.get()) {
                    return null;
                }
                // count and offset go as URI query parameters: page 0 asks for offset 0, page 1
                // for 500 and page 2 for 1000.
                Uri uri = Uri.parse(DataBaseContentProvider.SEARCH_MESSAGE_CONTENT_URI.toString() + "?count=500&offset=" + (page * 500));
                if (cancelled.get()) {
                    return null;
                }
                // Each page is a separate query ordered by DateReceived descending. A stable order
                // across these queries is what keeps offsets from skipping or repeating rows.
                cursor = getContext().getContentResolver().query(uri, new String[1], sb.toString(), selectionArgs, SearchMessageFields.DateReceived + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if (cancelled.get()) {
                            cursor.close();
                            return null;
                        }
                        messages.add(new Message(cursor));
                        if (cancelled.get()) {
                            cursor.close();
                            return null;
                        }
                    } while (cursor.moveToNext());
                }
                if (cancelled.get()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                // A page of exactly 500 rows means there may be more. Example: 1200 matches give
                // pages of 500, 500 and 200, and the loop stops after the third. Exactly 1000
                // matches need a third query that returns 0 rows. A null cursor also ends the
                // loop.
                hasMore = cursor != null && cursor.getCount() == 500;
                if (cursor != null) {
                    cursor.close();
                }
                // The page counter moves only after a page is fully read, so the next offset
                // starts right after the rows just added.
                page++;
                if (cancelled.get()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
            } catch (Throwable th) {
                // Closes the cursor before rethrowing, so an exception from the query or from
                // Message(cursor) ends the search without leaving the cursor open.
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        // Returned only when no cancellation was seen, holding the rows of every page in query
        // order.
        return messages;
    }
}
