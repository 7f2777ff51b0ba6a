/*
 * Keeps the launcher icon badge count in sync with the user's badge settings through
 * ShortcutBadger. In new-mail-only mode a stored counter goes up per arriving message while the UI
 * is off screen and is reset when the UI is showing. Otherwise the count is read from mailbox
 * data, for all accounts at once or summed over the accounts chosen for badges.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class Badge {

    public static void addNewMessage(Context mContext, Account account) {

        if (M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(mContext)) {

            // Counts the message if badges cover all accounts or this account has its own badge
            // enabled.
            if (M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(mContext) || account.isShowBadgeCounter()) {
                // Example: a stored count of 4 with the app in the background becomes 5, is saved,
                // and is shown.
                if (Mail2WorldApplication.detectAppState(mContext) != Mail2WorldApplication.AppState.UIOnScreen) {
                    int badge = getCountBadge(mContext);
                    saveCountBadge(mContext, ++badge);
                    setBadge(mContext, badge);
                }
            }

        }
    }

    private static int getCountBadge(Context mContext) {
        return M2WAppSettingWrapper.getSaveBadge(mContext);
    }

    private static void saveCountBadge(Context mContext, int newBadge) {
        M2WAppSettingWrapper.setSaveBadge(mContext, newBadge);
    }

    public static void setBadge(Context mContext, long newMessageCount) {
        // The long count is cast to int before it is applied.
        ShortcutBadger.applyCount(mContext, (int) newMessageCount);
    }

    public static void showBadge(Context mContext) {
        if (M2WUserSettingsWrapper.getIsShowBadgeCounter(mContext)) {

            MailboxEngine mailboxEngine = new MailboxEngine(mContext);
            if (M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(mContext)) {
                if (Mail2WorldApplication.detectAppState(mContext) != Mail2WorldApplication.AppState.UIOnScreen) {
                    setBadge(mContext, getCountBadge(mContext));
                } else {
                    setBadge(mContext, 0);
                    saveCountBadge(mContext, 0);
                }
            } else {
                if (M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(mContext)) {
                    // An Account with id 0 is passed when the count covers all accounts.
                    setBadge(mContext, mailboxEngine.getNewMessagesCountInMailbox(mContext, new Account(0L)));
                } else {

                    AccountEngine accountEngine = new AccountEngine();
                    ArrayList<Account> accounts = accountEngine.getAccountsForShowingBadges();
                    int countNewMessage = 0;
                    // Adds each selected account's new messages; an empty list gives a badge of 0.
                    for (Account account : accounts) {
                        countNewMessage += mailboxEngine.getNewMessagesCountInMailbox(mContext, account);
                    }
                    setBadge(mContext, countNewMessage);
                }
            }
        }

    }

}
