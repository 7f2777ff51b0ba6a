/*
 * Drives a screen where a member picks which folders count as specific folders behind a single
 * on/off switch. init starts two independent loads: the folder list and the notification settings.
 * When folders arrive, they are rendered as a header switch row followed by one checkbox row per
 * folder, all enabled or disabled together. Checkbox changes touch only the cached Folder objects
 * until updateFoldersInDB saves them, while the switch state is written to the settings at once.
 * Rows are built on the computation scheduler and handed to the view on the main thread.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;
import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxItemWrapper;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Notification;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SpecificFolderPresenter extends BasePresenter implements ISpecificFolderPresenter {

    private final ISpecificFoldersModel mModel;
    private final ISpecificFoldersView mView;
    private final INotificationSettingsModel mNotificationModel;
    private final long mMemberId;

    /**
     * Set by foldersLoaded; check, updateFoldersInDB and showList all read it, so they rely on the
     * folder load having completed.
     */
    private List<Folder> mFolderList;
    /**
     * Set by notificationLoaded, even when the loaded value is null.
     */
    private Notification mNotification;

    public SpecificFolderPresenter(NotificationSettingsModel notificationSettingsModel, ISpecificFoldersModel model, ISpecificFoldersView view, long memberId) {
        this.mModel = model;
        this.mView = view;
        this.mMemberId = memberId;
        this.mNotificationModel = notificationSettingsModel;
    }

    /**
     * position indexes mFolderList, which has no header row, whereas the list shown in the view
     * has the switch row at index 0.
     */
    @Override
    public void check(int position, boolean isChecked) {
        mFolderList.get(position).setSpecific(isChecked);
    }

    /**
     * The two subscriptions are independent, so folders and settings may arrive in either order.
     */
    @Override
    public void init() {
        Observable<List<Folder>> foldersObservabe = mModel.loadFolders(mMemberId);
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                foldersObservabe,
                new Action1<List<Folder>>() {
                    @Override
                    public void call(List<Folder> folders) {
                        onFoldersLoaded(SpecificFolderPresenter.this, folders);
                    }
                });
        Observable<Notification> notificationObservable = mNotificationModel.loadNotificationSetting(mMemberId);
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                notificationObservable,
                new Action1<Notification>() {
                    @Override
                    public void call(Notification notification) {
                        onNotificationLoaded(SpecificFolderPresenter.this, notification);
                    }
                });

    }

    /**
     * Besides answering, this re-renders the list with the stored flag, replacing the state used
     * when folders first loaded. It returns false without rendering while settings are not loaded.
     */
    @Override
    public boolean isEnableFromSpecificFolders() {
        if (mNotification != null) {
            showList(mFolderList, mNotification.getIsSpecificFolders());
            return mNotification.getIsSpecificFolders();
        }
        return false;
    }

    @Override
    public void setIsEnableFromSpecificFolders(boolean value) {
        // Writes through a new NotificationSettingsDBWrapper rather than mNotificationModel; this
        // requires the settings to be loaded.
        mNotification.setIsSpecificFolders(value);
        showList(mFolderList, value);
        new NotificationSettingsDBWrapper().Update(mNotification);
    }

    @Override
    public void updateFoldersInDB() {
        mModel.updateSpecificFolders(mFolderList);
    }

    private void foldersLoaded(List<Folder> folders) {
        mFolderList = folders;
        // The initial enabled state comes from the folders model, not from the notification
        // settings.
        boolean enable = mModel.isEnabledFromSpecificFolders(mMemberId);
        showList(folders, enable);
    }

    private void notificationLoaded(Notification notification) {
        mNotification = notification;
    }

    /**
     * Building inside defer makes the list construction run on the computation scheduler at
     * subscription time; the result reaches the view on the main thread.
     */
    private void showList(final List<Folder> folders, final boolean isEnabled) {
        Observable.defer(new Func0<Observable<List<MultiCheckboxAdapterItem>>>() {
            @Override
            public Observable<List<MultiCheckboxAdapterItem>> call() {
                return prepareListObservable(SpecificFolderPresenter.this, folders, isEnabled);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MultiCheckboxAdapterItem>>() {
                    @Override
                    public void call(List<MultiCheckboxAdapterItem> adapterItems) {
                        showAdapterData(SpecificFolderPresenter.this, adapterItems);
                    }
                });
    }

    /**
     * Example: three folders with isEnable false give four items: the header row first, then three
     * folder rows, all disabled.
     */
    private List<MultiCheckboxAdapterItem> prepareListForShowing(List<Folder> folderList, boolean isEnable) {
        List<MultiCheckboxAdapterItem> showFolderList = new ArrayList<>();
        showFolderList.add(new MultiCheckboxAdapterItem(
                111,
                isEnable));
        List<MultiCheckboxAdapterItem> checkableList =
                MultiCheckboxItemWrapper.wrapFolderItems(
                        folderList,
                        112);
        // The folder rows get their enabled flag here, so they follow the switch state.
        for (MultiCheckboxAdapterItem item : checkableList) {
            item.setEnabled(isEnable);
        }
        showFolderList.addAll(checkableList);
        return showFolderList;
    }

    /**
     * Wraps a list that is already built; the building happens on the caller's thread, which
     * within showList is the computation scheduler.
     */
    private Observable<List<MultiCheckboxAdapterItem>> createListObservabl(List<Folder> folders, boolean isEnable) {
        return Observable.just(prepareListForShowing(folders, isEnable));
    }

    private void applyAdapterData(List<MultiCheckboxAdapterItem> showFolderList) {
        mView.setAdapterData(showFolderList);
    }

    /**
     * Static forwarder used inside defer in showList.
     */
    public static Observable<List<MultiCheckboxAdapterItem>> prepareListObservable(SpecificFolderPresenter specificFolderPresenter, List<Folder> folders, boolean isEnable) {
        return specificFolderPresenter.createListObservabl(folders, isEnable);
    }

    /**
     * Static forwarder used by showList's subscriber to reach the view.
     */
    public static void showAdapterData(SpecificFolderPresenter specificFolderPresenter, List<MultiCheckboxAdapterItem> adapterItems) {
        specificFolderPresenter.applyAdapterData(adapterItems);
    }

    /**
     * Static forwarder for the folder load's subscriber.
     */
    public static void onFoldersLoaded(SpecificFolderPresenter presenter, List<Folder> list) {
        presenter.foldersLoaded(list);
    }

    /**
     * Static forwarder for the settings load's subscriber.
     */
    public static void onNotificationLoaded(SpecificFolderPresenter presenter, Notification notification) {
        presenter.notificationLoaded(notification);
    }

}
