/*
 * Abstract RecyclerView adapter base with item lookup and a click debounce: isAllowClick returns
 * true only when over 500 ms have passed since the last allowed click, e.g. clicks at 1000, 1300
 * and 1600 ms give true, false, true.
 */
package com.norlatra.Adapters;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("UnusedDeclaration")
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    @SuppressWarnings("FieldCanBeLocal")
    private long m_nLastClickTime = 0;

    public abstract Object getItem(int position);

    public boolean isAllowClick()
    {
        long cancelTime = System.currentTimeMillis();
        if (cancelTime - m_nLastClickTime > 500L)
        {
            m_nLastClickTime = cancelTime;
            return true;
        }

        return false;
    }
}
