package com.norlatra.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.ContactsContract;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.ViewerActivity;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomRoundedCornerLayout;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.NetworkConstants;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.settings.ShadowSyncStatusContentResolver;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.network.StandInServer;
import com.norlatra.testing.FakeContactsProvider;
import com.norlatra.testing.Screens;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The message detail screen against the mail server stand-in, started with the Intent the message
 * list builds when a message is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class MessageDetailTest {

    /**
     * Application context shared by the wrappers, the setting helpers and the content resolver
     * queries in every test.
     */
    private final Context mContext = ApplicationProvider.getApplicationContext();
    /**
     * Opens activities for the tests. Its open method returns the ActivityController whose get
     * gives the running activity.
     */
    @Rule
    public final Screens mScreens = new Screens();
    /**
     * Set by signIn from the server's sign-in reply and stored as the active account, so every
     * engine and wrapper call in the tests acts for it.
     */
    private Account mAccount;
    /**
     * The stored folder named Inbox. It stays null if no folder has that name, and serverInbox and
     * openFromList then fail with a NullPointerException.
     */
    private Folder mInbox;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any signIn, because signIn talks to the server.
        StandInServer.ensureStarted();
    }

    /**
     * Signs alice in and stores her account, folders and inbox headers as the sync would.
     */
    @Before
    public void signIn() {
        AccountNetworkWrapper accountWrapper = new AccountNetworkWrapper();
        // The sign-in must return true, so a server that is not reachable fails every test in this
        // class at setup.
        assertTrue(accountWrapper.sendSignInRequest(mContext, "alice@mail.example", "alice-pass",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        mAccount = accountWrapper.getUser();
        // The account gets its address and is enabled before it is written and made active.
        mAccount.setAccountEmail("alice@mail.example");
        mAccount.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(mAccount);
        new AccountEngine().setActiveUser(mAccount);

        FolderNetworkWrapper folderWrapper = new FolderNetworkWrapper();
        assertTrue(folderWrapper.sendMailboxFoldersRequest(mContext, mAccount.getMemberId(), mAccount.getAccountEmail(), mAccount.getToken()));
        // All folders are stored first, so later lookups by id or name, such as Projects, Junk
        // Mail and Sent Items, find local rows.
        new FolderDBWrapper().insertInTx(folderWrapper.getListOfFolders());
        // Matches the exact name; if several folders match, the last one wins.
        for (Folder folder : folderWrapper.getListOfFolders()) {
            if ("Inbox".equals(folder.getFolderName())) {
                mInbox = folder;
            }
        }
        // Stores the live inbox headers as active messages. These are the rows openFromList later
        // reads to build the pager's id list.
        new MessageDBWrapper().insertOrReplaceAsActiveMessages(serverInbox(), 25);
    }

    private List<Message> serverInbox() {
        MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
        try {
            // Asks the server for the inbox on every call, so messages posted during a test appear
            // in the returned list.
            assertTrue(wrapper.sendFolderMessagesListRequest(mContext, mAccount, mInbox.getFolderId(), mInbox.getFolderName(),
                    0, 0, 1, 50, null));
        } catch (Exception e) {
            // Checked exceptions become an AssertionError, so callers need no throws clause and
            // the test still fails with the cause attached.
            throw new AssertionError(e);
        }
        return wrapper.getListOfMessages();
    }

    private List<Message> serverFolder(String name) {
        // Searches stored folders, not the server, by name and member, so a same-named folder of
        // another account is skipped. It then fetches that folder's live list.
        for (Folder folder : new FolderDBWrapper().getAll()) {
            if (name.equals(folder.getFolderName()) && folder.getMemberId() == mAccount.getMemberId()) {
                MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
                try {
                    assertTrue(wrapper.sendFolderMessagesListRequest(mContext, mAccount, folder.getFolderId(), name, 0, 0, 1, 50, null));
                } catch (Exception e) {
                    // Same wrapping as in serverInbox. This matters here because serverFolder is
                    // called inside a waitFor lambda, which cannot throw checked exceptions.
                    throw new AssertionError(e);
                }
                return wrapper.getListOfMessages();
            }
        }
        // Reached only when no stored folder of this account has the name.
        throw new AssertionError("no folder " + name);
    }

    private Message serverMessage(String subject) {
        // Returns the first inbox message whose subject is exactly equal. Tests that post their
        // own messages add a random UUID, so their subject cannot match an older message.
        for (Message message : serverInbox()) {
            if (subject.equals(message.getSubject())) {
                return message;
            }
        }
        throw new AssertionError("no message " + subject);
    }

    /**
     * The Intent of the message list: every id of the list and the tapped one's position.
     */
    private ActivityController<HeaderMessageDetailPagerActivity> openFromList(String subject) {
        ArrayList<String> ids = new ArrayList<>();
        // Stays -1 when the subject is not in the stored list.
        int position = -1;
        for (Message message : new MessageDBWrapper().getFolderMessageList(mInbox.getFolderId())) {
            if (subject.equals(message.getSubject())) {
                // Taken before the add, so it is the index the id is about to get. For stored ids
                // [x, y, z] with y tapped, the position is 1. A repeated subject leaves the last
                // match's index.
                position = ids.size();
            }
            ids.add(message.getMessageId());
        }
        Intent intent = new Intent(mContext, HeaderMessageDetailPagerActivity.class);
        intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", position);
        // The ids travel as one JSON array string, not as a list extra.
        intent.putExtra("EXTRA_KEY_MESSAGES_ID", StringHelper.stringArrayListToJsonArray(ids));
        return mScreens.open(HeaderMessageDetailPagerActivity.class, intent);
    }

    /**
     * Finds the pager page bound to this message id and reads one of its TextViews. It throws
     * AssertionError when no such page exists; requireView throws IllegalStateException when the
     * page has no view yet.
     */
    private static String pageText(HeaderMessageDetailPagerActivity activity, String messageId, int viewId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageMessageDetailsFragment && messageId.equals(((PageMessageDetailsFragment) fragment).getMessageId())) {
                return ((TextView) fragment.requireView().findViewById(viewId)).getText().toString();
            }
        }
        throw new AssertionError("no page for " + messageId);
    }

    /** Whether the page shows the message's body, as a user sees it before acting on the message. */
    private static boolean bodyShown(HeaderMessageDetailPagerActivity activity, String messageId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageMessageDetailsFragment && messageId.equals(((PageMessageDetailsFragment) fragment).getMessageId())
                    && fragment.getView() != null) {
                // The shadow records the last loadDataWithBaseURL call, so a non-null value means
                // the page has handed the body to its WebView.
                return shadowOf((WebView) fragment.requireView().findViewById(R.id.custom_webview_body)).getLastLoadDataWithBaseURL() != null;
            }
        }
        // No page, or a page without a view, counts as not shown.
        return false;
    }

    private static String pageTextOrNull(HeaderMessageDetailPagerActivity activity, String messageId) {
        try {
            // Turns both failures of pageText into null, so it can be polled inside waitFor while
            // the pager is still building pages.
            return pageText(activity, messageId, R.id.TextViewSubjectPageMessageDetails);
        } catch (AssertionError | IllegalStateException notYet) {
            return null;
        }
    }

    private static Intent startedService(Class<?> serviceClass) {
        // Fails the test when no matching Intent is left in the queue.
        Intent intent = startedServiceOrNull(serviceClass);
        if (intent == null) {
            throw new AssertionError(serviceClass.getSimpleName() + " was not started");
        }
        return intent;
    }

    private static Intent startedServiceOrNull(Class<?> serviceClass) {
        Intent intent;
        // Pops started-service Intents from the application's queue until one targets the class.
        // Intents for other classes ahead of it are consumed and lost, and null means the queue
        // ran out.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && serviceClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; its clock moves on, so delayed posts come due. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds. Each round moves the looper clock by 50 ms and sleeps 50 ms of real
        // time for background threads, so the wait lasts up to about 15 s of each. On timeout it
        // returns quietly, and the caller's assertions then fail.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One more idle runs the tasks posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the message's page lists this many attachments and returns that list. */
    private static RecyclerView attachmentList(HeaderMessageDetailPagerActivity activity, String id, int count) throws InterruptedException {
        // One-element array so the lambda can hand the found list out.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PageMessageDetailsFragment && id.equals(((PageMessageDetailsFragment) fragment).getMessageId())) {
                    // Looks the list up again every round, because the page and its view may be
                    // recreated while waiting.
                    list[0] = fragment.requireView().findViewById(R.id.RecyclerViewAttachmentsPageMessageDetails);
                }
            }
            return list[0] != null && list[0].getChildCount() == count;
        });
        // Returned even if the count never matched; the caller's next step then fails.
        return list[0];
    }

    @Test
    public void tappedMessageShowsItsBodyFromTheServerAndIsMarkedRead() throws Exception {
        String id = serverMessage("Lunch on Friday?").getMessageId();

        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        // Opening the message fetches its body and marks it read. Both show up in the stored row,
        // and "river" comes from the server's body text.
        waitFor(() -> {
            Message stored = new MessageDBWrapper().getByID(id);
            return stored.getIsRead() && stored.getBodyHTML() != null && stored.getBodyHTML().contains("river");
        });

        // The current id equals the tapped one, which shows the position from openFromList was
        // applied.
        assertEquals(id, activity.getCurrentMessageId());
        assertEquals("Lunch on Friday?", pageText(activity, id, R.id.TextViewSubjectPageMessageDetails));
        assertTrue(new MessageDBWrapper().getByID(id).getBodyHTML().contains("noon by the river"));
        // the read state goes to the server with the next sync, as a local sync event
        boolean queued = false;
        // Every queued event is scanned, because other events may be queued as well.
        for (LocalSyncEvent event : new LocalSyncEventDBWrapper().getAll()) {
            queued |= id.equals(event.getMessageId());
        }
        assertTrue(queued);
    }

    @Test
    public void swipingShowsTheNextAndThePreviousMessage() throws Exception {
        String first = serverMessage("Lunch on Friday?").getMessageId();
        String second = serverMessage("Quarterly report").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        ViewPager pager = activity.findViewById(R.id.ViewPagerHeaderMessageDetailPagerActivity);

        // Relies on the stored list order putting Quarterly report right after Lunch on Friday?,
        // just as the list screen's ids would.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // Waits until the next page exists and shows its subject, because pages are built only
        // when needed.
        waitFor(() -> "Quarterly report".equals(pageTextOrNull(activity, second)));
        assertEquals(second, activity.getCurrentMessageId());
        assertEquals("Quarterly report", pageText(activity, second, R.id.TextViewSubjectPageMessageDetails));

        pager.setCurrentItem(pager.getCurrentItem() - 1);
        // The previous page is already built, so one idle is enough to settle the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, activity.getCurrentMessageId());
    }

    @Test
    public void deleteMovesTheMessageToTrashAndHandsTheUndoToTheList() throws Exception {
        String id = serverMessage("Quarterly report").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Quarterly report").get();
        // Waits until the subject is filled, so the delete acts on a loaded message.
        waitFor(() -> pageTextOrNull(activity, id) != null && !pageTextOrNull(activity, id).isEmpty());

        // Delete finishes the screen with a result for the list and starts
        // CancelableOperationsService. Carrying the same operation id in both lets the list offer
        // undo.
        activity.findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The result code the list screen expects for this action.
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(id, result.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));
        assertEquals(mInbox.getFolderId(), result.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID"));
        // -1 is the default when the extra is missing, so the next check fails if the id was not
        // sent.
        long operationId = result.getLongExtra("KEY_LONG_OPERATION_ID", -1);
        assertTrue(operationId != -1);
        Intent service = startedService(CancelableOperationsService.class);
        // A different default, -2, is used so that a missing extra on the service cannot equal a
        // missing one on the result.
        assertEquals(operationId, service.getLongExtra(CancelableOperationsService.KEY_LONG_OPERATION_ID, -2));
        // The action code for a delete. The move, spam and snooze tests expect other codes.
        assertEquals(2, service.getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, -1));
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match in child
     * order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans only attached children, so rows scrolled out of the RecyclerView are never found.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Needs an exact, whole-text match on some TextView in the subtree.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View dialogView(HeaderMessageDetailPagerActivity activity, String tag) {
        // Idles first so a just-committed dialog fragment exists. A missing tag throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void flagMarkUnreadAndMoveFromTheDetailScreen() throws Exception {
        String id = serverMessage("Quarterly report").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Quarterly report").get();
        // Waits until the body is shown and the read state is stored, so the later mark-unread has
        // a read message to change.
        waitFor(() -> new MessageDBWrapper().getByID(id).getIsRead() && bodyShown(activity, id));

        // flag: the first star of the star dialog
        activity.findViewById(R.id.IBAddStarMsgPreviewCustomActionBar).performClick();
        ListView stars = find(dialogView(activity, SelectStarDialog.TAG), ListView.class);
        // Clicks the first star row. The flag is then checked on the stored message.
        stars.performItemClick(stars.getChildAt(0), 0, 0);
        waitFor(() -> new MessageDBWrapper().getByID(id).getIsFlagged());
        assertTrue(new MessageDBWrapper().getByID(id).getIsFlagged());

        // mark unread: the screen closes and the message is unread again
        activity.findViewById(R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar).performClick();
        waitFor(() -> !new MessageDBWrapper().getByID(id).getIsRead());
        // Mark unread also closes the screen.
        assertTrue(activity.isFinishing());
        assertFalse(new MessageDBWrapper().getByID(id).getIsRead());

        // move: overflow menu, "Move to", the Projects folder
        HeaderMessageDetailPagerActivity again = openFromList("Quarterly report").get();
        waitFor(() -> pageTextOrNull(again, id) != null && !pageTextOrNull(again, id).isEmpty());
        again.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // The loop does not stop at a match, so every entry of that type is clicked. It also needs
        // a laid-out child view at each matching position.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getMenuItemType() == MenuItem.MenuItemType.MOVE_TO) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        RecyclerView folders = find(dialogView(again, MoveToDialog.TAG), RecyclerView.class);
        // Throws a NullPointerException if the Projects row is not attached in the folder list.
        rowWithText(folders, "Projects").performClick();
        waitFor(again::isFinishing);

        String projects = null;
        // The last stored folder named Projects wins. If there is none, the value stays null and
        // the folder id check below fails.
        for (Folder folder : new FolderDBWrapper().getAll()) {
            projects = "Projects".equals(folder.getFolderName()) ? folder.getFolderId() : projects;
        }
        // The action code for a move, checked in both the result Intent and the service Intent.
        assertEquals(3, shadowOf(again).getResultIntent().getIntExtra("KEY_INT_TYPE_ACTION", -1));
        Intent service = startedService(CancelableOperationsService.class);
        assertEquals(3, service.getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, -1));
        assertEquals(projects, service.getStringExtra("KEY_STR_FOLDER_ID"));
        // The service gets the moved ids as a list, with this message first.
        assertEquals(id, service.getStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS).get(0));
    }

    @Test
    public void replyReplyAllAndForwardOpenTheComposerFilledIn() throws Exception {
        // The quick reply buttons appear only while this setting is on, so it must be set before
        // the screen opens.
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(mContext, true);
        String id = serverMessage("Quarterly report").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Quarterly report").get();
        // Both the button and the loaded body are needed before clicking, because the composer
        // builds its quote from the stored body.
        waitFor(() -> activity.findViewById(R.id.TextViewReplyQuickReply) != null
                && new MessageDBWrapper().getByID(id).getBodyHTML().contains("ready for review"));
        int[] buttons = {R.id.TextViewReplyQuickReply, R.id.TextViewReplyAllQuickReply, R.id.TextViewForwardQuickReply};
        // the user allowed the composer's contacts access before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        List<String> filled = new ArrayList<>();

        // Each click starts the composer. getNextStartedActivity consumes that Intent, and the
        // composer is opened from it to read what was filled in.
        for (int button : buttons) {
            activity.findViewById(button).performClick();
            ComposerActivity composer = mScreens.open(ComposerActivity.class, shadowOf(activity).getNextStartedActivity()).get();
            EditText subject = composer.findViewById(R.id.EditTextSubjectComposerActivity);
            waitFor(() -> subject.getText().length() > 0);
            // Joins every To address with no separator, so two recipients would show up as one
            // run-together string.
            StringBuilder to = new StringBuilder();
            for (Object token : ((ContactsAutocompleteView) composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).getObjects()) {
                to.append(((ContactDisplayItem) token).getEmail());
            }
            filled.add(subject.getText() + " | " + to);
        }

        // Reply and reply all both go to the same single address for this message.
        assertEquals("Re: Quarterly report | carol@mail.example", filled.get(0));
        assertEquals("Re: Quarterly report | carol@mail.example", filled.get(1));
        // Forward accepts either Fw: or Fwd: and requires an empty To after the separator.
        assertTrue(filled.get(2), filled.get(2).matches("Fwd?: Quarterly report \\| "));
    }

    @Test
    public void replyAllCopiesTheOtherRecipientsOfACommaSpacedToList() throws Exception {
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(mContext, true);
        String subject = "Team lunch " + UUID.randomUUID();
        StandInServer.call("/bob@mail.example/Mail/Outbox", StandInServer.signInOnServer("bob@mail.example", "bob-pass"),
                "{\"Message\":{\"ToEmail\":\"alice@mail.example, dan@mail.example\",\"Subject\":\"" + subject + "\",\"BodyText\":\"Who is in?\"}}");
        // Stores the refreshed inbox so openFromList can find the new subject.
        new MessageDBWrapper().insertOrReplaceAsActiveMessages(serverInbox(), 25);
        String id = serverMessage(subject).getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList(subject).get();
        waitFor(() -> activity.findViewById(R.id.TextViewReplyAllQuickReply) != null
                && new MessageDBWrapper().getByID(id).getBodyHTML().contains("Who is in?"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        activity.findViewById(R.id.TextViewReplyAllQuickReply).performClick();
        ComposerActivity composer = mScreens.open(ComposerActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        EditText subjectField = composer.findViewById(R.id.EditTextSubjectComposerActivity);
        waitFor(() -> subjectField.getText().length() > 0);

        List<Object> cc = ((ContactsAutocompleteView) composer.findViewById(R.id.ContactsAutocompleteViewCCComposerActivity)).getObjects();
        // Exactly one Cc entry, the second address of the To list. The signed-in address is left
        // out, and the space after the comma must not yield an extra or blank entry.
        assertEquals(1, cc.size());
        assertEquals("dan@mail.example", ((ContactDisplayItem) cc.get(0)).getEmail());
    }

    @Test
    public void replyGoesToTheSenderNotToALongerPhoneBookAddressEndingWithIt() throws Exception {
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(mContext, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Replaces the contacts provider, so the composer's address lookup sees the seeded entry.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // This contact's address ends with the sender's address, so matching by suffix would pick
        // it instead of the sender.
        FakeContactsProvider.addEmail(mContext, "jimbob@mail.example", "Jim Bobby");
        String id = serverMessage("Lunch on Friday?").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        waitFor(() -> activity.findViewById(R.id.TextViewReplyQuickReply) != null
                && new MessageDBWrapper().getByID(id).getBodyHTML().contains("by the river"));

        activity.findViewById(R.id.TextViewReplyQuickReply).performClick();
        ComposerActivity composer = mScreens.open(ComposerActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        EditText subject = composer.findViewById(R.id.EditTextSubjectComposerActivity);
        waitFor(() -> subject.getText().length() > 0);

        List<Object> to = ((ContactsAutocompleteView) composer.findViewById(R.id.ContactsAutocompleteViewToComposerActivity)).getObjects();
        // The first To entry must be the sender's exact address.
        assertEquals("bob@mail.example", ((ContactDisplayItem) to.get(0)).getEmail());
    }

    @Test
    public void senderIsSavedToTheDeviceContactsUnderTheAccount() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Saved contacts go to the fake provider, where the test then reads them back.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        String id = serverMessage("Lunch on Friday?").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        waitFor(() -> pageTextOrNull(activity, id) != null && !pageTextOrNull(activity, id).isEmpty());

        // the sender's name opens the sender menu; its third entry adds a contact
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageMessageDetailsFragment && id.equals(((PageMessageDetailsFragment) fragment).getMessageId())) {
                // Clicks the From text only on the page for this message.
                fragment.requireView().findViewById(R.id.TextViewFromPageMessageDetails).performClick();
            }
        }
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Item at position 2, whose row view must be laid out.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        String[] saved = new String[2];
        // Polls the Email data table until a first row exists, keeping its address and contact id.
        waitFor(() -> {
            try (Cursor c = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.DATA1, ContactsContract.CommonDataKinds.Email.CONTACT_ID}, null, null, null)) {
                if (c.moveToFirst()) {
                    saved[0] = c.getString(0);
                    saved[1] = c.getString(1);
                }
            }
            return saved[0] != null;
        });

        assertEquals("bob@mail.example", saved[0]);
        // Looks up the raw contact row whose _id equals the contact id read above and checks that
        // its account name is the signed-in address.
        try (Cursor c = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_NAME}, "_id = ?", new String[]{saved[1]}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("alice@mail.example", c.getString(0));
        }
    }

    @Test
    public void quickReplyIsSentAndLandsInSentItems() throws Exception {
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(mContext, true);
        // Adds the Outbox folder, where the queued reply is stored until it is sent.
        new AccountEngine().insertOutboxFolder(mAccount.getMemberId());
        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        waitFor(() -> activity.findViewById(R.id.EditTextQuickReply) != null);
        // Unique text, so only this run's reply can match in the server's Sent Items.
        String text = "See you at noon " + UUID.randomUUID();

        EditText field = activity.findViewById(R.id.EditTextQuickReply);
        field.setText(text);
        activity.findViewById(R.id.ImageButtonSendQuickReply).performClick();
        // the field empties once the reply's HTML is built and queued; it then waits in the send
        // queue for the undo time, past which the clock is moved
        waitFor(() -> field.getText().length() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent[] send = new Intent[1];
        waitFor(() -> (send[0] = startedServiceOrNull(SendMessagesService.class)) != null);

        // The send service's Intent carries the id of the stored reply under key_message_id.
        Message reply = new MessageDBWrapper().getByID(send[0].getStringExtra("key_message_id"));
        assertEquals("bob@mail.example", reply.getToEmail());
        assertEquals("Re: Lunch on Friday?", reply.getSubject());
        assertEquals(text, reply.getBodyText());
        // The reply sits in the Outbox until the service sends it.
        assertEquals("Outbox", new MailboxEngine(mContext).getFolderById(reply.getMsgFolderId()).getFolderName());

        // the send service hands it to the server, which files it in Sent Items
        SendMessagesService service = Robolectric.buildService(SendMessagesService.class, send[0]).create().startCommand(0, 1).get();
        boolean[] sent = new boolean[1];
        // Polls the server's Sent Items, found through the stored folder of that name, until a
        // reply with this subject and text appears.
        waitFor(() -> {
            for (Message message : serverFolder("Sent Items")) {
                sent[0] |= "Re: Lunch on Friday?".equals(message.getSubject()) && message.getPartBodyText().contains(text);
            }
            return sent[0];
        });
        assertTrue(sent[0]);
        // the service ends its send (the outbox copy goes, the toast is posted) and stops itself
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        // while quick reply is on, the menu offers to turn it off, which hides it
        chooseFromOverflow(activity, MenuItem.MenuItemType.QUICK_REPLY_DIABLED);
        waitFor(() -> activity.findViewById(R.id.FrameLayoutQuickReplyHeaderMessageDetailPagerActivity).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.FrameLayoutQuickReplyHeaderMessageDetailPagerActivity).getVisibility());
    }

    /** Bob uploads a file to the stand-in as another mail client would; gives the file's id. */
    static String bobUploads(String token, String name, String type, byte[] data) throws IOException {
        // Posts one multipart form part, whose field name is the MIME type, with the bearer token.
        // The server's base URL comes from a system property.
        Request request = new Request.Builder().url(System.getProperty(NetworkConstants.SERVER_URL_PROPERTY) + "/bob@mail.example/Mail/UploadAttachment")
                .header("Authorization", "Bearer " + token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(type, name, RequestBody.create(MediaType.parse(type), data)).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Reads the first file id from the UploadAttachments.Files array of the JSON reply.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("UploadAttachments")
                    .getAsJsonArray("Files").get(0).getAsJsonObject().get("FileID").getAsString();
        }
    }

    @Test
    public void plainTextMessageShowsToAndCcAndReplyQuotesItsText() throws Exception {
        // bob writes alice with a Cc to carol, in plain text only
        AccountNetworkWrapper bob = new AccountNetworkWrapper();
        // A second account signs in, so its own token and member id are used to send the message.
        assertTrue(bob.sendSignInRequest(mContext, "bob@mail.example", "bob-pass", AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        String subject = "Maps " + UUID.randomUUID();
        // Sent as plain text with a To and a Cc. The newline in the body is what the reply's quote
        // must turn into br.
        assertTrue(new MessageNetworkWrapper().sendMessageToServer(mContext, "bob@mail.example", bob.getUser().getToken(), bob.getUser().getMemberId(),
                "", "Bob Baker", "bob@mail.example", "alice@mail.example", "carol@mail.example", "", subject, "Bring maps\nand tea", "",
                false, false, false, false, 3, -1, null, null, null, null, false, -1, false, null, null, false, false, UUID.randomUUID().toString()));
        new MessageDBWrapper().insertOrReplaceAsActiveMessages(serverInbox(), 25);
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(mContext, true);
        String id = serverMessage(subject).getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList(subject).get();
        waitFor(() -> pageTextOrNull(activity, id) != null);
        // The Cc line and the body may load after the subject, so the test waits for them together
        // with the reply button.
        waitFor(() -> pageText(activity, id, R.id.TextViewCcPageMessageDetails).contains("carol")
                && activity.findViewById(R.id.TextViewReplyQuickReply) != null && new MessageDBWrapper().getByID(id).getBodyHTML().contains("maps"));

        // Each line is the localized label, a colon and a space, then the address.
        assertEquals(mContext.getString(R.string.to) + ": alice@mail.example", pageText(activity, id, R.id.TextViewToPageMessageDetails));
        assertEquals(mContext.getString(R.string.cc) + ": carol@mail.example", pageText(activity, id, R.id.TextViewCcPageMessageDetails));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity.findViewById(R.id.TextViewReplyQuickReply).performClick();
        ComposerActivity composer = mScreens.open(ComposerActivity.class, shadowOf(activity).getNextStartedActivity()).get();
        WebView origin = composer.findViewById(R.id.web_view_origin);
        waitFor(() -> shadowOf(origin).getLastLoadData() != null);
        // The composer loads the quoted original as base64 data, so it is decoded before the
        // check.
        String quoted = new String(Base64.decode(shadowOf(origin).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(quoted, quoted.contains("Bring maps<br>and tea"));
    }

    private void chooseFromOverflow(HeaderMessageDetailPagerActivity activity, MenuItem.MenuItemType type) throws InterruptedException {
        activity.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Same as in the move step: every entry of the type is clicked, and each needs a laid-out
        // row.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getMenuItemType() == type) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void tappedAttachmentsAreDownloadedAndOpened() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, so the viewer can decode it into a drawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String token = StandInServer.signInOnServer("bob@mail.example", "bob-pass");
        // Both uploaded file ids are attached to one message sent to the signed-in address.
        StandInServer.call("/bob@mail.example/Mail/Outbox", token, "{\"Message\":{\"ToEmail\":\"alice@mail.example\",\"Subject\":\"Files\","
                + "\"UploadedAttachmentList\":[{\"FileID\":\"" + bobUploads(token, "photo.png", "image/png", png.toByteArray())
                + "\"},{\"FileID\":\"" + bobUploads(token, "notes.txt", "text/plain", "meeting notes".getBytes(StandardCharsets.UTF_8)) + "\"}]}}");
        new MessageDBWrapper().insertOrReplaceAsActiveMessages(serverInbox(), 25);
        // as on a device, the public folders (Downloads) sit in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES); // the list shows thumbnails
        String id = serverMessage("Files").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Files").get();
        // Waits until both attachment rows are laid out.
        RecyclerView list = attachmentList(activity, id, 2);

        // each tap downloads the file through the app's service, then opens it
        Intent[] opened = new Intent[2];
        for (int i = 0; i < 2; i++) {
            Thread.sleep(500); // the list takes one tap per half second
            list.getChildAt(i).performClick();
            // The tap only records the service Intent. Running the service by hand performs the
            // download, after which the screen starts an activity to open the file.
            Robolectric.buildService(AttachmentDownloaderService.class, startedService(AttachmentDownloaderService.class)).create().startCommand(0, 1);
            // A final copy of i for the lambda, so each round waits for and stores its own opened
            // Intent.
            int tapped = i;
            waitFor(() -> (opened[tapped] = shadowOf(activity).getNextStartedActivity()) != null);
        }

        // The image opens in the app's own viewer, whose first page must have a drawable.
        ViewPager pictures = mScreens.open(ViewerActivity.class, opened[0]).get().findViewById(R.id.ViewPagerViewerActivity);
        assertNotNull(((ImageView) pictures.getChildAt(0).findViewById(R.id.ImageViewImagePageFragment)).getDrawable());
        // The text file opens with an ACTION_VIEW Intent on a content Uri served by the app's file
        // provider and named after the file.
        assertEquals(Intent.ACTION_VIEW, opened[1].getAction());
        assertEquals("content://com.norlatra.FileContentProviders/downloads/notes.txt", opened[1].getData().toString());
    }

    @Test
    public void attachmentTappedOfflineShowsWhyAndTheServiceStops() throws Exception {
        String token = StandInServer.signInOnServer("bob@mail.example", "bob-pass");
        StandInServer.call("/bob@mail.example/Mail/Outbox", token, "{\"Message\":{\"ToEmail\":\"alice@mail.example\",\"Subject\":\"Route\","
                + "\"UploadedAttachmentList\":[{\"FileID\":\"" + bobUploads(token, "route.txt", "text/plain", "north gate".getBytes(StandardCharsets.UTF_8)) + "\"}]}}");
        new MessageDBWrapper().insertOrReplaceAsActiveMessages(serverInbox(), 25);
        String id = serverMessage("Route").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Route").get();
        RecyclerView list = attachmentList(activity, id, 1);

        // the device loses its network, then the file is tapped
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Thread.sleep(500); // the list takes one tap per half second
        list.getChildAt(0).performClick();
        // Runs the download by hand. Without a network the service must stop itself and show a
        // toast naming the file.
        AttachmentDownloaderService service = Robolectric.buildService(AttachmentDownloaderService.class,
                startedService(AttachmentDownloaderService.class)).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(mContext.getString(R.string.toast_cant_download_file, "route.txt"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spamFromTheDetailScreenTakesTheSpamOperationToJunkMail() throws Exception {
        String id = serverMessage("Lunch on Friday?").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        waitFor(() -> pageTextOrNull(activity, id) != null && !pageTextOrNull(activity, id).isEmpty());

        chooseFromOverflow(activity, MenuItem.MenuItemType.MARK_AS_SPAM);
        waitFor(activity::isFinishing);

        // The spam action code, checked in both the result Intent and the service Intent. The
        // stored message must end up in Junk Mail.
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("KEY_INT_TYPE_ACTION", -1));
        Intent service = startedService(CancelableOperationsService.class);
        assertEquals(4, service.getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, -1));
        assertEquals(id, service.getStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS).get(0));
        assertEquals("Junk Mail", new MailboxEngine(mContext).getFolderById(new MessageDBWrapper().getByID(id).getMsgFolderId()).getFolderName());
    }

    @Test
    public void snoozeToAPickedDateAndTime() throws Exception {
        String id = serverMessage("Quarterly report").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Quarterly report").get();
        waitFor(() -> pageTextOrNull(activity, id) != null && !pageTextOrNull(activity, id).isEmpty());

        chooseFromOverflow(activity, MenuItem.MenuItemType.SNOOZE_MSG);
        shadowOf(Looper.getMainLooper()).idle();
        // The snooze choices are a RecyclerView in the latest dialog, and the row is found by its
        // localized text.
        RecyclerView rows = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        rowWithText(rows, mContext.getString(R.string.snooze_peek_date_and_txt)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        // Two days ahead, so the picked time always lies after now.
        day.add(Calendar.DAY_OF_MONTH, 2);
        // The date picker is a dialog fragment tagged DateTimePicker. Confirming it opens the time
        // picker, which then becomes the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DateTimePicker")).getDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the snooze is handed on after a short delay, past which the clock is moved
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = startedServiceOrNull(CancelableOperationsService.class)) != null);

        // Builds the expected moment from the same Calendar as the picked date.
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        assertEquals(8, service[0].getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, -1));
        assertEquals(id, service[0].getStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS).get(0));
        // Dividing by 1000 drops milliseconds. The Calendar keeps the current millisecond, so
        // 9:30:00.734 and 9:30:00.000 both give the same second.
        assertEquals(day.getTimeInMillis() / 1000, service[0].getLongExtra(CancelableOperationsService.KEY_STR_SNOOZE_TIME, -1) / 1000);
    }

    @Test
    public void avatarDrawnBeforeItIsMeasuredIsLaidOutOverItsWholeBitmap() {
        // Built with no parent and no measure or layout pass.
        CustomRoundedCornerLayout avatar = new CustomRoundedCornerLayout(mContext);
        avatar.setColorAsImage(0xFFCC0000);
        avatar.setText("BB");
        // Asking for the bitmap before any measure must still lay the letters out. Their TextView
        // must span the bitmap's full width and get a non-zero height.
        Bitmap bitmap = avatar.getCurrentBitmap();
        TextView letters = avatar.findViewById(R.id.TextViewAvatarTitleSenderMenu);
        assertEquals(bitmap.getWidth(), letters.getWidth());
        assertTrue(letters.getHeight() > 0);
    }

    @Test
    public void flungScrollReportsOneStartAndItsStopWhenTheFlingEnds() {
        Activity activity = mScreens.open(Activity.class, new Intent()).get();
        CustomScrollView scroll = new CustomScrollView(activity, null);
        View content = new View(activity);
        // Content 2000 high inside a 100 by 100 viewport, so the view has room to scroll.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(100, 100));
        // Lets the first layout pass run before scrolling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> events = new ArrayList<>();
        scroll.setOnScrollStatusListener(new CustomScrollView.ChangeScrollStatusListener() {
            @Override
            public void onStartScroll() {
                events.add("start");
            }

            @Override
            public void onStopScroll() {
                events.add("stop");
            }
        });

        // The scroll before the finger lifts starts the scroll. The scrolls after ACTION_UP stand
        // for the fling carrying on.
        scroll.scrollTo(0, 50);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        // the fling carries the view on after the finger is lifted
        scroll.scrollTo(0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.scrollTo(0, 400);
        // After a second with no more movement, exactly one stop must be reported, with a single
        // start before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("start", "stop"), events);
    }
}
