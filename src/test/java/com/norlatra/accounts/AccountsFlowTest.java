/*
 * Walks the account screens end to end under Robolectric against the local StandInServer: first
 * launch through splash and intro, email sign-in with a correct or wrong password or an empty
 * address, two-factor sign-in finished with a backup code, adding an IMAP account, the app-lock
 * PIN on return, and removing the last account. The server is started once per class and a
 * LoginService is bound before each test. The AppFlow helpers open screens, type into fields and
 * run the main looper until a screen starts another, and each step checks that next screen by its
 * class name.
 */
package com.norlatra.accounts;

import static com.norlatra.accounts.AppFlow.assertStarts;
import static com.norlatra.accounts.AppFlow.nextStarted;
import static com.norlatra.accounts.AppFlow.open;
import static com.norlatra.accounts.AppFlow.type;
import static com.norlatra.accounts.AppFlow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.github.paolorotolo.appintro.AppIntro2;
import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.SplashIntroActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.Settings.BackupCodeVerificationActivity;
import com.norlatra.Activities.Settings.OTPVerificationActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.network.StandInServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up, sign-in, app lock and account removal from the app's screens against the mail server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsFlowTest {

    /**
     * Robolectric gives each test a fresh application, so this field points at the current test's
     * instance.
     */
    private final Application mApp = ApplicationProvider.getApplicationContext();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any test of the class, so every sign-in request has a server to reach.
        StandInServer.ensureStarted();
    }

    @Before
    public void provideLoginService() {
        // Repeated before every test because each test runs with a new application whose service
        // bindings start empty.
        AppFlow.provideLoginService();
    }

    /**
     * The intent the home screen would fire for this package; null if the manifest declares no
     * launcher.
     */
    private Intent launcher() {
        return mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
    }

    @Test
    public void firstStartShowsTheIntroThenTheAddAccountScreen() {
        // With no account stored, the login check must forward to the splash screen.
        CheckLoginActivity check = open(CheckLoginActivity.class, launcher());
        Intent splashIntent = nextStarted(check);
        assertStarts(SplashScreenActivity.class, splashIntent);
        SplashScreenActivity splash = open(SplashScreenActivity.class, splashIntent);
        // Advances the looper clock by exactly the splash delay, so the splash's delayed start of
        // the intro comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.SPLASH_DELAY_MS));
        Intent introIntent = nextStarted(splash);
        assertStarts(SplashIntroActivity.class, introIntent);

        SplashIntroActivity intro = open(SplashIntroActivity.class, introIntent);
        // The skip control is found by the tag the intro library gives it.
        intro.getWindow().getDecorView().findViewWithTag(AppIntro2.TAG_SKIP).performClick();

        Intent login = nextStarted(intro);
        assertStarts(AddM2WAccountActivity.class, login);
        // The default of true makes the check fail when the extra is missing, so the intro must
        // ask for the login screen explicitly without its toolbar.
        assertFalse(login.getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true));
    }

    @Test
    public void signInWithEmailAndPasswordFillsTheFoldersAndOpensTheMainScreen() {
        // signIn returns the intent of whatever screen the sign-in leads to.
        Intent post = AppFlow.signIn("alice@mail.example", "alice-pass");
        assertStarts(PostAddAccountActivity.class, post);
        Account alice = new AccountEngine().getAccountByEmail("alice@mail.example");
        assertNotNull(alice);
        boolean hasProjects = false;
        // Folders are read from the local database, so finding the custom root folder named
        // Projects shows the server's folder list was fetched and stored during sign-in.
        for (Folder folder : new FolderDBWrapper().getListOfCustomRootFolders(alice.getMemberId())) {
            // The compound or keeps the flag true once any folder has matched.
            hasProjects |= folder.getFolderName().equals("Projects");
        }
        assertTrue(hasProjects);

        PostAddAccountActivity postScreen = open(PostAddAccountActivity.class, post);
        postScreen.findViewById(R.id.done_button).performClick();
        assertStarts(MainActivity.class, nextStarted(postScreen));
        shadowOf(postScreen).clearNextStartedActivities(); // the post screen's contacts permission request

        // A later start goes straight to the main screen.
        assertStarts(MainActivity.class, nextStarted(open(CheckLoginActivity.class, launcher())));
    }

    @Test
    public void aSignedInAccountIsReadBackAsAllowedToReceive() {
        AppFlow.signInAndAssert("alice@mail.example", "alice-pass");

        // The main screen warns of an account that may not receive mail from these stored flags.
        Account alice = new AccountEngine().getAccountByEmail("alice@mail.example");
        // Both flags are read from the stored account, so these checks cover how the sign-in
        // response was saved.
        assertTrue(alice.getIsRecieveAllowed());
        assertFalse(alice.getIsOverQuota());
    }

    @Test
    public void aWrongPasswordIsReportedAndTheFormComesBack() {
        AddM2WAccountActivity login = open(AddM2WAccountActivity.class, new Intent(mApp, AddM2WAccountActivity.class));
        type(login, R.id.email, "alice@mail.example");
        type(login, R.id.password, "not-her-password");
        login.findViewById(R.id.email_sign_in_button).performClick();

        // The error shows only as a toast; waiting for it also waits for the background request to
        // end.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The form container visible again shows the screen left its progress state after the
        // error.
        assertEquals(View.VISIBLE, login.findViewById(R.id.LinearLayoutMainContainerActivity).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login must store no account row.
        assertNull(new AccountEngine().getAccountByEmail("alice@mail.example"));
    }

    @Test
    public void anEmptyEmailIsRefusedBeforeAnyRequest() {
        AddM2WAccountActivity login = open(AddM2WAccountActivity.class, new Intent(mApp, AddM2WAccountActivity.class));
        type(login, R.id.password, "alice-pass");
        // The toast is checked right after the click with no wait, so the empty address must be
        // refused on the device before any request runs.
        login.findViewById(R.id.email_sign_in_button).performClick();

        assertEquals(mApp.getString(R.string.add_account_settings_activity_err_incorrect_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTwoFactorAccountAsksForTheCodeAndTakesABackupCode() {
        // For this account the sign-in must lead to the code screen and not to the post-add
        // screen.
        Intent otpIntent = AppFlow.signIn("carol@mail.example", "carol-pass");
        assertStarts(OTPVerificationActivity.class, otpIntent);

        OTPVerificationActivity otp = open(OTPVerificationActivity.class, otpIntent);
        // The other-options link starts the backup-code screen at once, so its intent is read
        // without waiting.
        otp.findViewById(R.id.tv_other_verification_options).performClick();
        Intent backupIntent = shadowOf(otp).getNextStartedActivity();
        assertStarts(BackupCodeVerificationActivity.class, backupIntent);

        BackupCodeVerificationActivity backup = open(BackupCodeVerificationActivity.class, backupIntent);
        // The backup code must finish the sign-in and store the account, as the two checks after
        // the click show.
        type(backup, R.id.backup_code_input, "11112222");
        backup.findViewById(R.id.btn_verify_backup_code).performClick();

        assertStarts(PostAddAccountActivity.class, nextStarted(backup));
        assertNotNull(new AccountEngine().getAccountByEmail("carol@mail.example"));
    }

    @Test
    public void anImapAccountIsAddedFromItsServerSettings() {
        AddAccountSettingsActivity chooser = open(AddAccountSettingsActivity.class, new Intent(mApp, AddAccountSettingsActivity.class));
        ListView list = chooser.findViewById(R.id.ListViewSettingsList);
        // populateItems makes the list create its row views so they can be clicked; the last row
        // is the one expected to open the IMAP screen.
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent imapIntent = shadowOf(chooser).getNextStartedActivity();
        assertStarts(AddIMAPAccountActivity.class, imapIntent);

        AddIMAPAccountActivity imap = open(AddIMAPAccountActivity.class, imapIntent);
        // The IMAP screen must open with its full server form already shown before any field is
        // typed into.
        assertEquals(View.VISIBLE, imap.findViewById(R.id.LinearLayoutFullAddAccount).getVisibility());
        type(imap, R.id.email, "bob@mail.example");
        type(imap, R.id.password, "bob-pass");
        type(imap, R.id.EditTextImapHost, "imap.mail.example");
        type(imap, R.id.EditTextImapPort, "993");
        type(imap, R.id.EditTextSmtpHost, "smtp.mail.example");
        type(imap, R.id.EditTextSmtpPort, "465");
        imap.findViewById(R.id.email_sign_in_button).performClick();

        assertStarts(PostAddAccountActivity.class, nextStarted(imap));
        // The stored account must carry the IMAP flag, telling it apart from an account added
        // through the email-and-password screen.
        assertTrue(new AccountEngine().getAccountByEmail("bob@mail.example").getIsIMAPAccount());
    }

    /**
     * Replaces the running-process list with one foreground process of the given package, so
     * anything that asks ActivityManager which app is in front sees that package.
     */
    private void showInForeground(String packageName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[]{packageName});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(mApp.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aNewPinIsAskedForWhenTheAppComesBack() {
        // Builds the PIN screen without checking an existing PIN and with back allowed.
        Intent create = new PinScreenActivity.IntentPinScreenCreator(mApp).setCheckExistingPin(false).setAction(1).setAllowBackpress(true).build();
        PinScreenActivity createPin = open(PinScreenActivity.class, create);
        // The same PIN is typed twice, as entry and confirmation; only after both does the screen
        // return RESULT_OK with the new PIN.
        for (int i = 0; i < 2; i++) {
            type(createPin, R.id.EditTextPinScreenPin, "2468");
            createPin.findViewById(R.id.ButtonPinScreenOk).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(createPin).getResultCode());
        // Stores the returned PIN and turns the app lock on directly through the settings wrapper,
        // so the return below has both set.
        M2WUserSettingsWrapper.setUserPin(mApp, shadowOf(createPin).getResultIntent().getStringExtra("result_new_pin"));
        M2WUserSettingsWrapper.setIsAppLock(mApp, true);

        ActivityController<AccountsSettingsActivity> screen = Robolectric.buildActivity(AccountsSettingsActivity.class,
                new Intent(mApp, AccountsSettingsActivity.class)).setup();
        // Takes away any screen started during setup, so the next started activity read later is
        // the one caused by coming back.
        shadowOf(screen.get()).getNextStartedActivity();
        // The user switches to another app, then comes back.
        showInForeground("com.android.launcher");
        screen.pause().stop();
        showInForeground(mApp.getPackageName());
        screen.restart().start().resume();
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertStarts(PinScreenActivity.class, lock);

        PinScreenActivity pin = open(PinScreenActivity.class, lock);
        // A wrong PIN must keep the screen open; the right one finishes it with a positive check
        // result.
        type(pin, R.id.EditTextPinScreenPin, "1111");
        pin.findViewById(R.id.ButtonPinScreenOk).performClick();
        assertFalse(pin.isFinishing());
        type(pin, R.id.EditTextPinScreenPin, "2468");
        pin.findViewById(R.id.ButtonPinScreenOk).performClick();
        assertTrue(pin.isFinishing());
        assertTrue(shadowOf(pin).getResultIntent().getBooleanExtra("result_of_checking", false));
    }

    @Test
    public void removingTheLastAccountReturnsToTheSplash() {
        AppFlow.signInAndAssert("bob@mail.example", "bob-pass");
        Account bob = new AccountEngine().getAccountByEmail("bob@mail.example");
        Intent intent = new Intent(mApp, AccountSettingsActivity.class).putExtra("EXTRA_KEY_ACC_MEMBER_ID", bob.getMemberId());
        AccountSettingsActivity settings = open(AccountSettingsActivity.class, intent);

        settings.findViewById(R.id.btnDeleteAcc).performClick();
        // The delete button only opens a confirmation dialog; its OK button starts the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        Intent started;
        // Drains the started-service queue up to the BackgroundOperation intent, skipping other
        // services the removal started; null means none was started and fails the next check.
        do {
            started = shadowOf(mApp).getNextStartedService();
        } while (started != null && !BackgroundOperation.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        // onHandleIntent is called directly on the test thread, so the removal has finished before
        // the checks below.
        Robolectric.buildService(BackgroundOperation.class, started).create().get().onHandleIntent(started);

        // With no account left, the settings screen must send the user back to the splash, and the
        // account table must be empty.
        assertStarts(SplashScreenActivity.class, nextStarted(settings));
        assertTrue(new AccountEngine().getAllAccounts().isEmpty());
    }
}
