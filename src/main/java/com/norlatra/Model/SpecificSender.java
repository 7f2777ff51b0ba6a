/*
 * Models a per-sender entry tied to a member, built from a Cursor row or from values passed to the
 * base class constructors, and written back as ContentValues holding just the sender and member
 * id. Equality uses the sender text and member id, not the row id.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

public class SpecificSender extends BaseSpecificEntity {
    public SpecificSender() {
        // Default empty constructor
    }

    public SpecificSender(long id, String specificSender) {
        super(id, specificSender);
    }

    public SpecificSender(long id, long memberId, String specificSender) {
        super(id, memberId, specificSender);
    }

    /**
     * Takes the cursor's current row; _id goes into the base id, which toContentValue does not
     * write back.
     */
    public SpecificSender(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setMemberId(cursor.getLong(cursor.getColumnIndex("memberId")));
        setSpecificSender(cursor.getString(cursor.getColumnIndex("specificSender")));
    }

    @Override
    public void deserialize(String json) {
    }

    @Override
    public boolean equals(Object o) {
        // null check
        if (o == null)
            return false;

        // type check and cast
        if (!SpecificSender.class.isAssignableFrom(o.getClass()))
            return false;

        // The isAssignableFrom check above lets subclass instances through, so this cast cannot
        // fail.
        SpecificSender mySpecificSender = (SpecificSender) o;
        // Null-safe string comparison: two null senders match, while one null and one non-null do
        // not.
        if (getSpecificSender() == null ? (mySpecificSender.getSpecificSender() != null) : !getSpecificSender().equals(mySpecificSender.getSpecificSender()))
            return false;

        return getMemberId() == mySpecificSender.getMemberId();
    }

    @Override
    public String serialize() {
        return null;
    }

    @Override
    public ContentValues toContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("specificSender", getSpecificSender());
        contentValues.put("memberId", getMemberId());
        return contentValues;
    }
}
