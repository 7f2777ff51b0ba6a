/*
 * Holds one signature record in memory and moves it between a database Cursor row and
 * ContentValues. The Cursor constructor copies each column into a field and also parses the text
 * as HTML into a Spanned kept alongside it, while toContentValue writes the storable columns back.
 * Identity rests on the local id alone, so equals and hashCode agree.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

public class Signature {
    private int mLocalId;
    private String mName;
    private String mText;
    private String mAccName;
    private String mServerId;
    private boolean mIsRich;
    private boolean mDefault;
    private long mMemberId;
    private int mAction;
    private Spanned mSignatureSpanned;

    public Signature() {
        // Default empty constructor
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first;
     * getColumnIndex returns -1 for a missing column, which makes the following get call fail.
     */
    public Signature(Cursor cursor) {
        mLocalId = cursor.getInt(cursor.getColumnIndex("_id"));
        mName = cursor.getString(cursor.getColumnIndex("name"));
        mText = cursor.getString(cursor.getColumnIndex("text"));
        mAccName = cursor.getString(cursor.getColumnIndex("AccName"));
        mServerId = cursor.getString(cursor.getColumnIndex("ServerSignatureId"));
        mMemberId = cursor.getLong(cursor.getColumnIndex("memberId"));
        mAction = cursor.getInt(cursor.getColumnIndex("action"));
        // The Spanned is derived once here from the raw text; setText later leaves it untouched,
        // so setSignatureSpanned has to be called separately to keep the two in step.
        mSignatureSpanned = Html.fromHtml(mText);
        // Flags are stored as integers and only exactly 1 counts as true, so a stored 0 or 2 both
        // give false.
        mIsRich = cursor.getInt(cursor.getColumnIndex("IsRich")) == 1;
        mDefault = cursor.getInt(cursor.getColumnIndex("IsDefault")) == 1;
    }

    @Override
    public boolean equals(Object o) {
        // Only the local id is compared, so two objects built with the default constructor and no
        // id set are equal even if every other field differs.
        return (o instanceof Signature) && (((Signature) o).getLocalId() == getLocalId());
    }

    @Override
    public int hashCode() {
        return getLocalId();
    }

    public String getAccName() {
        return mAccName;
    }

    public int getAction() {
        return mAction;
    }

    public int getLocalId() {
        return mLocalId;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public String getName() {
        return mName;
    }

    public String getServerId() {
        return mServerId;
    }

    public Spanned getSignatureSpanned() {
        return mSignatureSpanned;
    }

    public String getText() {
        return mText;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public boolean isRich() {
        return mIsRich;
    }

    public void setAccName(String accName) {
        mAccName = accName;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public void setDefault(boolean aDefault) {
        mDefault = aDefault;
    }

    public void setLocalId(int localId) {
        mLocalId = localId;
    }

    public void setMemberId(long memberId) {
        mMemberId = memberId;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRich(boolean rich) {
        mIsRich = rich;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setSignatureSpanned(Spanned signatureSpanned) {
        mSignatureSpanned = signatureSpanned;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Writes seven columns; _id, action and the Spanned are not included, and the booleans go in
     * as Boolean values that the constructor reads back through its equals-1 check.
     */
    public ContentValues toContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("text", getText());
        contentValues.put("name", getName());
        contentValues.put("AccName", getAccName());
        contentValues.put("memberId", getMemberId());
        contentValues.put("ServerSignatureId", mServerId);
        contentValues.put("IsRich", isRich());
        contentValues.put("IsDefault", isDefault());
        return contentValues;
    }

    @Override
    public String toString() {
        return mName + ": " + mText;
    }
}
