/*
 * Serializable display model for a contact or group row. It holds first and last names, an email,
 * a compound display name, avatar URI and letters, a colour, and validity and group flags. equals
 * and hashCode use only the email, compound name and avatar URI. Each is compared ignoring case,
 * with null treated as empty, so items that differ only in names, id, colour, letters or flags
 * count as equal. Some constructors build the compound name from first and last names, and one
 * takes it as given.
 */
package com.norlatra.Model.DisplayModel;

import android.graphics.Color;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ContactDisplayItem implements Serializable
{
	/**
	 * -1 means no contact id has been assigned.
	 */
	private long m_nContactId = -1;

	private String m_strFirstName;
	private String m_strLastName;
	private String m_strEmail;
	private String m_strCompoundName = "";

	private String m_strAvatarURI = null;
	private String m_strAvatarLetters = null;
	private int m_nColor = Color.WHITE;
	private boolean m_nIsEmailValid = false;
	private boolean m_isGroup = false;

	/**
	 * The argument is cast without a type check, so a non-contact argument throws
	 * ClassCastException, and a null one throws NullPointerException at its first getter call.
	 */
	@Override public boolean equals(Object other)
	{
		ContactDisplayItem otherContact = (ContactDisplayItem) other;

		// Null becomes "", so a null email matches an empty one.
		String strEmail1 = getEmail() == null ? "" : getEmail();
		String strCompoundName1 = getCompoundName() == null ? "" : getCompoundName();
		String strAvatarURI1 = getAvatarURI() == null ? "" : getAvatarURI();

		String strEmail2 = otherContact.getEmail() == null ? "" : otherContact.getEmail();
		String strCompoundName2 = otherContact.getCompoundName() == null ? "" : otherContact.getCompoundName();
		String strAvatarURI2 = otherContact.getAvatarURI() == null ? "" : otherContact.getAvatarURI();

		boolean bIsEmailSame = strEmail1.equalsIgnoreCase(strEmail2);
		boolean bIsNameSame = strCompoundName1.equalsIgnoreCase(strCompoundName2);
		boolean bIsImageSame = strAvatarURI1.equalsIgnoreCase(strAvatarURI2);

		return bIsEmailSame && bIsNameSame && bIsImageSame;
	}

	/**
	 * The names are joined with a space and trimmed, so "Ann" and "" give "Ann"; a null name part
	 * becomes the text "null" through string concatenation.
	 */
	public ContactDisplayItem(String strFirstName, String strLastName, String strEmail, boolean nIsValidEmail)
	{
		this.m_isGroup = false;
		this.m_strFirstName = strFirstName;
		this.m_strLastName = strLastName;
		this.m_strEmail = strEmail;
		this.m_strCompoundName = strFirstName + " " + strLastName;
		this.m_strCompoundName = m_strCompoundName.trim();
		this.m_nIsEmailValid = nIsValidEmail;
	}

	/**
	 * The compound name is stored exactly as passed, with no trimming or null mapping, unlike
	 * setCompoundName.
	 */
	public ContactDisplayItem(String m_strCompoundName, String m_strEmail, boolean nIsValidEmail)
	{
		this.m_strFirstName = "";
		this.m_strLastName = "";
		this.m_strCompoundName = m_strCompoundName;
		this.m_strEmail = m_strEmail;
		this.m_strAvatarLetters = null;
		this.m_nColor = Color.WHITE;
		this.m_strAvatarURI = null;
		this.m_nIsEmailValid = nIsValidEmail;
		this.m_isGroup = false;
	}

	public ContactDisplayItem(String strFirstName, String strLastName, String strEmail, String strAvatarLetters, int nColorContactEmail, boolean nIsValidEmail)
	{
		this.m_isGroup = false;
		this.m_strFirstName = strFirstName;
		this.m_strLastName = strLastName;
		this.m_strEmail = strEmail;
		this.m_strCompoundName = strFirstName + " " + strLastName;
		this.m_strCompoundName = m_strCompoundName.trim();
		this.m_strAvatarLetters = strAvatarLetters;
		this.m_strAvatarURI = null;
		this.m_nColor = nColorContactEmail;
		this.m_nIsEmailValid = nIsValidEmail;
	}

	/**
	 * Builds an empty contact whose only chosen value is the validity flag.
	 */
	public ContactDisplayItem(boolean bIsEmailValid)
	{
		m_strFirstName = "";
		m_strLastName = "";
		m_strEmail = "";
		m_strCompoundName = "";
		m_strAvatarURI = null;
		m_strAvatarLetters = null;
		m_nColor = Color.WHITE;
		m_nIsEmailValid = bIsEmailValid;
		m_isGroup = false;
	}

	public String getFirstName()
	{
		return m_strFirstName;
	}

	public void setFirstName(String m_strFirstName)
	{
		this.m_strFirstName = m_strFirstName;
	}

	public String getLastName()
	{
		return m_strLastName;
	}

	public void setLastName(String m_strLastName)
	{
		this.m_strLastName = m_strLastName;
	}

	public String getEmail()
	{
		return m_strEmail;
	}

	public void setEmail(String m_strEmail)
	{
		this.m_strEmail = m_strEmail;
	}

	public String getCompoundName()
	{
		return m_strCompoundName;
	}

	public String getAvatarURI()
	{
		return m_strAvatarURI;
	}

	public void setAvatarURI(String strAvatarURI)
	{
		this.m_strAvatarURI = strAvatarURI;
	}

	public boolean isEmailValid()
	{
		return m_nIsEmailValid;
	}

	public String getAvatarLetters()
	{
		return m_strAvatarLetters;
	}

	/**
	 * The argument must be non-null, because it is upper-cased before being stored.
	 */
	public void setAvatarLetters(String rAvatarLetters)
	{
		this.m_strAvatarLetters = rAvatarLetters.toUpperCase();
	}

	public int getColorContactEmail()
	{
		return m_nColor;
	}

	public void setColorContactEmail(int nColorContactEmail)
	{
		this.m_nColor = nColorContactEmail;
	}

	public void setCompoundName(String strCompoundName)
	{
		// Stored trimmed; a null name (a contact saved with only an address) is stored empty.
		this.m_strCompoundName = strCompoundName == null ? "" : strCompoundName.trim();
	}

	public void setIsEmailValid(boolean m_nIsEmailValid)
	{
		this.m_nIsEmailValid = m_nIsEmailValid;
	}

	public long getContactId()
	{
		return m_nContactId;
	}

	public void setContactId(long m_nContactId)
	{
		this.m_nContactId = m_nContactId;
	}

	public boolean isGroup()
	{
		return m_isGroup;
	}

	public void setIsGroup(boolean m_isGroup)
	{
		this.m_isGroup = m_isGroup;
	}

	/**
	 * Hashes the same three fields that equals compares, normalised by caseKey, so items that are
	 * equal ignoring case get equal hash codes.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 31). // two prime numbers
				append(caseKey(getEmail())).
				append(caseKey(getCompoundName())).
				append(caseKey(getAvatarURI())).
				toHashCode();
	}

	/**
	 * Each char is upper-cased and then lower-cased, the per-char mapping equalsIgnoreCase relies
	 * on, so 'A' and 'a' both give 'a'. Working char by char keeps the length fixed and avoids
	 * locale rules. Null maps to "", matching equals.
	 */
	private static String caseKey(String text)
	{
		if (text == null) return "";
		char[] arrChars = text.toCharArray();
		for (int i = 0; i < arrChars.length; i++)
			arrChars[i] = Character.toLowerCase(Character.toUpperCase(arrChars[i]));
		return new String(arrChars);
	}

}
