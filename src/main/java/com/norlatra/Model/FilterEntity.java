/*
 * Holds one row of the filters table: a folder id, a filter type, an int stored in the
 * FILTER_STRING column, a member id and the time messages were last updated. An instance can be
 * built from values, from a Cursor row, or left at defaults. toContentValue() writes the same five
 * columns back, so a row written by it can be read again by the Cursor constructor. The JSON
 * methods required by Entity carry no data here.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants;

/**
 * Entity used for creating new filter data row
 */

public class FilterEntity extends Entity {

    private String folderId;
    private int filterTypeId;
    private int filterTypeStringRes;
    private long memberId;
    private long lastUpdateOfMessages;


    /**
     * Fields keep their Java defaults: folderId is null and every number is 0.
     */
    public FilterEntity() {
    }

    public FilterEntity(String folderId, int type, int stringEmailId, long memberId, long lastUpdateOfMessages) {
        this.folderId = folderId;
        this.filterTypeId = type;
        this.filterTypeStringRes = stringEmailId;
        this.memberId = memberId;
        this.lastUpdateOfMessages = lastUpdateOfMessages;
    }

    /**
     * The cursor must already be positioned on a row that holds all five FiltersFields columns.
     * Each value is looked up by column name, so the column order in the query does not matter.
     */
    public FilterEntity(Cursor cursor) {
        setFolderId(cursor.getString(cursor.getColumnIndex(DBConstants.FiltersFields.FOLDER_ID.toString())));
        setFilterTypeId(cursor.getInt(cursor.getColumnIndex(DBConstants.FiltersFields.FILTER_TYPE.toString())));
        setFilterTypeStringRes(cursor.getInt(cursor.getColumnIndex(DBConstants.FiltersFields.FILTER_STRING.toString())));
        setMemberId(cursor.getLong(cursor.getColumnIndex(DBConstants.FiltersFields.MEMBER_ID.toString())));
        setLastUpdateOfMessages(cursor.getLong(cursor.getColumnIndex(DBConstants.FiltersFields.LAST_UPDATE_OF_MESSAGES.toString())));
    }

    public int getFilterTypeId() {
        return filterTypeId;
    }

    public int getFilterTypeStringRes() {
        return filterTypeStringRes;
    }

    public String getFolderId() {
        return folderId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setFilterTypeId(int type) {
        this.filterTypeId = type;
    }

    public void setFilterTypeStringRes(int filterTypeStringRes) {
        this.filterTypeStringRes = filterTypeStringRes;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getLastUpdateOfMessages() {
        return lastUpdateOfMessages;
    }

    public void setLastUpdateOfMessages(long lastUpdateOfMessages) {
        this.lastUpdateOfMessages = lastUpdateOfMessages;
    }

    /**
     * Keys are the FiltersFields names from toString(), the same ones the Cursor constructor
     * reads, so writing a row and reading it back keeps every field.
     */
    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        values.put(DBConstants.FiltersFields.FOLDER_ID.toString(), getFolderId());
        values.put(DBConstants.FiltersFields.FILTER_TYPE.toString(), getFilterTypeId());
        values.put(DBConstants.FiltersFields.FILTER_STRING.toString(), getFilterTypeStringRes());
        values.put(DBConstants.FiltersFields.MEMBER_ID.toString(), getMemberId());
        values.put(DBConstants.FiltersFields.LAST_UPDATE_OF_MESSAGES.toString(), getLastUpdateOfMessages());
        return values;
    }

    @Override
    public void deserialize(String _data) {

    }

    /**
     * Returns null rather than a JSON string, and deserialize() ignores its input, so a JSON round
     * trip keeps none of this entity's fields.
     */
    @Override
    public String serialize() {
        return null;
    }
}
