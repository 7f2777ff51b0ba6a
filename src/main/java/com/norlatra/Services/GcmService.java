/*
 * Turns incoming Firebase pushes into Android notifications. When the chat SDK recognises a push
 * as an agent message, it is shown as a chat notification with a reply action. Any other push is
 * read as a new-mail alert: the account's notification settings are loaded into
 * notificationSettings, then assembleAndShowNotification picks the sender name and avatar and
 * applies the sender and folder filters before the private showNotification builds a channel and
 * posts the notification. For each account, the message ids, sender names and summary text live in
 * NotificationDataCache, always read and written under the application's sync notification lock,
 * so a later push extends the same notification and deleteNotificationFor can shrink or cancel it.
 * notificationSettings must be loaded before assembleAndShowNotification runs, and the static
 * fields icon, avatarBitmap, bIsShowEmail and s_nIdButton are shared between the instance paths
 * and the static delete paths.
 */
package com.norlatra.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.CustomRoundedCornerLayout;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.SpecificSound;
import com.norlatra.NotificationDataCache;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.NotificationChannelManager;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings.LightColorNotification;
import com.norlatra.ToolsAndConstants.UserAppSettings.Vibration;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSoundDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.gcm.GcmDeleteNotificationDataReceiver;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.text.StrBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import zendesk.chat.Chat;
import zendesk.chat.PushData;
import zendesk.chat.PushNotificationsProvider;

/**
 * Firebase service for chat and mail pushes. Mail notifications are merged per account through
 * NotificationDataCache, so repeated pushes update one notification instead of adding new ones.
 */
@Instrumented
public class GcmService extends FirebaseMessagingService {


    /**
     * Static lock that onMessageReceived and showSnooze hold around assembleAndShowNotification,
     * so across every instance of this service only one mail notification is assembled at a time.
     */
    private static final Object SYNC_OBJECT = new Object();


    public static final String GCM_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".GCM_ACTION";
    /**
     * Resource id of the launcher drawable, looked up by name in showNotification. It stays 0
     * until the first mail notification is built in this process, and deleteNotificationFor reuses
     * whatever value it holds.
     */
    private static int icon;
    /**
     * Counter for pending-intent request codes. Each user increments it first and resets it to 10
     * once it passes 2000, so the codes handed out cycle through 11 to 2001.
     */
    private static int s_nIdButton = 10;
    /**
     * True when more than one enabled account exists. Set by onMessageReceived and showSnooze, and
     * read later by deleteNotificationFor to decide whether the account address is shown as sub
     * text.
     */
    private static boolean bIsShowEmail;
    /**
     * Last avatar computed for a sender. assembleAndShowNotification passes it to
     * showNotification, and deleteNotificationFor overwrites it when it rebuilds a notification.
     */
    private static Bitmap avatarBitmap;
    /**
     * Settings for the account currently being notified. Stays null until onMessageReceived or
     * showSnooze loads them, and every method that reads it relies on that load having happened.
     */
    private Notification notificationSettings = null;


