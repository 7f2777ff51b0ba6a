/*
 * Side-menu list entry that passes its item type, and optional Bundle, to CommonListItem. It adds
 * a string tag that stays null until setStrTag is called. The ITEM_TYPE values below are the types
 * defined here, and the ITEM_TAG_ACTION strings are predefined tag values.
 */
package com.norlatra.Model.DisplayModel;

import android.os.Bundle;

public class SideMenuItem extends CommonListItem
{
	private String m_strTag = null;

	/**
	 * Type values start at 0, so none of them matches the -1 that CommonListItem uses for an unset
	 * type.
	 */
	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_FOLDER = 1;
	public static final int ITEM_TYPE_FOLDER_TITLE = 2;
	public static final int ITEM_TYPE_ALL_ACCOUNTS = 3;
	public static final int ITEM_TYPE_ACCOUNT = 4;
	public static final int ITEM_TYPE_ACTION = 5;

	public static final String ITEM_TAG_ACTION_ADD_ACCOUNT = "add_account";
	public static final String ITEM_TAG_ACTION_MANAGE_ACCOUNTS = "manage_accounts";
	public static final String ITEM_TAG_ACTION_CHANGE_PASSWORD = "change_password";
	public static final String ITEM_TAG_ACTION_FORGOT_PASSWORD = "forgot_password";

	public SideMenuItem(int nItemType)
	{
		super(nItemType);
	}

	public SideMenuItem(int nItemType, Bundle rExtraData)
	{
		super(nItemType, rExtraData);
	}

	public String getStrTag()
	{
		return m_strTag;
	}

	public void setStrTag(String m_strTag)
	{
		this.m_strTag = m_strTag;
	}
}
