/*
 * Shows one snooze choice as day text, time text and an icon, and on a tap routes it to one of
 * three listener calls. Each bind must call init, which copies the item's text and image into the
 * public views and replaces the row's click listener.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.SnoozeDialogItem;
import com.norlatra.R;
import com.norlatra.utils.Log;

public class SnoozeViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout relativeLayout = null;
    public ImageView imageView = null;
    public TextView dayTextView = null;
    public TextView timeTextView = null;

    public SnoozeViewHolder(View view) {
        super(view);
        relativeLayout = view.findViewById(R.id.rl_snooze);
        imageView = view.findViewById(R.id.iv_snooze);
        dayTextView = view.findViewById(R.id.tv_snooze_1);
        timeTextView = view.findViewById(R.id.tv_snooze_2);
    }

    public void init(final SnoozeDialogItem snoozeDialogItem, final SnoozeDialog.Listener listener) {
        Log.d("SnoozeDialogItem", "SnoozeDialogItem " + snoozeDialogItem.getDayString());
        dayTextView.setText(snoozeDialogItem.getDayString());
        timeTextView.setText(snoozeDialogItem.getTimeString());
        imageView.setImageResource(snoozeDialogItem.getImageResource());

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unsnooze case is recognized by comparing the day text with the localized
                // unsnooze string, and it is checked first, so the delay of such an item is never
                // read.
                if (snoozeDialogItem.getDayString().equals(Mail2WorldApplication.getAppContext().getString(R.string.unsnooze))) {
                    listener.onUnSnoozeClick();
                } else if (snoozeDialogItem.getDelayTime() != -1L) {
                    listener.onSnoozeClick(snoozeDialogItem.getDelayTime());
                } else
                    listener.onSnoozeClick();
            }
        });
    }
}
