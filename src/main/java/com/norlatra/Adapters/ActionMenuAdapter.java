/*
 * Array adapter that draws MenuItem entries as rows of a fixed-width action menu, showing each
 * item's display name in a Roboto Regular typeface loaded once in the constructor.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class ActionMenuAdapter extends ArrayAdapter<MenuItem>
{
    private final Typeface TYPEFACE_ROBOTO_REGULAR;
    /**
     * Row width taken from the constructor and applied to every newly inflated row.
     */
    private final int       MENU_WIDTH;

    public ActionMenuAdapter(Context context, int resource, MenuItem[] objects, int width)
    {
        super(context, resource, objects);
        MENU_WIDTH = width;
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        View resultView;
        MenuItem itemData;

        if (convertView == null)
        {
            // Inflating with a null parent gives the row no layout params, so they are set here
            // explicitly: MENU_WIDTH wide and as tall as its content.
            resultView = View.inflate(parent.getContext(), R.layout.item_action_menu, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(MENU_WIDTH, AbsListView.LayoutParams.WRAP_CONTENT);
            resultView.setLayoutParams(lp);
        } else
        {
            // A recycled row keeps the layout params set when it was first inflated, so only its
            // text and typeface are rebound.
            resultView = convertView;
        }

        itemData = getItem(position);
        String menuItemText = itemData.getDisplayName();

        final TextView itemTextView = resultView.findViewById(R.id.TextViewActionMenuItem);
        itemTextView.setText(menuItemText);
        itemTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);

        return resultView;
    }
}
