/*
 * Extends the per-sender entry with a sound URI and a display name, mapping both to and from the
 * soundUri and soundName columns alongside the sender and member id. The Cursor constructor and
 * toContentValue mirror each other, except that _id is only read, never written. Equality looks at
 * sender, sound URI and member id.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

public class SpecificSound extends BaseSpecificEntity {
    private String mSound;
    private String mSoundDisplayedName;

    public SpecificSound() {
        // default empty constructor
    }

    /**
     * Reads the row the cursor currently points at, so the cursor must be positioned on a row
     * first.
     */
    public SpecificSound(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("_id")));
        setMemberId(cursor.getLong(cursor.getColumnIndex("memberId")));
        setSpecificSender(cursor.getString(cursor.getColumnIndex("specificSender")));
        mSound = cursor.getString(cursor.getColumnIndex("soundUri"));
        mSoundDisplayedName = cursor.getString(cursor.getColumnIndex("soundName"));
    }

    @Override
    public void deserialize(String json) {
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!SpecificSound.class.isAssignableFrom(o.getClass()))
            return false;

        // The display name and row id are left out, so two entries with the same sender, URI and
        // member but different names compare equal.
        SpecificSound specificSound = (SpecificSound) o;
        if (getSpecificSender() == null ? (specificSound.getSpecificSender() != null) : !getSpecificSender().equals(specificSound.getSpecificSender()))
            return false;
        // Same null handling as the sender check: both null counts as a match, only one null does
        // not.
        if (mSound == null ? specificSound.mSound != null : !mSound.equals(specificSound.mSound))
            return false;

        return getMemberId() == specificSound.getMemberId();
    }

    public String getSound() {
        return mSound;
    }

    public String getSoundDisplayedName() {
        return mSoundDisplayedName;
    }

    @Override
    public String serialize() {
        return null;
    }

    public void setSound(String specificSound) {
        mSound = specificSound;
    }

    public void setSoundDisplayedName(String soundDisplayedName) {
        mSoundDisplayedName = soundDisplayedName;
    }

    @Override
    public ContentValues toContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("specificSender", getSpecificSender());
        contentValues.put("soundUri", getSound());
        contentValues.put("soundName", getSoundDisplayedName());
        contentValues.put("memberId", getMemberId());
        return contentValues;
    }

    @Override
    public String toString() {
        // Lays out id, member id, sender, display name and sound one per line inside braces;
        // values are concatenated as they are, so a null prints as the word null.
        return "{" + "\n" +
                "  \"id\" : " + getId() + ",\n" +
                "  \"memberId\" : " + getMemberId() + ",\n" +
                "  \"specificSender\" : " + getSpecificSender() + ",\n" +
                "  \"soundName\" : " + getSoundDisplayedName() + ",\n" +
                "  \"sound\" : " + getSound() + ",\n" +
                "}";
    }
}
