package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;

/**
 * List adapter over a SettingsItem list that shows each row either as a bold text label or as an
 * image, and passes row clicks to an optional listener. setListOfSettings swaps in the caller's
 * list by reference and does not notify the list view.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class AddAccountsAdapter extends android.widget.BaseAdapter
{
    private SettingsListAdapter.IOnItemClickListener m_OnItemClickListener = null;
    private ArrayList<SettingsItem> m_arrListOfSettings         = new ArrayList<>();

    @Override
    public int getCount()
    {
        return m_arrListOfSettings.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_arrListOfSettings.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        View itemView = view;

        // A recycled row is reused and only its visibility, typeface, image and click listener are
        // rebound.
        if (itemView == null)
        {
            LayoutInflater inflater = (LayoutInflater)viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.item_settings_image, viewGroup, false);
        }

        SettingsItem itemSetting = (SettingsItem)getItem(position);
        TextView textView = itemView.findViewById(R.id.item_settings_text_textview);
        ImageView imageView = itemView.findViewById(R.id.item_setting_image_imageview);
        // Configuration type 1 shows only the bold text view; any other type hides the text and
        // shows the item's image resource.
        if (itemSetting.getItemConfigurationType() == 1)
        {
            imageView.setVisibility(View.GONE);
            Typeface typefaceBold = TypefaceHelper.getTypeface(viewGroup.getContext(), "fonts/roboto-bold.ttf");
            textView.setTypeface(typefaceBold);
            textView.setVisibility(View.VISIBLE);
        }
        else
        {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(itemSetting.getImageId());
        }

        // The listener is set again on each bind so a recycled row dispatches the item now at its
        // position, not the one it first showed.
        itemView.setOnClickListener(v -> dispatchItemClick(itemSetting, v));

        return itemView;
    }

    /**
     * Metoda kontrolująca akcje click dla elementów listy SettingsItem
     */
    private void dispatchItemClick(SettingsItem item, View v)
    {
        // Without a listener clicks are ignored; the listener gets null as its first argument and
        // the item, and the clicked view is not passed on.
        if (m_OnItemClickListener != null)
        {
            m_OnItemClickListener.onClick(null, item);
        }
    }

    // Lets code outside the adapter trigger the same dispatch as a row click.
    public static void handleItemClick(AddAccountsAdapter adapter, SettingsItem item, View v)
    {
        adapter.dispatchItemClick(item, v);
    }

    public void setListOfSettings(ArrayList<SettingsItem> arrListOfSettings)
    {
        m_arrListOfSettings = arrListOfSettings;
    }

    public void setOnItemClickListener(SettingsListAdapter.IOnItemClickListener onItemClickListener)
    {
        m_OnItemClickListener = onItemClickListener;
    }
}
