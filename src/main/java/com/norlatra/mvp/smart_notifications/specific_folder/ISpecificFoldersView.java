/*
 * View contract that receives the folder rows as MultiCheckboxAdapterItem lists and exposes its
 * hosting AppCompatActivity.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;

import java.util.List;

public interface ISpecificFoldersView {

    void setAdapterData(List<MultiCheckboxAdapterItem> items);

    AppCompatActivity getActivity();
}
