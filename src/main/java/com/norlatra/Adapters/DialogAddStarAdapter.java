/*
 * Renders each string of the dialog's list with a star icon chosen by the row's position. In IMAP
 * mode positions 0 and 1 get orange and gray stars; otherwise positions 0 to 4 get red, orange,
 * green, blue and gray.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;

public class DialogAddStarAdapter extends ArrayAdapter<String>
{
    private boolean m_bIsImap;

    public DialogAddStarAdapter(Context context, int resource, String[] arrResults, boolean bIsImap)
    {
        super(context, resource, arrResults);
        this.m_bIsImap = bIsImap;
    }


    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent)
    {

        // A row is inflated only when no recycled view is passed in, so the layout direction is
        // set only at inflation.
        if (convertView == null)
        {
            convertView = View.inflate(parent.getContext(), R.layout.item_list_of_stars, null);

            if (Utils.isRTL(getContext()))
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        String textView = getItem(position);
        ImageView imageView = convertView.findViewById(R.id.ImageViewStarItemListOfStars);
        TextView position_name_textview = convertView.findViewById(R.id.TextViewStarNameItemListOfStars);
        position_name_textview.setText(textView);

        // A position with no matching branch, such as 2 in IMAP mode, keeps whatever image the row
        // view already had.
        if (m_bIsImap) {
            if (position == 0)
                imageView.setImageResource(R.drawable.orange_star);
            else if (position == 1)
                imageView.setImageResource(R.drawable.gray_star);
        }
        else {
            if (position == 0)
                imageView.setImageResource(R.drawable.red_star);
            else if (position == 1)
                imageView.setImageResource(R.drawable.orange_star);
            else if (position == 2)
                imageView.setImageResource(R.drawable.green_star);
            else if (position == 3)
                imageView.setImageResource(R.drawable.blue_star);
            else if (position == 4)
                imageView.setImageResource(R.drawable.gray_star);
        }

        return convertView;
    }
}
