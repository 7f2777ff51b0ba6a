/*
 * Exercises the storage layer with no network involved. setUp writes one account and two folders
 * under a shared member id. Each test then drives the wrappers and engines that sit on
 * DataBaseContentProvider and checks what comes back. The tests cover account selection, folder
 * lookup, message state changes with their folder counters and sync events, the unread search
 * filter, raw provider Uris and the summing of file sizes.
 */
package com.norlatra.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.QuickViewFilterInfo;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stores an account, its folders and its messages through the app's wrappers and engines, which
 * go through DataBaseContentProvider into SQLite, and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Ties the account, both folders and every helper-made message together, so lookups by member
     * find the rows setUp wrote.
     */
    private static final long MEMBER_ID = 4711L;
    private static final String INBOX_ID = "inbox-4711";
    private static final String TRASH_ID = "trash-4711";

    private Context mContext;
    private Account mAccount;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mAccount = new Account(MEMBER_ID);
        mAccount.setAccountEmail("anna@mailhost.example");
        mAccount.setToken("token-anna");
        mAccount.setLoginTime(1000L);
        mAccount.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(mAccount);
        // The inbox starts with a message count and a new count of 2 each, matching the two unread
        // messages the move test inserts. Trash starts at 0.
        new FolderDBWrapper().insertInTx(Arrays.asList(
                folder(INBOX_ID, MailboxEngine.FOLDER_TYPE_INBOX, 2, 2),
                folder(TRASH_ID, MailboxEngine.FOLDER_TYPE_TRASH, 0, 0)));
    }

    /**
     * Fills the long positional Folder constructor. Only the id, the name and the two counters
     * vary; every other argument is zero, false or empty.
     */
    private static Folder folder(String id, String name, long count, long newCount) {
        return new Folder(MEMBER_ID, id, name, "", 0, true, false, count, newCount, "", "", "", "",
                0, 0, "", "", false, 0, 0);
    }

    /**
     * Messages built here land in the inbox and are unread by default, which the read, move and
     * filter tests rely on.
     */
    private static Message message(String id, long dateReceived) {
        Message message = new Message();
        message.setMessageId(id);
        message.setMemberId(MEMBER_ID);
        message.setMsgFolderId(INBOX_ID);
        message.setSubject("subject " + id);
        message.setFromEmail("bob@mailhost.example");
        message.setDateReceived(dateReceived);
        message.setOriginalAccount("anna@mailhost.example");
        return message;
    }

    @Test
    public void accountIsStoredAndBecomesTheCurrentOne() {
        AccountEngine engine = new AccountEngine();
        // The account must be made active before getCurrentAccount can return it. The outbox row
        // is added only in this test, so the folder test below still sees exactly inbox and trash.
        engine.setActiveUser(mAccount);
        engine.insertOutboxFolder(MEMBER_ID);

        Account stored = engine.getAccountByMemberId(MEMBER_ID);
        assertEquals("anna@mailhost.example", stored.getAccountEmail());
        assertEquals("token-anna", stored.getToken());
        assertEquals(MEMBER_ID, engine.getCurrentAccount().getMemberId());
        // the seeded all-accounts row is not one of the user's accounts
        assertEquals(1, engine.getAllAccounts().size());
        assertNotNull(new MailboxEngine(mContext).getFolderByMemberIdAndName(mContext, MEMBER_ID,
                MailboxEngine.FOLDER_TYPE_OUTBOX));
    }

    @Test
    public void foldersAreReadBackByIdAndName() {
        MailboxEngine mailbox = new MailboxEngine(mContext);
        assertEquals(MailboxEngine.FOLDER_TYPE_INBOX, mailbox.getFolderById(INBOX_ID).getFolderName());
        assertEquals(TRASH_ID, mailbox.getDeletedFolderByMemberId(mContext, MEMBER_ID).getFolderId());
        // Two, because setUp wrote only inbox and trash for this member.
        assertEquals(2, mailbox.getCachedMailboxFolderList(mContext, mAccount).size());
        // An unknown id gives null rather than throwing.
        assertNull(mailbox.getFolderById("no-such-folder"));
    }

    @Test
    public void messagesAreReadFlaggedMovedAndDeleted() {
        MessageDBWrapper messages = new MessageDBWrapper();
        // Both messages go to the inbox with different dates, so the folder list must hold two
        // rows.
        messages.insertOrReplaceAsActiveMessages(Arrays.asList(message("m-1", 2000L), message("m-2", 1000L)), 25);
        assertEquals(2, messages.getFolderMessageList(INBOX_ID).size());

        MessageEngine engine = new MessageEngine(mContext);
        Message first = messages.getByID("m-1");
        assertFalse(first.getIsRead());
        // Marking a message read updates the row and also queues exactly one local sync event that
        // carries the message id.
        engine.changeMultipleMessageReadStatusInBackground(mContext, true, first);
        assertTrue(messages.getByID("m-1").getIsRead());
        List<LocalSyncEvent> events = new LocalSyncEventDBWrapper().getAll();
        assertEquals(1, events.size());
        assertEquals("m-1", events.get(0).getMessageId());

        engine.setMessageInChangeFlaggedStatusProcess(mContext, MessageEngine.MessageFlagType.Red, messages.getByID("m-1"));
        assertTrue(messages.getByID("m-1").getIsFlagged());
        assertEquals("red", messages.getByID("m-1").getColorFlag());

        Folder trash = new FolderDBWrapper().getByID(TRASH_ID);
        // Moving the unread m-2 to trash updates counters on both folders. The inbox, seeded at 2
        // and 2, ends at 1 and 1 after the read change and the move, and trash goes from 0 to 1.
        engine.setMessageInMovingProcessAndUpdateCounters(mContext, false, trash, messages.getByID("m-2"));
        assertEquals(TRASH_ID, messages.getByID("m-2").getMsgFolderId());
        Folder inbox = new FolderDBWrapper().getByID(INBOX_ID);
        assertEquals(1, inbox.getMessageCount());
        assertEquals(1, inbox.getNewMessageCount());
        assertEquals(1, new FolderDBWrapper().getByID(TRASH_ID).getMessageCount());

        // Afterwards the inbox list is empty, because m-1 is deleted and m-2 already sits in
        // trash.
        engine.deleteMessageFromDb(mContext, messages.getByID("m-1"), mAccount);
        assertNull(messages.getByID("m-1"));
        assertEquals(0, messages.getFolderMessageList(INBOX_ID).size());
    }

    @Test
    public void unreadFilterCopiesOnlyUnreadMessagesIntoTheSearchTable() {
        MessageDBWrapper messages = new MessageDBWrapper();
        Message read = message("m-3", 3000L);
        read.setIsRead(true);
        // m-3 is stored read and m-4 unread, both in the inbox.
        messages.insertOrReplaceAsActiveMessages(Arrays.asList(read, message("m-4", 4000L)), 25);

        LoaderValue loaderValue = new LoaderValue();
        loaderValue.setFolderIds(INBOX_ID);
        loaderValue.setFilterInfo(new QuickViewFilterInfo(MenuItem.MenuItemType.FILTER_UNREAD));
        SearchMessageDBWrapper search = new SearchMessageDBWrapper();
        // The loader value names the folder and the unread filter. The copy selects from the
        // message table into the search table, so search.getAll must see only m-4, with its
        // subject intact.
        search.copyMessageFromMessagesToSearchMessageTable(loaderValue);

        List<Message> found = search.getAll();
        assertEquals(1, found.size());
        assertEquals("m-4", found.get(0).getMessageId());
        assertEquals("subject m-4", found.get(0).getSubject());
    }

    @Test
    public void rowsInsertedThroughAProviderUriAreReadBackThroughIt() {
        ContentResolver resolver = mContext.getContentResolver();
        // The table path is appended to the provider's authority constant. The insert and the
        // selection query both go through the same content resolver.
        Uri attachmentInfo = Uri.parse(DataBaseContentProvider.SQL_AUTHORITY + "/attachment_info");
        ContentValues attachment = new ContentValues();
        attachment.put("SERVER_ID", "att-1");
        attachment.put("MEMBER_ID", MEMBER_ID);
        attachment.put("ORIGINAL_ACCOUNT", "anna@mailhost.example");
        attachment.put("ORIGINAL_FILE_NAME", "report.pdf");
        resolver.insert(attachmentInfo, attachment);
        try (Cursor cursor = resolver.query(attachmentInfo, null, "SERVER_ID=?", new String[]{"att-1"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("report.pdf", cursor.getString(cursor.getColumnIndexOrThrow("ORIGINAL_FILE_NAME")));
        }

        ContentValues photo = new ContentValues();
        photo.put("TITLE", "beach.jpg");
        photo.put("FILE_ID", "file-77");
        photo.put("OWNER_ACCOUNT", "anna@mailhost.example");
        // A second, separate provider for media files. The test queries the Uri returned by
        // insert, so that Uri must point at the new row.
        Uri stored = resolver.insert(Uri.parse("content://com.claro.content.media.photo/mediaFiles"), photo);
        try (Cursor cursor = resolver.query(stored, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("beach.jpg", cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
        }
    }

    @Test
    public void sizesOfPickedFilesAddUpToTheirTotal() throws Exception {
        File first = new File(mContext.getFilesDir(), "a.txt");
        File second = new File(mContext.getFilesDir(), "b.txt");
        Files.write(first.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "defg".getBytes(StandardCharsets.UTF_8));
        // 3 bytes plus 4 bytes gives 7. The sizes are read through file Uris rather than File
        // objects.
        assertEquals(7, FileUtils.getFileSizeSumFromUriList(mContext, Arrays.asList(Uri.fromFile(first), Uri.fromFile(second))));
    }
}
