/*
 * Guards message fetches against accounts awaiting resync through the application's resync
 * manager. A memberId of -1 skips the per-account check, and isAnyAccountResync asks about all
 * accounts at once.
 */
package com.norlatra.utils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;

public abstract class ResyncUtils {

    public static void checkAccountOnResync(final long memberId) throws CannotFetchMessagesBecauseOfResync {
        if (memberId != -1 &&  Mail2WorldApplication.getResyncUserManager().isAccountNeedResync(memberId)) {
            throw new CannotFetchMessagesBecauseOfResync();
        }
    }

    public  static boolean isAnyAccountResync(){
        return Mail2WorldApplication.getResyncUserManager().isAnyAccountResync();
    }

}
