/*
 * Gson root of a user details answer that parses the "Mailbox" object straight into the app's
 * Account model.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Account;

public class UserDetailsRoot {

    @SerializedName("Mailbox")
    @Expose
    private Account mailbox;

    public Account getMailbox() {
        return mailbox;
    }
}