    // New message with deep link to application
    public void showNotification(Context context, String title, String content, int notificationId) {
        // The chat text goes along as an extra for MainActivity. NEW_TASK with CLEAR_TASK replaces
        // any existing task with a fresh MainActivity.
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ZENDESK_NOTIFICATION_MESSAGE_ID", content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The request code is the notification id (1001 from onMessageReceived), and
        // FLAG_CANCEL_CURRENT drops the previous pending intent with that code, so the newest chat
        // message's extras always win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String channelId = NotificationChannelManager.getChatChannelId();
        // The same pending intent serves both the tap and the Reply action, so both open
        // MainActivity with identical extras. The content title is always the live-chat string,
        // not the author.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getResources().getString(R.string.live_chat_new_message))
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .addAction(R.drawable.reply_icon,
                        Mail2WorldApplication.getAppContext().getString(R.string.reply), pendingIntent)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with a fixed id replaces the previous chat notification instead of adding
        // another.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Builds and posts the mail notification for one account. The cached lists are read, this UID
     * is appended to either the new-mail list or the snoozed list, and the list size picks a
     * single-message layout or a summary layout. Sound, lights and vibration go onto both a fresh
     * channel and the builder. After posting, the badge and stored count are updated and the lists
     * are written back to the cache. Nothing happens at all when notifications are disabled, or
     * when quiet hours apply with a do-not-disturb mode other than 0.
     */
    private void showNotification(Context context, String title, String text, Bitmap largeIcon, String messageUID, String msgFolderId, String partBodyText, long count, int nFlag, Account current_account, boolean show_email, String fromEmail, boolean isSnozeAsNewEmail) {
        NotificationCompat.Builder mBuilder;

        NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = Mail2WorldApplication.getAppContext().getResources().getString(R.string.notification_channel_email_title);


        // The UID is used below as the channel id and as the stored message id, so a missing UID
        // becomes an empty string.
        if (messageUID == null) {
            messageUID = "";
        }
        // Every channel whose description holds this account's member id, and that no shown
        // notification uses, is deleted first. Channel
        // sound and importance cannot be changed once a channel exists, so each notification gets
        // a new channel, with the message UID as its id, carrying the settings below.
        android.app.NotificationChannel notificationChannel = null;
        List<android.app.NotificationChannel> channels = notificationManager.getNotificationChannels();
        for (android.app.NotificationChannel channel : channels) {
            // The channel description carries the member id, set just before the channel is
            // created further down. That is how this loop recognises the account's older
            // per-message channels.
            if (String.valueOf(current_account.getMemberId()).equals(channel.getDescription()) && !isChannelInUse(notificationManager, channel.getId())) {
                notificationManager.deleteNotificationChannel(channel.getId());
            }
        }
        // With notifications disabled nothing is posted and the cache is left untouched.
        if (notificationSettings.getIsAllowNotification()) {
            // Inside quiet hours, with smart notifications and do-not-disturb both on, mode 0
            // creates a low-importance channel and turns sound off on the in-memory settings
            // object, so the sound branch below takes its silent path. Any other mode returns
            // without posting.
            if (notificationSettings.getIsSmartNotification() && notificationSettings.getIsDoNotDistrubMode() && isInDoNotDisturbTime())
            {
                if (notificationSettings.getDoNotDistrubMode() == 0) {
                    notificationChannel = new android.app.NotificationChannel(
                            messageUID,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW
                    );
                    notificationSettings.setIsSound(false);
                } else
                    return;
            } else {
                // Outside quiet hours the channel gets high importance, which lets the
                // notification appear as a heads-up.
                notificationChannel = new android.app.NotificationChannel(
                        messageUID,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
            }
            // The stored notification count is read before posting and written back as one higher
            // after notify.
            int currNotificationCount = M2WAppSettingWrapper.getNotificationCount(context);

            String accountEmail = "";
            String accountToken = "";

            // These empty defaults stand when the cache has no entry for this account yet.
            ArrayList<String> messageIds = new ArrayList<>();
            ArrayList<String> messageSnoozeIds = new ArrayList<>();
            String names = "";
            String bigText = "";
            String namesSnooze = "";
            String bigTextSnooze = "";
            String bigTextForShow = "";


            Intent intent;
            PendingIntent pendingIntent;
            // This lock is shared with the static delete and cancel methods, so reading the cached
            // lists, changing them and saving them cannot interleave with deleteNotificationFor or
            // cancelAllNotifications.
            synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationDataCache notificationDataCache = new NotificationDataCache();
            if (notificationDataCache.isContainsNotificationData(current_account.getMemberId())) {
                NotificationDataCache.NotificationData notificationData = notificationDataCache.getNotificationData(current_account.getMemberId());
                if (notificationData != null) {
                    // A stored null id list is replaced by the fresh empty list. The snoozed list
                    // and the strings are taken exactly as stored.
                    if(notificationData.getIdMessages()!=null) {
                        messageIds = notificationData.getIdMessages();
                    }
                    messageSnoozeIds = notificationData.getIdSnoozedMessages();
                    names = notificationData.getNames();
                    bigText = notificationData.getBigText();
                    namesSnooze = notificationData.getNamesSnoozed();
                    bigTextSnooze = notificationData.getBigTextSnoozed();
                }
            }
            accountEmail = current_account.getAccountEmail();
            accountToken = current_account.getToken();
            // The message is recorded and shown only when the account has both an email address
            // and a token. Otherwise nothing is posted and the cache keeps its previous contents.
            if (!(accountEmail.isEmpty() || accountToken.isEmpty())) {

                // A snoozed message that resurfaces goes into its own list, so new and snoozed
                // messages are counted and summarised separately.
                if (!isSnozeAsNewEmail)
                    messageIds.add(messageUID);
                else messageSnoozeIds.add(messageUID);

                intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.putExtra("EXTRA_KEY_MEMBER_ID", current_account.getMemberId());
                // getIdentifier looks the launcher drawable up by name at runtime and returns 0
                // when no such resource exists.
                icon = context.getResources().getIdentifier("ic_launcher", "drawable", Mail2WorldApplication.getAppContext().getPackageName());
                if (!isSnozeAsNewEmail) {
                    // With exactly one new message, a tap opens that message directly. For
                    // example, title "Ann" and subject "Lunch" give names "Ann" and bigText "Ann:
                    // Lunch", and the expanded view shows the subject followed by the snippet.
                    if (messageIds.size() == 1) {
                        intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageUID);
                        intent.putExtra("EXTRA_KEY_FOLDER_ID", msgFolderId);
                        intent.putExtra("EXTRA_KEY_TYPE", "TYPE_OPEN_MESSAGE");

                        names += title;
                        bigText = bigText + title + ": " + text;
                        bigTextForShow = text + "\n" + partBodyText;

                        // The member id is the request code, so each account keeps one
                        // open-message intent, and CANCEL_CURRENT refreshes its extras.
                        pendingIntent = PendingIntent.getActivity(context, (int) current_account.getMemberId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    } else {

                        // The summary uses the launcher icon instead of a single sender's avatar.
                        largeIcon = BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), icon);


                        // The newest sender is prepended. With cached names "Ann" and bigText
                        // "Ann: Lunch", a push from Bob with subject "Report" gives names "Bob,
                        // Ann", bigText "Bob: Report\nAnn: Lunch", content text "Bob, Ann" and a
                        // title of 2 plus the new-messages string. deleteNotificationFor depends
                        // on this newest-first order.
                        names = title + ", " + names;
                        bigText = String.format("%s: %s\n%s", title, text, bigText);

                        text = names;
                        // No message extras are put on the intent in this branch, so a tap on the
                        // summary carries only the member id.
                        pendingIntent = PendingIntent.getActivity(context, (int) current_account.getMemberId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        title = messageIds.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.new_messages);

                    }
                } else {

                    // Snoozed messages arrive with their raw subject from showSnooze, so an empty
                    // subject is replaced here.
                    if (text.isEmpty())
                        text = Mail2WorldApplication.getAppContext().getString(R.string.no_msg_subject);

                    if (messageSnoozeIds.size() == 1) {
                        intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageUID);
                        intent.putExtra("EXTRA_KEY_FOLDER_ID", msgFolderId);
                        intent.putExtra("EXTRA_KEY_TYPE", "TYPE_OPEN_MESSAGE");

                        // The title gets the snoozed label as a prefix, and names and bigText are
                        // kept apart from the new-mail strings. For a single snoozed message, the
                        // summary text holds the subject followed by the snippet.
                        title = Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt) + ": " + title;
                        namesSnooze += title;

                        bigTextSnooze += text + "\n" + partBodyText;



                        // Snoozed intents use the login time as their request code, which keeps
                        // them apart from the new-mail intent keyed by member id.
                        pendingIntent = PendingIntent.getActivity(context, (int) current_account.getLoginTime(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    } else {


                        namesSnooze = title + ", " + namesSnooze;

                        // Further snoozed messages are prepended as "sender: subject" lines above
                        // the existing snoozed text, in the same way as new mail.
                        bigTextSnooze = String.format("%s: %s\n%s", title, text, bigTextSnooze);

                        pendingIntent = PendingIntent.getActivity(context, (int) current_account.getLoginTime(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                        title = messageSnoozeIds.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt);

                    }
                }


                // The builder starts on the app-name channel, and the next line moves it onto the
                // per-message channel created below.
                String channelId = Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);

                mBuilder = new NotificationCompat.Builder(context, channelId);
                mBuilder.setChannelId(messageUID);
                // Vibration is stored as a name. A null name falls back to DEFAULT's display name.
                // The upper-cased name must equal an enum constant, or valueOf throws
                // IllegalArgumentException.
                String sVibration = notificationSettings.getisVibrate();
                if (sVibration == null)
                    sVibration = Vibration.DEFAULT.getName(Mail2WorldApplication.getAppContext());
                Vibration vibration = Vibration.valueOf(sVibration.toUpperCase());
                if (vibration.getVibrationPattern() != null) {
                    mBuilder.setVibrate(vibration.getVibrationPattern());
                }

                // Stays true unless a matching sender rule supplies its own sound or None. In that
                // case the global received-emails sound is skipped.
                boolean playDefaultSound = true;
                if (notificationSettings.getIsSound()) {
                    if (notificationSettings.getIsSpecificSounds()) {

                        // Sender sound rules are read for this account only when per-account
                        // customisation is on. Otherwise member id 0 selects the shared rules, the
                        // same convention used when loading settings.
                        long mem_id = M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext()) ? current_account.getMemberId() : 0;
                        List<SpecificSound> specificSounds = new SpecificSoundDBWrapper().getAllSpecificSoundsForCurrentUser(mem_id);
                        if (specificSounds != null) {

                            // Every rule is checked and later matches overwrite earlier ones. A
                            // rule matches on exact equality with the sender address, or, when it
                            // contains no "@", on being a substring of it. For example, the rule
                            // "shop" matches any sender whose address contains "shop".
                            for (SpecificSound currSpecificSound : specificSounds) {
                                boolean isMatchedByEmailEquallity = fromEmail.equals(currSpecificSound.getSpecificSender());
                                boolean isWildCard = !currSpecificSound.getSpecificSender().contains("@") && fromEmail.contains(currSpecificSound.getSpecificSender());
                                if (isMatchedByEmailEquallity || isWildCard) {

                                    // Rule sounds are either the literal "Default", the literal
                                    // "None", or a sound URI string.
                                    String specificSound = currSpecificSound.getSound();

                                    if (specificSound.equals("Default")) {
                                        // the default sound is chosen below
                                    } else if (specificSound.equals("None")) {

                                        android.util.Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                                        // "None" swaps in a new low-importance channel under the
                                        // same id. This is possible because the channel is not
                                        // registered until later.
                                        notificationChannel = new android.app.NotificationChannel(messageUID, channelName, NotificationManager.IMPORTANCE_LOW);
                                        playDefaultSound = false;
                                    } else {
                                        Log.d("mBuilderSetSound", " mBuilderSetSound 1");
                                        // The sound is set on both objects: the builder's sound
                                        // only matters where channels do not exist, and the
                                        // channel's sound applies where they do.
                                        mBuilder.setSound(Uri.parse(specificSound));
                                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                .build();
                                        notificationChannel.setSound(Uri.parse(specificSound), audioAttributes);
                                        playDefaultSound = false;
                                    }
                                }
                            }
                        }
                    }

                    // Global sound: a URI goes onto channel and builder, "None" gives a
                    // low-importance channel, and "Default" leaves the sound to the defaults bits
                    // computed by initBaseFlag and addVibrationToFlag.
                    if (playDefaultSound) {
                        String defaultSound = notificationSettings.getReceivedEmailsSound();
                        if (!defaultSound.equals("None")
                                && !defaultSound.equals("Default")) {
                            Log.d("mBuilderSetSound", " mBuilderSetSound 2");
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();
                            notificationChannel.setSound(Uri.parse(defaultSound), audioAttributes);

                            mBuilder.setSound(Uri.parse(defaultSound));
                        } else if (defaultSound.equals("None")) {

                            android.util.Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                            notificationChannel = new android.app.NotificationChannel(messageUID, channelName, NotificationManager.IMPORTANCE_LOW);

                        } else {
                            mBuilder.setDefaults(nFlag);
                        }
                    }
                } else {
                    // With sound off, a channel already at low importance (from the quiet-hours
                    // path) is kept. Otherwise a default-importance channel replaces it. Either
                    // way the channel's sound is cleared so it stays silent.
                    android.util.Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                    if (notificationChannel.getImportance() != NotificationManager.IMPORTANCE_LOW)
                        notificationChannel = new android.app.NotificationChannel(messageUID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setSound(null, null);
                }

                // Light names follow the same pattern as vibration, with WHITE as the fallback.
                // NONE and DEFAULT skip explicit lights; DEFAULT is instead covered by the
                // DEFAULT_LIGHTS bit from initBaseFlag. The LED blinks 1000 ms on and 1000 ms off.
                String sLight = notificationSettings.getisLight();
                if (sLight == null)
                    sLight = LightColorNotification.WHITE.getName(Mail2WorldApplication.getAppContext());
                LightColorNotification lightColorNotification = LightColorNotification.valueOf(sLight.toUpperCase());
                if (lightColorNotification != LightColorNotification.NONE && lightColorNotification != LightColorNotification.DEFAULT) {
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(lightColorNotification.getColor());
                    mBuilder.setLights(lightColorNotification.getColor(), 1000, 1000);
                }
                // New mail posts under the member id, so each account has one mail notification.
                // Snoozed mail stays at id 0, so a later snoozed notification from any account
                // replaces the one already showing.
                int id = 0;
                if (!isSnozeAsNewEmail) {
                    id = (int) current_account.getMemberId();
                    // Any size other than one gets the summary layout with a mark-as-read action.
                    // Exactly one message gets the three user-chosen actions.
                    if (messageIds.size() != 1)
                        assembleNotificationForMoreThenOneMessage(mBuilder, messageIds, current_account.getMemberId(), false);
                    else {
                        assembleOneNotificationActionForOneMessage(mBuilder, current_account, messageUID, msgFolderId, false);
                    }
                } else {
                    if (messageSnoozeIds.size() != 1) {
                        assembleNotificationForMoreThenOneMessage(mBuilder, messageSnoozeIds, current_account.getMemberId(), isSnozeAsNewEmail);
                    } else {
                        assembleOneNotificationActionForOneMessage(mBuilder, current_account, messageUID, msgFolderId, isSnozeAsNewEmail);
                    }
                }

                // The avatar, or the launcher-icon summary bitmap, becomes the large icon. The
                // launcher icon is decoded again whenever no bitmap is available.
                mBuilder.setLargeIcon(largeIcon != null ? largeIcon : BitmapFactory.decodeResource(getResources(), icon));

                mBuilder.setContentTitle(title);
                mBuilder.setContentText(text);
                // show_email is true when several enabled accounts exist, so the sub text shows
                // which account received the mail.
                if (show_email) mBuilder.setSubText(current_account.getAccountEmail());
                if (vibration.getVibrationPattern() != null)
                    notificationChannel.setVibrationPattern(vibration.getVibrationPattern());


                // Priority matters only where channels do not exist. With channels, the importance
                // set above decides instead.
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                mBuilder.setContentIntent(pendingIntent);


                mBuilder.setAutoCancel(true);

                // Snoozed notifications and multi-message summaries expand to their accumulated
                // lines. A single new message expands to its subject and snippet.
                if (isSnozeAsNewEmail || messageIds.size() != 1)
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(isSnozeAsNewEmail ? bigTextSnooze : bigText));
                else mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigTextForShow));


