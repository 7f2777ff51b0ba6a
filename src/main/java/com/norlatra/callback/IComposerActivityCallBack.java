/*
 * Composer screen hooks: the start and end of draft loading, removal of an old draft (the current
 * one or by id), and toasts by resource id or by text, with an optional length.
 */
package com.norlatra.callback;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;

public interface IComposerActivityCallBack {
    void endLoadingDraft(MessageEngine messageFromDB, Account account);
    void removeOldDraft();
    void removeOldDraft(String old_draft_id);
    void showToast(int stringIdRes);
    void showToast(String strDisplayMessage, int length);
    void showToast(String message);
    void showToast(int stringIdRes, int length);
    void startLoadingDraft();
}
