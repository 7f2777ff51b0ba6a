/*
 * Base for attachment services that run work on one single-thread scheduled executor and stop
 * themselves when no work is left. Subclasses wrap each attachment in a BaseOperationTask, raise
 * the shared counter before scheduling it, and lower it when the task ends or its future is
 * cancelled. After each decrease they call stopServiceIfNeeded. Each task keeps started and
 * cancelled flags that callers read across threads. The service does not bind, and onDestroy
 * interrupts any remaining work.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.norlatra.Model.Attachment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAttachmentProcessorService extends Service
{
    /**
     * Holds a task with its future, so a cancel can either flag the task or cancel the future. The
     * operation id is stored but has no getter here.
     */
    public abstract class OperationInfo<T extends BaseOperationTask>
    {
        private T m_Runnable;
        private ScheduledFuture m_ScheduledFuture;
        private Object m_nOperationId;

        public OperationInfo(Object nOperationId, ScheduledFuture scheduledFuture, T runnable)
        {
            m_nOperationId = nOperationId;
            m_Runnable = runnable;
            m_ScheduledFuture = scheduledFuture;
        }

        public ScheduledFuture getScheduledFuture()
        {
            return m_ScheduledFuture;
        }

        public T getTask()
        {
            return m_Runnable;
        }
    }

    /** Executor that runs the scheduled operation tasks */
    ScheduledExecutorService m_ExecutorService = null;

    AtomicInteger m_nTaskCounter = null;


    /**
     * Static, so a task keeps only the context it is given and not an implicit link to the
     * service.
     */
    public static abstract class BaseOperationTask implements Runnable
    {
        private final Attachment m_Attach;
        private Context m_Context = null;
        /**
         * Set by a cancel request while the task runs; the work that holds the task reads it
         * through isCanceled.
         */
        private final AtomicBoolean m_bIsCanceled = new AtomicBoolean(false);
        private final AtomicBoolean m_bIsStarted = new AtomicBoolean(false);
        protected long m_nMemberId = 0;

        public BaseOperationTask(Context context, Attachment attach, long nMemberId)
        {
            m_Context = context;
            m_Attach = attach;
            m_nMemberId = nMemberId;
        }

        public Attachment getAttachment()
        {
            return m_Attach;
        }

        public Context getContext()
        {
            return m_Context;
        }

        public synchronized boolean isCanceled()
        {
            return m_bIsCanceled.get();
        }

        public synchronized boolean isStarted()
        {
            return m_bIsStarted.get();
        }

        @Override
        public void run()
        {
            // Subclasses call this first, so isStarted turns true before any work begins.
            setIsStarted(true);
        }

        public synchronized void setIsCanceled(boolean canceled)
        {
            m_bIsCanceled.set(canceled);
        }

        public synchronized void setIsStarted(boolean started)
        {
            m_bIsStarted.set(started);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // A single thread means tasks run strictly one at a time, in the order they were
        // scheduled.
        m_ExecutorService = Executors.newSingleThreadScheduledExecutor();
        m_nTaskCounter = new AtomicInteger(0);
    }

    @Override
    public void onDestroy()
    {
        if(m_ExecutorService != null)
        {
            // shutdownNow interrupts a running task and discards queued ones.
            m_ExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    public ScheduledExecutorService getExecutorService()
    {
        return m_ExecutorService;
    }

    public AtomicInteger getTaskCounter()
    {
        return m_nTaskCounter;
    }

    public synchronized int increaseCounter()
    {
        // The get and set are not atomic together, so the synchronized method is what keeps
        // concurrent increases and decreases from losing a count; it returns the new value.
        getTaskCounter().set(getTaskCounter().get() + 1);
        return getTaskCounter().get();
    }

    public synchronized int decreaseCounter()
    {
        getTaskCounter().set(getTaskCounter().get() - 1);
        return getTaskCounter().get();
    }

    public void stopServiceIfNeeded()
    {
        //When all tasks will be over
        if(getTaskCounter().get() <= 0)
        {
            stopSelf();
        }
    }
}
