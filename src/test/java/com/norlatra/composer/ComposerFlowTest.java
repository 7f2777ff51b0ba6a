/*
 * Drives the composer end to end under Robolectric against the local StandInServer. Before each
 * test the default account signs in directly through AccountEngine, contacts permissions are
 * granted and the PhoneBook provider answers contacts queries; tests then open the composer,
 * mostly through the main screen's compose button, pick recipients from suggestions, write and
 * send. Robolectric runs no services, alarms or syncs by itself, so helpers start the requested
 * services by hand and poll the server's JSON feeds until the message appears in the expected
 * folder. Other tests cover shared files, mail links, drafts, undo, the offline outbox, drive
 * files, signatures, sender choice and listener cleanup.
 */
package com.norlatra.composer;

import static com.norlatra.accounts.AppFlow.runRequestedSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.accounts.AppFlow;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.Services.SendOutboxMessageService;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.settings.ShadowSyncStatusContentResolver;
import com.norlatra.network.StandInServer;
import com.norlatra.testing.Screens;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * The composer's jobs, each from the main screen's compose button after signing in against the
 * mail server stand-in; what was sent is read back from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class ComposerFlowTest {

    /**
     * The account signed in before every test and used as sender unless a test picks another one.
     */
    private static final String ALICE = "alice@mail.example";

    /** The device phone book, where the contacts sync puts the account's contacts. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Row values are placed by position into whatever five columns the caller asked for,
            // so their meaning follows the column order of the app's lookup.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A null or other-length projection gets an empty cursor, because addRow needs exactly
            // one value per column and would throw otherwise.
            if (projection == null || projection.length != 5) {
                return cursor;
            }
            // the third is saved without a name, as the main screen saves new recipients after a send
            String[][] rows = {{"1", "Bob Baker", null, "bob@mail.example", "1"}, {"2", "Carol Cole", null, "carol@mail.example", "2"},
                    {"3", null, null, "dan@mail.example", "3"}};
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are dropped: insert returns null and delete and update report zero rows, so
         * nothing the app saves to the phone book is kept.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the class; every test then signs in and sends through the same server.
        StandInServer.ensureStarted();
    }

    @Before
    public void signIn() throws ReflectiveOperationException {
        // The retry scheduler keeps the alarm service of the application that made it; each test
        // has its own application.
        Field scheduler = Mail2WorldApplication.class.getDeclaredField("sSendOutboxMessagesJobScheduler");
        // Clearing the static field makes the application build a new scheduler with this test's
        // alarm service.
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        // WorkManager needs explicit initialisation under Robolectric; the guard avoids a second
        // initialize call, which throws IllegalStateException.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so contact lookups reach PhoneBook instead of ending in
        // a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers PhoneBook under the contacts authority, so contacts queries of the app are
        // answered by it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        signInAccount(ALICE, "alice-pass");
        // Set after sign-in; tests that sign in a second account set the same id again right
        // after, so the composer always starts with the same active user.
        new AccountEngine().setActiveUser(1001L);
    }

    private static Account signInAccount(String email, String password) {
        AccountEngine accountEngine = new AccountEngine();
        // The engine's error text is the assertion message, so a failed login shows its reason.
        assertTrue(accountEngine.getErrorString(), accountEngine.signInUser(email, password, "device-1",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, false));
        Account account = accountEngine.getAccountByEmail(email);
        // Fetches the folder list from the server now, so the account's folders exist locally
        // before any screen opens.
        assertTrue(new MailboxEngine(RuntimeEnvironment.getApplication()).getMailboxFolderListFromServer(
                RuntimeEnvironment.getApplication(), account));
        // The account is enabled right after sign-in, before any screen lists accounts.
        new AccountDBWrapper().enableAccount(account.getMemberId());
        return account;
    }

    @Rule
    public final Screens mScreens = new Screens();
    private MainActivity mMain;
    private Intent mComposerIntent;

    /** Opens the composer the way the main screen's compose button does. */
    private ComposerActivity compose() {
        // The main screen is kept in mMain and the composer's intent in mComposerIntent, so
        // returnToMain can hand the result back later.
        mMain = mScreens.open(MainActivity.class, null).get();
        mMain.findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity).performClick();
        // The compose button starts the composer at once, so its intent is read without waiting
        // and opened as is.
        mComposerIntent = shadowOf(mMain).getNextStartedActivity();
        return mScreens.open(ComposerActivity.class, mComposerIntent).get();
    }

    /** Hands the composer's result back to the main screen, as the system does when it closes. */
    private void returnToMain(ComposerActivity composer) {
        // Robolectric does not route a finished activity's result by itself; receiveResult feeds
        // the composer's code and data to the main screen for the intent it started.
        shadowOf(mMain).receiveResult(mComposerIntent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
    }

    /** Lets the clock run on for the given time. */
    private static void waitFor(long millis) {
        // The deadline uses the main looper's uptime clock, which waitUntil moves 100 ms per
        // round, so 8000 ms of clock pass in about 80 rounds, or roughly 0.8 s of real time at 10
        // ms sleep each.
        long end = android.os.SystemClock.uptimeMillis() + millis;
        AppFlow.waitUntil(() -> android.os.SystemClock.uptimeMillis() >= end);
    }

    /** Types the start of a name into a recipient field and picks the first suggestion. */
    private static void pick(ComposerActivity composer, int fieldId, String typed) {
        ContactsAutocompleteView field = composer.findViewById(fieldId);
        field.requestFocus();
        // The count before typing lets the last wait detect exactly one more selected object in
        // the field.
        int before = field.getObjects().size();
        field.append(typed);
        // Waits until the typed start has produced at least one suggestion.
        AppFlow.waitUntil(() -> field.getAdapter().getCount() > 0);
        // Robolectric gives the window no focus, so the list of suggestions is shown by hand.
        field.showDropDown();
        // Only the first suggestion is clicked, so the typed start must make the wanted contact
        // come first.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        AppFlow.waitUntil(() -> field.getObjects().size() == before + 1);
    }

    /** Taps the item of this type in the menu that is showing. */
    private static void chooseFromMenu(MenuItem.MenuItemType type) {
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // Items are matched by type, not position, so the test does not depend on menu order; a
        // missing type fails the test.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getMenuItemType() == type) {
                menu.performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    private static void write(ComposerActivity composer, String subject, String body) {
        ((EditText) composer.findViewById(R.id.EditTextSubjectComposerActivity)).setText(subject);
        EditText bodyView = composer.findViewById(R.id.cet_main_message);
        // The body is inserted at offset 0 of the existing text, so anything already in the field
        // stays after it.
        bodyView.getText().insert(0, body);
    }

    private static void send(ComposerActivity composer) {
        composer.findViewById(R.id.ImageButtonComposerSendButtonCustomActionBar).performClick();
        // Idling runs the work the send click posted, so callers can check isFinishing right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the app started; Robolectric starts no services by itself. */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Polls the application's queue until it is empty, so services started by one of these
        // runs are also picked up in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(SendMessagesService.class.getName())) {
                // startCommand goes through onStartCommand like a system start;
                // SendOutboxMessageService instead has onHandleIntent called on the test thread.
                Robolectric.buildService(SendMessagesService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(AttachmentUploaderService.class.getName())) {
                Robolectric.buildService(AttachmentUploaderService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(SendOutboxMessageService.class.getName())) {
                Robolectric.buildService(SendOutboxMessageService.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }

    /** The stand-in's message with this subject in the account's folder, or null. */
    private static JsonObject serverMessage(String email, String folderName, String subject) {
        // The stored account's token authorises the feed calls, so the server is read as that
        // account.
        String token = new AccountEngine().getAccountByEmail(email).getToken();
        JsonObject folders = get(email, "Mail/Folders", token);
        String folderId = null;
        for (JsonElement e : folders.getAsJsonObject("feed").getAsJsonArray("entry")) {
            JsonObject f = e.getAsJsonObject();
            // The folder is found by its quoted name anywhere in the entry's JSON; when several
            // match the last one wins, and when none does folderId stays null and no message can
            // match.
            if (f.toString().contains("\"" + folderName + "\"")) {
                folderId = f.get("id").getAsString();
            }
        }
        for (JsonElement e : get(email, "Mail", token).getAsJsonObject("feed").getAsJsonArray("entry")) {
            JsonObject m = e.getAsJsonObject();
            // A message counts only when both its title and its folder id match; it is then
            // fetched in full by id and its Message object returned.
            if (subject.equals(m.get("title").getAsString()) && m.get("mw:folderid").getAsString().equals(folderId)) {
                return get(email, "Mail/" + m.get("id").getAsString(), token).getAsJsonObject("Message");
            }
        }
        return null;
    }

    private static JsonObject get(String email, String path, String token) {
        try {
            return StandInServer.get("/" + email + "/" + path, token);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject waitForServerMessage(String email, String folderName, String subject) {
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals.
        JsonObject[] found = new JsonObject[1];
        AppFlow.waitUntil(() -> {
            // Each round first runs the services started since the last one, so the send moves on
            // between checks.
            runStartedServices();
            found[0] = serverMessage(email, folderName, subject);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void messageToTwoContactsLandsInSentAndInTheRecipientsInbox() {
        // A second account is signed in so its inbox can be read back from the server; the active
        // user is then set back.
        signInAccount("bob@mail.example", "bob-pass");
        new AccountEngine().setActiveUser(1001L);
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Car");
        write(composer, "Plans for May", "See you there.");

        send(composer);

        // The composer must finish right after send; the upload happens afterwards through the
        // services the wait runs.
        assertTrue(composer.isFinishing());
        JsonObject sent = waitForServerMessage(ALICE, "Sent Items", "Plans for May");
        // The recipient list is the failure message of the first check, so a failure shows what
        // was sent.
        assertTrue(sent.get("ToEmail").getAsString(), sent.get("ToEmail").getAsString().contains("bob@mail.example"));
        assertTrue(sent.get("ToEmail").getAsString().contains("carol@mail.example"));
        assertTrue(sent.get("BodyText").getAsString().contains("See you there."));
        // No wait here: the recipient's copy must already be there once the sender's Sent Items
        // copy was found.
        assertNotNull(serverMessage("bob@mail.example", "Inbox", "Plans for May"));
    }

    @Test
    public void aSharedFileOfTheAppsOwnStorageIsNotAttachedButAnotherAppsFileIs() throws IOException {
        // One file sits in the app's private files directory and the other in the system temp
        // directory, so the two composers differ only in where the shared file lives.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.txt");
        Files.write(own.toPath(), "app data".getBytes(StandardCharsets.UTF_8));
        File other = Files.createTempFile("shared", ".txt").toFile();
        Files.write(other.toPath(), "photo notes".getBytes(StandardCharsets.UTF_8));
        ComposerActivity fromOwn = mScreens.open(ComposerActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own))).get();
        ComposerActivity fromOther = mScreens.open(ComposerActivity.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(other))).get();

        RecyclerView otherList = fromOther.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        // Waits for the other app's file to be attached first, then lets a further second of clock
        // pass, so a late attachment of the app's own file would have had time to show.
        AppFlow.waitUntil(() -> otherList.getAdapter().getItemCount() == 1);
        waitFor(1000);
        assertEquals(0, ((RecyclerView) fromOwn.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity)).getAdapter().getItemCount());
    }

    @Test
    public void filesSharedTogetherAreAttachedWhenThePermissionIsGrantedAndClosedWithOneNoticeWhenDenied() throws IOException {
        ArrayList<Uri> files = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            File file = Files.createTempFile(name, ".txt").toFile();
            Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
            files.add(Uri.fromFile(file));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // The permission result is delivered by hand with the request code the composer actually
        // used, read from the last request.
        String[] permission = {Manifest.permission.READ_MEDIA_IMAGES};

        ComposerActivity granted = mScreens.open(ComposerActivity.class, share).get();
        // Granted in the shadow before the callback, so any check the composer repeats inside it
        // also sees the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        granted.onRequestPermissionsResult(shadowOf(granted).getLastRequestedPermission().requestCode, permission,
                new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView attachments = granted.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        AppFlow.waitUntil(() -> attachments.getAdapter().getItemCount() == 2);

        // Denied before the second composer opens, so it asks for the permission too; the toast
        // list is reset so only notices of the denial are counted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        ComposerActivity denied = mScreens.open(ComposerActivity.class, share).get();
        ShadowToast.reset();
        denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode, permission,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        // Exactly one toast for two files: the denial is reported once, not once per file.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void mailLinkFillsRecipientSubjectAndBody() {
        // The percent-encoded spaces of the body must come out decoded in the message field.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob@mail.example?subject=Lunch&body=See%20you%20at%20noon"));
        ComposerActivity composer = mScreens.open(ComposerActivity.class, link).get();
        // Idling lets the composer fill its fields from the link before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("bob@mail.example", ((ContactDisplayItem) ((ContactsAutocompleteView) composer.findViewById(
                R.id.ContactsAutocompleteViewToComposerActivity)).getObjects().get(0)).getEmail());
        assertEquals("Lunch", ((EditText) composer.findViewById(R.id.EditTextSubjectComposerActivity)).getText().toString());
        assertEquals("See you at noon", ((EditText) composer.findViewById(R.id.cet_main_message)).getText().toString().trim());
    }

    @Test
    public void messageWithoutValidRecipientIsRefused() {
        ComposerActivity composer = compose();
        write(composer, "Nobody", "Text");

        // With no recipient, send must leave the composer open.
        send(composer);
        assertTrue(!composer.isFinishing());

        ContactsAutocompleteView to = composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        to.requestFocus();
        to.append("nobody");
        // Moving focus to the subject makes the field handle the typed word before the second send
        // is tried.
        composer.findViewById(R.id.EditTextSubjectComposerActivity).requestFocus();
        send(composer);
        assertTrue(!composer.isFinishing());
        // The second refusal is the invalid-address toast, not the missing-recipient one.
        assertEquals(composer.getString(R.string.toast_some_emails_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recipientSelectedAndDeletedLeavesTheFieldForAnother() {
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        ContactsAutocompleteView to = composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity);

        // Selecting all and pressing delete must remove the picked recipient itself, not only its
        // text.
        to.selectAll();
        to.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // The deletion is checked only after the looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(to.getObjects().isEmpty());

        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Car");
        assertEquals("carol@mail.example", ((ContactDisplayItem) to.getObjects().get(0)).getEmail());
    }

    @Test
    public void undoWithinTheDelayKeepsTheMessageUnsent() {
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "Never mind", "Forget it.");
        send(composer);
        // The main screen shows the undo bar only after it gets the composer's result.
        returnToMain(composer);

        CustomUndoActionView undoView = mMain.findViewById(R.id.CustomUndoActionViewMainActivity);
        AppFlow.waitUntil(undoView::isShowing);
        mMain.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        // Eight seconds of clock pass after undo and started services are run, so a message still
        // queued for sending would have reached the server by now.
        waitFor(8000);
        runStartedServices();

        assertEquals(mMain.getString(R.string.toast_draft_saved), ShadowToast.getTextOfLatestToast());
        assertNull(serverMessage(ALICE, "Sent Items", "Never mind"));
    }

    @Test
    public void boldItalicAndColourFromTheBarSurviveInTheSentHtml() {
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "Styled", "plain bold red");
        EditText body = composer.findViewById(R.id.cet_main_message);
        body.requestFocus();
        // The body is "plain bold red": offsets 6 to 10 select "bold", which gets bold and italic,
        // and 11 to 14 select "red", which gets the colour.
        body.setSelection(6, 10);
        composer.findViewById(R.id.LinearLayoutRTEActionBold).performClick();
        composer.findViewById(R.id.LinearLayoutRTEActionItalic).performClick();
        body.setSelection(11, 14);
        composer.findViewById(R.id.LinearLayoutRTEActionTextColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The second swatch of the picker; only the form of the hex colour is checked, not its
        // value.
        picker.findViewById(R.id.ivColor2).performClick();
        picker.findViewById(R.id.btnOk).performClick();
        send(composer);

        // the server hands bodies out HTML-escaped once, as the app reads them
        String html = StringEscapeUtils.unescapeHtml4(waitForServerMessage(ALICE, "Sent Items", "Styled").get("BodyHTML").getAsString());
        assertTrue(html, html.contains("font-weight:bold;font-style:italic\">bold</span>"));
        // String.matches tests the whole text, hence the leading and trailing .* around the span.
        assertTrue(html, html.matches(".*<span style=\"color:#[0-9a-f]{6}\">red</span>.*"));
    }

    @Test
    public void theSendingAccountsSignatureIsInsertedAndSent() {
        // As the signature settings leave them: one signature per account, inserted by itself.
        M2WUserSettingsWrapper.setSignatureSetting(true);
        M2WUserSettingsWrapper.setSignatureAutoInsert(true);
        // Saved before the composer opens, so auto-insert finds the signature when the composer
        // starts.
        new SignatureDBWrapper().saveSignature(null, 1001L, "Alice Archer, Mail Example", "Work");
        ComposerActivity composer = compose();
        shadowOf(Looper.getMainLooper()).idle();
        EditText signature = composer.findViewById(R.id.cet_signature);
        // The signature field fills in later, so the test waits for the saved text before writing
        // the message.
        AppFlow.waitUntil(() -> signature.getText().toString().contains("Alice Archer, Mail Example"));
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "Signed", "Body.");
        send(composer);

        // No unescaping here: the signature text has no characters that HTML escaping changes.
        String html = waitForServerMessage(ALICE, "Sent Items", "Signed").get("BodyHTML").getAsString();
        assertTrue(html, html.contains("Alice Archer, Mail Example"));
    }

    /**
     * Returns the first direct child whose subtree contains the text, and fails the test when none
     * does.
     */
    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (containsText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Substring match over the view and all its descendants, whether visible or not.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the sender with this address from the composer's From list. */
    private static void chooseSender(ComposerActivity composer, String address) {
        composer.findViewById(R.id.ButtonSelectFromMailComposerActivity).performClick();
        RecyclerView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerViewListDialog);
        // The dialog's list is measured and laid out by hand at 1080 by 1920 so its rows exist as
        // children to search; the AT_MOST height lets it size itself to its rows.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        accounts.layout(0, 0, 1080, 1920);
        rowWithText(accounts, address).performClick();
    }

    @Test
    public void anotherAccountOrAnAliasAsSenderAndHighPrioritySend() {
        signInAccount("bob@mail.example", "bob-pass");
        new AccountEngine().setActiveUser(1001L);
        ComposerActivity composer = compose();
        chooseSender(composer, "bob@mail.example");
        // The priority switch is pressed once before sending, which must show up as high priority
        // on the server.
        composer.findViewById(R.id.ImageButtonSwitchPriorityComposerActivity).performClick();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Car");
        write(composer, "From Bob", "Urgent note.");
        send(composer);

        JsonObject sent = waitForServerMessage("bob@mail.example", "Sent Items", "From Bob");
        assertEquals("bob@mail.example", sent.get("FromEmail").getAsString());
        // The composer marks high priority as 2.
        assertEquals(2, sent.get("Priority").getAsInt());

        // Alice's alias: the message goes from the alias's address and name
        ComposerActivity fromAlias = compose();
        // The From list must also offer the default account's alias, and sending from it must use
        // the alias's address and display name.
        chooseSender(fromAlias, "a.archer@mail.example");
        pick(fromAlias, R.id.ContactsAutocompleteViewToComposerActivity, "Car");
        write(fromAlias, "From the alias", "Hi.");
        send(fromAlias);
        JsonObject aliasSent = waitForServerMessage(ALICE, "Sent Items", "From the alias");
        assertEquals("a.archer@mail.example", aliasSent.get("FromEmail").getAsString());
        assertEquals("Alice A.", aliasSent.get("FromName").getAsString());
    }

    /** Opens a folder of the main screen from its drawer and waits for the row with this text. */
    private static View openFolderRow(MainActivity main, String folder, String text) {
        View decor = main.getWindow().getDecorView();
        DrawerLayout drawerLayout = main.findViewById(R.id.NavigationDrawerLayout);
        // Opened without animation, so the drawer is open at once with no animator to run.
        drawerLayout.openDrawer(GravityCompat.START, false);
        RecyclerView drawer = main.findViewById(R.id.RecyclerViewSideMenuFragmentNavDrawer);
        // Each round lays out the whole window again, so newly bound rows become children that can
        // be searched.
        AppFlow.waitUntil(() -> {
            layout(decor);
            return containsText(drawer, folder);
        });
        rowWithText(drawer, folder).performClick();
        drawerLayout.closeDrawer(GravityCompat.START, false);
        RecyclerView list = main.findViewById(R.id.RecyclerViewMainActivity);
        AppFlow.waitUntil(() -> {
            layout(decor);
            return containsText(list, text);
        });
        return rowWithText(list, text);
    }

    private static void layout(View view) {
        // EXACTLY on both sides gives a fixed full-screen size, unlike the AT_MOST height used for
        // the sender list.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void draftIsSavedReopenedFromDraftsAndDiscarded() {
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "Half written", "To be continued.");
        // Back on a composer with content asks whether to keep it; the positive button saves the
        // draft.
        composer.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitUntil(() -> composer.getString(R.string.toast_draft_saved).equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = mScreens.open(MainActivity.class, null).get();
        // The drawer row is found by the display name the app gives the Drafts folder, not by the
        // stored name.
        openFolderRow(main, MailboxEngine.getDisplayNameForFolder("Drafts", main), "Half written")
                .findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        // Tapping the row starts the composer for the draft; that intent is opened as a new
        // screen.
        ComposerActivity draft = mScreens.open(ComposerActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertEquals("Half written", ((EditText) draft.findViewById(R.id.EditTextSubjectComposerActivity)).getText().toString());
        // The subject is checked at once while the body is waited for, so the body may load later
        // than the subject.
        AppFlow.waitUntil(() -> ((EditText) draft.findViewById(R.id.cet_main_message)).getText().toString().contains("To be continued."));

        draft.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        chooseFromMenu(MenuItem.MenuItemType.DISCARD);
        assertTrue(draft.isFinishing());
        // First check: the draft must be gone from the local Drafts folder at once, before any
        // sync; at most 50 messages are read.
        for (com.norlatra.Model.Message left : new MessageDBWrapper().getActiveMessagesFrom(Collections.singletonList(
                new MailboxEngine(draft).getDraftsFolderByMemberId(draft, 1001L).getFolderId()), 50)) {
            assertNotEquals("Half written", left.getSubject());
        }
        // Runs the syncs the app requested until the server no longer lists the draft in Drafts.
        AppFlow.waitUntil(() -> {
            runRequestedSync();
            return serverMessage(ALICE, "Drafts", "Half written") == null;
        });
        // Checked again after the sync, so the sync must not have brought the draft back.
        for (com.norlatra.Model.Message left : new MessageDBWrapper().getActiveMessagesFrom(Collections.singletonList(
                new MailboxEngine(draft).getDraftsFolderByMemberId(draft, 1001L).getFolderId()), 50)) {
            assertNotEquals("Half written", left.getSubject());
        }
        // The server moved it to Deleted Items, where the sync puts it too.
        assertEquals("Half written", new MessageDBWrapper().getActiveMessagesFrom(Collections.singletonList(
                new MailboxEngine(draft).getDeletedFolderByMemberId(draft, 1001L).getFolderId()), 50).get(0).getSubject());
    }

    @Test
    public void messageSentOfflineWaitsInTheOutboxAndGoesWhenTheNetworkReturns() {
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "Offline note", "Written on the train.");
        ConnectivityManager connectivity = (ConnectivityManager) composer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept for later, and setting null makes the app see no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(composer);

        // Runs started services until the outbox toast shows, the sign that sending was put off.
        AppFlow.waitUntil(() -> {
            runStartedServices();
            return ShadowToast.showedToast(composer.getString(R.string.toast_outbox_send_later));
        });
        MailboxEngine mailbox = new MailboxEngine(composer);
        List<com.norlatra.Model.Message> outbox = new MessageDBWrapper().getActiveMessagesFrom(
                Collections.singletonList(mailbox.getOutboxFolderByMemberId(composer, 1001L).getFolderId()), 50);
        assertEquals("Offline note", outbox.get(0).getSubject());
        // While offline the message must only be in the local outbox, not on the server.
        assertNull(serverMessage(ALICE, "Sent Items", "Offline note"));

        // The network is back when the app's retry alarm goes off.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AlarmManager alarms = (AlarmManager) composer.getSystemService(Context.ALARM_SERVICE);
        // The retry alarm's PendingIntent holds the service intent; it is run by hand with the
        // network back, as the alarm would run it.
        PendingIntent retry = shadowOf(alarms).getNextScheduledAlarm().operation;
        Intent retryIntent = shadowOf(retry).getSavedIntent();
        // Called on the test thread, so the retry has finished before the wait for the server copy
        // starts.
        Robolectric.buildService(SendOutboxMessageService.class, retryIntent).create().get().onHandleIntent(retryIntent);
        waitForServerMessage(ALICE, "Sent Items", "Offline note");
    }

    @Test
    public void attachedFileIsUploadedAndSentWithTheMessage() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8));
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "With notes", "The notes are attached.");

        composer.findViewById(R.id.ImageButtonComposerAttachButtonCustomActionBar).performClick();
        chooseFromMenu(MenuItem.MenuItemType.ATTACH_FILE);
        // The attach item starts a picker for a result; the result is answered with the file's URI
        // as data.
        Intent chooser = shadowOf(composer).getNextStartedActivityForResult().intent;
        shadowOf(composer).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        RecyclerView attachments = composer.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        // Uploaded: the item's state is 5 once the server has the file.
        AppFlow.waitUntil(() -> {
            runStartedServices();
            ListOfAttachmentsInComposerAdapter adapter = (ListOfAttachmentsInComposerAdapter) attachments.getAdapter();
            return adapter.getItemCount() == 1 && adapter.getItem(0).getAttachmentUploadingState() == 5;
        });
        // Sent only after the upload wait, so the message is sent with the file already on the
        // server.
        send(composer);

        JsonObject sent = waitForServerMessage(ALICE, "Sent Items", "With notes");
        assertTrue(sent.get("HasAttachment").getAsBoolean());
        // The file name anywhere in the message JSON counts as the attachment being sent.
        assertTrue(sent.toString(), sent.toString().contains("notes.txt"));
    }

    @Test
    public void driveFileIsSentWithTheMessage() throws IOException {
        // A file that the account saved to its drive earlier.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "garden plan".getBytes(StandardCharsets.UTF_8));
        // The file is put on the account's drive through the engine before the composer opens, so
        // the drive chooser lists it.
        assertTrue(new M2WDriveEngine().uploadFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file).toString(),
                new AccountEngine().getAccountByEmail(ALICE), -1));
        ComposerActivity composer = compose();
        pick(composer, R.id.ContactsAutocompleteViewToComposerActivity, "Bo");
        write(composer, "From the drive", "The plan is attached.");

        composer.findViewById(R.id.ImageButtonComposerAttachButtonCustomActionBar).performClick();
        chooseFromMenu(MenuItem.MenuItemType.ATTACH_FROM_DRIVE);
        // Waits until the latest dialog is a platform AlertDialog that has a list view.
        AppFlow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        android.app.AlertDialog drive = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        drive.getListView().setItemChecked(0, true);
        // Here the negative button attaches the checked file; in the next test the positive button
        // inserts links into the body instead.
        drive.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView attachments = composer.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity);
        AppFlow.waitUntil(() -> attachments.getAdapter().getItemCount() == 1);
        send(composer);

        JsonObject sent = waitForServerMessage(ALICE, "Sent Items", "From the drive");
        assertTrue(sent.toString(), sent.toString().contains("plan.txt"));
    }

    @Test
    public void driveFilesInsertedAsLinksEachDownloadTheirFile() throws IOException {
        List<String> contents = Arrays.asList("bean rows", "seed list");
        for (String content : contents) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), content.replace(' ', '-') + ".txt");
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            assertTrue(new M2WDriveEngine().uploadFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file).toString(),
                    new AccountEngine().getAccountByEmail(ALICE), -1));
        }
        ComposerActivity composer = compose();

        composer.findViewById(R.id.ImageButtonComposerAttachButtonCustomActionBar).performClick();
        chooseFromMenu(MenuItem.MenuItemType.ATTACH_FROM_DRIVE);
        AppFlow.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        android.app.AlertDialog drive = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // the drive may hold files of other tests too
        for (int i = 0; i < drive.getListView().getCount(); i++) {
            String name = drive.getListView().getItemAtPosition(i).toString();
            // Checks only the two files this test uploaded and unchecks every other row.
            drive.getListView().setItemChecked(i, name.endsWith("bean-rows.txt") || name.endsWith("seed-list.txt"));
        }
        drive.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        String body = ((EditText) composer.findViewById(R.id.cet_main_message)).getText().toString();
        // Each run of non-space characters starting with http in the body is taken as a link and
        // downloaded in order; the contents must equal the two files in upload order.
        Matcher link = Pattern.compile("http\\S+").matcher(body);
        List<String> downloaded = new ArrayList<>();
        while (link.find()) {
            try (InputStream in = new URL(link.group()).openStream()) {
                downloaded.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals(body, contents, downloaded);
        // discarded, so that its draft timer stops
        composer.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        chooseFromMenu(MenuItem.MenuItemType.DISCARD);
        assertTrue(composer.isFinishing());
    }

    @Test
    public void sharedFileThatCannotBeReadIsReported() {
        // another app shares a file that is gone by the time the composer reads it
        File gone = new File(System.getProperty("java.io.tmpdir"), "gone.txt");
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gone));
        ComposerActivity composer = mScreens.open(ComposerActivity.class, share).get();

        // The error toast is the only report; the attachment list must stay empty.
        AppFlow.waitUntil(() -> ShadowToast.showedToast(composer.getString(R.string.activity_composer_toast_error_fetch_file)));
        assertEquals(0, ((RecyclerView) composer.findViewById(R.id.RecyclerViewAttachmentsListComposerActivity)).getAdapter().getItemCount());
    }

    @Test
    public void mailAskedForWithoutASignedInAccountIsComposedAfterTheLogin() {
        // another app asks for a mail while no account is signed in
        new AccountDBWrapper().resetActiveUsers();
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_EMAIL, new String[]{"bob@mail.example"});
        ComposerActivity composer = mScreens.open(ComposerActivity.class, share).get();
        Intent login = shadowOf(composer).getNextStartedActivityForResult().intent;
        AppFlow.assertStarts(SplashScreenActivity.class, login);
        assertEquals("ACTION_LOGIN_BEFORE_COMPOSE", login.getAction());
        SplashScreenActivity splash = AppFlow.open(SplashScreenActivity.class, login);
        // The splash keeps the login-before-compose action and forwards to the add-account screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        Intent addAccount = shadowOf(splash).getNextStartedActivity();
        AppFlow.assertStarts(AddAccountSettingsActivity.class, addAccount);
        assertEquals("ACTION_LOGIN_BEFORE_COMPOSE", addAccount.getAction());

        // The login itself is skipped: a user is made active directly, then the composer gets
        // RESULT_OK with no data for its login request.
        new AccountEngine().setActiveUser(1001L);
        shadowOf(composer).receiveResult(login, Activity.RESULT_OK, null);
        // After the login result the From field must show the default account.
        assertEquals(ALICE, ((TextView) composer.findViewById(R.id.TextViewFromComposerActivity)).getText().toString());
        write(composer, "After login", "Sent once signed in.");
        // The recipient comes from the share intent's EXTRA_EMAIL; no recipient is picked by hand.
        send(composer);
        JsonObject sent = waitForServerMessage(ALICE, "Sent Items", "After login");
        assertTrue(sent.get("ToEmail").getAsString().contains("bob@mail.example"));
    }

    @Test
    public void changedSenderIsOfferedAsADraftOnBack() {
        signInAccount("bob@mail.example", "bob-pass");
        new AccountEngine().setActiveUser(1001L);
        ComposerActivity composer = compose();
        // Only the sender is changed and nothing is typed, yet back must still offer a draft.
        chooseSender(composer, "bob@mail.example");

        composer.onBackPressed();
        // Back must open a dialog instead of closing the composer.
        assertFalse(composer.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void replyAllToAMessageWhoseFolderIsGoneClosesTheComposer() {
        // a stored message whose folder is no longer in the database
        com.norlatra.Model.Message received = new com.norlatra.Model.Message();
        received.setMessageId("kept-after-its-folder");
        received.setMemberId(1001L);
        received.setMsgFolderId("deleted-folder");
        received.setFromEmail("bob@mail.example");
        received.setToEmail(ALICE);
        received.setSubject("Old thread");
        received.setBodyText("Hello");
        received.setBodyHTML("<p>Hello</p>");
        // Content is marked downloaded, so the body is stored locally along with the message.
        received.setIsContentLoaded(com.norlatra.Model.Message.CONTENT_DOWNLOADED);
        new MessageDBWrapper().insert(received);
        Intent replyAll = new Intent(RuntimeEnvironment.getApplication(), ComposerActivity.class)
                .setAction("EXTRA_ACTION_TYPE_REPLY_ALL").putExtra("EXTRA_KEY_MESSAGE_ID", "kept-after-its-folder");

        ComposerActivity composer = mScreens.open(ComposerActivity.class, replyAll).get();
        // The composer must close itself with RESULT_CANCELED, even if that happens after
        // background work.
        AppFlow.waitUntil(composer::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(composer).getResultCode());
    }

    @Test
    public void syncStatusListenerIsRemovedWhenTheComposerIsLeftAndClosed() {
        // The shadow's static listener list is cleared, so only this composer's registrations are
        // counted.
        ShadowSyncStatusContentResolver.LISTENERS.clear();
        ActivityController<ComposerActivity> screen = Robolectric.buildActivity(ComposerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComposerActivity.class)).setup();
        // the user switches to another app and back, then discards the message
        screen.pause().stop().restart().resume();
        screen.get().findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        chooseFromMenu(MenuItem.MenuItemType.DISCARD);
        assertTrue(screen.get().isFinishing());
        // The full teardown runs after the discard, so both the stop and destroy paths have run
        // before the check.
        screen.pause().stop().destroy();

        // No listener may be left once the composer has been paused, stopped and destroyed.
        assertEquals(Collections.emptyList(), ShadowSyncStatusContentResolver.LISTENERS);
    }
}
