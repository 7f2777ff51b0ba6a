/*
 * Holds a list entry's int type, -1 until set, and an optional Bundle of extra data; the
 * two-argument constructor runs the one-argument one first, then attaches the bundle.
 */
package com.norlatra.Model.DisplayModel;

import android.os.Bundle;

public class CommonListItem
{
	public CommonListItem(int nItemType)
	{
		super();

		setItemType(nItemType);
	}
	
	public CommonListItem(int nItemType, Bundle rExtraData)
	{
		this(nItemType);
		setExtraData(rExtraData);
	}

	public Bundle getExtraData()
	{
		return m_ExtraData;
	}

	public int getItemType()
	{
		return m_nItemType;
	}

	public void setExtraData(Bundle rExtraData)
	{
		m_ExtraData = rExtraData;
	}

	public void setItemType(int nItemType)
	{
		m_nItemType = nItemType;
	}
	
	private Bundle m_ExtraData = null;
	private int m_nItemType = -1;
}
