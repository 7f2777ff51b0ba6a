/*
 * Exposes the app's SQLite database through an Android ContentProvider whose URIs name either a
 * table or a compound operation. Each call turns the URI into an integer code with a static
 * UriMatcher. getTableName then turns that code into a key, and the SQLiteTableProvider stored
 * under that key in SCHEMA does the work. A few codes build SQL here instead: the joined message
 * listings, the newest-date lookup and the folder message-count refresh. All paths share one
 * ExternalDbOpenHelper created in onCreate, which must run before any other call, and bulk inserts
 * and applyBatch run inside one transaction so a thrown exception rolls back the whole set.
 */
package com.norlatra.ContentProviders;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.ExternalDbOpenHelper;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.db.model.AccountsModel;
import com.norlatra.db.model.AttachmentsModel;
import com.norlatra.db.model.AvatarsInfoModel;
import com.norlatra.db.model.ContactSearchDataModel;
import com.norlatra.db.model.ContactsModel;
import com.norlatra.db.model.CopyMessageToSearchMessageTableModel;
import com.norlatra.db.model.CountMessages;
import com.norlatra.db.model.CountSearchMessagesModel;
import com.norlatra.db.model.DeleteNotActiveFolderAndTheirMessagesModel;
import com.norlatra.db.model.EmailAliasesModel;
import com.norlatra.db.model.FileExtensionColorModel;
import com.norlatra.db.model.FilterModel;
import com.norlatra.db.model.FoldersModel;
import com.norlatra.db.model.GetNotActiveMessagesInCenterOfFolderModel;
import com.norlatra.db.model.GroupModel;
import com.norlatra.db.model.InsertMessageOrUpdateItModel;
import com.norlatra.db.model.LocalSyncEventDataModel;
import com.norlatra.db.model.LocalSyncEventFolderDataModel;
import com.norlatra.db.model.MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel;
import com.norlatra.db.model.MessagesModel;
import com.norlatra.db.model.NotificationModel;
import com.norlatra.db.model.OfflineLogoutModel;
import com.norlatra.db.model.QuickResponseModel;
import com.norlatra.db.model.SQLiteTableProvider;
import com.norlatra.db.model.SearchMessagesModel;
import com.norlatra.db.model.SearchTipsModel;
import com.norlatra.db.model.SignatureModel;
import com.norlatra.db.model.SignaturesDataForSendModel;
import com.norlatra.db.model.SpecificSenderModel;
import com.norlatra.db.model.SpecificSoundModel;
import com.norlatra.db.model.TmpMessagesModel;
import com.norlatra.utils.Log;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances hold only the open helper; the routing table, the URIs and the schema map are static
 * and shared by every instance.
 */
public class DataBaseContentProvider extends ContentProvider {

	public static final String TAG = DataBaseContentProvider.class.getName();

	/**
	 * uriMatcher registers every pattern under this authority, so a URI with any other authority
	 * matches nothing and falls to the default branches.
	 */
	public static final String AUTHORITY = "com.claro.ContentProviders.DataBaseContentProvider";

	public static final String SQL_AUTHORITY = ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY;

	/*********************************************
	 * URI path segments
	 *********************************************/
	private static final String MESSAGE = "message";
	private static final String FOLDER = "folder";
	private static final String EVENT_SYNC = "event_sync";
	private static final String FOLDER_EVENT_SYNC = "folder_event_sync";
	private static final String ATTACHMENT = "attachment";
	private static final String AVATAR_COLOR = "avatar_color";
	private static final String EMAIL_ALIAS = "email_alias";
	private static final String FILE_EXTENSION_COLOR = "file_extension_color";
	private static final String ATTACHMENT_INFO = "attachment_info";
	private static final String USER = "user";
	private static final String CONTACT = "contact";
	private static final String SEARCH_MESSAGE = "search_message";
	private static final String SEARCH_TIPS = "search_tips";
	private static final String OFFLINE_LOGOUT = "offline_logout";

