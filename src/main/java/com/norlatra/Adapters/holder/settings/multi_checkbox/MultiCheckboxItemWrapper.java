/*
 * Turns folders into checkbox rows that all share the given view type. Each row is labeled with
 * the folder's display name, resolved against the application context, and starts checked
 * according to the folder's specific flag.
 */
package com.norlatra.Adapters.holder.settings.multi_checkbox;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;

import java.util.ArrayList;
import java.util.List;

abstract public class MultiCheckboxItemWrapper {
    public static List<MultiCheckboxAdapterItem> wrapFolderItems(List<Folder> elements, int itemType) {
        List<MultiCheckboxAdapterItem> wrappedList = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            Folder element = elements.get(i);
            // Output order matches the input order, and an empty folder list gives an empty
            // result.
            wrappedList.add(new MultiCheckboxAdapterItem(itemType,
                    MailboxEngine.getDisplayNameForFolder(element, Mail2WorldApplication.getAppContext()),
                    element.getIsSpecific()));
        }

        return wrappedList;
    }
}
