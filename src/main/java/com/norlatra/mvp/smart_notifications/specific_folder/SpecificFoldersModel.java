/*
 * Supplies folder data for the specific-folders screen. It resolves the member's account, asks the
 * mailbox engine for the folders eligible for the list, and saves edited folders back through the
 * folder database wrapper.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificFoldersModel implements ISpecificFoldersModel {
    private final FolderDBWrapper folderDBWrapper;

    public SpecificFoldersModel(Context context) {
        folderDBWrapper = new FolderDBWrapper();
    }

    @Override
    public Observable<List<Folder>> loadFolders(long memberId) {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(memberId);
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        List<Folder> folders = mailboxEngine.getFoldersForSpecificFolderList(Mail2WorldApplication
                .getAppContext(), account);
        return Observable.just(folders);
    }

    @Override
    public boolean isEnabledFromSpecificFolders(long memberId) {
        // Always false for any memberId, so the folder list first appears disabled until the
        // presenter re-renders it from the settings.
        return false;
    }

    @Override
    public void updateSpecificFolders(List<Folder> folders) {
        // The whole list is handed over in one call, so unchanged folders are written again as
        // well.
        folderDBWrapper.insertOrReplaceInTx(folders);
    }

}
