package com.norlatra.Model.ui;

/**
 * One choice of the snooze dialog: icon, day label, time label and the snooze time in millis
 * (-1 for choices without a fixed time, such as unsnooze and the custom date).
 */
public class SnoozeDialogItem {
    private int imageResource;
    private String dayString;
    private String timeString;
    private long delayTime = -1L;

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }
}
