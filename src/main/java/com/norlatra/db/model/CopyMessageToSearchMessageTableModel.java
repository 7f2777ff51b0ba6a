/*
 * Copies the message rows that match a caller's condition from MESSAGES into SEARCH_MESSAGES,
 * replacing whatever the search table held before. update builds one INSERT INTO ... SELECT
 * statement from two parallel column lists, each joined into comma-separated text by
 * joinColumnNames. It then runs the clear and the copy in one transaction. The two lists are the
 * core contract: the insert maps columns by position, so the n-th source column lands in the n-th
 * target column. The class is reached through its own content URI and creates no table of its own.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;
import com.norlatra.ToolsAndConstants.DBConstants.SearchMessageFields;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CopyMessageToSearchMessageTableModel extends SQLiteTableProvider {
	/**
	 * Returned by getBaseUri; the path adds a segment naming the copy operation after the
	 * SEARCH_MESSAGES table path.
	 */
	public static final Uri URI = Uri.parse(
			"content://com.claro.ContentProviders.DataBaseContentProvider/SEARCH_MESSAGES/copy_message_from_message_table_to_search");

	/**
	 * The empty name matches the empty onCreate below, since this model declares no table.
	 */
	public CopyMessageToSearchMessageTableModel() {
		super("");
	}

	/**
	 * Joins the column names of the given fields with commas and no spaces, in list order; fields
	 * A, B, C give "A,B,C", and an empty list gives an empty string.
	 */
	private String joinColumnNames(List<Field> fields) {
		StringBuilder columnList = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			// The comma is written before every element except the first, so there is never a
			// trailing comma to trim.
			if (i != 0)
				columnList.append(',');
			columnList.append(fields.get(i).getColumnName());
		}
		return columnList.toString();
	}

	/**
	 * The values argument is ignored; the search table is rebuilt from MESSAGES instead. selection
	 * is pasted into the SQL as the WHERE condition of the inner SELECT, so it must be a complete,
	 * non-empty SQL expression over MESSAGES columns; its ? placeholders are bound from
	 * selectionArgs when the insert runs.
	 */
	@Override
	public int update(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
		List<Field> messageFields = getMessageFieldsToCopy();
		String fieldsString = joinColumnNames(messageFields);
		// The source list fixes the order of the selected columns, so it must keep the same length
		// and order as the target list built next.
		String subQuery = "Select " + fieldsString + " from " + "MESSAGES" + " where " + selection;

		String searchTableFieldString = joinColumnNames(getSearchMessageFieldsToCopyInto());

		// With 66 fields in each list, the final text reads INSERT INTO
		// SEARCH_MESSAGES(c1,...,c66) Select m1,...,m66 from MESSAGES where selection, so m1 is
		// stored in c1, m2 in c2, and so on.
		String query = "INSERT INTO " + "SEARCH_MESSAGES" + "(" + searchTableFieldString + ") ";

		final String sql =
				query + subQuery;
		// Clear and insert share one transaction: if the insert throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back the delete too, leaving the earlier search rows
		// in place.
		db.beginTransaction();
		try {
			// The search table is cleared before the matching messages are copied in
			SQLiteInstrumentation.delete(db, "SEARCH_MESSAGES", null, null);
			SQLiteInstrumentation.execSQL(db, sql, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Returns 0 whatever the number of copied rows, so callers cannot learn the count from
		// this value.
		return 0;
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	/**
	 * Source columns in MESSAGES, 66 in all. Entry i is read into entry i of
	 * getSearchMessageFieldsToCopyInto, so adding, removing or reordering a field here needs the
	 * same change there.
	 */
	private List<Field> getMessageFieldsToCopy() {
		List<Field> temp = new ArrayList<Field>();
		temp.add(MessageFields.BCC);
		temp.add(MessageFields.BodyHTML);
		temp.add(MessageFields.BodyText);
		temp.add(MessageFields.FromName);
		temp.add(MessageFields.CC);
		temp.add(MessageFields.Content);
		temp.add(MessageFields.MessageId);
		temp.add(MessageFields.MemberId);
		temp.add(MessageFields.MsgFolderId);
		temp.add(MessageFields.Link);
		temp.add(MessageFields.Summary);
		temp.add(MessageFields.FromEmail);
		temp.add(MessageFields.ToEmail);
		temp.add(MessageFields.Subject);
		temp.add(MessageFields.PartBodyText);
		temp.add(MessageFields.IsRead);
		temp.add(MessageFields.IsReplied);
		temp.add(MessageFields.LocalId);
		temp.add(MessageFields.IsForwarded);
		temp.add(MessageFields.IsFollowuped);
		temp.add(MessageFields.IsFlagged);
		temp.add(MessageFields.IsContentLoaded);
		temp.add(MessageFields.HasAttachment);
		temp.add(MessageFields.DateIssued);
		temp.add(MessageFields.DateUpdated);
		temp.add(MessageFields.DateReceived);
		temp.add(MessageFields.Priority);
		temp.add(MessageFields.ColorFlag);
		temp.add(MessageFields.ColorCode);
		temp.add(MessageFields.Length);
		temp.add(MessageFields.EntryId);
		temp.add(MessageFields.IsMsgMoving);
		temp.add(MessageFields.IsMsgSent);
		temp.add(MessageFields.OriginalMsgId);
		temp.add(MessageFields.IsAttachmentInfoDownloaded);
		temp.add(MessageFields.AvatarLetters);
		temp.add(MessageFields.AvatarColor);
		temp.add(MessageFields.AvatarIconBitmap);
		temp.add(MessageFields.FromDisplayText);
		temp.add(MessageFields.SubjectDisplayText);
		temp.add(MessageFields.ReadableDisplayDate);
		temp.add(MessageFields.DisplayEmail);
		temp.add(MessageFields.TypeFaceFromDisplayText);
		temp.add(MessageFields.SubjectTextColor);
		temp.add(MessageFields.ColoredFlagStar);
		temp.add(MessageFields.LabelCRCIVColor);
		temp.add(MessageFields.LabelCRCIVDrawable);
		temp.add(MessageFields.ThreeDotsDrawable);
		temp.add(MessageFields.ForwardReplyStatusDrawable);
		temp.add(MessageFields.ReceiveDateTextColor);
		temp.add(MessageFields.IsFullLoaded);
		temp.add(MessageFields.OriginalDraftId);
		temp.add(MessageFields.Draft);
		temp.add(MessageFields.SendActionType);
		temp.add(MessageFields.IsRequestReceipt);
		temp.add(MessageFields.DispNotificationTo);
		temp.add(MessageFields.Alias);
		temp.add(MessageFields.FromNameLowerCase);
		temp.add(MessageFields.FromEmailLowerCase);
		temp.add(MessageFields.ToEmailLowerCase);
		temp.add(MessageFields.CCLowerCase);
		temp.add(MessageFields.BCCLowerCase);
		temp.add(MessageFields.SubjectLowerCase);
		temp.add(MessageFields.BodyTextLowerCase);
		temp.add(MessageFields.DateSnoozed);
		temp.add(MessageFields.IsRequestDeliveryReceipt);
		return temp;
	}

	/**
	 * Target columns in SEARCH_MESSAGES, in the same order as getMessageFieldsToCopy. A length
	 * mismatch makes SQLite reject the INSERT, while a reordering silently stores values in the
	 * wrong columns.
	 */
	private List<Field> getSearchMessageFieldsToCopyInto() {
		List<Field> temp = new ArrayList<Field>();
		temp.add(SearchMessageFields.BCC);
		temp.add(SearchMessageFields.BodyHTML);
		temp.add(SearchMessageFields.BodyText);
		temp.add(SearchMessageFields.FromName);
		temp.add(SearchMessageFields.CC);
		temp.add(SearchMessageFields.Content);
		temp.add(SearchMessageFields.MessageId);
		temp.add(SearchMessageFields.MemberId);
		temp.add(SearchMessageFields.MsgFolderId);
		temp.add(SearchMessageFields.Link);
		temp.add(SearchMessageFields.Summary);
		temp.add(SearchMessageFields.FromEmail);
		temp.add(SearchMessageFields.ToEmail);
		temp.add(SearchMessageFields.Subject);
		temp.add(SearchMessageFields.PartBodyText);
		temp.add(SearchMessageFields.IsRead);
		temp.add(SearchMessageFields.IsReplied);
		temp.add(SearchMessageFields.LocalId);
		temp.add(SearchMessageFields.IsForwarded);
		temp.add(SearchMessageFields.IsFollowuped);
		temp.add(SearchMessageFields.IsFlagged);
		temp.add(SearchMessageFields.IsContentLoaded);
		temp.add(SearchMessageFields.HasAttachment);
		temp.add(SearchMessageFields.DateIssued);
		temp.add(SearchMessageFields.DateUpdated);
		temp.add(SearchMessageFields.DateReceived);
		temp.add(SearchMessageFields.Priority);
		temp.add(SearchMessageFields.ColorFlag);
		temp.add(SearchMessageFields.ColorCode);
		temp.add(SearchMessageFields.Length);
		temp.add(SearchMessageFields.EntryId);
		temp.add(SearchMessageFields.IsMsgMoving);
		temp.add(SearchMessageFields.IsMsgSent);
		temp.add(SearchMessageFields.OriginalMsgId);
		temp.add(SearchMessageFields.IsAttachmentInfoDownloaded);
		temp.add(SearchMessageFields.AvatarLetters);
		temp.add(SearchMessageFields.AvatarColor);
		temp.add(SearchMessageFields.AvatarIconBitmap);
		temp.add(SearchMessageFields.FromDisplayText);
		temp.add(SearchMessageFields.SubjectDisplayText);
		temp.add(SearchMessageFields.ReadableDisplayDate);
		temp.add(SearchMessageFields.DisplayEmail);
		temp.add(SearchMessageFields.TypeFaceFromDisplayText);
		temp.add(SearchMessageFields.SubjectTextColor);
		temp.add(SearchMessageFields.ColoredFlagStar);
		temp.add(SearchMessageFields.LabelCRCIVColor);
		temp.add(SearchMessageFields.LabelCRCIVDrawable);
		temp.add(SearchMessageFields.ThreeDotsDrawable);
		temp.add(SearchMessageFields.ForwardReplyStatusDrawable);
		temp.add(SearchMessageFields.ReceiveDateTextColor);
		temp.add(SearchMessageFields.IsFullLoaded);
		temp.add(SearchMessageFields.OriginalDraftId);
		temp.add(SearchMessageFields.Draft);
		temp.add(SearchMessageFields.SendActionType);
		temp.add(SearchMessageFields.IsRequestReceipt);
		temp.add(SearchMessageFields.DispNotificationTo);
		temp.add(SearchMessageFields.Alias);
		temp.add(SearchMessageFields.FromNameLowerCase);
		temp.add(SearchMessageFields.FromEmailLowerCase);
		temp.add(SearchMessageFields.ToEmailLowerCase);
		temp.add(SearchMessageFields.CCLowerCase);
		temp.add(SearchMessageFields.BCCLowerCase);
		temp.add(SearchMessageFields.SubjectLowerCase);
		temp.add(SearchMessageFields.BodyTextLowerCase);
		temp.add(SearchMessageFields.DateSnoozed);
		temp.add(SearchMessageFields.IsRequestDeliveryReceipt);
		return temp;
	}

	/**
	 * Creates nothing, because this model has no table of its own.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
	}
}
