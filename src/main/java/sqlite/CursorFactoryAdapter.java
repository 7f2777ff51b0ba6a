/*
 * Supplies SQLite cursors by delegating to FrameworkSQLiteDatabase. target holds a
 * SupportSQLiteQuery for kind 0, or a four-argument Kotlin function for any other kind.
 */
package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import kotlin.jvm.functions.Function4;

public final class CursorFactoryAdapter implements SQLiteDatabase.CursorFactory {
    // Selects which handler this callback forwards to.
    public final int kind;
    public final Object target;

    public CursorFactoryAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * All four framework arguments pass through unchanged, so whatever Cursor the delegate returns
     * is what the query yields; a target that does not match the kind throws ClassCastException
     * here.
     */
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        switch (kind) {
            case 0:
                return FrameworkSQLiteDatabase.a((SupportSQLiteQuery) target, database, driver, editTable, query);
            default:
                return FrameworkSQLiteDatabase.b((Function4) target, database, driver, editTable, query);
        }
    }
}
