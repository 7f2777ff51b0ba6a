/*
 * Holds one folder record and moves it between three forms: a database row, a JSON string and an
 * object annotated for Gson. The Cursor constructor and getContentValues map fields to table
 * columns through the ordinals and names in DBConstants.FolderFields. serialize and deserialize
 * write and read a JSON object keyed by those same column names, not by the Gson keys. The Gson
 * annotations give the remote field names, and fields marked transient are left out of Gson
 * mapping. The active flag moves only through the JSON pair, setIsActive and
 * getContentValuesWithActive.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Instrumented
public class Folder extends Entity {

	/**
	 * These local-only values are transient, so Gson mapping skips them and they are set only by
	 * the constructors, the Cursor, the JSON string or the setters; MemberId stays -1 until one of
	 * them sets it.
	 */
	private transient long MemberId = -1;
	private transient String CreateDate = "";
	private transient boolean IsSystem;
	private transient boolean isSpecific;
	/**
	 * Neither transient nor annotated, and never read from the Cursor, so a Folder built from a
	 * row keeps 0 here until setIsActive or deserialize sets it.
	 */
	private int isActive;
	private transient boolean IsFirstTimeInFolder = true;
	private transient int FolderOrder;
	private transient int HierarchyLevel=0;

	/**
	 * Each field from here down is marked for Gson under the key in its annotation, for example
	 * mw:imaptype for FolderType; unset strings default to empty and counts to 0.
	 */
	@SerializedName("mw:imaptype")
	@Expose
	private int FolderType;
	@SerializedName("id")
	@Expose
	private String FolderId = "";
	@SerializedName("link")
	@Expose
	private String Link = "";
	@SerializedName("title")
	@Expose
	private String FolderName = "";
	@SerializedName("updated")
	@Expose
	private String Updated = "";
	@SerializedName("issued")
	@Expose
	private String Issued = "";
	@SerializedName("mw:parentId")
	@Expose
	private String ParentID = "";
	@SerializedName("mw:size")
	@Expose
	private long Size = 0;
	@SerializedName("mw:count")
	@Expose
	private long MessageCount = 0;
	@SerializedName("mw:newcount")
	@Expose
	private long NewMessageCount = 0;
	/**
	 * Sort starts at -1 rather than 0 until a constructor, the Cursor or the JSON string sets it.
	 */
	@SerializedName("mw:sort")
	@Expose
	private long Sort = -1;
	@SerializedName("content")
	@Expose
	private String Content = "";
	@SerializedName("summary")
	@Expose
	private String Summary = "";

	public Folder() {
	}

	/**
	 * Sets every field except isActive, which stays 0; string arguments are stored as given, null
	 * included, so a null id here makes getContentValues throw when it lowercases the id.
	 */
	public Folder(long memberID, String folderId, String folderName, String parentID, int level, boolean isSystem,
			boolean isSpecific, long messageCount, long newMessageCount, String link, String createDate, String issued,
			String updated, long size, long sort, String content, String summary, boolean isFirstTimeInFolder,
			int folderType, int folderOrder) {
		this.MemberId = memberID;
		this.FolderId = folderId;
		this.FolderName = folderName;
		this.ParentID = parentID;
		this.HierarchyLevel = level;
		this.IsSystem = isSystem;
		this.isSpecific = isSpecific;
		this.MessageCount = messageCount;
		this.NewMessageCount = newMessageCount;
		this.Link = link;
		this.CreateDate = createDate;
		this.Issued = issued;
		this.Updated = updated;
		this.Size = size;
		this.Sort = sort;
		this.Content = content;
		this.Summary = summary;
		this.IsFirstTimeInFolder = isFirstTimeInFolder;
		this.setFolderType(folderType);
		this.setFolderOrder(folderOrder);
	}

	/**
	 * Only the id is set; everything else keeps its declared default, such as MemberId -1, Sort -1
	 * and IsFirstTimeInFolder true.
	 */
	public Folder(String folderId) {
		this.FolderId = folderId;
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor onto a row, and the query must return columns in the order the FolderFields ordinals
	 * give. Flags are stored as integers and only 1 counts as true, so a stored 2 or -1 reads as
	 * false.
	 */
	public Folder(Cursor folderCursor) {
		setMemberId(folderCursor.getLong(DBConstants.FolderFields.MemberId.getOrdinal()));
		setFolderId(folderCursor.getString(DBConstants.FolderFields.FolderId.getOrdinal()));
		setFolderName(folderCursor.getString(DBConstants.FolderFields.FolderName.getOrdinal()));
		setParentID(folderCursor.getString(DBConstants.FolderFields.ParentID.getOrdinal()));
		setHierarchyLevel(folderCursor.getInt(DBConstants.FolderFields.HierarchyLevel.getOrdinal()));
		setIsSystem((folderCursor.getInt(DBConstants.FolderFields.IsSystem.getOrdinal()) == 1) ? true : false);
		setSpecific((folderCursor.getInt(DBConstants.FolderFields.IsFolderSpecific.getOrdinal()) == 1) ? true : false);
		setMessageCount(folderCursor.getLong(DBConstants.FolderFields.MessageCount.getOrdinal()));
		setNewMessageCount(folderCursor.getLong(DBConstants.FolderFields.NewMessageCount.getOrdinal()));
		setLink(folderCursor.getString(DBConstants.FolderFields.Link.getOrdinal()));
		setCreateDate(folderCursor.getString(DBConstants.FolderFields.CreateDate.getOrdinal()));
		setIssued(folderCursor.getString(DBConstants.FolderFields.Issued.getOrdinal()));
		setUpdated(folderCursor.getString(DBConstants.FolderFields.Updated.getOrdinal()));
		setSize(folderCursor.getLong(DBConstants.FolderFields.Size.getOrdinal()));
		setSort(folderCursor.getLong(DBConstants.FolderFields.Sort.getOrdinal()));
		setContent(folderCursor.getString(DBConstants.FolderFields.Content.getOrdinal()));
		setSummary(folderCursor.getString(DBConstants.FolderFields.Summary.getOrdinal()));
		// This flag is read as a long rather than an int, but the same rule holds: only 1 gives
		// true.
		setIsFirstTimeInFolder(
				(folderCursor.getLong(DBConstants.FolderFields.IsFirstTimeInFolder.getOrdinal()) == 1) ? true : false);
		setFolderType(folderCursor.getInt(DBConstants.FolderFields.FolderType.getOrdinal()));
		setFolderOrder(folderCursor.getInt(DBConstants.FolderFields.FolderOrder.getOrdinal()));
	}

	@Override
	public void deserialize(String jsonString) {
		JSONObject json = null;
		JSONTokener tokener = new JSONTokener(jsonString);
		try {
			json = new JSONObject(tokener);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		// A parse failure is only logged and returns with every field unchanged, so the method
		// cannot report to its caller that nothing was read.
		if (json == null) {
			return;
		}
		// The fields are set one after another. Link, content and summary are absent when null and
		// read back as null. Any other missing or mistyped key throws at that step, so
		// the fields set before it stay updated and the later ones, including IsFolderActive, keep
		// their old values.
		try {
			setFolderId(json.getString(DBConstants.FolderFields.FolderId.getColumnName()));
			setFolderName(json.getString(DBConstants.FolderFields.FolderName.getColumnName()));
			setCreateDate(json.getString(DBConstants.FolderFields.CreateDate.getColumnName()));
			setIssued(json.getString(DBConstants.FolderFields.Issued.getColumnName()));
			setUpdated(json.getString(DBConstants.FolderFields.Updated.getColumnName()));
			setMemberId(json.getLong(DBConstants.FolderFields.MemberId.getColumnName()));
			setMessageCount(json.getLong(DBConstants.FolderFields.MessageCount.getColumnName()));
			setNewMessageCount(json.getLong(DBConstants.FolderFields.NewMessageCount.getColumnName()));
			setIsSystem(json.getBoolean(DBConstants.FolderFields.IsSystem.getColumnName()));
			setSpecific(json.getBoolean(DBConstants.FolderFields.IsFolderSpecific.getColumnName()));
			setParentID(json.getString(DBConstants.FolderFields.ParentID.getColumnName()));
			setSize(json.getLong(DBConstants.FolderFields.Size.getColumnName()));
			setHierarchyLevel(json.getInt(DBConstants.FolderFields.HierarchyLevel.getColumnName()));
			setLink(json.optString(DBConstants.FolderFields.Link.getColumnName(), null));
			setContent(json.optString(DBConstants.FolderFields.Content.getColumnName(), null));
			setSort(json.getLong(DBConstants.FolderFields.Sort.getColumnName()));
			setSummary(json.optString(DBConstants.FolderFields.Summary.getColumnName(), null));
			setIsFirstTimeInFolder(json.getBoolean(DBConstants.FolderFields.IsFirstTimeInFolder.getColumnName()));
			setFolderType(json.getInt(DBConstants.FolderFields.FolderType.getColumnName()));
			setFolderOrder(json.getInt(DBConstants.FolderFields.FolderOrder.getColumnName()));
			setIsActive(json.getInt(DBConstants.FolderFields.IsFolderActive.getColumnName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getContent() {
		return Content;
	}

	/**
	 * Builds the row for the folder table with the flags put as Boolean values. IsFolderActive is
	 * not included, so an update made with this set leaves that column unchanged.
	 */
	public ContentValues getContentValues() {
		ContentValues vals = new ContentValues();
		vals.put(DBConstants.FolderFields.MemberId.getColumnName(), getMemberId());
		// The id is stored in lower case, so FolderId must not be null here; ids ABC and abc give
		// the same stored value, while serialize keeps the original case.
		vals.put(DBConstants.FolderFields.FolderId.getColumnName(), getFolderId().toLowerCase());
		vals.put(DBConstants.FolderFields.FolderName.getColumnName(), getFolderName());
		vals.put(DBConstants.FolderFields.ParentID.getColumnName(), getParentID());
		vals.put(DBConstants.FolderFields.HierarchyLevel.getColumnName(), getHierarchyLevel());
		vals.put(DBConstants.FolderFields.IsSystem.getColumnName(), getIsSystem());
		vals.put(DBConstants.FolderFields.IsFolderSpecific.getColumnName(), getIsSpecific());
		vals.put(DBConstants.FolderFields.MessageCount.getColumnName(), getMessageCount());
		vals.put(DBConstants.FolderFields.NewMessageCount.getColumnName(), getNewMessageCount());
		vals.put(DBConstants.FolderFields.Link.getColumnName(), getLink());
		vals.put(DBConstants.FolderFields.CreateDate.getColumnName(), getCreateDate());
		vals.put(DBConstants.FolderFields.Issued.getColumnName(), getIssued());
		vals.put(DBConstants.FolderFields.Updated.getColumnName(), getUpdated());
		vals.put(DBConstants.FolderFields.Size.getColumnName(), getSize());
		vals.put(DBConstants.FolderFields.Sort.getColumnName(), getSort());
		vals.put(DBConstants.FolderFields.Content.getColumnName(), getContent());
		vals.put(DBConstants.FolderFields.Summary.getColumnName(), getSummary());
		vals.put(DBConstants.FolderFields.IsFirstTimeInFolder.getColumnName(), getIsFirstTimeInFolder());
		vals.put(DBConstants.FolderFields.FolderType.getColumnName(), getFolderType());
		vals.put(DBConstants.FolderFields.FolderOrder.getColumnName(), getFolderOrder());
		return vals;
	}

	/**
	 * Starts from the full set and writes the lowercased id and the specific flag again under the
	 * same keys, so like getContentValues it leaves out IsFolderActive.
	 */
	public ContentValues getContentValuesOfSpecificFolders() {
		ContentValues vals = getContentValues();
		vals.put(DBConstants.FolderFields.FolderId.getColumnName(), getFolderId().toLowerCase());
		vals.put(DBConstants.FolderFields.IsFolderSpecific.getColumnName(), getIsSpecific());
		return vals;
	}

	/**
	 * Same set as getContentValues plus the active flag, for writes that must store it too.
	 */
	public ContentValues getContentValuesWithActive() {
		ContentValues vals = getContentValues();
		vals.put(DBConstants.FolderFields.IsFolderActive.getColumnName(), getIsActive());
		return vals;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getFolderId() {
		return FolderId;
	}

	public String getFolderName() {
		return FolderName;
	}

	public int getFolderOrder() {
		return FolderOrder;
	}

	public int getFolderType() {
		return FolderType;
	}


	/**
	 * Returns a boxed Integer; setHierarchyLevel unboxes its argument, so passing null to it
	 * throws NullPointerException.
	 */
	public Integer getHierarchyLevel() {
		return HierarchyLevel;
	}

	public int getIsActive() {
		return isActive;
	}

	public boolean getIsFirstTimeInFolder() {
		return IsFirstTimeInFolder;
	}

	public boolean getIsSpecific() {
		return isSpecific;
	}

	public boolean getIsSystem() {
		return IsSystem;
	}

	public String getIssued() {
		return Issued;
	}

	public String getLink() {
		return Link;
	}

	public long getMemberId() {
		return MemberId;
	}

	public long getMessageCount() {
		return MessageCount;
	}

	/**
	 * This getter and setNewMessageCount both lock on the Folder instance, so a read waits for a
	 * write in progress; no other field is guarded this way.
	 */
	public synchronized long getNewMessageCount() {
		return NewMessageCount;
	}

	public String getParentID() {
		return ParentID;
	}

	public long getSize() {
		return Size;
	}

	public long getSort() {
		return Sort;
	}

	public String getSummary() {
		return Summary;
	}

	public String getUpdated() {
		return Updated;
	}

	@Override
	public String serialize() {
		JSONObject objectFolder = new JSONObject();
		try {
			// org.json drops a key whose value is null, and deserialize reads most strings with
			// getString, so a null id, name or date written here makes a later deserialize stop at
			// that key.
			objectFolder.put(DBConstants.FolderFields.FolderId.getColumnName(), getFolderId());
			objectFolder.put(DBConstants.FolderFields.FolderName.getColumnName(), getFolderName());
			objectFolder.put(DBConstants.FolderFields.CreateDate.getColumnName(), getCreateDate());
			objectFolder.put(DBConstants.FolderFields.Issued.getColumnName(), getIssued());
			objectFolder.put(DBConstants.FolderFields.Updated.getColumnName(), getUpdated());
			objectFolder.put(DBConstants.FolderFields.MemberId.getColumnName(), getMemberId());
			objectFolder.put(DBConstants.FolderFields.MessageCount.getColumnName(), getMessageCount());
			objectFolder.put(DBConstants.FolderFields.NewMessageCount.getColumnName(), getNewMessageCount());
			objectFolder.put(DBConstants.FolderFields.IsSystem.getColumnName(), getIsSystem());
			objectFolder.put(DBConstants.FolderFields.IsFolderSpecific.getColumnName(), getIsSpecific());
			objectFolder.put(DBConstants.FolderFields.ParentID.getColumnName(), getParentID());
			objectFolder.put(DBConstants.FolderFields.Size.getColumnName(), getSize());
			objectFolder.put(DBConstants.FolderFields.HierarchyLevel.getColumnName(), getHierarchyLevel());
			objectFolder.put(DBConstants.FolderFields.Link.getColumnName(), getLink());
			objectFolder.put(DBConstants.FolderFields.Content.getColumnName(), getContent());
			objectFolder.put(DBConstants.FolderFields.Sort.getColumnName(), getSort());
			objectFolder.put(DBConstants.FolderFields.Summary.getColumnName(), getSummary());
			objectFolder.put(DBConstants.FolderFields.IsFirstTimeInFolder.getColumnName(), getIsFirstTimeInFolder());
			objectFolder.put(DBConstants.FolderFields.FolderType.getColumnName(), getFolderType());
			objectFolder.put(DBConstants.FolderFields.FolderOrder.getColumnName(), getFolderOrder());
			objectFolder.put(DBConstants.FolderFields.IsFolderActive.getColumnName(), getIsActive());
		} catch (JSONException e) {
			e.printStackTrace();
			// Dropping the object on failure makes the method return an empty string instead of
			// partly built JSON.
			objectFolder = null;
		}
		// The text comes from the New Relic wrapper around JSONObject.toString.
		return (objectFolder != null) ? JSONObjectInstrumentation.toString(objectFolder) : "";
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public void setFolderId(String folderId) {
		FolderId = folderId;
	}

	public void setFolderName(String folderName) {
		FolderName = folderName;
	}

	public void setFolderOrder(int folderOrder) {
		FolderOrder = folderOrder;
	}

	public void setFolderType(int folderType) {
		this.FolderType = folderType;
	}

	public void setHierarchyLevel(Integer hierarchyLevel) {
		HierarchyLevel = hierarchyLevel;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setIsFirstTimeInFolder(boolean isFirstTimeInFolder) {
		IsFirstTimeInFolder = isFirstTimeInFolder;
	}

	public void setIsSystem(boolean isSystem) {
		IsSystem = isSystem;
	}

	public void setIssued(String issued) {
		Issued = issued;
	}

	public void setLink(String link) {
		Link = link;
	}

	public void setMemberId(long memberId) {
		MemberId = memberId;
	}

	public void setMessageCount(long messageCount) {
		MessageCount = messageCount;
	}

	public synchronized void setNewMessageCount(long newMessageCount) {
		NewMessageCount = newMessageCount;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public void setSize(long size) {
		Size = size;
	}

	public void setSort(long sort) {
		Sort = sort;
	}

	public void setSpecific(boolean isSpecific) {
		this.isSpecific = isSpecific;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public void setUpdated(String updated) {
		Updated = updated;
	}

}
