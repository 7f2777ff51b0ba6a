package com.norlatra.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.R;
import com.norlatra.Services.LoginService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Steps the tests share: the bound LoginService (Robolectric binds no service by itself), waiting
 * for the app's background work, the email-and-password sign-in, and the message sync the app
 * requested.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** Makes bindService hand out a LoginService of this application, as the device would. */
    public static void provideLoginService() {
        Application app = ApplicationProvider.getApplicationContext();
        LoginService service = Robolectric.buildService(LoginService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoginService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper until the condition holds, letting background threads progress. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Moves the clock too, so delayed posts of the screens come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void assertStarts(Class<?> expected, Intent intent) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in on the email-and-password screen and returns the screen it leads to. */
    public static Intent signIn(String email, String password) {
        provideLoginService();
        AddM2WAccountActivity login = open(AddM2WAccountActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AddM2WAccountActivity.class));
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return nextStarted(login);
    }

    public static void signInAndAssert(String email, String password) {
        assertStarts(PostAddAccountActivity.class, signIn(email, password));
    }

    /** Runs the message sync that the app requested; Robolectric starts no sync adapters. */
    public static void runRequestedSync() {
        Context context = RuntimeEnvironment.getApplication();
        String authority = context.getString(R.string.messages_provider_authority);
        for (android.accounts.Account account : AccountManager.get(context).getAccounts()) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
            if (status != null && status.syncRequests > 0) {
                new MessagesSyncAdapter(context, true).onPerformSync(account, status.syncExtras, authority, null, new SyncResult());
            }
        }
    }
}
