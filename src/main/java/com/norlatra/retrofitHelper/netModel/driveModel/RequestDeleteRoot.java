/*
 * Request body that wraps a RequestFile under the key File, so Gson writes an object holding a
 * File object that holds FileID.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestDeleteRoot {

    @SerializedName("File")
    @Expose
    private RequestFile requestFile;

    public void setRequestFile(RequestFile requestFile) {
        this.requestFile = requestFile;
    }
}
