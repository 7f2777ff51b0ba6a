package com.norlatra.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;

/**
 * Folder list for choosing a location. Each row shows the folder's icon, name and depth, with no
 * counters.
 */
public class ChooseFolderLocationAdapter extends SideMenuAdapter {


    private final Context m_Context;

    /**
     * Constructor for adapter.
     *
     * @param pContext         - application context.
     * @param pIsUsingDarkMode - is Dark Model active
     */
    public ChooseFolderLocationAdapter(Context pContext, boolean pIsUsingDarkMode) {
        super(pContext, pIsUsingDarkMode);
        m_Context = pContext;
    }


    @Override
    public void onBindFolderViewHolder(FolderHolder pHolder, int pPosition) {
        // First get SideMenuItem from list items.
        SideMenuItem menuItem = (SideMenuItem) super.getListOfMainItems().get(pPosition);

        // Check if the item has extra data:
        if (menuItem.getExtraData() != null) {

            // Get the info on this folder:
            Bundle folderInfo = menuItem.getExtraData();
            // A missing level defaults to 0, which gives a top-level row with base padding only.
            String sFolderId = folderInfo.getString("EXTRA_KEY_FOLDER_ID", "");
            String sFolderDisplayName = folderInfo.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            int iFolderLevel = folderInfo.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);

            // Get Folder:
            MailboxEngine mailboxEngine = new MailboxEngine(m_Context);
            Folder folder = mailboxEngine.getFolderById(sFolderId);
            // The selected folder is passed in so the icon can mark the current choice.
            Folder selectedFolder = mailboxEngine.getFolderById(getSelectedFolderId());

            // Set default icon:
            pHolder.iconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(folder, selectedFolder, isDarkMode));

            // Set folder name
            pHolder.titleTextView.setText(sFolderDisplayName);

            // Make all titles normal
            pHolder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);

            // Make counter invisible
            pHolder.folderCounterTextView.setVisibility(View.GONE);
            // Counts and the empty label are hidden because they don't matter when picking a
            // destination.
            pHolder.emptyTextView.setVisibility(View.GONE);

            // Update the left padding of the layout to match hierarchy level (capped at 4 levels):
            int basePadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
            int hierarchyTabPadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);

            // Example: base 16px and step 12px give level 2 → 40px and level 6 → 64px, because
            // depth stops adding padding after 4.
            if (iFolderLevel > 0) {
                basePadding += (iFolderLevel >= 4) ? (hierarchyTabPadding * 4) : (hierarchyTabPadding * iFolderLevel);

                pHolder.itemView.setPadding(basePadding, pHolder.itemView.getPaddingTop(), pHolder.itemView.getPaddingRight(), pHolder.itemView.getPaddingBottom());
            } else {
                // Left padding is also reset at level 0, so a recycled row from a deeper folder
                // loses its indent.
                pHolder.itemView.setPadding(basePadding, pHolder.itemView.getPaddingTop(), pHolder.itemView.getPaddingRight(), pHolder.itemView.getPaddingBottom());
            }
        }
    }
}
