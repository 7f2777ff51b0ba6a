/*
 * Drives the app's background jobs the way the system or the app itself starts them, under
 * Robolectric, against a StandInServer that is started once for the class. The jobs covered are
 * message syncs, pushes and their notification actions, snooze alarms, body prefetch, calendar and
 * contacts sync, resync and the status recheck. Before each test, signIn logs in through the real
 * login screen. Each test then runs a sync adapter's onPerformSync, a service or a worker
 * directly, with the extras the system would pass. Helpers read both sides of a change: the
 * server's view (serverMessage, serverIdOf, serverCalendar, serverContacts) and the app's view
 * (find, listRow). A local change reaches the server only on a later sync, so
 * syncUntilTheServerShows repeats the sync until the server agrees.
 */
package com.norlatra.sync;

import static com.norlatra.network.StandInServer.aliceSyncsElsewhere;
import static com.norlatra.network.StandInServer.bobSends;
import static com.norlatra.network.StandInServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Adapters.CalendarSyncAdapter;
import com.norlatra.Adapters.ContactsSyncAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.BackgroundChangeStatusMessageService;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.accounts.AppFlow;
import com.norlatra.prefetch.ContentDownloadWorker;
import com.norlatra.sync.message.resync.ResyncController;
import com.norlatra.network.StandInServer;
import com.norlatra.settings.ShadowSyncStatusContentResolver;
import com.norlatra.testing.FakeContactsProvider;
import com.norlatra.testing.Screens;