                // Tags the channel with the member id. The cleanup loop at the top of this method
                // and isShownForMember both read this tag.
                notificationChannel.setDescription(String.valueOf(current_account.getMemberId()));

                try {
                    // A failure to register the channel is only printed, and notify still runs
                    // afterwards.
                    notificationManager.createNotificationChannel(notificationChannel);
                } catch (java.lang.IllegalStateException e) {
                    System.out.println(e.getLocalizedMessage());
                }
                // The request code is the notification id, and FLAG_UPDATE_CURRENT makes an
                // existing delete intent with the same id take the new extras.
                addDismissActionIntent(mBuilder, current_account.getMemberId(), id);
                // Posting under an id already in use replaces that notification instead of
                // stacking a new one.
                notificationManager.notify(id, mBuilder.build());
                // Only new mail touches the badge. It counts per account when both badge settings
                // are on, and is otherwise refreshed as a whole.
                if (!isSnozeAsNewEmail) {
                    if (M2WUserSettingsWrapper.getIsShowBadgeCounter(context) && M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context))
                        Badge.addNewMessage(context, current_account);
                    else Badge.showBadge(context);
                }
                // Every posted notification, snoozed ones included, adds one to the stored count.
                // cancelAllNotifications resets it to 0.
                M2WAppSettingWrapper.setNotificationCount(context, currNotificationCount + 1);


                // The same monitor is already held from the outer block. Java monitors are
                // reentrant, so entering it again does not block.
                synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
                    // A fresh entry overwrites the account's stored one with both lists, all four
                    // strings and the posted id. deleteNotificationFor(long) later reads that id
                    // to decide whether id 0 must be cancelled.
                    NotificationDataCache.NotificationData notificationData = new NotificationDataCache.NotificationData();
                    notificationData.setIdMessages(messageIds);
                    notificationData.setIdSnoozedMessages(messageSnoozeIds);
                    notificationData.setNames(names);
                    notificationData.setBigText(bigText);
                    notificationData.setNamesSnoozed(namesSnooze);
                    notificationData.setBigTextSnoozed(bigTextSnooze);
                    notificationData.setNotificationId(id);

                    try {
                        notificationDataCache.save(current_account.getMemberId(), notificationData);
                    } catch (Exception e) {
                        Log.d("showNotification", e.getMessage());
                    }
                }
            }
            }
        }
    }

    /**
     * Resolves the sender's display name and avatar, applies the smart-notification sender and
     * folder filters, computes the defaults bits and hands everything to showNotification. If a
     * SecurityException occurs, it retries once with flags that lack the vibration bit. The count
     * argument is passed through unchanged.
     */
    private void assembleAndShowNotification(String fromEmail, Account current_account, String fromName, long MemberId, String sCurrMsgEmailSubject,
                                             String messageUID, String msgFolderId, String partBodyText, long count, boolean show_email, boolean isSnoozedNewEmail) {


        String title;
        // An offscreen rounded layout is measured and then used to draw the avatar into a bitmap.
        CustomRoundedCornerLayout customRoundedCornerLayout = new CustomRoundedCornerLayout(Mail2WorldApplication.getAppContext());
        customRoundedCornerLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // If the sender possessed an avater picture saved located by top website
        int domainType;
        // A non-zero type means the sender's domain has its own icon. In that case the contact
        // lookup, and any name replacement from it, is skipped.
        domainType = Utils.getIconForTopWebsites(fromEmail);
        if (domainType != 0) {

            avatarBitmap = getAvatarIcon(domainType);
        } else {
            AccountContactsEngine accountContactsEngine = new AccountContactsEngine(Mail2WorldApplication.getAppContext());
            ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(Mail2WorldApplication.getAppContext(), fromEmail, MemberId);
            // Mail from the account's own address is titled with the "me" string and gets a letter
            // avatar.
            if (current_account != null && current_account.getAccountEmail().equalsIgnoreCase(fromEmail)) {

                fromName = Mail2WorldApplication.getAppContext().getString(R.string.me);
                avatarBitmap = initAvatarBitmapByTitle(customRoundedCornerLayout, fromEmail, fromName);
            } else {
                if (contactDisplayItem != null) {
                    // A contact photo is passed through the rounded layout so it gets the same
                    // shape as letter avatars. Contacts without a photo get letters. A non-empty
                    // compound name from the contact replaces the name in the push.
                    if (contactDisplayItem.getAvatarURI() != null) {
                        avatarBitmap = ImageUtils.getContactBitmapByURI(Mail2WorldApplication.getAppContext(), Uri.parse(contactDisplayItem.getAvatarURI()));
                        customRoundedCornerLayout.setImageBitmap(avatarBitmap);
                        avatarBitmap = customRoundedCornerLayout.getCurrentBitmap();

                    } else {
                        avatarBitmap = initAvatarBitmapByTitle(customRoundedCornerLayout, fromEmail, fromName);
                    }
                    if (contactDisplayItem.getCompoundName() != null && !contactDisplayItem.getCompoundName().isEmpty())
                        fromName = contactDisplayItem.getCompoundName();
                } else {
                    avatarBitmap = initAvatarBitmapByTitle(customRoundedCornerLayout, fromEmail, fromName);

                }
            }


        }


        // Senders on the specific-senders list are suppressed: a match returns without posting.
        // Matching uses each rule's toString, with the same exact-or-substring test as the sound
        // rules.
        if (notificationSettings.getIsSmartNotification() && notificationSettings.getIsSpecificSenders()) {
            List<SpecificSender> specificSenders = new SpecificSendersDBWrapper().getAllSpecificSendersForCurrentUser(current_account.getMemberId());
            for (SpecificSender currSpecificSender : specificSenders) {
                boolean isMatchedByEmailEquallity = currSpecificSender.toString().equals(fromEmail);
                boolean isWildCard = !currSpecificSender.toString().contains("@") && fromEmail.contains(currSpecificSender.toString());
                if (isMatchedByEmailEquallity || isWildCard) {
                    return;
                }
            }
        }
        // With specific folders on, only messages whose folder id exactly equals one of the
        // selected folders' ids are shown. Every other message returns early.
        if (notificationSettings.getIsSmartNotification() && notificationSettings.getIsSpecificFolders()) {

            boolean isSpecificFolder = false;

            List<Folder> folderList = new MailboxEngine(Mail2WorldApplication.getAppContext()).getSelectedFoldersForSpecificFolderList(Mail2WorldApplication.getAppContext(), current_account);
            for (Folder currFolder : folderList) {
                if (currFolder.getFolderId().equals(msgFolderId))
                    isSpecificFolder = true;
            }
            if (!isSpecificFolder)
                return;
        }

        // The sender address becomes the title when no name is known.
        if (!fromName.isEmpty())
            title = fromName;
        else title = fromEmail;


        // Starting at FLAG_AUTO_CANCEL gives the retry a value even if initBaseFlag itself throws
        // the SecurityException.
        int nFlag = android.app.Notification.FLAG_AUTO_CANCEL;
        try {

            // For example, DEFAULT lights, the "Default" sound outside quiet hours and DEFAULT
            // vibration give 4 + 16, then 21 with DEFAULT_SOUND (1), then 23 with DEFAULT_VIBRATE
            // (2).
            nFlag = initBaseFlag();
            int nFlagWithVibration = addVibrationToFlag(nFlag);

            showNotification(Mail2WorldApplication.getAppContext(), title, sCurrMsgEmailSubject, avatarBitmap,
                    messageUID,
                    msgFolderId,
                    partBodyText,
                    count,
                    nFlagWithVibration,
                    current_account,
                    show_email,
                    fromEmail,isSnoozedNewEmail
            );
        } catch (SecurityException se) {
            // The retry passes the base flags without DEFAULT_VIBRATE. An exception from the retry
            // is ignored.
            se.printStackTrace();

            try {
                showNotification(Mail2WorldApplication.getAppContext(), title, sCurrMsgEmailSubject, avatarBitmap,
                        messageUID,
                        msgFolderId,
                        partBodyText,
                        count,
                        nFlag,
                        current_account,
                        show_email,
                        fromEmail,isSnoozedNewEmail
                );
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans this app's active notifications for one posted on the given channel. The cleanup in
     * showNotification uses it so a channel backing a visible notification is not deleted.
     */
    private static boolean isChannelInUse(NotificationManager notificationManager, String channelId) {
        for (android.service.notification.StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            if (channelId.equals(sbn.getNotification().getChannelId()))
                return true;
        }
        return false;
    }

    /**
     * The first active notification with the given id decides the result: true only if its
     * channel's description equals the member id. For example, if id 0 is showing on a channel
     * described "42", the result is true for member 42 and false for member 7.
     */
    private static boolean isShownForMember(NotificationManager notificationManager, int id, long memberID) {
        for (android.service.notification.StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            if (sbn.getId() == id) {
                String channelId = sbn.getNotification().getChannelId();
                NotificationChannel channel = channelId == null ? null : notificationManager.getNotificationChannel(channelId);
                return channel != null && String.valueOf(memberID).equals(channel.getDescription());
            }
        }
        return false;
    }

    /**
     * Clears any previous photo, fills the layout with a colour derived from the email (the same
     * address always gets the same colour) and draws initials taken from the name or the address,
     * then renders the result to a bitmap.
     */
    private static Bitmap initAvatarBitmapByTitle(CustomRoundedCornerLayout customRoundedCornerLayout, String fromEmail, String fromName) {
        Bitmap avatarBitmap;
        customRoundedCornerLayout.setImageBitmap(null);
        customRoundedCornerLayout.setColorAsImage(MessagesUtils.getColorByString(fromEmail));
        customRoundedCornerLayout.setText(Utils.getLettersForAvatar(fromName, fromEmail));
        avatarBitmap = customRoundedCornerLayout.getCurrentBitmap();
        return avatarBitmap;
    }

    /**
     * A null pending intent, which getPendingIntentByType returns for unmapped indexes, adds no
     * button. For snoozed mail, the action whose label equals the third settings option is left
     * out; the match is made on the label text.
     */
    private static void addAction(NotificationCompat.Builder mBuilder, PendingIntent pendingIntent, String name, boolean isSnozeAsNewEmail) {
        if (pendingIntent != null) {
            if (!isSnozeAsNewEmail) {
                mBuilder.addAction(R.drawable.transparent, name, pendingIntent);
            } else {
                if (!name.equals(Mail2WorldApplication.getAppContext().getResources().getString(R.string.notification_action_settings_options_item_3)))
                    mBuilder.addAction(R.drawable.transparent, name, pendingIntent);
            }
        }
    }

    /**
     * Swiping the notification away broadcasts to GcmDeleteNotificationDataReceiver with the
     * member id, so the receiver learns which account's notification was dismissed.
     */
    private static void addDismissActionIntent( NotificationCompat.Builder mBuilder, long memberId,int id) {
        Context appContext = Mail2WorldApplication.getAppContext();
        Intent swipeIntent = new Intent(appContext, GcmDeleteNotificationDataReceiver.class);
        swipeIntent.setAction("com.m2w.remove_notification");
        swipeIntent.putExtra("delelte_notification", true);
        swipeIntent.putExtra("member_id", memberId);
        // The request code is the notification id, and FLAG_UPDATE_CURRENT lets a rebuilt
        // notification refresh the extras of the existing delete intent.
        PendingIntent swipeClick = PendingIntent.getBroadcast(appContext, id, swipeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setDeleteIntent(swipeClick);
    }

    /**
     * Adds up to three buttons chosen in user settings. Each stored index selects both the label
     * from the notification_action_settings_options array and the intent kind in
     * getPendingIntentByType. Each index must lie within that array, or get throws.
     */
    private static void assembleOneNotificationActionForOneMessage(NotificationCompat.Builder mBuilder, Account currAccount, String messageUID, String msgFolderId, boolean isSnoozedNewEmail) {
        List<String> notificationActionListSettings;
        int firstActionIndex;
        int secondActionIndex;
        int thirdActionIndex;
        PendingIntent firstIntent;
        PendingIntent secondIntent;
        PendingIntent thirdIntent;

        //Notification Settings List of Action
        Context context = Mail2WorldApplication.getAppContext();
        notificationActionListSettings = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.notification_action_settings_options)));
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        firstActionIndex = M2WUserSettingsWrapper.getFirstNotificationAction(context);
        secondActionIndex = M2WUserSettingsWrapper.getSecondNotificationAction(context);
        thirdActionIndex = M2WUserSettingsWrapper.getThirdNotificationAction(context);

        // The intents are created third slot first, so the third slot takes the lowest request
        // code from the shared counter.
        thirdIntent = getPendingIntentByType(context, thirdActionIndex, currAccount, messageUID, msgFolderId);
        secondIntent = getPendingIntentByType(context, secondActionIndex, currAccount, messageUID, msgFolderId);
        firstIntent = getPendingIntentByType(context, firstActionIndex, currAccount, messageUID, msgFolderId);
        // In right-to-left layouts the order is reversed, so the first choice still sits at the
        // reading start.
        if (!Utils.isRTL(context)) {

            addAction(mBuilder, firstIntent, notificationActionListSettings.get(firstActionIndex), isSnoozedNewEmail);
            addAction(mBuilder, secondIntent, notificationActionListSettings.get(secondActionIndex), isSnoozedNewEmail);
            addAction(mBuilder, thirdIntent, notificationActionListSettings.get(thirdActionIndex), isSnoozedNewEmail);
        } else {

            addAction(mBuilder, thirdIntent, notificationActionListSettings.get(thirdActionIndex), isSnoozedNewEmail);
            addAction(mBuilder, secondIntent, notificationActionListSettings.get(secondActionIndex), isSnoozedNewEmail);
            addAction(mBuilder, firstIntent, notificationActionListSettings.get(firstActionIndex), isSnoozedNewEmail);
        }
    }

    /**
     * Adds DEFAULT_VIBRATE only when the vibration setting, with null treated as DEFAULT, is
     * DEFAULT. Custom patterns are applied in showNotification instead.
     */
    private int addVibrationToFlag(int nFlag) {
        String sVibration = notificationSettings.getisVibrate();
        if (sVibration == null)
            sVibration = Vibration.DEFAULT.name();
        if (Vibration.valueOf(sVibration.toUpperCase()) == Vibration.DEFAULT) {
            nFlag |= android.app.Notification.DEFAULT_VIBRATE;
        }
        return nFlag;
    }

    /**
     * The light colour comes from user settings unless the notification settings store their own.
     * DEFAULT lights yields DEFAULT_LIGHTS plus FLAG_AUTO_CANCEL; these are separate bits, so
     * adding them equals OR-ing them. DEFAULT_SOUND is added only outside quiet hours and only
     * when the sound setting is exactly "Default"; the constant comes first in the comparison, so
     * a null setting does not throw.
     */
    private int initBaseFlag() {
        int nFlag;
        UserAppSettings.LightColorNotification lightColorNotification = M2WUserSettingsWrapper.getLightColor(Mail2WorldApplication.getAppContext());

        String sLight = notificationSettings.getisLight();
        if (sLight != null)
            lightColorNotification = UserAppSettings.LightColorNotification.valueOf(sLight.toUpperCase());

        if (lightColorNotification == LightColorNotification.DEFAULT)
            nFlag = android.app.Notification.DEFAULT_LIGHTS
                    + android.app.Notification.FLAG_AUTO_CANCEL;
        else nFlag = android.app.Notification.FLAG_AUTO_CANCEL;
        if ((!(notificationSettings.getIsSmartNotification() && notificationSettings.getIsDoNotDistrubMode() && isInDoNotDisturbTime())) && (("Default".equals(notificationSettings.getReceivedEmailsSound()))))
            nFlag |= android.app.Notification.DEFAULT_SOUND;
        return nFlag;
    }

    // Whether the current time of day falls into the do-not-disturb range
    private boolean isInDoNotDisturbTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The time of day becomes milliseconds since midnight at minute resolution, with seconds
        // ignored. The largest value, 23:59, is 86,340,000 and fits easily in a long.
        long currentTime = TimeUnit.MINUTES.toMillis(hour * 60 + minute);
        // Both ends are inclusive. For example, from 22:00 (79,200,000) to 07:00 (25,200,000)
        // covers 23:30 (84,600,000) and 06:00, but not 12:00 (43,200,000). When from equals to,
        // only that one minute counts.
        if (notificationSettings.getDoNotDistrubFrom() > notificationSettings.getDoNotDistrubTo()) {
            // the range goes past midnight
            return notificationSettings.getDoNotDistrubFrom() <= currentTime
                    || currentTime <= notificationSettings.getDoNotDistrubTo();
        }
        return notificationSettings.getDoNotDistrubFrom() <= currentTime
                && currentTime <= notificationSettings.getDoNotDistrubTo();
    }


    /**
     * Sets the small icon and adds a mark-as-read button that sends every listed UID as a JSON
     * array to BackgroundChangeStatusMessageService. More than one UID gets the multi icon. The
     * label reads "mark all as read" for any size other than one, which includes an empty list.
     * Snoozed mail gets the icon but no button.
     */
    private static void assembleNotificationForMoreThenOneMessage(NotificationCompat.Builder mBuilder, ArrayList<String> messageUIDs, long mAccountId, boolean isSnoozeAsNewEmail) {
        Context context = Mail2WorldApplication.getAppContext();
        PendingIntent pendingIntent;
        Intent intent;
        // Shares the request-code counter with getPendingIntentByType, so buttons created close
        // together do not cancel each other through FLAG_CANCEL_CURRENT.
        s_nIdButton++;
        int nIdIntent = s_nIdButton;
        if (s_nIdButton > 2000)
            s_nIdButton = 10;

        int idResIcon;
        if (messageUIDs.size() > 1) {
            idResIcon = R.drawable.notifications_icon;
        } else {
            idResIcon = R.drawable.notification_icon;
        }
        mBuilder.setSmallIcon(idResIcon);

        intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundChangeStatusMessageService.class);
        intent.putExtra("KEY_CHANGE_TYPE", "CHANGE_READ_STATUS");
        intent.putExtra("KEY_MEMBER_ID", mAccountId);
        intent.putExtra("KEY_ID_FOR_CHANGE", StringHelper.stringArrayListToJsonArray(messageUIDs));
        try {

            pendingIntent = PendingIntent.getService(context, nIdIntent, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (!isSnoozeAsNewEmail) {
                String message="";
                if(messageUIDs.size() != 1){
                    message= context.getString(R.string.mark_all_as_read);
                }else {
                    message= Mail2WorldApplication.getAppContext().getResources().getString(R.string.notification_action_settings_options_item_3);

                }
                mBuilder.addAction(R.drawable.push_mark_as_read, message, pendingIntent);

            }
        } catch (RuntimeException e) {
            Log.d("MarkAllAsRead push:", e.getMessage());
        }
    }

    /**
     * Refreshes the badge when the new-only badge counter is on. The cancelling runs on a new
     * thread, which waits for the shared notification lock.
     */
    public static void clearNotification(Context context) {
        if (M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context))
        Badge.showBadge(context);
        Thread mWorkerThread = new Thread(() -> cancelAllNotifications(context));
        mWorkerThread.start();
    }

    /**
     * Removes the given UIDs from an account's new-mail list, drops the matching sender names and
     * summary lines, saves the result and reposts a notification to match: a summary for several
     * messages, a single-message view loaded from the database for one, and nothing for none.
     * Snoozed lists are left untouched.
     */
    public static void deleteNotificationFor(ArrayList<String> idMessageForDelelete, long memberID) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationDataCache notificationDataCache = new NotificationDataCache();
            NotificationDataCache.NotificationData notificationData = notificationDataCache.getNotificationData(memberID);
            int notificationId = (int) memberID;
            // The account's notification is cancelled first and then reposted from the reduced
            // data.
            deleteNotification(notificationId);
            if (notificationData != null) {
                ArrayList<String> idMessages = notificationData.getIdMessages();
                for (String idMessageDelete : idMessageForDelelete) {
                    for (int j = 0; j < idMessages.size(); j++) {
                        String message = idMessages.get(j);
                        if (message.equals(idMessageDelete)) {

                            ArrayList<String> names = new ArrayList<>();
                            ArrayList<String> bigText = new ArrayList<>();

                            // Ids are appended oldest first, but names and summary lines are
                            // prepended newest first, so id position i maps to entry size - i - 1.
                            // For example, ids [A, B, C] with names "Cy, Bo, Al": deleting B
                            // (index 1) removes entry 3 - 1 - 1 = 1, leaving "Cy, Al".
                            int index = idMessages.indexOf(message);
                            idMessages.remove(index);

                            StrBuilder strBuilder = new StrBuilder();
                            String[] strings = notificationData.getNames().split(", ");
                            for (String string : strings)
                                names.add(string);
                            // When the position lies past the split list, no entry is removed,
                            // which keeps the computed index from going negative.
                            if (index < names.size())
                                names.remove(names.size() - index - 1);

                            // Empty pieces are dropped when the entries are joined back with ", ".
                            for (int i = 0; i < names.size(); i++) {
                                if (!TextUtils.isEmpty(names.get(i))) {
                                    strBuilder.append(names.get(i));
                                    if (i < names.size() - 1) {
                                        strBuilder.append(", ");
                                    }
                                }
                            }
                            notificationData.setNames(strBuilder.toString());
                            strBuilder.clear();

                            // Summary lines are split on newlines and trimmed by the same position
                            // rule, then joined back with newlines.
                            strings = notificationData.getBigText().split("\n");
                            for (String string : strings)
                                bigText.add(string);
                            if (index < bigText.size())
                                bigText.remove(bigText.size() - index - 1);

                            for (int i = 0; i < bigText.size(); i++) {
                                if (!TextUtils.isEmpty(bigText.get(i))) {
                                    strBuilder.append(bigText.get(i));
                                    if (i < bigText.size() - 1) {
                                        strBuilder.append("\n");
                                    }
                                }
                            }
                            notificationData.setBigText(strBuilder.toString());
                            strBuilder.clear();
                        }
                    }
                }
                notificationData.setIdMessages(idMessages);
                notificationDataCache.save(memberID, notificationData);
                PendingIntent pendingIntent;
                String bigText;
                String title;
                Bitmap bitmap;
                String names = notificationData.getNames();
                Intent intent;
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Mail2WorldApplication.getAppContext(), Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name));

                intent = new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class);
                // Several messages remain: the summary is rebuilt from the trimmed strings, using
                // the launcher icon id cached by showNotification.
                if (idMessages.size() > 1) {
                    Log.d("deleteNotificationFor", "deleteNotificationFor 1");
                    assembleNotificationForMoreThenOneMessage(mBuilder, idMessages, memberID, false);
                    bigText = notificationData.getBigText();
                    avatarBitmap = BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), icon);
                    title = idMessages.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.new_messages);
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(names);
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
                } else if (idMessages.size() == 1) {
                    Account account = new AccountEngine().getAccountByMemberId(memberID);
                    String messageUID = idMessages.get(0);
                    MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
                    Message message = messageDBWrapper.getByID(messageUID);
                    if(message==null) {
                        deleteNotification(notificationId);
                        notificationDataCache.remove(memberID);
                        return;
                    }
                    assembleOneNotificationActionForOneMessage(mBuilder, account, messageUID, message.getMsgFolderId(), false);
                    intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageUID);
                    intent.putExtra("EXTRA_KEY_FOLDER_ID", message.getMsgFolderId());
                    intent.putExtra("EXTRA_KEY_TYPE", "TYPE_OPEN_MESSAGE");

                    String partBodyText;
                    String sCurrMsgEmailSubject;

                    long MemberId;
                    String fromEmail;

                    fromEmail = message.getFromEmail();
                    MemberId = account.getMemberId();
                    String fromName;
                    fromName= message.getFromName();
                    CustomRoundedCornerLayout customRoundedCornerLayout = new CustomRoundedCornerLayout(Mail2WorldApplication.getAppContext());
                    customRoundedCornerLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                    // If the sender possessed an avater picture saved located by top website
                    int domainType;
                    domainType = Utils.getIconForTopWebsites(fromEmail);
                    if (domainType != 0) {

                        avatarBitmap = getAvatarIcon(domainType);
                    } else {
                        AccountContactsEngine accountContactsEngine = new AccountContactsEngine(Mail2WorldApplication.getAppContext());
                        ContactDisplayItem contactDisplayItem = accountContactsEngine.searchContact(Mail2WorldApplication.getAppContext(), fromEmail, MemberId);
                        if (account.getAccountEmail().equalsIgnoreCase(fromEmail)) {


                            fromName = Mail2WorldApplication.getAppContext().getString(R.string.me);
                            avatarBitmap = initAvatarBitmapByTitle(customRoundedCornerLayout, fromEmail, fromName);
                        } else {
                            if (contactDisplayItem != null) {
                                if (contactDisplayItem.getAvatarURI() != null) {
                                    avatarBitmap = ImageUtils.getContactBitmapByURI(Mail2WorldApplication.getAppContext(), Uri.parse(contactDisplayItem.getAvatarURI()));
                                    customRoundedCornerLayout.setImageBitmap(avatarBitmap);
                                    avatarBitmap = customRoundedCornerLayout.getCurrentBitmap();
                                } else {
                                    avatarBitmap = initAvatarBitmapByTitle(customRoundedCornerLayout, fromEmail, fromName);

                                }
                                if (contactDisplayItem.getCompoundName() != null && !contactDisplayItem.getCompoundName().isEmpty())
                                    fromName = contactDisplayItem.getCompoundName();
                            } else {

                                avatarBitmap = initAvatarBitmapByTitle(customRoundedCornerLayout, fromEmail, fromName);

                            }
                        }
                    }
                    partBodyText = message.getPartBodyText();
                    sCurrMsgEmailSubject = message.getSubject();
                    // The literal "(no subject)" and an empty subject both become the localised
                    // no-subject string, matching onMessageReceived.
                    if (sCurrMsgEmailSubject.equals("(no subject)")) sCurrMsgEmailSubject = "";
                    if (sCurrMsgEmailSubject.isEmpty())
                        sCurrMsgEmailSubject = Mail2WorldApplication.getAppContext().getResources().getString(R.string.no_msg_subject);
                    if (partBodyText == null || partBodyText.isEmpty())
                        partBodyText = Mail2WorldApplication.getAppContext().getResources().getString(R.string.no_msg_text);
                    bigText = sCurrMsgEmailSubject + "\n" + partBodyText;


                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
                    mBuilder.setContentTitle(fromName);
                    mBuilder.setContentText(partBodyText);
                    // bIsShowEmail keeps the value from the last push or snooze handled in this
                    // process, and is false before then.
                    if (bIsShowEmail) mBuilder.setSubText(account.getAccountEmail());
                } else { deleteNotification(notificationId);
                        notificationDataCache.remove(memberID);}

                bitmap = avatarBitmap;
                mBuilder.setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), icon) : bitmap);
                mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);


                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The member id is the request code here as in showNotification, so this intent
                // replaces the account's previous one.
                intent.putExtra("EXTRA_KEY_MEMBER_ID", memberID);


                pendingIntent = PendingIntent.getActivity(Mail2WorldApplication.getAppContext(), notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(pendingIntent);

                mBuilder.setAutoCancel(true);
                NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                addDismissActionIntent( mBuilder, memberID, notificationId);

                try {
                    Log.d("deleteNotificationFor", "try  notify");
                    notificationManager.notify(notificationId, mBuilder.build());
                } catch (IllegalArgumentException e) {
                    Log.d("deleteNotificationFor", "" + e.getMessage());

                }
            }
        }
    }

    /**
     * Removes an account's mail notification and cached entry outright. When no entry is cached,
     * only the notification with the member id is cancelled.
     */
    public static void deleteNotificationFor(long memberID) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationDataCache notificationDataCache = new NotificationDataCache();
            NotificationDataCache.NotificationData notificationData = notificationDataCache.getNotificationData(memberID);
            if (notificationData != null) {
                // The member id is always cancelled. A snoozed entry is stored with id 0, which is
                // cancelled only while it shows this account's notification.
                int id = notificationData.getNotificationId();
                NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // For example, an entry for member 42 stored with id 0 cancels id 0 only while
                // that notification's channel is described "42".
                if (id != (int) memberID && isShownForMember(notificationManager, id, memberID))
                    notificationManager.cancel(id);
                notificationManager.cancel((int) memberID);
                notificationDataCache.remove(memberID);
            } else deleteNotification((int) memberID);
        }
    }

    /**
     * Drops the cached lists without touching any shown notification, so the account's next push
     * starts a fresh list with that message alone.
     */
    public static void deleteNotificationDataFor(long memberID) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationDataCache notificationDataCache = new NotificationDataCache();
            notificationDataCache.remove(memberID);
        }
    }

    /**
     * Cancels by id only and leaves the cache unchanged. Callers keep the cache in step
     * themselves.
     */
    private static void deleteNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Runs under the shared notification lock. For each account it cancels the new-mail id (member
     * id) and the id keyed by login time, then cancelAll removes the rest, including the chat id
     * 1001 and snoozed id 0. Finally the cache is cleared and the stored count reset to 0.
     */
    private static void cancelAllNotifications(Context context) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            AccountEngine accountEngine = new AccountEngine();
            List<Account> accounts = accountEngine.getAllAccounts();
            for (Account account : accounts) {
                notificationManager.cancel((int) account.getMemberId());
                notificationManager.cancel((int) account.getLoginTime());
            }
            notificationManager.cancelAll();
            NotificationDataCache notificationDataCache = new NotificationDataCache();
            notificationDataCache.clear();
            M2WAppSettingWrapper.setNotificationCount(context, 0);
        }
    }

    /**
     * Maps a domain type to a drawable: 1 and 404 have fixed icons, and other types are looked up
     * in Utils.DomainNames. When nothing matches, the resource id stays 0.
     */
    private static Bitmap getAvatarIcon(int domainType) {
        int drawIcon=0;
        if (domainType == 1)
            drawIcon = R.drawable.calendar;

        else if (domainType == 404)
            drawIcon = R.drawable.postmaster;



            else if (Utils.DomainNames.findByType(domainType) != null)
                drawIcon = Utils.DomainNames.findByType(domainType).getM_DrawIcon();


        return BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), drawIcon);
    }

    /**
     * Turns a settings index into a button intent: 4 reply-all and 3 reply open MainActivity,
     * while 2 mark-as-read and 1 delete go to BackgroundChangeStatusMessageService. Any other
     * index, including 0, returns null, and addAction then skips the button.
     */
    public static PendingIntent getPendingIntentByType(Context context, int indOfAction, Account currAcc, String messageUID, String msgFolderId) {
        Log.d("DEV_SYNC_GCM", "getPendingIntentByType -> " + currAcc.getId());
        PendingIntent pendingIntent;
        Intent intent;
        // Each call takes the next code from the shared counter. For example, with the counter at
        // 10, three buttons get 11, 12 and 13, so CANCEL_CURRENT never replaces a sibling button's
        // intent.
        s_nIdButton++;
        int nIdIntent = s_nIdButton;
        if (s_nIdButton > 2000)
            s_nIdButton = 10;
        switch (indOfAction) {
            case 4:
                intent = prepareReplyIntent(context, currAcc.getMemberId(), messageUID, msgFolderId, "TYPE_REPLAY_ALL_MESSAGE");
                pendingIntent = PendingIntent.getActivity(context, nIdIntent, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Log.d("DEV_SYNC_GCM", "getPendingIntentByType -> intentReplyAll -> " + nIdIntent);
                break;
            case 3:
                intent = prepareReplyIntent(context, currAcc.getMemberId(), messageUID, msgFolderId, "TYPE_REPLAY_MESSAGE");
                pendingIntent = PendingIntent.getActivity(context, nIdIntent, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Log.d("DEV_SYNC_GCM", "getPendingIntentByType -> intentReply -> " + nIdIntent);
                break;
            case 2:

                intent = prepareActionIntentWithoutOpenScreen(context, "CHANGE_READ_STATUS", currAcc.getMemberId(), messageUID);
                pendingIntent = PendingIntent.getService(context, nIdIntent, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Log.d("DEV_SYNC_GCM", "getPendingIntentByType -> intentMarkAsRead -> " + nIdIntent);
                break;
            case 1:
                intent = prepareActionIntentWithoutOpenScreen(context, "CHANGE_DELETE_STATUS", currAcc.getMemberId(), messageUID);
                pendingIntent = PendingIntent.getService(context, nIdIntent, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Log.d("DEV_SYNC_GCM", "getPendingIntentByType -> intentDelete -> " + nIdIntent);
                break;
            default:
                pendingIntent = null;
                break;
        }
        return pendingIntent;
    }



    /**
     * Sends a single UID as a plain string under KEY_ID_FOR_CHANGE, whereas the multi-message
     * button sends a JSON array under the same key.
     */
    private static Intent prepareActionIntentWithoutOpenScreen(Context context, String type, long memberID, String messageUID) {

        Intent intent = new Intent(context, BackgroundChangeStatusMessageService.class);
        intent.putExtra("KEY_CHANGE_TYPE", type);
        intent.putExtra("KEY_MEMBER_ID", memberID);
        intent.putExtra("KEY_ID_FOR_CHANGE", messageUID);
        return intent;
    }


    /**
     * Carries the same extras as the open-message intent. Only the type string in EXTRA_KEY_TYPE
     * differs, so reply and reply-all can be told apart.
     */
    private static Intent prepareReplyIntent(Context application, long mUserID, String messageUID, String msgFolderId, String typeMessage) {
        Intent intent = new Intent(application, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("EXTRA_KEY_MEMBER_ID", mUserID);
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageUID);
        intent.putExtra("EXTRA_KEY_FOLDER_ID", msgFolderId);
        intent.putExtra("EXTRA_KEY_TYPE", typeMessage);

        return intent;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The push is offered to the chat SDK first. An agent message posts under the fixed id
        // 1001 and returns, and a chat end returns silently. Any push the SDK does not recognise
        // falls through and is handled as mail.
        final PushNotificationsProvider provider = Chat.INSTANCE.providers().pushNotificationsProvider();
        if (provider != null) {
            // provider may be null if Chat has not yet been initialized
            final PushData pushData = provider.processPushNotification(remoteMessage.getData());
            if (pushData != null) {
                if (pushData.getType() == PushData.Type.MESSAGE) {
                    // a message from an agent has been received
                    showNotification(getApplicationContext(), pushData.getAuthor(), pushData.getMessage(), 1001);
                     return;
                } else if (pushData.getType() == PushData.Type.END) {
                    // a message indicating the chat has been terminated by an agent has been received
                    return;
                }
            }
        }
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        String fromName = "";

        String fromEmail = "";
        String bodySnippet = "";


        //LOAD DATA FROM PUSH
        String messageUID = data.get("id");
        // The folder id is lower-cased, and a missing one becomes an empty string.
        String msgFolderId = data.get("folderId") != null ? data.get("folderId").toLowerCase() : "";
        long mUserID;
        // memberId must be a decimal value within int range, or parseInt throws
        // NumberFormatException. A missing memberId gives -1.
        if (data.get("memberId") != null) {
            mUserID = Integer.parseInt(data.get("memberId"));
        } else {
            mUserID = -1;
        }
        // The new-emails count defaults to 0 and is only passed along.
        long sCurrMsgEmailCount = data.get("newEmails") != null ? Integer.parseInt(data.get("newEmails")) : 0l;

        String sCurrMsgEmailSubject = "";
        String sCurrMsgEmailText = "";
        String partBodyText = "";

        JSONObject aJsonObject = null;
        // The alert is JSON. The first missing key throws JSONException, which is logged; fields
        // read before it keep their values and the rest stay empty. For example, an alert without
        // bodySnippet still yields the sender name, subject and address.
        try {
            aJsonObject = BasicsNetworkWrapper.convertToJSONObj(data.get("alert"));
            fromName=aJsonObject.getString("from");
            sCurrMsgEmailSubject = aJsonObject.getString("subject");
            fromEmail = aJsonObject.getString("fromEmail");
            bodySnippet = aJsonObject.getString("bodySnippet");
        } catch (JSONException e) {
            Log.d("GsmService", e.getMessage(), e);
        }


        // The literal "(no subject)" and an empty subject both become the localised no-subject
        // string. An empty snippet becomes the no-text string.
        if (sCurrMsgEmailSubject.equals("(no subject)")) sCurrMsgEmailSubject = "";
        if (sCurrMsgEmailSubject.isEmpty())
            sCurrMsgEmailSubject = getResources().getString(R.string.no_msg_subject);
        partBodyText = bodySnippet;
        if (partBodyText == null || partBodyText.isEmpty())
            partBodyText = getResources().getString(R.string.no_msg_text);



        sCurrMsgEmailText = partBodyText;


        AccountEngine accountEngine = new AccountEngine();
        Account current_account = accountEngine.getAccountByMemberId(mUserID);
        List<Account> all_accounts = accountEngine.getAllEnabledAccounts();
        // With more than one enabled account, the account address is added as sub text.
        bIsShowEmail = all_accounts.size() > 1 ? true : false;

            // An unknown member id triggers an offline logout, and no notification is posted.
            if (current_account == null) {
                // logout offline
                SyncUtils.offlineLogout(Mail2WorldApplication.getAppContext());

            } else {
                // A sync is requested before any filtering, so mail refreshes even when the
                // notification is later suppressed.
                SyncUtils.triggerRefresh(Mail2WorldApplication.getAppContext(), current_account, "");
                SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(Mail2WorldApplication.getAppContext());

                NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
                // With per-account customisation on, the account's own settings row is used;
                // otherwise the shared row with member id 0. When the row is missing, defaults are
                // built in memory and are not saved.
                if (M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
                   notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(current_account.getMemberId());

                    if (notificationSettings == null) {
                       notificationSettings = new Notification();
                       notificationSettings.setMemberID(Long.toString(current_account.getMemberId()));
                       notificationSettings.setDefault();
                   }
                } else {
                   notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0);
                    if (notificationSettings == null) {
                       notificationSettings = new Notification();
                       notificationSettings.setMemberID("0");
                       notificationSettings.setDefault();
                   }
               }

                // When isShowPush is false, only the sync runs and no notification is posted.
                if (Mail2WorldApplication.isShowPush()) {
                    synchronized (SYNC_OBJECT) {
                        assembleAndShowNotification(fromEmail, current_account, fromName, mUserID, sCurrMsgEmailSubject,
                                messageUID, msgFolderId, sCurrMsgEmailText,
                                sCurrMsgEmailCount, bIsShowEmail,false);
                    }
                }
            }
    }

    /**
     * Marks a cached message as no longer snoozed and stores that in the database, then posts it
     * through the snoozed path. The sender address is passed as the name too, so the title is the
     * address unless a contact name or the "me" string replaces it. The raw subject is passed on,
     * and an empty one is replaced in showNotification.
     */
    public void showSnooze(String messageCardId) {
        AccountEngine accountEngine = new AccountEngine();
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        Message message = messageEngine.getCachedMessageById(messageCardId);
        if (message != null) {
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            // The database update happens even when pushes are not shown.
            message.setSnoozed(false);
            messageDBWrapper.update(message);
            if (Mail2WorldApplication.isShowPush()) {
                Account current_account = accountEngine.getAccountByMemberId(message.getMemberId());
                List<Account> all_accounts = accountEngine.getAllEnabledAccounts();
                bIsShowEmail = all_accounts.size() > 1 ? true : false;
                NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
                // Settings are loaded by the same rules as in onMessageReceived, so
                // notificationSettings is set before assembleAndShowNotification runs.
                if (M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
                   notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(current_account.getMemberId());

                    if (notificationSettings == null) {
                       notificationSettings = new Notification();
                       notificationSettings.setMemberID(Long.toString(current_account.getMemberId()));
                       notificationSettings.setDefault();
                   }
                } else {
                   notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0);
                    if (notificationSettings == null) {
                       notificationSettings = new Notification();
                       notificationSettings.setMemberID("0");
                       notificationSettings.setDefault();
                   }
                }
                String partBodyText = "";
                // An empty or missing snippet becomes the no-text string before it is passed on as
                // the body.
                partBodyText = message.getPartBodyText() != null  && !message.getPartBodyText().isEmpty()? message.getPartBodyText() : Mail2WorldApplication.getAppContext().getString(R.string.no_msg_text);
                synchronized (SYNC_OBJECT) {
                    assembleAndShowNotification(message.getFromEmail(), current_account, message.getFromEmail(), message.getMemberId(), message.getSubject(),
                            message.getMessageId(), message.getMsgFolderId(), partBodyText,
                            0, bIsShowEmail,true);
                }
            }
        }
    }
}
