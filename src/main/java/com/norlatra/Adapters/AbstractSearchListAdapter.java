/*
 * Abstract RecyclerView adapter base that adds sticky-header support with
 * SearchListAdapter.TitleHolder as the header holder.
 */
package com.norlatra.Adapters;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

abstract class AbstractSearchListAdapter extends BaseAdapter implements StickyHeaderAdapter<SearchListAdapter.TitleHolder>
{
    public AbstractSearchListAdapter()
    {
    }
}
