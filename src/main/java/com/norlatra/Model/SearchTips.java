/*
 * Holds one saved search text for a member, with its id and a date. The constructor sets all four
 * values, and setters change each one except the id, which also has no getter.
 */
package com.norlatra.Model;

public class SearchTips extends Entity {
	protected long m_nId;
	protected String m_strSearchTips;
	protected long m_nDate;
	protected long m_nMemberId;

	
	public SearchTips(long id, String SearchTips, long date, long memberId){
		this.m_nId = id;
		this.m_strSearchTips = SearchTips;
		this.m_nDate = date;
		this.m_nMemberId = memberId;
	}
	
	
	@Override
	public void deserialize(String value) {
	}

	public long getDate() {
		return m_nDate;
	}

	public long getMemberId() {
		return m_nMemberId;
	}

	public String getSearchTips() {
		return m_strSearchTips;
	}

	@Override
	public String serialize() {
		return null;
	}


	public void setDate(long date) {
		this.m_nDate = date;
	}


	public void setMemberId(long memberId) {
		this.m_nMemberId = memberId;
	}

	public void setSearchTips(String searchTips) {
		this.m_strSearchTips = searchTips;
	}
}
