/*
 * View contract that exposes its hosting activity and redraws from a Notification settings object.
 */
package com.norlatra.mvp.smart_notifications.donotdisturb;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Model.Notification;

public interface IDoNotDisturbView {

    AppCompatActivity getActivity();

    void update(Notification notification);
}
