package com.norlatra;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * What the shown mail notification of each account holds (message ids, sender names, text lines
 * and the notification id), so that the next push, a swipe or a read/delete action can rebuild or
 * drop it. Kept in shared preferences, one JSON entry per member id, so it outlives the process
 * as the notifications do. Callers take Mail2WorldApplication.getSyncNotificationObject() around it.
 */
public class NotificationDataCache {
    private static final String PREFS_NAME = "notification_data_cash";
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();

    public NotificationDataCache() {
        mPrefs = Mail2WorldApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isContainsNotificationData(long memberId) {
        return mPrefs.contains(String.valueOf(memberId));
    }

    /** Null when nothing is kept for the member. */
    public NotificationData getNotificationData(long memberId) {
        String json = mPrefs.getString(String.valueOf(memberId), null);
        return json == null ? null : mGson.fromJson(json, NotificationData.class);
    }

    public void save(long memberId, NotificationData notificationData) {
        mPrefs.edit().putString(String.valueOf(memberId), mGson.toJson(notificationData)).commit();
    }

    public void remove(long memberId) {
        mPrefs.edit().remove(String.valueOf(memberId)).commit();
    }

    public void clear() {
        mPrefs.edit().clear().commit();
    }

    public static class NotificationData {
        private ArrayList<String> idMessages = new ArrayList<>();
        private ArrayList<String> idSnoozedMessages = new ArrayList<>();
        private String names = "";
        private String bigText = "";
        private String namesSnoozed = "";
        private String bigTextSnoozed = "";
        private int notificationId;

        public ArrayList<String> getIdMessages() {
            return idMessages;
        }

        public void setIdMessages(ArrayList<String> idMessages) {
            this.idMessages = idMessages;
        }

        public ArrayList<String> getIdSnoozedMessages() {
            return idSnoozedMessages;
        }

        public void setIdSnoozedMessages(ArrayList<String> idSnoozedMessages) {
            this.idSnoozedMessages = idSnoozedMessages;
        }

        public String getNames() {
            return names;
        }

        public void setNames(String names) {
            this.names = names;
        }

        public String getBigText() {
            return bigText;
        }

        public void setBigText(String bigText) {
            this.bigText = bigText;
        }

        public String getNamesSnoozed() {
            return namesSnoozed;
        }

        public void setNamesSnoozed(String namesSnoozed) {
            this.namesSnoozed = namesSnoozed;
        }

        public String getBigTextSnoozed() {
            return bigTextSnoozed;
        }

        public void setBigTextSnoozed(String bigTextSnoozed) {
            this.bigTextSnoozed = bigTextSnoozed;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }
    }
}
