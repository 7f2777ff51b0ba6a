/*
 * Request body for blocked senders that wraps one BlockedSenders object under the key
 * BlockedSenders. It also has a getter, so callers can reach Common after setting it.
 */
package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockRequestRootModel {

    @SerializedName("BlockedSenders")
    @Expose
    private BlockedSenders blockedSenders;

    public BlockedSenders getBlockedSenders() {
        return blockedSenders;
    }

    public void setBlockedSenders(BlockedSenders blockedSenders) {
        this.blockedSenders = blockedSenders;
    }
}
