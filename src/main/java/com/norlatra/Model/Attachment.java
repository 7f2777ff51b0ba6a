/*
 * Holds one attachment's metadata and converts it between a SQLite cursor row, ContentValues for
 * writing back, a JSON string keyed by the same database column names, and Gson fields named by
 * their @SerializedName annotations. The database and JSON forms both take their keys from
 * DBConstants.AttachmentFields, so renaming a column there changes both formats at once. Separate
 * int fields track the upload state, the download state and the attachment type, using the
 * constants below. A further constructor builds an attachment from a drive file listing, filling
 * ids, link and size from it and deriving the extension and MIME type from its file name.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Gson skips the transient fields by default, so a Gson mapping fills only the annotated id, file
 * name, size, content type, link, thumbnail, account and file id fields; everything else is local
 * bookkeeping.
 */
@Instrumented
public class Attachment extends Entity
{
  /**
   * -1 marks an attachment with no local id yet; equals compares this value whenever either side
   * has an empty server id.
   */
  private transient long m_nLocalId = -1;
  @Expose
  @SerializedName("AttachmentID")
  private String m_strServerId = "";
  
  private transient String m_strMessageId = "";
  private transient String m_strLocalFileName = "";
  private transient String m_strLocalURIPath = "";
  @Expose
  @SerializedName("FileName")
  private String m_strOriginalFileName = "";
  @Expose
  @SerializedName("Size")
  private long m_nSize = 0;
  @Expose
  @SerializedName("ContentType")
  private String m_strMimeType = "";
  
  /**
   * Lower-cased by converObjectToContentValues without a null check, so it must hold a non-null
   * value by then.
   */
  private transient  String m_strExtension = "";
  private transient  String m_strMD5 = "";
  @Expose
  @SerializedName("DownloadURL")
  private String m_strLink = "";
  @Expose
  @SerializedName("ThumbURL")
  private String m_strThumbnailUrl = "";
  private transient long m_nIssued = -1L;
  private transient long m_nUpdated = -1L;
  private transient int m_nAttachmentNumber = 0;
  private transient int m_nAttachmentUploadingState = ATTACHMENT_STATE_UNKNOWN;
  private transient int m_nAttachmentDownloadingState = ATTACHMENT_STATE_UNKNOWN;
  /**
   * Starts at ATTACHMENT_STATE_UNKNOWN (-1), which matches none of the TYPE_ constants, so
   * isM2WDriveAttachment and isOrigAttachment both return false until a type is set.
   */
  private transient int m_nAttachmentType = ATTACHMENT_STATE_UNKNOWN;
  private transient long m_nMemberId = -1L;
  @Expose
  @SerializedName("OriginalAccount")
  private String m_strOriginalAccount = "";
  
  /**
   * Set only through setmFileId or Gson; no constructor reads it, and neither the ContentValues
   * nor the JSON string carries it.
   */
  @Expose
  @SerializedName("FileID")
  private String mFileId = "";
  /**
   * Like mFileId, this is not written to ContentValues or the JSON string and is not copied by the
   * copy constructor.
   */
  @Expose
  @SerializedName("OriginalAccountToken")
  private String m_strOriginalAccountToken = "";
  /**
   * State codes shared by the uploading and downloading fields; they are stored as plain ints in
   * the database and JSON, so renumbering one changes the meaning of rows already saved.
   */
  public static final int ATTACHMENT_STATE_UNKNOWN = -1;
  public static final int ATTACHMENT_STATE_NOT_DOWNLOADED = 0;
  public static final int ATTACHMENT_STATE_IS_DOWNLOADING = 1;
  public static final int ATTACHMENT_STATE_DOWNLOADED = 2;
  public static final int ATTACHMENT_STATE_NOT_UPLOADED = 3;
  public static final int ATTACHMENT_STATE_IS_UPLOADING = 4;
  public static final int ATTACHMENT_STATE_UPLOADED = 5;
  public static final int ATTACHMENT_STATE_ERROR_WHILE_UPLOADING = 6;
  public static final int ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING = 7;
  public static final int ATTACHMENT_STATE_IN_QUEUE = 8;
  public static final int ATTACHMENT_STATE_FETCHING_INFO = 9;
  /**
   * Has the same value 9 as ATTACHMENT_STATE_FETCHING_INFO, so a stored 9 reads as either one.
   */
  public static final int ATTACHMENT_STATE_UPLOADING_NOT_STARTED = 9;
  /**
   * Values for m_nAttachmentType, which is a separate scale from the state codes above.
   */
  public static final int TYPE_ATTACHMENT_ORIGINAL = 1;
  public static final int TYPE_ATTACHMENT_M2WDRIVE = 2;
  public static final int TYPE_ATTACHMENT_FOR_UPLOADING = 3;
  
