/*
 * Applies a delete or read-status change to messages from an intent built elsewhere, running at
 * most two changes at once on a fixed thread pool. onStartCommand resets the notification count,
 * cancels the member's notification and parses the JSON list of server ids. It then either reports
 * low storage or submits a DeletingRunnable or ChangeReadStatusRunnable with this service as the
 * callback. The runnables report back through reduceTaskCounter, which stops the service when no
 * work is left, and through the toast callbacks. All work enters through onStartCommand;
 * onHandleWork is empty.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.callback.IBackgroundChangeStatusMessageServiceCallback;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.gcm.action.runnable.BaseRunnable;
import com.norlatra.gcm.action.runnable.ChangeReadStatusRunnable;
import com.norlatra.gcm.action.runnable.DeletingRunnable;
import com.norlatra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundChangeStatusMessageService extends JobIntentService
        implements IBackgroundChangeStatusMessageServiceCallback
{
    /**
     * Two worker threads, so a third change waits until one of them finishes.
     */
    private final static int CONCURRENCY_LEVEL = 2;
    private Handler mHandler;
    private ExecutorService m_ExecutorService = null;
    /**
     * Counts submitted runnables that have not yet called reduceTaskCounter; reaching zero stops
     * the service.
     */
    private AtomicInteger m_nTaskCounter = null;

    private void initHandler()
    {
        if (mHandler == null)
        {
            // Bound to the main looper so toasts requested from pool threads are shown on the UI
            // thread.
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    private void showCannotLoadSomeMessageToastNow(int messageCount)
    {
        // The count picks the text: 3 selects the "one of messages" string, while 1 selects the
        // single-message string.
        ToastUtils.show(Mail2WorldApplication.getAppContext(),
                getResources().getString(messageCount > 1 ?
                        R.string.toast_cant_find_download_one_of_messages :
                        R.string.toast_cant_download_message));
    }

    @Override
    public void cannotLoadSomeMessage(int messageCount)
    {
        initHandler();
        // This callback comes from a pool thread, so the toast is posted to the main thread.
        mHandler.post(() -> showCannotLoadSomeMessageToastNow(messageCount));
    }

    private void showStorageSpaceToastNow()
    {
        ToastUtils.show(Mail2WorldApplication.getAppContext(),
                getResources().getString(R.string.low_storage_could_not_sync_info));
    }

    private void showInternalStorageSpaceFinishedToast()
    {
        initHandler();
        mHandler.post(() -> showStorageSpaceToastNow());
    }

    @Override
    public IBinder onBind(@NonNull Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initHandler();
        m_ExecutorService = Executors.newFixedThreadPool(CONCURRENCY_LEVEL);
        m_nTaskCounter = new AtomicInteger(0);
    }

    @Override
    public void onDestroy()
    {
        if (m_ExecutorService != null)
        {
            // shutdown lets queued and running runnables finish and does not interrupt them.
            m_ExecutorService.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent)
    {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null && intent.getExtras() != null)
        {
            // The count is reset before the storage check, so it is cleared even when no change is
            // made.
            M2WAppSettingWrapper.setNotificationCount(Mail2WorldApplication.getAppContext(), 0);

            BaseRunnable mRunnableTask = null;
            String idForChange = intent.getExtras().getString("KEY_ID_FOR_CHANGE");
            String typeChange = intent.getExtras().getString("KEY_CHANGE_TYPE");
            long memberId = intent.getExtras().getLong("KEY_MEMBER_ID");

            ArrayList<String> serverIdsList =
                    StringHelper.arrayJsonToStringArrayList(idForChange);

            CancelNotificationService.sendCancelNotificationIntent(
                    Mail2WorldApplication.getAppContext(), memberId);

            // When storage is running out, no change is submitted; the service stops only if no
            // earlier runnable is still pending.
            if(StorageUtils.isInternalStorageSpaceRunningOut())
            {
                showInternalStorageSpaceFinishedToast();
                if (m_nTaskCounter.get() == 0)
                {
                    stopSelf();
                }
                return super.onStartCommand(intent, flags, startId);
            }

            switch (typeChange)
            {
                case "CHANGE_DELETE_STATUS":
                {
                    // A delete uses only the first server id, while a read-status change takes the
                    // whole list.
                    mRunnableTask = new DeletingRunnable(serverIdsList.get(0), memberId, this);
                }break;
                case "CHANGE_READ_STATUS":
                {
                    mRunnableTask = new ChangeReadStatusRunnable(serverIdsList, memberId, this);
                }
            }
            // The counter is raised before submitting so a fast reduceTaskCounter cannot reach
            // zero and stop the service early.
            m_nTaskCounter.incrementAndGet();
            m_ExecutorService.execute(mRunnableTask);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void reduceTaskCounter()
    {
        if(m_nTaskCounter.decrementAndGet() == 0)
        {
            stopSelf();
        }
    }

    @Override
    public void showToast(int nErrorResId)
    {
        // Unlike the other toasts, this one is not posted through the handler, so it runs on the
        // caller's thread.
        ToastUtils.show(this, getResources().getString(nErrorResId));
    }
}
