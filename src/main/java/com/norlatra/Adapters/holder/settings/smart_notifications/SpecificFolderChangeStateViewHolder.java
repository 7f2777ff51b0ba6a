/*
 * Builds the header row of the folder list: a title and a switch whose starting position comes
 * from the presenter and whose changes go back through setIsEnableFromSpecificFolders. All setup
 * happens in the constructor and the adapter does no binding for this type, so a recycled holder
 * keeps the listener and switch state it was built with.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

public class SpecificFolderChangeStateViewHolder extends RecyclerView.ViewHolder {
    public SpecificFolderChangeStateViewHolder(View itemView, ISpecificFolderPresenter presenter, boolean isDarkMode) {
        super(itemView);

        SwitchCompat mSwitcher = itemView.findViewById(R.id.switcher);
        TextView title = itemView.findViewById(R.id.tv_title);

        title.setText(itemView.getContext().getString(R.string.list_of_specific_folder_settings_activity_title));
        if (isDarkMode) {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            title.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }

        // The starting state is set before the listener is attached, so building the row does not
        // write a value back to the presenter.
        mSwitcher.setChecked(presenter.isEnableFromSpecificFolders());
        mSwitcher.setOnCheckedChangeListener((compoundButton, isChecked) ->
                applyEnableFromSpecificFolders(presenter, compoundButton, isChecked));
    }

    private static void applyEnableFromSpecificFolders(ISpecificFolderPresenter presenter, CompoundButton compoundButton, boolean isChecked) {
        presenter.setIsEnableFromSpecificFolders(isChecked);
    }

    /**
     * Lets code outside the holder apply a switch change the same way the listener does; the
     * button argument is not read.
     */
    public static void onEnableFromSpecificFoldersChanged(ISpecificFolderPresenter presenter, CompoundButton compoundButton, boolean isChecked) {
        applyEnableFromSpecificFolders(presenter, compoundButton, isChecked);
    }
}
