package com.norlatra.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.R;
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
import com.norlatra.cancalableoperation.CancelableOperationsService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.MailServerStandIn;

/**
 * The message detail screen against the mail server stand-in, started with the Intent the message
 * list builds when a message is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    private Account mAccount;
    private Folder mInbox;

    @BeforeClass
    public static void startServer() throws Exception {
        String url = System.getProperty(NetworkConstants.SERVER_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            try (ServerSocket socket = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + socket.getLocalPort();
            }
            System.setProperty(NetworkConstants.SERVER_URL_PROPERTY, url);
        }
        try {
            MailServerStandIn.fromDefaultSeed().start(URI.create(url).getPort());
        } catch (BindException alreadyRunning) {
            // started by another test class of this JVM
        }
    }

    /**
     * Signs alice in and stores her account, folders and inbox headers as the sync would.
     */
    @Before
    public void signIn() {
        AccountNetworkWrapper accountWrapper = new AccountNetworkWrapper();
        assertTrue(accountWrapper.sendSignInRequest(mContext, "alice@mail.example", "alice-pass",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        mAccount = accountWrapper.getUser();
        mAccount.setAccountEmail("alice@mail.example");
        mAccount.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(mAccount);
        new AccountEngine().setActiveUser(mAccount);

        FolderNetworkWrapper folderWrapper = new FolderNetworkWrapper();
        assertTrue(folderWrapper.sendMailboxFoldersRequest(mContext, mAccount.getMemberId(), mAccount.getAccountEmail(), mAccount.getToken()));
        new FolderDBWrapper().insertInTx(folderWrapper.getListOfFolders());
        for (Folder folder : folderWrapper.getListOfFolders()) {
            if ("Inbox".equals(folder.getFolderName())) {
                mInbox = folder;
            }
        }
        new MessageDBWrapper().insertOrReplaceAsActiveMessages(serverInbox(), 25);
    }

    private List<Message> serverInbox() {
        MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
        try {
            assertTrue(wrapper.sendFolderMessagesListRequest(mContext, mAccount, mInbox.getFolderId(), mInbox.getFolderName(),
                    0, 0, 1, 50, null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return wrapper.getListOfMessages();
    }

    private Message serverMessage(String subject) {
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
        int position = -1;
        for (Message message : new MessageDBWrapper().getFolderMessageList(mInbox.getFolderId())) {
            if (subject.equals(message.getSubject())) {
                position = ids.size();
            }
            ids.add(message.getMessageId());
        }
        Intent intent = new Intent(mContext, HeaderMessageDetailPagerActivity.class);
        intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", position);
        intent.putExtra("EXTRA_KEY_MESSAGES_ID", StringHelper.stringArrayListToJsonArray(ids));
        return Robolectric.buildActivity(HeaderMessageDetailPagerActivity.class, intent).setup();
    }

    private static String pageText(HeaderMessageDetailPagerActivity activity, String messageId, int viewId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageMessageDetailsFragment && messageId.equals(((PageMessageDetailsFragment) fragment).getMessageId())) {
                return ((TextView) fragment.requireView().findViewById(viewId)).getText().toString();
            }
        }
        throw new AssertionError("no page for " + messageId);
    }

    private static String pageTextOrNull(HeaderMessageDetailPagerActivity activity, String messageId) {
        try {
            return pageText(activity, messageId, R.id.TextViewSubjectPageMessageDetails);
        } catch (AssertionError | IllegalStateException notYet) {
            return null;
        }
    }

    private static Intent startedService(Class<?> serviceClass) {
        Intent intent = startedServiceOrNull(serviceClass);
        if (intent == null) {
            throw new AssertionError(serviceClass.getSimpleName() + " was not started");
        }
        return intent;
    }

    private static Intent startedServiceOrNull(Class<?> serviceClass) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && serviceClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 300);
    }

    private static void waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedMessageShowsItsBodyFromTheServerAndIsMarkedRead() throws Exception {
        String id = serverMessage("Lunch on Friday?").getMessageId();

        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        waitFor(() -> {
            Message stored = new MessageDBWrapper().getByID(id);
            return stored.getIsRead() && stored.getBodyHTML() != null && stored.getBodyHTML().contains("river");
        });

        assertEquals(id, activity.getCurrentMessageId());
        assertEquals("Lunch on Friday?", pageText(activity, id, R.id.TextViewSubjectPageMessageDetails));
        assertTrue(new MessageDBWrapper().getByID(id).getBodyHTML().contains("noon by the river"));
        // the read state goes to the server with the next sync, as a local sync event
        boolean queued = false;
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

        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitFor(() -> "Quarterly report".equals(pageTextOrNull(activity, second)));
        assertEquals(second, activity.getCurrentMessageId());
        assertEquals("Quarterly report", pageText(activity, second, R.id.TextViewSubjectPageMessageDetails));

        pager.setCurrentItem(pager.getCurrentItem() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, activity.getCurrentMessageId());
    }

    @Test
    public void deleteMovesTheMessageToTrashAndHandsTheUndoToTheList() throws Exception {
        String id = serverMessage("Quarterly report").getMessageId();
        HeaderMessageDetailPagerActivity activity = openFromList("Quarterly report").get();
        waitFor(() -> pageTextOrNull(activity, id) != null && !pageTextOrNull(activity, id).isEmpty());

        activity.findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(id, result.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO"));
        assertEquals(mInbox.getFolderId(), result.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID"));
        long operationId = result.getLongExtra("KEY_LONG_OPERATION_ID", -1);
        assertTrue(operationId != -1);
        Intent service = startedService(CancelableOperationsService.class);
        assertEquals(operationId, service.getLongExtra(CancelableOperationsService.KEY_LONG_OPERATION_ID, -2));
        assertEquals(2, service.getIntExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, -1));
    }

    @Test
    public void quickReplyGoesToTheOutboxAndTheSendService() throws Exception {
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(mContext, true);
        new AccountEngine().insertOutboxFolder(mAccount.getMemberId());
        HeaderMessageDetailPagerActivity activity = openFromList("Lunch on Friday?").get();
        waitFor(() -> activity.findViewById(R.id.EditTextQuickReply) != null);
        String text = "See you at noon " + UUID.randomUUID();

        ((EditText) activity.findViewById(R.id.EditTextQuickReply)).setText(text);
        activity.findViewById(R.id.ImageButtonSendQuickReply).performClick();
        // about a second for the reply's HTML to be built and queued; it then waits in the send
        // queue for the undo time, past which the clock is moved
        waitFor(() -> false, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent[] send = new Intent[1];
        waitFor(() -> (send[0] = startedServiceOrNull(SendMessagesService.class)) != null);

        Message reply = new MessageDBWrapper().getByID(send[0].getStringExtra("key_message_id"));
        assertEquals("bob@mail.example", reply.getToEmail());
        assertEquals("Re: Lunch on Friday?", reply.getSubject());
        assertEquals(text, reply.getBodyText());
        assertEquals("Outbox", new MailboxEngine(mContext).getFolderById(reply.getMsgFolderId()).getFolderName());
    }
}