  /**
   * Re-assigns the same defaults the field initializers already give; ids and names stay at their
   * initial -1 and empty values.
   */
  public Attachment()
  {
    this.m_strLink = "";
    this.m_nSize = 0L;
    this.m_nAttachmentUploadingState = ATTACHMENT_STATE_UNKNOWN;
    this.m_nAttachmentDownloadingState = ATTACHMENT_STATE_UNKNOWN;
    this.m_nAttachmentType = ATTACHMENT_STATE_UNKNOWN;
    this.m_nIssued = -1L;
    this.m_nUpdated = -1L;
  }
  
  /**
   * Copies each argument as given, with no null checks or lower-casing; mFileId and the account
   * token keep their empty defaults.
   */
  public Attachment(long id, String serverId, String messageId, String name, String localPath, String originalName, long size, String mime, String extension, String MD5, String link, String thumbnailUrl, long issued, long updated, int attachmentNumber, int uploadingState, int downloadingState, int type, long memberId, String originalAccount)
  {
    this.m_nLocalId = id;
    this.m_strServerId = serverId;
    this.m_strMessageId = messageId;
    this.m_strLocalFileName = name;
    this.m_strLocalURIPath = localPath;
    this.m_strOriginalFileName = originalName;
    this.m_nSize = size;
    this.m_strMimeType = mime;
    this.m_strExtension = extension;
    this.m_strMD5 = MD5;
    this.m_strLink = link;
    this.m_strThumbnailUrl = thumbnailUrl;
    this.m_nIssued = issued;
    this.m_nUpdated = updated;
    this.m_nAttachmentNumber = attachmentNumber;
    this.m_nAttachmentUploadingState = uploadingState;
    this.m_nAttachmentDownloadingState = downloadingState;
    this.m_nAttachmentType = type;
    this.m_nMemberId = memberId;
    this.m_strOriginalAccount = originalAccount;
  }
  
