/*
 * Binds side-menu rows as an indented folder list. For each row it reads the folder id, display
 * name and hierarchy level from the item's extra bundle. It then asks MailboxEngine for the row's
 * folder and the currently selected folder so it can pick the icon. Finally it indents the row by
 * its level and highlights the row whose id matches the selected folder id. Counters and empty
 * labels are always hidden here.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.BaseBundle;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;

public class ManageFoldersAdapter extends SideMenuAdapter {

    private final Context m_Context;

    public ManageFoldersAdapter(Context context, boolean isDarkMode) {
        super(context, isDarkMode);
        this.m_Context = context;
    }

    @Override
    public void onBindFolderViewHolder(SideMenuAdapter.FolderHolder holder, int position) {
        // Every entry in the main item list is assumed to be a SideMenuItem; any other type fails
        // this cast.
        SideMenuItem item = (SideMenuItem) getListOfMainItems().get(position);

        // Rows without extra data are not rebound at all, so a recycled holder keeps whatever its
        // previous binding left on it.
        if (item.getExtraData() != null) {
            BaseBundle extraData = item.getExtraData();
            String folderId = extraData.getString("EXTRA_KEY_FOLDER_ID", "");
            String folderName = extraData.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            int hierarchyLevel = extraData.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);

            // A new MailboxEngine is created for every bound row, and it does two folder lookups
            // per bind.
            MailboxEngine mailboxEngine = new MailboxEngine(m_Context);
            Folder currentFolder = mailboxEngine.getFolderById(folderId);
            Folder selectedFolder = mailboxEngine.getFolderById(getSelectedFolderId());

            holder.iconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(currentFolder, selectedFolder, isDarkMode));
            holder.titleTextView.setText(folderName);
            holder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
            holder.folderCounterTextView.setVisibility(View.GONE);
            holder.emptyTextView.setVisibility(View.GONE);

            // Left padding is the base padding plus one hierarchy step per level, capped at four
            // steps. For example, level 2 gives base + 2 steps, level 7 gives base + 4 steps, and
            // level 0 or below gives base only.
            int paddingToSet = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
            int paddingHierarchy = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);
            if (hierarchyLevel > 0) {
                if (hierarchyLevel >= 4) {
                    paddingToSet += paddingHierarchy * 4;
                } else {
                    paddingToSet += paddingHierarchy * hierarchyLevel;
                }
                holder.itemView.setPadding(paddingToSet, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            } else {
                // Both branches reset the left padding, so a recycled row never keeps the
                // indentation of a deeper folder.
                holder.itemView.setPadding(paddingToSet, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            }

            // An empty id, which is also the default when the key is missing, never counts as
            // selected, even if the selected id is empty too.
            boolean isSelected = (folderId != null && !folderId.isEmpty() && folderId.equals(getSelectedFolderId()));
            // Selected rows get a fixed highlight colour; all others are made transparent, so
            // recycled rows lose any old highlight.
            holder.itemView.setBackgroundColor(isSelected ? 523482597 : Color.TRANSPARENT);
            ViewCompat.setActivated(holder.itemView, isSelected);
        }
    }

}
