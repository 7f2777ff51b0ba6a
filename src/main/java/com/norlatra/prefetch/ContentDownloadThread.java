/*
 * Runs a background loop that downloads the full content of messages not yet fully downloaded, one
 * batch per pass. Each pass checks connectivity and interruption, re-reads the pending IDs from
 * the database and drops IDs this thread has already tried. It then runs one
 * DownloadMessageFullContent task per remaining ID on a single-thread pool and waits for the whole
 * batch. The loop ends through the IStopService listener when connectivity is lost or a pass
 * yields no new IDs or an interrupted batch. It ends silently when the thread is interrupted
 * between passes.
 */
package com.norlatra.prefetch;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContentDownloadThread extends Thread {

    /**
     * Unbounded queue, so the pool rejects tasks only after it has been shut down, never for lack
     * of room.
     */
    private final BlockingQueue<Runnable> mDownloadWorkQueue;

    /*
     * Creates a thread pool manager
     */
    private final ThreadPoolExecutor mDownloadThreadPool;
    /**
     * Told when the loop finishes on its own. It is not told when the loop exits on interruption.
     */
    private final IStopService mStopServiceCallback;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    public ContentDownloadThread(IStopService listener) {
        super();

        mDownloadWorkQueue = new LinkedBlockingQueue<>();
        // One core and one maximum thread, so the tasks of a batch run one after another in queue
        // order.
        mDownloadThreadPool = new ThreadPoolExecutor(1, 1, 1L, KEEP_ALIVE_TIME_UNIT, mDownloadWorkQueue);

        mStopServiceCallback = listener;
    }

    /**
     * Blocks until every task has ended. It returns false only when the waiting thread is
     * interrupted, which ends the run loop. A pool already shut down by killThreadPool skips the
     * batch, and a rejection counts as success, so the next pass re-checks interruption. Locking
     * on this lets only one batch be submitted at a time.
     */
    private boolean executeCallables(Collection<Callable<Message>> tasks) {
        synchronized (this) {
            try {
                if (!mDownloadThreadPool.isShutdown()) {
                    // Results and task exceptions stay inside the futures and are not inspected.
                    mDownloadThreadPool.invokeAll(tasks);
                }
            } catch (InterruptedException e) {
                return false;
            } catch (RejectedExecutionException e) {
                return true;
            }
            return true;
        }
    }

    /**
     * isInterrupted leaves the flag set, so the run loop still sees the interruption on its next
     * check.
     */
    private boolean loadMessages(List<String> messageIDs) {
        final Collection<Callable<Message>> tasks = new ArrayList<>();

        for (String messageID : messageIDs) {
            tasks.add(new DownloadMessageFullContent(messageID));
        }

        if (Thread.currentThread().isInterrupted()) {
            return false;
        }

        return executeCallables(tasks);
    }

    /**
     * In all-account mode the IDs come from every account, otherwise only from the current member.
     * A missing or disabled account gives an empty list, which stops the run loop.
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

    /**
     * Shuts down the download pool, interrupting running tasks.
     */
    public void killThreadPool() {
        if (mDownloadThreadPool != null) {
            // Interrupts the running download and drops queued ones. Later batches are then
            // skipped by the isShutdown check in executeCallables.
            mDownloadThreadPool.shutdownNow();
        }
    }

    @Override
    public void run() {
        // The thread was built with no Runnable target, so this call does nothing.
        super.run();
        boolean isNeedToLoadNext = true;
        // Grows for the thread's whole life, so each message is attempted at most once per thread.
        Set<String> attemptedIDs = new HashSet<>();

        for (; ; ) {
            if (isNeedToLoadNext) {
                if (!BasicsNetworkWrapper.isInternetConnected()) {
                    mStopServiceCallback.stopService();
                    return;
                }

                try {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                } catch (VerifyError verifyError) {
                    verifyError.printStackTrace();
                    return;
                }

                List<String> messageIDs = loadMessagesFromDb();
                if (messageIDs != null) {
                    // The copy keeps removeAll off the list the database wrapper returned.
                    // Example: the database returns [a, b, c] and {a} was already tried, so b and
                    // c are downloaded and the set becomes {a, b, c}. If b then fails and is
                    // returned again, the next list is empty and the loop stops.
                    messageIDs = new ArrayList<>(messageIDs);
                    messageIDs.removeAll(attemptedIDs);
                    attemptedIDs.addAll(messageIDs);
                }
                // Each pass re-reads the database, so finished messages drop out, and messages
                // already tried by this thread are skipped. A null or empty list, or an
                // interrupted batch, leads the next pass into the else branch.
                isNeedToLoadNext = messageIDs != null && messageIDs.size() != 0 && loadMessages(messageIDs);
            } else {
                // Reached on the pass after an empty or interrupted batch.
                this.mStopServiceCallback.stopService();
                return;
            }
        }
    }
}
