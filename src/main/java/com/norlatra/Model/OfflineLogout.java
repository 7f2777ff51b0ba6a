/*
 * Represents a pending logout kept in a local table: member id, token, email and device id, plus
 * an IMAP-account flag held only in memory. One constructor builds a new record with id -1; the
 * other reads a stored row by the ordinals in DBConstants.OfflineLogoutFields.
 * convertObjectToContentValues writes the record back and adds the id column only once an id has
 * been assigned, so a new record is written without one.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.ToolsAndConstants.DBConstants;

/*
 *Offline logout entity
 *
 */
public class OfflineLogout extends Entity {

	/**
	 * -1 for records built from values; convertObjectToContentValues leaves the id column out in
	 * that case.
	 */
	private long m_nId;
	private long m_nMemberId;
	private String m_strToken;
	private String m_strEmail;
	private String m_strDeviceId;
	private boolean mIsIMAPAccount;

	public OfflineLogout(long nMemberId, String strToken, String strEmail, String strDeviceId, boolean isIMAPAccount){
		this.m_nId = -1;
		this.m_nMemberId = nMemberId;
		this.m_strToken = strToken;
		this.m_strEmail = strEmail;
		this.m_strDeviceId = strDeviceId;
		mIsIMAPAccount = isIMAPAccount;
	}
	
	public OfflineLogout(Cursor cursor){
		// Columns are read by position, so the query's projection must follow the ordinal order
		// defined in OfflineLogoutFields.
		this.m_nId = cursor.getLong(DBConstants.OfflineLogoutFields.Id.getOrdinal());
		this.m_nMemberId = cursor.getLong(DBConstants.OfflineLogoutFields.MemberId.getOrdinal());
		this.m_strToken = cursor.getString(DBConstants.OfflineLogoutFields.Token.getOrdinal());
		this.m_strEmail = cursor.getString(DBConstants.OfflineLogoutFields.Email.getOrdinal());
		this.m_strDeviceId = cursor.getString(DBConstants.OfflineLogoutFields.DeviceId.getOrdinal());
	}
	
	public ContentValues convertObjectToContentValues() {
		ContentValues cv = new ContentValues();
		if (this.getId() != -1) {
			cv.put(DBConstants.OfflineLogoutFields.Id.getColumnName(), this.getId());
		}
		
		cv.put(DBConstants.OfflineLogoutFields.MemberId.getColumnName(), this.getMemberId());
		cv.put(DBConstants.OfflineLogoutFields.Token.getColumnName(), this.getToken());
		cv.put(DBConstants.OfflineLogoutFields.Email.getColumnName(), this.getEmail());
		cv.put(DBConstants.OfflineLogoutFields.DeviceId.getColumnName(), this.getDeviceId());

		return cv;
	}
	
	@Override
	public void deserialize(String value) {

	}

	public String getDeviceId() {
		return m_strDeviceId;
	}

	public String getEmail() {
		return m_strEmail;
	}

	public long getId() {
		return m_nId;
	}

	public boolean getIsIMAPAccount(){
		return mIsIMAPAccount;
	}

	public long getMemberId() {
		return m_nMemberId;
	}

	public String getToken() {
		return m_strToken;
	}

	@Override
	public String serialize() {
		return null;
	}

}
