/*
 * Presenter contract for a do-not-disturb setting: an on/off flag, a from/to window given as long
 * timestamps, and an int mode.
 */
package com.norlatra.mvp.smart_notifications.donotdisturb;

public interface IDoNotDisturbPresenter {

    void init();

    boolean getIsDoNotDisturb();

    long getDoNotDisturbFrom();

    long getDoNotDisturbTo();

    void setDoNotDisturb(boolean value);

    void setDoNotDisturbFrom(long timestamp);

    void setDoNotDisturbTo(long timestamp);

    void setDoNotDisturbMode(int mode);
}
