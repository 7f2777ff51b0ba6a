/*
 * Generic over the entity T. ISpecificSendersPresenter binds it to SpecificSender and adds
 * removal. Views call these methods on clicks, on entered text and on the enable toggle, and
 * getData exposes the entities behind the rows.
 */
package com.norlatra.mvp.smart_notifications;

import android.view.View;

import com.norlatra.Model.BaseSpecificEntity;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.interfaces.OnResultListener;

import java.util.List;

/**
 * What the rows of a specific senders or specific sounds list ask of their presenter.
 */
public interface IBaseSpecificPresenter<T extends BaseSpecificEntity> {

    void init();

    void addButtonClicked();

    void alreadyAdded();

    void incorrectEmail();

    void onModelItemClick(View sender, T model, int position);

    /**
     * The entered email comes with the adapter item it was typed into and an OnResultListener for
     * the caller.
     */
    void clickEnterButton(String email, SpecificSenderAdapterItem adapterItem, OnResultListener listener);

    void editSpecificSender(T model, int position);

    List<T> getData();

    boolean isEnableFromSpecificSenders();

    void setIsEnableFromSpecificSenders(boolean enable);

    void saveSpecificSender(String sender);
}
