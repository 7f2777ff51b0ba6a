/*
 * Shows sender menu items in a dialog, coloring each row by a parallel list of active flags.
 * Active rows keep the text color of the first rendered row, and inactive rows use that color at
 * reduced opacity.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.List;

public class DialogSenderMenuAdapter extends ArrayAdapter<MenuItem>
{
    private List<Boolean> m_arrActiveList = null;
    private int m_nActiveColor = -1;
    private int m_nPassiveColor = -1;
    private boolean m_bColorsRead = false;

    public DialogSenderMenuAdapter(Context context, int textViewResourceId, List< MenuItem > objects, List<Boolean> active)
    {
        super(context, textViewResourceId, objects);
        m_arrActiveList = active;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        TextView position_name_textview = (TextView)super.getView(position, convertView, parent);

        if (Utils.isRTL(getContext()))
            position_name_textview.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            position_name_textview.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        position_name_textview.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        MenuItem item = getItem(position);

        position_name_textview.setText(item.getDisplayName());

        // The colors are read once, from the first row rendered. The inactive color keeps the RGB
        // with alpha 77 of 255, so an active color of 0xFF202020 gives 0x4D202020.
        if (!m_bColorsRead) {
            m_bColorsRead = true;
            m_nActiveColor = position_name_textview.getCurrentTextColor();
            m_nPassiveColor = Color.argb(77, Color.red(m_nActiveColor), Color.green(m_nActiveColor), Color.blue(m_nActiveColor));
        }

        // The flag list is indexed by row position, so it must be at least as long as the item
        // list; a null list gives every row the inactive color.
        if (m_arrActiveList != null && m_arrActiveList.get(position))
            position_name_textview.setTextColor(m_nActiveColor);
        else
            position_name_textview.setTextColor(m_nPassiveColor);

        return position_name_textview;
    }

    /**
     * Uses the same rule as the row coloring: a null flag list makes every index inactive.
     */
    public boolean isActiveItem(int nIndex) {
        return m_arrActiveList != null && m_arrActiveList.get(nIndex);
    }
}
