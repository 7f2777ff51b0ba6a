/*
 * Wraps an Attachment, copied through the super constructor, with display fields: extension
 * letter, colours, a readable size, a picture flag and a progress value. setupDisplayingParams
 * derives most of these from the attachment's size and extension, using a Context for colour and
 * picture lookups. Until that call, these fields keep the defaults below. FileSizeInKB, the
 * progress value and the thumbnail-downloading flag are never derived. They change only through
 * their setters.
 */
package com.norlatra.Model.DisplayModel;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.Utils;

public class AttachmentsDisplayItem extends Attachment
{
	private String ExtensionLetter = "";			// Получено из setupDisplayingParams()
	private String HumanReadableFileSize = "";		// Получено из setupDisplayingParams()
	/**
	 * setupDisplayingParams never sets this, so it stays 0 unless a caller uses setFileSizeInKB.
	 */
	private long FileSizeInKB = 0;
	private int BackgroundColor = Color.GRAY;		// Получено из setupDisplayingParams()
	private int ExtensionLetterTextColor = Color.GRAY;	// Получено из setupDisplayingParams()
	private int FileSizeTextColor = Color.WHITE;	// Получено из setupDisplayingParams()
	/**
	 * A colour int of 0 is fully transparent, so the size label has no background unless the
	 * attachment is a picture.
	 */
	private int FileSizeBackgroundColor = 0;		// Получено из setupDisplayingParams()
	private boolean IsAttachmentPicture = false;	// Получено из setupDisplayingParams()
	private int AttachmentProgress = 0;
	private boolean IsAttachmentThumbnailDownloading = false;


	public AttachmentsDisplayItem(final Attachment rAttachment)
	{
		super(rAttachment);
	}

	public int getAttachmentProgress()
	{
		return AttachmentProgress;
	}

	/**
	 * Appends the raw value and a percent sign, so 42 gives "42%"; nothing clamps the value, so
	 * 150 gives "150%".
	 */
	public String getAttachmentProgressInPercents()
	{
		return new StringBuilder().append(AttachmentProgress).append("%").toString();
	}

	public int getBackgroundColor()
	{
		return BackgroundColor;
	}

	public String getExtensionLetter()
	{
		return ExtensionLetter;
	}

	public int getExtensionLetterTextColor()
	{
		return ExtensionLetterTextColor;
	}

	public int getFileSizeBackgroundColor()
	{
		return FileSizeBackgroundColor;
	}

	public long getFileSizeInKB()
	{
		return FileSizeInKB;
	}

	public int getFileSizeTextColor()
	{
		return FileSizeTextColor;
	}

	public String getHumanReadableFileSize()
	{
		return HumanReadableFileSize;
	}

	public boolean isAttachmentPicture()
	{
		return IsAttachmentPicture;
	}

	public boolean isAttachmentThumbnailDownloading()
	{
		return IsAttachmentThumbnailDownloading;
	}

	public void setAttachmentProgress(final int nAttachmentProgress)
	{
		AttachmentProgress = nAttachmentProgress;
	}

	public void setBackgroundColor(final int nBackgroundColor)
	{
		BackgroundColor = nBackgroundColor;
	}

	public void setExtensionLetter(final String sExtensionLetter)
	{
		ExtensionLetter = sExtensionLetter;
	}

	public void setExtensionLetterTextColor(final int nExtensionLetterTextColor)
	{
		ExtensionLetterTextColor = nExtensionLetterTextColor;
	}

	public void setFileSizeBackgroundColor(final int nFileSizeBackgroundColor)
	{
		FileSizeBackgroundColor = nFileSizeBackgroundColor;
	}

	public void setFileSizeInKB(long nFileSizeInKB)
	{
		FileSizeInKB = nFileSizeInKB;
	}

	public void setFileSizeTextColor(final int nFileSizeTextColor)
	{
		FileSizeTextColor = nFileSizeTextColor;
	}

	public void setHumanReadableFileSize(final String sHumanReadableFileSize)
	{
		HumanReadableFileSize = sHumanReadableFileSize;
	}

	public void setIsAttachmentPicture(final boolean bIsAttachmentPicture)
	{
		IsAttachmentPicture = bIsAttachmentPicture;
	}

	public void setIsAttachmentThumbnailDownloading(final boolean bIsAttachmentThumbnailDownloading)
	{
		IsAttachmentThumbnailDownloading = bIsAttachmentThumbnailDownloading;
	}

	/**
	 * The inherited extension is normalised before the colour lookup and the picture check,
	 * because both read the upper-cased extension, or "File" when there is none.
	 */
	public void setupDisplayingParams(final Context rContext)
	{
		setHumanReadableFileSize(Utils.getHumanReadableFileSize(this.getSize()));

		// getExtension() must not return null here; an empty extension takes the fallback branch
		// instead.
		if (!this.getExtension().isEmpty())
		{
			this.setExtension(this.getExtension().toUpperCase());

			// Word extensions get "W" instead of their first letter: "docx" becomes "DOCX" and
			// then "W", while "pdf" becomes "PDF" and then "P".
			if (this.getExtension().equalsIgnoreCase("doc") || this.getExtension().equalsIgnoreCase("docx"))
				this.setExtensionLetter("W");
			else
				this.setExtensionLetter(this.getExtension().substring(0, 1).toUpperCase());
		}
		else
		{
			this.setExtension("File");
			this.setExtensionLetter("F");
		}

		// One colour serves both the tile background and the letter text.
		int nColorForExtension = Utils.getColorForPredefinedExtension(rContext, this.getExtension());
		this.setBackgroundColor(nColorForExtension);
		this.setExtensionLetterTextColor(nColorForExtension);
		this.setIsAttachmentPicture(AttachmentUtils.isAttachmentPicture(rContext, this));

		// Only pictures override the size label colours; other attachments keep white text on the
		// transparent background.
		if (this.isAttachmentPicture())
		{
			this.setIsAttachmentPicture(true);
			this.setFileSizeBackgroundColor(ContextCompat.getColor(rContext, R.color.msg_preview_attachment_list_item_filesize_on_picture_text_bg_color));
			this.setFileSizeTextColor(ContextCompat.getColor(rContext, R.color.msg_preview_attachment_list_item_filesize_on_picture_text_color));
		}
	}

}
