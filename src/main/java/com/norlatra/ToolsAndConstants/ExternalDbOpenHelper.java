/*
 * Opens the app's SQLite database "m2w.db" at schema version 17. On first creation it builds every
 * table. On later opens it brings older files up to date step by step. onCreate asks each table
 * provider registered in DataBaseContentProvider.SCHEMA to create its table, all inside one
 * transaction. onUpgrade passes control to a chain of version checks: every check whose threshold
 * is above the stored version runs, in ascending order. The migration steps add columns with ALTER
 * TABLE, create tables added later, delegate to model onUpgrade methods, or insert one outbox or
 * snooze folder per account read from ACCOUNTS.
 */
package com.norlatra.ToolsAndConstants;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.db.model.FilterModel;
import com.norlatra.db.model.FoldersModel;
import com.norlatra.db.model.GroupModel;
import com.norlatra.db.model.MessagesModel;
import com.norlatra.db.model.NotificationModel;
import com.norlatra.db.model.QuickResponseModel;
import com.norlatra.db.model.SQLiteTableProvider;
import com.norlatra.db.model.SearchMessagesModel;
import com.norlatra.db.model.SignatureModel;
import com.norlatra.db.model.SpecificSenderModel;
import com.norlatra.db.model.SpecificSoundModel;
import com.norlatra.utils.FoldersUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.Collection;