  /**
   * Reads columns by the ordinal positions in DBConstants.AttachmentFields, so the cursor must be
   * built with that column order. Server and message ids are lower-cased, so those columns must
   * not be null, and an id saved as "AbC" loads back as "abc".
   */
  public Attachment(Cursor cursor)
  {
    this.m_nLocalId = cursor.getLong(DBConstants.AttachmentFields.LocalId.getOrdinal());
    this.m_strServerId = cursor.getString(DBConstants.AttachmentFields.ServerId.getOrdinal()).toLowerCase();
    this.m_strMessageId = cursor.getString(DBConstants.AttachmentFields.MessageId.getOrdinal()).toLowerCase();
    this.m_strLocalFileName = cursor.getString(DBConstants.AttachmentFields.LocalFileName.getOrdinal());
    this.m_strLocalURIPath = cursor.getString(DBConstants.AttachmentFields.LocalURIPath.getOrdinal());
    this.m_strOriginalFileName = cursor.getString(DBConstants.AttachmentFields.OriginalFileName.getOrdinal());
    this.m_nSize = cursor.getLong(DBConstants.AttachmentFields.Size.getOrdinal());
    this.m_strMimeType = cursor.getString(DBConstants.AttachmentFields.MimeType.getOrdinal());
    this.m_strExtension = cursor.getString(DBConstants.AttachmentFields.Extension.getOrdinal());
    this.m_strMD5 = cursor.getString(DBConstants.AttachmentFields.MD5.getOrdinal());
    this.m_strLink = cursor.getString(DBConstants.AttachmentFields.Link.getOrdinal());
    this.m_strThumbnailUrl = cursor.getString(DBConstants.AttachmentFields.ThumbnailUrl.getOrdinal());
    this.m_nIssued = cursor.getLong(DBConstants.AttachmentFields.Issued.getOrdinal());
    this.m_nUpdated = cursor.getLong(DBConstants.AttachmentFields.Updated.getOrdinal());
    this.m_nAttachmentNumber = cursor.getInt(DBConstants.AttachmentFields.AttachmentNumber.getOrdinal());
    this.m_nAttachmentUploadingState = cursor.getInt(DBConstants.AttachmentFields.AttachmentUploadingState.getOrdinal());
    this.m_nAttachmentDownloadingState = cursor.getInt(DBConstants.AttachmentFields.AttachmentDownloadingState.getOrdinal());
    this.m_nAttachmentType = cursor.getInt(DBConstants.AttachmentFields.AttachmentType.getOrdinal());
    this.m_nMemberId = cursor.getLong(DBConstants.AttachmentFields.MemberId.getOrdinal());
    this.m_strOriginalAccount = cursor.getString(DBConstants.AttachmentFields.OriginalAccount.getOrdinal());
  }
  
  /**
   * Copies through the getters, so a stored size of 0 comes across as 1 because getSize reports
   * zero as 1. mFileId and the account token are not copied.
   */
  public Attachment(Attachment other)
  {
    this.m_nLocalId = other.getLocalId();
    this.m_strServerId = other.getServerId();
    this.m_strMessageId = other.getMessageId();
    this.m_strLocalFileName = other.getLocalFileName();
    this.m_strLocalURIPath = other.getLocalURIPath();
    this.m_strOriginalFileName = other.getOriginalFileName();
    this.m_nSize = other.getSize();
    this.m_strMimeType = other.getMimeType();
    this.m_strExtension = other.getExtension();
    this.m_strMD5 = other.getMD5();
    this.m_strLink = other.getLink();
    this.m_strThumbnailUrl = other.getThumbnailUrl();
    this.m_nIssued = other.getIssued();
    this.m_nUpdated = other.getUpdated();
    this.m_nAttachmentNumber = other.getAttachmentNumber();
    this.m_nAttachmentUploadingState = other.getAttachmentUploadingState();
    this.m_nAttachmentDownloadingState = other.getAttachmentDownloadingState();
    this.m_nAttachmentType = other.getAttachmentType();
    this.m_nMemberId = other.getMemberId();
    this.m_strOriginalAccount = other.getOriginalAccount();
  }
  
  /**
   * Builds a drive attachment marked as not downloaded; its uploading state stays
   * ATTACHMENT_STATE_UNKNOWN from the field initializer.
   */
  public Attachment(Context context, long nMemberId, String strNetworkAccount, FileInM2WDrive m2wFile)
  {
    this.m_nAttachmentType = TYPE_ATTACHMENT_M2WDRIVE;
    this.m_nAttachmentDownloadingState = ATTACHMENT_STATE_NOT_DOWNLOADED;
    // The local id comes from Utils.getCurrentTimeStamp(). When server ids are not both set,
    // equals() matches on local id, so two attachments given the same value compare equal.
    this.m_nLocalId = Utils.getCurrentTimeStamp();
    // The drive file id becomes the server id, so equals compares drive attachments by it whenever
    // both sides have one.
    this.m_strServerId = m2wFile.getFileId();
    this.m_strOriginalFileName = m2wFile.getFileName();
    this.m_strThumbnailUrl = m2wFile.getFileThumbnailUrl();
    this.m_strLink = m2wFile.getFileLinkForDownload();
    this.m_nSize = m2wFile.getFileSize();
    // Any size below 1, negative ones included, is replaced by 1; a listing with size 0 or -1
    // gives size 1.
    if (getSize() < 1L) {
      setSize(1L);
    }
    // Extension and MIME type are derived from the original file name, so these lines must run
    // after that name is set above.
    this.m_strExtension = FileUtils.getFileExtensionFromFileName(getOriginalFileName());
    this.m_strMimeType = FileUtils.getFileMimeTypeFromByName(getOriginalFileName());
    this.m_nMemberId = nMemberId;
    this.m_strOriginalAccount = strNetworkAccount;
  }
  
