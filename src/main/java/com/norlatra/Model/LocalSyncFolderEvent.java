/*
 * Holds one folder-level sync event: folder id, event id, message counts, parent id, name, update
 * time and client folder id, plus the owning member and a local row id. Three constructors fill it
 * from plain values, from a network EventOfFolder (flattening its nested folder object), or from
 * stored values that also carry row id and event time. Fields marked @Expose map to the JSON keys
 * given in their @SerializedName annotations, while the two transient fields stay out of Gson
 * output. Equality and hashing rest on the same three values (folder id, event id and folder
 * name), so the two agree for hash-based collections.
 */
package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.allAccountMode.EventOfFolder;

/**
 * There is an instance of this class for each folder in the user's account
 */
public class LocalSyncFolderEvent extends Entity {
	@Expose
	@SerializedName("FolderID")
	private String m_strFolderId =  "";
	
	@Expose
	@SerializedName("EventId")
	private long m_nEventId = -1;
	
	@Expose
	@SerializedName("MessageCount")
	private long m_nMessageCount = -1;
	
	@Expose
	@SerializedName("NewMessageCount")
	private long m_nNewMessageCount = -1;
	
	@Expose
	@SerializedName("parentId")
	private String m_strParentFolderId =  "";
	
	@Expose
	@SerializedName("FolderName")
	private String m_strFolderName =  "";
	
	@Expose
	@SerializedName("Updated")
	private long m_nEventTime = -1;

	@Expose
	@SerializedName("clientId")
	private String m_strClientFolderId = null;

	/**
	 * Transient, so Gson neither writes nor reads the owning member; every constructor sets it
	 * from its argument, and setMemberId can change it.
	 */
	private  transient long m_nMemberId = -1;
	/**
	 * Local row id, also transient; it stays -1 when the first constructor is used, until setId
	 * assigns one.
	 */
	private transient long m_nId = -1;
	
	/**
	 * Leaves m_nId and m_nEventTime at -1, and stores clientFolderId as given, without the
	 * event-id check that setClientFolderId applies.
	 */
	public LocalSyncFolderEvent(long memberId, String folderId, long eventId, long messageCount, long newMessageCount, String parentFolderId, String folderName,String clientFolderId){
		super();
		m_strFolderId = folderId;
		m_nEventId = eventId;
		m_nMessageCount = messageCount;
		m_nNewMessageCount = newMessageCount;
		m_strParentFolderId = parentFolderId;
		m_strFolderName = folderName;
		m_strClientFolderId = clientFolderId;
		m_nMemberId = memberId;
	}
	
	public LocalSyncFolderEvent(EventOfFolder eventOfFolder, long memberId){
		super();
		m_nId = eventOfFolder.getId();
		m_strFolderId = eventOfFolder.getFolderId();
		m_nEventId = eventOfFolder.getEventId();
		
		m_nMessageCount = eventOfFolder.getFolder().getMsgCount();
		m_nNewMessageCount = eventOfFolder.getFolder().getNewMsgCount();
		m_strFolderName = eventOfFolder.getFolder().getName();
		
		m_nEventTime = eventOfFolder.getUpdated();
		m_nMemberId  = memberId;
		m_strClientFolderId = eventOfFolder.getClientId();
		// A missing parent id becomes an empty string, the same as the field's default, so
		// getParentFolderId returns "" rather than null for objects built here.
		m_strParentFolderId = eventOfFolder.getFolder().getParentId() != null ? eventOfFolder.getFolder().getParentId() : "";
	}
	
	/**
	 * Takes the row id and event time as well; m_strClientFolderId keeps its null default here.
	 */
	public LocalSyncFolderEvent(long id, long memberId, String folderId, long eventId, long messageCount,
			long newMessageCount, String parentFolderId, String folderName, long eventTime) {
		super();
		m_nId = id;
		m_strFolderId = folderId;
		m_nEventId = eventId;
		m_nMessageCount = messageCount;
		m_nNewMessageCount = newMessageCount;
		m_strParentFolderId = parentFolderId;
		m_strFolderName = folderName;
		m_nEventTime = eventTime;
		m_nMemberId=memberId;
	}

	@Override
	public void deserialize(String value) {
	}

	@Override
	public String serialize() {
		return null;
	}

	public boolean equals(Object o){
		LocalSyncFolderEvent other = (LocalSyncFolderEvent)o;
		return other.getFolderId().equals(getFolderId()) && other.getEventId() == getEventId() && other.getFolderName().equals(getFolderName());
	}

	@Override
	public int hashCode(){
		// A null folder id or name contributes 0, so hashing does not throw on them.
		int result = m_strFolderId != null ? m_strFolderId.hashCode() : 0;
		// Folds the 64-bit event id into an int by XORing its high and low halves, the same mix
		// Long.hashCode uses; e.g. 5 gives 5 ^ 0 = 5.
		result = 31 * result + (int)(m_nEventId ^ (m_nEventId >>> 32));
		result = 31 * result + (m_strFolderName != null ? m_strFolderName.hashCode() : 0);
		return result;
	}
	
	public String getClientFolderId(){
		return m_strClientFolderId;
	}

	public long getEventId() {
		return m_nEventId;
	}

	public long getEventTime() {
		return m_nEventTime;
	}


	public String getFolderId() {
		return m_strFolderId;
	}

	public String getFolderName() {
		return m_strFolderName;
	}

	public long getId() {
		return m_nId;
	}

	public long getMemberId() {
		return m_nMemberId;
	}

	public long getMessageCount() {
		return m_nMessageCount;
	}

	public long getNewMessageCount() {
		return m_nNewMessageCount;
	}

	public String getParentFolderId() {
		return m_strParentFolderId;
	}

	public void setClientFolderId(String clientFolderId){
		// The given id is kept only when the event id is exactly 1; any other event id stores an
		// empty string, so when both are being changed, setEventId must run first.
		if(m_nEventId == 1){
			m_strClientFolderId = clientFolderId;
		}else{
			m_strClientFolderId = "";
		}
	}
	
	public void setEventId(long eventId) {
		m_nEventId = eventId;
	}

	public void setEventTime(long eventTime) {
		m_nEventTime = eventTime;
	}
	
	
	public void setFolderId(String folderId) {
		m_strFolderId = folderId;
	}
	public void setFolderName(String folderName) {
		m_strFolderName = folderName;
	}
	public void setId(long id) {
		m_nId = id;
	}

	public void setMemberId(long mMemberId) {
		m_nMemberId = mMemberId;
	}

	public void setMessageCount(long messageCount) {
		m_nMessageCount = messageCount;
	}
	
	public void setNewMessageCount(long newMessageCount) {
		m_nNewMessageCount = newMessageCount;
	}

	public void setParentFolderId(String parentFolderId) {
		m_strParentFolderId = parentFolderId;
	}

	@Override
	public String toString() {
		return "\nm_nEventId -> "+m_nEventId+" m_strFolderName -> "+m_strFolderName+" m_strFolderId -> "+m_strFolderId+" m_nNewMessageCount -> "+m_nNewMessageCount;
	}
	
	
}
