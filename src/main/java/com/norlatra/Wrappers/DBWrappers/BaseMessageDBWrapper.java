/*
 * Extends the entity contract for message tables, with each subclass supplying the content URI and
 * its own lookup, insert-or-replace and content-update behaviour. The two concrete methods each
 * write one body column on rows whose message id equals the given id exactly. They send the update
 * to whatever URI getUri returns, so one implementation serves every subclass table.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.net.Uri;

import com.norlatra.Model.Entity;
import com.norlatra.ToolsAndConstants.DBConstants;

public abstract class BaseMessageDBWrapper<E extends Entity> extends BaseDBWrapper<E> {

    /**
     * Both body updates are sent to this URI, so it decides which message table they change.
     */
    public abstract Uri getUri();

     public abstract long insertOrReplace (E mess);

    public abstract void updateWithoutSearch(E mess);

    public abstract E getByID(String id);
    public abstract E getByIDWithoutBigFields(String id);

    public void updateMessHtml (String messHtml, String id) {
        ContentValues values = new ContentValues();

        values.put(DBConstants.MessageFields.BodyHTML.getColumnName(), messHtml);
        Uri uri = getUri();
        // The message id is compared exactly, so only the row with this id is updated.
        String where = DBConstants.MessageFields.MessageId.getColumnName() + " = ? ";

        String[] whereArgs = new String[] {
                id
        };

        getContext().getContentResolver().update(uri, values, where, whereArgs);
    }

    /**
     * Uses the same exact id match as updateMessHtml, but writes BodyText instead of BodyHTML.
     */
    public void updateMessBodyText (String bodyText, String id) {
        ContentValues values = new ContentValues();

        values.put(DBConstants.MessageFields.BodyText.getColumnName(), bodyText);
        Uri uri = getUri();
        String where = DBConstants.MessageFields.MessageId.getColumnName() + " = ? ";

        String[] whereArgs = new String[] {
                id
        };

        getContext().getContentResolver().update(uri, values, where, whereArgs);
    }

    public abstract void updateMessageContent(E message);
}