  /**
   * Builds the row used for database writes. The local id is not included, and the size goes
   * through getSize, so a size of 0 is written as 1.
   */
  public ContentValues converObjectToContentValues()
  {

    ContentValues cv = new ContentValues();
    cv.put(DBConstants.AttachmentFields.ServerId.getColumnName(), getServerId());
    cv.put(DBConstants.AttachmentFields.MessageId.getColumnName(), getMessageId());
    cv.put(DBConstants.AttachmentFields.LocalFileName.getColumnName(), getLocalFileName());
    cv.put(DBConstants.AttachmentFields.LocalURIPath.getColumnName(), getLocalURIPath());
    cv.put(DBConstants.AttachmentFields.OriginalFileName.getColumnName(), getOriginalFileName());
    cv.put(DBConstants.AttachmentFields.Size.getColumnName(), Long.valueOf(getSize()));
    // A null MIME type is stored as an empty string and any other value is lower-cased, so
    // "Image/PNG" is stored as "image/png".
    if (getMimeType() != null) {
      cv.put(DBConstants.AttachmentFields.MimeType.getColumnName(),getMimeType().toLowerCase());
    }else
      cv.put(DBConstants.AttachmentFields.MimeType.getColumnName(), "");
    // Unlike the MIME type there is no null check here, so the extension must be non-null.
    cv.put(DBConstants.AttachmentFields.Extension.getColumnName(), getExtension().toLowerCase());
    cv.put(DBConstants.AttachmentFields.MD5.getColumnName(), getMD5());
    cv.put(DBConstants.AttachmentFields.Link.getColumnName(), getLink());
    cv.put(DBConstants.AttachmentFields.ThumbnailUrl.getColumnName(), getThumbnailUrl());
    cv.put(DBConstants.AttachmentFields.Issued.getColumnName(), Long.valueOf(getIssued()));
    cv.put(DBConstants.AttachmentFields.Updated.getColumnName(), Long.valueOf(getUpdated()));
    cv.put(DBConstants.AttachmentFields.AttachmentNumber.getColumnName(), Integer.valueOf(getAttachmentNumber()));
    cv.put(DBConstants.AttachmentFields.AttachmentDownloadingState.getColumnName(), Integer.valueOf(getAttachmentDownloadingState()));
    cv.put(DBConstants.AttachmentFields.AttachmentUploadingState.getColumnName(), Integer.valueOf(getAttachmentUploadingState()));
    cv.put(DBConstants.AttachmentFields.AttachmentType.getColumnName(), Integer.valueOf(getAttachmentType()));
    cv.put(DBConstants.AttachmentFields.MemberId.getColumnName(), Long.valueOf(getMemberId()));
    cv.put(DBConstants.AttachmentFields.OriginalAccount.getColumnName(), getOriginalAccount());
    
    return cv;
  }
  
