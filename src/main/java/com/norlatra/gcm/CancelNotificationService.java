/*
 * Queues and handles background work that removes a member's mail notifications. The static
 * senders build an intent carrying the member id and, optionally, a list of message ids, then
 * enqueue it. onHandleWork clears only the listed messages' notifications when ids are present,
 * and otherwise clears every notification for the member.
 */
package com.norlatra.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Services.GcmService;

import java.util.ArrayList;

public class CancelNotificationService extends JobIntentService {

    public static void sendCancelNotificationIntent(
            final Context context, long nMemberId, @NonNull final ArrayList<String> arrMessagesId) {
        // -1 means no member. An empty id list returns without queueing anything; it does not fall
        // back to clearing everything.
        if (nMemberId == -1l || arrMessagesId.isEmpty()) {
            return;
        }
        final Intent intent = new Intent(context, CancelNotificationService.class);
        intent.setAction("com.m2w.remove_notification");
        intent.putExtra("member_id", nMemberId);
        intent.putExtra("message_id", arrMessagesId);
        // Both senders use job id 1001, and JobIntentService expects one fixed id per service
        // class.
        JobIntentService.enqueueWork(context, CancelNotificationService.class, 1001, intent);
    }

    /**
     * Leaves out the "message_id" extra, so onHandleWork takes its member-wide branch.
     */
    public static void sendCancelNotificationIntent(final Context context, long nMemberId) {
        if (nMemberId == -1l) {
            return;
        }
        Intent intent = new Intent(context, CancelNotificationService.class);
        intent.setAction("com.m2w.remove_notification");
        intent.putExtra("member_id", nMemberId);
        JobIntentService.enqueueWork(context, CancelNotificationService.class, 1001, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing member extra reads as -1, and that value is passed on unchanged.
        long nMemberId = intent.getLongExtra("member_id", -1l);
        final ArrayList<String> arrMessagesId = intent.getStringArrayListExtra("message_id");
        // A null or empty id list both lead to clearing every notification for the member.
        if (arrMessagesId != null && !arrMessagesId.isEmpty()) {
            GcmService.deleteNotificationFor(arrMessagesId, nMemberId);
        } else {
            GcmService.deleteNotificationFor(nMemberId);
        }
    }
}
