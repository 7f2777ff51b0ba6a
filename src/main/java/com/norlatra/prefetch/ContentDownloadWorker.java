/*
 * Does the same prefetch job as a WorkManager Worker, bounded to one call of doWork. Each pass
 * reads the IDs of messages not yet fully downloaded, builds one DownloadMessageFullContent task
 * per ID and runs them on a pool created for this call. Passes repeat until a read returns no IDs
 * or 100 passes have run. No record of attempted IDs is kept, so a message that keeps failing is
 * fetched again on every pass.
 */
package com.norlatra.prefetch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContentDownloadWorker extends Worker {
    public static final String TAG = ContentDownloadThread.class.getName();


    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    public ContentDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Only builds the tasks. doWork runs them.
     */
    private Collection<Callable<Message>> loadMessages(List<String> messageIDs) {
        Collection<Callable<Message>> tasks = new ArrayList<Callable<Message>>();
        for (String messageID : messageIDs) {
            tasks.add(new DownloadMessageFullContent(messageID));
        }
        return tasks;
    }

    /**
     * Picks IDs the same way as the thread: all accounts in all-account mode, otherwise the
     * current member. A missing or disabled account yields an empty list, which ends the loop at
     * once.
     */
    private List<String> loadMessagesFromDb() {
        AccountEngine accountEngine = new AccountEngine();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();

        Account currentAccount = accountEngine.getCurrentAccount();

        if ((currentAccount != null) && (currentAccount.getIsEnabled())) {
            List<String> messageIDs;
            if (currentAccount.isAllAccountMode()) {
                messageIDs = messageDBWrapper.getIDsOfNotFullyDownloadedMessages();
            } else {
                messageIDs = messageDBWrapper.getIDsOfNotFullyDownloadedMessages(currentAccount.getMemberId());
            }
            return messageIDs;
        } else {
            return new ArrayList<>();
        }
    }

    @NonNull
    @Override
    @WorkerThread
    public Result doWork() {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // A single thread runs the tasks of a pass one at a time. invokeAll returns only when all
        // of them have ended.
        ThreadPoolExecutor downloadThreadPool = new ThreadPoolExecutor(1, 1, 1L, KEEP_ALIVE_TIME_UNIT, queue);

        try {
            if (BasicsNetworkWrapper.isInternetConnected()) {
                // The 100-pass cap bounds the work, since a message that still counts as not fully
                // downloaded reappears in every read.
                for (int i = 0; i < 100; i++) {
                    List<String> messageIDs = loadMessagesFromDb();
                    if (messageIDs != null && messageIDs.size() > 0) {
                        Collection<Callable<Message>> tasks = loadMessages(messageIDs);
                        if (!downloadThreadPool.isShutdown()) {
                            downloadThreadPool.invokeAll(tasks);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including an interruption of invokeAll, ends the passes early. The
            // work is still reported as success, so WorkManager does not retry it.
            ex.printStackTrace();
        } finally {
            // Runs on every exit path, releasing the pool thread whether the loop finished, broke
            // or threw.
            downloadThreadPool.shutdownNow();
        }
        return Result.success();
    }
}
