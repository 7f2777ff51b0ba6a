/*
 * Exercises MainActivity's message list, navigation drawer, selection actions, quick filters,
 * swipes, refresh and session handling under Robolectric, against a test server that every test of
 * the class shares. Before each test Alice is signed in through AccountEngine, her folder list is
 * fetched and her account enabled; the test then builds the screen with start or startWith and
 * drives it through clicks, hand-made touch events and the items of popups and dialogs. Loads run
 * on other threads and post back to the main looper, so waitFor idles that looper and lays out the
 * window until a condition holds, and the @After step waits until no other thread is running the
 * app's code. Several tests that add mail on the server move it to the trash afterwards so later
 * tests find the seed inbox.
 */
package com.norlatra.main;

import static com.norlatra.accounts.AppFlow.runRequestedSync;
import static com.norlatra.network.StandInServer.aliceSyncsElsewhere;
import static com.norlatra.network.StandInServer.bobSends;
import static com.norlatra.network.StandInServer.call;
import static com.norlatra.network.StandInServer.signInOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Adapters.ListOfMessagesAdapter;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.Dialogs.YourSessionNoLongerActiveDialog;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.network.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's jobs, each from the app's start after signing in against the mail server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Address used both to sign in and to build the server's request paths.
     */
    private static final String ALICE = "alice@mail.example";

    @BeforeClass
    public static void startServer() throws IOException {
        StandInServer.ensureStarted();
    }

    /**
     * Set by start and used by tests that pause and resume the screen; it stays null in a test
     * that never starts the screen, which endBackgroundWork checks.
     */
    private ActivityController<MainActivity> mController;

    /** Signs in the way LoginService does: sign-in, the account's folders, then enabled. */
    @Before
    public void signIn() {
        // Nothing in the merged manifest starts WorkManager, which the content download uses.
        if (!WorkManager.isInitialized()) {
            // The isInitialized check keeps this from running twice in one process, where
            // initialize would be called again.
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        AccountEngine accountEngine = new AccountEngine();
        // The engine's error string is the failure message, so a refused sign-in says why.
        assertTrue(accountEngine.getErrorString(), accountEngine.signInUser(ALICE, "alice-pass", "device-1",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, false));
        Account account = accountEngine.getCurrentAccount();
        assertTrue(new MailboxEngine(RuntimeEnvironment.getApplication()).getMailboxFolderListFromServer(
                RuntimeEnvironment.getApplication(), account));
        new AccountDBWrapper().enableAccount(account.getMemberId());
    }

    private MainActivity start() {
        // setup takes the activity through create, start, resume and visible, so the screen is
        // live and loading when it is returned.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        return mController.get();
    }

    /**
     * Closes the screen and waits until no other thread runs the app's code: a load still running
     * would write into the next test's database.
     */
    @After
    public void endBackgroundWork() throws InterruptedException {
        if (mController != null) {
            // Destroying the screen only after these delays have run keeps their callbacks from
            // firing on a destroyed activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen's own short delays
            mController.pause().stop().destroy();
        }
        // quiet counts consecutive checks that found no busy thread; any busy check resets it to
        // 0, so the loop ends only after three quiet checks in a row or after 15 seconds, and a
        // timeout ends it without failing.
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 15000; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = false;
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    // A thread counts as busy when any frame of its stack belongs to a
                    // com.norlatra. class; this test's own thread is excluded, while other threads
                    // in the test classes also count because they share the prefix.
                    busy |= thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.norlatra.");
                }
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds (background loads post back to it). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Reads only the rows currently attached to the list, so rows outside the laid-out height are
     * not seen; a row without a view of that id adds nothing.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView textView = list.getChildAt(i).findViewById(id);
            if (textView != null) {
                texts.add(textView.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Height layout() lays out at; moreMessagesLoadAtTheEndOfTheList lowers it to 700 and restores
     * 1920 in its finally block, since the field is static and would otherwise carry over to later
     * tests.
     */
    private static int sHeight = 1920;

    private static void layout(View view) {
        // Exact measure specs force a width of 1080 pixels and a height of sHeight, so the list
        // attaches its child rows for texts and rowWithText to find.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, sHeight);
    }

    @Test
    public void inboxListsTheAccountsMessages() {
        MainActivity activity = startWith("Lunch on Friday?");
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        List<String> senders = texts(list, R.id.TextViewFromItemListOfMsg);
        // The sender list comes from the attached rows' sender views, so this also shows the row
        // is laid out.
        assertTrue(senders.toString(), senders.contains("Bob Baker"));
        assertTrue(texts(list, R.id.TextViewSubjectItemListOfMsg).contains("Quarterly report"));
    }

    /**
     * Returns the first attached row that holds a TextView with exactly this text, or null; a row
     * not laid out is never returned.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (containsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth first and stops at the first exact match; text is compared as a
     * whole, so a partial match does not count.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the drawer and waits for the row with this name. Robolectric draws no frames, so the slide is skipped. */
    private static RecyclerView openDrawer(MainActivity activity, String name) {
        DrawerLayout drawerLayout = activity.findViewById(R.id.NavigationDrawerLayout);
        // The button click is what a user does; openDrawer with no animation then puts the drawer
        // fully open without waiting for a slide.
        activity.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        drawerLayout.openDrawer(GravityCompat.START, false);
        RecyclerView drawer = activity.findViewById(R.id.RecyclerViewSideMenuFragmentNavDrawer);
        // Drawer rows load after the drawer opens, so each poll lays out the window again before
        // looking for the named row.
        waitFor(() -> {
            layout(activity.getWindow().getDecorView());
            return rowWithText(drawer, name) != null;
        });
        return drawer;
    }

    private static void openFolder(MainActivity activity, String name) {
        // The drawer is closed without animation right after, so the next wait sees the message
        // list the folder click loaded.
        rowWithText(openDrawer(activity, name), name).performClick();
        ((DrawerLayout) activity.findViewById(R.id.NavigationDrawerLayout)).closeDrawer(GravityCompat.START, false);
    }

    @Test
    public void drawerListsFoldersWithCountsAndOpensAnother() {
        MainActivity activity = startWith("Lunch on Friday?");
        String inbox = MailboxEngine.getDisplayNameForFolder("Inbox", activity);
        int unread = 0;
        // The unread count is worked out from the local inbox, up to 50 messages: with two unread
        // and three read messages, for example, unread ends at 2 and the counter must read "2".
        for (Message message : inboxMessages(activity)) {
            unread += message.getIsRead() ? 0 : 1;
        }
        // Requiring at least one unread message keeps the counter check from passing on a count
        // that is trivially zero.
        assertTrue(unread > 0);

        View inboxRow = rowWithText(openDrawer(activity, inbox), inbox);
        assertEquals(String.valueOf(unread), ((TextView) inboxRow.findViewById(R.id.TextViewCounter)).getText().toString());

        openFolder(activity, "Projects");
        waitForRow(activity, "Garden plan", true);
        // Lunch on Friday? must disappear as well, which shows the list was replaced by the
        // Projects folder rather than merged with it.
        waitForRow(activity, "Lunch on Friday?", false);
    }

    /** Starts the main screen and waits until the inbox shows the message with this subject. */
    private MainActivity startWith(String subject) {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        // The inbox fills from a background load, so each poll lays out the window and looks for
        // the subject again.
        waitFor(() -> {
            layout(activity.getWindow().getDecorView());
            return rowWithText(list, subject) != null;
        });
        return activity;
    }

    private static void waitForRow(MainActivity activity, String subject, boolean shown) {
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        waitFor(() -> {
            layout(activity.getWindow().getDecorView());
            // Matching the presence of the row against shown makes one wait serve both ways: true
            // waits for the row to appear, false for it to go.
            return (rowWithText(list, subject) != null) == shown;
        });
    }

    private static void select(MainActivity activity, String subject) {
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        // Tapping the avatar adds the row to the selection, which the action bar's selection
        // buttons then act on.
        rowWithText(list, subject).findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg).performClick();
    }

    @Test
    public void deletedMessagesComeBackWithUndo() {
        // A screen as tall as layout() lays out, since the bar slides to the bottom of the window.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        MainActivity activity = startWith("Quarterly report");

        select(activity, "Quarterly report");
        select(activity, "Lunch on Friday?");
        activity.findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar).performClick();
        waitForRow(activity, "Quarterly report", false);
        CustomUndoActionView undoView = activity.findViewById(R.id.CustomUndoActionViewMainActivity);
        waitFor(undoView::isShowing);
        // Idling 300 ms lets the bar finish sliding before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the bar slides up
        layout(activity.getWindow().getDecorView());
        TextView info = activity.findViewById(R.id.TextViewSnackBarInfoMainActivity);
        int[] at = new int[2];
        info.getLocationInWindow(at);
        // The info text must be visible and its bottom edge, its window y plus its height, no
        // lower than the decor's height, so the whole bar is on screen.
        assertTrue(info.isShown() && at[1] + info.getHeight() <= activity.getWindow().getDecorView().getHeight());

        // Tapping the bar's action button is the undo; both deleted rows must come back.
        activity.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        waitForRow(activity, "Quarterly report", true);
        waitForRow(activity, "Lunch on Friday?", true);
    }

    @Test
    public void markingAMessageReadChangesItsReadState() {
        MainActivity activity = startWith("Lunch on Friday?");
        String id = messageId(activity, "Lunch on Friday?");
        // The read state is read before the action and compared against, so the test holds whether
        // the seed message starts read or unread.
        boolean wasRead = new MessageDBWrapper().getByID(id).getIsRead();

        select(activity, "Lunch on Friday?");
        activity.findViewById(R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar).performClick();
        waitFor(() -> new MessageDBWrapper().getByID(id).getIsRead() != wasRead);
    }

    /** Opens the action bar's menu under the given button and chooses the item of the given type. */
    private static void chooseFromMenu(MainActivity activity, int buttonId, MenuItem.MenuItemType type) {
        activity.findViewById(buttonId).performClick();
        // Robolectric records the last ListPopupWindow shown, which is the one the button just
        // opened.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter items = popup.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by type, not by position, so the test does not depend on the order
            // of the menu.
            if (((MenuItem) items.getItem(i)).getMenuItemType() == type) {
                popup.performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + type);
    }

    /** Waits until the filtered list has loaded and shows (or hides) each subject as given. */
    private static void waitForFiltered(MainActivity activity, String shown, String... hidden) {
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        waitFor(() -> {
            layout(activity.getWindow().getDecorView());
            // While the progress item shows, the list is still loading, and a hidden subject would
            // be absent only because the list is empty; the wait goes on until loading ends.
            if (((ListOfMessagesAdapter) list.getAdapter()).isProgressItemShowing()
                    || (shown != null && rowWithText(list, shown) == null)) {
                return false;
            }
            for (String subject : hidden) {
                if (rowWithText(list, subject) != null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** No seed message has attachments and no test flags "Lunch on Friday?"; "Quarterly report" is read. */
    @Test
    public void quickFiltersNarrowTheList() {
        MainActivity activity = startWith("Quarterly report");

        chooseFromMenu(activity, R.id.ImageButtonQuickViewCustomActionBar, MenuItem.MenuItemType.FILTER_UNREAD);
        waitForFiltered(activity, null, "Quarterly report");
        chooseFromMenu(activity, R.id.ImageButtonQuickViewCustomActionBar, MenuItem.MenuItemType.FILTER_STARRED);
        waitForFiltered(activity, null, "Lunch on Friday?");
        chooseFromMenu(activity, R.id.ImageButtonQuickViewCustomActionBar, MenuItem.MenuItemType.FILTER_WITH_ATTACHMENTS);
        // waitForFiltered cannot wait for an empty list, so this filter waits for the empty-state
        // view instead.
        waitFor(() -> activity.findViewById(R.id.TextViewNoMessagesMainActivity).isShown());
        chooseFromMenu(activity, R.id.ImageButtonQuickViewCustomActionBar, MenuItem.MenuItemType.FILTER_ALL);
        // Returning to all messages must bring back the row the unread filter hid, which shows the
        // filters do not add up.
        waitForFiltered(activity, "Quarterly report");
    }

    @Test
    public void composeAndSearchButtonsOpenTheirScreens() {
        MainActivity activity = startWith("Quarterly report");

        activity.findViewById(R.id.ImageButtonComposeMsgMessagesMainActivity).performClick();
        // The next started activity is the one the compose button just requested, read before the
        // search button adds another.
        assertEquals(ComposerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedTokenShowsTheSessionDialog() {
        MainActivity activity = startWith("Quarterly report");
        Account account = new AccountEngine().getCurrentAccount();
        // Only the local copy of the token is changed, so the server refuses the app's next
        // request with it.
        account.setToken("expired-token");
        new AccountDBWrapper().update(account);

        activity.onRefresh();
        waitFor(() -> {
            // The refresh only requests a sync, so each poll runs the requested one itself; the
            // dialog is found by its fragment tag.
            runRequestedSync();
            return activity.getSupportFragmentManager().findFragmentByTag(YourSessionNoLongerActiveDialog.TAG) != null;
        });
    }

    @Test
    public void aTokenRefusedWhileTheScreenIsAwayShowsTheSessionDialogOnReturn() {
        MainActivity activity = startWith("Quarterly report");
        Account account = new AccountEngine().getCurrentAccount();
        account.setToken("expired-token");
        new AccountDBWrapper().update(account);
        activity.onRefresh();
        // The screen is stopped before any sync runs, so the refusal happens while it is not in
        // the foreground.
        mController.pause().stop();

        waitFor(() -> {
            runRequestedSync();
            // The account being disabled shows the refusal was handled while the screen was away.
            return !new AccountEngine().getAccountByMemberId(account.getMemberId()).getIsEnabled();
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is checked only after the screen returns, which is the case this test covers.
        mController.start().resume();

        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(YourSessionNoLongerActiveDialog.TAG) != null);
    }

    @Test
    public void switchingAccountsShowsTheOtherAccountsMail() {
        AccountEngine accountEngine = new AccountEngine();
        assertTrue(accountEngine.signInUser("bob@mail.example", "bob-pass", "device-1",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, false));
        Account bob = accountEngine.getAccountByEmail("bob@mail.example");
        assertTrue(new MailboxEngine(RuntimeEnvironment.getApplication()).getMailboxFolderListFromServer(
                RuntimeEnvironment.getApplication(), bob));
        new AccountDBWrapper().enableAccount(bob.getMemberId());
        // Member 1001L is made active before the screen starts, so the first inbox is that
        // member's, which startWith then checks by waiting for "Quarterly report".
        accountEngine.setActiveUser(1001L);
        MainActivity activity = startWith("Quarterly report");
        View decor = activity.getWindow().getDecorView();

        DrawerLayout drawerLayout = activity.findViewById(R.id.NavigationDrawerLayout);
        activity.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar).performClick();
        drawerLayout.openDrawer(GravityCompat.START, false);
        RecyclerView drawer = activity.findViewById(R.id.RecyclerViewSideMenuFragmentNavDrawer);
        waitFor(() -> {
            layout(decor);
            return drawer.getChildCount() > 0;
        });
        // The first drawer row holds the account chooser; clicking it replaces the folder rows
        // with the accounts, so the next wait looks for Bob's address.
        drawer.getChildAt(0).findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer).performClick();
        waitFor(() -> {
            layout(decor);
            return rowWithText(drawer, "bob@mail.example") != null;
        });
        rowWithText(drawer, "bob@mail.example").performClick();
        drawerLayout.closeDrawer(GravityCompat.START, false);

        // "Welcome" appearing and "Quarterly report" going show the list switched to Bob's mail
        // rather than adding to it.
        waitForRow(activity, "Welcome", true);
        waitForRow(activity, "Quarterly report", false);
    }

    private static int syncRequests() {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the sync status of the first account AccountManager lists, for the messages
        // authority; with no status yet the count is 0.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(AccountManager.get(context).getAccounts()[0],
                context.getString(R.string.messages_provider_authority));
        return status == null ? 0 : status.syncRequests;
    }

    @Test
    public void blockingTheSenderFromItsMenuBlocksItOnTheServer() throws IOException {
        MainActivity activity = startWith("Lunch on Friday?");
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);

        rowWithText(list, "Lunch on Friday?").findViewById(R.id.SenderMenuImageView).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.ListViewMenu);
        // Every item of type SENDER_MENU_BLOCK is clicked, passing the item's view, id and
        // position as a real tap would.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getMenuItemType() == MenuItem.MenuItemType.SENDER_MENU_BLOCK) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            }
        }
        String blocked = activity.getString(R.string.toast_sender_got_blocked);
        // The toast is the only sign, seen from the screen, that the block went through.
        waitFor(() -> blocked.equals(ShadowToast.getTextOfLatestToast()));
        // The stand-in is shared by the tests of this class: unblock Bob there, as another client would.
        call("/DELETE/" + ALICE + "/BlockedSenders", signInOnServer(ALICE, "alice-pass"),
                "{\"BlockedSenders\":{\"Entry\":[{\"EmailOrDomain\":\"bob@mail.example\"}]}}");
    }

    @Test
    public void starringAMessageFlagsItAndNoFlagClearsIt() {
        MainActivity activity = startWith("Quarterly report");
        String id = messageId(activity, "Quarterly report");

        // the first row is the red flag, the last of the five "No flag"; the message stays selected
        select(activity, "Quarterly report");
        // Each pass opens the star dialog again, idles so it shows, clicks the row and waits for
        // the stored flag: after row 0 it must be true, after row 4 false.
        for (int row : new int[] {0, 4}) {
            activity.findViewById(R.id.IBAddStarSelectionModeMsgListCustomActionBar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView stars = ShadowDialog.getLatestDialog().findViewById(R.id.ListViewMenu);
            stars.performItemClick(stars.getAdapter().getView(row, null, stars), row, row);
            waitFor(() -> new MessageDBWrapper().getByID(id).getIsFlagged() == (row == 0));
        }
    }

    private static List<Message> inboxMessages(MainActivity activity) {
        // Reads up to 50 active messages of member 1001L's inbox from the local database, not from
        // the screen.
        return new MessageDBWrapper().getActiveMessagesFrom(java.util.Collections.singletonList(
                new MailboxEngine(activity).getInboxFolderByMemberId(activity, 1001L).getFolderId()), 50);
    }

    /**
     * Returns the id of the first inbox message with exactly this subject and fails the test if
     * there is none.
     */
    private static String messageId(MainActivity activity, String subject) {
        for (Message message : inboxMessages(activity)) {
            if (message.getSubject().equals(subject)) {
                return message.getMessageId();
            }
        }
        throw new AssertionError("no message " + subject);
    }

    /** Moves the selected messages to Projects with the action bar's move button and its folder list. */
    private static void moveSelectionToProjects(MainActivity activity) {
        activity.findViewById(R.id.IBMoveToSelectionModeMsgListCustomActionBar).performClick();
        // Idling lets the folder dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.RecyclerView);
        // The dialog's list is not part of the activity's window, so it is laid out on its own
        // before its rows can be found.
        layout(folders);
        rowWithText(folders, "Projects").performClick();
    }

    @Test
    public void movingAMessageToAFolderTakesItOutOfTheInbox() {
        MainActivity activity = startWith("Quarterly report");

        select(activity, "Quarterly report");
        moveSelectionToProjects(activity);

        waitForRow(activity, "Quarterly report", false);
        CustomUndoActionView undoView = activity.findViewById(R.id.CustomUndoActionViewMainActivity);
        waitFor(undoView::isShowing);
    }

    @Test
    public void movingTwoMessagesLowersTheInboxCountByTwo() {
        MainActivity activity = startWith("Quarterly report");
        MailboxEngine mailbox = new MailboxEngine(activity);
        String inboxId = mailbox.getInboxFolderByMemberId(activity, 1001L).getFolderId();
        // The stored count is taken before the move: with 5 messages, for example, the inbox must
        // hold 3 after two are moved.
        long count = mailbox.getFolderById(inboxId).getMessageCount();

        select(activity, "Quarterly report");
        select(activity, "Lunch on Friday?");
        moveSelectionToProjects(activity);

        waitForRow(activity, "Quarterly report", false);
        waitForRow(activity, "Lunch on Friday?", false);
        // The count is read right after both rows have gone, so the local count must already be
        // lowered by then.
        assertEquals(count - 2, mailbox.getFolderById(inboxId).getMessageCount());
    }

    /** The folder that the stand-in holds the message in, read with the app's token of Alice. */
    private static String serverFolderOf(String id) throws IOException {
        // The path names the account and the message id; the answer's Message.FolderID is the
        // server's current folder for it, read with the app's own token.
        return StandInServer.get("/" + ALICE + "/Mail/" + id, new AccountEngine().getCurrentAccount().getToken())
                .getAsJsonObject("Message").get("FolderID").getAsString();
    }

    @Test
    public void aMoveReplacedByTheNextOperationRunsAtOnceOnTheServer() throws Exception {
        bobSends("Moved at once");
        MainActivity activity = startWith("Moved at once");
        String id = messageId(activity, "Moved at once");

        // opened, deleted there (a move to the trash), and back on the list with the move's undo bar
        shadowOf(activity).clearNextStartedActivities(); // the start's permission request
        rowWithText(activity.findViewById(R.id.RecyclerViewMainActivity), "Moved at once")
                .findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        // The row click only requests the detail screen, so the test builds it from the recorded
        // intent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityController<HeaderMessageDetailPagerActivity> detail =
                Robolectric.buildActivity(HeaderMessageDetailPagerActivity.class, open).setup();
        View page = detail.get().getWindow().getDecorView();
        waitFor(() -> {
            layout(page);
            return containsText(page, "Moved at once");
        });
        detail.get().findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar).performClick();
        waitFor(detail.get()::isFinishing);
        // The detail screen's result is passed back to the main screen by hand, as the system
        // would when it finishes.
        shadowOf(activity).receiveResult(open, shadowOf(detail.get()).getResultCode(), shadowOf(detail.get()).getResultIntent());
        detail.pause().stop().destroy();
        waitFor(((CustomUndoActionView) activity.findViewById(R.id.CustomUndoActionViewMainActivity))::isShowing);

        // the next operation starts with a tap on another row, which ends the move's undo
        select(activity, "Lunch on Friday?");
        ServiceController<CancelableOperationsService> service = Robolectric.buildService(CancelableOperationsService.class).create();
        Intent started;
        // Robolectric records started services without running them, so each recorded start of
        // CancelableOperationsService is delivered to the built service here, until no recorded
        // starts remain.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (CancelableOperationsService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
        String trash = new MailboxEngine(activity).getDeletedFolderByMemberId(activity, 1001L).getFolderId();
        long end = System.currentTimeMillis() + 3000; // well before the move's own time (5.75 s)
        // Polls every 100 ms, syncing each time, until the server puts the message in the trash;
        // passing 3 seconds fails the test.
        while (!trash.equals(serverFolderOf(id))) {
            assertTrue("the move did not run at once", System.currentTimeMillis() < end);
            Thread.sleep(100);
            runRequestedSync();
        }
        service.destroy();
    }

    @Test
    public void snoozedMessageLeavesTheInboxUntilItsTime() {
        MainActivity activity = startWith("Quarterly report");

        select(activity, "Quarterly report");
        // Snooze is reached through the action bar's overflow menu while the message is selected.
        chooseFromMenu(activity, R.id.ImageButtonMenuButtonCustomActionBar, MenuItem.MenuItemType.SNOOZE_MSG);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        layout(choices);
        // The click goes to the choice's rl_snooze view, found inside the row whose text is the
        // next-week label.
        rowWithText(choices, activity.getString(R.string.snooze_next_week_txt)).findViewById(R.id.rl_snooze).performClick();

        waitForRow(activity, "Quarterly report", false);
        CustomUndoActionView undoView = activity.findViewById(R.id.CustomUndoActionViewMainActivity);
        waitFor(undoView::isShowing);
    }

    @Test
    public void spamLeavesTheInboxAndNotSpamBringsItBack() {
        MainActivity activity = startWith("Lunch on Friday?");

        select(activity, "Lunch on Friday?");
        chooseFromMenu(activity, R.id.ImageButtonMenuButtonCustomActionBar, MenuItem.MenuItemType.MARK_AS_SPAM);
        // Marking as spam must remove the row from the inbox before the Junk Mail folder is
        // checked.
        waitForRow(activity, "Lunch on Friday?", false);

        openFolder(activity, MailboxEngine.getDisplayNameForFolder("Junk Mail", activity));
        waitForRow(activity, "Lunch on Friday?", true);
        select(activity, "Lunch on Friday?");
        chooseFromMenu(activity, R.id.ImageButtonMenuButtonCustomActionBar, MenuItem.MenuItemType.NOT_SPAM);
        // After not-spam the row must leave Junk Mail and then, below, show in the inbox again.
        waitForRow(activity, "Lunch on Friday?", false);

        openFolder(activity, MailboxEngine.getDisplayNameForFolder("Inbox", activity));
        waitForRow(activity, "Lunch on Friday?", true);
    }

    /** Drags a row sideways as a finger does; Robolectric draws no frames, so each step is drawn by hand. */
    private static void swipe(RecyclerView list, String subject, float dx) {
        View row = rowWithText(list, subject);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        // Touches start at the horizontal middle of a 1080-pixel row and its vertical middle.
        float x = 540;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dx/10, 50 ms apart: with dx of −400, x goes 500, 460, down to 140 by
            // 500 ms, and the up event lands at 140 at 550 ms; the list is drawn after each move.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 550, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void swipesDoTheActionsTheSwipeSettingsName() throws InterruptedException {
        // Set as the swipe settings screen sets them: left short toggles read, right short deletes.
        Context context = RuntimeEnvironment.getApplication();
        M2WUserSettingsWrapper.setIsSwipeActions(context, true);
        M2WUserSettingsWrapper.setLSSwipeAction(context, ActionSwipe.ActionName.STATUS_READ_UNREAD);
        M2WUserSettingsWrapper.setRSSwipeAction(context, ActionSwipe.ActionName.DELETE);
        // A screen as wide as layout() lays out, since a short swipe is a share of the row's width.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        MainActivity activity = startWith("Lunch on Friday?");
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        String id = messageId(activity, "Lunch on Friday?");
        boolean wasRead = new MessageDBWrapper().getByID(id).getIsRead();

        // −400 pixels is a leftward swipe the test expects to count as short, whose action is set
        // to STATUS_READ_UNREAD above.
        swipe(list, "Lunch on Friday?", -400);
        waitFor(() -> new MessageDBWrapper().getByID(id).getIsRead() != wasRead);

        Thread.sleep(1100); // the screen takes one swipe a second
        // +400 is the rightward short swipe, set to DELETE, so the row goes and the undo bar
        // shows.
        swipe(list, "Quarterly report", 400);
        waitForRow(activity, "Quarterly report", false);
        waitFor(((CustomUndoActionView) activity.findViewById(R.id.CustomUndoActionViewMainActivity))::isShowing);
        activity.findViewById(R.id.ButtonSnackBarActionMainActivity).performClick();
        waitForRow(activity, "Quarterly report", true);
    }

    /** The stand-in is shared by the tests of this class: Alice's other client puts these mails in the trash. */
    private static void trashOnServer(List<String> subjects) throws IOException {
        StringBuilder events = new StringBuilder();
        for (Message message : new MessageDBWrapper().getAll()) {
            if (subjects.contains(message.getSubject())) {
                // Builds one event per local message whose subject is listed, separated by commas:
                // two matches give two objects joined by one comma.
                events.append(events.length() == 0 ? "" : ",").append("{\"MessageID\":\"").append(message.getMessageId())
                        .append("\",\"EventId\":2}");
            }
        }
        aliceSyncsElsewhere(events.toString());
    }

    /** Pulls the list down as a finger does, then draws frames until the spinner's animation has ended. */
    private static void pullDown(MainActivity activity) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.SwipeRefreshLayoutMainActivity);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        // The finger goes down at y 300 and moves 80 pixels per step to 1100, a pull of 800
        // pixels, before lifting.
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 540, 300, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, 540, 300 + i * 80, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 550, MotionEvent.ACTION_UP, 540, 1100, 0));
        // Twenty rounds of 50 ms idling and drawing, about one second, let the spinner's animation
        // run to its end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            refresh.draw(canvas);
        }
    }

    @Test
    public void pullToRefreshFetchesNewMail() throws IOException {
        MainActivity activity = startWith("Lunch on Friday?");
        bobSends("Fresh from Bob");

        int requests = syncRequests();
        pullDown(activity);
        // The pull must add exactly one sync request, which runRequestedSync then carries out.
        assertEquals(requests + 1, syncRequests());
        runRequestedSync();
        waitForRow(activity, "Fresh from Bob", true);
        // This cleanup runs only when the test passes, as it is not in a finally block.
        trashOnServer(java.util.Collections.singletonList("Fresh from Bob"));
    }

    /** The server's unread count of Alice's Inbox. */
    private static String serverInboxUnread() throws IOException {
        // Signs in on the server afresh for a token and walks the feed's entry array for the
        // folder titled Inbox, returning its mw:newcount as text; no Inbox fails the test.
        for (com.google.gson.JsonElement folder : StandInServer.get("/" + ALICE + "/Mail/Folders", signInOnServer(ALICE, "alice-pass"))
                .getAsJsonObject("feed").getAsJsonArray("entry")) {
            if ("Inbox".equals(folder.getAsJsonObject().get("title").getAsString())) {
                return folder.getAsJsonObject().get("mw:newcount").getAsString();
            }
        }
        throw new AssertionError("no Inbox");
    }

    /** Syncs as a pull does and waits until the drawer's Inbox count and the title's count show the server's. */
    private static void syncUntilTheCountsShowTheServers(MainActivity activity) throws IOException {
        // The server's count is read before syncing, so it is the value the screen must reach.
        String unread = serverInboxUnread();
        pullDown(activity);
        runRequestedSync();
        String inbox = MailboxEngine.getDisplayNameForFolder("Inbox", activity);
        // Both counts are checked in one condition: the title bar's count and the drawer's Inbox
        // counter must each equal the server's text at the same time.
        waitFor(() -> unread.equals(((TextView) activity.findViewById(R.id.TextViewTitleCountCustomActionBar)).getText().toString())
                && unread.equals(((TextView) rowWithText(openDrawer(activity, inbox), inbox).findViewById(R.id.TextViewCounter)).getText().toString()));
    }

    @Test
    public void folderCountsFollowTheServerAfterASync() throws IOException {
        MainActivity activity = startWith("Lunch on Friday?");
        List<String> sent = java.util.Arrays.asList("Count mail 1", "Count mail 2", "Count mail 3");
        try {
            for (String subject : sent) {
                bobSends(subject);
            }
            // After three new mails the screen must show the server's count, for example 5 when
            // the server reports 5.
            syncUntilTheCountsShowTheServers(activity);

            // Alice's other client reads one of them.
            aliceSyncsElsewhere("{\"MessageID\":\"" + messageId(activity, "Count mail 1") + "\",\"EventId\":5,\"Value\":\"0\"}");
            // After the other client reads one, the server's count drops by one, say from 5 to 4,
            // and both counts must follow it.
            syncUntilTheCountsShowTheServers(activity);
        } finally {
            // The finally block trashes the three mails even when a check fails, so later tests
            // see the seed inbox.
            trashOnServer(sent);
        }
    }

    @Test
    public void moreMessagesLoadAtTheEndOfTheList() throws IOException {
        // A page of four rows on a short screen, so that the list scrolls; three more mails make
        // more than a page, with "Quarterly report" (the oldest) beyond the first one.
        List<String> sent = java.util.Arrays.asList("Page mail 1", "Page mail 2", "Page mail 3");
        for (String subject : sent) {
            bobSends(subject);
        }
        int page = MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB;
        // The page size is static, so the old value is saved above and restored in the finally
        // block.
        MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB = 4;
        sHeight = 700;
        try {
            MainActivity activity = startWith("Page mail 3");
            RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
            // Exactly four items show that only the first page of four loaded.
            assertEquals(4, list.getAdapter().getItemCount());

            // Scrolling past the end of the short list triggers loading the next page.
            list.scrollBy(0, 2000);
            waitFor(() -> {
                layout(activity.getWindow().getDecorView());
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    Message message = ((ListOfMessagesAdapter) list.getAdapter()).getItem(i);
                    // getItem can return null for a row that holds no message, so null is skipped
                    // before the subject is compared.
                    if (message != null && "Quarterly report".equals(message.getSubject())) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            // Restoring both statics here keeps the smaller page and height from carrying over to
            // later tests.
            MessageDBWrapper.REQUEST_MSG_COUNT_FROM_DB = page;
            sHeight = 1920;
            trashOnServer(sent);
        }
    }

    @Test
    public void openingAMessageGoneFromTheServerClosesTheMessageScreen() throws IOException {
        bobSends("Gone before opening");
        MainActivity activity = startWith("Gone before opening");
        String id = messageId(activity, "Gone before opening");
        // Alice's other client deletes it twice: to the trash, then for good (the server answers 404 with no body).
        aliceSyncsElsewhere("{\"MessageID\":\"" + id + "\",\"EventId\":2},{\"MessageID\":\"" + id + "\",\"EventId\":2}");

        shadowOf(activity).clearNextStartedActivities(); // the start's permission request
        rowWithText(activity.findViewById(R.id.RecyclerViewMainActivity), "Gone before opening")
                .findViewById(R.id.LinearLayoutMainPartSwipeableView).performClick();
        ActivityController<HeaderMessageDetailPagerActivity> detail =
                Robolectric.buildActivity(HeaderMessageDetailPagerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The detail screen must close by itself once the server no longer has the message.
        waitFor(detail.get()::isFinishing);
        detail.pause().stop().destroy();
    }
}
