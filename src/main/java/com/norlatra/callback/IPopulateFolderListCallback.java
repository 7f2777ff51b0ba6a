package com.norlatra.callback;

import com.norlatra.Model.DisplayModel.SideMenuItem;

import java.util.List;

/**
 * Callback of PopulateFolderListAsyncTask: the wheel shows while the folder tree is read, then the
 * rows arrive in updateList.
 */
public interface IPopulateFolderListCallback {
    void updateList(List<SideMenuItem> list);

    void showProgressWheel();

    void hideProgressWheel();
}
