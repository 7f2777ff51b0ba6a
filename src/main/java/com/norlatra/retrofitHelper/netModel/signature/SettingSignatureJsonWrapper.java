/*
 * Holds a list of SettingSignatureOneItem under the key Signatures. It has no accessors, so only
 * Gson reflection fills or reads it.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingSignatureJsonWrapper {

    @SerializedName("Signatures")
    @Expose
    private List<SettingSignatureOneItem> signatures;
}
