/*
 * Drives the folder-management screens under Robolectric against a test server shared with other
 * test classes, checking that creating, renaming and deleting a folder reaches both the local
 * database and the server. Before each test the account is signed in and its member id is kept.
 * Each test then opens the manage-folders screen for that id, taps a folder row's popup entry, and
 * completes the editor screen or confirmation dialog it leads to. Results are read back through
 * MailboxEngine's local lookups and through serverFolders, which syncs and then asks the server
 * for its folder list. Folder names a test leaves behind are recorded so the @After step can
 * delete them.
 */
package com.norlatra.folders;

import static com.norlatra.accounts.AppFlow.assertStarts;
import static com.norlatra.accounts.AppFlow.open;
import static com.norlatra.accounts.AppFlow.type;
import static com.norlatra.accounts.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Activities.AddEditFolderActivity;
import com.norlatra.Activities.ManageFoldersActivity;
import com.norlatra.Adapters.ManageFoldersAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.Account;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.accounts.AppFlow;
import com.norlatra.network.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The folder screens as the drawer's manage-folders entry opens them, for an account signed in
 * against the mail server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageFoldersFlowTest {

    private final Application mApp = ApplicationProvider.getApplicationContext();
    /**
     * Member id of the signed-in account, read in signIn; openManageFolders, folderNamed and every
     * engine lookup key on it, so it must be set before any helper runs.
     */
    private long mMemberId;
    /** Folders a test leaves on the server; removed afterwards, as other tests share the server. */
    private final List<String> mMadeFolders = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before the first @Before sign-in needs the server.
        StandInServer.ensureStarted();
    }

    @Before
    public void signIn() {
        AppFlow.signInAndAssert("alice@mail.example", "alice-pass");
        // The id is looked up by email after sign-in, since the screens' intents and the engines
        // take a member id rather than an address.
        mMemberId = new AccountEngine().getAccountByEmail("alice@mail.example").getMemberId();
    }

    @After
    public void removeMadeFolders() {
        // Returning early when nothing was recorded skips the sync below, which would otherwise
        // cost a server round trip after every test.
        if (mMadeFolders.isEmpty()) return;
        Account alice = new AccountEngine().getAccountByMemberId(mMemberId);
        for (String name : mMadeFolders) {
            Folder folder = folderNamed(name);
            // A recorded name with no local folder for this member is skipped, so the teardown
            // does not fail when a test broke off before the folder existed.
            if (folder != null) new MailboxEngine(mApp).deleteFolderOnServer(mApp, folder.getFolderId(), folder.getParentID(), alice);
        }
        // The trailing sync applies the deletions to the local database and asserts the folder
        // request still succeeds; its list is not used.
        serverFolders();
    }

    private ManageFoldersActivity openManageFolders() {
        // The screen reads the account from the "EXTRA_ACC_MEMBER_ID" extra, so this intent is the
        // only way it learns which account to show.
        Intent intent = new Intent(mApp, ManageFoldersActivity.class).putExtra("EXTRA_ACC_MEMBER_ID", mMemberId);
        ManageFoldersActivity screen = open(ManageFoldersActivity.class, intent);
        // The folder list fills in after the screen starts, so this blocks until at least one
        // named row exists and callers can use names and tapMenu straight away.
        waitUntil(() -> !names(screen).isEmpty());
        return screen;
    }

    private static List<String> names(ManageFoldersActivity screen) {
        RecyclerView list = screen.findViewById(R.id.RecyclerViewChooseFolderActivity);
        List<String> names = new ArrayList<>();
        for (SideMenuItem item : ((ManageFoldersAdapter) list.getAdapter()).getListOfMainItems()) {
            // Names come from the adapter's items, not from views, so rows that are not laid out
            // count too; items with no extra data are left out, and an item without the name key
            // yields an empty string.
            if (item.getExtraData() != null) names.add(item.getExtraData().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", ""));
        }
        return names;
    }

    /** Taps the folder's row, then the entry of the popup menu it opens. */
    private static void tapMenu(ManageFoldersActivity screen, String folder, int entry) {
        RecyclerView list = screen.findViewById(R.id.RecyclerViewChooseFolderActivity);
        // Measuring and laying out the list at 1080 by 4000 pixels gives its rows view holders;
        // without a layout, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The position comes from the order of names, so the row is found by its place in the
        // adapter, not by its view.
        int position = names(screen).indexOf(folder);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the last popup window shown for the application, which is the one
        // the row click just opened.
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ViewGroup menu = (ViewGroup) popup.getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            // Entries are matched by their visible text against the string resource, so every
            // child of the menu must be a TextView.
            if (item.getText().toString().equals(screen.getString(entry))) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + screen.getString(entry));
    }

    private Folder folderNamed(String name) {
        for (Folder folder : new MailboxEngine(mApp).getFolderListByFolderName(name)) {
            // getFolderListByFolderName can return folders of other accounts, so only this
            // member's match is taken; the first one wins, and null means none exists.
            if (folder.getMemberId() == mMemberId) return folder;
        }
        return null;
    }

    /** Runs the message sync as the system does after the app requests one, then reads the server's folders. */
    private List<String> serverFolders() {
        Account alice = new AccountEngine().getAccountByMemberId(mMemberId);
        Bundle extras = new Bundle();
        // KEY_IS_UPDATE set to true is passed in the extras the sync adapter reads, as the app's
        // own sync request carries.
        extras.putBoolean("KEY_IS_UPDATE", true);
        // Calling onPerformSync directly runs the sync on this thread, so the local database is
        // current when it returns.
        new MessagesSyncAdapter(mApp, true).onPerformSync(new android.accounts.Account(alice.getAccountEmail(), mApp.getString(R.string.account_type)),
                extras, mApp.getString(R.string.messages_provider_authority), null, new SyncResult());
        FolderNetworkWrapper wrapper = new FolderNetworkWrapper();
        // The folder request must succeed, or the names gathered below would come from a list that
        // was never filled.
        assertTrue(wrapper.sendMailboxFoldersRequest(mApp, mMemberId, alice.getAccountEmail(), alice.getToken()));
        List<String> names = new ArrayList<>();
        for (Folder folder : wrapper.getListOfFolders()) names.add(folder.getFolderName());
        return names;
    }

    /** A folder of this test's own, made by the app and synced, so the seed's folders stay as they are. */
    private String arrangeFolder(String name) {
        // The folder is made through the app's engine and confirmed on the server before any
        // screen opens; the returned local id is what later assertions use, because it stays the
        // same across a rename.
        new MailboxEngine(mApp).createFolderOnServer(mApp, "", name, new AccountEngine().getAccountByMemberId(mMemberId));
        assertTrue(serverFolders().contains(name));
        return folderNamed(name).getFolderId();
    }

    /** Types the name and taps the action bar's save; the bar listens again half a second later. */
    private static void save(AddEditFolderActivity editor, String name) {
        type(editor, R.id.EditTextFolderNameAddFolderActivity, name);
        editor.findViewById(R.id.TextViewSaveAddFolderCustomActionBar).performClick();
        // Advancing the main looper by 500 ms lets a second save in the same test, as in
        // anEmptyOrTakenNameIsRefused, reach the bar instead of being dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theFolderTreeListsTheAccountsFolders() {
        List<String> names = names(openManageFolders());

        assertTrue(names.toString(), names.contains("Projects"));
        // Inbox and Outbox are checked by their display names, because the tree shows each folder
        // under the name getDisplayNameForFolder gives it, not under its server name.
        assertTrue(names.toString(), names.contains(MailboxEngine.getDisplayNameForFolder("Inbox", mApp)));
        assertFalse(names.toString(), names.contains(MailboxEngine.getDisplayNameForFolder("Outbox", mApp)));
    }

    @Test
    public void aFolderIsCreatedUnderTheChosenParent() {
        ManageFoldersActivity screen = openManageFolders();
        tapMenu(screen, "Projects", R.string.create_new);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertStarts(AddEditFolderActivity.class, intent);

        AddEditFolderActivity editor = open(AddEditFolderActivity.class, intent);
        // Eight characters of a random UUID keep the name unique, since the server outlives this
        // test; it is recorded before saving so the teardown removes it even if a later assertion
        // fails.
        String name = "Plans " + UUID.randomUUID().toString().substring(0, 8);
        mMadeFolders.add(name);
        save(editor, name);
        waitUntil(editor::isFinishing);

        // The new folder's parent id must equal the id of Projects, the row whose menu started the
        // editor.
        assertEquals(folderNamed("Projects").getFolderId(), folderNamed(name).getParentID());
        assertTrue(names(openManageFolders()).contains(name));
        assertTrue(serverFolders().contains(name));
    }

    @Test
    public void anEmptyOrTakenNameIsRefused() {
        ManageFoldersActivity screen = openManageFolders();
        tapMenu(screen, "Projects", R.string.new_main_folder);
        AddEditFolderActivity editor = open(AddEditFolderActivity.class, shadowOf(screen).getNextStartedActivity());

        // A name of only spaces counts as empty and must raise a dialog instead of saving.
        save(editor, "   ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // "projects" differs from the existing "Projects" only in case, and the expected toast
        // shows it is still refused as taken; nothing is recorded for teardown because nothing may
        // be created.
        save(editor, "projects");
        assertEquals(mApp.getString(R.string.toast_folder_exists, "projects"), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aFolderIsRenamed() {
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String id = arrangeFolder("Ideas " + suffix);
        // The new name is recorded, not the old one, because after the rename only "Garden" exists
        // on the server.
        mMadeFolders.add("Garden " + suffix);
        ManageFoldersActivity screen = openManageFolders();
        tapMenu(screen, "Ideas " + suffix, R.string.rename);
        AddEditFolderActivity editor = open(AddEditFolderActivity.class, shadowOf(screen).getNextStartedActivity());

        save(editor, "Garden " + suffix);
        waitUntil(editor::isFinishing);

        // Looking up the folder by its id shows the rename changed the existing folder instead of
        // replacing it with a new one.
        assertEquals("Garden " + suffix, new MailboxEngine(mApp).getFolderById(id).getFolderName());
        List<String> server = serverFolders();
        assertTrue(server.contains("Garden " + suffix));
        assertFalse(server.contains("Ideas " + suffix));
    }

    @Test
    public void aRenameIsNotReportedAsSavedWhenTheAccountIsGone() {
        ManageFoldersActivity screen = openManageFolders();
        tapMenu(screen, "Projects", R.string.rename);
        AddEditFolderActivity editor = open(AddEditFolderActivity.class, shadowOf(screen).getNextStartedActivity());
        // the account is signed out while the screen is open
        Account alice = new AccountEngine().getAccountByMemberId(mMemberId);
        // Logging out here leaves mMadeFolders empty, so the teardown needs no account for this
        // test.
        new AccountEngine().accountLogout(alice, alice, true, false);

        save(editor, "Archive");
        waitUntil(() -> mApp.getString(R.string.toast_folder_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds on the looper let any delayed close run, so the check below proves the
        // editor stays open after the failed save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aRenamedFolderKeepsItsCounts() throws Exception {
        String suffix = UUID.randomUUID().toString().substring(0, 8);
        String id = arrangeFolder("Notes " + suffix);
        mMadeFolders.add("Letters " + suffix);
        // a new mail, filed into the folder by Alice's other client
        StandInServer.bobSends("Filed " + suffix);
        serverFolders();
        String inbox = new MailboxEngine(mApp).getInboxFolderByMemberId(mApp, mMemberId).getFolderId();
        // Up to 50 active inbox messages are searched for the new mail's subject; if it is not
        // found, no event is sent and the count assertion below fails.
        for (Message message : new MessageDBWrapper().getActiveMessagesFrom(Collections.singletonList(inbox), 50)) {
            if (message.getSubject().equals("Filed " + suffix)) {
                // The event names the message and carries the arranged folder's id as its Value,
                // which the sync after it applies locally.
                StandInServer.aliceSyncsElsewhere("{\"MessageID\":\"" + message.getMessageId() + "\",\"EventId\":7,\"Value\":\"" + id + "\"}");
            }
        }
        serverFolders();
        // The count is checked before the rename, so the assertions after it show the rename kept
        // the count rather than that the count was never set.
        assertEquals(1, new MailboxEngine(mApp).getFolderById(id).getMessageCount());

        ManageFoldersActivity screen = openManageFolders();
        tapMenu(screen, "Notes " + suffix, R.string.rename);
        AddEditFolderActivity editor = open(AddEditFolderActivity.class, shadowOf(screen).getNextStartedActivity());
        save(editor, "Letters " + suffix);
        waitUntil(editor::isFinishing);

        Folder renamed = new MailboxEngine(mApp).getFolderById(id);
        assertEquals("Letters " + suffix, renamed.getFolderName());
        assertEquals(1, renamed.getMessageCount());
        // A new message count of 1 shows the filed mail is still counted as new after the rename.
        assertEquals(1, renamed.getNewMessageCount());
    }

    @Test
    public void aFolderIsDeleted() {
        String name = "Old " + UUID.randomUUID().toString().substring(0, 8);
        // The folder is not recorded for teardown because deleting it is what the test does.
        String id = arrangeFolder(name);
        ManageFoldersActivity screen = openManageFolders();
        tapMenu(screen, name, R.string.delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first, and only the positive button carries the delete
        // out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> mApp.getString(R.string.folder_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // The local row disappears some time after the toast, so this waits for it before the
        // screen and server are checked.
        waitUntil(() -> new MailboxEngine(mApp).getFolderById(id) == null);
        assertFalse(names(openManageFolders()).contains(name));
        assertFalse(serverFolders().contains(name));
    }
}
