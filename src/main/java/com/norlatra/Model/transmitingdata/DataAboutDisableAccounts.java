/*
 * Mutable carrier for disabled-account information: whether the current account is disabled,
 * whether any enabled account remains, and the list of disabled accounts. The constructor and
 * setters store values exactly as given. The list is kept by reference, so the caller and this
 * object share one list.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.Account;

import java.util.ArrayList;

public class DataAboutDisableAccounts {

    private boolean isCurrentAccountDisable;
    private boolean isHaveEnableAccount;

    /**
     * Not copied and not checked, so it is null if null was passed in.
     */
    private ArrayList<Account> mDisableAccounts;

    public DataAboutDisableAccounts(boolean isCurrentAccountDisable, boolean isHaveEnableAccount, ArrayList<Account> disableAccounts) {
        this.isCurrentAccountDisable = isCurrentAccountDisable;
        this.isHaveEnableAccount = isHaveEnableAccount;
        mDisableAccounts = disableAccounts;
    }

    public ArrayList<Account> getDisableAccounts() {
        return mDisableAccounts;
    }

    public boolean isCurrentAccountDisable() {
        return isCurrentAccountDisable;
    }

    public boolean isHaveEnableAccount() {
        return isHaveEnableAccount;
    }

    public void setCurrentAccountDisable(boolean currentAccountDisable) {
        isCurrentAccountDisable = currentAccountDisable;
    }

    public void setDisableAccounts(ArrayList<Account> disableAccounts) {
        mDisableAccounts = disableAccounts;
    }

    public void setHaveEnableAccount(boolean haveEnableAccount) {
        isHaveEnableAccount = haveEnableAccount;
    }
}
