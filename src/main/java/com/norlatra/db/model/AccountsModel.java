/*
 * Defines the ACCOUNTS table. Its onCreate builds the schema and then seeds one aggregate row, and
 * the insert must come after the create statement because the row needs the table. When db is
 * non-null, both steps go through the SQLiteInstrumentation wrapper. The seed row is built as an
 * Account object and turned into ContentValues by that object's own conversion method, so that
 * method decides which columns it fills. getBaseUri gives the base class this table's fixed
 * content URI.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norlatra.Model.Account;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class AccountsModel extends SQLiteTableProvider {

	/**
	 * Content URI whose last path segment is the same table name that the constructor passes up.
	 */
	public static final Uri URI = Uri
			.parse("content://com.claro.ContentProviders.DataBaseContentProvider/ACCOUNTS");

	/**
	 * Declares no columns of its own and only inherits the _ID and _COUNT names from BaseColumns.
	 */
	public interface Columns extends BaseColumns {
	}

	public AccountsModel() {
		// Same name as the table in the create statement below, so keep the two in step when
		// renaming.
		super("ACCOUNTS");
	}

	@Override
	public Uri getBaseUri() {
		return URI;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create ACCOUNTS Table
		final String sqliteCreate = "create table if not exists ACCOUNTS" + "("
				+ "\"_id\" INTEGER,"
				+ "\"MEMBER_ID\" INTEGER PRIMARY KEY  NOT NULL ,"
				+ "\"USERNAME\" TEXT,"
				+ "\"DOMAINNAME\" TEXT,"
				+ "\"TOKEN\" TEXT,"
				+ "\"FIRST_NAME\" TEXT,"
				+ "\"LAST_NAME\" TEXT,"
				+ "\"GENDER\" TEXT,"
				+ "\"BIRTH_DATE\" TEXT,"
				+ "\"COUNTRY_ID\" INTEGER,"
				+ "\"LANGUAGE\" TEXT,"
				+ "\"TIME_ZONE_ID\" INTEGER,"
				+ "\"ZIP\" INTEGER,"
				+ "\"USE_MOBILE_SIGNATURE\" INTEGER,"
				+ "\"MOBILE_SIGNATURE\" TEXT,"
				+ "\"CALENDAR\" INTEGER,"
				+ "\"CONTACTS_SYNCHRONIZABLE\" INTEGER,"
				+ "\"CALENDARS_SYNCHRONIZABLE\" INTEGER,"
				+ "\"CAMERA_SYNCHRONIZABLE\" INTEGER,"
				+ "\"PHOTO_SYNCHRONIZABLE\" INTEGER,"
				+ "\"VIDEO_SYNCHRONIZABLE\" INTEGER,"
				+ "\"AUDIO_SYNCHRONIZABLE\" INTEGER,"
				+ "\"ALERTS_ALIASES\" INTEGER,"
				+ "\"FAVORITES\" INTEGER,"
				+ "\"DOCUMENTS_SYNCHRONIZABLE\" INTEGER,"
				+ "\"MOBILE_FILE_SYNC\" INTEGER,"
				+ "\"MOBILE_PIMSYNC\" INTEGER,"
				+ "\"DESKTOP_PIMSYNC\" INTEGER,"
				+ "\"NOTIFICATIONS_ENABLED\" INTEGER,"
				+ "\"NOTIFICATION_TONE_ID\" TEXT,"
				+ "\"SEND_NOTIFICATION_TONE_ID\" TEXT,"
				+ "\"SMSENABLED\" INTEGER,"
				+ "\"MOBILE_PUSH_EMAIL\" INTEGER,"
				+ "\"AD_FREE\" INTEGER,"
				+ "\"BROADBAND\" INTEGER,"
				+ "\"BUSINESS\" INTEGER,"
				+ "\"CONSUMER\" INTEGER,"
				+ "\"CREATE_DATE\" TEXT,"
				+ "\"DISABLE_RECEIVING\" INTEGER,"
				+ "\"DISABLE_SENDING\" INTEGER,"
				+ "\"EMAIL_SCHEDULING\" INTEGER,"
				+ "\"EXPRESS_ATTACHMENTS\" INTEGER,"
				+ "\"FIXED_LINE\" INTEGER,"
				+ "\"INACTIVE_MEMBER\" INTEGER,"
				+ "\"MESSAGE_DOWNLOAD\" INTEGER,"
				+ "\"MOBILE\" INTEGER,"
				+ "\"MOBILE_EMAIL\" INTEGER,"
				+ "\"OPTIONS_ROLE\" INTEGER,"
				+ "\"POPSMTPIMAP\" INTEGER,"
				+ "\"POSTPAID\" INTEGER,"
				+ "\"PREPAID\" INTEGER,"
				+ "\"PUBLIC_CONTACTS\" INTEGER,"
				+ "\"REFERRED_BY\" TEXT,"
				+ "\"STORAGE_SIZE\" INTEGER,"
				+ "\"TRANSLATION\" INTEGER,"
				+ "\"UNLIMITED_FILTERING_COLOR_CODING\" INTEGER,"
				+ "\"UNLIMITED_STORAGE\" INTEGER,"
				+ "\"UNRESTRICTED_EMAIL_FORWARDING\" INTEGER,"
				+ "\"MAILBOX_QUOTA\" INTEGER,"
				+ "\"MAILBOX_USED\" INTEGER,"
				+ "\"FILE_QUOTA\" INTEGER,"
				+ "\"FILE_USED\" INTEGER,"
				+ "\"IS_ACTIVE\" INTEGER,"
				+ "\"USEREMAIL\" TEXT,"
				+ "\"TIME_AFTER_INITIAL_SYNC\" INTEGER,"
				+ "\"TIME_BEFORE_INITIAL_SYNC\" INTEGER,"
				+ "\"ID_LAST_SYNC\" TEXT,"
				+ "\"TIME_LAST_SYNC\" INTEGER,"
				+ "\"IS_HAVE_ID_LAST_SYNC\" INTEGER,"
				+ "\"ID_LAST_SYNC_FOLDER\" TEXT,"
				+ "\"TIME_LAST_SYNC_FOLDER\" INTEGER,"
				+ "\"IS_HAVE_ID_LAST_SYNC_FOLDER\" INTEGER,"
				+ "\"IS_FIRST_TIME\" INTEGER,"
				+ "\"SYNC_CONTACT_PERMISSION\" INTEGER,"
				+ "\"REGISTERED_GCM_DEVICE_ID\" TEXT,"
				+ "\"IS_REGISTER_DEVICE\" INTEGER,"
				+ "\"BADGE_COUNT\" INTEGER,"
				+ "\"LOGIN_TIME\" INTEGER NOT NULL ,"
				+ "\"IS_SHOW_BADGE_COUNTER\" INTEGER DEFAULT 0 ,"
				+ "\"ACCOUNT_TYPE\" INTEGER, "
				+ "\"IS_ENABLED\" INTEGER DEFAULT 1,"
				+ "\"" + DBConstants.AccountsFields.IsNeedReinitSync.toString() + "\" INTEGER DEFAULT 0,"
				+ "\"" + DBConstants.AccountsFields.IsSendAllowed.toString() + "\" INTEGER ,"
                + "\"" + DBConstants.AccountsFields.IsRecieveAllowed.toString() + "\" INTEGER ,"
                + "\"" + DBConstants.AccountsFields.IsOverQuota.toString() + "\" INTEGER ,"
                + "\"LOCAL_NAME\" TEXT \n"
				+ ")";
		// MEMBER_ID is declared INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and
		// requires it to be unique, while "_id" is only an ordinary column. Four columns before
		// LOCAL_NAME take their names from the toString of DBConstants.AccountsFields values, so
		// changing those values changes the schema. Because of "if not exists", running this again
		// leaves an existing table and its columns as they were.
		if (db == null) {
            db.execSQL(sqliteCreate);
        } else {
            // Hands db and the statement to the monitoring wrapper instead of calling db directly.
            SQLiteInstrumentation.execSQL(db, sqliteCreate);
        }
        //ACCOUNTS Table Default Set Values
		Account vAccount = new Account();
		// Seed row labelled AllAccounts that stands for every account rather than a real member.
		vAccount.setId(0L);
		// MEMBER_ID is the primary key, so this row takes id 0. A second insert with 0 would
		// conflict, for example if onCreate runs again on a table that already exists.
		vAccount.setMemberId(0L);
		vAccount.setUsername("AllAccounts");
		vAccount.setDomainname("mailhost.example");
		vAccount.setFirstName("All Accounts");
		vAccount.setGender("1");
		vAccount.setBirthDate("01.01.1970");
		vAccount.setCountryId(1L);
		vAccount.setTimeZoneId(0L);
		vAccount.setZip("");
		vAccount.setNotificationToneId("0");
		vAccount.setSendNotificationToneId("0");
		vAccount.setCreateDate("0");
		vAccount.setOptionsRole(0L);
		vAccount.setReferredBy("0");
		vAccount.setAccountEmail("@");
		// The last-sync id and time are both -1 for messages and for folders, while their "have
		// id" flags are set true.
		vAccount.setIdLastSync("-1");
		vAccount.setTimeLastSync(-1L);
		vAccount.setIsHaveIdLastSync(true);
		vAccount.setIdLastSyncFolder("-1");
		vAccount.setTimeLastSyncFolder(-1L);
		vAccount.setIsHaveIdLastSyncFolder(true);
		vAccount.setSyncContactPermission(1L);
		vAccount.setIsRegisterDevice(true);
		vAccount.setIsFirstTime(false);
		// This conversion decides which columns reach the table. If it leaves out a NOT NULL
		// column that has no default, such as LOGIN_TIME, SQLite rejects the row.
		ContentValues contentValues = vAccount.converObjectToContentValues();
        if (db == null) {
            db.insert("ACCOUNTS", null, contentValues);
        } else {
            // Runs only after the create statement above, because the table has to exist first.
            SQLiteInstrumentation.insert(db, "ACCOUNTS", null, contentValues);
        }
	}
}
