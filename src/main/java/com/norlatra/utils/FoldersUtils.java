/*
 * Builds the locally created Outbox and Snooze system folders, maps standard folder names to fixed
 * list positions, composes the moved-to snackbar text and manages null slots in folder lists. The
 * seven slots added by setNullToListOFFolders match the positions 0 to 6 returned by
 * positionOnFolder. A list can therefore be filled by position and its unused slots dropped with
 * removeFolderWithNullValue.
 */
package com.norlatra.utils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;

import java.util.List;

public abstract class FoldersUtils {

    /**
     * Builds a top-level system folder with no parent. The given id is stored as its decimal
     * string and the creation time as the current epoch milliseconds in string form. Folder order
     * is 2 here and 3 for Snooze.
     */
    public static Folder assembleOutBoxFolderFor(long memberId, long id){
        Folder folder = new Folder();
        folder.setCreateDate(Long.toString(System.currentTimeMillis()));
        folder.setFolderName("Outbox");
        folder.setFolderId(Long.toString(id));
        folder.setHierarchyLevel(0);
        folder.setIsSystem(true);
        folder.setParentID("");
        folder.setMemberId(memberId);
        folder.setFolderOrder(2);
        return folder;
    }


    public static Folder assembleSnoozeFolderFor(long memberId, long id){
        Folder folder = new Folder();
        folder.setCreateDate(Long.toString(System.currentTimeMillis()));
        folder.setFolderName("Snooze");
        folder.setFolderId(Long.toString(id));
        folder.setHierarchyLevel(0);
        folder.setIsSystem(true);
        folder.setParentID("");
        folder.setMemberId(memberId);
        folder.setFolderOrder(3);
        return folder;
    }

    /**
     * Returns -1 for unknown names, and a null name throws NullPointerException from the String
     * switch. These positions are separate from the folderOrder values above: here Snooze is 1 and
     * Outbox 3.
     */
    public static int positionOnFolder(String folderName) {
        Log.d("positionOnFolder", "positionOnFolder " + folderName);
        switch (folderName) {
            case "Inbox":
                return 0;
            case "Sent Items":
                return 2;
            case "Drafts":
                return 4;
            case "Junk Mail":
                return 5;
            case "Deleted Items":
                return 6;
            case "Outbox":
                return 3;
            case "Snooze":
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Builds the snackbar text that tells to which folder the messages were moved
     * */
    public static String prepareMoveToString(Folder folder, boolean isMultipleChecked){
        String displayText =  MailboxEngine.getDisplayNameForFolder(folder, Mail2WorldApplication.getAppContext());
        //assembling the text to display
        String move_to = "";
        // Inbox and Sent Items have dedicated strings; any other folder gets the generic phrase
        // plus its display name in upper case. Every result begins with a space, and the folder
        // name must be non-null.
        if(folder.getFolderName().equals("Inbox")){
            if(isMultipleChecked){
                move_to = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_inbox_plural);
            }else {
                move_to = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_inbox);
            }
        }else if(folder.getFolderName().equals("Sent Items")){
            if(isMultipleChecked){
                move_to = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_sent_plural);
            }else {
                move_to = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_sent);
            }
        }else{
            if(isMultipleChecked){
                move_to = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_plural) + " " + displayText.toUpperCase();
            }else{
                move_to = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to) + " " + displayText.toUpperCase();
            }
        }
        return move_to;
    }

    public static void removeFolderWithNullValue(List<Folder> folders){
        // Decrementing i after a removal re-checks the index the next element shifted into, so
        // adjacent nulls also go: [null, null, A] becomes [A].
        for (int i=0;i<folders.size();i++){
            if (folders.get(i)==null) {
                folders.remove(i);
                i--;
            }
        }
    }

    /**
     * Adds seven null placeholders to the list
     */
    public static void setNullToListOFFolders(List<Folder> folders){
        for (int i = 0; i < 7; i++) {
            folders.add(null);
        }
    }

}
