/*
 * Background IntentService that unsnoozes messages whose snooze date is more than seven calendar
 * days in the past. UnSnoozeIfNeed builds an explicit intent for this service and passes it to
 * Utils.getServiceForApi. onHandleIntent loads the snoozed messages and works out, for each one,
 * the calendar-day gap between its snooze date and now. Each message past the week has its snoozed
 * flag cleared, its snooze date reset to its received date, and is written back through
 * MessageDBWrapper.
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

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UnSnoozeMessageAfterWeekService extends IntentService {

  public static final String TAG = UnSnoozeMessageAfterWeekService.class.getName();

  public UnSnoozeMessageAfterWeekService() {
    super(TAG);
  }

  public static void UnSnoozeIfNeed() {
    Utils.getServiceForApi(sendUnSnoozeintent());
  }

  public static Intent sendUnSnoozeintent() {
    return new Intent(Mail2WorldApplication.getAppContext(), UnSnoozeMessageAfterWeekService.class);
  }

  @Override
  public void onHandleIntent(@Nullable final Intent intent) {
    if (intent != null) {
      MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
      MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
      long currTimeMs = System.currentTimeMillis();

      List<Message> snoozedMsgList = messageEngine.getMessageListWasSnoozed();
      if (snoozedMsgList != null) {
        for (Message message : snoozedMsgList) {
          long snoozedDateSec = message.getDateSnoozed();
          // Snooze dates are stored in seconds, so the current millisecond time is divided by 1000
          // before comparing. Messages whose snooze date has not yet passed are skipped.
          if(currTimeMs/1000 > snoozedDateSec){
            Calendar calSnoozed = new GregorianCalendar();
            calSnoozed.setTimeInMillis(snoozedDateSec * 1000);

            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(currTimeMs);

            // Day-of-year difference minus seven, corrected below by adding the length of each
            // year crossed. Example: snoozed on day 360 of a 365-day year and now day 5 of the
            // next year gives 5 - 360 - 7 = -362, plus 365 = 3, so the message is unsnoozed.
            int daysSnoozed = cal.get(Calendar.DAY_OF_YEAR) - calSnoozed.get(Calendar.DAY_OF_YEAR) - 7;
            for (int year = calSnoozed.get(Calendar.YEAR); year < cal.get(Calendar.YEAR); year++) {
              daysSnoozed += cal.isLeapYear(year) ? 366 : 365;
            }
            // A result of exactly 0 means seven calendar days have passed, and the message stays
            // snoozed.
            if(daysSnoozed > 0){
              message.setSnoozed(false);
              message.setDateSnoozed( message.getDateReceived() );
              messageDBWrapper.update(message);
            }
          }
        }
      }
    }
  }
}
