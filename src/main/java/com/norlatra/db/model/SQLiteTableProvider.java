/*
 * Base class for per-table models. Each subclass names its table, builds the schema in onCreate
 * and supplies a content URI. This class sends insert, update, delete, query and raw SQL to that
 * table through the instrumentation wrapper. onUpgrade drops the table and then calls onCreate, so
 * an upgrade discards every stored row.
 */
package com.norlatra.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public abstract class SQLiteTableProvider {

	/**
	 * This name is used in every statement. If it is empty, onUpgrade does nothing.
	 */
	protected final String mName;

	public SQLiteTableProvider(String name) {
		mName = name;
	}

	public int delete(SQLiteDatabase db, String where, String[] whereArgs) {
		if (db != null)
			return SQLiteInstrumentation.delete(db, mName, where, whereArgs);
		else
			return db.delete(mName, where, whereArgs);
	}

	/**
	 * CONFLICT_REPLACE deletes any row that breaks a UNIQUE or primary-key constraint before
	 * inserting. A duplicate key therefore returns a new row id instead of -1.
	 */
	public long insert(SQLiteDatabase db, ContentValues values) {
		if (db != null)
			return SQLiteInstrumentation.insertWithOnConflict(db, mName, null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
		else
			return db.insertWithOnConflict(mName, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * With CONFLICT_IGNORE, a row whose update would break a constraint is skipped and is left out
	 * of the returned count.
	 */
	public int update(SQLiteDatabase db, ContentValues values, String where,
			String[] whereArgs) {
		if (db != null)

			return SQLiteInstrumentation.updateWithOnConflict(db, mName,
					values, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
		else
			return db.updateWithOnConflict(mName, values, where, whereArgs,
					SQLiteDatabase.CONFLICT_IGNORE);
	}

	public Cursor query(SQLiteDatabase db, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		if (db != null)
			return SQLiteInstrumentation.query(db, mName, projection, where,
					whereArgs, null, null, sortOrder);
		else
			return db.query(mName, projection, where, whereArgs, null, null,
					sortOrder);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (!TextUtils.isEmpty(mName)) {
			String dropSqlQuery = new StringBuilder("drop table if exists ")
					.append(mName).append(";").toString();
			if (db != null)
				SQLiteInstrumentation.execSQL(db, dropSqlQuery);
			else
				db.execSQL(dropSqlQuery);

			// The drop must come first. onCreate uses "if not exists", so without the drop the old
			// schema would stay.
			onCreate(db);
		}
	}

	public Cursor rawQuery(SQLiteDatabase db, String sql) {
		if (db != null)
			return SQLiteInstrumentation.rawQuery(db, sql, new String[] {});
		else
			return db.rawQuery(sql, new String[] {});
	}
	public void onContentChanged(Context context, int contentType, Bundle extras){

	}
	public abstract void onCreate(SQLiteDatabase db);

	public abstract Uri getBaseUri();

}
