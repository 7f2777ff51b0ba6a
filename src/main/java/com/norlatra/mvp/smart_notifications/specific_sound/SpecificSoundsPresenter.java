/*
 * Presenter for the screen that assigns ringtones to specific senders. init loads the member's
 * sound entries into mData and the Notification settings into mNotification, and show turns mData
 * plus an on/off flag into adapter items for the view. Tapping an entry opens
 * SettingSoundsActivity for a result, and updateSpecificRingtone writes a chosen ringtone,
 * refreshes that row and reloads mData. Removal and ringtone changes reload mData from the model,
 * while saving appends locally. Both models are built inside the presenter, not passed in.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import android.content.Intent;
import android.view.View;

import com.norlatra.Activities.Settings.SettingSoundsActivity;
import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSound;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.Model.ui.SpecificSenderSoundAdapterItem;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.BaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecificSoundsPresenter extends BaseSpecificPresenter<SpecificSound> implements IBaseSpecificPresenter<SpecificSound>{

    /**
     * Used as both the sound value and its displayed name for every newly saved entry.
     */
    private final String strInTone = "Default";

    private final INotificationSettingsModel mNotifModel = new NotificationSettingsModel();
    private final ISpecificSoundsModel mModel = new SpecificSoundsModel();

    private final ISpecificSoundsView mView;
    private final long mMemberId;
    private List<SpecificSound> mData;
    /**
     * Null until the settings load arrives; before then isEnableFromSpecificSenders returns false
     * and setIsEnableFromSpecificSenders does nothing.
     */
    private Notification mNotification;

    public SpecificSoundsPresenter(ISpecificSoundsView view, long memberId) {
        mView = view;
        mMemberId = memberId;
    }

    @Override
    public void init(){

        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId), specificSounds -> specificSoundsLoaded(specificSounds));
        wrapObserverInIOThreadAndAddToCompositeSubscription(mNotifModel.loadNotificationSetting(mMemberId),notification->
            NotificationLoaded(notification));
    }

    private void NotificationLoaded(Notification notification) {

        mNotification = notification;
    }
    private void specificSoundsLoaded(List<SpecificSound> specificSounds) {

        mData = specificSounds;

        // With the model's flag always false, this first render shows only the header.
        show(mData, mModel.isEnabledForSpecificSender(mMemberId));
    }

    private SpecificSenderSoundAdapterItem convertToAdapterItem(SpecificSound specificSender){
        // Type 3 marks a sound row; the header (0) and the enabled-only row (2) are plain
        // SpecificSenderAdapterItems.
        return new SpecificSenderSoundAdapterItem(3, specificSender);
    }

    @Override
    public void addButtonClicked() {

    }

    @Override
    public void alreadyAdded() {
        mView.showAlertAlreadyAdded();
    }

    @Override
    public void onModelItemClick(View sender, SpecificSound model, int position) {
        // Passes the current sound, the entry id and its list position as extras; 23 is the
        // request code the result will carry when it returns to the activity.
        Intent intent = new Intent(mView.getActivity(), SettingSoundsActivity.class);

        intent.putExtra("selected_ringtone", model.getSound());
        intent.putExtra("model_id", model.getId());
        intent.putExtra("selected_model_position", position);
        mView.getActivity().startActivityForResult(intent, 23);
    }

    @Override
    public void clickEnterButton(String email,  SpecificSenderAdapterItem adapterItem, OnResultListener listener) {
        clickEnterButton(email, adapterItem, listener, mData);
    }

    @Override
    public void editSpecificSender(SpecificSound baseSpecificAdapterItem, int position) {

    }

    @Override
    public List<SpecificSound> getData() {

        return mData;
    }

    @Override
    public void incorrectEmail() {
        mView.showAlertIncorrectEmail();
    }

    @Override
    public boolean isEnableFromSpecificSenders() {

        // Returns false without rendering until the settings load; otherwise it re-renders with
        // the saved sounds flag and returns it.
        if (mNotification == null){
            return false;
        }

        boolean enabled = mNotification.getIsSpecificSounds();
        show(mData, enabled);

        return enabled;
    }

    @Override
    public List<BaseSpecificAdapterItem> prepareListForShowing(List<SpecificSound> specificSounds, boolean isEnableFromSpecificSenders) {

        List<BaseSpecificAdapterItem> models = new ArrayList<>();

        // Same layout as the sender screen: the header always, then row type 2 and one type-3 item
        // per sound only when enabled, so disabled yields a single item.
        models.add(new SpecificSenderAdapterItem(0, null));

        if (isEnableFromSpecificSenders){
            models.add(new SpecificSenderAdapterItem(2, null));
        }

        if (isEnableFromSpecificSenders){

            for (SpecificSound specificSound : specificSounds){

                models.add(convertToAdapterItem(specificSound));
            }
        }

        return models;
    }

    public void removeSpecificSound(long id, int position){

        // Removes the entry from the database and from the view by position, then reloads the
        // whole list into mData instead of deleting locally.
        mModel.removeSpecificSound(id);
        mView.removeSpecificModel(position);
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId),
                specificSounds -> setDataAfterRemove(specificSounds));
    }

    private void setDataAfterRemove(List<SpecificSound> specificSounds){
        mData = specificSounds;
    }

    public void updateSpecificRingtone (long id,  String ringtoneUri, String ringtoneDisplayedName, int position){

        // The write finishes before either load is created, and the model's Observable.just runs
        // its query at creation, so both reads see the new ringtone.
        mModel.updateSpecificSenderSound(id, ringtoneUri, ringtoneDisplayedName);
        // Two separate subscriptions: one replaces the row at position with the reloaded entry,
        // the other refreshes mData; nothing here orders them relative to each other.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSound(id),
                specificSound -> updateSpecificModelInView(position, specificSound));

        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId),
                specificSounds -> setDataAfterUpdate(specificSounds));
    }

    private void setDataAfterUpdate(List<SpecificSound> specificSounds){
        mData = specificSounds;
    }

    private void updateSpecificModelInView(int position, SpecificSound specificSound){
        mView.updateSpecificModel(convertToAdapterItem(specificSound), position);
    }

    @Override
    public void saveSpecificSender(String senderEmail){

        // A new entry starts with the default ringtone; mData must already be loaded, since the
        // entry is appended to it before the view insert.
        SpecificSound specificSound = new SpecificSound();
        specificSound.setSpecificSender(senderEmail);
        specificSound.setMemberId(mMemberId);
        specificSound.setSound(strInTone);
        specificSound.setSoundDisplayedName(strInTone);

        long specificSoundId = mModel.saveSpecificSound(specificSound);

        // The id from the model lets later updateSpecificRingtone and removeSpecificSound calls
        // target this row.
        specificSound.setId(specificSoundId);

        mData.add(specificSound);

        mView.insertSpecificModel(convertToAdapterItem(specificSound));
    }

    @Override
    public void setIsEnableFromSpecificSenders(boolean enable) {

        // Returns silently before the settings load, so the toggle is neither shown nor saved.
        if (mNotification == null){
            return;
        }

        show(mData, enable);
        // mNotification is changed here and saved through the sounds model.
        mNotification.setIsSpecificSounds(enable);
        mModel.updateNotification(mNotification);
    }

    private void showListInView(List<BaseSpecificAdapterItem> models){
        mView.showList(models);
    }

    private Observable<List<BaseSpecificAdapterItem>> wrapPreparedList(List<SpecificSound> specificSounds, boolean isEnableFromSpecificSenders){

        List<BaseSpecificAdapterItem> models = prepareListForShowing(specificSounds, isEnableFromSpecificSenders);

        return Observable.just(models);
    }

    // Builds the adapter items on a computation thread and shows them on the main thread.
    private void show(List<SpecificSound> specificSounds, boolean isEnableFromSpecificSenders){

        // defer moves the prepareListForShowing call onto the computation scheduler, and each call
        // adds another subscription through addSubscription.
        addSubscription(Observable.defer(() -> wrapPreparedList(specificSounds, isEnableFromSpecificSenders))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(models -> showListInView((List<BaseSpecificAdapterItem>) models)));
    }

    /**
     * Static entry point that runs the private list build for a given presenter and returns the
     * result as a single-item Observable.
     */
    public static Observable<List<BaseSpecificAdapterItem>> buildSoundItems(SpecificSoundsPresenter presenter, List<SpecificSound> specificSounds, boolean isEnable) {
        return presenter.wrapPreparedList(specificSounds, isEnable);
    }
}
