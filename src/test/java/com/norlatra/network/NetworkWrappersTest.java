/*
 * Signs in with AccountNetworkWrapper, lists folders with FolderNetworkWrapper, and lists or sends
 * messages with MessageNetworkWrapper, each over HTTP to the server that StandInServer starts
 * before any test in the class runs. The helpers chain together: signIn returns an Account holding
 * a member id and token, folder uses that account to find a folder by name, and subjects uses both
 * to fetch message subjects. Each helper builds a new wrapper and asserts that its request
 * succeeded, so a failing call stops the test inside the helper.
 */
package com.norlatra.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Model.Account;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's network wrappers over real HTTP against the mail server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkWrappersTest {

    private static final String ALICE = "alice@mail.example";

    /**
     * Robolectric's application context is passed to every wrapper request, and it also resolves
     * the expected error text in the wrong-password test.
     */
    private final Context mContext = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        // This is static so it runs once, before the first test instance exists; ensureStarted
        // stops any server an earlier test class left in this JVM and starts a new one from the
        // seed.
        StandInServer.ensureStarted();
    }

    private Account signIn(String email, String password) {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        // The wrapper's error string is the assertion message, so a refused sign-in reports what
        // the wrapper recorded.
        assertTrue(wrapper.getErrorString(), wrapper.sendSignInRequest(mContext, email, password,
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        Account account = wrapper.getUser();
        // The email is set here because folder passes getAccountEmail into the folders request.
        account.setAccountEmail(email);
        return account;
    }

    private Folder folder(Account account, String name) {
        FolderNetworkWrapper wrapper = new FolderNetworkWrapper();
        assertTrue(wrapper.sendMailboxFoldersRequest(mContext, account.getMemberId(), account.getAccountEmail(), account.getToken()));
        for (Folder folder : wrapper.getListOfFolders()) {
            // The loop returns at the first match, so the Outbox check covers only the folders up
            // to and including it; if no folder matches, every folder is checked before the
            // AssertionError.
            assertFalse("Outbox is dropped", folder.getFolderName().equals("Outbox"));
            if (folder.getFolderName().equals(name)) return folder;
        }
        throw new AssertionError("no folder " + name);
    }

    private List<String> subjects(Account account, Folder folder) throws Exception {
        MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
        // Subjects come back in the order the wrapper lists the messages, and duplicates are kept.
        assertTrue(wrapper.sendFolderMessagesListRequest(mContext, account, folder.getFolderId(), folder.getFolderName(),
                0, 0, 1, 50, null));
        List<String> subjects = new ArrayList<>();
        for (Message message : wrapper.getListOfMessages()) subjects.add(message.getSubject());
        return subjects;
    }

    @Test
    public void signInWithTheRightPasswordLoadsTheMailbox() {
        Account account = signIn(ALICE, "alice-pass");

        assertEquals(1001, account.getMemberId());
        assertFalse(account.getToken().isEmpty());
    }

    @Test
    public void signInWithAWrongPasswordIsRefused() {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();

        assertFalse(wrapper.sendSignInRequest(mContext, ALICE, "wrong", AccountNetworkWrapper.SignInAction.LOGIN,
                null, null, null, false, true));
        assertEquals(mContext.getString(R.string.toast_invalid_username_password), wrapper.getErrorString());
    }

    @Test
    public void twoFactorAccountSignsInOnlyWithItsCode() {
        AccountNetworkWrapper wrapper = new AccountNetworkWrapper();
        assertFalse(wrapper.sendSignInRequest(mContext, "carol@mail.example", "carol-pass",
                AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        // The refused password step leaves m_token2FA in this wrapper, so the same instance must
        // be reused for the code steps that follow.
        assertEquals("ERROR_TWO_FACTOR_REQUIRED", wrapper.getErrorString());

        assertFalse(wrapper.sendSignInRequest(mContext, "carol@mail.example", null,
                AccountNetworkWrapper.SignInAction.TWO_FA_OTP, wrapper.m_token2FA, "000000", null, false, true));
        assertTrue(wrapper.sendSignInRequest(mContext, "carol@mail.example", null,
                AccountNetworkWrapper.SignInAction.TWO_FA_OTP, wrapper.m_token2FA, "123456", null, false, true));
        assertEquals(1003, wrapper.getUser().getMemberId());
    }

    @Test
    public void foldersAndInboxMessagesAreListed() throws Exception {
        Account account = signIn(ALICE, "alice-pass");

        // The result is discarded; this call only asserts that a Projects folder exists.
        folder(account, "Projects");
        List<String> inbox = subjects(account, folder(account, "Inbox"));

        assertTrue(inbox.toString(), inbox.contains("Lunch on Friday?"));
        // Garden plan is a seeded subject, and it must not appear among the Inbox subjects.
        assertFalse(inbox.contains("Garden plan"));
    }

    @Test
    public void aSentMessageIsFoundInSentItems() throws Exception {
        Account account = signIn(ALICE, "alice-pass");
        // The random suffix keeps the subject unique, so the Sent Items lookup can't match a
        // message another test sent to the same server.
        String subject = "Status " + UUID.randomUUID();

        MessageNetworkWrapper wrapper = new MessageNetworkWrapper();
        assertTrue(wrapper.getErrorString(), wrapper.sendMessageToServer(mContext, ALICE, account.getToken(), account.getMemberId(),
                "", "Alice Archer", ALICE, "bob@mail.example", "", "", subject, "All is well.", "<p>All is well.</p>",
                false, false, false, false, 3, -1, null, null, null, null, false, -1, false, null, null, false, false,
                UUID.randomUUID().toString()));
        // A non-empty message id on the returned message shows that the server took the send.
        assertFalse(wrapper.getRequestedMessage().getMessageId().isEmpty());

        // The folders are fetched again, then the Sent Items listing is read fresh from the
        // server.
        assertTrue(subjects(account, folder(account, "Sent Items")).contains(subject));
    }
}