	private static final String CUSTOM_LAST_UPDATE_TIME = "last_update_time";
	private static final String CUSTOM_SET_NULL_IN_FOLDER = "set_null_in_folder";
	private static final String CUSTOM_REMOVE_NULL_FOLDER = "remove_null_folder";
	private static final String RECALCULATE_MESS_COUNT = "recalculate_mess_count";
	private static final String SEARCH_MESSAGES_FIND_ALL = "search_messages_find_all";
	private static final String SPECIFIC_SENDERS = "specific_senders";
	private static final String FILTER ="FILTER";
	private static final String GROUP ="group";
	/**
	 * Static monitor that serialises only the attachment insert in insert(). It is separate from
	 * the instance monitor held by the synchronized query(), so the two do not block each other.
	 */
	private static final Object insertLock = new Object();
	/*********************************************
	 * Content URI to use
	 *********************************************/
	public static final Uri MESSAGE_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/" + MESSAGE);
	public static final Uri FOLDER_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/" + FOLDER);
	public static final Uri EVENT_SYNC_URI = Uri.parse(SQL_AUTHORITY + "/" + EVENT_SYNC);
	public static final Uri ATTACHMENT_URI = Uri.parse(SQL_AUTHORITY + "/" + ATTACHMENT);
	public static final Uri AVATAR_COLOR_URI = Uri.parse(SQL_AUTHORITY + "/" + AVATAR_COLOR);
	public static final Uri EMAIL_ALIAS_URI = Uri.parse(SQL_AUTHORITY + "/" + EMAIL_ALIAS);
	public static final Uri FILE_EXTENSION_COLOR_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ FILE_EXTENSION_COLOR);
	public static final Uri USER_URI = Uri.parse(SQL_AUTHORITY + "/" + USER);
	public static final Uri CONTACT_URI = Uri.parse(SQL_AUTHORITY + "/" + CONTACT);
	public static final Uri FOLDER_EVENT_SYNC_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ FOLDER_EVENT_SYNC);
	/**
	 * Used by query() to get the newest DateReceived in one folder; the folder id travels in the
	 * selection parameter rather than in the URI.
	 */
	public static final Uri CUSTOM_LAST_UPDATE_TIME_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ CUSTOM_LAST_UPDATE_TIME);
	public static final Uri SEARCH_MESSAGE_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ SEARCH_MESSAGE);
	public static final Uri SEARCH_MESSAGES_FIND_ALL_CONTENT_URI = Uri.parse(SQL_AUTHORITY
			+ "/" + SEARCH_MESSAGES_FIND_ALL);
	public static final Uri SEARCH_TIPS_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ SEARCH_TIPS);
	public static final Uri OFFLINE_LOGOUT_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ OFFLINE_LOGOUT);
	/**
	 * Meant for update(), which rewrites a folder's stored message count; insert() accepts this
	 * URI and does nothing with it.
	 */
	public static final Uri RECALCULATE_MESSAGE_COUNT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ RECALCULATE_MESS_COUNT);

	public static final Uri SPECIFIC_SENDERS_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ SPECIFIC_SENDERS);
	public static final Uri FILTER_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ FILTER);
	public static final Uri GROUP_CONTENT_URI = Uri.parse(SQL_AUTHORITY + "/"
			+ GROUP);
	/**
	 * Keys are table names or operation names, and getTableName supplies the key for each URI
	 * code. Because this is a ConcurrentHashMap, a null key from an unmapped URI makes get throw
	 * NullPointerException instead of returning null.
	 */
	public static final Map<String, SQLiteTableProvider> SCHEMA = new ConcurrentHashMap<String, SQLiteTableProvider>();
	static {
		SCHEMA.put("ACCOUNTS", new AccountsModel());
		SCHEMA.put("ATTACHMENTS", new AttachmentsModel());
		SCHEMA.put("AVATARS_INFO", new AvatarsInfoModel());
		SCHEMA.put("CONTACTS_SEARCH_DATA", new ContactSearchDataModel());
		SCHEMA.put("CONTACTS", new ContactsModel());
		SCHEMA.put("EMAIL_ALIASES", new EmailAliasesModel());
		SCHEMA.put("FILE_EXTENSION_COLOR", new FileExtensionColorModel());
		SCHEMA.put("FOLDERS", new FoldersModel());

		SCHEMA.put("LOCAL_SYNC_EVENT_DATA", new LocalSyncEventDataModel());
		SCHEMA.put("LOCAL_SYNC_EVENT_FOLDER_DATA", new LocalSyncEventFolderDataModel());

		SCHEMA.put("MESSAGES", new MessagesModel());
		SCHEMA.put("OFFLINE_LOGOUT", new OfflineLogoutModel());
		SCHEMA.put("SEARCH_MESSAGES", new SearchMessagesModel());
		SCHEMA.put("SEARCH_TIPS", new SearchTipsModel());
		SCHEMA.put("TMP_MESSAGES", new TmpMessagesModel());

		// Keys from here on are operation names rather than tables, reached through URIs such as
		// MESSAGES/count_of_message_for_current_folder_from_message_id. Their models receive the
		// same database and arguments as the table entries do.
		SCHEMA.put("count_of_message_for_current_folder_from_message_id", new CountMessages());
		SCHEMA.put("copy_message_from_message_table_to_search", new CopyMessageToSearchMessageTableModel());
		SCHEMA.put("count_of_message_for_current_folder_from_message_id_for_search_messages", new CountSearchMessagesModel());
		SCHEMA.put("delete_not_activefolder_and_its_messages", new DeleteNotActiveFolderAndTheirMessagesModel());
		SCHEMA.put("make_folders_with_active_message_is_first_time_false", new MakeFoldersFirstTimeOpenedWithActiveMessagesActiveModel());
		SCHEMA.put("insert_message_or_update_it", new InsertMessageOrUpdateItModel());
		SCHEMA.put("GetNotActiveMessagesInCenterOfFolderModel", new GetNotActiveMessagesInCenterOfFolderModel());
		
		SCHEMA.put("quick_response", new QuickResponseModel());

		SCHEMA.put("SIGNATURE", new SignatureModel());
		SCHEMA.put("NOTIFICATION", new NotificationModel());
		SCHEMA.put("sync_data", new SignaturesDataForSendModel());
		SCHEMA.put("SPECIFIC_SENDERS_TABLE", new SpecificSenderModel());
		SCHEMA.put("SPECIFIC_SOUNDS_TABLE", new SpecificSoundModel());
		SCHEMA.put("FILTER", new FilterModel());
		SCHEMA.put("GROUPS", new GroupModel());
		
	}

	private static final int URI_MESSAGE = 1;
	private static final int URI_MESSAGES = 2;
	private static final int URI_FOLDER = 3;
	private static final int URI_FOLDERS = 4;
	private static final int URI_EVENT_SYNC = 5;
	private static final int URI_EVENTS_SYNC = 6;
	private static final int URI_ATTACHMENT = 7;
	private static final int URI_ATTACHMENTS = 8;
	private static final int URI_ATTACHMENT_INFO = 9;
	private static final int URI_ATTACHMENTS_INFO = 10;
	private static final int URI_AVATAR_COLOR = 11;
	private static final int URI_AVATARS_COLOR = 12;
	private static final int URI_EMAIL_ALIAS = 13;
	private static final int URI_EMAIL_ALIASES = 14;
	private static final int URI_FILE_EXTENSION_COLOR = 15;
	private static final int URI_FILES_EXTENSION_COLOR = 16;
	private static final int URI_USER = 17;
	private static final int URI_USERS = 18;
	private static final int URI_CONTACT = 19;
	private static final int URI_CONTACTS = 20;
	private static final int URI_FOLDER_EVENT_SYNC = 21;
	private static final int URI_FOLDER_EVENTS_SYNC = 22;
	private static final int URI_SEARCH_MESSAGE = 23;
	private static final int URI_SEARCH_MESSAGES = 24;
	private static final int URI_SEARCH_TIPS = 25;
	private static final int URI_OFFLINE_LOGOUT = 26;
	private static final int URI_SEARCH_MESSAGES_FIND_ALL = 27;
	private static final int URI_MESSAGE_COUNT = 28;
	private static final int URI_RECALCULATE_NEW_MESS_COUNT = 29;

	private static final int URI_DELETE_NOT_ACTIVE_FOLDER_AND_ITS_MESSAGES = 30;
	private static final int URI_MARK_FOLDERS_AS_FIRST_TIME_OPENED_WITH_ACTIVE_MESSAGES = 31;
	private static final int URI_INSERT_OR_UPDATE_MESSAGE_QUERY = 32;
	private static final int URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER = 33;
	private static final int URI_SEARCH_MESSAGE_COUNT = 34;
	private static final int URI_COPY_MESSAGE_TO_SEARCH_TABLE = 35;
	private static final int URI_QUICK_RESPONSES = 36;
	private static final int URI_SIGNATURE = 37;
	private static final int URI_SIGNATURE_FOR_SENDING = 38;
	private static final int URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS = 39;
	private static final int URI_SMART_NOTIFICATIONS = 40;
	private static final int URI_SPECIFIC_SOUNDS = 41;
	private static final int URI_FILTER = 42;
	private static final int URI_GROUP = 43;
	
	/**
	 * Custom codes start at 101 to stay apart from the table codes; URI_CUSTOM_LAST_UPDATE_TIME
	 * drives the MAX(DateReceived) query in query().
	 */
	private static final int URI_CUSTOM_LAST_UPDATE_TIME = 101;
	private static final int URI_CUSTOM_SET_NULL_IN_FOLDER = 102;
	private static final int URI_CUSTOM_REMOVE_NULL_FOLDER = 103;

	/**
	 * Unregistered URIs return NO_MATCH (-1), which no case handles, so they reach each method's
	 * default path.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, MESSAGE, URI_MESSAGE);
		// The * wildcard matches any single segment, so message/42 yields URI_MESSAGES, not
		// URI_MESSAGE.
		uriMatcher.addURI(AUTHORITY, MESSAGE + "/*", URI_MESSAGES);

		uriMatcher.addURI(AUTHORITY, FOLDER + "/*", URI_FOLDERS);
		uriMatcher.addURI(AUTHORITY, RECALCULATE_MESS_COUNT, URI_RECALCULATE_NEW_MESS_COUNT);
		uriMatcher.addURI(AUTHORITY, EVENT_SYNC, URI_EVENT_SYNC);
		uriMatcher.addURI(AUTHORITY, EVENT_SYNC + "/*", URI_EVENTS_SYNC);

		uriMatcher.addURI(AUTHORITY, ATTACHMENT_INFO, URI_ATTACHMENT_INFO);
		uriMatcher.addURI(AUTHORITY, ATTACHMENT_INFO + "/*", URI_ATTACHMENTS_INFO);

		uriMatcher.addURI(AUTHORITY, ATTACHMENT, URI_ATTACHMENT);
		uriMatcher.addURI(AUTHORITY, ATTACHMENT + "/*", URI_ATTACHMENTS);

		uriMatcher.addURI(AUTHORITY, AVATAR_COLOR, URI_AVATAR_COLOR);
		uriMatcher.addURI(AUTHORITY, AVATAR_COLOR + "/*", URI_AVATARS_COLOR);

		uriMatcher.addURI(AUTHORITY, EMAIL_ALIAS, URI_EMAIL_ALIAS);
		uriMatcher.addURI(AUTHORITY, EMAIL_ALIAS + "/*", URI_EMAIL_ALIASES);

		uriMatcher.addURI(AUTHORITY, FILE_EXTENSION_COLOR, URI_FILE_EXTENSION_COLOR);
		uriMatcher.addURI(AUTHORITY, FILE_EXTENSION_COLOR + "/*", URI_FILES_EXTENSION_COLOR);

		uriMatcher.addURI(AUTHORITY, USER, URI_USER);
		uriMatcher.addURI(AUTHORITY, USER + "/*", URI_USERS);

		uriMatcher.addURI(AUTHORITY, CONTACT, URI_CONTACT);
		uriMatcher.addURI(AUTHORITY, CONTACT + "/*", URI_CONTACTS);

		uriMatcher.addURI(AUTHORITY, FOLDER_EVENT_SYNC, URI_FOLDER_EVENT_SYNC);
		uriMatcher.addURI(AUTHORITY, FOLDER_EVENT_SYNC + "/*", URI_FOLDER_EVENTS_SYNC);

		uriMatcher.addURI(AUTHORITY, CUSTOM_LAST_UPDATE_TIME, URI_CUSTOM_LAST_UPDATE_TIME);
		uriMatcher.addURI(AUTHORITY, CUSTOM_SET_NULL_IN_FOLDER, URI_CUSTOM_SET_NULL_IN_FOLDER);
		uriMatcher.addURI(AUTHORITY, CUSTOM_REMOVE_NULL_FOLDER, URI_CUSTOM_REMOVE_NULL_FOLDER);

		uriMatcher.addURI(AUTHORITY, SEARCH_MESSAGE, URI_SEARCH_MESSAGE);
		uriMatcher.addURI(AUTHORITY, SEARCH_MESSAGE + "/*", URI_SEARCH_MESSAGES);
		uriMatcher.addURI(AUTHORITY, SEARCH_MESSAGES_FIND_ALL, URI_SEARCH_MESSAGES_FIND_ALL);

		uriMatcher.addURI(AUTHORITY, SEARCH_TIPS, URI_SEARCH_TIPS);
		uriMatcher.addURI(AUTHORITY, OFFLINE_LOGOUT, URI_OFFLINE_LOGOUT);

		uriMatcher.addURI(AUTHORITY, "MESSAGES/count_of_message_for_current_folder_from_message_id", URI_MESSAGE_COUNT);
		uriMatcher.addURI(AUTHORITY, "SEARCH_MESSAGES/copy_message_from_message_table_to_search", URI_COPY_MESSAGE_TO_SEARCH_TABLE);
		uriMatcher.addURI(AUTHORITY, "SEARCH_MESSAGES/count_of_message_for_current_folder_from_message_id_for_search_messages", URI_SEARCH_MESSAGE_COUNT);

		uriMatcher.addURI(AUTHORITY, FOLDER, URI_FOLDER);
		uriMatcher.addURI(AUTHORITY, "FOLDERS/delete_not_activefolder_and_its_messages", URI_DELETE_NOT_ACTIVE_FOLDER_AND_ITS_MESSAGES);
		uriMatcher.addURI(AUTHORITY, "MESSAGES/make_folders_with_active_message_is_first_time_false", URI_MARK_FOLDERS_AS_FIRST_TIME_OPENED_WITH_ACTIVE_MESSAGES);
		uriMatcher.addURI(AUTHORITY, "MESSAGES/insert_message_or_update_it", URI_INSERT_OR_UPDATE_MESSAGE_QUERY);
		uriMatcher.addURI(AUTHORITY, "MESSAGES/GetNotActiveMessagesInCenterOfFolderModel", URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER);
		uriMatcher.addURI(AUTHORITY, "quick_response", URI_QUICK_RESPONSES);
		uriMatcher.addURI(AUTHORITY, "SIGNATURE", URI_SIGNATURE);
		uriMatcher.addURI(AUTHORITY, "SIGNATURE/sync_data", URI_SIGNATURE_FOR_SENDING);
		uriMatcher.addURI(AUTHORITY, "SPECIFIC_SENDERS_TABLE", URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS);
		uriMatcher.addURI(AUTHORITY, "NOTIFICATION", URI_SMART_NOTIFICATIONS);
		uriMatcher.addURI(AUTHORITY, "SPECIFIC_SOUNDS_TABLE", URI_SPECIFIC_SOUNDS);
		uriMatcher.addURI(AUTHORITY, "FILTER", URI_FILTER);
		uriMatcher.addURI(AUTHORITY, "GROUPS", URI_GROUP);
	}

	/**
	 * Set once in onCreate, and every data method reads or writes through it, so a call arriving
	 * before onCreate would dereference null.
	 */
	private ExternalDbOpenHelper m_sDBOpenHelper = null;

	@Override
	public boolean onCreate() {
		String authority;
		try {
			// Looks up this class's provider entry in the package manifest. If the provider is not
			// declared there, the NameNotFoundException is converted below into an unchecked
			// SQLiteException, so creation fails with an exception instead of returning false.
			authority = getProviderInfo(getContext(), this.getClass(), 0).authority;
			TextUtils.split(authority, ";");
			m_sDBOpenHelper = new ExternalDbOpenHelper(getContext());
			// Assumes that any failures will be reported by a thrown
			// exception.
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			throw new SQLiteException(e.getMessage());
		}
	}

	/**
	 * Builds a ComponentName from the package name and the provider class name, the form
	 * PackageManager needs to find the entry. A flags value of 0 requests no extra metadata.
	 */
	private static ProviderInfo getProviderInfo(Context context, Class<? extends ContentProvider> providerClass, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getProviderInfo(new ComponentName(context.getPackageName(), providerClass.getName()), flags);
	}

	/**
	 * Synchronized on the instance, so queries from concurrent binder threads run one at a time;
	 * insert, update and delete do not take this monitor. Only SQLiteDiskIOException and
	 * IllegalStateException are logged before being rethrown, and an unhandled code returns a null
	 * cursor.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		try {
			Cursor cursor = null;
			String sql = null;
			switch (uriMatcher.match(uri)) {
				case URI_MESSAGE:
					// a projection only switches between "*" and the explicit joined field list
					String limit = numericLimitValue(uri.getQueryParameter("count"));
					String offset = numericLimitValue(uri.getQueryParameter("offset"));
					if (offset != null && !offset.isEmpty()) {
						limit = offset + "," + limit;
					}
					// LEFT JOINs attach each message to its account, its sender's avatar row and
					// its folder, so a message lacking any of these still appears, with NULL in
					// those columns. A non-null projection switches to the aliased list from
					// getMessageFields, whose MESSAGES. prefix keeps column names shared with the
					// joined tables unambiguous.
					sql = "Select "
							+ (projection != null ? getMessageFields() : '*')
							+ " FROM ((MESSAGES LEFT JOIN ACCOUNTS ON "
							+ "MESSAGES." + DBConstants.MessageFields.MemberId + "="
							+ "ACCOUNTS." + DBConstants.AccountsFields.MemberId + ")"
							+ " LEFT JOIN AVATARS_INFO ON "
							+ DBConstants.MessageFields.FromEmail + "="
							+ DBConstants.AvatarColorsFields.Email + ")"
							+ " LEFT JOIN FOLDERS"
							+ " ON " + DBConstants.MessageFields.MsgFolderId +
							"=" + DBConstants.FolderFields.FolderId;

					// selection is appended verbatim, and rawQuery fills its ? placeholders from
					// selectionArgs in order.
					if (selection != null) {
						sql += " WHERE " + selection;
					}

					if (!TextUtils.isEmpty(sortOrder)) {
						sql += " ORDER BY " + sortOrder;
					}

					if (!TextUtils.isEmpty(limit)) {
						sql += " LIMIT " + limit;
					}
					cursor = m_sDBOpenHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
					break;
				case URI_MESSAGE_COUNT:
				case URI_EVENT_SYNC:
				case URI_FOLDER:
				case URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER:
				case URI_SEARCH_MESSAGE_COUNT:
					// These codes, including the operation entries, go to the SCHEMA model with
					// the readable database; projection, selection, arguments and order pass
					// through unchanged.
					cursor = SCHEMA.get(getTableName(uri)).query(
							m_sDBOpenHelper.getReadableDatabase(), projection,
							selection, selectionArgs, sortOrder);
					break;
				case URI_SEARCH_MESSAGE:

					// a projection only switches between "*" and the explicit joined field list
					limit = numericLimitValue(uri.getQueryParameter("count"));
					offset = numericLimitValue(uri.getQueryParameter("offset"));
					if (offset != null && !offset.isEmpty()) {
						limit = offset + "," + limit;
					}
					// Same joined shape as the message listing, but driven by SEARCH_MESSAGES, its
					// own member and sender columns, and the field list from
					// getSearchMessageFields.
					sql = "Select "
							+ (projection != null ? getSearchMessageFields() : '*')
							+ " FROM ((SEARCH_MESSAGES LEFT JOIN ACCOUNTS ON "
							+ "SEARCH_MESSAGES." + DBConstants.SearchMessageFields.MemberId + "="
							+ "ACCOUNTS." + DBConstants.AccountsFields.MemberId + ")"
							+ " LEFT JOIN AVATARS_INFO ON "
							+ DBConstants.SearchMessageFields.FromEmail + "="
							+ DBConstants.AvatarColorsFields.Email + ")"
							+ " LEFT JOIN FOLDERS"
							+ " ON " + DBConstants.SearchMessageFields.MsgFolderId +
							"=" + DBConstants.FolderFields.FolderId;

					if (selection != null) {
						sql += " WHERE " + selection;
					}

					if (!TextUtils.isEmpty(sortOrder)) {
						sql += " ORDER BY " + sortOrder;
					}

					if (!TextUtils.isEmpty(limit)) {
						sql += " LIMIT " + limit;
					}
					cursor = m_sDBOpenHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
					break;
				case URI_USER:
				case URI_AVATAR_COLOR:
				case URI_ATTACHMENT_INFO:
				case URI_CONTACT:
				case URI_EMAIL_ALIAS:
				case URI_FILE_EXTENSION_COLOR:
				case URI_FOLDER_EVENT_SYNC:
				case URI_OFFLINE_LOGOUT:
				case URI_ATTACHMENT:
				case URI_QUICK_RESPONSES:
				case URI_SIGNATURE:
				case URI_SIGNATURE_FOR_SENDING:
				case URI_SPECIFIC_SOUNDS:
				case URI_GROUP:

					cursor = SCHEMA.get(getTableName(uri)).query(
							m_sDBOpenHelper.getReadableDatabase(), projection,
							selection, selectionArgs, sortOrder);

					break;
				// CUSTOM QUERIES

				case URI_SEARCH_MESSAGES_FIND_ALL:
					// The caller's selection and sortOrder are not used here. selectionArgs[0]
					// must hold the user's email: a null array throws NullPointerException and an
					// empty one throws ArrayIndexOutOfBoundsException.
					sql = "Select "
							+ (projection != null ? getSearchMessageFields() : '*')
							+ " FROM ((SEARCH_MESSAGES LEFT JOIN ACCOUNTS ON "
							+ "SEARCH_MESSAGES." + DBConstants.SearchMessageFields.MemberId + "="
							+ "ACCOUNTS." + DBConstants.AccountsFields.MemberId + ")"
							+ " LEFT JOIN AVATARS_INFO ON "
							+ DBConstants.SearchMessageFields.FromEmail + "="
							+ DBConstants.AvatarColorsFields.Email + ")"
							+ " LEFT JOIN FOLDERS"
							+ " ON " + DBConstants.SearchMessageFields.MsgFolderId +
							"=" + DBConstants.FolderFields.FolderId;

					String userEmail = selectionArgs[0];

					// sent items match on the recipient, every other folder on the sender
					sql += (" WHERE " + DBConstants.MessageFields.MsgFolderId.getColumnName() + " = " + DBConstants.FolderFields.FolderId.getColumnName() + " AND ((" +
							DBConstants.FolderFields.FolderName.getColumnName() + " NOT LIKE 'Sent Items' AND " + DBConstants.MessageFields.FromEmailLowerCase.getColumnName() + " LIKE ?" +
							")" + " OR " + "(" + DBConstants.FolderFields.FolderName.getColumnName() + " LIKE 'Sent Items' AND " +
							DBConstants.MessageFields.ToEmailLowerCase.getColumnName() + " LIKE ?" + "))")
							+ " ORDER BY " + DBConstants.MessageFields.DateReceived.getColumnName() + " DESC";

					cursor = m_sDBOpenHelper.getReadableDatabase().rawQuery(sql,
							new String[]{String.valueOf(userEmail), "%" + userEmail + "%"});

					break;

				case URI_SEARCH_TIPS:
					// The raw count string goes straight to SQLiteDatabase.query as its limit,
					// without passing through numericLimitValue. A missing count leaves the result
					// unlimited.
					String limitTips = uri.getQueryParameter("count");
					cursor = m_sDBOpenHelper.getReadableDatabase().query(
							"SEARCH_TIPS", projection,
							selection, selectionArgs, null, null, sortOrder,
							limitTips);
					break;

				case URI_CUSTOM_LAST_UPDATE_TIME:
					// Finds the newest DateReceived among one folder's messages, skipping rows
					// whose IsMsgMoving is nonzero. The folder id comes from selection, not
					// selectionArgs, and a null selection is bound as the text "null".
					SQLiteStatement statement = m_sDBOpenHelper.getReadableDatabase()
							.compileStatement(
									"SELECT MAX(" + DBConstants.MessageFields.DateReceived + ") "
											+ "FROM MESSAGES"
											+ " WHERE "
											+ DBConstants.MessageFields.MsgFolderId + "=?"
											+ " AND "
											+ DBConstants.MessageFields.IsMsgMoving
											+ "=" + String.valueOf(0)
							);
					String[] columnNames = new String[]{"Data"};
					long maxDateReceived;
					try {
						// bindString binds the folder id as text, and the finally block closes the
						// compiled statement whether or not simpleQueryForLong throws.
						statement.bindString(1, String.valueOf(selection));
						maxDateReceived = statement.simpleQueryForLong();
					} finally {
						statement.close();
					}
					// The single long is wrapped in a one-row MatrixCursor with the column Data,
					// so callers read it like any other query result.
					Object[] rowValues = new Object[]{maxDateReceived};
					cursor = new MatrixCursor(columnNames);
					((MatrixCursor) cursor).addRow(rowValues);

					break;
				case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
					// These three tables are read through the writable database, and their cursor
					// is returned at once instead of through the shared return below.
					return SCHEMA.get(getTableName(uri)).query(m_sDBOpenHelper.getWritableDatabase(),
							projection, selection, selectionArgs, sortOrder);
				case URI_SMART_NOTIFICATIONS:
					return SCHEMA.get(getTableName(uri)).query(m_sDBOpenHelper.getWritableDatabase(),
							projection, selection, selectionArgs, sortOrder);
				case URI_FILTER:
					return SCHEMA.get(getTableName(uri)).query(m_sDBOpenHelper.getWritableDatabase(),
							projection, selection, selectionArgs, sortOrder);
				default:
					// Unhandled codes only log; cursor stays null and the caller receives null.
					Log.e("devbug", "query -> " + uri);
					break;
			}

			return cursor;
		} catch (SQLiteDiskIOException e) {
			Log.d(TAG, "query " + e.getMessage(), e);
			throw e;
		} catch (IllegalStateException e) {
			Log.d(TAG, "query " + e.getMessage(), e);
			throw e;
		}

	}

	/**
	 * A null or empty value passes through unchanged. Otherwise the trimmed text is parsed as a
	 * long and printed back, so " 007 " becomes "7" and non-numeric text throws
	 * NumberFormatException. As a result, only an integer can reach the LIMIT clause that the
	 * caller builds by string concatenation.
	 */
	private static String numericLimitValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		return String.valueOf(Long.parseLong(value.trim()));
	}

	/**
	 * Builds the select list for joined message queries. Each message column appears as
	 * MESSAGES.col as col, and the folder name and account email from the joined tables follow.
	 * For two fields A and B it yields "MESSAGES.A as A, MESSAGES.B as B, " followed by those two
	 * extra columns.
	 */
	private String getMessageFields() {
		StringBuilder messageFields = new StringBuilder();
		List<Field> fields = DBConstants.MessageFields.getAllFields();

		int numOfFields = fields.size();
		for (Field field : fields) {
			messageFields.append("MESSAGES." + field + " as " + field);

			// numOfFields counts down so that no separator follows the last field; the ", "
			// appended after the loop then joins the two extra columns.
			numOfFields--;
			if (numOfFields != 0) {
				messageFields.append(", ");
			}
		}

		messageFields.append(", ").append(DBConstants.FolderFields.FolderName.getColumnName()).append(", ")
				.append(DBConstants.AccountsFields.UserEmail.getColumnName());

		return messageFields.toString();
	}

	/**
	 * Same construction as getMessageFields, but with the search-message column list and the
	 * SEARCH_MESSAGES. prefix.
	 */
	private String getSearchMessageFields() {
		StringBuilder searchMessageFields = new StringBuilder();
		List<Field> fields = DBConstants.SearchMessageFields.getAllSearchMessageFields();

		int numOfFields = fields.size();
		for (Field field : fields) {
			searchMessageFields.append("SEARCH_MESSAGES." + field + " as " + field);

			numOfFields--;
			if (numOfFields != 0) {
				searchMessageFields.append(", ");
			}
		}

		searchMessageFields.append(", ").append(DBConstants.FolderFields.FolderName.getColumnName()).append(", ")
				.append(DBConstants.AccountsFields.UserEmail.getColumnName());

		return searchMessageFields.toString();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			switch (uriMatcher.match(uri)) {
				// Accepted but ignored here; the count refresh lives in update().
				case URI_RECALCULATE_NEW_MESS_COUNT:
					break;
				case URI_FOLDER:
				case URI_MESSAGE:
				case URI_ATTACHMENT_INFO:
				case URI_USER:
				case URI_AVATAR_COLOR:
				case URI_CONTACT:
				case URI_EMAIL_ALIAS:
				case URI_FILE_EXTENSION_COLOR:
				case URI_SEARCH_MESSAGE:
				case URI_SEARCH_TIPS:
				case URI_OFFLINE_LOGOUT:
				case URI_QUICK_RESPONSES:
				case URI_SIGNATURE:
				case URI_SIGNATURE_FOR_SENDING:
				case URI_GROUP:
					// The model performs the insert. The returned Uri is the path of the model's
					// base Uri plus the row id, so it has no scheme or authority: a base path of
					// /folder with row 7 would give /folder/7.
					SQLiteTableProvider schemaEntry = SCHEMA.get(getTableName(uri));
					long rowId = schemaEntry.insert(m_sDBOpenHelper.getWritableDatabase(), values);
					return Uri.parse(schemaEntry.getBaseUri().getPath() + "/" + Long.toString(rowId));

				case URI_SMART_NOTIFICATIONS:
					// The row goes through the model, but its id is discarded and null is
					// returned.
					SCHEMA.get(getTableName(uri)).insert(m_sDBOpenHelper.getWritableDatabase(), values);
					return null;

				case URI_ATTACHMENT:
					String path = null;
					// Attachment inserts are serialised on insertLock and use CONFLICT_REPLACE.
					// SQLite therefore deletes any row that clashes on a unique or primary key and
					// inserts the new one, and the result carries the new row id. The full content
					// path is built from that id inside the lock.
					synchronized (insertLock) {
						SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();
						if (!(db instanceof SQLiteDatabase)) {
							rowId = db.insertWithOnConflict("ATTACHMENTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
						} else {
							rowId = SQLiteInstrumentation.insertWithOnConflict(db, "ATTACHMENTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
						}
						path = "content://com.claro.ContentProviders.DataBaseContentProvider/attachment/" + Long.toString(rowId);
					}
					return Uri.parse(path);
				case URI_EVENT_SYNC:
					// Upsert keyed by message id and event id. values must contain EventId: if it
					// is missing, getAsLong returns null and unboxing that null throws
					// NullPointerException.
					String messageId = values.getAsString(DBConstants.LocalSyncDataFields.MessageId.getColumnName());
					String eventId = Long.toString(values.getAsLong(DBConstants.LocalSyncDataFields.EventId.getColumnName()));

					String selection = DBConstants.LocalSyncDataFields.MessageId + "=?"
							+ " AND " + DBConstants.LocalSyncDataFields.EventId + "=?";
					String[] selectionArgs = new String[]{messageId, eventId};

					SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();
					if (!(db instanceof SQLiteDatabase)) {
						rowId = db.updateWithOnConflict("LOCAL_SYNC_EVENT_DATA", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
					} else {
						rowId = SQLiteInstrumentation.updateWithOnConflict(db, "LOCAL_SYNC_EVENT_DATA", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
					}

					// updateWithOnConflict returns how many rows changed, not a row id. A result
					// of 0 means no row had this key yet, so a fresh insert supplies the real row
					// id; otherwise the row id is read back by the same key.
					if (rowId == 0) {
						db = m_sDBOpenHelper.getWritableDatabase();
						if (!(db instanceof SQLiteDatabase)) {
							rowId = db.insert("LOCAL_SYNC_EVENT_DATA", null, values);
						} else {
							rowId = SQLiteInstrumentation.insert(db, "LOCAL_SYNC_EVENT_DATA", null, values);
						}
					} else {
						// longForQuery returns the first column of the first result row. If
						// several rows share the key, the id of whichever row SQLite returns first
						// is used.
						rowId = DatabaseUtils.longForQuery(db, "SELECT rowid FROM LOCAL_SYNC_EVENT_DATA WHERE " + selection, selectionArgs);
					}

					// Full content Uri carrying the row id, for example .../event_sync/12.
					return Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/event_sync/" + Long.toString(rowId));
				case URI_FOLDER_EVENT_SYNC:
					// Same update-then-insert sequence as the event-sync branch, keyed by folder
					// id and event id in LOCAL_SYNC_EVENT_FOLDER_DATA; values must likewise
					// contain EventId.
					String folderId = values.getAsString(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName());
					eventId = Long.toString(values.getAsLong(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName()));

					selection = DBConstants.LocalSyncFolderDataFields.FolderId + "=?"
							+ " AND " + DBConstants.LocalSyncFolderDataFields.EventId + "=?";
					selectionArgs = new String[]{folderId, eventId};

					db = m_sDBOpenHelper.getWritableDatabase();

					if (!(db instanceof SQLiteDatabase)) {
						rowId = db.updateWithOnConflict("LOCAL_SYNC_EVENT_FOLDER_DATA", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
					} else {
						rowId = SQLiteInstrumentation.updateWithOnConflict(db, "LOCAL_SYNC_EVENT_FOLDER_DATA", values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
					}

					if (rowId == 0) {
						db = m_sDBOpenHelper.getWritableDatabase();
						if (!(db instanceof SQLiteDatabase)) {
							rowId = db.insert("LOCAL_SYNC_EVENT_FOLDER_DATA", null, values);
						} else {
							rowId = SQLiteInstrumentation.insert(db, "LOCAL_SYNC_EVENT_FOLDER_DATA", null, values);
						}
					} else {
						rowId = DatabaseUtils.longForQuery(db, "SELECT rowid FROM LOCAL_SYNC_EVENT_FOLDER_DATA WHERE " + selection, selectionArgs);
					}

					return Uri.parse("content://com.claro.ContentProviders.DataBaseContentProvider/folder_event_sync/" + Long.toString(rowId));

				case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
					// Logs the whole ContentValues, then inserts and builds the Uri exactly as the
					// model-backed branch does.
					Log.d(TAG, "URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS -> " + values);
					schemaEntry = SCHEMA.get(getTableName(uri));
					rowId = schemaEntry.insert(m_sDBOpenHelper.getWritableDatabase(), values);
					return Uri.parse(schemaEntry.getBaseUri().getPath() + "/" + Long.toString(rowId));
				case URI_SPECIFIC_SOUNDS:
				case URI_FILTER:
					schemaEntry = SCHEMA.get(getTableName(uri));
					rowId = schemaEntry.insert(m_sDBOpenHelper.getWritableDatabase(), values);
					return Uri.parse(schemaEntry.getBaseUri().getPath() + "/" + Long.toString(rowId));
					
				default:
					break;
			}
			return null;
		} catch (SQLiteDiskIOException ex) {
			Log.d(TAG, "insert " + ex.getMessage(), ex);
			throw ex;
		} catch (IllegalStateException ex) {
			Log.d(TAG, "insert " + ex.getMessage(), ex);
			throw ex;
		}
	}

	public String getTableName(Uri uri) {
		String tableName;
		switch (uriMatcher.match(uri)) {
			case URI_ATTACHMENT_INFO:
				tableName = "ATTACHMENTS";
				break;
			case URI_ATTACHMENT:
				tableName = "ATTACHMENTS";
				break;
			case URI_AVATAR_COLOR:
				tableName = "AVATARS_INFO";
				break;
			case URI_CONTACT:
				tableName = "CONTACTS";
				break;
			case URI_EMAIL_ALIAS:
				tableName = "EMAIL_ALIASES";
				break;
			case URI_EVENT_SYNC:
				tableName = "LOCAL_SYNC_EVENT_DATA";
				break;
			case URI_FOLDER_EVENT_SYNC:
				tableName = "LOCAL_SYNC_EVENT_FOLDER_DATA";
				break;
			case URI_FILE_EXTENSION_COLOR:
				tableName = "FILE_EXTENSION_COLOR";
				break;
			case URI_FOLDER:
				tableName = "FOLDERS";
				break;
			case URI_MESSAGE:
				tableName = "MESSAGES";
				break;
			case URI_MESSAGE_COUNT:
				tableName = "count_of_message_for_current_folder_from_message_id";
				break;
			case URI_USER:
				tableName = "ACCOUNTS";
				break;
			case URI_SEARCH_MESSAGE:
				tableName = "SEARCH_MESSAGES";
				break;
			case URI_SEARCH_MESSAGE_COUNT:
				tableName = "count_of_message_for_current_folder_from_message_id_for_search_messages";
				break;
			case URI_SEARCH_TIPS:
				tableName = "SEARCH_TIPS";
				break;
			case URI_OFFLINE_LOGOUT:
				tableName = "OFFLINE_LOGOUT";
				break;
			case URI_DELETE_NOT_ACTIVE_FOLDER_AND_ITS_MESSAGES:
				tableName = "delete_not_activefolder_and_its_messages";
				break;
			case URI_COPY_MESSAGE_TO_SEARCH_TABLE:
				tableName = "copy_message_from_message_table_to_search";
				break;
			case URI_MARK_FOLDERS_AS_FIRST_TIME_OPENED_WITH_ACTIVE_MESSAGES:
				tableName = "make_folders_with_active_message_is_first_time_false";
				break;
			case URI_INSERT_OR_UPDATE_MESSAGE_QUERY:
				tableName = "insert_message_or_update_it";
				break;
			case URI_GET_NOT_ACTIVE_MESSAGES_IN_CENTER_OF_FOLDER:
				tableName = "GetNotActiveMessagesInCenterOfFolderModel";
				break;
			case URI_SIGNATURE_FOR_SENDING:
				tableName = "sync_data";
				break;
			case URI_QUICK_RESPONSES:
				tableName = "quick_response";
				break;
			case URI_SIGNATURE:
				tableName = "SIGNATURE";
				break;
			case URI_SPECIFIC_SENDERS_FOR_NOTIFICATIONS:
				tableName = "SPECIFIC_SENDERS_TABLE";
				break;
			case URI_SPECIFIC_SOUNDS:
				tableName = "SPECIFIC_SOUNDS_TABLE";
				break;
			case URI_SMART_NOTIFICATIONS:
				tableName = "NOTIFICATION";
				break;
			case URI_FILTER:
				tableName = "FILTER";
				break;
			case URI_GROUP:
				tableName = "GROUPS";
				break;
			default:
				tableName = null;
		}
		return tableName;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		try {
			int cnt = 0;
			long rowId;
			switch (uriMatcher.match(uri)) {
				case URI_MESSAGE:

				case URI_FOLDER:
				case URI_USER:
				case URI_AVATAR_COLOR:
				case URI_EMAIL_ALIAS:
				case URI_FILE_EXTENSION_COLOR:
				case URI_ATTACHMENT:
				case URI_ATTACHMENT_INFO:
				case URI_CONTACT:
				case URI_SEARCH_MESSAGE:
				case URI_INSERT_OR_UPDATE_MESSAGE_QUERY:
				case URI_SEARCH_TIPS:
				case URI_QUICK_RESPONSES:
				case URI_SIGNATURE:
				case URI_SIGNATURE_FOR_SENDING:

					// Every row goes through the model inside one transaction. If any row throws,
					// setTransactionSuccessful is skipped, endTransaction rolls back all rows, and
					// cnt is never returned. cnt counts loop passes, not checked insert results.
					SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();

					SQLiteTableProvider schemaEntry = SCHEMA.get(getTableName(uri));
					db.beginTransaction();
					try {
						for (ContentValues contentValues : values) {
							schemaEntry.insert(db, contentValues);
							cnt++;
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					return cnt;

				// Each row gets the same message-and-event upsert as insert(), but no row id is
				// read back, and all rows share one transaction. Every row must contain EventId or
				// unboxing throws.
				case URI_EVENT_SYNC:
					String messageId;
					String eventId;
					String selection;
					String[] selectionArgs;
					db = m_sDBOpenHelper.getWritableDatabase();

					db.beginTransaction();
					try {
						for (ContentValues contentValues : values) {
							messageId = contentValues.getAsString(DBConstants.LocalSyncDataFields.MessageId.getColumnName());
							eventId = Long.toString(contentValues.getAsLong(DBConstants.LocalSyncDataFields.EventId.getColumnName()));

							selection = DBConstants.LocalSyncDataFields.MessageId + "=? AND "
									+ DBConstants.LocalSyncDataFields.EventId + "=?";
							selectionArgs = new String[]{messageId, eventId};

							if (!(db instanceof SQLiteDatabase)) {
								rowId = db.updateWithOnConflict("LOCAL_SYNC_EVENT_DATA", contentValues, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
							} else {
								rowId = SQLiteInstrumentation.updateWithOnConflict(db, "LOCAL_SYNC_EVENT_DATA", contentValues, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
							}

							if (rowId == 0) {
								if (!(db instanceof SQLiteDatabase)) {
									db.insert("LOCAL_SYNC_EVENT_DATA", null, contentValues);
								} else {
									SQLiteInstrumentation.insert(db, "LOCAL_SYNC_EVENT_DATA", null, contentValues);
								}
							}

							cnt++;
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					return cnt;
				// Folder-keyed version of the upsert above, applied to
				// LOCAL_SYNC_EVENT_FOLDER_DATA within one transaction.
				case URI_FOLDER_EVENT_SYNC:
					String folderId;

					db = m_sDBOpenHelper.getWritableDatabase();

					db.beginTransaction();
					try {
						for (ContentValues contentValues : values) {
							folderId = contentValues.getAsString(DBConstants.LocalSyncFolderDataFields.FolderId.getColumnName());
							eventId = Long.toString(contentValues.getAsLong(DBConstants.LocalSyncFolderDataFields.EventId.getColumnName()));

							selection = DBConstants.LocalSyncFolderDataFields.FolderId + "=? AND "
									+ DBConstants.LocalSyncFolderDataFields.EventId + "=?";
							selectionArgs = new String[]{folderId, eventId};

							if (!(db instanceof SQLiteDatabase)) {
								rowId = db.updateWithOnConflict("LOCAL_SYNC_EVENT_FOLDER_DATA", contentValues, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
							} else {
								rowId = SQLiteInstrumentation.updateWithOnConflict(db, "LOCAL_SYNC_EVENT_FOLDER_DATA", contentValues, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
							}

							if (rowId == 0) {
								if (!(db instanceof SQLiteDatabase)) {
									db.insert("LOCAL_SYNC_EVENT_FOLDER_DATA", null, contentValues);
								} else {
									SQLiteInstrumentation.insert(db, "LOCAL_SYNC_EVENT_FOLDER_DATA", null, contentValues);
								}
							}

							cnt++;
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}

					return cnt;

				default:
					Log.e("devbug", "bulkInsert -> " + uri);
					break;
			}
			return 0;
		} catch (SQLiteDiskIOException ex) {
			Log.d(TAG, "bulkInsert " + ex.getMessage(), ex);
			throw ex;
		} catch (IllegalStateException ex) {
			Log.d(TAG, "bulkInsert " + ex.getMessage(), ex);
			throw ex;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] whereArgs) {
		try {
			SQLiteTableProvider entry = SCHEMA.get(getTableName(uri));
			entry.delete(m_sDBOpenHelper.getWritableDatabase(), selection,
					whereArgs);
			return 0;
		} catch (SQLiteDiskIOException ex) {
			Log.d(TAG, "delete " + ex.getMessage(), ex);
			throw ex;
		} catch (IllegalStateException ex) {
			Log.d(TAG, "delete " + ex.getMessage(), ex);
			throw ex;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		try {
			if (uriMatcher.match(uri) == URI_RECALCULATE_NEW_MESS_COUNT) {
				// With a selection, the built statement is UPDATE FOLDERS SET <message count> =
				// (Select count(*) FROM MESSAGES WHERE <folder id>=?) WHERE <selection>. The
				// sub-select therefore counts one folder's messages for each row that selection
				// picks.
				String sql = "UPDATE FOLDERS"
						+ " SET " + DBConstants.FolderFields.MessageCount
						+ " = (Select count(*) FROM MESSAGES";
				if (selection != null) {
					sql += " WHERE " + DBConstants.MessageFields.MsgFolderId + "=?";
				}

				sql += ") " +
						"WHERE " + selection;

				// the first argument is bound twice: once in the sub-select, then in the outer selection
				String[] newSelArgs = new String[selectionArgs.length + 1];
				// selectionArgs must hold at least one value. For selection FolderId=? with args
				// [F1], newSelArgs becomes [F1, F1]; with [F1, A2] it becomes [F1, F1, A2],
				// keeping the later args in order.
				newSelArgs[0] = selectionArgs[0];
				for (int i = 1; i < newSelArgs.length; i++) {
					newSelArgs[i] = selectionArgs[i - 1];
				}

				SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();
				if (!(db instanceof SQLiteDatabase)) {
					db.execSQL(sql, newSelArgs);
				} else {
					SQLiteInstrumentation.execSQL(db, sql, newSelArgs);
				}
			} else {
				SQLiteTableProvider entry = SCHEMA.get(getTableName(uri));
				entry.update(m_sDBOpenHelper.getWritableDatabase(), values, selection, selectionArgs);
			}
			return 0;
		} catch (SQLiteDiskIOException ex) {
			Log.d(TAG, "update " + ex.getMessage(), ex);
			throw ex;
		} catch (IllegalStateException ex) {
			Log.d(TAG, "update " + ex.getMessage(), ex);
			throw ex;
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] results;
		SQLiteDatabase db = m_sDBOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			results = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;

	}
}
