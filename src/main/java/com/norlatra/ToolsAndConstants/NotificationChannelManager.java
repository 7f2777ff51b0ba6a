package com.norlatra.ToolsAndConstants;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.norlatra.R;

import java.util.List;

/**
 * Manages notification channels for Android 8.0+ (API 26+)
 * 
 * Creates and configures notification channels for:
 * - Chat notifications
 * - Sync notifications
 * - Service notifications
 */
public abstract class NotificationChannelManager {

    // Channel IDs
    private static final String CHANNEL_ID_CHAT = "chat_notifications";
    private static final String CHANNEL_ID_SYNC = "sync_notifications";
    private static final String CHANNEL_ID_SERVICE = "service_notifications";

    // Legacy channel IDs that should be cleaned up
    private static final String LEGACY_CHANNEL_ID_1 = "my_channel_01";
    private static final String LEGACY_CHANNEL_ID_2 = "zendesk_chat";
    private static final String LEGACY_CHANNEL_ID_3 = "content_downloader";

    /**
     * Creates all notification channels required by the app.
     */
    public static void createAllChannels(Context context) {
        // NotificationChannel exists only from API 26, so callers must run this only on those
        // versions.
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            Log.e("NotificationChannelManager", "NotificationManager is null");
            return;
        }

        // Cleanup catches its own exceptions, so a failure there never stops channel creation. A
        // failure while creating one channel skips the channels after it, and it is logged, not
        // rethrown.
        try {
            // Clean up old/legacy channels first
            cleanupOldChannels(notificationManager);

            // Create new channels
            createChatChannel(notificationManager, context);
            // Once a channel exists, Android ignores later changes to its importance, sound,
            // lights and vibration; only the name and description update. New settings therefore
            // reach existing installs only under a new channel ID.
            createSyncChannel(notificationManager, context);
            createServiceChannel(notificationManager, context);

            Log.d("NotificationChannelManager", "All notification channels created successfully");
        } catch (Exception e) {
            Log.e("NotificationChannelManager", "Error creating notification channels", e);
        }
    }

    /**
     * Cleans up old and legacy notification channels.
     * This removes:
     * - Channels whose IDs are just numbers
     * - Known legacy channels
     */
    private static void cleanupOldChannels(NotificationManager manager) {
        try {
            List<NotificationChannel> channels = manager.getNotificationChannels();
            int deletedCount = 0;

            for (NotificationChannel channel : channels) {
                String channelId = channel.getId();

                // Delete numbered channels (like "100", "101", etc.)
                if (channelId.matches("\\d+")) {
                    // matches() needs the whole ID to be digits: "100" is deleted but "v100" is
                    // kept. None of the current channel IDs can match.
                    manager.deleteNotificationChannel(channelId);
                    deletedCount++;
                    // Skips the legacy check so the same channel is not deleted or counted twice.
                    continue;
                }

                // Delete known legacy channels
                if (isLegacyChannel(channelId)) {
                    manager.deleteNotificationChannel(channelId);
                    deletedCount++;
                }
            }

            // Logs only when at least one channel was removed.
            if (deletedCount > 0) {
                Log.d("NotificationChannelManager", "Cleaned up " + deletedCount + " old notification channels");
            }
        } catch (Exception e) {
            Log.e("NotificationChannelManager", "Error cleaning up old channels", e);
        }
    }

    /**
     * Creates the chat notifications channel.
     * Importance: HIGH (makes sound, shows on screen)
     */
    private static void createChatChannel(NotificationManager manager, Context context) {
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID_CHAT,
            context.getString(R.string.notification_channel_chat_title),
            NotificationManager.IMPORTANCE_HIGH
        );

        // User-facing description shown in system settings
        channel.setDescription(context.getString(R.string.notification_channel_chat_description));

        // Chat notifications use lights and vibration
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setShowBadge(true); // Show badge on app icon

        manager.createNotificationChannel(channel);
    }

    /**
     * Creates the sync notifications channel.
     * Importance: LOW (no sound, no visual interruption)
     */
    private static void createSyncChannel(NotificationManager manager, Context context) {
        // setSound(null, null) removes the default notification sound, not just lowers it.
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID_SYNC,
            context.getString(R.string.notification_channel_sync_title),
            NotificationManager.IMPORTANCE_LOW
        );

        // User-facing description shown in system settings
        channel.setDescription(context.getString(R.string.notification_channel_sync_description));

        // Sync notifications are quiet
        channel.setSound(null, null);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setShowBadge(false); // Don't show badge for sync operations

        manager.createNotificationChannel(channel);
    }

    /**
     * Creates the service notifications channel.
     * Importance: LOW (no sound, no visual interruption)
     */
    private static void createServiceChannel(NotificationManager manager, Context context) {
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID_SERVICE,
            context.getString(R.string.notification_channel_service_title),
            NotificationManager.IMPORTANCE_LOW
        );

        // User-facing description shown in system settings
        channel.setDescription(context.getString(R.string.notification_channel_service_description));

        // Service notifications are quiet
        channel.setSound(null, null);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setShowBadge(false);

        manager.createNotificationChannel(channel);
    }

    /**
     * Gets the chat channel ID for use in notification builders.
     */
    public static String getChatChannelId() {
        return CHANNEL_ID_CHAT;
    }

    /**
     * Gets the sync channel ID for use in notification builders.
     */
    public static String getSyncChannelId() {
        return CHANNEL_ID_SYNC;
    }

    /**
     * Gets the service channel ID for use in notification builders.
     */
    public static String getServiceChannelId() {
        return CHANNEL_ID_SERVICE;
    }

    /**
     * Exact, case-sensitive match against the three legacy IDs.
     */
    private static boolean isLegacyChannel(String channelId) {
        return LEGACY_CHANNEL_ID_2.equals(channelId) ||
            LEGACY_CHANNEL_ID_1.equals(channelId) ||
            LEGACY_CHANNEL_ID_3.equals(channelId);
    }
}
