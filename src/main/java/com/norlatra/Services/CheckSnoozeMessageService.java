/*
 * Releases snoozed messages whose snooze time has passed. checkSnooze starts this IntentService,
 * and onHandleIntent loads every snoozed message. For each one whose snooze time is earlier than
 * the current time, it clears the flag and saves the message through MessageDBWrapper.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.List;

public class CheckSnoozeMessageService extends IntentService
{
    public static final String TAG = CheckSnoozeMessageService.class.getName();

    public CheckSnoozeMessageService() {
        super(TAG);
    }

    public static void checkSnooze()
    {
        Utils.getServiceForApi(sendSnoozeintent());
    }

    /**
     * Builds the explicit intent for this service; checkSnooze passes it to
     * Utils.getServiceForApi.
     */
    public static Intent sendSnoozeintent() {
        return new Intent(Mail2WorldApplication.getAppContext(), CheckSnoozeMessageService.class);
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            final MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            final MessageDBWrapper wrapper = new MessageDBWrapper();
            final List<Message> list = messageEngine.getSnoozedMessageList();
            // A null list means there is nothing to check.
            if (list != null) {
                for (final Message message : list) {
                    // The timestamp is divided by 1000 before comparing, so 5,000,500 becomes
                    // 5,000; a getDateSnoozed of 4,999 is released, while 5,000 is not, because
                    // the test is strict.
                    if (Utils.getCurrentTimeStamp() / 1000L > message.getDateSnoozed()) {
                        message.setSnoozed(false);
                        // Each released message is written on its own, so messages handled before
                        // a failure stay updated.
                        wrapper.update(message);
                    }
                }
            }
        }
    }
}
