/*
 * Runs message operations (delete, move, mark as spam or not spam, snooze and unsnooze) after a
 * delay during which they can be cancelled or made to run at once. Callers build an intent with
 * one of the static factories, each tagging it with an action code and a caller-chosen operation
 * id, and start the service with it. onStartCommand turns the intent into a task scheduled on a
 * single-thread executor and records it in m_PendingOperations under that id, where a later cancel
 * or run-now intent with the same id finds it. m_nTaskCounter tracks outstanding operations. The
 * service stops itself when the counter reaches zero, either after a cancel or when a task reports
 * operationFinished.
 */
package com.norlatra.cancalableoperation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;


import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanguageWrapper;
import com.norlatra.cancalableoperation.operations.CancelableOperationInfo;
import com.norlatra.cancalableoperation.operations.DeletionMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.ICancelableOperationCallback;
import com.norlatra.cancalableoperation.operations.MarkAsSpamWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.MoveToMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.NotSpamMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.SnoozeMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.UnSnoozeMsgWithAbilityToUndoTask;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Passes itself to each task as the ICancelableOperationCallback, so tasks report toasts and
 * completion back through showToast and operationFinished.
 */
public class CancelableOperationsService extends Service implements ICancelableOperationCallback {

    /**
     * Undo window in milliseconds. It is static and is overwritten by each non-null start intent
     * from the user's undo-timer setting. A setting other than the three handled values keeps
     * whatever value was last set, initially 10000.
     */
    public static int DELAYED_TIME = 10000;

    /**
     * Created on each start command, so it is bound to the thread running onStartCommand, which
     * for a Service is the main thread; showToast posts through it.
     */
    private Handler m_Handler = null;

    /**
     * One worker thread, so scheduled operations run one at a time in the order they become due.
     */
    private ScheduledExecutorService m_ExecutorService = null;

