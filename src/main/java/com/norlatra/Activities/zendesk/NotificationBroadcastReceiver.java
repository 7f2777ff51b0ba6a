/*
 * Handles inline replies typed into a chat notification. A REPLY_ACTION broadcast that carries
 * RemoteInput text sends that text through the Zendesk chat providers, then rebuilds and reposts
 * the notification showing the reply history. The history is a JSON list of strings kept in the
 * default SharedPreferences under "messages": getMessages reads it and saveMessages writes it back
 * with each new reply appended. getReplyMessageIntent builds the intent that the reposted Reply
 * action fires, carrying the original message and sender so the next reply can show them again.
 */
package com.norlatra.Activities.zendesk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlatra.Activities.MainActivity;
import com.norlatra.R;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

import zendesk.chat.Chat;
import zendesk.chat.Providers;

@Instrumented
public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    public static String REPLY_ACTION = "com.norlatra.Activities.zendesk.REPLY_ACTION";

    /**
     * Returns the stored reply list, or a new empty list when the key is absent and Gson yields
     * null.
     */
    private ArrayList<String> getMessages(Context context)
    {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = shared.getString("messages", null);
        ArrayList<String> messages;
        // The anonymous TypeToken subclass keeps the generic ArrayList<String> type so Gson builds
        // a list of strings.
        messages = GsonInstrumentation.fromJson(gson,json, new TypeToken<ArrayList<String>>()
        {
        }.getType());
        if (messages == null)
            messages = new ArrayList<>();
        return messages;
    }

    /**
     * onReceive reads back the "content" and "from" extras set here, and the action must equal
     * REPLY_ACTION for it to act.
     */
    public static Intent getReplyMessageIntent(Context context, String message, String sentBy)
    {
        Intent replyMessageIntent = new Intent(context, NotificationBroadcastReceiver.class);
        replyMessageIntent.setAction(NotificationBroadcastReceiver.REPLY_ACTION);
        replyMessageIntent.putExtra("content", message);
        replyMessageIntent.putExtra("from", sentBy);

        return replyMessageIntent;
    }

    private void saveMessages(Context context, ArrayList<String> messages)
    {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();

        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson,messages);
        editor.putString("messages", json);
        // apply writes in the background, so the broadcast does not wait on disk.
        editor.apply();
    }

    @Override
    public void onReceive(Context context, final Intent intent)
    {
        if (NotificationBroadcastReceiver.REPLY_ACTION.equals(intent.getAction()))
        {
            String receivedMessage = intent.getStringExtra("content");
            String fromPerson = intent.getStringExtra("from");

            // The bundle is null when the intent did not come from an inline reply, and in that
            // case nothing is sent or reposted.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

            if (remoteInput != null)
            {
                // The key must match the "key_text_reply" given to the RemoteInput built below, or
                // the next reply's text is not found.
                String replyString = remoteInput.getCharSequence("key_text_reply").toString();
                Providers providers = Chat.INSTANCE.providers();
                if (null != providers)
                {
                    // The 1500 ms and 500 ms pauses are blocking sleeps on the thread running
                    // onReceive, adding two seconds to each reply; an interruption only prints a
                    // trace and the steps go on.
                    providers.connectionProvider().connect();
                    try
                    {
                        Thread.sleep(1500);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    providers.chatProvider().sendMessage(replyString);

                    try
                    {
                        Thread.sleep(500);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    providers.connectionProvider().disconnect();
                }

                RemoteInput newRemoteInput = new RemoteInput.Builder("key_text_reply")
                        .setLabel("Reply")
                        .build();

                // With a fixed request code and FLAG_UPDATE_CURRENT, each repost updates the
                // extras of the same pending intent; FLAG_MUTABLE lets the system add the typed
                // text to it.
                int replyRequestCode = 100;
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

                PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context,
                        replyRequestCode,
                        NotificationBroadcastReceiver.getReplyMessageIntent(context, receivedMessage, fromPerson),
                        flags);

                NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.ic_reply_keyboard,
                        "Reply", replyPendingIntent)
                        .addRemoteInput(newRemoteInput)
                        .setAllowGeneratedReplies(true)
                        .build();

                NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle("You");
                ArrayList<String> messages = getMessages(context);

                messages.add(replyString);
                // The received message is added first and then every stored reply, all stamped
                // with the current time, so the shown order is insertion order.
                messagingStyle.addMessage(receivedMessage, System.currentTimeMillis(), fromPerson);
                for (String message : messages)
                    messagingStyle.addMessage(message, System.currentTimeMillis(), "You");

                saveMessages(context, messages);

                Intent resultIntent = new Intent(context, MainActivity.class);
                resultIntent.putExtra("ZENDESK_NOTIFICATION_MESSAGE_ID", replyString);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 1001
                // before this one is made.
                flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(context, 1001, resultIntent, flags);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "zendesk_chat")
                        .setAutoCancel(true)
                        .setStyle(messagingStyle)
                        .addAction(replyAction)
                        .setSilent(true)
                        .setContentIntent(resultPendingIntent)
                        .setSmallIcon(R.drawable.notification_icon);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Posting with id 1001 again replaces a notification already shown under that id.
                notificationManager.notify(1001, builder.build());

            }
        }
    }
}
