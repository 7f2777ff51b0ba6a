/*
 * Shows recipient menu items in a dialog list. It reuses the TextView that ArrayAdapter builds
 * from the resource id, then sets the layout direction, start alignment and the item's display
 * name.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.List;

//--------------------------------------------------------------------------------------------------------------------------------------

public class DialogRecipientAdapter extends ArrayAdapter<MenuItem>
{
    //--------------------------------------------------------------------------------------------------------------------------------------

    public DialogRecipientAdapter(Context context, int textViewResourceId, List< MenuItem > objects)
    {
        super(context, textViewResourceId, objects);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        // The cast requires the row built by ArrayAdapter to be a TextView.
        TextView position_name_textview = (TextView)super.getView(position, convertView, parent);

        if (Utils.isRTL(getContext()))
            position_name_textview.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            position_name_textview.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // View-start alignment follows the direction set just above, so the text sits at the right
        // edge in RTL.
        position_name_textview.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        MenuItem item = getItem(position);

        // Replaces the text that ArrayAdapter set from the item's toString with its display name.
        position_name_textview.setText(item.getDisplayName());

        return position_name_textview;
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
}

//--------------------------------------------------------------------------------------------------------------------------------------
