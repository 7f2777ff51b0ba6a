/*
 * One blocked sender: setEmailOrDomain supplies the string that Gson writes under EmailOrDomain,
 * and nothing checks its form.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entry {

    @SerializedName("EmailOrDomain")
    @Expose
    private String emailOrDomain;

    public void setEmailOrDomain(String emailOrDomain) {
        this.emailOrDomain = emailOrDomain;
    }
}
