/*
 * Gson root of an upload reply, holding the object under the capitalized key UploadAttachments; it
 * is null if that key is absent.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttachmentRootModel {

    @SerializedName("UploadAttachments")
    @Expose
    private UploadAttachments uploadAttachments;

    public UploadAttachments getUploadAttachments() {
        return uploadAttachments;
    }
}