  /**
   * Fills this object from a JSON string whose keys are the database column names, as produced by
   * serialize.
   */
  @Override
  public void deserialize(String input)
  {
    JSONObject content = null;
    // If the text does not parse as a JSON object, the exception is only printed and the object is
    // left unchanged.
    try
    {
      JSONTokener tokener = new JSONTokener(input);
      content = new JSONObject(tokener);
    }
    catch (JSONException e)
    {

      e.printStackTrace();
    }
    if (content != null) {
      try
      {
        // Setters run in order, and getLong, getString and getInt throw on a missing key, so a
        // failure stops part way. With no Extension key, LocalId through Size are updated and the
        // rest keep their old values.
        setLocalId(content.getLong(DBConstants.AttachmentFields.LocalId.getColumnName()));
        setServerId(content.getString(DBConstants.AttachmentFields.ServerId.getColumnName()));
        setMessageId(content.getString(DBConstants.AttachmentFields.MessageId.getColumnName()));
        setLocalFileName(content.getString(DBConstants.AttachmentFields.LocalFileName.getColumnName()));
        setLocalURIPath(content.getString(DBConstants.AttachmentFields.LocalURIPath.getColumnName()));
        setOriginalFileName(content.getString(DBConstants.AttachmentFields.OriginalFileName.getColumnName()));
        setSize(content.getLong(DBConstants.AttachmentFields.Size.getColumnName()));
        setExtension(content.getString(DBConstants.AttachmentFields.Extension.getColumnName()));
        setMD5(content.getString(DBConstants.AttachmentFields.MD5.getColumnName()));
        setLink(content.getString(DBConstants.AttachmentFields.Link.getColumnName()));
        setThumbnailUrl(content.getString(DBConstants.AttachmentFields.ThumbnailUrl.getColumnName()));
        setIssued(content.getLong(DBConstants.AttachmentFields.Issued.getColumnName()));
        setUpdated(content.getLong(DBConstants.AttachmentFields.Updated.getColumnName()));
        setAttachmentNumber(content.getInt(DBConstants.AttachmentFields.AttachmentNumber.getColumnName()));
        setAttachmentDownloadingState(content.getInt(DBConstants.AttachmentFields.AttachmentDownloadingState.getColumnName()));
        setAttachmentUploadingState(content.getInt(DBConstants.AttachmentFields.AttachmentUploadingState.getColumnName()));
        setAttachmentType(content.getInt(DBConstants.AttachmentFields.AttachmentType.getColumnName()));
        setMemberId(content.getLong(DBConstants.AttachmentFields.MemberId.getColumnName()));
        setOriginalAccount(content.getString(DBConstants.AttachmentFields.OriginalAccount.getColumnName()));
        // MIME type is read last, after every other field. Because JSONObject.put removes a key
        // given a null value, serialize omits this key when the MIME type is null; if that was the
        // only null field, everything else is still restored before getString throws.
        setMimeType(content.getString(DBConstants.AttachmentFields.MimeType.getColumnName()));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  // Equal by server id when both are non-empty, otherwise by local id
  @Override
  public boolean equals(Object obj)
  {
    // The argument must be a non-null Attachment, since it is cast without a check. When both
    // server ids are non-empty, they alone decide equality. Otherwise the local ids are compared,
    // so ids "a" and "b" with both local ids at -1 do not compare equal.
    Attachment entity = (Attachment)obj;
    boolean bRet = false;
    if ((!TextUtils.isEmpty(getServerId())) && (!TextUtils.isEmpty(entity.getServerId()))) {
      return TextUtils.equals(getServerId(), entity.getServerId());
    }
    boolean bLocalIdTheSame = getLocalId() == entity.getLocalId();
    return bRet || bLocalIdTheSame;
  }
  
  public int getAttachmentDownloadingState()
  {
    return this.m_nAttachmentDownloadingState;
  }
  
  public int getAttachmentNumber()
  {
    return this.m_nAttachmentNumber;
  }

  public int getAttachmentType()
  {
    return this.m_nAttachmentType;
  }
  
  public int getAttachmentUploadingState()
  {
    return this.m_nAttachmentUploadingState;
  }
  
  public String getExtension()
  {
    return this.m_strExtension;
  }
  
  public long getIssued()
  {
    return this.m_nIssued;
  }
  
  public String getLink()
  {
    return this.m_strLink;
  }
  
  public String getLocalFileName()
  {
    return this.m_strLocalFileName;
  }
  
  public long getLocalId()
  {
    return this.m_nLocalId;
  }
  
  public String getLocalURIPath()
  {
    return this.m_strLocalURIPath;
  }
  
  public String getMD5()
  {
    return this.m_strMD5;
  }
  public String getOriginalAccountToken(){
    return this.m_strOriginalAccountToken;
  }
  public long getMemberId()
  {
    return this.m_nMemberId;
  }
  
  public String getMessageId()
  {
    return this.m_strMessageId;
  }
  
  public String getMimeType()
  {
    return this.m_strMimeType;
  }
  
  public String getOriginalAccount()
  {
    return this.m_strOriginalAccount;
  }
  
  public String getOriginalFileName()
  {
    return this.m_strOriginalFileName;
  }
  
  public String getServerId()
  {
    return this.m_strServerId;
  }
  
  // A zero size is reported as 1
  public long getSize()
  {
    // Only exactly zero is changed; a negative size such as -5 is returned as -5.
    if (this.m_nSize == 0L) {
      return 1L;
    }
    return this.m_nSize;
  }
  
  public String getThumbnailUrl()
  {
    return this.m_strThumbnailUrl;
  }
  
  public long getUpdated()
  {
    return this.m_nUpdated;
  }
  
  public String getmFileId()
  {
    return this.mFileId;
  }
  
  /**
   * True only for type 2, which the drive-file constructor sets.
   */
  public boolean isM2WDriveAttachment()
  {
    return getAttachmentType() == TYPE_ATTACHMENT_M2WDRIVE;
  }
  
  /**
   * True only for type 1; TYPE_ATTACHMENT_FOR_UPLOADING and the unknown type answer false to both
   * checks.
   */
  public boolean isOrigAttachment()
  {
    return getAttachmentType() == TYPE_ATTACHMENT_ORIGINAL;
  }
  
  /**
   * Writes the same fields as converObjectToContentValues plus the local id, keyed by column name,
   * for deserialize to read back. Size goes through getSize, so 0 is written as 1, but the MIME
   * type and extension keep their case, unlike the database form.
   */
  @Override
  public String serialize()
  {
    JSONObject retVal = null;
    try
    {
      retVal = new JSONObject();
      
      retVal.put(DBConstants.AttachmentFields.LocalId.getColumnName(), getLocalId());
      retVal.put(DBConstants.AttachmentFields.ServerId.getColumnName(), getServerId());
      retVal.put(DBConstants.AttachmentFields.MessageId.getColumnName(), getMessageId());
      retVal.put(DBConstants.AttachmentFields.LocalFileName.getColumnName(), getLocalFileName());
      retVal.put(DBConstants.AttachmentFields.LocalURIPath.getColumnName(), getLocalURIPath());
      retVal.put(DBConstants.AttachmentFields.OriginalFileName.getColumnName(), getOriginalFileName());
      retVal.put(DBConstants.AttachmentFields.Size.getColumnName(), getSize());
      retVal.put(DBConstants.AttachmentFields.MimeType.getColumnName(), getMimeType());
      retVal.put(DBConstants.AttachmentFields.Extension.getColumnName(), getExtension());
      retVal.put(DBConstants.AttachmentFields.MD5.getColumnName(), getMD5());
      retVal.put(DBConstants.AttachmentFields.Link.getColumnName(), getLink());
      retVal.put(DBConstants.AttachmentFields.ThumbnailUrl.getColumnName(), getThumbnailUrl());
      retVal.put(DBConstants.AttachmentFields.Issued.getColumnName(), getIssued());
      retVal.put(DBConstants.AttachmentFields.Updated.getColumnName(), getUpdated());
      retVal.put(DBConstants.AttachmentFields.AttachmentNumber.getColumnName(), getAttachmentNumber());
      retVal.put(DBConstants.AttachmentFields.AttachmentDownloadingState.getColumnName(), getAttachmentDownloadingState());
      retVal.put(DBConstants.AttachmentFields.AttachmentUploadingState.getColumnName(), getAttachmentUploadingState());
      retVal.put(DBConstants.AttachmentFields.AttachmentType.getColumnName(), getAttachmentType());
      retVal.put(DBConstants.AttachmentFields.MemberId.getColumnName(), getMemberId());
      retVal.put(DBConstants.AttachmentFields.OriginalAccount.getColumnName(), getOriginalAccount());
    }
    catch (JSONException e)
    {

      e.printStackTrace();
      retVal = null;
    }
    // An empty string is returned on failure; passing it to deserialize only prints the parse
    // exception and changes nothing.
    return retVal != null ?JSONObjectInstrumentation.toString(retVal) : "";
  }
  
  /**
   * Takes any int; nothing checks that it is one of the ATTACHMENT_STATE_ constants.
   */
  public void setAttachmentDownloadingState(int attachmentDownloadingState)
  {
    this.m_nAttachmentDownloadingState = attachmentDownloadingState;
  }
  
  public void setAttachmentNumber(int attachmentNumber)
  {
    this.m_nAttachmentNumber = attachmentNumber;
  }
  
  /**
   * Decides what isM2WDriveAttachment and isOrigAttachment report.
   */
  public void setAttachmentType(int attachmentType)
  {
    this.m_nAttachmentType = attachmentType;
  }
  
  public void setAttachmentUploadingState(int attachmentUploadingState)
  {
    this.m_nAttachmentUploadingState = attachmentUploadingState;
  }
  
  /**
   * Must not be null if converObjectToContentValues will run, since that method lower-cases it
   * without a check.
   */
  public void setExtension(String extension)
  {
    this.m_strExtension = extension;
  }
  
  public void setIssued(long issued)
  {
    this.m_nIssued = issued;
  }
  
  public void setLink(String link)
  {
    this.m_strLink = link;
  }
  
  public void setLocalFileName(String localFileName)
  {
    this.m_strLocalFileName = localFileName;
  }
  
  /**
   * Used by equals only when a server id is empty on either side; converObjectToContentValues does
   * not write it.
   */
  public void setLocalId(long localId)
  {
    this.m_nLocalId = localId;
  }
  
  public void setLocalURIPath(String localURIPath)
  {
    this.m_strLocalURIPath = localURIPath;
  }
  
  public void setMD5(String mD5)
  {
    this.m_strMD5 = mD5;
  }
  public void setOriginalAccountToken(String m_strOriginalAccountToken){
    this.m_strOriginalAccountToken = m_strOriginalAccountToken;
  }
  
  public void setMemberId(long memberId)
  {
    this.m_nMemberId = memberId;
  }
  
  public void setMessageId(String messageId)
  {
    this.m_strMessageId = messageId;
  }
  
  /**
   * Null is allowed: the database form stores it as an empty string and the JSON form leaves the
   * key out.
   */
  public void setMimeType(String mimeType)
  {
    this.m_strMimeType = mimeType;
  }
  
  public void setOriginalAccount(String originalAccount)
  {
    this.m_strOriginalAccount = originalAccount;
  }
  
  public void setOriginalFileName(String originalFileName)
  {
    this.m_strOriginalFileName = originalFileName;
  }
  
  /**
   * A null or empty server id makes equals fall back to comparing local ids.
   */
  public void setServerId(String serverId)
  {
    this.m_strServerId = serverId;
  }
  
  /**
   * Stored as given, but getSize, and every form that reads through it, turns 0 into 1.
   */
  public void setSize(long size)
  {
    this.m_nSize = size;
  }
  
  public void setThumbnailUrl(String thumbnailUrl)
  {
    this.m_strThumbnailUrl = thumbnailUrl;
  }
  
  public void setUpdated(long updated)
  {
    this.m_nUpdated = updated;
  }
  
  /**
   * Besides Gson, this is the only way the file id gets a value.
   */
  public void setmFileId(String mFileId)
  {
    this.mFileId = mFileId;
  }
}
