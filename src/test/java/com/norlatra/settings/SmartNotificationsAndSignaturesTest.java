/*
 * Exercises the per-account smart notification screens (specific senders, per-sender sounds, do
 * not disturb) and the signature list and editor under Robolectric. setUp stores an account and
 * its default notification settings under MEMBER_ID before each test, and the screens get that id
 * in "member_id_key". Rows load and re-render through work that leaves the main thread and comes
 * back. Tests therefore poll with waitFor, which sleeps in real time and advances the main looper
 * until a condition holds, and pause with letTheSwitchRowRenderTheList before toggling a switch.
 * DeviceSounds is registered as the MediaStore provider so the sound list has three device sounds
 * to show.
 */
package com.norlatra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Activities.Settings.SignaturesSettingsActivity;
import com.norlatra.Activities.Settings.SettingSoundsActivity;
import com.norlatra.Activities.Settings.SpecificSendersSettingsActivity;
import com.norlatra.Activities.Settings.SpecificSoundsSettingsActivity;
import com.norlatra.Activities.EditSignatureActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.EditSignatureFragment;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail.Notifications.SmartNotifications.DoNotDisturb;
import com.norlatra.Model.Account;
import com.norlatra.Model.Notification;
import com.norlatra.Model.Signature;
import com.norlatra.Model.SpecificSender;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;
import com.norlatra.widget.ComposerEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Specific senders (an address is added only when it is well formed) and the signature editor,
 * each started from the Intent its settings screen builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartNotificationsAndSignaturesTest {

    /**
     * The same member id ties together the stored account, its notification row, each screen's
     * Intent and the database reads in the assertions.
     */
    private static final long MEMBER_ID = 4711L;

    @Before
    public void setUp() {
        // Both rows are stored before every test, so each screen finds its account and
        // notification settings on open.
        Account account = new Account(MEMBER_ID);
        account.setAccountEmail("anna@mailhost.example");
        account.setIsEnabled(true);
        new AccountDBWrapper().insertOrReplace(account);
        Notification notification = new Notification();
        // The notification row takes the member id as a String, so the long is converted here.
        notification.setMemberID(Long.toString(MEMBER_ID));
        notification.setDefault();
        new NotificationSettingsDBWrapper().Insert(notification);
    }

    /** Rx work hops through a background scheduler before it reaches the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each sleeping 10 ms and advancing the looper 50 ms, about 2 s of real
        // time and 10 s of looper time. The final assertTrue fails the test right here if the
        // condition never held, instead of letting a later step hit a null holder.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The switch row, once made, renders the list again in the background; a user's tap comes after that. */
    private static void letTheSwitchRowRenderTheList() throws InterruptedException {
        // Sleeps 300 ms for the background render, then runs everything the main looper has queued
        // without moving its clock forward.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text, then sends only an Enter key-down event, which is what the address field acts
     * on to add an entry.
     */
    private static void typeAndEnter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void specificSenderIsAddedOnlyWhenWellFormed() throws Exception {
        Intent intent = new Intent().putExtra("member_id_key", MEMBER_ID);
        SpecificSendersSettingsActivity screen = Robolectric.buildActivity(SpecificSendersSettingsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        // Before the switch is turned on, the list holds only the switch row.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        letTheSwitchRowRenderTheList();

        ((SwitchCompat) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switcher)).setChecked(true);
        // Turning the switch on adds the address field as row 1.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        EditText address = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_add_domain_or_email);

        // A malformed address shows a dialog and adds nothing. The empty text is entered next, and
        // only the well-formed address after it should reach the database.
        typeAndEnter(address, "not an address");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        typeAndEnter(address, "");
        typeAndEnter(address, "boss@example.com");
        // Three rows means the switch, the field and the one added sender.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        List<SpecificSender> stored = new SpecificSendersDBWrapper().getAllSpecificSendersForCurrentUser(MEMBER_ID);
        assertEquals(1, stored.size());
        assertEquals("boss@example.com", stored.get(0).getSpecificSender());
        // A successful add clears the field for the next address.
        assertEquals("", address.getText().toString());
    }

    @Test
    public void specificSenderAddedAfterARotationIsStoredForTheAccount() throws Exception {
        Intent intent = new Intent().putExtra("member_id_key", MEMBER_ID);
        // recreate() destroys and rebuilds the activity as a configuration change does. The sender
        // added afterwards must still be stored under MEMBER_ID, so the member id has to survive
        // the rebuild.
        SpecificSendersSettingsActivity screen = Robolectric.buildActivity(SpecificSendersSettingsActivity.class, intent).setup().recreate().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        letTheSwitchRowRenderTheList();

        ((SwitchCompat) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switcher)).setChecked(true);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        typeAndEnter(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_add_domain_or_email), "boss@example.com");
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        List<SpecificSender> stored = new SpecificSendersDBWrapper().getAllSpecificSendersForCurrentUser(MEMBER_ID);
        assertEquals(1, stored.size());
        assertEquals("boss@example.com", stored.get(0).getSpecificSender());
    }

    @Test
    public void tappingASenderWithItsOwnSoundOpensTheSoundList() throws Exception {
        Intent intent = new Intent().putExtra("member_id_key", MEMBER_ID);
        SpecificSoundsSettingsActivity screen = Robolectric.buildActivity(SpecificSoundsSettingsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        letTheSwitchRowRenderTheList();
        ((SwitchCompat) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switcher)).setChecked(true);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        typeAndEnter(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_add_domain_or_email), "carol@mail.example");
        // The added sender appears as row 2.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the sender opens the sound list for a result, with "Default" as the preselected
        // sound for a sender that was just added.
        Intent sounds = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SettingSoundsActivity.class.getName(), sounds.getComponent().getClassName());
        assertEquals("Default", sounds.getStringExtra("selected_ringtone"));

        // Registers DeviceSounds under the MediaStore authority before the sound list opens, so
        // its query for device sounds reaches this provider.
        Robolectric.buildContentProvider(DeviceSounds.class).create(MediaStore.AUTHORITY);
        RecyclerView soundList = Robolectric.buildActivity(SettingSoundsActivity.class, sounds).setup().get().findViewById(R.id.recyclerViewStrings);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < soundList.getAdapter().getItemCount(); i++) {
            rows.add(((RadioButton) soundList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.radioButtonItem)).getText().toString());
        }
        // The list puts None and Default ahead of the three device sounds, which keep the
        // provider's order.
        assertEquals(List.of("None", "Default", "Bamboo", "Chime", "Pebble"), rows);
    }

    /** The device's notification sounds, as MediaStore lists them to RingtoneManager. */
    public static class DeviceSounds extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, and each row supplies four values in the
            // order id, title, uri, title. Only the internal audio URI gets rows; any other URI
            // gets an empty cursor. The id is the count before the add plus one, giving 1, 2 and
            // 3.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                for (String title : new String[] {"Bamboo", "Chime", "Pebble"}) {
                    cursor.addRow(new Object[] {cursor.getCount() + 1, title, uri.toString(), title});
                }
            }
            return cursor;
        }

        /**
         * Only query is used; the other operations do nothing and report no change.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newSignatureIsSavedFromTheEditor() throws Exception {
        SignaturesSettingsActivity signatures = Robolectric.buildActivity(SignaturesSettingsActivity.class).setup().get();
        // Calls the action bar handler directly with ADD_SIGNATURE, which starts the signature
        // editor.
        signatures.onAction(CustomActionBar.ActionEventType.ADD_SIGNATURE);
        Intent editIntent = shadowOf(signatures).getNextStartedActivity();
        assertEquals(EditSignatureActivity.class.getName(), editIntent.getComponent().getClassName());

        EditSignatureActivity editor = Robolectric.buildActivity(EditSignatureActivity.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_signature_name)).setText("Work");
        // With a name but no body, the check shows the empty-signature toast and leaves the editor
        // open.
        editor.onAction(CustomActionBar.ActionEventType.CHECK_SIGNATURE);
        waitFor(() -> editor.getString(R.string.signature_is_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        ((ComposerEditText) editor.findViewById(R.id.cet_signature_body)).setText("Anna, Mailhost");
        editor.onAction(CustomActionBar.ActionEventType.CHECK_SIGNATURE);

        // Finishing the editor is the sign the signature was saved. It is then read back under id
        // -1, the same id the last test stores its signature under.
        waitFor(editor::isFinishing);
        List<Signature> stored = new SignatureDBWrapper().getAllSignaturesForCurrentUser(-1);
        assertEquals(1, stored.size());
        assertEquals("Work", stored.get(0).getName());
        // Checked with contains, so only the typed body has to appear in the stored text.
        assertTrue(stored.get(0).getText().contains("Anna, Mailhost"));
    }

    @Test
    public void theSignatureEditorStaysOpenWhenTurned() throws Exception {
        SignaturesSettingsActivity signatures = Robolectric.buildActivity(SignaturesSettingsActivity.class).setup().get();
        signatures.onAction(CustomActionBar.ActionEventType.ADD_SIGNATURE);
        ActivityController<EditSignatureActivity> editor = Robolectric.buildActivity(EditSignatureActivity.class, shadowOf(signatures).getNextStartedActivity()).setup();

        // Rebuilds the editor as a rotation would, then runs whatever the rebuild queued on the
        // main looper.
        editor.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one EditSignatureFragment must be attached afterwards, so the rebuild neither
        // drops the editor nor adds a second copy.
        assertEquals(1, editor.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof EditSignatureFragment).count());
    }

    @Test
    public void doNotDisturbHoursAreStoredForTheAccount() throws Exception {
        Intent intent = new Intent().putExtra("member_id_key", MEMBER_ID);
        DoNotDisturbSettingsActivity screen = Robolectric.buildActivity(DoNotDisturbSettingsActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        SettingsListAdapter adapter = (SettingsListAdapter) list.getAdapter();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        ((SwitchCompat) list.findViewHolderForAdapterPosition(adapter.getItemPositionByType(DoNotDisturb.IS_DO_NOT_DISTURB))
                .itemView.findViewById(R.id.SwitchSettingsItemOneLineWithSwitch)).setChecked(true);
        // Read after the switch is on, when the hour rows exist.
        int from = adapter.getItemPositionByType(DoNotDisturb.DO_NOT_DISTURB_FROM);
        // the list takes no second tap within half a second of the first
        Thread.sleep(600);
        waitFor(() -> list.findViewHolderForAdapterPosition(from) != null);
        list.findViewHolderForAdapterPosition(from).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 22:30, which is stored as milliseconds since midnight: 22 × 3,600,000 + 30 × 60,000
        // = 79,200,000 + 1,800,000 = 81,000,000.
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Read straight from the database after OK, so the screen must store the time when the
        // dialog closes, not later.
        Notification stored = new NotificationSettingsDBWrapper().getNotificationSettingsByMemberId(MEMBER_ID);
        assertTrue(stored.getIsDoNotDistrubMode());
        assertEquals(22 * 3_600_000L + 30 * 60_000L, stored.getDoNotDistrubFrom());
    }

    @Test
    public void signaturesSwitchedByAccountAndBackAreListedOnce() throws Exception {
        // One saved signature under id -1 makes the list four rows, with the by-account switch at
        // row 3.
        new SignatureDBWrapper().saveSignature(null, -1, "Anna, Mailhost", "Work");
        SignaturesSettingsActivity screen = Robolectric.buildActivity(SignaturesSettingsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerViewSettingsList);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);

        SwitchCompat byAccount = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.switcher);
        byAccount.setChecked(true);
        byAccount.setChecked(false);
        // Five pauses of 300 ms let each on and off render finish. The count must settle back at
        // 4, so switching back removes what switching on added and the signature is not listed
        // twice.
        for (int i = 0; i < 5; i++) {
            letTheSwitchRowRenderTheList();
        }

        assertEquals(4, list.getAdapter().getItemCount());
    }
}
