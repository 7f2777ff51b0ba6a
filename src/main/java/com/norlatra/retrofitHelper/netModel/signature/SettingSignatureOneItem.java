package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One signature as the settings endpoints send and take it.
 */
public class SettingSignatureOneItem {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Content")
    @Expose
    private String content;
}
