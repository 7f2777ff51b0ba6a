/*
 * Carries a push ID that Gson writes under pushId. It has only a setter, so it serves outgoing
 * JSON.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    @SerializedName("pushId")
    @Expose
    private String pushId;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
