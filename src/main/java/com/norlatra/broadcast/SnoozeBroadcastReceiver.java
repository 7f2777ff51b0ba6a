/*
 * When a broadcast carries a message id, hands that id to GcmService's showSnooze and then sends a
 * broadcast with MessagesSyncAdapter's synchronization action.
 */
package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Services.GcmService;
import com.norlatra.utils.Log;

public class SnoozeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the message id extra are ignored entirely, and no synchronization
        // broadcast is sent for them.
        if (intent.hasExtra("EXTRA_KEY_MESSAGE_ID")) {
            Log.d("SnoozeBroadcastReceiver", "SnoozeBroadcastReceiver " + intent.getStringExtra("EXTRA_KEY_MESSAGE_ID"));
            new GcmService().showSnooze(intent.getStringExtra("EXTRA_KEY_MESSAGE_ID"));
            context.sendBroadcast(new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION));
        }
    }
}
