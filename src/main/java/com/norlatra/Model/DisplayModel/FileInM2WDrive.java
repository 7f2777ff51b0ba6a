/*
 * File entry read from or written to JSON with Gson. Each @Expose field maps to a key named in its
 * @SerializedName, such as "title", "content" or "mw:folder". The link field is transient, so it
 * is never serialized and gets set only through setFileLink. toString builds a backslash-separated
 * display path that leaves out the folder when the file sits in the root folder.
 */
package com.norlatra.Model.DisplayModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileInM2WDrive
{
	@Expose
	@SerializedName("mw:folder")
	private String m_strFolderName = "";
	@Expose
	@SerializedName("mw:folderid")
	private String m_strFolderId = "";
	@Expose
	@SerializedName("title")
	private String m_strFileName = "";
	@Expose
	@SerializedName("mw:fileid")
	private String m_strFileId = "";
	/**
	 * -1 means the JSON gave no size.
	 */
	@Expose
	@SerializedName("mw:size")
	private long m_nFileSize = -1;
	/**
	 * The transient modifier keeps this field out of both Gson and Java serialization.
	 */
	private transient String m_strFileLink = "";
	@Expose
	@SerializedName("content")
	private String m_strFileLinkForDownload = "";
	@Expose
	@SerializedName("summary")
	private String m_strFileThumbnailUrl = "";
	@Expose
	@SerializedName("mw:cabinetLink")
	private String m_strCabinetLink = "";

	private static final String ROOT_FOLDER_NAME = "myBackpack";
	private static final String TEMPLATE_FILE_NAME = "%s\\%s";
	private static final String TEMPLATE_LINK_IN_TEXT = "\n\n%s\n";

	public String getCabinetLink()
	{
		return m_strCabinetLink;
	}

	public String getFileId()
	{
		return m_strFileId;
	}

	/**
	 * Wraps the link for insertion into text: "x" becomes "\n\nx\n", and a null link becomes
	 * "\n\nnull\n".
	 */
	public String getFileLink()
	{
		return "\n\n" + m_strFileLink + "\n";
	}

	public String getFileLinkForDownload()
	{
		return m_strFileLinkForDownload;
	}

	public String getFileName()
	{
		return m_strFileName;
	}

	public long getFileSize()
	{
		return m_nFileSize;
	}

	public String getFileThumbnailUrl()
	{
		return m_strFileThumbnailUrl;
	}

	public String getFolderId()
	{
		return m_strFolderId;
	}

	public String getFolderName()
	{
		return m_strFolderName;
	}

	public void setCabinetLink(String strCabinetLink)
	{
		this.m_strCabinetLink = strCabinetLink;
	}

	public void setFileId(String strFileId)
	{
		this.m_strFileId = strFileId;
	}

	public void setFileLink(String strFileLink)
	{
		this.m_strFileLink = strFileLink;
	}

	public void setFileLinkForDownload(String strFileLinkForDownload)
	{
		this.m_strFileLinkForDownload = strFileLinkForDownload;
	}

	public void setFileName(String strFileName)
	{
		this.m_strFileName = strFileName;
	}

	public void setFileSize(long nFileSize)
	{
		this.m_nFileSize = nFileSize;
	}

	public void setFileThumbnailUrl(String strFileThumbnailUrl)
	{
		this.m_strFileThumbnailUrl = strFileThumbnailUrl;
	}

	public void setFolderId(String strFolderId)
	{
		this.m_strFolderId = strFolderId;
	}

	public void setFolderName(String strFolderName)
	{
		this.m_strFolderName = strFolderName;
	}

	/**
	 * The folder name must be non-null. Folder "Docs" with file "a.pdf" gives "Docs\a.pdf", while
	 * folder "myBackpack" gives "a.pdf"; the match is case-sensitive.
	 */
	@Override public String toString()
	{
		return m_strFolderName.equals(ROOT_FOLDER_NAME) ?
				m_strFileName :
				m_strFolderName + "\\" + m_strFileName;
	}

}
