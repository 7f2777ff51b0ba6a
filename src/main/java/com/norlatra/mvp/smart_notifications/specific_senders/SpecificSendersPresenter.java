/*
 * Presenter for the screen that lists a member's specific senders. init starts two subscriptions,
 * one loading the senders into mData and one loading the member's Notification settings into
 * mNotification. show turns mData and an on/off flag into adapter items for the view. Add and edit
 * open a one-line text dialog whose typing is checked by the base presenter against mData;
 * confirming writes to the model, patches the view by position and updates mData to match. The
 * enable toggle needs mNotification to have arrived, and add and remove need mData, so both loads
 * must finish before those are used.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import android.view.View;

import com.norlatra.Dialogs.SingleLineTextEditDialogFragment;
import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.BaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecificSendersPresenter extends BaseSpecificPresenter<SpecificSender> implements ISpecificSendersPresenter{

    private final ISpecificSendersModel mModel;
    private final ISpecificSendersView mView;
    /**
     * Member whose senders and settings are loaded, and to whom every newly saved sender belongs.
     */
    private final long mMemberId;

    private final INotificationSettingsModel mNotifyModel;
    /**
     * Null until the settings load delivers it; before then isEnableFromSpecificSenders returns
     * false and setIsEnableFromSpecificSenders does nothing.
     */
    private Notification mNotification;

    /**
     * Kept in step with the view without reloading: saveSpecificSender appends to it and
     * removeSpecificSender deletes from it.
     */
    private List<SpecificSender> mData;

    public SpecificSendersPresenter(NotificationSettingsModel notifyModel, ISpecificSendersModel model, ISpecificSendersView view, long memberId) {

        mNotifyModel = notifyModel;
        mModel = model;
        mView = view;
        mMemberId = memberId;
    }

    @Override
    public void init(){

        // Nothing here orders the two loads relative to each other; the first render comes from
        // the sender load and uses the model's flag, not mNotification.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSenders(mMemberId),
                specificSenders -> specificSendersLoaded(specificSenders));

        wrapObserverInIOThreadAndAddToCompositeSubscription(mNotifyModel.loadNotificationSetting(mMemberId),
                notification -> NotificationLoaded(notification));
    }
    private void NotificationLoaded(Notification notification) {
        mNotification = notification;
    }

    private void specificSendersLoaded(List<SpecificSender> specificSenders) {
        mData = specificSenders;

        // With SpecificSendersModel, whose flag is always false, this first render shows only the
        // header item.
        show(mData, mModel.isEnabledFromSpecificSender(mMemberId));
    }

    private SpecificSenderAdapterItem convertToAdapterItem(SpecificSender specificSender){
        // Type 1 marks a sender row; prepareListForShowing uses 0 for the header and 2 for the row
        // that appears only when enabled.
        return new SpecificSenderAdapterItem(1, specificSender);
    }



    @Override
    public void addButtonClicked() {

        SingleLineTextEditDialogFragment singleLineTextEditDialog = SingleLineTextEditDialogFragment.newInstance(mView.getActivity()
                        .getString(R.string.list_of_specific_senders_settings_activity_add_email)
                , "", false);

        // The dialog starts with empty text and the positive button off; onTextChanged passes each
        // edit, with this dialog, to observeOnText in the base class.
        singleLineTextEditDialog.setPositiveButtonActive(false);

        singleLineTextEditDialog.setOnTextSavedListener(new SingleLineTextEditDialogFragment.OnTextSavedListener() {
            @Override
            public void onPositiveButtonClick(String text) {

                // Going through saveSpecificSender means the database, the view and mData all gain
                // the entry before the dialog closes.
                saveSpecificSender(text);
                singleLineTextEditDialog.dismiss();
            }

            @Override
            public void onTextChanged(CharSequence s) {

                // null stands where editSpecificSender passes the sender being edited, and mData
                // is the list the typed text is checked against.
                observeOnText(s, singleLineTextEditDialog, null, mData);
            }
        });

        singleLineTextEditDialog.show(mView.getActivity().getSupportFragmentManager(), "SPECIFIC_SENDER_MANAGER");

    }

    @Override
    public void alreadyAdded() {
        mView.showAlertAlreadyAdded();
    }

    @Override
    public void clickEnterButton(String email,  SpecificSenderAdapterItem adapterItem, OnResultListener listener) {
        // Delegates to the base class overload, adding mData as the current list.
        clickEnterButton(email, adapterItem, listener, mData);
    }

    @Override
    public void editSpecificSender(final SpecificSender specificSender, final int adapterPosition){

        SingleLineTextEditDialogFragment singleLineTextEditDialog = SingleLineTextEditDialogFragment.newInstance(mView.getActivity()
                        .getString(R.string.list_of_specific_senders_settings_activity_add_email)
                , specificSender.getSpecificSender(), false);

        singleLineTextEditDialog.setPositiveButtonActive(false);

        singleLineTextEditDialog.setOnTextSavedListener(new SingleLineTextEditDialogFragment.OnTextSavedListener() {
            @Override
            public void onPositiveButtonClick(String text) {

                // Changes the passed object itself, so any list holding this same instance sees
                // the new address without a reload.
                specificSender.setSpecificSender(text);
                mModel.updateSpecificSender(specificSender);
                // The view row at adapterPosition is replaced with a fresh adapter item built from
                // the edited sender.
                mView.updateSpecificModel(convertToAdapterItem(specificSender), adapterPosition);
                singleLineTextEditDialog.dismiss();
            }

            @Override
            public void onTextChanged(CharSequence s) {

                observeOnText(s, singleLineTextEditDialog, specificSender, mData);
            }
        });

        singleLineTextEditDialog.show(mView.getActivity().getSupportFragmentManager(), "SPECIFIC_SENDER_MANAGER");
    }

    @Override
    public List<SpecificSender> getData() {
        return mData;
    }

    @Override
    public void incorrectEmail() {
        mView.showAlertIncorrectEmail();
    }

    @Override
    public boolean isEnableFromSpecificSenders() {
        // Reads the saved flag, re-renders with it and returns it; before the settings load it
        // returns false without rendering.
        if (mNotification != null){
            boolean enabled = mNotification.getIsSpecificSenders();
            show(mData, enabled);
            return enabled;
        }

        return false;
    }

    @Override
    public List<BaseSpecificAdapterItem> prepareListForShowing(List<SpecificSender> specificSenders, boolean isEnableFromSpecificSenders) {

        // Example: enabled with two senders gives header (0), extra row (2), sender (1), sender
        // (1), four items in all; disabled gives only the header, whatever the list holds.
        List<BaseSpecificAdapterItem> models = new ArrayList<>();

        models.add(new SpecificSenderAdapterItem(0, null));

        if (isEnableFromSpecificSenders){
            models.add(new SpecificSenderAdapterItem(2, null));
        }

        if (isEnableFromSpecificSenders){

            for (SpecificSender specificSender : specificSenders){

                models.add(convertToAdapterItem(specificSender));
            }
        }

        return models;
    }

    @Override
    public void removeSpecificSender(SpecificSender specificSender, int position){

        // Precondition: specificSender must be in mData by equals, because the indexOf result goes
        // straight into remove.
        mModel.removeSpecificSender(specificSender.getId());
        mView.removeSpecificModel(position);
        int index = mData.indexOf(specificSender);
        // index is an int, so this is remove by position, not remove by object.
        mData.remove(index);
    }

    @Override
    public void saveSpecificSender(String sender){

        // Precondition: mData must already be loaded, since the new entry is appended to it after
        // the view insert.
        SpecificSender specificSender = new SpecificSender(mMemberId, sender);
        long specificSenderId = mModel.saveSpecificSender(specificSender);

        // The database id returned by the model is stored so that later update and remove calls
        // can target this row.
        specificSender.setId(specificSenderId);
        mView.insertSpecificModel(convertToAdapterItem(specificSender));

        mData.add(specificSender);
    }

    @Override
    public void setIsEnableFromSpecificSenders(boolean enable) {
        if (mNotification == null){
            return;
        }
        // Re-renders before persisting; mNotification is written directly.
        show(mData, enable);

        mNotification.setIsSpecificSenders(enable);
        // A new NotificationSettingsDBWrapper is created on each toggle instead of going through
        // mNotifyModel.
        NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
        notificationSettingsDBWrapper.Update(mNotification);
    }

    private Observable<List<BaseSpecificAdapterItem>> wrapPreparedList(List<SpecificSender> specificSenders, boolean isEnableFromSpecificSenders){

        List<BaseSpecificAdapterItem> models = prepareListForShowing(specificSenders, isEnableFromSpecificSenders);

        return Observable.just(models);
    }

    private void showListInView(List<BaseSpecificAdapterItem> models){
        mView.showList(models);
    }

    // Builds the adapter items on a computation thread and shows them on the main thread.
    private void show(List<SpecificSender> specificSenders, boolean isEnableFromSpecificSenders){

        // defer moves the prepareListForShowing call onto the computation scheduler; without it,
        // the list would be built on the caller's thread when show is called. Each call adds
        // another subscription through addSubscription.
        addSubscription(Observable.defer(() -> wrapPreparedList(specificSenders, isEnableFromSpecificSenders))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(models -> showListInView((List<BaseSpecificAdapterItem>) models)));
    }

    /**
     * Left empty: tapping a sender row triggers nothing here, and editing goes through
     * editSpecificSender.
     */
    @Override
    public void onModelItemClick(View sender, SpecificSender model, int position) {

    }

    /**
     * Static entry points, one for each step, that run the private list build, view update and
     * load callbacks on a given presenter instance.
     */
    public static Observable<List<BaseSpecificAdapterItem>> buildSenderItems(SpecificSendersPresenter presenter, List<SpecificSender> specificSenders, boolean isEnable) {
        return presenter.wrapPreparedList(specificSenders, isEnable);
    }

    public static void showSenderList(SpecificSendersPresenter presenter, List<BaseSpecificAdapterItem> models) {
        presenter.showListInView(models);
    }

    public static void applySpecificSenders(SpecificSendersPresenter presenter, List<SpecificSender> specificSenders) {
        presenter.specificSendersLoaded(specificSenders);
    }

    public static void applyNotification(SpecificSendersPresenter presenter, Notification notification) {
        presenter.NotificationLoaded(notification);
    }
}