    /**
     * Count of operations scheduled and not yet finished or cancelled; this count decides when
     * stopSelf is called.
     */
    private AtomicInteger m_nTaskCounter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Wraps the base context in the language chosen in the user settings, so strings resolved
     * through getBaseContext, as in showToast, come out in that language. A null country gives a
     * language-only locale.
     */
    @Override
    public void attachBaseContext(Context base) {
        UserAppSettings.AppLanguage currentLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale newLocale;
        if (currentLanguage.getCountry() == null) {
            newLocale = new Locale(currentLanguage.getLocale());
        } else {
            newLocale = new Locale(currentLanguage.getLocale(), currentLanguage.getCountry());
        }

        super.attachBaseContext(LanguageWrapper.wrap(base, newLocale));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onStartCommand and operationFinished rely on these three being non-null, so they are
        // created before any start command arrives.
        m_ExecutorService = Executors.newScheduledThreadPool(1);
        m_nTaskCounter = new AtomicInteger(0);
        m_PendingOperations = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new tasks. Under the default policy of the pool from
        // newScheduledThreadPool, delayed tasks already queued still run afterwards.
        m_ExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base onStartCommand returns a sticky mode, under which the system may restart the
        // service with a null intent. Such a start does nothing here.
        if (intent != null) {
            m_Handler = new Handler();

            // A missing action code becomes -1, which matches no case, so the intent is ignored. A
            // missing operation id becomes -1 and is still used as a map key.
            int nTypeOfAction = intent.getIntExtra(KEY_INT_TYPE_ACTION, -1);
            long operationId = intent.getLongExtra(KEY_LONG_OPERATION_ID, -1);
            UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(this);

            if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
                DELAYED_TIME = 3000;
            } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_5) {
                DELAYED_TIME = 5000;
            } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
                DELAYED_TIME = 10000;
            }
            boolean isAllowUndoActions = M2WUserSettingsWrapper.getIsAllowUndoActions(this);
            // Without undo, the operation runs after 100 ms. With undo, it waits the undo window
            // plus 750 ms; for example, SECONDS_5 gives 5000 + 750 = 5750 ms before the task runs.
            int delayMillis = 100;

            if (isAllowUndoActions) {
                delayMillis = DELAYED_TIME + 750;
            }

            Log.d("setMsg", "onStartCommand -> " + nTypeOfAction);

            // The codes match the factories: 2 delete, 3 move, 4 spam, 5 not spam, 6 cancel, 7 run
            // now, 8 snooze, 9 unsnooze.
            switch (nTypeOfAction) {
                // delete messages
                case 2:
                    ArrayList<String> alMessageIDs = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);

                    DeletionMsgWithAbilityToUndoTask delMsgTask = new DeletionMsgWithAbilityToUndoTask(this, alMessageIDs, this);
                    ScheduledFuture<?> deletionFuture = m_ExecutorService.schedule(delMsgTask, delayMillis, TimeUnit.MILLISECONDS);
                    // put replaces any entry with the same operation id. The earlier future then
                    // stays scheduled and counted, but it can no longer be cancelled through this
                    // map.
                    m_PendingOperations.put(operationId, new CancelableOperationInfo<>(operationId, deletionFuture, delMsgTask));

                    // Each scheduled operation adds one to the count; operationFinished or a
                    // successful cancel subtracts it.
                    m_nTaskCounter.incrementAndGet();

                    break;
                // move messages to another folder
                case 3:

                    ArrayList<String> movedMessageIds = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    String strFolderId = intent.getStringExtra(KEY_STR_FOLDER_ID);
                    String strOldFolderID = intent.getStringExtra(KEY_STR_ORIGINAL_FOLDER_ID);

                    MoveToMsgWithAbilityToUndoTask moveTask = new MoveToMsgWithAbilityToUndoTask(this, strFolderId, strOldFolderID, movedMessageIds, this);
                    ScheduledFuture<?> moveFuture = m_ExecutorService.schedule(moveTask, delayMillis, TimeUnit.MILLISECONDS);
                    m_PendingOperations.put(operationId, new CancelableOperationInfo<>(operationId, moveFuture, moveTask));

                    m_nTaskCounter.incrementAndGet();

                    break;
                // mark messages as spam
                case 4:

                    ArrayList<String> spamMessageIds = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    // Ids of messages in the sent folder travel in their own list, filled by
                    // createBaseOperationMarkAsSpamIntent from its caller's argument.
                    ArrayList<String> alMessageIDsSent = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER);
                    String strJunkFolder = intent.getStringExtra(KEY_STR_ORIGINAL_FOLDER_NAME);

                    MarkAsSpamWithAbilityToUndoTask markAsSpamWithAbilityToUndoTask = new MarkAsSpamWithAbilityToUndoTask(this, strJunkFolder, spamMessageIds, alMessageIDsSent, this);

                    ScheduledFuture<?> scheduledFutureOfSpam = m_ExecutorService.schedule(markAsSpamWithAbilityToUndoTask, delayMillis, TimeUnit.MILLISECONDS);
                    m_PendingOperations.put(operationId, new CancelableOperationInfo<>(operationId, scheduledFutureOfSpam, markAsSpamWithAbilityToUndoTask));

                    m_nTaskCounter.incrementAndGet();
                    break;

                // mark messages as not spam
                case 5:
                    ArrayList<String> notSpamMessageIds = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    String folderId = intent.getStringExtra(KEY_STR_FOLDER_ID);
                    // A folder id takes precedence. createNotSpamOperationIntent sets only the
                    // folder name, so for its intents this fallback yields "Inbox".
                    if (folderId == null) {
                        folderId = intent.getStringExtra(KEY_STR_FOLDER_NAME);
                    }
                    Log.i("NOT_SPAM", "CancelableOperationsService NOT_SPAM strInboxFolder: " + folderId);
                    NotSpamMsgWithAbilityToUndoTask notSpamTask = new NotSpamMsgWithAbilityToUndoTask(this, notSpamMessageIds, this);

                    ScheduledFuture<?> notSpamFuture = m_ExecutorService.schedule(notSpamTask, delayMillis, TimeUnit.MILLISECONDS);
                    m_PendingOperations.put(operationId, new CancelableOperationInfo<>(operationId, notSpamFuture, notSpamTask));
                    m_nTaskCounter.incrementAndGet();
                    break;


                // cancel a pending operation
                case 6:

                    CancelableOperationInfo info = m_PendingOperations.get(operationId);

                    // Only an entry whose future has not completed is cancelled. Entries stay in
                    // the map after their task runs on schedule, so this check keeps a late cancel
                    // from decrementing the counter for an operation that already ran.
                    if (info != null && !info.getScheduledFuture().isDone()) {

                        m_PendingOperations.remove(operationId);

                        Future<?> futureOfScheduledOperation = info.getScheduledFuture();
                        // cancel(true) keeps a waiting task from running and interrupts it if it
                        // has already started.
                        futureOfScheduledOperation.cancel(true);

                        m_nTaskCounter.decrementAndGet();
                    }

                    // Checked even when nothing was cancelled, so a cancel for an unknown id stops
                    // the service whenever the counter is already at zero.
                    if (m_nTaskCounter.get() <= 0) {
                        Log.i("POSTPONED", "m_nTaskCounter <= 0 stopSelf()");
                        stopSelf();
                    }

                    break;

                // snooze messages
                case 8:

                    ArrayList<String> snoozeMessageIds = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    // The snooze time defaults to -1 when absent and is passed to the task
                    // unchanged.
                    long lSnoozeTime = intent.getLongExtra(KEY_STR_SNOOZE_TIME, -1);


                    SnoozeMsgWithAbilityToUndoTask snoozeTask = new SnoozeMsgWithAbilityToUndoTask(this, snoozeMessageIds, lSnoozeTime, this);

                    ScheduledFuture<?> snoozeTaskFuture = m_ExecutorService.schedule(snoozeTask, delayMillis, TimeUnit.MILLISECONDS);
                    m_PendingOperations.put(operationId, new CancelableOperationInfo<>(operationId, snoozeTaskFuture, snoozeTask));

                    m_nTaskCounter.incrementAndGet();

                    break;
                // unsnooze messages
                case 9:

                    ArrayList<String> unSnoozeMessageIds = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);

                    UnSnoozeMsgWithAbilityToUndoTask unSnoozeMsgWithAbilityToUndoTask = new UnSnoozeMsgWithAbilityToUndoTask(this, unSnoozeMessageIds, this);

                    ScheduledFuture<?> unSnoozeMsgWithAbilityToUndoTaskScheduledFuture = m_ExecutorService.schedule(unSnoozeMsgWithAbilityToUndoTask, delayMillis, TimeUnit.MILLISECONDS);
                    m_PendingOperations.put(operationId, new CancelableOperationInfo<>(operationId, unSnoozeMsgWithAbilityToUndoTaskScheduledFuture, unSnoozeMsgWithAbilityToUndoTask));

                    m_nTaskCounter.incrementAndGet();

                    break;


                // run a pending operation right away
                case 7:

                    CancelableOperationInfo operationInfo = m_PendingOperations.get(operationId);

                    // Same guard as for cancel: unknown or already completed operations are left
                    // alone.
                    if (operationInfo != null && !operationInfo.getScheduledFuture().isDone()) {

                        Log.d("UnSnoozeMsgWithAbilityToUndoTask", "PERFORM_IMMEDIATELY_ACTION");

                        m_PendingOperations.remove(operationId);

                        Future<?> futureOfScheduledOperation = operationInfo.getScheduledFuture();
                        // The delayed run is cancelled and the same task is resubmitted with zero
                        // delay, so it runs once, as soon as the single worker is free. The
                        // counter is left unchanged because the operation is still outstanding.
                        futureOfScheduledOperation.cancel(true);

                        Thread task = operationInfo.getTask();
                        // getTask returns a Thread, which the executor runs as a Runnable on its
                        // own worker rather than starting a separate thread.
                        m_ExecutorService.schedule(task, 0, TimeUnit.MILLISECONDS);
                    }

                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Scheduled operations keyed by caller-chosen id. It is package-private, created in onCreate,
     * and read and changed only in onStartCommand.
     */
    HashMap<Long, CancelableOperationInfo> m_PendingOperations = null;

    public static final String KEY_LONG_OPERATION_ID = "KEY_LONG_OPERATION_ID";

    public static final String KEY_INT_TYPE_ACTION = "KEY_INT_TYPE_ACTION";

    /**
     * Every operation except cancel and run-now carries its message ids under this key.
     */
    public static final String KEY_LIST_OF_MSG_IDS = "KEY_LIST_OF_MSG_IDS";
    public static final String KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER = "KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER";

    public static final String KEY_STR_SNOOZE_TIME = "KEY_STR_SNOOZE_TIME";

    /**
     * The folder keys are private, so only the factories below can set them.
     */
    private static final String KEY_STR_FOLDER_ID = "KEY_STR_FOLDER_ID";
    private static final String KEY_STR_FOLDER_NAME = "KEY_STR_FOLDER_NAME";
    private static final String KEY_STR_ORIGINAL_FOLDER_ID = "KEY_STR_ORIGINAL_FOLDER_ID";
    private static final String KEY_STR_ORIGINAL_FOLDER_NAME = "KEY_STR_ORIGINAL_FOLDER_NAME";

    /**
     * Converts the messages to their ids and delegates, so both overloads produce the same kind of
     * intent.
     */
    public static Intent createCancelableMoveToOperationIntent(long operationId, String strFolderID, String strOriginalFolderID, List<Message> alMessages) {
        ArrayList<String> alMessageIDs = new ArrayList<>();
        for (Message message : alMessages) {
            alMessageIDs.add(message.getMessageId());
        }
        return createCancelableMoveToOperationIntent(operationId, strFolderID, strOriginalFolderID, alMessageIDs);
    }

    public static Intent createCancelableMoveToOperationIntent(long operationId, String strFolderID, String strOriginalFolderID, ArrayList<String> alMessageIDs) {
        Intent operationIntent = createMainPartOfOperationIntent(operationId, 3);
        operationIntent.putExtra(KEY_STR_FOLDER_ID, strFolderID);
        operationIntent.putExtra(KEY_STR_ORIGINAL_FOLDER_ID, strOriginalFolderID);
        operationIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, alMessageIDs);
        return operationIntent;
    }

    /**
     * Public entry point for other code to show a long toast on the main thread.
     */
    public static void showToastMessage(String msg) {
        showToastAndLoop(msg);
    }

    /**
     * Builds a code-4 intent with the message ids and the sent-folder ids; the public wrapper adds
     * the folder name.
     */
    private static Intent createBaseOperationMarkAsSpamIntent(long operationId, ArrayList<Message> alMessages, ArrayList<String> alMessagesInSentFolder) {
        Intent operationIntent = createMainPartOfOperationIntent(operationId, 4);
        ArrayList<String> alMessageIDs = new ArrayList<>();

        for (Message message : alMessages) {
            alMessageIDs.add(message.getMessageId());
        }

        operationIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, alMessageIDs);
        operationIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER, alMessagesInSentFolder);

        return operationIntent;
    }

    /**
     * The operation id must match the one the operation was started with, or case 6 finds nothing.
     */
    public static Intent createCancelOperationIntent(long operationId) {
        return createMainPartOfOperationIntent(operationId, 6);
    }

    public static Intent createCancelableSnoozeOperationIntent(long operationId, long lSnoozeTime, ArrayList<Message> alMessages) {
        ArrayList<String> alMessageIDs = new ArrayList<>();

        for (Message message : alMessages) {
            alMessageIDs.add(message.getMessageId());
        }


        Intent operationIntent = createMainPartOfOperationIntent(operationId, 8);
        // Stored as a long, matching the getLongExtra read in case 8.
        operationIntent.putExtra(KEY_STR_SNOOZE_TIME, lSnoozeTime);
        operationIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, alMessageIDs);

        return operationIntent;
    }

    public static Intent createCancelableUnSnoozeOperationIntent(long operationId, ArrayList<Message> alMessages) {
        ArrayList<String> alMessageIDs = new ArrayList<>();

        for (Message message : alMessages) {
            alMessageIDs.add(message.getMessageId());
        }


        Intent operationIntent = createMainPartOfOperationIntent(operationId, 9);
        operationIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, alMessageIDs);

        return operationIntent;
    }

    public static Intent createDeleteOperationForAllAccountModeIntent(long operationId, ArrayList<Message> alMessages) {
        Intent deleteMessageIntent = createMainPartOfOperationIntent(operationId, 2);
        ArrayList<String> alMessageIDs = new ArrayList<>();

        for (Message m : alMessages) {
            alMessageIDs.add(m.getMessageId());
        }

        deleteMessageIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, alMessageIDs);

        return deleteMessageIntent;
    }

    public static Intent createDeleteOperationIntent(long operationId, String messageId) {
        final Intent deleteMessageIntent = createMainPartOfOperationIntent(operationId, 2);
        // Wraps the single id in a one-element list, so the delete task receives the same list
        // shape as from the multi-message factory.
        final ArrayList<String> messageIDs = new ArrayList<>(Arrays.asList(messageId));
        deleteMessageIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, messageIDs);

        return deleteMessageIntent;
    }

    /**
     * Every factory starts here. It builds an explicit intent aimed at this service that carries
     * the action code and operation id, using the application context so callers need no Context
     * of their own.
     */
    private static Intent createMainPartOfOperationIntent(long operationId, int nTypeOfAction) {
        Intent operationIntent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
        operationIntent.putExtra(KEY_INT_TYPE_ACTION, nTypeOfAction);
        operationIntent.putExtra(KEY_LONG_OPERATION_ID, operationId);

        return operationIntent;
    }

    private static Intent createNotSpamOperationBaseIntent(long operationId, ArrayList<Message> alMessages) {
        Intent operationIntent = createMainPartOfOperationIntent(operationId, 5);
        ArrayList<String> alMessageIDs = new ArrayList<>();

        for (Message message : alMessages) {
            alMessageIDs.add(message.getMessageId());
        }

        operationIntent.putStringArrayListExtra(KEY_LIST_OF_MSG_IDS, alMessageIDs);
        return operationIntent;
    }

    public static Intent createNotSpamOperationIntent(long operationId, ArrayList<Message> alMessages) {
        Intent operationIntent = createNotSpamOperationBaseIntent(operationId, alMessages);
        // Names "Inbox" as the folder; case 5 reads this only when no folder id is present.
        operationIntent.putExtra(KEY_STR_FOLDER_NAME, "Inbox");
        return operationIntent;
    }

    /**
     * Asks the service to run a pending operation now instead of waiting out the undo window.
     */
    public static Intent createOperationImidiateAction(long operationId) {
        return createMainPartOfOperationIntent(operationId, 7);
    }

    public static Intent createOperationMarcAsSpamAllAccountModeIntent(long operationId, ArrayList<Message> alMessages, ArrayList<String> alMessagesInSentFolder) {
        Intent operationIntent = createBaseOperationMarkAsSpamIntent(operationId, alMessages, alMessagesInSentFolder);
        // Adds "Junk Mail" under the folder-name key on top of the base spam intent.
        operationIntent.putExtra(KEY_STR_FOLDER_NAME, "Junk Mail");
        return operationIntent;
    }

    /**
     * Shows the toast on the main thread, whichever thread calls this.
     */
    private static void showToastAndLoop(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Utils.showToast(Mail2WorldApplication.getAppContext(), msg, Toast.LENGTH_LONG));
    }

    @Override
    public void showToast(int nStringResourceID) {

        // Looper.prepare throws if the calling thread already has a looper, so it is only called
        // when the thread has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        // Resolved through the base context, which attachBaseContext wrapped with the chosen
        // locale.
        String strMessage = getBaseContext().getString(nStringResourceID);

        // Posts to m_Handler, the one created by the latest onStartCommand, which then posts again
        // to the main looper.
        m_Handler.post(() -> showToastAndLoop(strMessage));
    }

    @Override
    public void operationFinished() {
        // Each finished task subtracts its count, and once none remain the service stops itself.
        m_nTaskCounter.decrementAndGet();

        if (m_nTaskCounter.get() <= 0) {
            stopSelf();
        }
    }
}