@Instrumented
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares the stored version with 17. The last migration block tests
     * oldVersion < 17, so a database stored at version 16 receives only the LocalName column when
     * it is opened.
     */
    public ExternalDbOpenHelper(Context context) {
        super(context, "m2w.db", null, 17);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables are created inside one transaction. If any provider's onCreate throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole schema back,
        // leaving no partly built database.
        db.beginTransactionNonExclusive();
        try {
            Collection<SQLiteTableProvider> values = DataBaseContentProvider.SCHEMA.values();
            for (SQLiteTableProvider model : values) {
                model.onCreate(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower than the one given in
        // the constructor. All the migration work happens in useMigrationScreept.
        useMigrationScreept(database, oldVersion, newVersion);
    }

    /**
     * The blocks are independent if statements, not else-if, and each tests only oldVersion. A
     * database at version 2 therefore runs every block from "< 3" through "< 17" in source order,
     * while one at version 15 runs only the "< 16" and "< 17" blocks. The returned flag becomes
     * true only when oldVersion is below 6, because only the first four blocks set it.
     */
    private boolean useMigrationScreept(SQLiteDatabase database, int oldVersion, int newVersion) {
        boolean isNeedSyncronisationToForceUI = false;

        if(oldVersion < 3){
            addOutBoxFolderForAllAccounts(database);
            isNeedSyncronisationToForceUI = true;
        }

        if(oldVersion < 4){
            addActiveFieldsForFolderAndMessageTable(database);
            isNeedSyncronisationToForceUI = true;
        }

        if(oldVersion < 5){
            addIdOfDraftOnWhichMsgIsBasedFieldToMessageTable(database);
            isNeedSyncronisationToForceUI = true;
        }

        if(oldVersion < 6){
            QuickResponseModel responseModel = new QuickResponseModel();
            responseModel.onCreate(database);
            isNeedSyncronisationToForceUI = true;
        }

        // Creates the notification, specific-sender, specific-sound and signature tables for
        // databases older than version 10.
        if(oldVersion < 10){
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.onCreate(database);

            SpecificSenderModel specificSenderModel = new SpecificSenderModel();
            specificSenderModel.onCreate(database);

            SpecificSoundModel specificSoundModel = new SpecificSoundModel();
            specificSoundModel.onCreate(database);

            SignatureModel signatureModel = new SignatureModel();
            signatureModel.onCreate(database);
        }

        if(oldVersion < 11){
            SpecificSoundModel specificSoundModel = new SpecificSoundModel();
            specificSoundModel.onCreate(database);

            FoldersModel foldersModel = new FoldersModel();
            // FoldersModel receives the original oldVersion and newVersion, not 11. The model's
            // own onUpgrade decides what to change from those values.
            foldersModel.onUpgrade(database, oldVersion, newVersion);
        }

        if(oldVersion < 12){
            addClientMessageIdField(database);

            FilterModel filterModel = new FilterModel();
            filterModel.onCreate(database);
        }

        if(oldVersion < 13){
            addIsSendAllowedField(database);
        }

        if(oldVersion < 14){
            addSnoozeFolderForAllAccounts(database);

            // MessagesModel.onUpgrade is also called in the "< 15" and "< 16" blocks with the same
            // arguments. A database at version 13 therefore reaches it three times in a row.
            MessagesModel messagesModel = new MessagesModel();
            messagesModel.onUpgrade(database, oldVersion, newVersion);
        }

        if(oldVersion < 15){
            MessagesModel messagesModel = new MessagesModel();
            messagesModel.onUpgrade(database, oldVersion, newVersion);

            SearchMessagesModel searchModel = new SearchMessagesModel();
            searchModel.onUpgrade(database, oldVersion, newVersion);
        }

        if(oldVersion < 16){
            MessagesModel messagesModel = new MessagesModel();
            messagesModel.onUpgrade(database, oldVersion, newVersion);

            SearchMessagesModel searchModel = new SearchMessagesModel();
            searchModel.onUpgrade(database, oldVersion, newVersion);

            GroupModel groupModel = new GroupModel();
            groupModel.onUpgrade(database, oldVersion, newVersion);
        }

        if(oldVersion < 17){
            addLocalNameField(database);
        }
        return isNeedSyncronisationToForceUI;
    }

    /**
     * The column name comes from the enum's toString(). SQLite rejects ADD COLUMN for a column
     * that already exists, so this step can succeed only once per database, and the "< 17" guard
     * provides that.
     */
    private void addLocalNameField(SQLiteDatabase database) {
        String strQueryColomn = "ALTER TABLE ACCOUNTS ADD COLUMN " + DBConstants.AccountsFields.LocalName.toString() + " TEXT;";

        if(database == null) {
            database.execSQL(strQueryColomn);
        }else{
            SQLiteInstrumentation.execSQL(database,strQueryColomn);
        }
    }

    private void addClientMessageIdField(SQLiteDatabase db) {
        String strQueryColomn = "ALTER TABLE MESSAGES ADD COLUMN " + DBConstants.MessageFields.ClientMessageId.toString() + " TEXT;";
        if(db == null) {
            db.execSQL(strQueryColomn);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryColomn);
        }
    }

    /**
     * Adds three INTEGER columns to ACCOUNTS. None of them has a DEFAULT, so rows that already
     * exist read NULL in all three until they are written.
     */
    private void addIsSendAllowedField(SQLiteDatabase db) {
        String strQueryColomn = "ALTER TABLE ACCOUNTS ADD COLUMN " + DBConstants.AccountsFields.IsSendAllowed.toString() + " INTEGER;";
        if(db == null) {
            db.execSQL(strQueryColomn);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryColomn);
        }

        strQueryColomn = "ALTER TABLE ACCOUNTS ADD COLUMN " + DBConstants.AccountsFields.IsRecieveAllowed.toString() + " INTEGER;";
        if(db == null) {
            db.execSQL(strQueryColomn);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryColomn);
        }

        strQueryColomn = "ALTER TABLE ACCOUNTS ADD COLUMN " + DBConstants.AccountsFields.IsOverQuota.toString() + " INTEGER;";
        if(db == null) {
            db.execSQL(strQueryColomn);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryColomn);
        }
    }


    /**
     * Reads only the MemberId column of every account, because the insert step needs just the
     * owner id. If the query yields no cursor, the step does nothing.
     */
    private void addOutBoxFolderForAllAccounts(SQLiteDatabase db) {
        Cursor cursor = null;
        if(db == null){
            cursor = db.query("ACCOUNTS", new String[] { DBConstants.AccountsFields.MemberId.getColumnName()}, null, null, null, null, null);
        }else{
            cursor = SQLiteInstrumentation.query(db,"ACCOUNTS", new String[] { DBConstants.AccountsFields.MemberId.getColumnName()}, null, null, null, null, null);
        }

        if(cursor == null){
            return;
        }
        // Ownership of the cursor passes to the helper, which closes it.
        addOutBoxForAllAccountsAndCloseCursor(cursor, db);
    }

    private void addOutBoxForAllAccountsAndCloseCursor(Cursor cursor, SQLiteDatabase db) {
        // Groups every folder insert into one transaction, so either all accounts get an outbox or
        // none do. The finally block closes the cursor even when an insert throws.
        db.beginTransactionNonExclusive();
        try {
            insertOutBoxFoldersForUsers(cursor, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }

    /**
     * Uses the same account query as the outbox step, but builds snooze folders instead.
     */
    private void addSnoozeFolderForAllAccounts(SQLiteDatabase db) {
        Cursor cursor = null;
        if(db == null){
            cursor = db.query("ACCOUNTS", new String[] { DBConstants.AccountsFields.MemberId.getColumnName()}, null, null, null, null, null);
        }else{
            cursor = SQLiteInstrumentation.query(db,"ACCOUNTS", new String[] { DBConstants.AccountsFields.MemberId.getColumnName()}, null, null, null, null, null);
        }

        if(cursor == null){
            return;
        }
        addSnoozeForAllAccountsAndCloseCursor(cursor, db);
    }

    private void addSnoozeForAllAccountsAndCloseCursor(Cursor cursor, SQLiteDatabase db) {
        // Runs all snooze-folder inserts in one transaction and closes the cursor in finally,
        // mirroring the outbox path.
        db.beginTransactionNonExclusive();
        try {
            insertSnoozeFoldersForUsers(cursor, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }


    private void addActiveFieldsForFolderAndMessageTable(SQLiteDatabase db) {
        // DEFAULT 1 makes every existing message and folder count as active right after the
        // upgrade. The accounts column defaults to 0 instead.
        String strQueryMessage = "ALTER TABLE MESSAGES ADD COLUMN " + DBConstants.MessageFields.IsMsgActive.toString() + " INTEGER DEFAULT 1;";
        if(db == null) {
            db.execSQL(strQueryMessage);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryMessage);
        }

        String strQueryFolder = "ALTER TABLE FOLDERS ADD COLUMN " + DBConstants.FolderFields.IsFolderActive.toString() + " INTEGER DEFAULT 1;";
        if(db == null) {
            db.execSQL(strQueryFolder);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryFolder);
        }

        String strQueryAccounts = "ALTER TABLE ACCOUNTS ADD COLUMN " + DBConstants.AccountsFields.IsNeedReinitSync.toString() + " INTEGER DEFAULT 0;";
        if(db == null) {
            db.execSQL(strQueryAccounts);
        }else{
            SQLiteInstrumentation.execSQL(db,strQueryAccounts);
        }
    }

    /**
     * Adds a nullable TEXT column, so messages that already exist have no draft id.
     */
    private void addIdOfDraftOnWhichMsgIsBasedFieldToMessageTable(SQLiteDatabase db) {
        String strQuery = "ALTER TABLE MESSAGES ADD COLUMN " + DBConstants.MessageFields.IdOfDraftOnWhichMsgIsBased.toString() + " TEXT;";
        if(db == null) {
            db.execSQL(strQuery);
        }else{
            SQLiteInstrumentation.execSQL(db,strQuery);
        }
    }


    /**
     * Column 0 is MemberId, the only column projected by the caller. The timestamp goes up by one
     * per account: three accounts read at time T get T, T+1 and T+2, so no two new folders share a
     * value.
     */
    private void insertOutBoxFoldersForUsers(Cursor cursor,SQLiteDatabase db){
        long currentTime = System.currentTimeMillis();
        while(cursor.moveToNext()){
            ContentValues cv = FoldersUtils.assembleOutBoxFolderFor(cursor.getLong(0), currentTime).getContentValues();
            if(db == null) {
                db.insert("FOLDERS", null, cv);
            }else{
                SQLiteInstrumentation.insert(db,"FOLDERS", null, cv);
            }
            currentTime++;
        }
    }

    /**
     * Same loop as the outbox insert, building each row with FoldersUtils.assembleSnoozeFolderFor
     * and incrementing the timestamp per account.
     */
    private void insertSnoozeFoldersForUsers(Cursor cursor,SQLiteDatabase db){
        long currentTime = System.currentTimeMillis();
        while(cursor.moveToNext()){
            ContentValues cv = FoldersUtils.assembleSnoozeFolderFor(cursor.getLong(0), currentTime).getContentValues();
            if(db == null) {
                db.insert("FOLDERS", null, cv);
            }else{
                SQLiteInstrumentation.insert(db,"FOLDERS", null, cv);
            }
            currentTime++;
        }
    }


}
