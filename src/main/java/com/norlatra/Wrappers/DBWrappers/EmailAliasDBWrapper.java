/*
 * Maps EmailAlias objects to rows of the email-alias table and back, with every read and write
 * going through the ContentResolver at DataBaseContentProvider.EMAIL_ALIAS_URI, reached via
 * getContext(). Writes build a ContentValues holding all nine alias columns keyed by column name.
 * Reads query with a null projection and rebuild objects by column ordinal, so the provider's
 * column order must match the ordinals in DBConstants. Single-row update and delete match on
 * AliasId, while the member-scoped read and delete match on UserMemberId. The four list methods
 * return early on a null list, and all three queries close their cursor in a finally block.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.EmailAlias;
import com.norlatra.ToolsAndConstants.DBConstants;

import util.SqlClauseBuilder;

import java.util.ArrayList;
import java.util.List;

public class EmailAliasDBWrapper extends BaseDBWrapper<EmailAlias> {

    /**
     * Returns the new row id parsed from the last path segment of the URI the provider hands back.
     * It returns 0 when the provider returns no URI or one with no last segment, and a non-numeric
     * last segment makes Long.parseLong throw NumberFormatException.
     */
    @Override
    public long insert(EmailAlias alias) {
        // The same nine-column mapping is repeated in update, insertInTx, insertOrReplaceInTx and
        // updateInTx, and read back in the three query methods, so adding a column means changing
        // every one of those places.
        ContentValues values = new ContentValues();
        values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName()   , alias.getAliasId());
        values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName() , alias.getUserMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), alias.getAliasMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName()     , alias.getAliasName());
        values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()    , alias.getAliasAddress());
        values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()    , alias.getReplyToName());
        values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()   , alias.getReplyToAddress());
        values.put(DBConstants.EmailAliasesFields.Issued.getColumnName()    , alias.getIssued());
        values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), alias.getUpdated());

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        Uri insertedUri = getContext().getContentResolver().insert(uri, values);
        if (insertedUri != null && insertedUri.getLastPathSegment() != null)
            return Long.parseLong(insertedUri.getLastPathSegment());
        else
            return 0L;
    }

    /**
     * Deletes by AliasId only and ignores every other field of the passed alias. The delete count
     * is discarded, so a missing row raises no error.
     */
    @Override
    public void remove(EmailAlias alias) {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        String whereStatement = DBConstants.EmailAliasesFields.AliasId.getColumnName() + "=?";
        String[] whereArgs = { String.valueOf(alias.getAliasId())};

        getContext().getContentResolver().delete(uri, whereStatement, whereArgs);
    }

    /**
     * Rewrites every column of the row whose AliasId equals the alias's id, including AliasId
     * itself with the same value. The affected-row count is dropped, so updating an alias that has
     * no row changes nothing and reports nothing.
     */
    @Override
    public void update(EmailAlias alias) {
        ContentValues values = new ContentValues();
        values.put(DBConstants.EmailAliasesFields.AliasId.getColumnName()   , alias.getAliasId());
        values.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName() , alias.getUserMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), alias.getAliasMemberId());
        values.put(DBConstants.EmailAliasesFields.AliasName.getColumnName()     , alias.getAliasName());
        values.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()    , alias.getAliasAddress());
        values.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()    , alias.getReplyToName());
        values.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()   , alias.getReplyToAddress());
        values.put(DBConstants.EmailAliasesFields.Issued.getColumnName()    , alias.getIssued());
        values.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), alias.getUpdated());

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        getContext().getContentResolver().update(uri, values, DBConstants.EmailAliasesFields.AliasId.getColumnName() + "=?",
                new String[] {Long.toString(alias.getAliasId()) });
    }

    /**
     * Looks up one alias by AliasId. When nothing matches it returns the default-constructed
     * EmailAlias made on the next line, never null, so callers cannot detect absence with a null
     * check.
     */
    public EmailAlias getAliasById(long aliasId) {
        EmailAlias alias = new EmailAlias();
        Cursor c = null;
        try {
            Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;

            c = getContext().getContentResolver().query(uri, null, DBConstants.EmailAliasesFields.AliasId.getColumnName() + "=?",
                    new String[] {Long.toString(aliasId)}, null);

            // Only the first row is used, so extra rows sharing the id are ignored. Reading by
            // ordinal works only because the null projection asks for all columns and DBConstants'
            // ordinals must match their order; for example, AliasId read at the wrong ordinal
            // would silently load another column's value.
            if (c.moveToFirst()) {
                alias = new EmailAlias(c.getLong(DBConstants.EmailAliasesFields.AliasId.getOrdinal())
                        , c.getLong(DBConstants.EmailAliasesFields.UserMemberId.getOrdinal())
                        , c.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getOrdinal())
                        , c.getString(DBConstants.EmailAliasesFields.AliasName.getOrdinal())
                        , c.getString(DBConstants.EmailAliasesFields.AliasAddress.getOrdinal())
                        , c.getString(DBConstants.EmailAliasesFields.ReplyToName.getOrdinal())
                        , c.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getOrdinal())
                        , c.getString(DBConstants.EmailAliasesFields.Issued.getOrdinal())
                        ,c.getString(DBConstants.EmailAliasesFields.Updated.getOrdinal()));
            }
        } finally {
            // Closing in finally releases the cursor even when a column read throws partway
            // through building the alias.
            if (c != null) {
                c.close();
            }
        }

        return alias;
    }

    /**
     * Collects every alias whose UserMemberId equals pMemberId, not AliasMemberId, in the order
     * the provider returns them. For example, with rows (aliasId 5, user 7) and (aliasId 6, user
     * 9), pMemberId 7 yields a list holding only alias 5. The list is empty, never null, when the
     * cursor is null or has no rows.
     */
    public ArrayList<EmailAlias> getAliasByMemberId(long pMemberId) {
        ArrayList<EmailAlias> aliases = new ArrayList<EmailAlias>();
        Cursor c = null;

        try {
            Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;

            c = getContext().getContentResolver().query(uri, null,
                    DBConstants.EmailAliasesFields.UserMemberId.getColumnName() + "=?",
                    new String[] {Long.toString(pMemberId)}, null);

            if (c != null && c.moveToFirst()) {
                // The do-while reads the row moveToFirst already positioned on before moveToNext
                // advances, so the first row is not skipped.
                do {
                    aliases.add(new EmailAlias(c.getLong(DBConstants.EmailAliasesFields.AliasId.getOrdinal())
                            , c.getLong(DBConstants.EmailAliasesFields.UserMemberId.getOrdinal())
                            , c.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.AliasName.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.AliasAddress.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.ReplyToName.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.Issued.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.Updated.getOrdinal())));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null)
                c.close();
        }

        return aliases;
    }

    /**
     * Loads the whole table with no selection and no sort order, rebuilding each row by ordinal as
     * getAliasByMemberId does.
     */
    @Override
    public List<EmailAlias> getAll() {
        ArrayList<EmailAlias> aliases = new ArrayList<EmailAlias>();
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        Cursor c = null;

        try {
            c = getContext().getContentResolver().query(uri, null, null, null, null);

            if (c.moveToFirst()) {
                do {
                    aliases.add(new EmailAlias(c.getLong(DBConstants.EmailAliasesFields.AliasId.getOrdinal())
                            , c.getLong(DBConstants.EmailAliasesFields.UserMemberId.getOrdinal())
                            , c.getLong(DBConstants.EmailAliasesFields.AliasMemberId.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.AliasName.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.AliasAddress.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.ReplyToName.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.ReplyToAddress.getOrdinal())
                            , c.getString(DBConstants.EmailAliasesFields.Issued.getOrdinal())
                            ,c.getString(DBConstants.EmailAliasesFields.Updated.getOrdinal())));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return aliases;
    }

    /**
     * Returns -1 for a null list and otherwise the row count bulkInsert reports; an empty list
     * sends an empty array. All rows go to the provider in a single bulkInsert call, so whether
     * they commit together depends on that provider's bulkInsert.
     */
    @Override
    public long insertInTx(List<EmailAlias> list) {
        if (list == null)
            return -1;

        ArrayList<ContentValues> values = new ArrayList<>();
        for (EmailAlias alias : list) {
            ContentValues val = new ContentValues();
            val.put(DBConstants.EmailAliasesFields.AliasId.getColumnName()   , alias.getAliasId());
            val.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName() , alias.getUserMemberId());
            val.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), alias.getAliasMemberId());
            val.put(DBConstants.EmailAliasesFields.AliasName.getColumnName()     , alias.getAliasName());
            val.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()    , alias.getAliasAddress());
            val.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()    , alias.getReplyToName());
            val.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()   , alias.getReplyToAddress());
            val.put(DBConstants.EmailAliasesFields.Issued.getColumnName()    , alias.getIssued());
            val.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), alias.getUpdated());

            values.add(val);
        }

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        return getContext().getContentResolver().bulkInsert(uri, values.toArray(new ContentValues[0]));
    }

    /**
     * Builds rows exactly as insertInTx does and sends them through the same bulkInsert call with
     * the same -1 result for a null list. Any replace-on-conflict behaviour therefore comes from
     * the provider or table definition rather than from this method.
     */
    public long insertOrReplaceInTx(List<EmailAlias> list) {
        if (list == null)
            return -1;

        ArrayList<ContentValues> values = new ArrayList<>();
        for (EmailAlias alias : list) {
            ContentValues val = new ContentValues();
            val.put(DBConstants.EmailAliasesFields.AliasId.getColumnName()   , alias.getAliasId());
            val.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName() , alias.getUserMemberId());
            val.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), alias.getAliasMemberId());
            val.put(DBConstants.EmailAliasesFields.AliasName.getColumnName()     , alias.getAliasName());
            val.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()    , alias.getAliasAddress());
            val.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()    , alias.getReplyToName());
            val.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()   , alias.getReplyToAddress());
            val.put(DBConstants.EmailAliasesFields.Issued.getColumnName()    , alias.getIssued());
            val.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), alias.getUpdated());

            values.add(val);
        }

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        return getContext().getContentResolver().bulkInsert(uri, values.toArray(new ContentValues[0]));
    }

    /**
     * Null selection and null arguments delete every row the provider exposes at the alias URI,
     * for all members.
     */
    @Override
    public void removeAll() {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;

        getContext().getContentResolver().delete(uri, null, null);
    }

    /**
     * Deletes every alias owned by one member, matching on UserMemberId as getAliasByMemberId
     * does. The clause text is produced by SqlClauseBuilder.concat from the field and a " = ?"
     * placeholder, and pMemberId is bound to that placeholder as a string.
     */
    public void removeByMemberId(long pMemberId) {
        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        String whereStatement = SqlClauseBuilder.concat(new StringBuilder(),
                DBConstants.EmailAliasesFields.UserMemberId, " = ?");
        String[] whereArgs = { Long.toString(pMemberId)};

        getContext().getContentResolver().delete(uri, whereStatement, whereArgs);
    }

    /**
     * Issues one delete per alias through remove, each a separate provider call. A failure partway
     * through leaves the earlier deletions in place.
     */
    @Override
    public void removeInTx(List<EmailAlias> list) {
        if (list == null)
            return;

        ArrayList<ContentValues> values = new ArrayList<>();
        for (EmailAlias alias : list) {
            remove(alias);
        }
    }

    /**
     * Maps each alias to a full nine-column row and hands the whole batch to the provider in a
     * single bulkInsert call on the alias URI. How rows whose AliasId already exists are treated
     * is decided by that provider, and its returned count is discarded.
     */
    @Override
    public void updateInTx(List<EmailAlias> list) {
        if (list == null)
            return;

        ArrayList<ContentValues> values = new ArrayList<>();
        for (EmailAlias alias : list) {
            ContentValues val = new ContentValues();
            val.put(DBConstants.EmailAliasesFields.AliasId.getColumnName()   , alias.getAliasId());
            val.put(DBConstants.EmailAliasesFields.UserMemberId.getColumnName() , alias.getUserMemberId());
            val.put(DBConstants.EmailAliasesFields.AliasMemberId.getColumnName(), alias.getAliasMemberId());
            val.put(DBConstants.EmailAliasesFields.AliasName.getColumnName()     , alias.getAliasName());
            val.put(DBConstants.EmailAliasesFields.AliasAddress.getColumnName()    , alias.getAliasAddress());
            val.put(DBConstants.EmailAliasesFields.ReplyToName.getColumnName()    , alias.getReplyToName());
            val.put(DBConstants.EmailAliasesFields.ReplyToAddress.getColumnName()   , alias.getReplyToAddress());
            val.put(DBConstants.EmailAliasesFields.Issued.getColumnName()    , alias.getIssued());
            val.put(DBConstants.EmailAliasesFields.Updated.getColumnName(), alias.getUpdated());

            values.add(val);
        }

        Uri uri = DataBaseContentProvider.EMAIL_ALIAS_URI;
        getContext().getContentResolver().bulkInsert(uri, values.toArray(new ContentValues[0]));
    }
}
