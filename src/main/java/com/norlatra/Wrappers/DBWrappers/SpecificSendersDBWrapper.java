/*
 * Lists, deletes, inserts and updates the "specific sender" rows of a member through
 * SpecificSenderModel.URI. Rows are matched by their _id and listed by memberId. The list, delete
 * and update methods hold the application sync object, and each row is mapped to and from
 * SpecificSender through its cursor constructor and toContentValue.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SpecificSender;
import com.norlatra.db.model.SpecificSenderModel;

import java.util.ArrayList;
import java.util.List;

public class SpecificSendersDBWrapper {

    /**
     * Returns an empty list when the query yields no cursor or no rows for the member. Rows come
     * back in whatever order the provider gives, because no sort is passed.
     */
    public List<SpecificSender> getAllSpecificSendersForCurrentUser(long mCurrentMemberId) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            final List<SpecificSender> signatureList = new ArrayList<>();
            final Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SpecificSenderModel.URI, null, "memberId=?",
                    new String[]{String.valueOf(mCurrentMemberId)}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {

                        while (cursor.moveToNext()) {
                            final SpecificSender signature = new SpecificSender(cursor);
                            signatureList.add(signature);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return signatureList;
        }

    }

    public void removeSpecificSender(final long localSpecificSenderId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SpecificSenderModel.URI, "_id=?",
                    new String[]{String.valueOf(localSpecificSenderId)});
        }
    }

    /**
     * Returns the new row id taken from the returned URI, so ".../12" gives 12. The provider must
     * return a URI, because parseId is called on it unchecked.
     */
    public long saveSpecificSender(SpecificSender specificSender) {

        Uri uri = Mail2WorldApplication.getAppContext().getContentResolver().insert(SpecificSenderModel.URI, specificSender.toContentValue());

        return ContentUris.parseId(uri);
    }

    public void updateSpecificSender(final SpecificSender specificSender) {

        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = specificSender.toContentValue();
            // The sender's getId value is used as the _id to match, so it must be the local row id
            // that saveSpecificSender returned.
            Mail2WorldApplication.getAppContext().getContentResolver().update(SpecificSenderModel.URI, values, "_id=?", new String[]{Long.toString(specificSender.getId())});
        }
    }

}
