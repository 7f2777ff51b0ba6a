package com.norlatra.action;

import android.content.Intent;

/**
 * One job of Services/BackgroundOperation, chosen by the intent action; runs on the service's
 * worker thread with the intent's extras.
 */
public interface IAction {

    void use(Intent intent);
}
