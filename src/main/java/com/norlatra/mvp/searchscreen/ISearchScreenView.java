/*
 * Screen calls for search results: show SearchListItem data, an error string or loading progress,
 * scroll, restore checked ids, and update star flags.
 */
package com.norlatra.mvp.searchscreen;

import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.Message;

import java.util.HashSet;
import java.util.List;

public interface ISearchScreenView {
    void beforeUpdating();
    void scrollToPosition(int position);
    void setCheckedItems(HashSet<String> checkedItems);
    void show(List<SearchListItem> data);
    void showError(String msgError);
    void showLoadingProgress();
    void updateStarStatusOfItems(Message[] messages, MessageEngine.MessageFlagType flagType);
}
