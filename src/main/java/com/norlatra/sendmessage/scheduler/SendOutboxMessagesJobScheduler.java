/*
 * Schedules a one-shot alarm that starts the outbox sending service after a delay taken from a
 * growing backoff table. The table index is saved in AppSettings and restored in the constructor,
 * so the backoff level outlives this object. increasePeriod steps the index up to the last entry.
 * dropPeriodAndStartSendIfPeriodIsMoreThanMinute resets it to -1 and schedules a one-minute send
 * only when the index was above 0.
 */
package com.norlatra.sendmessage.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.utils.Log;

public class SendOutboxMessagesJobScheduler {

	/**
	 * Delays in milliseconds: 1, 5, 15 and 30 minutes.
	 */
	public static final long[] PERIODS = { 1 * 60 * 1000, 1 * 60 * 5 * 1000, 1 * 60 * 15 * 1000, 1 * 60 * 30 * 1000  };
	private final AppSettings mSettings;
	/**
	 * -1 means no period has been chosen yet; getPeriod turns it into 0 on first use.
	 */
	private int mPeriodIndex = -1;
    private final AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;

	public SendOutboxMessagesJobScheduler() {
		mSettings = new AppSettings(Mail2WorldApplication.getAppContext());
		mPeriodIndex = mSettings.getLastPeriodIndex();

        mAlarmManager = (AlarmManager) Mail2WorldApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
	}

	private long getPeriod() {
		// After a reset the index is -1, so this bumps it to 0 and stores it; the method then
		// returns 60000.
		if (mPeriodIndex == -1)
			increasePeriod();
		return PERIODS[mPeriodIndex];
	}

	public void cancelJobs() {
        // Only an intent built by this instance's startJob can be cancelled; on a fresh instance
        // this field is null.
        if (mPendingIntent != null) {
            mAlarmManager.cancel(mPendingIntent);
        }
	}
	
	public void cancelPreviousAndStartNewIntent(){
        cancelJobs();
        startJob(getPeriod());
    }

	/**
	 * Drop the period counter and schedule sending in a minute if period is more than minute
	 */
	public void dropPeriodAndStartSendIfPeriodIsMoreThanMinute() {
		// At index 0 the next send is already a minute away, so only longer backoffs are cut short
		// here.
		if (mPeriodIndex > 0) {
			startJob(PERIODS[0]);
		}
		mPeriodIndex = -1;
		mSettings.setLastPeriodIndex(mPeriodIndex);
	}

	/**
	 * Increase period time before next send
	 */
	public void increasePeriod() {
		// 0 - 1min | 1 - 5min | 2 - 15min | 3 - 30min
		if (mPeriodIndex < 3) {
			++mPeriodIndex;
			mSettings.setLastPeriodIndex(mPeriodIndex);
		}
	}

	public void startJob(long period){
        Log.d("period", "period "+ period);

        // The fixed request code 100 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each
        // time, so the set call below replaces an earlier alarm for the same intent.
        mPendingIntent = PendingIntent.getService(Mail2WorldApplication.getAppContext(), 100, SendOutboxMessageService.sendMessageintent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + period, mPendingIntent);
    }
}
