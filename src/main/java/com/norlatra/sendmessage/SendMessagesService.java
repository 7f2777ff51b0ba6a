/*
 * Sends outbox messages on a pool of four threads, started through intents built by the static
 * sendMessage. onStartCommand passes the send action to sendMessageFromOutBox. That method loads
 * the message and its account and, if sending is allowed, sorts the attachments and queues a
 * SendMessageTask. Each task checks for a network and sends through MessageEngine. On success it
 * removes the message from the outbox and can play a sound and show a toast; it then broadcasts
 * SENT and stops the service when the task counter reaches zero. On error it clears the duplicate
 * guard, calls the outbox scheduler, requests a sync and shows a toast. The executor, counter,
 * handler and processing list are created in onCreate and shared with the tasks.
 */
package com.norlatra.sendmessage;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.LanguageWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SendMessagesService extends JobIntentService {
    /**
     * Action of the broadcast sent after each successful send; the message id travels under
     * SENT_INSERT_ITEM.
     */
    public static final String SENT = Mail2WorldApplication.PACKAGE_NAME + ".SENT";

    private ExecutorService m_ExecutorService = null;
    /**
     * Counts tasks queued but not yet finished successfully; onSendSuccess stops the service when
     * it reaches zero.
     */
    private AtomicInteger m_nTaskCounter = null;
    private Handler m_Handler = null;
    /**
     * Wrapped as a synchronized list because onStartCommand adds ids while tasks on pool threads
     * remove them.
     */
    private List<String> mProcessingMessagesId;
    /**
     * Volatile because onSendError writes it on a pool thread while sendMessage reads it on the
     * thread that runs onStartCommand.
     */
    private volatile String mLastQueuedMessageId = "";

    /**
     * Queues one SendMessageTask. mLastQueuedMessageId holds only the last queued id, so the same id
     * twice in a row is dropped until onSendError clears it, while A, B, A queues A twice.
     */
    private void sendMessage(Message message, Account account, boolean isShowInfo) {
        ArrayList<Attachment> arrAttachedFiles = new ArrayList<>();
        ArrayList<Attachment> arrOrigAttachments = new ArrayList<>();
        ArrayList<Attachment> arrM2WDriveAttachments = new ArrayList<>();
        String actionType = message.getSendActionType();

        // Attachments are loaded before the duplicate check, so they are read even when the id is
        // then dropped.
        prepareAttachment(message.getMessageId(), arrAttachedFiles, arrOrigAttachments, arrM2WDriveAttachments);
        if (!mLastQueuedMessageId.equals(message.getMessageId())) {
            mLastQueuedMessageId = message.getMessageId();
            // The counter is raised before execute, so a task that finishes quickly decrements a
            // count that already includes itself.
            m_nTaskCounter.incrementAndGet();
            m_ExecutorService.execute(new SendMessageTask(this, account, message, isShowInfo, arrAttachedFiles, arrOrigAttachments, arrM2WDriveAttachments, actionType));
        }
    }

    /**
     * Static entry point. isShowInfo travels as KEY_IS_SHOW_INFO and decides whether the
     * sent toast and sound appear on success.
     */
    public static void sendMessage(String strMessageId, boolean isShowInfo) {
        Intent sendIntent = new Intent(Mail2WorldApplication.getAppContext(), SendMessagesService.class);
        // Must match the action tested in onStartCommand, or the intent is ignored.
        sendIntent.setAction("KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX");
        sendIntent.putExtra("key_message_id", strMessageId);
        sendIntent.putExtra("KEY_IS_SHOW_INFO", isShowInfo);
        Utils.getServiceForApi(sendIntent);
    }

    // Actions
    private Message loadMessageFromOutBox(String strMessageId) {
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        return messageDBWrapper.getByID(strMessageId);
    }

    private void prepareAttachment(String sMessageId, ArrayList<Attachment> arrAttachedFiles, ArrayList<Attachment> arrOrigAttachments,
                                   ArrayList<Attachment> arrM2WDriveAttachments) {
        Log.d("prepareAttachment", "prepareAttachment 1");
        AttachmentEngine attachmentEngine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
        List<Attachment> attachments = attachmentEngine.getAttachmentsForMessage(Mail2WorldApplication.getAppContext(), sMessageId);
        // Type 3 goes to the attached-files list, 2 to the drive list and 1 to the originals list,
        // and any other type is left out. For example, types 3, 1 and 5 give one attached file,
        // one original and nothing for 5.
        for (Attachment attachment : attachments) {
            if (attachment.getAttachmentType() == 3) {
                Log.d("prepareAttachment", "prepareAttachment 2");
                arrAttachedFiles.add(attachment);
            } else if (attachment.getAttachmentType() == 2) {
                arrM2WDriveAttachments.add(attachment);
            } else if (attachment.getAttachmentType() == 1) {
                arrOrigAttachments.add(attachment);
            }
        }
    }

    private void sendMessageFromOutBox(Intent intent) {
        String strMessageID = intent.getStringExtra("key_message_id");
        // A missing or empty id ends the call before anything is recorded.
        if (TextUtils.isEmpty(strMessageID)) {
            return;
        }
        // The id is recorded before loading and is removed again on the two early returns below.
        mProcessingMessagesId.add(strMessageID);
        Message message = loadMessageFromOutBox(strMessageID);
        if (message == null) {
            mProcessingMessagesId.remove(strMessageID);
            return;
        }
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(message.getMemberId());
        if (account == null) {
            mProcessingMessagesId.remove(strMessageID);
            return;
        }
        // If the intent lacks the extra, the sent toast and sound are allowed.
        boolean isShowInfo = intent.getBooleanExtra("KEY_IS_SHOW_INFO", true);
        // When the account does not allow sending, no task is queued.
        if (account.getIsSendAllowed()) {
            sendMessage(message, account, isShowInfo);
        }

    }

    /**
     * Applies the user's selected app language to the service context.
     */
    @Override
    public void attachBaseContext(Context base) {
        UserAppSettings.AppLanguage curLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale locale = null;
        // A null country gives a language-only locale; otherwise language and country are
        // combined.
        if (curLanguage.getCountry() == null) {
            locale = new Locale(curLanguage.getLocale());
        } else {
            locale = new Locale(curLanguage.getLocale(), curLanguage.getCountry());
        }

        super.attachBaseContext(LanguageWrapper.wrap(base, locale));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // At most four messages are sent at the same time; more tasks wait in the executor's
        // queue.
        m_ExecutorService = Executors.newFixedThreadPool(4);
        m_nTaskCounter = new AtomicInteger(0);
        // A Handler built with no looper uses the looper of the calling thread. A service's
        // onCreate runs on the main thread, so toasts and ringtones posted here run there.
        m_Handler = new Handler();
        mProcessingMessagesId = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but accepts no new ones.
        m_ExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or any other action skips sending, but the call still goes to super.
        if (intent != null && "KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX".equals(intent.getAction())) {
            sendMessageFromOutBox(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public interface ISendMessageListener {
        void onSendSuccess();

        void onSendError();
    }

    /**
     * One instance per queued message. It runs on a pool thread and reports its own result through
     * the listener methods it implements.
     */
    public class SendMessageTask implements Runnable, ISendMessageListener {
        private Context mContext;
        private Account m_Account;
        private Message m_Message;
        private ArrayList<Attachment> m_arrAttachedFiles, m_arrOrigAttachments;
        private ArrayList<Attachment> m_arrM2WDriveAttachments;
        private boolean m_bIsShowInfo;
        private final String m_ActionType;

        public SendMessageTask(Context context, Account account, Message message, boolean bIsShowInfo, ArrayList<Attachment> arrAttachedFiles, ArrayList<Attachment> arrOrigAttachments,
                               ArrayList<Attachment> arrM2WDriveAttachments, String actionType) {
            mContext = context;
            m_Account = account;
            m_Message = message;
            m_bIsShowInfo = bIsShowInfo;
            m_arrAttachedFiles = arrAttachedFiles;
            m_arrOrigAttachments = arrOrigAttachments;
            m_arrM2WDriveAttachments = arrM2WDriveAttachments;
            m_ActionType = actionType;
        }

        @Override
        public void onSendError() {
            // Clearing the guard lets a later request queue this same id again.
            mLastQueuedMessageId = "";
            Mail2WorldApplication.getSendOutboxMessagesJobScheduler().cancelPreviousAndStartNewIntent();
            if (m_Account != null) {
                // Only done when the task has an account. The toast is posted to m_Handler because
                // this method runs on a pool thread.
                Intent intent = new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
                mContext.sendBroadcast(intent);

                SendMessagesService.this.m_Handler.post(() ->
                        Utils.showToast(Mail2WorldApplication.getAppContext(), R.string.toast_outbox_send_later, Toast.LENGTH_LONG));
            }
        }

        @Override
        public void onSendSuccess() {
            // The broadcast and counter steps after this try run even when a step inside it
            // throws.
            try {
                Mail2WorldApplication.getSendOutboxMessagesJobScheduler().dropPeriodAndStartSendIfPeriodIsMoreThanMinute();

                // remove message from outbox
                MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                messageDBWrapper.remove(m_Message);

                // Get notification settings
                NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
                boolean isCostomizePerAccountNotification = M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(mContext);
                Notification notificationSettings;
                // With per-account notifications on, the member's own settings are used, or fresh
                // defaults tagged with the member id if none are stored. Otherwise the shared
                // settings stored under member id 0 are used.
                if (isCostomizePerAccountNotification) {
                    notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(m_Message.getMemberId());
                    if (notificationSettings == null) {
                        notificationSettings = new Notification();
                        notificationSettings.setMemberID(Long.toString(m_Message.getMemberId()));
                        notificationSettings.setDefault();
                    }
                } else {
                    notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0L);
                }

                String strLocalId = null;

                // Only a positive local id counts, and its row is then removed as well.
                if (m_Message.getLocalId() > 0) {
                    strLocalId = Long.toString(m_Message.getLocalId());
                }

                if (strLocalId != null) {
                    messageDBWrapper.removeByID(strLocalId);
                }

                MailboxEngine mailboxEngine = new MailboxEngine(SendMessagesService.this);
                Folder folderOutBox = mailboxEngine.getOutboxFolderByMemberId(SendMessagesService.this, m_Account.getMemberId());

                // The outbox count is recalculated only when the message's folder id equals the
                // outbox folder's id.
                if (m_Message.getMsgFolderId().equals(folderOutBox.getFolderId())) {
                    FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
                    folderDBWrapper.recalculateNewMessCount(folderOutBox.getMemberId(), folderOutBox.getFolderId());
                }

                if (m_bIsShowInfo) {
                    // A thread can prepare only one looper, so the null check lets a pool thread
                    // that runs a second task skip prepare.
                    Looper looper = Looper.myLooper();
                    if (looper == null)
                        Looper.prepare();
                    // Copied to a final local so the lambda can capture it.
                    final Notification sentSettings = notificationSettings;
                    SendMessagesService.this.m_Handler.post(() -> {
                        if (sentSettings.getIsSound()) {
                            String soundUri = sentSettings.getSentEmailsSound();
                            // A stored sound of "None" means no sound is played.
                            if (!soundUri.equals("None")) {
                                Ringtone ringtone = RingtoneManager.getRingtone(mContext, Uri.parse(soundUri));
                                ringtone.play();
                            }
                        }
                        Utils.showToast(Mail2WorldApplication.getAppContext(), R.string.toast_sent, Toast.LENGTH_LONG);
                    });
                }
            } catch (Exception e) {
                Log.e("SendMessagesService", e.getMessage(), e);
            }

            Intent intent = new Intent(SENT);
            intent.putExtra("SENT_INSERT_ITEM", m_Message.getMessageId());
            sendBroadcast(intent);
            SendMessagesService.this.mProcessingMessagesId.remove(m_Message.getMessageId());

            // For example, with two tasks queued the counter is 2: the first success takes it to 1
            // and the second to 0, which stops the service.
            if (SendMessagesService.this.m_nTaskCounter.decrementAndGet() == 0) {
                SendMessagesService.this.stopSelf();
            }
        }

        @Override
        public void run() {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, no send is attempted and the error path runs.
            if (activeNetInfo == null) {
                onSendError();
                return;
            }

            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            // The boolean result of the send decides which callback runs on this pool thread.
            if (messageEngine.sendMessage(Mail2WorldApplication.getAppContext(), m_Account, m_Message, m_ActionType, m_arrAttachedFiles, m_arrOrigAttachments, m_arrM2WDriveAttachments))
                onSendSuccess();
            else
                onSendError();
        }
    }
}
