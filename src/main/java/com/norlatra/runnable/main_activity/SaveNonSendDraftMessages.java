/*
 * Saves the unsent drafts of one member. run looks up that member's drafts folder, asks
 * MessageEngine for its not-sent draft messages, and passes them to saveDraftsMessages with the
 * account given at construction. The account and member id are fixed when the object is built and
 * are not checked against each other.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

public class SaveNonSendDraftMessages implements Runnable {


    private final Account mAccount;
    private final long mMemberId;

    public SaveNonSendDraftMessages(final Account account,final long memberId) {

        mAccount = account;
        mMemberId = memberId;
    }

    @Override
    public void run() {

        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        List<Folder> folders = new ArrayList<>();
        Folder folder = mailboxEngine.getDraftsFolderByMemberId(Mail2WorldApplication.getAppContext(),mMemberId);
        folders.add(folder);
        for (Folder entry : folders) {
            // getDraftsFolderByMemberId may return null, for example when the member has no drafts
            // folder, and that case is skipped without error.
            if(entry != null) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                List<Message> messages =  messageEngine.getNotSentDraftMessagesList(Mail2WorldApplication.getAppContext(),entry.getFolderId());

                // An empty draft list skips the save call entirely.
                if(messages.size() > 0 ){
                  messageEngine.saveDraftsMessages(messages,mAccount);
                }
            }
        }
    }
}
