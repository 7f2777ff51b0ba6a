/*
 * Holds one media file's metadata in two shapes: Gson reads and writes the @Expose fields under
 * the server's JSON names, and toContentValues copies every field into the media table's columns
 * for the content provider. The local row id and the owner account carry no @Expose or JSON name,
 * so they come from the full constructor or from setOwnerAccount rather than from the feed.
 */
package com.norlatra.Model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ContentProviders.MediaFilesContract;

/**
 * One synchronised photo, video or document: a row of the media files table and an entry of the
 * server's file feed.
 */
public class MediaFile {

    /**
     * Local row id; no getter or setter touches it, so only the full constructor sets it, and it
     * reaches the table only through toContentValues(true).
     */
    private long m_nId;
    @Expose
    @SerializedName("Title")
    private String m_strTitle;
    @Expose
    @SerializedName("Link")
    private String m_strLink;
    @Expose
    @SerializedName("IdLink")
    private String m_strIdLink;
    @Expose
    @SerializedName("Summary")
    private String m_strSummary;
    @Expose
    @SerializedName("Content")
    private String m_strContent;
    /**
     * Issued and Updated are longs, so the feed must send them as numbers Gson can read as long;
     * they go unchanged into the ISSUED and UPDATED columns.
     */
    @Expose
    @SerializedName("Issued")
    private long m_nIssued;
    @Expose
    @SerializedName("Updated")
    private long m_nUpdated;
    @Expose
    @SerializedName("Size")
    private long m_nSize;
    @Expose
    @SerializedName("Folder")
    private String m_strFolder;
    @Expose
    @SerializedName("MimeType")
    private String m_strMimeType;
    @Expose
    @SerializedName("FolderId")
    private String m_strFolderid;
    @Expose
    @SerializedName("FileId")
    private String m_strFileid;
    /**
     * A record parsed from the feed leaves this null until setOwnerAccount runs, and
     * toContentValues then writes null into OWNER_ACCOUNT.
     */
    private String m_strOwnerAccount;

    public MediaFile() {
    }

    /**
     * Arguments follow the field order; most are Strings, so two swapped in a call still compile.
     */
    public MediaFile(long id, String title, String link, String idLink, String summary, String content,
            long issued, long updated, long size, String folder, String mimeType, String folderid,
            String fileid, String ownerAccount) {
        m_nId = id;
        m_strTitle = title;
        m_strLink = link;
        m_strIdLink = idLink;
        m_strSummary = summary;
        m_strContent = content;
        m_nIssued = issued;
        m_nUpdated = updated;
        m_nSize = size;
        m_strFolder = folder;
        m_strMimeType = mimeType;
        m_strFolderid = folderid;
        m_strFileid = fileid;
        m_strOwnerAccount = ownerAccount;
    }

    /**
     * The row's values under the table's column names; _id only when withId is set, so that an
     * insert lets the table choose it.
     */
    public ContentValues toContentValues(boolean withId) {
        ContentValues values = new ContentValues();
        // Example: a record with id 7 gives 13 entries and no _id from toContentValues(false), and
        // 14 entries with _id 7 from toContentValues(true).
        if (withId)
            values.put("_id", m_nId);
        // Null fields are still put, as null values, so an update built from this object
        // overwrites those columns with null.
        values.put(MediaFilesContract.MediaColumns.TITLE, m_strTitle);
        values.put(MediaFilesContract.MediaColumns.LINK, m_strLink);
        values.put(MediaFilesContract.MediaColumns.ID_LINK, m_strIdLink);
        values.put(MediaFilesContract.MediaColumns.SUMMARY, m_strSummary);
        values.put(MediaFilesContract.MediaColumns.CONTENT, m_strContent);
        values.put(MediaFilesContract.MediaColumns.ISSUED, m_nIssued);
        values.put(MediaFilesContract.MediaColumns.UPDATED, m_nUpdated);
        values.put(MediaFilesContract.MediaColumns.SIZE, m_nSize);
        values.put(MediaFilesContract.MediaColumns.FOLDER, m_strFolder);
        values.put(MediaFilesContract.MediaColumns.MIME_TYPE, m_strMimeType);
        values.put(MediaFilesContract.MediaColumns.FOLDER_ID, m_strFolderid);
        values.put(MediaFilesContract.MediaColumns.FILE_ID, m_strFileid);
        values.put(MediaFilesContract.MediaColumns.OWNER_ACCOUNT, m_strOwnerAccount);
        return values;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String title) {
        m_strTitle = title;
    }

    public String getContent() {
        return m_strContent;
    }

    public void setContent(String content) {
        m_strContent = content;
    }

    public void setIssued(long issued) {
        m_nIssued = issued;
    }

    public long getSize() {
        return m_nSize;
    }

    public void setSize(long size) {
        m_nSize = size;
    }

    public void setFolder(String folder) {
        m_strFolder = folder;
    }

    public void setMimeType(String mimeType) {
        m_strMimeType = mimeType;
    }

    public void setFolderid(String folderid) {
        m_strFolderid = folderid;
    }

    public String getFileid() {
        return m_strFileid;
    }

    public void setFileid(String fileid) {
        m_strFileid = fileid;
    }

    public String getOwnerAccount() {
        return m_strOwnerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        m_strOwnerAccount = ownerAccount;
    }
}
