/*
 * Gson model of one uploaded file, with three strings read from the capitalized keys FileID,
 * ThumbURL and DownloadURL. The class shares its simple name with java.io.File, so code that uses
 * both must write out the full name of one.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class File {

    @SerializedName("FileID")
    @Expose
    private String fileID;
    @SerializedName("ThumbURL")
    @Expose
    private String thumbURL;
    @SerializedName("DownloadURL")
    @Expose
    private String downloadURL;

    public String getFileID() {
        return fileID;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
