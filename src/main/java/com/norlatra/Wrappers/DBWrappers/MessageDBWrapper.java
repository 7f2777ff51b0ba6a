/*
 * Maps Message objects to and from rows of the message table exposed through the app's content
 * provider, issuing queries, inserts, updates, deletes and batch operations through the content
 * resolver. Most resolver calls sit in a synchronized block on the application's shared sync
 * object, so threads serialize their database access through that one lock. Selections are built
 * as strings with ? placeholders, and private helpers assemble each clause together with an
 * argument array whose order must match the placeholders one for one. Cursor rows become Message
 * objects read either with all columns or with a single-slot projection. List queries bound their
 * size by passing count and offset parameters on the content URI.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.DBConstants.FolderFields;
import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;
import com.norlatra.ToolsAndConstants.DBConstants.SearchMessageFields;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.db.model.CountMessages;
import com.norlatra.db.model.GetNotActiveMessagesInCenterOfFolderModel;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.utils.Log;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MessageDBWrapper extends BaseMessageDBWrapper<Message>
{
    private static final String TAG = MessageDBWrapper.class.getName();
    /**
     * Row limit passed as the count URI parameter by getFolderMessageList,
     * getNotSentDraftMessagesList and getUnitedFolderMessageList. It is public and non-final, so a
     * change from anywhere alters all three queries at once.
     */
    public static int REQUEST_MSG_COUNT_FROM_DB = 50;

    /**
     * Collects MessageId values of Inbox rows whose IsContentLoaded is 0 and that were received
     * after the prefetch cutoff, optionally limited to one member; memberId -1 drops the member
     * test. Returns null rather than an empty list when no row matches, so callers must check for
     * null.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages(long memberId) {
        List<String> messageIdList = null;
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            // Appends count=25 to the content URI, the same parameter style the list queries below
            // use to bound how many rows they request.
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString() + "?count=25");
            Cursor cursor = null;
            try
            {
                // The two helpers must agree: both branch on memberId == -1, so the clause has two
                // or three ? slots and the argument array has the same length.
                String selection = assembleSelection(memberId);
                String[] selectionArgs = assembleSelectionArgs(memberId);

                String[] projection = new String[1];
                cursor = getContext().getContentResolver().query(uri, projection, selection, selectionArgs, null);

                // messageIdList stays null unless at least one row is read. moveToFirst() has to
                // succeed before the do-while, because the loop body reads the current row before
                // it tests for another one.
                if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
                {
                    messageIdList = new ArrayList<>();
                    do
                    {
                        String messageId = cursor.getString(cursor.getColumnIndex(MessageFields.MessageId.getColumnName()));
                        messageIdList.add(messageId);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException ex)
            {
                // return the ids read so far
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageIdList;
    }

    /**
     * Applies caller-built ContentProviderOperations as one batch under the sync lock. A
     * RemoteException or OperationApplicationException is logged at debug level and not rethrown,
     * so the caller gets no signal that the batch failed.
     */
    public void updateWithoutBigFields(ArrayList<ContentProviderOperation> updateOperations) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                // The batch is addressed to the provider by its authority string rather than by
                // URI. changeReadStatusOfMessages uses the same literal, so the two must change
                // together.
                getContext().getContentResolver().applyBatch("com.claro.ContentProviders.DataBaseContentProvider", updateOperations);
            } catch (RemoteException | OperationApplicationException e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Loads one message with all columns (null projection) by its id, which is lowercased before
     * matching, so stored ids are expected in lower case. A null or empty id returns null without
     * touching the database.
     */
    @Override
    public Message getByID(String messageId) {
        Message message = null;
        Cursor cursor = null;
        if ((messageId == null) || (messageId.isEmpty()))
        {
            return null;
        }
        Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
        try {
            // Only the query itself runs inside the lock; the cursor is read and closed after the
            // synchronized block has ended.
            synchronized (Mail2WorldApplication.getSyncObject()) {

                cursor = getContext().
                        getContentResolver().
                        query(uri, null, MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()}, null);
            }

            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){

                message = new Message(cursor);
            }
        } catch(IllegalStateException ex){
            // An IllegalStateException from the cursor or an OutOfMemoryError while building the
            // Message is reported as null, the same result as no matching row. The finally block
            // still closes the cursor.
            return null;
        } catch(OutOfMemoryError er){
            return null;
        }finally {
            if(cursor != null)
                cursor.close();
        }

        return message;
    }

    /**
     * Same lookup as getByID, but it passes the one-element projection array used by the other
     * readers named without big fields, and it keeps the whole read inside the lock. An
     * IllegalStateException is swallowed and yields null.
     */
    @Override
    public Message getByIDWithoutBigFields(String messageId) {
        Message message = null;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            if ((messageId == null) || (messageId.isEmpty())) {
                return null;
            }
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri, new String[1], MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()}, null);

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                    message = new Message(cursor);
                }

            } catch (IllegalStateException ex) {

            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return message;
    }

    /**
     * Inserts the message's full ContentValues and returns the row id parsed from the last path
     * segment of the URI the provider returns. It returns 0 when the provider returns null or a
     * URI with no path segment. The debug line logs the folder id of each insert.
     */
    @Override
    public long insert(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("DROID-1580", "insert -> " + message.getMsgFolderId());
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Uri insertResultUri = getContext().getContentResolver().insert(uri, message.converObjectToContentValues());
            return (insertResultUri != null && insertResultUri.getLastPathSegment() != null) ? Long.parseLong(insertResultUri.getLastPathSegment()) : 0;
        }
    }

    /**
     * Same steps as insert: the same ContentValues go through the same resolver insert, so any
     * replace-on-conflict behaviour comes from the provider and not from this method.
     */
    @Override
    public long insertOrReplace(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Uri insertResultUri = getContext().getContentResolver().insert(uri, message.converObjectToContentValues());
                 return (insertResultUri == null || insertResultUri.getLastPathSegment() == null) ? 0
                        : Long.parseLong(insertResultUri.getLastPathSegment());
        }
    }

    /**
     * Stores the message, replacing the stored row with the same message id.
     */
    public long save(Message message) {
        return insertOrReplace(message);
    }

    /**
     * Deletes by the lowercased message id. The message and its id must be non-null, otherwise
     * toLowerCase throws a NullPointerException inside the lock.
     */
    @Override
    public void remove(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(uri,
                    MessageFields.MessageId.getColumnName() + "=?",
                    new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Overwrites every column produced by converObjectToContentValues on the row with the
     * lowercased id. An update that matches no row does nothing, so this never creates a message
     * that was not stored before.
     */
    @Override
    public void update(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("devcppComposerRead", "update -> " + message.getMsgFolderId() + "; getIsRead -> " + message.getIsRead());
            ContentValues cv = message.converObjectToContentValues();
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(uri,
                    cv,
                    MessageFields.MessageId + "=?",
                    new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Writes only the recipient, body, draft, original-text, receipt and load-flag columns, and
     * leaves read state, folder and the other list fields as they are. The ContentValues are built
     * before the lock, so only the resolver call is serialized.
     */
    @Override
    public void updateMessageContent(Message message) {
        ContentValues values = new ContentValues();
        values.put(MessageFields.ToEmail.getColumnName(), message.getToEmail());
        values.put(MessageFields.CC.getColumnName(), message.getCC());
        values.put(MessageFields.BCC.getColumnName(), message.getBCC());
        values.put(MessageFields.BodyText.getColumnName(), message.getBodyText());
        values.put(MessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        values.put(MessageFields.IsContentLoaded.getColumnName(), message.getIsContentLoaded());
        values.put(MessageFields.IsFullLoaded.getColumnName(), message.getIsFullLoaded());
        values.put(MessageFields.IsRequestReceipt.getColumnName(), message.getIsRequestReceipt());
        values.put(MessageFields.IsAttachmentInfoDownloaded.getColumnName(), message.getIsAttachmentInfoDownloaded());
        values.put(MessageFields.Draft.getColumnName(), message.getDraft());
        values.put(MessageFields.DraftHTML.getColumnName(), message.getDraftHTML());
        values.put(MessageFields.OriginalText.getColumnName(), message.getOriginalText());
        values.put(MessageFields.OriginalHTML.getColumnName(), message.getOriginalHTML());
        values.put(MessageFields.IsRequestDeliveryReceipt.getColumnName(), message.getIsRequestDeliveryReceipt());

        Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            getContext().getContentResolver().update(uri, values,
                    MessageFields.MessageId + "=?",
                    new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Writes a broad set of message properties, but it takes the column names from
     * SearchMessageFields while it targets the message URI and matches on MessageFields.MessageId.
     * Each SearchMessageFields name therefore has to exist as a column of the message table, or
     * the update fails.
     */
    @Override
    public void updateWithoutSearch(Message message) {
        ContentValues values = new ContentValues();
        values.put(SearchMessageFields.LocalId.getColumnName(), message.getLocalId());
        // The id and the folder id are stored lowercased, which matches the lowercased lookups
        // used throughout this class. Both getters must return non-null, or toLowerCase throws.
        values.put(SearchMessageFields.MessageId.getColumnName(), message.getMessageId().toLowerCase());
        values.put(SearchMessageFields.MemberId.getColumnName(), message.getMemberId());
        values.put(SearchMessageFields.MsgFolderId.getColumnName(), message.getMsgFolderId().toLowerCase());
        values.put(SearchMessageFields.Link.getColumnName(), message.getLink());
        values.put(SearchMessageFields.Summary.getColumnName(), message.getSummary());
        values.put(SearchMessageFields.Content.getColumnName(), message.getContent());
        values.put(SearchMessageFields.FromName.getColumnName(), message.getFromName());
        values.put(SearchMessageFields.FromEmail.getColumnName(), message.getFromEmail());
        values.put(SearchMessageFields.ToEmail.getColumnName(), message.getToEmail());
        values.put(SearchMessageFields.CC.getColumnName(), message.getCC());
        values.put(SearchMessageFields.BCC.getColumnName(), message.getBCC());
        values.put(SearchMessageFields.Subject.getColumnName(), message.getSubject());
        values.put(SearchMessageFields.BodyText.getColumnName(), message.getBodyText());
        values.put(SearchMessageFields.BodyHTML.getColumnName(), message.getBodyHTML());
        values.put(SearchMessageFields.PartBodyText.getColumnName(), message.getPartBodyText());
        values.put(SearchMessageFields.IsRead.getColumnName(), message.getIsRead());
        values.put(SearchMessageFields.IsReplied.getColumnName(), message.getIsReplied());
        values.put(SearchMessageFields.IsForwarded.getColumnName(), message.getIsForwarded());
        values.put(SearchMessageFields.IsFollowuped.getColumnName(), message.getIsFollowuped());
        values.put(SearchMessageFields.IsFlagged.getColumnName(), message.getIsFlagged());
        values.put(SearchMessageFields.IsContentLoaded.getColumnName(), message.getIsContentLoaded());
        values.put(SearchMessageFields.IsFullLoaded.getColumnName(), message.getIsFullLoaded());
        values.put(SearchMessageFields.HasAttachment.getColumnName(), message.getHasAttachment());
        values.put(SearchMessageFields.DateIssued.getColumnName(), message.getDateIssued());
        values.put(SearchMessageFields.DateUpdated.getColumnName(), message.getDateUpdated());
        values.put(SearchMessageFields.DateReceived.getColumnName(), message.getDateReceived());
        values.put(SearchMessageFields.Priority.getColumnName(), message.getPriority());
        values.put(SearchMessageFields.ColorFlag.getColumnName(), message.getColorFlag());
        values.put(SearchMessageFields.ColorCode.getColumnName(), message.getColorCode());
        values.put(SearchMessageFields.Length.getColumnName(), message.getLength());
        values.put(SearchMessageFields.EntryId.getColumnName(), message.getEntryId());
        values.put(SearchMessageFields.IsMsgSent.getColumnName(), message.getIsMsgSent());
        values.put(SearchMessageFields.OriginalMsgId.getColumnName(), message.getOriginalMsgId());
        values.put(SearchMessageFields.IsAttachmentInfoDownloaded.getColumnName(), message.getIsAttachmentInfoDownloaded());
        values.put(SearchMessageFields.AvatarLetters.getColumnName(), message.getAvatarLettersForSave());
        values.put(SearchMessageFields.AvatarColor.getColumnName(), message.getAvatarColor());
        values.put(SearchMessageFields.FromDisplayText.getColumnName(), message.getFromDisplayTextForSave());
        values.put(SearchMessageFields.SubjectDisplayText.getColumnName(), message.getSubjectDisplayText());
        values.put(SearchMessageFields.OriginalDraftId.getColumnName(), message.getOriginalDraftSession());
        values.put(SearchMessageFields.Draft.getColumnName(), message.getDraft());
        values.put(SearchMessageFields.SendActionType.getColumnName(), message.getSendActionType());
        values.put(SearchMessageFields.IsRequestReceipt.getColumnName(), message.getIsRequestReceipt());
        values.put(SearchMessageFields.DispNotificationTo.getColumnName(), message.getDispNotificationTo());
        values.put(SearchMessageFields.Alias.getColumnName(), message.getAlias());
        values.put(SearchMessageFields.IsRequestDeliveryReceipt.getColumnName(), message.getIsRequestDeliveryReceipt());
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(uri, values,
                    MessageFields.MessageId + "=?",
                    new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Updates the row with converObjectToContentValuesWithoutBigRows, so any column that converter
     * leaves out keeps its stored value.
     */
    public void updateWithoutBigFields(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
              ContentValues cv = message.converObjectToContentValuesWithoutBigRows();
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(uri, cv,
                    MessageFields.MessageId + "=?",
                    new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Generic single-row update for callers that prepare their own ContentValues. messageId is
     * lowercased like the other id-keyed writes, and a null id throws a NullPointerException.
     */
    public void update(ContentValues contentValues,
                       String messageId)
    {
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(uri, contentValues,
                    MessageFields.MessageId + "=?",
                    new String[]{messageId.toLowerCase()});
        }
    }

    /**
     * Passes -1, the value that assembleSelection and assembleSelectionArgs treat as no member
     * filter.
     */
    public List<String> getIDsOfNotFullyDownloadedMessages() {
        return getIDsOfNotFullyDownloadedMessages(-1);
    }

    /**
     * Example: memberId 7 gives MESSAGES.MemberId=? AND IsContentLoaded=? AND FolderName=? AND
     * DateReceived > T AND MessageId NOT LIKE '', where T is the prefetch time from DateUtils.
     * memberId -1 leaves out the first test. The member column carries the MESSAGES prefix, and a
     * FolderFields column is tested in the same clause.
     */
    private String assembleSelection(long memberId) {
        StringBuilder selectionBuilder = new StringBuilder();
        if (memberId != -1) {
            selectionBuilder.append("MESSAGES.");
            selectionBuilder.append(MessageFields.MemberId);
            selectionBuilder.append("=? AND ");
        }
        // The prefetch time is concatenated into the SQL text instead of being bound as an
        // argument, which is why assembleSelectionArgs reserves no slot for it.
        return selectionBuilder.append(MessageFields.IsContentLoaded).append("=? AND ")
                .append(FolderFields.FolderName).append("=? AND ")
                .append(MessageFields.DateReceived).append(" > " + DateUtils.getTimeForPrefetch() + " ")
                .append("AND ")
                .append(MessageFields.MessageId).append(" NOT LIKE ''")
                .toString();
    }

    /**
     * Produces the arguments in placeholder order. memberId 7 gives ["7", "0", "Inbox"]; memberId
     * -1 gives ["0", "Inbox"]. The "0" binds IsContentLoaded and "Inbox" binds the folder name, so
     * index is where those two values start.
     */
    private String[] assembleSelectionArgs(long memberId) {
        String[] selectionArgs;
        int index;
        if (memberId == -1) {
            selectionArgs = new String[2];
            index = 0;
        } else {
            selectionArgs = new String[3];
            selectionArgs[0] = String.valueOf(memberId);
            index = 1;
        }
        selectionArgs[index] = String.valueOf(0);
        selectionArgs[index + 1] = "Inbox";
        return selectionArgs;
    }

    /**
     * Exposes the message content URI to the base-class operations.
     */
    @Override
    public Uri getUri() {
        return DataBaseContentProvider.MESSAGE_CONTENT_URI;
    }

    /**
     * Deletes by the lowercased id and logs the row count the provider reports, so a 0 in the log
     * means no stored row had that id.
     */
    public void removeByID(String messageId){
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            int deleteResult = getContext().getContentResolver().delete(uri,
                    MessageFields.MessageId.getColumnName() + "=?",
                    new String[]{messageId.toLowerCase()});
            Log.d(TAG, "strDeleteMsgId Removed = " + deleteResult);
        }
    }

    /**
     * Deletes every row of one member. The MESSAGES prefix qualifies the column, as in the other
     * member filters in this class.
     */
    public void removeByMemberId(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(uri,
                    "MESSAGES." + MessageFields.MemberId.getColumnName() + "=?",
                    new String[]{Long.toString(memberId)});
        }
    }

    /**
     * A null selection with null arguments asks the provider to delete every row at the message
     * URI.
     */
    @Override
    public void removeAll() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * Removes messages one at a time, and each delete takes the lock on its own, so other threads
     * can run between deletes. A null list is ignored; a null element makes remove throw.
     */
    @Override
    public void removeInTx(List<Message> messageList) {
        if (messageList != null) {
            for (Message message : messageList) {
                remove(message);
            }
        }
    }

    /**
     * Converts the non-null messages to full ContentValues outside the lock, then writes them all
     * in a single bulkInsert under it. A null list returns at once, and null elements are skipped.
     */
    @Override
    public void updateInTx(List<Message> messageList) {
        if (messageList == null) {
            return;
        }
        List<ContentValues> listOfCV = new ArrayList<>();
        for (Message message : messageList) {
            if (message == null) {
                continue;
            }
            listOfCV.add(message.converObjectToContentValues());
        }
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            // This write goes through bulkInsert and not update, so whether existing rows are
            // replaced depends on how the provider handles insert conflicts.
            getContext().getContentResolver().bulkInsert(uri, listOfCV.toArray(new ContentValues[0]));
        }
    }

    /**
     *
     * @param isMessageLoaded mark is message content was downloaded
     * @param messageId msgId to filter message
     */
    public void markIsMessageContentWasDownloaded(String messageId, int isMessageLoaded)
    {
        if (messageId == null) return;

        ContentValues values = new ContentValues();
        values.put(MessageFields.IsContentLoaded.getColumnName(), isMessageLoaded);

        StringBuilder whereStrBuilder = new StringBuilder();
        whereStrBuilder.append(MessageFields.MessageId).append(" = ?");

        synchronized (Mail2WorldApplication.getSyncObject())
        {
            // Unlike the id-keyed writes above, messageId is bound exactly as given, without
            // lowercasing, and the resolver comes from the application context rather than
            // getContext().
            Mail2WorldApplication.getAppContext().getContentResolver()
                    .update(DataBaseContentProvider.MESSAGE_CONTENT_URI,
                            values, whereStrBuilder.toString(),
                            new String[]{messageId});
        }
    }

    /**
     * Sets new value to IsRequestReceipt parameter in message
     */
    public void setMessageRequestReceiptMessage(String messageId, boolean isRequestReceipt)
    {
        if (messageId == null) return;

        ContentValues values = new ContentValues();
        values.put(MessageFields.IsRequestReceipt.getColumnName(), isRequestReceipt);

        StringBuilder whereStrBuilder = new StringBuilder();
        whereStrBuilder.append(MessageFields.MessageId).append(" = ?");

        synchronized (Mail2WorldApplication.getSyncObject())
        {
            // Same pattern as markIsMessageContentWasDownloaded: the id is not lowercased, and a
            // null id returns before any work is done.
            Mail2WorldApplication.getAppContext().getContentResolver()
                    .update(DataBaseContentProvider.MESSAGE_CONTENT_URI,
                            values, whereStrBuilder.toString(),
                            new String[]{messageId});
        }
    }

    /**
     * Appends the active-message clause to whereStrBuilder and returns its arguments. For folders
     * [a, b] the clause is (MsgFolderId=? OR MsgFolderId=?) AND IsMsgMoving=? AND IsMsgActive=1
     * AND IsSnoozed=0 with arguments [a, b, "0"]. An empty list drops the parenthesised group and
     * leaves ["0"]. The array is sized as the folder count plus 1 for the single bound IsMsgMoving
     * value.
     */
    private String[] assembleWhereAndReturnArgs(List<String> folderIds, StringBuilder whereStrBuilder){
        String[] selectionArgs = new String[folderIds.size() + 1];
        int counter = 0;

        if(!folderIds.isEmpty()){
            whereStrBuilder.append("(");

            for(String item : folderIds){
                if(counter != 0)
                    whereStrBuilder.append(" OR ");

                selectionArgs[counter++] = item;
                whereStrBuilder.append(MessageFields.MsgFolderId).append("=?");
            }

            whereStrBuilder.append(") AND ");
        }

        whereStrBuilder.append(MessageFields.IsMsgMoving).append("=?");
        // counter equals the number of folder ids at this point, so the IsMsgMoving value lands in
        // the last slot. IsMsgActive and IsSnoozed are written as literals and take no slot.
        selectionArgs[counter] =  String.valueOf(0);

        whereStrBuilder.append(" AND ").append(MessageFields.IsMsgActive).append("=").append(1);

        whereStrBuilder.append(" AND ").append(MessageFields.IsSnoozed).append("=").append(0);

        return selectionArgs;
    }

    /**
     * Runs a caller-built selection with the single-slot projection and returns the mapped list,
     * which is empty rather than null when nothing matches. Exceptions propagate to the caller
     * after the cursor is closed.
     */
    private List<Message> getMessagesWithoutBigFields(String selection, String[] selectionArgs, String orderBy) {
        List<Message> messageList = null;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(DataBaseContentProvider.MESSAGE_CONTENT_URI, new String[1], selection, selectionArgs, orderBy);

                messageList = mapCursorToMessageList(cursor);

            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Builds the count selection for one folder. With originMsg set it becomes MemberId =? AND
     * DateReceived<=? AND MsgFolderId =?, bound to [member id, received time, folderId], which
     * limits the count to that member's messages received no later than originMsg. With null it is
     * MsgFolderId =? bound to [folderId]. folderId is not lowercased here.
     */
    private String[] initWhereValueAndArgs(StringBuilder strWhereBuilder, String folderId, Message originMsg){
        String[] arrQueryValues;
        int counter = 0;

        if(originMsg != null){
            arrQueryValues = new String[3];

            strWhereBuilder.append(MessageFields.MemberId).append(" =? AND ");
            strWhereBuilder.append(MessageFields.DateReceived).append("<=? AND ");

            arrQueryValues[counter] = Long.toString(originMsg.getMemberId());
            arrQueryValues[counter + 1] = Long.toString(originMsg.getDateReceived());

            counter = 2;
        }
        else{
            arrQueryValues = new String[1];
        }

        strWhereBuilder.append(MessageFields.MsgFolderId).append(" =?");
        arrQueryValues[counter] = folderId;

        return arrQueryValues;
    }

    /**
     * Returns an empty list for a null or empty cursor; otherwise each row becomes a Message
     * through the Message(Cursor) constructor, in cursor order.
     */
    private List<Message> mapCursorToMessageList(Cursor cursor){
        List<Message> returnList = new ArrayList<>();

        if((cursor != null)&&(cursor.moveToFirst())) {
            do {
                returnList.add(new Message(cursor));
            } while (cursor.moveToNext());
        }
        return returnList;
    }

    /**
     * Builds light Messages holding only the id, the folder id, the color flag and the replied,
     * read, forwarded and flagged states; each flag is true only when the stored integer is 1.
     * Column indexes are looked up once before the loop rather than for every row.
     */
    private Collection<? extends Message> mapNotActiveMessages(Cursor cursor) {
        List<Message> returnList = new ArrayList<>();
        int msgId = cursor.getColumnIndex(MessageFields.MessageId.getColumnName());
        int isReplied = cursor.getColumnIndex(MessageFields.IsReplied.getColumnName());
        int isRead = cursor.getColumnIndex(MessageFields.IsRead.getColumnName());
        int isForwarded = cursor.getColumnIndex(MessageFields.IsForwarded.getColumnName());
        int isFlagged = cursor.getColumnIndex(MessageFields.IsFlagged.getColumnName());
        int colorFlag = cursor.getColumnIndex(MessageFields.ColorFlag.getColumnName());
        int msgFolderId = cursor.getColumnIndex(MessageFields.MsgFolderId.getColumnName());
        // moveToNext from a fresh cursor's before-first position lands on the first row, so no
        // moveToFirst call is needed. A cursor that a caller had already moved would skip rows.
        while (cursor.moveToNext()) {
            Message message = new Message();
            message.setMessageId(cursor.getString(msgId));
            message.setIsReplied(cursor.getInt(isReplied) == 1);
            message.setIsRead(cursor.getInt(isRead) == 1);
            message.setIsForwarded(cursor.getInt(isForwarded) == 1);
            message.setIsFlagged(cursor.getInt(isFlagged) == 1);
            message.setMsgFolderId(cursor.getString(msgFolderId));
            message.setColorFlag(cursor.getString(colorFlag));

            returnList.add(message);
        }
        return returnList;
    }

    /**
     * Marks each given message read or unread with ContentProviderOperation updates keyed by the
     * lowercased id, applied in batches of at most 250 and without the sync lock. Failures
     * propagate as RemoteException or OperationApplicationException, and rows in batches already
     * applied stay changed.
     */
    public void changeReadStatusOfMessages(Message[] messageArr, boolean isMessageRead)
            throws RemoteException, OperationApplicationException
    {
        ArrayList<ContentProviderOperation> arrUpdateOperations = new ArrayList<>();
        for (Message currentMessage : messageArr) {

            StringBuilder strWhereClauseBuilder = new StringBuilder();
            strWhereClauseBuilder.append(MessageFields.MessageId).append("=?");

            String[] arrValues = new String[1];
            arrValues[0] = currentMessage.getMessageId().toLowerCase();

            ContentValues cv = new ContentValues();
            cv.put(MessageFields.IsRead.getColumnName(), isMessageRead);
            //ContentProviderOperation that specifies an update operation
            arrUpdateOperations.add(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI).
                    withSelection(strWhereClauseBuilder.toString(), arrValues).
                    withValues(cv).
                    build());

            // Flushes as soon as 250 operations have accumulated, so 600 messages produce batches
            // of 250, 250 and 100. clear() lets the same list collect the next batch.
            if(arrUpdateOperations.size() >= 250) {
                getContext().getContentResolver().applyBatch("com.claro.ContentProviders.DataBaseContentProvider", arrUpdateOperations);
                arrUpdateOperations.clear();
            }
        }

        // Applies the leftover operations. The call is skipped when the count was an exact
        // multiple of 250 or the array was empty.
        if(!arrUpdateOperations.isEmpty()) {
            getContext().getContentResolver().applyBatch("com.claro.ContentProviders.DataBaseContentProvider", arrUpdateOperations);
            arrUpdateOperations.clear();
        }
    }

    /**
     * Loads up to countOfMessages active, non-moving, non-snoozed messages in the given folders,
     * newest DateSnoozed first, with the single-slot projection. An empty list means any folder.
     * The folder ids are bound as given, not lowercased.
     */
    public List<Message> getActiveMessagesFrom(List<String> folderIds, int countOfMessages) {
        List<Message> messageList = new ArrayList<>();

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                    + "?count=" + String.valueOf(countOfMessages));

            StringBuilder strWhereBuilder = new StringBuilder();
            String[] selectionArgs = assembleWhereAndReturnArgs(folderIds, strWhereBuilder);
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, new String[1], strWhereBuilder.toString(), selectionArgs, MessageFields.DateSnoozed + " DESC");
                messageList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Loads up to count snoozed messages (IsSnoozed 1, active, not moving), earliest DateSnoozed
     * first. When an account is current and not in all-account mode, its member id is inlined as a
     * literal into the clause. Otherwise no member filter is added, and rows of every member
     * qualify.
     */
    public List<Message> getActiveMessagesSnoozedFolder(int count){
        List<Message> messageList = new ArrayList<>();
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                    + "?count=" + String.valueOf(count));

            StringBuilder strWhereBuilder = new StringBuilder();
            Account currentAccount = new AccountEngine().getCurrentAccount();
            if(currentAccount != null && !currentAccount.isAllAccountMode()) {
                strWhereBuilder
                        .append("MESSAGES." + MessageFields.MemberId)
                        .append("=")
                        .append(currentAccount.getMemberId())
                        .append(" AND ");
            }
            strWhereBuilder.append(MessageFields.IsMsgMoving).append("=").append(0)
                    .append(" AND ").append(MessageFields.IsMsgActive).append("=").append(1)
                    .append(" AND ").append(MessageFields.IsSnoozed).append("=").append(1);

            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, new String[1], strWhereBuilder.toString(), null, MessageFields.DateSnoozed + " ASC");
                messageList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Reads every row with all columns (null projection and null selection), so the size of the
     * result is bounded only by the size of the table.
     */
    @Override
    public List<Message> getAll() {
        List<Message> messageList = new ArrayList<>();

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, null, null, null, null);
                messageList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Returns active, non-moving rows that are no longer flagged as snoozed but whose DateSnoozed
     * differs from DateReceived, ordered by DateSnoozed ascending. It applies the same
     * current-account member filter as the snoozed queries. No count parameter is passed, so every
     * matching row is returned.
     */
    public List<Message> getAllMessagesWasSnoozed(){
        List<Message> messageList = new ArrayList<>();
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());
            StringBuilder strWhereBuilder = new StringBuilder();

            Account currentAccount = new AccountEngine().getCurrentAccount();
            if(currentAccount != null && !currentAccount.isAllAccountMode()) {
                strWhereBuilder
                        .append("MESSAGES." + MessageFields.MemberId)
                        .append("=")
                        .append(currentAccount.getMemberId())
                        .append(" AND ");
            }
            // The last test compares two columns with each other rather than a column with a
            // value, so it needs no bound argument, and the query passes null arguments.
            strWhereBuilder.append(MessageFields.IsMsgMoving).append("=").append(0)
                    .append(" AND ").append(MessageFields.IsMsgActive).append("=").append(1)
                    .append(" AND ").append(MessageFields.IsSnoozed).append("=").append(0)
                    .append(" AND ").append(MessageFields.DateSnoozed).append(" != ").append(MessageFields.DateReceived);
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, new String[1], strWhereBuilder.toString(), null, MessageFields.DateSnoozed + " ASC");
                messageList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Same filter as getActiveMessagesSnoozedFolder but without a count parameter, so it returns
     * all snoozed active rows within the current account scope.
     */
    public List<Message> getAllSnoozedMessages(){
        List<Message> messageList = new ArrayList<>();
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());
            StringBuilder strWhereBuilder = new StringBuilder();

            Account currentAccount = new AccountEngine().getCurrentAccount();
            if(currentAccount != null && !currentAccount.isAllAccountMode()) {
                strWhereBuilder
                        .append("MESSAGES." + MessageFields.MemberId)
                        .append("=")
                        .append(currentAccount.getMemberId())
                        .append(" AND ");
            }
            strWhereBuilder.append(MessageFields.IsMsgMoving).append("=").append(0)
                    .append(" AND ").append(MessageFields.IsMsgActive).append("=").append(1)
                    .append(" AND ").append(MessageFields.IsSnoozed).append("=").append(1);
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(uri, new String[1], strWhereBuilder.toString(), null, MessageFields.DateSnoozed + " ASC");
                messageList.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /** Returns Message from DB that have draftSession.
     * return null if session not found
     * @param draftSession
     * */
    public Message getByDraftSession(String draftSession)
    {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            Cursor cursor = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                null,
                                MessageFields.OriginalDraftId + "=?",
                                new String[]{draftSession},
                                null);
                // When several rows share the draft session, moveToLast picks the last row in the
                // provider's order, since no sort order is given. No match, or an
                // IllegalStateException, falls through to return null.
                if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToLast())) {
                    return new Message(cursor);
                }
            } catch (IllegalStateException ex) {

            } finally {
                if (null != cursor)
                    cursor.close();
            }
            return null;
        }
    }

    /**
     * Counts the messages in folderId through the CountMessages URI. When lastMessage is given,
     * the count is narrowed to the same member and to messages received no later than it. Returns
     * 0 when the cursor has no first row.
     */
    public int getCountOfMessageFrom(Message lastMessage, String folderId) {
        Cursor cursor = null;
        int countOfRows = 0;
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            try
            {
                StringBuilder whereStringBuilder = new StringBuilder();
                String[] arrQueryValues = initWhereValueAndArgs(whereStringBuilder, folderId, lastMessage);

                cursor = getContext()
                        .getContentResolver()
                        .query(CountMessages.URI,
                                null,
                                whereStringBuilder.toString(),
                                arrQueryValues,
                                null);
                // the count query returns a single row
                if (cursor.moveToFirst()) {
                    countOfRows = cursor.getInt(0);
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return countOfRows;
    }

    /**
     * Counts snoozed, active, non-moving messages for the current account. The count covers all
     * members when no account is current or the account is in all-account mode.
     */
    public int getCountOfSnoozedMessage() {
        Cursor cursor = null;
        int snoozedMessageCount = 0;
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            try
            {
                AccountEngine accountEngine = new AccountEngine();
                StringBuilder strWhereBuilder = new StringBuilder();

                Account currentAccount = accountEngine.getCurrentAccount();
                if(currentAccount != null && !currentAccount.isAllAccountMode()) {
                    strWhereBuilder
                            .append("MESSAGES." + MessageFields.MemberId)
                            .append("=")
                            .append(currentAccount.getMemberId())
                            .append(" AND ");
                }
                strWhereBuilder.append(MessageFields.IsMsgMoving).append("=").append(0)
                        .append(" AND ").append(MessageFields.IsMsgActive).append("=").append(1)
                        .append(" AND ").append(MessageFields.IsSnoozed).append("=").append(1);

                cursor = getContext()
                        .getContentResolver()
                        .query(CountMessages.URI, null, strWhereBuilder.toString(), null, null);
                if (cursor.moveToFirst()) {
                    // moveToFirst() returns false if the cursor has 0 rows.
                    snoozedMessageCount = cursor.getInt(0);
                }
            } catch (Exception ex) {
                // On any exception the count keeps its initial 0, so a failed query looks the same
                // to callers as having no snoozed messages.
                Log.d(TAG, ex.getLocalizedMessage());
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return snoozedMessageCount;
    }

    /**
     * Bulk-inserts the full ContentValues of all the messages in one call and returns the
     * inserted-row count the provider reports, or -1 for a null list. An empty list still calls
     * bulkInsert, with an empty array.
     */
    @Override
    public long insertInTx(List<Message> messageList) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Log.d("DROID-1580", "insertInTx -> ");
            if (messageList != null) {
                List<ContentValues> listOfCV = new ArrayList<>();
                for (Message message : messageList) {
                    ContentValues cv = message.converObjectToContentValues();
                    listOfCV.add(cv);
                }

                ContentValues[] contentValuesArray = new ContentValues[listOfCV.size()];
                listOfCV.toArray(contentValuesArray);

                Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
                return getContext().getContentResolver().bulkInsert(uri, contentValuesArray);
            }
        }
        return -1;
    }

    /**
     * Builds the active, non-moving, non-snoozed message list for one or more folders, narrowed by
     * the menu filter type, and reads it with the single-slot projection, newest DateSnoozed
     * first. Arguments are bound by position from lValueList, so each placeholder appended to
     * whereSB must be matched by one value added in the same order.
     */
    public List<Message> getFiltratedFolderActiveMessageList(List<String> folderId, MenuItem.MenuItemType type, List<String> strEmailList, String filterTimeLimit) {
        String TAG = DataBaseContentProvider.TAG;
        StringBuilder whereSB = new StringBuilder();
        List<String> lValueList = new LinkedList<String>();

        //filter by folders
        if (folderId.size() > 1) {
            whereSB.append("(");
        }
        // Folder ids are lowercased. Example: [A, B] gives (MsgFolderId=? OR MsgFolderId=?) bound
        // to [a, b]; a single folder gets no parentheses.
        for (int i = 0; i < folderId.size(); i++) {
            String item = folderId.get(i).toLowerCase();
            whereSB.append(MessageFields.MsgFolderId + "=?");
            lValueList.add(item);
            if (i < folderId.size() - 1) {
                whereSB.append(" OR ");
            }
        }
        if (folderId.size() > 1) {
            whereSB.append(")");
        }
        // The email list is queued right after the folder ids. The two recipient filters remove
        // these entries and add them back in their own form, while the flag and date filters leave
        // them in place as the next bound values.
        lValueList.addAll(strEmailList);
        //filter by email, flags or date
        switch (type) {
            // FILTER_TO_ME binds each address to ToEmail LIKE ? with no % wildcards, so each
            // pattern has to match the whole ToEmail value; [e1, e2] gives AND (ToEmail LIKE ? OR
            // ToEmail LIKE ?) bound to e1, e2. In SQLite, LIKE ignores ASCII case by default.
            case FILTER_TO_ME: {
                for(String item :strEmailList){
                    lValueList.remove(item);
                }
                whereSB.append(" AND (");
                for (int i = 0; i < strEmailList.size(); i++) {
                    whereSB.append(MessageFields.ToEmail).append(" LIKE ?");
                    lValueList.add(strEmailList.get(i));
                    if (i < strEmailList.size() - 1)
                            whereSB.append(" OR ");
                }
                whereSB.append(")");
                break;
            }
            // Same shape as FILTER_TO_ME, but each address is wrapped in %...%, so a row matches
            // when any of the addresses occurs anywhere in ToEmail, for example among several
            // recipients; [e1] binds %e1%.
            case FILTER_MYSELF_INCLUDED:{
                for(String item :strEmailList){
                    lValueList.remove(item);
                }
                whereSB.append(" AND (");
                for (int i = 0; i < strEmailList.size(); i++) {
                    whereSB.append(MessageFields.ToEmail).append(" LIKE ?");
                    lValueList.add("%" + strEmailList.get(i) + "%");
                    if (i < strEmailList.size() - 1)
                        whereSB.append(" OR ");
                }
                whereSB.append(")");
                break;
            }
            // The unread, starred and attachment filters each add one placeholder but no value of
            // their own. The placeholder is bound to the next value already queued in lValueList,
            // which is the first entry of strEmailList.
            case FILTER_UNREAD:{
                whereSB.append(" AND ").append(MessageFields.IsRead).append("=?");
                break;
            }
            case FILTER_STARRED:{
                whereSB.append(" AND ").append(MessageFields.IsFlagged).append("=?");
                break;
            }
            case FILTER_WITH_ATTACHMENTS:{
                whereSB.append(" AND ").append(MessageFields.HasAttachment).append("=?");
                break;
            }

            // The five date cases add two placeholders but only filterTimeLimit as a new value.
            // With one entry in strEmailList, >=? binds that entry and <=? binds filterTimeLimit.
            case FILTER_TODAY:
            case FILTER_YESTERDAY:
            case FILTER_LAST_WEEK:
            case FILTER_LAST_MONTH:
            case FILTER_ANYTIME:{
                lValueList.add(filterTimeLimit);
                whereSB.append(" AND ").append(MessageFields.DateReceived).append(">=?")
                                             .append(" AND ").append(MessageFields.DateReceived).append("<=?");
                break;
            }
            default:{
                break;
            }
        }

        // Each filter type ends with these active-message tests written as literals, so they add
        // no bound values.
        whereSB.append(" AND ").append(MessageFields.IsMsgMoving).append("=").append(String.valueOf(0))
                .append(" AND ").append(MessageFields.IsMsgActive).append("=").append(1)
                .append(" AND ").append(MessageFields.IsSnoozed).append("=").append(0);

        List<Message> messageList;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            try {
                // On an IllegalStateException the same query runs once more, and a second failure
                // propagates to the caller. The lock is already held here and is taken again
                // inside getMessagesWithoutBigFields, which Java's reentrant monitors allow.
                messageList = getMessagesWithoutBigFields(whereSB.toString(),
                        lValueList.toArray(new String[0]),
                        MessageFields.DateSnoozed + " DESC");
            } catch (IllegalStateException e) {
                messageList = getMessagesWithoutBigFields(whereSB.toString(),
                        lValueList.toArray(new String[0]),
                        MessageFields.DateSnoozed + " DESC");
            }
        }
        return messageList;
    }

    /**
     * Returns up to REQUEST_MSG_COUNT_FROM_DB active, non-moving, non-snoozed messages of one
     * folder (id lowercased), newest DateSnoozed first, read with the single-slot projection. An
     * IllegalStateException is printed, and the rows read so far are returned.
     */
    public List<Message> getFolderMessageList(String folderID) {
        List<Message> arrMessages = new ArrayList<>();
        Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                + "?count=" + String.valueOf(REQUEST_MSG_COUNT_FROM_DB));

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                new String[1],
                                MessageFields.MsgFolderId + "=? AND " + MessageFields.IsMsgMoving + "=? AND " + MessageFields.IsMsgActive + "=? AND " + MessageFields.IsSnoozed + "=?",
                                new String[]{folderID.toLowerCase(), String.valueOf(0), String.valueOf(1), String.valueOf(0)},
                                MessageFields.DateSnoozed + " DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Message m = new Message(cursor);
                            // contains() relies on Message.equals and scans the whole list, so
                            // rows that are equal by that test are kept once, in first-seen order,
                            // at a cost quadratic in the row count.
                            if (!arrMessages.contains(m)) {
                                arrMessages.add(m);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }

        return arrMessages;
    }

    /**
     * Orders by DateReceived ascending and asks for one row, so the result is the active message
     * of the folder with the earliest DateReceived, or null when there is none. Moving and snoozed
     * rows are not excluded. The folder column is qualified with MESSAGES.
     */
    public Message getLastActiveReceivedMessageFor(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                    + "?count=" + String.valueOf(1));
            Cursor cursor = null;
            Message m = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                new String[1],
                                "MESSAGES." + MessageFields.MsgFolderId + " =? AND " + MessageFields.IsMsgActive + " = 1",
                                new String[]{folderId.toLowerCase()},
                                MessageFields.DateReceived + " ASC");
                if (cursor.moveToFirst()) {
                    m = new Message(cursor);
                }
                return m;
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
    }

    /**
     * Runs the caller's raw selection, with no bound arguments, against the custom
     * last-update-time URI and returns column 0 of the first row as a long. The selection text
     * goes into the SQL unchanged, so the caller supplies the complete clause.
     */
    public long getLastUpdateTimeForFolder(String selection){
        long lastUpdateTime = 0;
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            Uri uri = DataBaseContentProvider.CUSTOM_LAST_UPDATE_TIME_URI;

            Cursor cursor = null;
            try
            {
                cursor = getContext().getContentResolver()
                        .query(uri, null, selection, null, null);

                cursor.moveToFirst();
                lastUpdateTime = cursor.getLong(0);
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return lastUpdateTime;
    }

    /**
     *
     * @param message
     * @param batchSize
     * @return count of inserted messages
     */
    public long insertOrReplaceAsActiveMessages(List<Message> message, int batchSize) {
        // Null or empty input returns -1 without touching the provider, so callers can tell it
        // apart from a count of 0.
        if(message==null || message.size()<=0){
            return  -1;
        }

        long count = 0;

        List<ContentValues> listOfCV = new ArrayList<>();
        Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
        for(Message m : message){
            listOfCV.add(m.convertObjectToContentValuesAsActiveMessage());

            // A batch is flushed once it holds batchSize + 1 entries, because the test is >.
            // Example: batchSize 100 and 250 messages flush 101 and 101 rows, leaving 48 for the
            // final insert below.
            if(listOfCV.size() > batchSize){
                int bulkInsertedCount = 0;
                //retry until the batch is written
                while (bulkInsertedCount == 0) {
                    ContentValues[] contnetValues = new ContentValues[listOfCV.size()];
                    bulkInsertedCount = getContext().
                            getContentResolver().
                            bulkInsert(uri, listOfCV.toArray(contnetValues));
                }
                // count adds what bulkInsert reports for each batch, so the return value is the
                // provider's running total and not message.size().
                count += bulkInsertedCount;
                listOfCV.clear();
            }
        }

        // The final partial batch is inserted once, without the zero-count retry used for full
        // batches, and the count it reports is added to the total.
        if(listOfCV.size() > 0){
            //insert last messages
            ContentValues[] contnetValues = new ContentValues[listOfCV.size()];
            count += getContext().
                    getContentResolver().
                    bulkInsert(uri, listOfCV.toArray(contnetValues));
            listOfCV.clear();
        }

        return count;
    }

    /**
     *
     * @param message
     * @param batchSize
     * @return count of inserted messages
     */
    public long insertOrReplaceAsActiveWithResyncChecking(List<Message> message, int batchSize) {
        // Same batching as insertOrReplaceAsActiveMessages, except that
        // ResyncUtils.checkAccountOnResync is called with a member id before each bulk insert.
        if (message == null || message.size() <= 0) {
            return -1;
        }

        long count = 0;
        long memberId = -1;

        List<ContentValues> listOfCV = new ArrayList<>();
        Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
        for (Message m : message) {
            listOfCV.add(m.convertObjectToContentValuesAsActiveMessage());
            // memberId is overwritten for each message, so each check uses the member of the last
            // message added to the current batch. A batch that mixes members is checked against
            // that last member only.
            memberId = m.getMemberId();
            if (listOfCV.size() > batchSize) {
                int bulkInsertedCount = 0;
                //retry until the batch is written
                while (bulkInsertedCount == 0) {
                    // The check sits inside the retry loop, so it runs again before each attempt
                    // at the same batch.
                    ResyncUtils.checkAccountOnResync(memberId);
                    ContentValues[] contnetValues = new ContentValues[listOfCV.size()];
                    bulkInsertedCount = getContext().
                            getContentResolver().
                            bulkInsert(uri, listOfCV.toArray(contnetValues));
                }
                count += bulkInsertedCount;
                listOfCV.clear();
            }
        }

        if (listOfCV.size() > 0) {
            //insert last messages
            ContentValues[] contnetValues = new ContentValues[listOfCV.size()];
            ResyncUtils.checkAccountOnResync(memberId);
            count += getContext().
                    getContentResolver().
                    bulkInsert(uri, listOfCV.toArray(contnetValues));
            listOfCV.clear();
        }

        return count;
    }

    /**
     * Batches full ContentValues like the methods above, but takes the sync lock separately for
     * each bulkInsert attempt, so other threads can run between batches. It returns -1 for null or
     * empty input and 0 otherwise; the inserted counts are not reported.
     */
    public long insertOrReplaceInTx(List<Message> messageList, int batchSize) {
        if (messageList == null || messageList.size() <= 0) {
            return -1;
        }

        List<ContentValues> listOfCV = new ArrayList<>();
        Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
        for (Message message : messageList) {
            listOfCV.add(message.converObjectToContentValues());
            if (listOfCV.size() > batchSize) {
                int bulkInsertedCount = 0;
                //retry until the batch is written
                while (bulkInsertedCount == 0) {
                    synchronized (Mail2WorldApplication.getSyncObject()) {
                        bulkInsertedCount = getContext().
                                getContentResolver().
                                bulkInsert(uri, listOfCV.toArray(new ContentValues[0]));
                    }
                }
                listOfCV.clear();
            }
        }

        if (listOfCV.size() > 0) {
            //insert last messages
            synchronized (Mail2WorldApplication.getSyncObject()) {
                getContext().
                        getContentResolver().
                        bulkInsert(uri, listOfCV.toArray(new ContentValues[0]));
            }
            listOfCV.clear();
        }

        return 0;
    }

    /**
     * Returns a row count, not a flag, and a null date binds 0. Example: ["a"] with a null date
     * builds "(MsgFolderId = ?) AND DateUpdated>=?", bound to a and 0. Folder tests are joined with
     * OR inside parentheses and are not lowercased.
     */
    public int isThereSomeMessagesNewMessagesForFolders(Long dateUpdatedMoreThen, List<String> folderIds) {
        int count = 0;
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());
            Cursor cursor = null;
            try {
                String[] selectionArgs = new String[folderIds.size() + 1];
                StringBuilder whereBuilder = new StringBuilder();
                // For an empty folderIds list the loop adds nothing, so the clause is just
                // DateUpdated>=? and selectionArgs holds only the date slot.
                for (int i = 0; i < folderIds.size(); i++) {
                    whereBuilder.append(i == 0 ? "(" : " OR ");
                    whereBuilder.append(MessageFields.MsgFolderId).append(" = ?");
                    selectionArgs[i] = folderIds.get(i);
                    if (i == folderIds.size() - 1)
                        whereBuilder.append(") AND ");
                }
                whereBuilder.append(MessageFields.DateUpdated).append(">=?");
                if (dateUpdatedMoreThen != null) {
                    selectionArgs[folderIds.size()] = String.valueOf(dateUpdatedMoreThen);
                } else {
                    selectionArgs[folderIds.size()] = String.valueOf(0);
                }
                cursor = getContext().getContentResolver().query(uri, new String[1], whereBuilder.toString(), selectionArgs, null);
                if (cursor != null) {
                    // The count comes from loading every matching row into a cursor and calling
                    // getCount, not from the CountMessages URI.
                    count = cursor.getCount();
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return count;
    }

    /**
     * Single-account search: each word of query must match at least one of the columns chosen by
     * searchCriteria, combined with optional member, sender, read, flag, attachment, folder, date
     * and length filters, 50 rows per page, newest DateReceived first. Arguments go into a
     * fixed-size array whose tail is indexed through the miniAccount counter, so the sizing block
     * and the filling block must add and consume the same number of slots.
     */
    public List<Message> getMessagesOnSearch(String query, String internalFolderName_INBOX, String internalFolderName_SENT, long memberId, int page,
                                             String fromSearch, boolean isRead, boolean isFlagget, boolean hasAttachment, List<String> arrFolderIdToSearch,
                                             String startDate, String endDate, String lengthSearch, SearchScreenPresenter.SearchCriteria searchCriteria)
    {
        List<Message> messageList = new ArrayList<>();

        int countOfColumns = 0;
        String[] arrColumns = new String[0];
        // countOfColumns must equal arrColumns.length, because it sizes the argument array and
        // sets the stride of each word's slots; for example, SUBJECT gives 1 and ALL gives 7.
        switch (searchCriteria){
            case ALL:{
                countOfColumns = 7;
                arrColumns = new String[]{
                        MessageFields.FromNameLowerCase.toString()
                        , MessageFields.FromEmailLowerCase.toString()
                        , MessageFields.ToEmailLowerCase.toString()
                        , MessageFields.CCLowerCase.toString()
                        , MessageFields.BCCLowerCase.toString()
                        , MessageFields.SubjectLowerCase.toString()
                        , MessageFields.BodyText.toString() };
                break;
            }
            case FROM:{
                countOfColumns = 2;
                arrColumns = new String[]{
                        MessageFields.FromNameLowerCase.toString()
                        , MessageFields.FromEmailLowerCase.toString()};
                break;
            }
            case SUBJECT:{
                countOfColumns = 1;
                arrColumns = new String[]{MessageFields.SubjectLowerCase.toString()};
                break;
            }
            case TO:{
                countOfColumns = 3;
                arrColumns = new String[]{
                        MessageFields.ToEmailLowerCase.toString()
                        , MessageFields.CCLowerCase.toString()
                        , MessageFields.BCCLowerCase.toString()};
                break;
            }
        }

        // Runs of whitespace collapse to single spaces before splitting, so "a   b" yields the two
        // words a and b.
        query = query.replaceAll("\\s+", " ");
        String[] meithWords = query.split(" ");

        StringBuilder whereSb = new StringBuilder();
        // Queries longer than 130 words keep only the first 130, which bounds the number of LIKE
        // placeholders; with ALL that is at most 130 × 7 = 910 word arguments.
        if (meithWords.length > 130) {
            List<String> shrinkedList = new ArrayList<>();

            for (int i = 0; i < 130; i++) {
                shrinkedList.add(meithWords[i]);
            }
            meithWords = shrinkedList.toArray(new String[shrinkedList.size()]);
        }

        //count of selection arguments besides the search words
        int miniAccount = 3;
        // The base of 3 covers the member id, IsMsgMoving and fromSearch slots, minus one for each
        // of fromSearch and memberId that is absent. Each optional filter below adds its own slot.
        if (TextUtils.isEmpty(fromSearch))
            miniAccount--;
        if (memberId == 0)
            miniAccount--;
        if (isRead)
            miniAccount++;
        if (isFlagget)
            miniAccount++;
        if (hasAttachment)
            miniAccount++;
        if (!TextUtils.isEmpty(startDate))
            miniAccount++;
        if (!TextUtils.isEmpty(endDate))
            miniAccount++;
        // Without explicit folders, two slots are reserved for the inbox and sent names excluded
        // at the end; with folders, there is one slot per folder id.
        if (!arrFolderIdToSearch.isEmpty()) {
            miniAccount = miniAccount + arrFolderIdToSearch.size();
        }
        else{
            miniAccount = miniAccount + 2;
        }
        if (!TextUtils.isEmpty(lengthSearch)) {
            miniAccount++;
        }

        // Example: two words with SUBJECT (one column), memberId 5, no fromSearch and no other
        // filters. miniAccount is 3, minus 1 for fromSearch, plus 2 for the exclusions, giving 4,
        // and the array holds 2 × 1 + 4 = 6 slots.
        String[] arrQueryValue = new String[(meithWords.length * countOfColumns) + miniAccount];

        //every word has to match at least one of the columns
        whereSb.append("(");

        int meithWordsCount = 0;
        for (String strWord : meithWords) {
            if (meithWordsCount != 0) {
                whereSb.append(" AND ");
            }

            int arrColumnCount = 0;
            for (String strColumn : arrColumns) {
                if (arrColumnCount != 0) {
                    whereSb.append(" OR ");
                } else {
                    whereSb.append("(");
                }

                whereSb.append(strColumn).append(" LIKE ?");
                // Word w and column c land at slot c + w × countOfColumns. In the example the
                // words fill slots 0 and 1, and every slot from countOfColumns × word count onward
                // is left for the filters.
                arrQueryValue[arrColumnCount + meithWordsCount * countOfColumns] = "%" + strWord + "%"; //example  %weather%
                arrColumnCount++;
            }
            whereSb.append(")");
            meithWordsCount++;
        }
        // The whole word block is parenthesised so that the AND-ed filters that follow apply
        // outside it.
        whereSb.append(")  AND ");

        if (memberId != 0) {
            whereSb.append("MESSAGES." + MessageFields.MemberId).append("=?").append(" AND ");
        }

        whereSb.append(MessageFields.IsMsgMoving)
                .append("=?");

        if (!TextUtils.isEmpty(fromSearch)) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.FromEmailLowerCase)
                    .append(" LIKE ?");
        }

        if (isRead) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.IsRead)
                    .append(" LIKE ?");
        }

        if (isFlagget) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.IsFlagged)
                    .append(" LIKE ?");
        }

        if (hasAttachment) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.HasAttachment)
                    .append(" LIKE ?");
        }

        if (!arrFolderIdToSearch.isEmpty()) {
            int folderNumber = 0;

            whereSb.append(" AND (");
            for (String fFolderId : arrFolderIdToSearch) {
                if (folderNumber != 0) {
                    whereSb.append(" OR ");
                }
                whereSb.append(MessageFields.MsgFolderId)
                        .append(" LIKE ?");
                folderNumber++;
            }
            whereSb.append(")");
        }

        if (!TextUtils.isEmpty(startDate)) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.DateReceived)
                    .append(" >= ?");
        }

        if (!TextUtils.isEmpty(endDate)) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.DateReceived)
                    .append(" <= ?");
        }

        // Filling starts at arrQueryValue.length - miniAccount, the first slot after the word
        // block. Each later write decrements miniAccount first, which moves one slot to the right.
        // In the example the member id goes to slot 2 and miniAccount becomes 3.
        if (memberId != 0) {
            arrQueryValue[arrQueryValue.length - miniAccount] = Long.toString(memberId);
            miniAccount--;
        }

        // IsMsgMoving is bound to 0 at the current slot without a decrement, so the next optional
        // value decrements first. In the example this writes slot 3.
        arrQueryValue[arrQueryValue.length - miniAccount] = String.valueOf(0);

        if (!TextUtils.isEmpty(fromSearch)) {
            miniAccount--;
            arrQueryValue[arrQueryValue.length - miniAccount] = fromSearch;
        }

        // isRead binds 0 into IsRead LIKE ?, so this switch keeps rows whose IsRead is 0.
        // isFlagget and hasAttachment below each bind 1.
        if (isRead) {
            miniAccount--;
            arrQueryValue[arrQueryValue.length - miniAccount] = String.valueOf(0);
        }

        if (isFlagget) {
            miniAccount--;
            arrQueryValue[arrQueryValue.length - miniAccount] = String.valueOf(1);
        }

        if (hasAttachment) {
            miniAccount--;
            arrQueryValue[arrQueryValue.length - miniAccount] = String.valueOf(1);
        }

        // Folder ids are bound in list order, matching the OR chain of MsgFolderId LIKE ? built
        // above, with no wildcards and no lowercasing.
        if (!arrFolderIdToSearch.isEmpty()) {
            for (String fItem : arrFolderIdToSearch) {
                miniAccount--;
                arrQueryValue[arrQueryValue.length - miniAccount] = fItem;
            }
        }

        if (!TextUtils.isEmpty(startDate)) {
            miniAccount--;
            arrQueryValue[arrQueryValue.length - miniAccount] = startDate;
        }


        if (!TextUtils.isEmpty(endDate)) {
            miniAccount--;
            arrQueryValue[arrQueryValue.length - miniAccount] = endDate;
        }

        // The exclusion placeholders are appended after the date tests, and their values go into
        // the two slots that follow. In the example miniAccount is 3, so the inbox name goes to
        // slot 6 - 2 = 4; miniAccount then becomes 1, and the sent name goes to slot 5.
        if (arrFolderIdToSearch.isEmpty()) {
            whereSb.append(" AND NOT(");
            whereSb.append(MessageFields.MsgFolderId).append(" LIKE ? OR ");
            arrQueryValue[arrQueryValue.length - (miniAccount - 1)] = internalFolderName_INBOX;
            whereSb.append(MessageFields.MsgFolderId).append(" LIKE ? ");
            whereSb.append(") ");

            miniAccount = miniAccount - 2;
            arrQueryValue[arrQueryValue.length - miniAccount] = internalFolderName_SENT;
        }

        // A value that starts with -, such as -100, gives Length < 100; a value that ends with -,
        // such as 100-, gives Length >= 100. The minus signs are stripped from the bound value.
        if (!TextUtils.isEmpty(lengthSearch)) {
            whereSb.append(" AND ").append(MessageFields.Length);
            String refinedByMinusSign = lengthSearch.replace("-", "");
            if(lengthSearch.startsWith("-")){
                whereSb.append(" < ?");
                miniAccount--;
                arrQueryValue[arrQueryValue.length - miniAccount] = refinedByMinusSign;
            }
            else
            if(lengthSearch.endsWith("-")){
                whereSb.append(" >= ?");
                miniAccount--;
                arrQueryValue[arrQueryValue.length - miniAccount] = refinedByMinusSign;
            }
        }

        // count and offset page the results in steps of 50 rows: page 1 gives offset 0, and page 3
        // gives (3 - 1) × 50 = 100.
        Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                + "?count=" + String.valueOf(50)
                + "&offset=" + String.valueOf((page - 1) * 50));

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                null,
                                whereSb.toString(),
                                arrQueryValue,
                                MessageFields.DateReceived + " DESC");

                messageList.addAll(mapCursorToMessageList(cursor));

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor)
                    cursor.close();
            }


        }
        return messageList;
    }

    /**
     * All-account search: the same word-by-column matching as getMessagesOnSearch, but with no
     * member filter, no IsMsgMoving test and no word limit. Arguments are collected in lValueList
     * in the same order as the placeholders, so no index arithmetic is needed.
     */
    public List<Message> getMessagesOnSearchAllAccountMode(String query, List<String> strSearchFolderIds,
                                                           List<String> sharedFolder, int page, String fromSearch,
                                                           boolean isRead, boolean isFlagget, boolean hasAttachment,
                                                           List<String> arrFolderIdToSearch, String startDate, String endDate,
                                                           String lengthSearch, SearchScreenPresenter.SearchCriteria searchCriteria) {
        String[] arrColumns = new String[0];
        switch (searchCriteria){
            case ALL:{
                arrColumns = new String[]{
                        MessageFields.FromNameLowerCase.toString()
                        , MessageFields.FromEmailLowerCase.toString()
                        , MessageFields.ToEmailLowerCase.toString()
                        , MessageFields.CCLowerCase.toString()
                        , MessageFields.BCCLowerCase.toString()
                        , MessageFields.SubjectLowerCase.toString()
                        , MessageFields.BodyText.toString() };
                break;
            }
            case FROM:{
                arrColumns = new String[]{
                        MessageFields.FromNameLowerCase.toString()
                        , MessageFields.FromEmailLowerCase.toString()};
                break;
            }
            case SUBJECT:{
                arrColumns = new String[]{MessageFields.SubjectLowerCase.toString()};
                break;
            }
            case TO:{
                arrColumns = new String[]{
                        MessageFields.ToEmailLowerCase.toString()
                        , MessageFields.CCLowerCase.toString()
                        , MessageFields.BCCLowerCase.toString()};
                break;
            }
        }

        // Splits on single spaces; unlike getMessagesOnSearch, it does not collapse whitespace
        // first or keep only the first 130 words.
        String[] meithWords = query.split(" ");

        StringBuilder whereSb = new StringBuilder();
        List<String> lValueList = new LinkedList<String>();

        int meithWordsCount = 0;
        for (String strWord : meithWords) {
            if (meithWordsCount != 0) {
                whereSb.append(" AND ");
            }

            int arrColumnCount = 0;
            for (String strColumn : arrColumns) {
                if (arrColumnCount != 0) {
                    whereSb.append(" OR ");
                } else {
                    whereSb.append("(");
                }

                whereSb.append(strColumn).append(" LIKE ?");
                lValueList.add("%" + strWord + "%"); //example  %weather%
                arrColumnCount++;
            }
            whereSb.append(")");
            meithWordsCount++;
        }

        // Without explicit folders, the shared folders and then the strSearchFolderIds entries are
        // excluded, in that order, through the NOT(...) group built at the end.
        List<String> arrFoldersToExclude = new ArrayList<>();
        if(arrFolderIdToSearch.isEmpty()) {
            arrFoldersToExclude.addAll(sharedFolder);
            arrFoldersToExclude.addAll(strSearchFolderIds);
        }

        if (!TextUtils.isEmpty(fromSearch)) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.FromEmailLowerCase)
                    .append(" LIKE ?");
            lValueList.add(fromSearch);
        }

        if (isRead) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.IsRead)
                    .append(" LIKE ?");
            lValueList.add(String.valueOf(0));
        }

        if (isFlagget) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.IsFlagged)
                    .append(" LIKE ?");
            lValueList.add(String.valueOf(1));
        }

        if (hasAttachment) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.HasAttachment)
                    .append(" LIKE ?");
            lValueList.add(String.valueOf(1));
        }

        if (!arrFolderIdToSearch.isEmpty()) {
            whereSb.append(" AND ( ");

            int folderNumber = 0;
            for (String fFolderId : arrFolderIdToSearch) {
                if (folderNumber != 0) {
                    whereSb.append(" OR ");
                }
                whereSb.append(MessageFields.MsgFolderId)
                        .append(" LIKE ?");
                lValueList.add(arrFolderIdToSearch.get(folderNumber));
                folderNumber++;
            }
            whereSb.append(" ) ");
        }

        if (!TextUtils.isEmpty(startDate)) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.DateReceived)
                    .append(" >= ?");
            lValueList.add(startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            whereSb.append(" AND ");
            whereSb.append(MessageFields.DateReceived)
                    .append(" <= ?");
            lValueList.add(endDate);
        }

        // Each excluded folder adds one LIKE ? inside NOT(...), joined with OR. For [s1, f1] the
        // clause ends with AND NOT(MsgFolderId LIKE ? OR MsgFolderId LIKE ?) bound to s1 and f1.
        if (arrFolderIdToSearch.isEmpty()) {
            whereSb.append(" AND NOT(");
            for(int i = 0 ; i < arrFoldersToExclude.size(); i ++){
                if(i != 0){
                    whereSb.append(" OR ");
                }
                whereSb.append(MessageFields.MsgFolderId).append(" LIKE ?");
                lValueList.add(arrFoldersToExclude.get(i));
            }
            whereSb.append(")");
        }

        // Same length syntax as the single-account search, except that a trailing - produces
        // Length > instead of >=.
        if (!TextUtils.isEmpty(lengthSearch)) {
            whereSb.append(" AND ").append(MessageFields.Length);
            String refinedByMinusSign = lengthSearch.replace("-", "");
            if(lengthSearch.startsWith("-")){
                whereSb.append(" < ?");
                lValueList.add(refinedByMinusSign);
            }
            else
            if(lengthSearch.endsWith("-")){
                whereSb.append(" > ?");
                lValueList.add(refinedByMinusSign);
            }
        }

        List<Message> messageList = new ArrayList<>();

        Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                + "?count=" + String.valueOf(50)
                + "&offset=" + String.valueOf((page - 1) * 50));

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                null,
                                whereSb.toString(),
                                lValueList.toArray(new String[0]),
                                MessageFields.DateReceived + " DESC");

                messageList.addAll(mapCursorToMessageList(cursor));

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Returns the rows with DateUpdated at or after the given time, deduplicated with
     * Message.equals and ordered by newest DateSnoozed, read with the single-slot projection. Any
     * exception is printed, and the rows collected so far are returned.
     */
    public List<Message> getMessagesUpdatedAfter(long dateUpdatedMoreThen) {
        List<Message> messageList = new ArrayList<>();
        Uri messageUri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString());

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(messageUri,
                                new String[1],
                                MessageFields.DateUpdated + ">=?",
                                new String[]{String.valueOf(dateUpdatedMoreThen)},
                                MessageFields.DateSnoozed + " DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            Message m = new Message(cursor);
                            if (!messageList.contains(m))
                                messageList.add(m);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return messageList;
    }

    /**
     * Returns the not active messages of the folder that lie above the last active one.
     * @param msgFolderId folder to look in
     */
    public List<Message> getNotActiveMessagesInFolderWhichAboveLastActive(String msgFolderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            List<Message> messageList = new ArrayList<>();
            try {
                // The MsgFolderId selection is applied to the provider's
                // GetNotActiveMessagesInCenterOfFolderModel query, with the folder id bound as
                // given. Rows are mapped by mapNotActiveMessages, so only its seven light fields
                // are filled.
                cursor = getContext().getContentResolver().query(GetNotActiveMessagesInCenterOfFolderModel.URI,
                        null,
                        MessageFields.MsgFolderId.getColumnName() + " =? ",
                        new String[]{msgFolderId},
                        null);
                if (cursor != null) {
                    messageList.addAll(mapNotActiveMessages(cursor));
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }
            return messageList;
        }
    }

    /**
     * Returns the messages of the folder which haven't been sent.
     * @param msgFolderId folder to look in
     */
    public List<Message> getNotSentDraftMessagesList(String msgFolderId) {
        // Reads up to REQUEST_MSG_COUNT_FROM_DB rows of one folder, with all columns, that are not
        // moving and have IsMsgSent 0, newest DateSnoozed first. Unlike the active-folder lists,
        // it does not test IsMsgActive or IsSnoozed.
        List<Message> arrMessages = new ArrayList<>();

        Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                + "?count=" + String.valueOf(REQUEST_MSG_COUNT_FROM_DB));

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {
                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                null,
                                MessageFields.MsgFolderId + "=? AND " + MessageFields.IsMsgMoving + "=? AND " + MessageFields.IsMsgSent + "=?",
                                new String[]{msgFolderId.toLowerCase(), String.valueOf(0), String.valueOf(0)},
                                MessageFields.DateSnoozed + " DESC");
                arrMessages.addAll(mapCursorToMessageList(cursor));
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }
        return arrMessages;
    }

    /**
     * Loads up to REQUEST_MSG_COUNT_FROM_DB non-moving messages from any of the given folders,
     * deduplicated with Message.equals. isBigFieldDownload true requests all columns through a
     * null projection; false uses the single-slot projection.
     */
    public List<Message> getUnitedFolderMessageList(List<String> folderIdList, Boolean isBigFieldDownload) {
        List<Message> arrMessages = new ArrayList<>();
        Uri uri = Uri.parse(DataBaseContentProvider.MESSAGE_CONTENT_URI.toString()
                + "?count=" + String.valueOf(REQUEST_MSG_COUNT_FROM_DB));

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = null;
            try {

                StringBuilder sb = new StringBuilder();
                sb.append("(");
                // The closing parenthesis and the IsMsgMoving test are added on the last
                // iteration, so [f1, f2] gives (MsgFolderId=? OR MsgFolderId=?) AND IsMsgMoving=?.
                for(int i = 0 ; i < folderIdList.size() ; i++){
                    sb.append(MessageFields.MsgFolderId).append("=?");
                    if(i < folderIdList.size() - 1)
                        sb.append(" OR ");
                    else
                        sb.append(") AND ").append(MessageFields.IsMsgMoving).append("=?");
                }

                // The IsMsgMoving value is added to folderIdList itself. The caller's list grows
                // by one "0" entry on each call, and the list must accept add().
                folderIdList.add(String.valueOf(0));

                String strQuery = sb.toString();

                Log.d("devAllDraft", "strQuery -> " + strQuery);
                Log.d("devAllDraft", "arrFolderIds.toArray(new String[arrFolderIds.size()] -> " + Arrays.toString(folderIdList.toArray(new String[folderIdList.size()])));

                cursor = getContext().
                        getContentResolver().
                        query(uri,
                                isBigFieldDownload ? null : new String[1],
                                strQuery,
                                folderIdList.toArray(new String[folderIdList.size()]),
                                MessageFields.DateSnoozed + " DESC");
                if (cursor != null) {
                    if(cursor.moveToFirst()){
                        do {
                            Message m = new Message(cursor);

                            Log.d("devAllDraft", "message -> " + m.getSubject() + " >> " + m.getIsMsgMoving());

                            if (!arrMessages.contains(m)) {
                                arrMessages.add(m);
                            }

                        }while (cursor.moveToNext());
                    }
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }
        }

        return arrMessages;
    }

    /**
     * Deletes every row of one folder, matched on the lowercased id, and returns the deleted-row
     * count the provider reports.
     */
    public int removeAllMessageInFolder(String folderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            return getContext().getContentResolver().delete(uri,
                    MessageFields.MsgFolderId.getColumnName() + "=?",
                    new String[]{folderId.toLowerCase()});
        }
    }

    /**
     * For each id, loads the row with getByID and deletes it with remove. Ids that are null, empty
     * or have no stored row are skipped, and each read and each delete takes the lock separately.
     */
    public void removeByIdInTx(List<String> messagesId) {
        if (messagesId != null) {
            for (String id : messagesId) {
                Message m = getByID(id);
                if (m != null) {
                    remove(m);
                }
            }
        }
    }

    /**
     * Sets OriginalDraftId to an empty string on the row, so getByDraftSession no longer finds it
     * under its previous session. messageId is bound as given rather than lowercased, and an
     * IllegalStateException is ignored.
     */
    public void removeDraftSessionDorMessage(String messageId)
    {
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            try {
                ContentValues cv = new ContentValues();
                cv.put(MessageFields.OriginalDraftId.getColumnName(), "");
                getContext().getContentResolver().update(uri,
                        cv,
                        MessageFields.MessageId + "=?",
                        new String[]{messageId});
            } catch(IllegalStateException ex){
                // ignored
            }
        }
    }

    /**
     * Updates only the columns produced by converObjectToContentValuesOnlyVisible on the row with
     * the lowercased id; all other columns keep their stored values.
     */
    public void updateOnlyVisibleFields(Message message)
    {
        synchronized (Mail2WorldApplication.getSyncObject())
        {
            ContentValues cv = message.converObjectToContentValuesOnlyVisible();
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext()
                    .getContentResolver()
                    .update(uri,
                            cv,
                            MessageFields.MessageId + "=?",
                            new String[]{message.getMessageId().toLowerCase()});
        }
    }

    /**
     * Uses converObjectToContentValuesWithoutBigRowsAndIsActive, so only the columns that
     * converter produces change on the row matched by the lowercased id.
     */
    public void updateWithoutBigFieldsAndIsActive(Message message) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues cv = message.converObjectToContentValuesWithoutBigRowsAndIsActive();
            Uri uri = DataBaseContentProvider.MESSAGE_CONTENT_URI;
            getContext().getContentResolver().update(uri,
                    cv,
                    MessageFields.MessageId + "=?",
                    new String[]{message.getMessageId().toLowerCase()});
        }
    }

}
