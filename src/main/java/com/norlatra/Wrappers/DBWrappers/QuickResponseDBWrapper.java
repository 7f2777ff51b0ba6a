/*
 * Keeps each member's quick-response texts in the provider at QuickResponseModel.URI, filtered by
 * the MEMBER_ID column. Load, delete and insert all hold the application sync object. Insert
 * writes the CONTENT, SERVER_ID and MEMBER_ID columns, and the load builds a QuickResponse from
 * each returned row.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.db.model.QuickResponseModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

public class QuickResponseDBWrapper
{

    /**
     * Expects a cursor still before its first row, as a fresh query returns it, so the first
     * moveToNext lands on row 0. The caller owns closing the cursor.
     */
    private List<QuickResponse> mapQuickResponse(final Cursor cursor) {

        final List<QuickResponse> quickResponseList = new ArrayList<>();

        while (cursor.moveToNext()) {
            QuickResponse quickResponse = new QuickResponse(cursor);
            quickResponseList.add(quickResponse);
        }
        return quickResponseList;
    }

    /**
     * memberId is a boxed Long, and Long.toString unboxes it, so null throws NullPointerException.
     * The method returns an empty list when the query yields no cursor.
     */
    public List<QuickResponse> loadQuickResponseByMemberId(final Long memberId)  {

        List<QuickResponse> quickResponseList = new ArrayList<>();

        synchronized (Mail2WorldApplication.getSyncObject()) {
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(QuickResponseModel.URI, null, "MEMBER_ID=?",
                    new String[]{Long.toString(memberId)}, null);
            if (cursor != null)
            {
                try {
                    quickResponseList = mapQuickResponse(cursor);
                } finally {
                    cursor.close();
                }
            }
        }

        return quickResponseList;

    }

    public void removeAllQuickResponsesForUser(long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(QuickResponseModel.URI, "MEMBER_ID=?",
                    new String[]{Long.toString(memberId)});
        }
    }

    /**
     * Does one provider insert per element while holding the lock for the whole loop, so other
     * code locking on the sync object cannot interleave with the batch. Existing rows are not
     * deleted first. Replacing a member's list therefore needs removeAllQuickResponsesForUser
     * beforehand, or every row is duplicated.
     */
    public void insertQuickResponses(List<QuickResponse> quickResponses, long memberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            for (QuickResponse quickResponse : quickResponses) {
                ContentValues values = new ContentValues();
                values.put("CONTENT", quickResponse.getText());
                values.put("SERVER_ID", quickResponse.getServerId());
                values.put("MEMBER_ID", memberId);
                Mail2WorldApplication.getAppContext().getContentResolver().insert(QuickResponseModel.URI, values);
            }
        }
    }

}
