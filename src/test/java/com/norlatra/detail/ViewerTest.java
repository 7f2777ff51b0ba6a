/*
 * Robolectric tests of the picture viewer, which pages through a message's picture attachments.
 * The first test writes two finished PNG attachments to the attachment store and to disk, opens
 * ViewerActivity with the intent that AttachmentUtils.openFile builds for the second one, and
 * checks the pager. The second test signs alice in on the server started once for the class and
 * has bob mail her two pictures. It loads her folders, message list and message details, opens the
 * viewer, and runs the download and upload services by hand. It ends by checking that sunset.png
 * reached her drive.
 */
package com.norlatra.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.UploadAttachmentService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.MessageNetworkWrapper;
import com.norlatra.network.StandInServer;
import com.norlatra.testing.Screens;
import com.norlatra.utils.AttachmentUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded picture attachment opens in the viewer, which pages through the message's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();

    /**
     * Builds an attachment of message "msg-1" in download state 2, the same state the second test
     * waits for once a download has finished, and writes a red 4x4 PNG where AttachmentHelper
     * expects that file.
     */
    private Attachment downloadedPicture(String name) throws Exception {
        Attachment attachment = new Attachment();
        attachment.setMessageId("msg-1");
        attachment.setServerId("srv-" + name);
        attachment.setOriginalFileName(name);
        attachment.setLocalFileName(name);
        attachment.setExtension("png");
        attachment.setMimeType("image/png");
        attachment.setAttachmentDownloadingState(2);
        // The local id returned by saveAttachment is written back, so the object later passed to
        // openFile carries the stored row's id.
        attachment.setLocalId(new AttachmentEngine(mContext).saveAttachment(mContext, attachment));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        java.io.File file = AttachmentHelper.getAttachmentFile(mContext, "msg-1", name);
        // The attachment directory may not exist yet in a fresh test environment, so its parents
        // are created before the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return attachment;
    }

    @Test
    public void openedPictureIsShownAndTheOtherPicturesPage() throws Exception {
        // The attachments are saved in this order, so the opened second picture should land at
        // pager index 1.
        downloadedPicture("first.png");
        Attachment second = downloadedPicture("second.png");

        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, AttachmentUtils.openFile(second, "msg-1"))
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.ViewPagerViewerActivity);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Takes the pager's last child to be the page just shown; a non-null drawable means its
        // picture was decoded from the file.
        ImageView shown = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.ImageViewImagePageFragment);
        assertNotNull(shown.getDrawable());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Used only by the second test, which opens the viewer through mScreens.open.
     */
    @Rule
    public final Screens mScreens = new Screens();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; the second test signs in and sends mail through
        // this server.
        StandInServer.ensureStarted();
    }

    /** Keeps the work that the app enqueues for its job services, which Robolectric does not run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowWorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so the test can read what was enqueued without reaching the shadow instance; the
         * list is never cleared, and the second test reads its first entry.
         */
        static final List<Intent> sWork = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            sWork.add(work.getIntent());
            // The intent is recorded first, then the base shadow's enqueue runs, so scheduling
            // keeps the base shadow's behaviour and result.
            return super.enqueue(job, work);
        }
    }

    @Test
    @Config(shadows = ShadowWorkKeepingJobScheduler.class)
    public void pictureDownloadedAfterTheViewerOpenedIsSavedToTheDrive() throws Exception {
        AccountNetworkWrapper signIn = new AccountNetworkWrapper();
        assertTrue(signIn.sendSignInRequest(mContext, "alice@mail.example", "alice-pass", AccountNetworkWrapper.SignInAction.LOGIN, null, null, null, false, true));
        Account alice = signIn.getUser();
        alice.setAccountEmail("alice@mail.example");
        // The account is stored locally with the email set, and alice's member id and token are
        // reused for each later request.
        new AccountDBWrapper().insertOrReplace(alice);
        // bob mails alice two pictures; alice reads the message, which lists them undownloaded
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String bob = StandInServer.signInOnServer("bob@mail.example", "bob-pass");
        // Bob's message names the two files he uploaded by their FileIDs, so alice's copy lists
        // them as attachments that are not yet downloaded.
        StandInServer.call("/bob@mail.example/Mail/Outbox", bob, "{\"Message\":{\"ToEmail\":\"alice@mail.example\",\"Subject\":\"Pictures\","
                + "\"UploadedAttachmentList\":[{\"FileID\":\"" + MessageDetailTest.bobUploads(bob, "harbour.png", "image/png", png.toByteArray())
                + "\"},{\"FileID\":\"" + MessageDetailTest.bobUploads(bob, "sunset.png", "image/png", png.toByteArray()) + "\"}]}}");
        FolderNetworkWrapper folders = new FolderNetworkWrapper();
        assertTrue(folders.sendMailboxFoldersRequest(mContext, alice.getMemberId(), alice.getAccountEmail(), alice.getToken()));
        // get() throws if alice has no folder named Inbox, failing the test there.
        Folder inbox = folders.getListOfFolders().stream().filter(folder -> "Inbox".equals(folder.getFolderName())).findFirst().get();
        MessageNetworkWrapper messages = new MessageNetworkWrapper();
        assertTrue(messages.sendFolderMessagesListRequest(mContext, alice, inbox.getFolderId(), "Inbox", 0, 0, 1, 50, null));
        Message message = messages.getListOfMessages().stream().filter(m -> "Pictures".equals(m.getSubject())).findFirst().get();
        assertTrue(messages.sendMessageDetailsRequest(mContext, message.getMessageId(), alice.getAccountEmail(), alice.getToken(), alice.getMemberId(), false, false));
        // The details request stored these attachment rows; index 1 is taken to be sunset.png, the
        // name checked at the end.
        List<Attachment> pictures = new AttachmentEngine(mContext).getAttachmentsForMessage(mContext, message.getMessageId());

        // the viewer opens at the first picture; each page downloads its picture through the app's service
        ViewerActivity activity = mScreens.open(ViewerActivity.class, AttachmentUtils.openFile(pictures.get(0), message.getMessageId())).get();
        Intent download;
        // Started services are drained one by one, each built and started by hand because
        // Robolectric does not run them on its own.
        while ((download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(AttachmentDownloaderService.class, download).create().startCommand(0, 1);
        }
        // The test goes on only once the second picture's row reaches state 2, so the upload below
        // has a finished file.
        MessageDetailTest.waitFor(() -> new AttachmentEngine(mContext).getByLocalId(mContext, pictures.get(1).getLocalId()).getAttachmentDownloadingState() == 2);
        ((ViewPager) activity.findViewById(R.id.ViewPagerViewerActivity)).setCurrentItem(1);
        activity.findViewById(R.id.ImageButtonMenuButtonCustomActionBar).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks the first item of the popup menu opened from the action bar button, which should
        // enqueue upload work for the page shown.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // Hands the first recorded work intent straight to the upload service, since the scheduler
        // would never run it.
        Robolectric.buildService(UploadAttachmentService.class).create().get().onHandleWork(ShadowWorkKeepingJobScheduler.sWork.get(0));

        boolean saved = false;
        for (FileInM2WDrive file : new M2WDriveEngine().getFiles(mContext, alice.getAccountEmail(), alice.getToken(), alice.getMemberId())) {
            // The |= keeps saved true once any drive file named sunset.png is found.
            saved |= "sunset.png".equals(file.getFileName());
        }
        assertTrue(saved);
    }
}
