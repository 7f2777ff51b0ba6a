package com.norlatra.mvp.main_screen.controller;

import com.norlatra.Model.Message;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import java.util.List;

import rx.Observable;

/**
 * One way of loading a page of the message list (folder, quick filter, sender email).
 */
public interface IMessageLoader {
    Observable<List<Message>> loadMessages(LoaderValue value);

    boolean isFacedWithCannotLoadDataError();
}
