/*
 * Holds one avatar colour record tied to an email and converts it between three forms: a database
 * Cursor row, ContentValues for writing, and a JSON string. Column ordinals and names all come
 * from DBConstants.AvatarColorsFields, so the cursor constructor and the JSON methods share one
 * naming scheme. The no-argument constructor seeds -1 sentinels and an empty email, and the other
 * value constructors chain to it before overwriting fields.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants;
import com.newrelic.agent.android.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class AvatarColor extends Entity {

    //member variable identifying the Id column from the avatar colors table
    private long m_nId;

    //member variable identifying the Email column from the avatar colors table
    private String m_strEmail;

    //member variable identifying the Color column from the avatar colors table
    private int m_nColor;

    //member variable identifying the Local phonebook Id column from the avatar colors table
    private long m_nLocalPhonebookId;

    //member variable identifying the DB id row
    private long m_nDbId;

    /**
     * -1 marks a numeric field that has not been given a value, and the empty string keeps the
     * email non-null.
     */
    public AvatarColor() {
        this.m_nId = -1;
        this.m_strEmail = "";
        this.m_nColor = -1;
        this.m_nLocalPhonebookId = -1;
        this.m_nDbId = -1;
    }

    /**
     * Chaining to this() first means the local phonebook id and db id keep their -1 sentinels.
     */
    public AvatarColor(long nId, String strEmail, int nColor) {
        this();
        this.setId(nId);
        this.setEmail(strEmail);
        this.setColor(nColor);
    }

    public AvatarColor(String strEmail, int nColor) {
        this();
        this.setEmail(strEmail);
        this.setColor(nColor);
    }

    /**
     * Fields are read by column position, not by name, so the query must return columns in the
     * order the ordinals expect, and the cursor must already sit on a row.
     */
    public AvatarColor(Cursor cursorLine) {
        this.m_nId = cursorLine.getLong(DBConstants.AvatarColorsFields.Id.getOrdinal());
        this.m_strEmail = cursorLine.getString(DBConstants.AvatarColorsFields.Email.getOrdinal());
        this.m_nColor = cursorLine.getInt(DBConstants.AvatarColorsFields.AvatarColor.getOrdinal());
        this.m_nLocalPhonebookId = cursorLine.getLong(DBConstants.AvatarColorsFields.LocalPhonebookId.getOrdinal());
        this.m_nDbId = cursorLine.getLong(DBConstants.AvatarColorsFields.DbId.getOrdinal());
    }

    /**
     * The Id field is not written here; only email, colour, phonebook id and db id go into the
     * values. The email is lowercased, so addresses that differ only in case are stored the same
     * way.
     */
    public ContentValues converObjectToContentValues() {
        ContentValues content = new ContentValues();
        content.put(DBConstants.AvatarColorsFields.Email.getColumnName(), this.getEmail().toLowerCase());
        content.put(DBConstants.AvatarColorsFields.AvatarColor.getColumnName(), this.getColor());
        content.put(DBConstants.AvatarColorsFields.LocalPhonebookId.getColumnName(), this.getLocalPhonebookId());
        content.put(DBConstants.AvatarColorsFields.DbId.getColumnName(), this.getDbId());
        return content;
    }

    @Override
    public void deserialize(String json) {
        JSONTokener tokener = new JSONTokener(json);
        JSONObject reader = null;
        // If parsing fails, reader stays null and the object is left unchanged.
        try {
            reader = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (reader != null) {
            // Fields are set one by one, so a missing key stops the sequence partway. For example,
            // if the colour key is absent, id and email are updated while colour, phonebook id and
            // db id keep their old values.
            try {
                this.setId(reader.getLong(DBConstants.AvatarColorsFields.Id.getColumnName()));
                this.setEmail(reader.getString(DBConstants.AvatarColorsFields.Email.getColumnName()));
                this.setColor(reader.getInt(DBConstants.AvatarColorsFields.AvatarColor.getColumnName()));
                this.setLocalPhonebookId(reader.getLong(DBConstants.AvatarColorsFields.LocalPhonebookId.getColumnName()));
                this.setDbId(reader.getLong(DBConstants.AvatarColorsFields.DbId.getColumnName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public int getColor() {
        return m_nColor;
    }

    public long getDbId() {
        return m_nDbId;
    }

    public String getEmail() {
        return m_strEmail;
    }

    public long getId() {
        return m_nId;
    }

    public long getLocalPhonebookId() {
        return m_nLocalPhonebookId;
    }

    @Override
    public String serialize() {
        // The keys are the same column names that deserialize reads, so this output can be fed
        // back into deserialize.
        JSONObject writer = new JSONObject();
        try {
            writer.put(DBConstants.AvatarColorsFields.Id.getColumnName(), this.getId());
            writer.put(DBConstants.AvatarColorsFields.Email.getColumnName(), this.getEmail());
            writer.put(DBConstants.AvatarColorsFields.AvatarColor.getColumnName(), this.getColor());
            writer.put(DBConstants.AvatarColorsFields.LocalPhonebookId.getColumnName(), this.getLocalPhonebookId());
            writer.put(DBConstants.AvatarColorsFields.DbId.getColumnName(), this.getDbId());
        } catch (JSONException e) {
            e.printStackTrace();
            writer = null;
        }

        // An empty string, not null, signals that building the JSON failed.
        return (writer != null) ? writer.toString() : "";
    }

    public void setColor(int nColor) {
        this.m_nColor = nColor;
    }

    public void setDbId(long nDbId) {
        this.m_nDbId = nDbId;
    }

    public void setEmail(String strEmail) {
        this.m_strEmail = strEmail;
    }

    public void setId(long nId) {
        this.m_nId = nId;
    }

    public void setLocalPhonebookId(long nLocalPhonebookId) {
        this.m_nLocalPhonebookId = nLocalPhonebookId;
    }

}