import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The background jobs, each started the way the app or the system starts it, against the mail
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /**
     * The account every test signs in with. Its address is the login email, the path segment of
     * every server mail URL and the account name the contacts queries filter on.
     */
    private static final String ALICE = "alice@mail.example";
    private final Application mApp = ApplicationProvider.getApplicationContext();

    /**
     * Runs once before any test of the class, so the server already answers when signIn posts the
     * credentials.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.ensureStarted();
    }

    @Before
    public void signIn() {
        // WorkManager.initialize throws if WorkManager is already initialized in this process, so
        // the guard lets every test reach this point, not just the first.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(mApp, new Configuration.Builder().build());
        }
        // Signs in on the app's screen, then closes it: the app shows pushes only with no screen open.
        AppFlow.provideLoginService();
        // setup() takes the login screen through create, start and resume, so its views exist and
        // can be typed into and clicked.
        ActivityController<AddM2WAccountActivity> login = Robolectric.buildActivity(AddM2WAccountActivity.class).setup();
        AppFlow.type(login.get(), R.id.email, ALICE);
        AppFlow.type(login.get(), R.id.password, "alice-pass");
        login.get().findViewById(R.id.email_sign_in_button).performClick();
        // Sign-in counts as done only once the login screen has started PostAddAccountActivity;
        // any other next activity fails the test here.
        AppFlow.assertStarts(PostAddAccountActivity.class, AppFlow.nextStarted(login.get()));
        login.pause().stop().destroy();
    }

    @Rule
    public final Screens mScreens = new Screens();

    private MainActivity openMainScreen() {
        return mScreens.open(MainActivity.class, null).get();
    }

    /**
     * Fails early unless exactly one Android account of the app's type exists. calendarSync and
     * contactsSync call createSyncAccount again and still expect one.
     */
    private Account systemAccount() {
        Account[] accounts = AccountManager.get(mApp).getAccountsByType(mApp.getString(R.string.account_type));
        assertEquals(1, accounts.length);
        return accounts[0];
    }

    /**
     * Scans every row MessageDBWrapper holds and returns the first one whose subject is equal, or
     * null when none is. When subjects repeat, the row getAll yields first wins.
     */
    private static Message find(String subject) {
        for (Message m : new MessageDBWrapper().getAll()) {
            if (subject.equals(m.getSubject())) return m;
        }
        return null;
    }

    /** Runs the periodic message sync that the app registered, as the system's sync manager would. */
    private void runPeriodicSync(Account account) {
        String authority = mApp.getString(R.string.messages_provider_authority);
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
        // Exactly one periodic sync must be registered for the messages authority. Its extras are
        // what the system's sync manager would hand the adapter.
        assertEquals(1, syncs.size());
        // The adapter runs on the test thread with a fresh SyncResult that nobody reads. A failed
        // sync shows up only through the assertions that follow.
        new MessagesSyncAdapter(mApp, true).onPerformSync(account, syncs.get(0).extras, authority, null, new SyncResult());
    }

    /** Reads a message as the stand-in holds it, with the app's token of Alice. */
    static JsonObject serverMessage(String id) throws IOException {
        // Reads with the token the app stored for ALICE, so the server answers as it would to the
        // app's own session. The message sits under the reply's "Message" member.
        return StandInServer.get("/" + ALICE + "/Mail/" + id, new AccountEngine().getAccountByEmail(ALICE).getToken()).getAsJsonObject("Message");
    }

    /**
     * Runs the sync until the stand-in shows the change: the app changes its own row first and
     * queues the change for the server in a step of its own.
     */
    private static void syncUntilTheServerShows(Runnable sync, String id, Predicate<JsonObject> shown) {
        // Each round runs one sync and then rereads the server's copy, because one sync may only
        // apply the local change and leave the server upload for a later run.
        AppFlow.waitUntil(() -> {
            sync.run();
            try {
                return shown.test(serverMessage(id));
            } catch (IOException e) {
                // A failed read becomes a test failure here instead of a false answer, which would
                // look like "not shown yet".
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. A matching
     * TextView returns itself. A ViewGroup with a matching descendant returns itself, except a
     * RecyclerView, which returns the direct child holding the match. Called on the list, the
     * result is therefore the row. For example, with RecyclerView > row layout > TextView
     * "Periodic hello", the row layout returns itself, and the RecyclerView then returns
     * getChildAt(i), which is that row. Returns null if nothing matches.
     */
    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (rowWithText(((ViewGroup) view).getChildAt(i), text) != null) {
                    return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : view;
                }
            }
        }
        return null;
    }

    /** Lays the screen out and tells whether its message list shows a row with this text. */
    private static View listRow(MainActivity activity, String text) {
        // Under Robolectric nothing lays the window out. Measuring and laying the decor out at
        // 1080 by 1920 makes the RecyclerView bind and attach its rows, so the search below can
        // find them.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return rowWithText(activity.findViewById(R.id.RecyclerViewMainActivity), text);
    }

    @Test
    public void periodicSyncBringsNewMailAndSendsChanges() throws Exception {
        MainActivity activity = openMainScreen();
        // Waiting for the seeded message means the list has loaded from the first sync before the
        // new mail is sent.
        AppFlow.waitUntil(() -> listRow(activity, "Quarterly report") != null);
        Account account = systemAccount();

        bobSends("Periodic hello");
        // onPerformSync runs synchronously here, so the new message must already be in the
        // database on the next line.
        runPeriodicSync(account);
        Message message = find("Periodic hello");
        assertNotNull(message);
        AppFlow.waitUntil(() -> listRow(activity, "Periodic hello") != null);

        // After these two clicks, the test waits for the local row's read flag to turn true and
        // then syncs until the server reports IsRead too.
        listRow(activity, "Periodic hello").findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
        activity.findViewById(R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar).performClick();
        AppFlow.waitUntil(() -> new MessageDBWrapper().getByID(message.getMessageId()).getIsRead());
        syncUntilTheServerShows(() -> runPeriodicSync(account), message.getMessageId(), m -> m.get("IsRead").getAsBoolean());
    }

    /** The id under which the stand-in keeps Alice's copy of the message with this subject. */
    static String serverIdOf(String subject) throws IOException {
        // Walks the entries of the mail feed in the order the server gives them and returns the id
        // of the first entry whose title equals the subject.
        for (com.google.gson.JsonElement e : StandInServer.get("/" + ALICE + "/Mail", new AccountEngine().getAccountByEmail(ALICE).getToken())
                .getAsJsonObject("feed").getAsJsonArray("entry")) {
            if (subject.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        // Ends the test at once when the server holds no such message, instead of returning null
        // into an intent extra.
        throw new AssertionError("no message " + subject);
    }

    /** Taps a notification action: runs the service its pending intent starts. */
    private void tap(NotificationCompat.Action action) {
        // The shadow of the action's PendingIntent gives back the Intent it wraps. No system
        // delivers it here, so the test starts the service itself.
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        // create() and then startCommand with flags 0 and start id 1 run the service's
        // onStartCommand on the test thread, as one start from the notification would.
        Robolectric.buildService(BackgroundChangeStatusMessageService.class, intent).create().startCommand(0, 1);
    }

    /** Bob sends a message with this subject and its push reaches the app; gives the notification shown. */
    private Notification push(String subject) throws Exception {
        // The user has left the app: no screen is started (screens of earlier test classes in this
        // JVM are never stopped, and the app shows pushes only when none is).
        for (android.content.pm.ActivityInfo screen : mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
                android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            // Covers every activity the package declares, not only the ones opened in this class.
            Mail2WorldApplication.setIsShowPush(true, screen.name);
        }
        bobSends(subject);
        // The Intent carries the data fields GcmService reads from a push: the server id of the
        // new message, the member id 1001, the count of new mails and an alert JSON with sender,
        // subject, sender address and snippet.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        push.putExtra("id", serverIdOf(subject));
        push.putExtra("memberId", "1001");
        push.putExtra("newEmails", "1");
        push.putExtra("alert", "{\"from\":\"Bob Baker\",\"subject\":\"" + subject + "\",\"fromEmail\":\"bob@mail.example\",\"bodySnippet\":\"Hi\"}");
        // Starting GcmService directly with this intent is how the test delivers the push without
        // Firebase.
        Robolectric.buildService(GcmService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification may be posted at this point, and its text must be the subject.
        // A test that calls push therefore has no other notification showing before it.
        assertEquals(1, shown.size());
        assertEquals(subject, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shown.get(0);
    }

    @Test
    public void pushShowsANotificationWhoseActionsMarkReadAndDelete() throws Exception {
        Notification shown = push("Pushed hello");
        String id = serverIdOf("Pushed hello");
        // The actions are read by position: 0 is delete and 1 is mark read, and the other tests
        // use 2 as reply. The title check below pins the mark-read action to its string resource.
        NotificationCompat.Action delete = NotificationCompat.getAction(shown, 0);
        NotificationCompat.Action markRead = NotificationCompat.getAction(shown, 1);
        assertEquals(mApp.getString(R.string.notification_action_settings_options_item_3), markRead.title.toString());

        tap(markRead);
        // Tapping updates the local row first. The server sees the change only after a requested
        // sync, which syncUntilTheServerShows repeats until IsRead turns true.
        AppFlow.waitUntil(() -> find("Pushed hello") != null && find("Pushed hello").getIsRead());
        syncUntilTheServerShows(() -> runRequestedSync(systemAccount()), id, m -> m.get("IsRead").getAsBoolean());

        tap(delete);
        // The trash folder of member 1001. After tapping delete, both the local row and the
        // server's FolderID must end up there.
        String trash = new MailboxEngine(mApp).getDeletedFolderByMemberId(mApp, 1001L).getFolderId();
        AppFlow.waitUntil(() -> trash.equals(find("Pushed hello").getMsgFolderId()));
        syncUntilTheServerShows(() -> runRequestedSync(systemAccount()), id, m -> trash.equals(m.get("FolderID").getAsString()));
    }

    @Test
    @Config(shadows = ShadowSyncStatusContentResolver.class)
    public void replyFromAPushOpensTheComposerWithTheMessage() throws Exception {
        // Permissions are granted and the contacts provider is registered before the composer
        // opens, so the recipient field can resolve the sender as a contact.
        NotificationCompat.Action reply = NotificationCompat.getAction(push("Answer me"), 2);
        shadowOf(mApp).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // The main screen handles the reply action's intent and asks for the composer. Robolectric
        // only records that start, so the test opens the recorded intent itself.
        MainActivity main = mScreens.open(MainActivity.class, shadowOf(reply.actionIntent).getSavedIntent()).get();
        ComposerActivity composer = mScreens.open(ComposerActivity.class, shadowOf(main).getNextStartedActivity()).get();
        TextView subject = composer.findViewById(R.id.EditTextSubjectComposerActivity);
        ContactsAutocompleteView to = composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        // contains() lets the subject carry a prefix. Waiting for a filled recipient list proves
        // the sender was looked up, after which the From field must show ALICE and the first
        // recipient must be the alert's sender address.
        AppFlow.waitUntil(() -> subject.getText().toString().contains("Answer me") && !to.getObjects().isEmpty());
        assertEquals(ALICE, ((TextView) composer.findViewById(R.id.TextViewFromComposerActivity)).getText().toString());
        assertEquals("bob@mail.example", ((ContactDisplayItem) to.getObjects().get(0)).getEmail());
    }

    /** Runs the message sync that the app requested, as the system's sync manager would. */
    private void runRequestedSync(Account account) {
        String authority = mApp.getString(R.string.messages_provider_authority);
        // Robolectric counts requestSync calls per account and authority and keeps the extras of
        // the last one. Calling this in a loop therefore reuses the same extras each time.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        // A count above zero proves the app itself asked for a sync before the test stands in for
        // the sync manager.
        assertTrue(status.syncRequests > 0);
        new MessagesSyncAdapter(mApp, true).onPerformSync(account, status.syncExtras, authority, null, new SyncResult());
    }

    @Test
    public void snoozedMessageComesBackAtItsTime() throws Exception {
        MainActivity activity = openMainScreen();
        AppFlow.waitUntil(() -> listRow(activity, "Lunch on Friday?") != null);
        // What the main screen's snooze choice runs: snoozed for an hour.
        new MessageEngine(mApp).snoozeMessagesInBackground(System.currentTimeMillis() + 3600 * 1000L,
                new java.util.ArrayList<>(java.util.Collections.singletonList(find("Lunch on Friday?").getMessageId())));
        // Tells the screens to refresh, so the list drops the snoozed row without waiting for a
        // sync.
        MessagesSyncAdapter.notifyUI(true, true);
        AppFlow.waitUntil(() -> listRow(activity, "Lunch on Friday?") == null);

        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // Checks only a lower bound of now plus 3500 seconds. That leaves 100 seconds of slack for
        // the time spent between snoozing and this check, while still ruling out an alarm set to
        // fire almost at once.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 3500 * 1000L);
        // The time comes: the system delivers the alarm's broadcast.
        shadowOf(alarms).fireAlarm(alarm);
        AppFlow.waitUntil(() -> listRow(activity, "Lunch on Friday?") != null);
    }

    @Test
    public void aSnoozedMessageBackBesideANewMailNotificationShowsItsOwnText() throws Exception {
        MainActivity activity = openMainScreen();
        AppFlow.waitUntil(() -> listRow(activity, "Lunch on Friday?") != null);
        new MessageEngine(mApp).snoozeMessagesInBackground(System.currentTimeMillis() + 3600 * 1000L,
                new java.util.ArrayList<>(java.util.Collections.singletonList(find("Lunch on Friday?").getMessageId())));
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // The snooze's alarm does not appear at once, so the test waits for it. Only then comes
        // the push, whose single-notification check also proves the snooze itself posted nothing.
        AppFlow.waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        push("Pushed hello");

        // The snoozed message's time comes while the new mail's notification is shown.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the returned snoozed message under notification id 0, with big text
        // that starts with its subject followed by a newline.
        AppFlow.waitUntil(() -> shadowOf(manager).getNotification(0) != null);
        CharSequence snoozedText = shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        assertTrue(String.valueOf(snoozedText), String.valueOf(snoozedText).startsWith("Lunch on Friday?\n"));

        // The next new mail lists its senders, with no snoozed entry among them.
        bobSends("Pushed again");
        // This push is built by hand rather than through push(), because push() asserts a single
        // notification and two are showing now.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        push.putExtra("id", serverIdOf("Pushed again"));
        push.putExtra("memberId", "1001");
        push.putExtra("newEmails", "1");
        push.putExtra("alert", "{\"from\":\"Bob Baker\",\"subject\":\"Pushed again\",\"fromEmail\":\"bob@mail.example\",\"bodySnippet\":\"Hi\"}");
        Robolectric.buildService(GcmService.class, push).create().startCommand(0, 1);
        // Two new mails from the same sender give "Bob Baker, Bob Baker" under notification id
        // 1001. The snoozed message's notification adds no name to this list.
        assertEquals("Bob Baker, Bob Baker", shadowOf(manager).getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newMailStillArrivesAfterAFolderMadeAndDeletedBeforeTheSync() throws Exception {
        MainActivity activity = openMainScreen();
        AppFlow.waitUntil(() -> listRow(activity, "Quarterly report") != null);
        // What the add-folder and the manage-folders screens' tasks run, with no sync between them.
        com.norlatra.Model.Account alice = new AccountEngine().getAccountByEmail(ALICE);
        MailboxEngine folders = new MailboxEngine(mApp);
        // The folder is created and then deleted with no sync in between. Its id is looked up by
        // name locally, so create must already have stored the folder in the database.
        folders.createFolderOnServer(mApp, "", "Brief folder", alice);
        String id = folders.getFolderListByFolderName("Brief folder").get(0).getFolderId();
        folders.deleteFolderOnServer(mApp, id, "", alice);

        bobSends("After the brief folder");
        // The sync that follows must still bring Bob's new message in, even though the local
        // folder list changed twice since the last sync.
        runPeriodicSync(systemAccount());
        assertNotNull(find("After the brief folder"));
    }

    @Test
    public void bodiesOfNewMessagesArePrefetched() throws Exception {
        // Prefetch is switched on before the screen opens and before the sync, so that sync queues
        // the body download as unique work.
        M2WUserSettingsWrapper.setIsPrefetchEmails(mApp, true);
        MainActivity activity = openMainScreen();
        AppFlow.waitUntil(() -> listRow(activity, "Quarterly report") != null);

        bobSends("Prefetched hello");
        runPeriodicSync(systemAccount());
        // Without this call the queued download would never run, as runQueuedWork explains.
        runQueuedWork(ContentDownloadWorker.TAG);
        AppFlow.waitUntil(() -> "Body of Prefetched hello".equals(new MessageDBWrapper().getByID(find("Prefetched hello").getMessageId()).getBodyText()));
        // Alice reads it elsewhere, so the inbox's unread count that other tests see stays as seeded.
        aliceSyncsElsewhere("{\"MessageID\":\"" + find("Prefetched hello").getMessageId() + "\",\"EventId\":5,\"Value\":\"0\"}");
    }

    @Test
    public void syncThatCannotRunBroadcastsAndShowsWhy() {
        MainActivity activity = openMainScreen();
        AppFlow.waitUntil(() -> listRow(activity, "Quarterly report") != null);
        String authority = mApp.getString(R.string.messages_provider_authority);
        // Records the request count first, so the assertion below can prove the refresh added no
        // sync request.
        int requested = ShadowContentResolver.getStatus(systemAccount(), authority).syncRequests;
        // A sticky broadcast stays available to later registerReceiver calls, so the app can learn
        // of low storage at the moment it checks.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        try {
            activity.onRefresh();
            TextView info = activity.findViewById(R.id.TextViewSnackBarInfoMainActivity);
            AppFlow.waitUntil(() -> activity.getString(R.string.low_storage_could_not_sync).equals(info.getText().toString()));
            // The refresh must only show the low-storage message; the count of requested syncs
            // stays unchanged.
            assertEquals(requested, ShadowContentResolver.getStatus(systemAccount(), authority).syncRequests);
        } finally {
            // Removed in finally so that a failing assertion cannot leave low storage in place for
            // later tests.
            mApp.removeStickyBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        }
    }

    /** Posts to the stand-in's calendar sync as another calendar client of Alice would. */
    static JsonObject serverCalendar(String items) throws IOException {
        com.norlatra.Model.Account alice = new AccountEngine().getAccountByEmail(ALICE);
        // Posts from 0 with the given items and reads the server's full list in "items". Passing
        // "[]" only reads and adds nothing.
        return call("/calendar/sync", null, "{\"email\":\"" + ALICE + "\",\"token\":\"" + alice.getToken()
                + "\",\"from\":0,\"items\":" + items + "}");
    }

    /** Adds an event to the synced calendar on the phone, as a calendar app would. */
    private void addPhoneEvent(String title, long start, long end) {
        // Looks for a calendar whose CAL_SYNC1 column is "1" and asserts one exists. The event is
        // added to the first such calendar; the cursor is left open.
        Cursor calendars = mApp.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{"_id"},
                CalendarContract.Calendars.CAL_SYNC1 + "=?", new String[]{"1"}, null);
        assertTrue(calendars.moveToFirst());
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendars.getLong(0));
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        mApp.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    private Cursor deviceEvents(String title) {
        // All columns of every event whose title is equal; callers check moveToFirst and read the
        // columns they need.
        return mApp.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null);
    }

    @Test
    public void calendarEventsSyncBetweenTheServerAndTheDevice() throws Exception {
        Runnable sync = calendarSync();
        // The first run sets the calendar up on the phone, so addPhoneEvent has a calendar to add
        // to.
        sync.run();
        // An event made on the phone reaches the server.
        addPhoneEvent("Dentist", 1800000000000L, 1800003600000L);
        sync.run();
        String onServer = serverCalendar("[]").getAsJsonArray("items").toString();
        assertTrue(onServer, onServer.contains("Dentist"));

        // An event made elsewhere on the server reaches the phone.
        JsonObject other = serverCalendar("[]").getAsJsonArray("items").get(0).getAsJsonObject().deepCopy();
        other.remove("id");
        other.remove("id2");
        other.remove("idcl");
        serverCalendar("[" + other.toString().replace("Dentist", "Team lunch") + "]");
        sync.run();
        assertTrue(deviceEvents("Team lunch").moveToFirst());
    }

    /**
     * What the account's calendar sync switch does, then the sync account that sign-in makes;
     * returns a requested calendar sync of that account.
     */
    private Runnable calendarSync() {
        // Registers FakeCalendarProvider for the calendar authority, so the adapter's
        // CalendarContract reads and writes go to it.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        com.norlatra.Model.Account alice = new AccountEngine().getAccountByEmail(ALICE);
        alice.setCalendarsSynchronizable(true);
        // The switch is saved to the database before createSyncAccount is called for the account.
        new AccountDBWrapper().update(alice);
        SyncUtils.createSyncAccount(mApp, alice);
        Account account = systemAccount();
        String authority = mApp.getString(R.string.calendar_provider_authority);
        // Each run builds a new adapter and passes manual-sync extras, so every run goes as a
        // user-requested calendar sync.
        return () -> new CalendarSyncAdapter(mApp, true).onPerformSync(account, manualSync(), authority, null, new SyncResult());
    }

    /** The same for the contacts sync switch; returns a requested contacts sync of the account. */
    private Runnable contactsSync() {
        // The contacts version of calendarSync, in the same order: register the provider, turn the
        // switch on, save it, create the sync account.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        com.norlatra.Model.Account alice = new AccountEngine().getAccountByEmail(ALICE);
        alice.setContactsSynchronizable(true);
        new AccountDBWrapper().update(alice);
        SyncUtils.createSyncAccount(mApp, alice);
        Account account = systemAccount();
        String authority = mApp.getString(R.string.system_contacts_provider_authority);
        return () -> new ContactsSyncAdapter(mApp, true).onPerformSync(account, manualSync(), authority, null, new SyncResult());
    }

    private static Bundle manualSync() {
        Bundle requested = new Bundle();
        // SYNC_EXTRAS_MANUAL marks the sync as requested by the user, as the system sets it for a
        // manual sync.
        requested.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        return requested;
    }

    /** Runs a sync with the network gone, then brings the network back. */
    private void syncOffline(Runnable sync) {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network in use is saved, so the finally block can put back exactly that network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the app sees when the device has no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            sync.run();
        } finally {
            // Restored even when the sync throws, so the next run and later tests are online
            // again.
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void aPhoneEventMadeOfflineReachesTheServerOnceOnline() throws Exception {
        Runnable sync = calendarSync();
        sync.run();
        addPhoneEvent("Physio", 1800007200000L, 1800010800000L);
        // The offline run cannot upload the event, so the change must still be pending for the
        // online run that follows.
        syncOffline(sync);
        sync.run();
        String onServer = serverCalendar("[]").getAsJsonArray("items").toString();
        assertTrue(onServer, onServer.contains("Physio"));
    }

    private boolean deviceHasEmail(String email) {
        // Email.ADDRESS is stored in DATA1, so this finds Data rows of the email type with this
        // address under ALICE's account name. try-with-resources closes the cursor.
        try (Cursor c = mApp.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"_id"},
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.DATA1 + "=? AND "
                        + ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
                new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, ALICE}, null)) {
            return c.moveToFirst();
        }
    }

    @Test
    public void contactsSyncBetweenTheServerAndTheDevice() throws Exception {
        Runnable sync = contactsSync();
        sync.run();
        // The first run brings the server's contacts down, and the test expects Bob's address
        // among them.
        assertTrue(deviceHasEmail("bob@mail.example"));

        // A contact made on the phone reaches the server.
        long rawId = addPhoneContact("carol@mail.example");
        // Adds a structured-name row to the raw contact, so the uploaded contact carries a given
        // and family name as well as the email.
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "Carol");
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "Clark");
        mApp.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
        sync.run();
        String onServer = serverContacts();
        assertTrue(onServer, onServer.contains("carol@mail.example"));
    }

    @Test
    public void aPhoneContactMadeOfflineReachesTheServerOnceOnline() throws Exception {
        Runnable sync = contactsSync();
        sync.run();
        assertTrue(deviceHasEmail("bob@mail.example"));

        // This contact gets only an email row and no name, and it still has to reach the server
        // after the offline run.
        addPhoneContact("dave@mail.example");
        syncOffline(sync);
        sync.run();
        String onServer = serverContacts();
        assertTrue(onServer, onServer.contains("dave@mail.example"));
    }

    /** A contact of Alice's synced account made on the phone, with one home email; its raw contact id. */
    private long addPhoneContact(String address) {
        ContentValues raw = new ContentValues();
        // The account name and type match the system account, so the raw contact belongs to the
        // account the contacts sync works on.
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, ALICE);
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, systemAccount().type);
        // The new raw contact's id is parsed from the URI that insert returns and links the email
        // row below to it.
        long rawId = ContentUris.parseId(mApp.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues email = new ContentValues();
        email.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        email.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        email.put(ContactsContract.CommonDataKinds.Email.ADDRESS, address);
        email.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        mApp.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, email);
        return rawId;
    }

    private String serverContacts() throws Exception {
        com.norlatra.Model.Account alice = new AccountEngine().getAccountByEmail(ALICE);
        // Posts from 0 with no items, so the reply is the server's full contact list, returned as
        // one string for contains checks.
        return call("/contacts/sync", null, "{\"email\":\"" + ALICE + "\",\"token\":\"" + alice.getToken()
                + "\",\"from\":0}").toString();
    }

    /**
     * Runs the work that the app queued under this unique name, as WorkManager would: Robolectric
     * gives the app no process name, so WorkManager takes the test for a secondary process and
     * runs nothing itself.
     */
    private void runQueuedWork(String name) throws Exception {
        // The queued work appears asynchronously after the sync, so the test waits until the
        // unique work name has an ENQUEUED entry.
        AppFlow.waitUntil(() -> queued(name) != null);
        WorkInfo info = queued(name);
        java.util.concurrent.Executor executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        // Builds worker parameters by hand from the queued entry's id and tags, with a
        // single-thread executor and the default worker factory.
        WorkerParameters parameters = new WorkerParameters(info.getId(), info.getOutputData(), info.getTags(),
                new WorkerParameters.RuntimeExtras(), 1, 0, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(mApp,
                ContentDownloadWorker.class.getName(), parameters);
        // doWork runs on the test thread, so the download has finished, successfully, when this
        // returns.
        assertEquals(ListenableWorker.Result.success(), ((Worker) worker).doWork());
    }

    private WorkInfo queued(String name) {
        try {
            // get() blocks until WorkManager answers. The first entry in the ENQUEUED state is
            // returned, and null when there is none.
            for (WorkInfo info : WorkManager.getInstance(mApp).getWorkInfosForUniqueWork(name).get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    return info;
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure of the lookup, such as an interrupted or failed future, becomes a test
            // failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aResyncWithoutAnAccountStopsNoSyncAndReturns() {
        // Each call removes one recorded service start, so the loop empties the record before the
        // resync runs.
        while (shadowOf(mApp).getNextStartedService() != null) { }

        // A controller given a null account must return without starting any service, which the
        // empty record then shows.
        new ResyncController(null).startResyncForCurrentUser();

        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void olderMessagesOfARefusedSessionComeBackEmpty() throws Exception {
        com.norlatra.Model.Account account = new AccountEngine().getCurrentAccount();
        // The token is replaced and saved, so the next request goes out with a session the server
        // refuses.
        account.setToken("expired-token");
        new AccountDBWrapper().update(account);
        String inbox = new MailboxEngine(mApp).getInboxFolderByMemberId(mApp, 1001L).getFolderId();

        MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
        // The request still reports true, but the parsed list of older messages must come back
        // empty.
        assertTrue(wrapper.sendFolderMessagesListRequest(mApp, account, inbox, "Inbox", System.currentTimeMillis() / 1000, -1, 1, 50, null));
        assertTrue(wrapper.getListOfMessages().isEmpty());
    }

    @Test
    public void aWeeklyEventFromTheServerReachesThePhoneWithAWellFormedRule() throws Exception {
        // Posts a recurring item straight to the server, as another client would, before the phone
        // syncs for the first time.
        serverCalendar("[{\"type\":\"1\",\"cnt\":{\"rcal_id\":1,\"type\":1,\"ttl\":\"Weekly planning\",\"id_tz\":\"15\","
                + "\"sh_bts\":1800000000,\"sh_ets\":1800003600,\"recurrence\":{\"rcr_type\":2,\"rcr_num\":1,\"rcr_day\":\"2;4\"}}}]");
        calendarSync().run();

        Cursor event = deviceEvents("Weekly planning");
        assertTrue(event.moveToFirst());
        // The test expects the server's recurrence fields to arrive as this exact RRULE, with
        // WKST=SU and the days as two-letter codes.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=MO,WE", event.getString(event.getColumnIndex(CalendarContract.Events.RRULE)));
    }

    @Test
    public void aFlagColourChangedElsewhereIsTakenByTheStatusRecheck() throws Exception {
        MainActivity activity = openMainScreen();
        AppFlow.waitUntil(() -> listRow(activity, "Quarterly report") != null);
        bobSends("Recoloured");
        String id = serverIdOf("Recoloured");
        // A change made elsewhere is taken by the periodic sync below, after which the test
        // expects the local flag colour "red".
        aliceSyncsElsewhere("{\"MessageID\":\"" + id + "\",\"EventId\":6,\"Value\":\"4\"}");
        runPeriodicSync(systemAccount());
        assertEquals("red", find("Recoloured").getColorFlag());

        // Flagged blue (and read) elsewhere while the app holds the row as one the list does not show.
        aliceSyncsElsewhere("{\"MessageID\":\"" + id + "\",\"EventId\":6,\"Value\":\"1\"},{\"MessageID\":\"" + id + "\",\"EventId\":5,\"Value\":\"0\"}");
        Message hidden = find("Recoloured");
        // The local row is changed so it is one the list does not show, and saved, before the
        // recheck runs.
        hidden.setIsMsgActive(0);
        new MessageDBWrapper().updateWithoutBigFieldsAndIsActive(hidden);
        // The recheck's intent names the inbox folder of member 1001.
        Intent recheck = com.norlatra.sync.message.regular.ReCheckMessageDataService.getIntent(
                new MailboxEngine(mApp).getInboxFolderByMemberId(mApp, 1001L).getFolderId(), 1001L);
        // create() builds the service, and onHandleIntent is then called directly, so the recheck
        // has finished on the test thread before the colour is read.
        Robolectric.buildService(com.norlatra.sync.message.regular.ReCheckMessageDataService.class, recheck).create().get().onHandleIntent(recheck);
        assertEquals("blue", find("Recoloured").getColorFlag());
    }
}
