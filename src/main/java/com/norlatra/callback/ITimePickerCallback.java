package com.norlatra.callback;

/**
 * Gets the time chosen in TimePickerFragment; flag tells which field asked for it.
 */
public interface ITimePickerCallback {

    void onTimeSelected(int hour, int minute, int flag);
}
