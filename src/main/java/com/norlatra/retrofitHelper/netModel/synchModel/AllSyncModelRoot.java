/*
 * Request body that puts a SyncModel under the key Sync, set through setSyncModel and written by
 * Gson.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllSyncModelRoot {

    @SerializedName("Sync")
    @Expose
    private SyncModel syncModel;

    public void setSyncModel(SyncModel syncModel) {
        this.syncModel = syncModel;
    }
}
