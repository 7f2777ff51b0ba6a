/*
 * Drives the app's settings activities under Robolectric and checks what each change leaves
 * behind. Each test builds a screen, finds its settings RecyclerView and SettingsListAdapter, and
 * taps rows and list-dialog choices. It then checks both the stored value, read through
 * M2WUserSettingsWrapper, the account database or ContentResolver, and the text the adapter's row
 * now shows. idle and clickRow advance the main looper before and after each tap so queued
 * rendering and posted work settle. Per-account screens get an account row inserted first and its
 * member id in the Intent. ShadowSyncStatusContentResolver is installed for the whole class so
 * screens that listen for sync status can open.
 */
package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.AppearanceSettingsActivity;
import com.norlatra.Activities.Settings.AutoDownloadAttachmentsSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncWhenUsingSettingsActivity;
import com.norlatra.Activities.Settings.AvatarSettingsActivity;
import com.norlatra.Activities.Settings.BadgeCounterSettingsActivity;
import com.norlatra.Activities.Settings.ConfirmationSettingsActivity;
import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Activities.Settings.HelpSettingsActivity;
import com.norlatra.Activities.Settings.ImportantEmailsSettingsActivity;
import com.norlatra.Activities.Settings.NotificationActionsSettingsActivity;
import com.norlatra.Activities.Settings.NotificationSoundSettingsActivity;
import com.norlatra.Activities.Settings.NotificationsSettingsActivity;
import com.norlatra.Activities.Settings.SecurityAppLockSettingsActivity;
import com.norlatra.Activities.Settings.SecuritySettingsActivity;
import com.norlatra.Activities.Settings.SignaturesSettingsActivity;
import com.norlatra.Activities.Settings.SmartNotificationSettingsActivity;
import com.norlatra.Activities.Settings.SnippetsSettingsActivity;
import com.norlatra.Activities.Settings.SyncFrequencySettingsActivity;
import com.norlatra.Activities.Settings.SyncSettingsActivity;
import com.norlatra.Activities.Settings.VacationResponderSettingsActivity;
import com.norlatra.Activities.Settings.WidgetSettingsActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Activities.Settings.SwipesSettingsActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The settings screens as the main screen's settings entry reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class SettingsScreensTest {

    /**
     * Advances the main looper's clock by 600 ms and runs every message due by then, so work
     * posted with a delay of up to 600 ms has also run when this returns, not only what is due
     * now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Idling first lets the RecyclerView lay out and bind a holder for the position;
     * findViewHolderForAdapterPosition returns null for an unbound position, and the click would
     * then throw a NullPointerException. Idling after the click runs whatever the click posted,
     * such as showing a dialog or refreshing rows.
     */
    private static void clickRow(RecyclerView list, int position) {
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void settingsEntryOpensMailSettingsWithItsRows() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Taps the mail settings entry; the started activity is not launched but recorded on the
        // shadow.
        settings.findViewById(R.id.TextViewMailSettings).performClick();

        // Pops the Intent the tap started; the mail screen below is built from that same Intent,
        // so any extras the settings screen put on it reach the mail screen as in the app.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MailSettingsActivity.class.getName(), next.getComponent().getClassName());
        MailSettingsActivity mail = Robolectric.buildActivity(MailSettingsActivity.class, next).setup().get();
        SettingsListAdapter adapter = (SettingsListAdapter) ((RecyclerView) mail.findViewById(R.id.RecyclerViewSettingsList)).getAdapter();
        // Rows are found by their SettingsViewModel type rather than by position, so these checks
        // still hold if rows are added or reordered.
        assertEquals(mail.getString(R.string.mail_settings_swipes), adapter.getItemByType(SettingsViewModel.Mail.SWIPES).getFirstLine());
        assertNotNull(adapter.getItemByType(SettingsViewModel.Mail.SIGNATURES));
    }

    @Test
    public void swipeActionChosenInTheListIsStoredAndShown() throws InterruptedException {
        SwipesSettingsActivity swipes = Robolectric.buildActivity(SwipesSettingsActivity.class).setup().get();
        RecyclerView list = swipes.findViewById(R.id.RecyclerViewSettingsList);
        SettingsListAdapter adapter = (SettingsListAdapter) list.getAdapter();
        // The test taps this ordinal as the dialog row, so it relies on the choice dialog listing
        // ActionName values in enum order.
        int chosen = ActionSwipe.ActionName.SCHEDULE.ordinal();

        clickRow(list, adapter.getItemPositionByType(SettingsViewModel.Mail.Swipes.LEFT_SHORT));
        // The short-left row opens a ListDialogFragment, found by its TAG; its Dialog holds both
        // the choice list and the OK button.
        DialogFragment dialog = (DialogFragment) swipes.getSupportFragmentManager().findFragmentByTag(ListDialogFragment.TAG);
        RecyclerView choices = dialog.getDialog().findViewById(R.id.recyclerViewStrings);
        clickRow(choices, chosen);
        // the dialog takes no second tap within half a second of the first
        Thread.sleep(600);
        // The choice is only applied on OK, so the checks below cover both the value read back
        // from user settings and the row's second line that the screen refreshed.
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        idle();

        assertEquals(ActionSwipe.ActionName.SCHEDULE, M2WUserSettingsWrapper.getLSSwipeAction(swipes));
        assertEquals(ActionSwipe.ActionName.SCHEDULE.getName(swipes), adapter.getItemByType(SettingsViewModel.Mail.Swipes.LEFT_SHORT).getSecondLine());
    }

    @Test
    public void wiFiDownloadChoiceIsShownWhenTheScreenIsOpenedAgain() throws InterruptedException {
        // The same constant serves as the row's type for lookup on both screens.
        int wiFi = SettingsViewModel.Mail.AutoDownloadAttachments.WHEN_USING_WIFI;
        ActivityController<AutoDownloadAttachmentsSettingsActivity> first = Robolectric.buildActivity(AutoDownloadAttachmentsSettingsActivity.class).setup();
        RecyclerView list = first.get().findViewById(R.id.RecyclerViewSettingsList);

        clickRow(list, ((SettingsListAdapter) list.getAdapter()).getItemPositionByType(wiFi));
        DialogFragment dialog = (DialogFragment) first.get().getSupportFragmentManager().findFragmentByTag(ListDialogFragment.TAG);
        // 2 is Photos
        clickRow(dialog.getDialog().findViewById(R.id.recyclerViewStrings), 2);
        Thread.sleep(600);
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        idle();
        // Destroying the first screen and building a new one shows that the choice was stored, not
        // just kept in the first activity's adapter.
        first.pause().stop().destroy();

        AutoDownloadAttachmentsSettingsActivity again = Robolectric.buildActivity(AutoDownloadAttachmentsSettingsActivity.class).setup().get();
        SettingsListAdapter adapter = (SettingsListAdapter) ((RecyclerView) again.findViewById(R.id.RecyclerViewSettingsList)).getAdapter();
        // The reopened row's second line must show the chosen option's text.
        assertEquals(again.getString(R.string.sync_settings_photos), adapter.getItemByType(wiFi).getSecondLine());
    }

    @Test
    public void syncSettingsScreenLeavesNoReceiverBehindWhenClosed() {
        ActivityController<SyncSettingsActivity> screen = Robolectric.buildActivity(SyncSettingsActivity.class).setup();
        // Opening the sync settings screen registers a receiver on the application for the
        // "delete_image" action; after destroy none may be left, so the screen must unregister it
        // during its own teardown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("delete_image")));

        screen.pause().stop().destroy();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("delete_image")));
    }

    @Test
    public void everySettingsScreenOpensWithItsRows() throws InterruptedException {
        // in the order the app reaches them: the notifications screen first stores the account's notification settings
        Class<?>[] screens = {AppearanceSettingsActivity.class, AutoDownloadAttachmentsSettingsActivity.class,
                AutoSyncSettingsActivity.class, AutoSyncWhenUsingSettingsActivity.class, AvatarSettingsActivity.class,
                BadgeCounterSettingsActivity.class, ConfirmationSettingsActivity.class, NotificationsSettingsActivity.class,
                DoNotDisturbSettingsActivity.class, HelpSettingsActivity.class, ImportantEmailsSettingsActivity.class,
                NotificationActionsSettingsActivity.class, NotificationSoundSettingsActivity.class, SecurityAppLockSettingsActivity.class,
                SecuritySettingsActivity.class, SignaturesSettingsActivity.class, SmartNotificationSettingsActivity.class,
                SnippetsSettingsActivity.class, SyncFrequencySettingsActivity.class, SyncSettingsActivity.class,
                VacationResponderSettingsActivity.class, WidgetSettingsActivity.class};
        // The account is stored before the loop so each per-account screen finds member id 4711 in
        // the database. The id goes in under both extra keys so every screen finds it under
        // whichever key it reads.
        Account account = new Account(4711L);
        account.setAccountEmail("anna@mailhost.example");
        account.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(account);
        for (Class<?> screen : screens) {
            // per-account screens are opened from an account's settings with its member id
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("EXTRA_KEY_ACC_MEMBER_ID", 4711L).putExtra("member_id_key", 4711L);
            // The cast is unchecked; it holds because the array lists only Activity subclasses.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.RecyclerViewSettingsList);
            // some screens load their rows on a background thread
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(100);
                idle();
            }
            // The screen's simple name is the failure message, so a failure names the screen that
            // opened without rows.
            assertTrue(screen.getSimpleName(), list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void autoSyncScreenClosesWhenItsAccountWasRemovedInTheBackground() {
        Account account = new Account(4711L);
        account.setAccountEmail("anna@mailhost.example");
        account.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoSyncSettingsActivity.class).putExtra("EXTRA_KEY_ACC_MEMBER_ID", 4711L);
        ActivityController<AutoSyncSettingsActivity> screen = Robolectric.buildActivity(AutoSyncSettingsActivity.class, intent).setup();

        // The account is removed while the screen is stopped, then the screen is brought back to
        // the foreground.
        screen.pause().stop();
        new AccountDBWrapper().removeByMemberId(4711L);
        screen.restart().start().resume();

        // On its way back the screen must notice its account is gone and finish itself rather than
        // show settings for a missing account.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TextView version = about.findViewById(R.id.tv_version);
        // The version text is compared exactly, so this expectation must change together with the
        // version the screen shows.
        assertEquals("5.8.0", version.getText().toString());
        assertTrue(((RecyclerView) about.findViewById(R.id.RecyclerViewSettingsList)).getAdapter().getItemCount() > 0);
        // The version name view must be visible, not just filled.
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_version_name).getVisibility());
    }

    @Test
    public void appLockSettingsAskForTheStoredPinFirst() {
        // With a stored PIN and app lock on, the APP_LOCK row must ask for the PIN before it opens
        // the lock settings.
        M2WUserSettingsWrapper.setUserPin(RuntimeEnvironment.getApplication(), "1234");
        M2WUserSettingsWrapper.setIsAppLock(RuntimeEnvironment.getApplication(), true);
        SecuritySettingsActivity security = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
        RecyclerView list = security.findViewById(R.id.RecyclerViewSettingsList);

        clickRow(list, ((SettingsListAdapter) list.getAdapter()).getItemPositionByType(SettingsViewModel.Security.APP_LOCK));

        // The row opens the PIN screen first and hands it the stored PIN in EXTRA_EXISTING_PIN, so
        // that screen can check what is typed.
        Intent pinScreen = shadowOf(security).getNextStartedActivity();
        assertEquals(PinScreenActivity.class.getName(), pinScreen.getComponent().getClassName());
        assertEquals("1234", pinScreen.getStringExtra("EXTRA_EXISTING_PIN"));
        // Feeds back RESULT_OK with result_of_checking set to true, the answer a correct PIN
        // gives; only after it does the security screen start SecurityAppLockSettingsActivity.
        shadowOf(security).receiveResult(pinScreen, Activity.RESULT_OK, new Intent().putExtra("result_of_checking", true));
        assertEquals(SecurityAppLockSettingsActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensTheFaqPages() {
        HelpSettingsActivity help = Robolectric.buildActivity(HelpSettingsActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.RecyclerViewSettingsList);

        clickRow(list, ((SettingsListAdapter) list.getAdapter()).getItemPositionByType(SettingsViewModel.Help.ZENDESK_FAQ));

        // Only checks that the FAQ row starts some activity, not which one or with what data.
        assertNotNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void notificationActionChosenForTheFirstSlotIsStored() {
        NotificationActionsSettingsActivity actions = Robolectric.buildActivity(NotificationActionsSettingsActivity.class).setup().get();
        RecyclerView list = actions.findViewById(R.id.RecyclerViewSettingsList);
        SettingsListAdapter adapter = (SettingsListAdapter) list.getAdapter();
        int action1 = SettingsViewModel.Mail.Notifications.NotificationActions.ACTION_1;

        // This row shows a plain dialog rather than a tagged fragment, so the list is found
        // through the latest dialog ShadowDialog recorded.
        clickRow(list, adapter.getItemPositionByType(action1));
        // the other two slots' actions (the 2nd and 3rd options) are not offered
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewStrings), 2);

        // Tapping position 2 stores 4, and the row shows entry 4 of the options array, because the
        // two skipped options shift the dialog's positions against the array's indexes.
        assertEquals(4, M2WUserSettingsWrapper.getFirstNotificationAction(actions));
        assertEquals(actions.getResources().getStringArray(R.array.notification_action_settings_options)[4],
                adapter.getItemByType(action1).getSecondLine());
    }

    @Test
    public void syncFrequencyChoiceReschedulesAtTheBuildsFixedFrequency() {
        // This build (telmex_build) syncs every 15 minutes whatever is chosen; the choice is still
        // shown and the account's periodic sync is scheduled anew.
        Context app = RuntimeEnvironment.getApplication();
        // The frequency screen schedules periodic sync for accounts of the app's account type, so
        // one such account is added first, with no password and no extras.
        android.accounts.Account account = new android.accounts.Account("anna@mailhost.example", app.getString(R.string.account_type));
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        String authority = app.getString(R.string.messages_provider_authority);
        SyncFrequencySettingsActivity screen = Robolectric.buildActivity(SyncFrequencySettingsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        SettingsListAdapter adapter = (SettingsListAdapter) list.getAdapter();

        clickRow(list, adapter.getItemPositionByType(SettingsViewModel.Mail.SyncFrequency.SYNC_FREQUENCY));
        // Picks EVERY_HOUR by its ordinal, relying on the dialog listing SyncFrequency values in
        // enum order.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewStrings), UserAppSettings.SyncFrequency.EVERY_HOUR.ordinal());

        assertEquals(UserAppSettings.SyncFrequency.EVERY_HOUR.getName(screen),
                adapter.getItemByType(SettingsViewModel.Mail.SyncFrequency.SYNC_FREQUENCY).getSecondLine());
        // Exactly one periodic sync must exist for the account and the messages authority after
        // the choice.
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
        assertEquals(1, syncs.size());
        // Its period is the 15-minute value in seconds, not the hour chosen, while the row still
        // shows the hour.
        assertEquals(UserAppSettings.SyncFrequency.EVERY_15_MINUTES.getInSecond(), syncs.get(0).period);
    }
}
