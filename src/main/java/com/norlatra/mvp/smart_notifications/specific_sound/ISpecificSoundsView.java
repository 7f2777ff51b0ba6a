/*
 * Same shape as ISpecificSendersView, declared separately for the sounds list: alerts for an
 * invalid or already added email, a full list replacement, and per-position remove and update plus
 * insert.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Model.ui.BaseSpecificAdapterItem;

import java.util.List;

public interface ISpecificSoundsView {

    AppCompatActivity getActivity();

    void showAlertIncorrectEmail();

    void showAlertAlreadyAdded();

    void showList(List<BaseSpecificAdapterItem> list);

    void removeSpecificModel(int position);

    void updateSpecificModel(BaseSpecificAdapterItem item, int position);

    void insertSpecificModel(BaseSpecificAdapterItem item);
}
