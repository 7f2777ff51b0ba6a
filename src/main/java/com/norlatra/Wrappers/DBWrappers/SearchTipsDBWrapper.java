/*
 * Stores search tips, each with text, date and member id, through
 * DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI as a BaseDBWrapper. The two readers sort newest
 * first by date. They build each SearchTips by reading columns at the fixed ordinals given by
 * DBConstants.SearchTipsFields. With a null projection, the provider's column order must match
 * those ordinals. Writers fill the same three columns from a SearchTips, either one row at a time
 * or in a single bulkInsert.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.SearchTips;
import com.norlatra.ToolsAndConstants.DBConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * This wrapper do all function on data base with model of SearchTips
 */
public class SearchTipsDBWrapper extends BaseDBWrapper<SearchTips>
{

    @Override
    public void remove(SearchTips searchTip) {
    }

    @Override
    public void update(SearchTips searchTip) {
    }

    @Override
    public long insert(SearchTips searchTip)
    {
        // Stays 0 when the provider returns no URI or no last segment. Otherwise the new row id is
        // parsed from it, so ".../9" gives 9.
        long id = 0;
        ContentValues values = new ContentValues();
        values.put(DBConstants.SearchTipsFields.TipText.getColumnName(), searchTip.getSearchTips());
        values.put(DBConstants.SearchTipsFields.Date.getColumnName(), searchTip.getDate());
        values.put(DBConstants.SearchTipsFields.MemberId.getColumnName(), searchTip.getMemberId());
        Uri resultUri = getContext().getContentResolver().insert(DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI, values);
        if (null != resultUri && resultUri.getLastPathSegment() != null) {
            id = Long.parseLong(resultUri.getLastPathSegment());
        }
        return id;
    }

    @Override
    public List<SearchTips> getAll()
    {
        List<SearchTips> items = new ArrayList<>();
        Cursor cursor = null;

        try
        {
            // The null projection returns columns in table order, which the ordinal reads below
            // depend on.
            cursor = getContext().getContentResolver().query(DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI, null, null, null, DBConstants.SearchTipsFields.Date + " DESC");
            if (cursor.moveToFirst())
            {
                do
                {
                    // Columns are read by position rather than by name. Reordering the table
                    // columns or the SearchTipsFields ordinals changes which value lands in which
                    // field.
                    SearchTips newItem = new SearchTips(cursor.getLong(DBConstants.SearchTipsFields.Id.getOrdinal()),
                            cursor.getString(DBConstants.SearchTipsFields.TipText.getOrdinal()),
                            cursor.getLong(DBConstants.SearchTipsFields.Date.getOrdinal()),
                            cursor.getLong(DBConstants.SearchTipsFields.MemberId.getOrdinal())
                    );
                    items.add(newItem);
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return items;

    }

    public List<SearchTips> getAllByMemberId(final long memberId)
    {
        List<SearchTips> items = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            // Same read as getAll, restricted to one member by binding memberId as a string
            // argument.
            cursor = getContext().getContentResolver().query(
                    DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI,
                    null, // projection,
                    DBConstants.SearchTipsFields.MemberId.getColumnName() + "=?", // selection,
                    new String[] {Long.toString(memberId)},
                    DBConstants.SearchTipsFields.Date + " DESC");

            if (cursor.moveToFirst())
            {
                do
                {
                    SearchTips newItem = new SearchTips(cursor.getLong(DBConstants.SearchTipsFields.Id.getOrdinal()),
                            cursor.getString(DBConstants.SearchTipsFields.TipText.getOrdinal()),
                            cursor.getLong(DBConstants.SearchTipsFields.Date.getOrdinal()),
                            cursor.getLong(DBConstants.SearchTipsFields.MemberId.getOrdinal())
                    );
                    items.add(newItem);
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return items;
    }

    @Override
    public long insertInTx(List<SearchTips> listAddOrUpdate)
    {
        // -1 is returned only for a null list. Otherwise the result is bulkInsert's row count, not
        // a row id: three tips that are all inserted give 3, and an empty list sends an empty
        // array.
        long id = -1;
        if (listAddOrUpdate != null)
        {
            ArrayList<ContentValues> contentValuesArray = new ArrayList<>();
            for (SearchTips searchTips : listAddOrUpdate)
            {
                ContentValues values = new ContentValues();
                values.put(DBConstants.SearchTipsFields.TipText.getColumnName(), searchTips.getSearchTips());
                values.put(DBConstants.SearchTipsFields.Date.getColumnName(), searchTips.getDate());
                values.put(DBConstants.SearchTipsFields.MemberId.getColumnName(), searchTips.getMemberId());
                contentValuesArray.add(values);
            }
            // Passing a zero-length array makes toArray allocate one of exactly the list's size.
            ContentValues[] list = contentValuesArray.toArray(new ContentValues[0]);

            id = getContext().getContentResolver().bulkInsert(DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI, list);
        }
        return id;
    }

    /**
     * Builds the same three values as insert and calls the same provider insert. Any replacing of
     * an existing row is left to the provider's insert handling.
     */
    public long insertOrReplace(SearchTips searchTip) {

        ContentValues values = new ContentValues();
        values.put(DBConstants.SearchTipsFields.TipText.getColumnName(), searchTip.getSearchTips());
        values.put(DBConstants.SearchTipsFields.Date.getColumnName(), searchTip.getDate());
        values.put(DBConstants.SearchTipsFields.MemberId.getColumnName(), searchTip.getMemberId());

        long id = 0;
        Uri resultUri = getContext().getContentResolver().insert(DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI, values);
        if (null != resultUri && resultUri.getLastPathSegment() != null)
        {
            id = Long.parseLong(resultUri.getLastPathSegment());
        }
        return id;
    }

    @Override
    public void removeAll()
    {
        // With no selection this deletes the tips of every member, not just the current one.
        getContext().getContentResolver().delete(DataBaseContentProvider.SEARCH_TIPS_CONTENT_URI, null, null);
    }

    @Override
    public void removeInTx(List<SearchTips> listToRemove)
    {
    }

    @Override
    public void updateInTx(List<SearchTips> records)
    {

    }
}
