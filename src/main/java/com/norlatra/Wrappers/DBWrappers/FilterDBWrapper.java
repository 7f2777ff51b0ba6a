package com.norlatra.Wrappers.DBWrappers;

import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.FilterEntity;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.db.model.FilterModel;

/**
 * Acceses the filtering settings table.
 */
public class FilterDBWrapper
{
    /**
     * Saves the filter settings of a specified folder.
     *
     * @param filterEntity The filter settings.
     *
     * @return The ID of the saved filter entity.
     */
    public static long saveFilterForFolder( FilterEntity filterEntity )
    {
        // 0 is returned when the provider gives back no URI or a URI without a last path segment.
        long lReturn = 0;

        Uri resultUri = Mail2WorldApplication.getAppContext().getContentResolver().insert
        (
            DataBaseContentProvider.FILTER_CONTENT_URI,
            filterEntity.toContentValue()
        );

        if ( ( resultUri != null ) && ( resultUri.getLastPathSegment() != null ) )
        {
            // The row ID is the last URI segment, e.g. ".../42" yields 42. A non-numeric segment
            // makes parseLong throw NumberFormatException.
            lReturn = Long.parseLong( resultUri.getLastPathSegment() );
        }

        return lReturn;
    }

    /**
     * Returns the message filter settings forthe specified folder ID.
     *
     * @param folderId The specified folder ID.
     *
     * @return The filter settings or an empty filter entity.
     */
    public static FilterEntity getFilterForFolder
    (
        final String folderId
    )
    {
        // The read takes the app-wide sync object, the same lock updateFilterForFolder takes.
        // saveFilterForFolder does not take it.
        synchronized ( Mail2WorldApplication.getSyncObject() )
        {
            FilterEntity entity = new FilterEntity();
            String strSelection = DBConstants.FiltersFields.FOLDER_ID.toString() + "=?";
            Cursor items = Mail2WorldApplication.getAppContext().getContentResolver().query
                                   (
                                       FilterModel.URI,
                                       null,
                                       strSelection,
                                       new String[] { folderId },
                                       null
                        );

            // Only the first matching row is read. With a null cursor or no match, the empty
            // default FilterEntity is returned.
            if ( items != null )
            {
                try
                {
                    if ( items.moveToFirst() )
                    {
                        entity = new FilterEntity( items );
                    }
                }
                finally
                {
                    items.close();
                }
            }

            return entity;
        }
    }

    /**
     * Updates the filter settings for a specified folder.
     *
     * @param filterEntity The filter settings.
     */
    public static void updateFilterForFolder
    (
        final FilterEntity filterEntity
    )
    {
        synchronized ( Mail2WorldApplication.getSyncObject() )
        {
            // Rows are matched by folder ID, so every row for that folder gets these values. When
            // none match, nothing is inserted.
            String strSelection = DBConstants.FiltersFields.FOLDER_ID.toString() + "=?";
            Mail2WorldApplication.getAppContext().getContentResolver().update
            (
                FilterModel.URI,
                filterEntity.toContentValue(),
                strSelection,
                new String[] { filterEntity.getFolderId() }
            );
        }
    }
}
