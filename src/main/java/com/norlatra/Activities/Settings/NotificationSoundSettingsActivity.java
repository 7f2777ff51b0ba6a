/*
 * Settings screen for one member's mail notification sounds: a master sound switch, the tones for
 * received and sent mail, and a link to per-sender sounds. onCreate builds the list view, reads
 * the member id and loads every notification tone URI from a RingtoneManager cursor into two
 * parallel lists. onResume reloads the member's Notification record and rebuilds the rows from it.
 * Tapping a tone row opens a ListDialogFragment of tone names. Its itemClick callback previews the
 * tapped tone, and okClick maps the chosen dialog position back to a URI, updates the row and
 * writes the whole record through NotificationSettingsDBWrapper.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class NotificationSoundSettingsActivity extends BasicSettingsActivity
        implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback {

    // region Params
    private final int POSITION_OFFSET_INCOMING = 2;
    /**
     * The outgoing dialog has only the fixed "None" row ahead of the tones, so position p maps to
     * alarmsOutgoingTone index p - 1.
     */
    private final int POSITION_OFFSET_OUTGOING = 1;
    /**
     * Stays 0 when the launching intent carries no member id extra.
     */
    private long mMemberId;
    private SettingsListAdapter m_Adapter = null;
    /**
     * Loaded fresh from the database on every onResume; the save and toggle paths change it and
     * write the whole object back.
     */
    private Notification mNotificationSettings = null;
    /**
     * Both lists are filled once by setTone with the same URIs in cursor order, skipping rows
     * without a URI. This keeps list index i in step with the i-th tone name that addToneNames
     * adds.
     */
    final ArrayList<Uri> alarmsOutgoingTone = new ArrayList<>();
    final ArrayList<Uri> alarmsIncomingTone = new ArrayList<>();
    /**
     * Created lazily with the notification tone type; getRingtoneUri(position) reads from this
     * manager's own cursor.
     */
    private RingtoneManager mRingtoneMgr;
    /**
     * Shared by setTone and both dialogs, which rewind it with moveToFirst before reading; closed
     * in onDestroy.
     */
    private Cursor alarmsCursor;
    /**
     * Stored sound values: "None", "Default" or a tone URI string. They preselect the matching
     * dialog row.
     */
    private String strInTone;
    private String strOutTone;
    /**
     * The tone currently previewing; stopped before a new preview, when a choice is confirmed and
     * on destroy.
     */
    private Ringtone ringtone;
    // endregion

    private void initActivity() {
        // Up navigation goes through the back dispatcher, so it behaves the same as the system
        // back action.
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.sound_settings_activity_name);
        actionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        RecyclerView rvContent = findViewById(R.id.RecyclerViewSettingsList);
        rvContent.setLayoutManager(new WrapContentLinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        rvContent.setAdapter(m_Adapter);
    }

    /**
     * Builds the four rows from the database record. The order matters: onClick treats index 0 as
     * the master switch and enables or disables every row after it.
     */
    private ArrayList<SettingsItem> initContent() {
        ArrayList<SettingsItem> content = new ArrayList<>();
        boolean activateSettingsBySoundOnOff;
        NotificationSettingsDBWrapper notificationSettingsDBWrapper
                = new NotificationSettingsDBWrapper();
        mNotificationSettings = new Notification();
        mNotificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(mMemberId);

        // The switch state also decides below whether the three dependent rows start enabled.
        activateSettingsBySoundOnOff = mNotificationSettings.getIsSound();
        SettingsItem SoundOnOff = new SettingsItem(
                SettingsViewModel.Mail.Notifications.Sound.SOUND_ON_OFF,
                4,
                getString(R.string.sound_settings_item_on_off),
                "",
                activateSettingsBySoundOnOff
        );

        // The extras give only the switch row its first-item padding and background.
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_ADD_PADDING_TOP",
                R.dimen.activity_settings_item_first_padding);
        bundle.putInt("ITEM_ADD_PADDING_BOTTOM",
                R.dimen.activity_settings_item_first_padding);
        bundle.putInt("ITEM_BACKGROUND",
                R.drawable.settings_item_one_line_with_switch_bg_selector);
        SoundOnOff.setExtraData(bundle);

        // strInTone keeps the stored value, the item shows the ringtone title
        String receivedEmailsSound = mNotificationSettings.getReceivedEmailsSound();
        strInTone = receivedEmailsSound;
        // A stored URI is shown by its ringtone title; "None" and "Default" are swapped for
        // localized labels instead. For example, a stored "Default" shows
        // R.string.settings_default, while strInTone keeps "Default" for matching.
        if (!receivedEmailsSound.equals("None") && !receivedEmailsSound.equals("Default")) {
            Uri uri = Uri.parse(receivedEmailsSound);
            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            receivedEmailsSound = ringtone.getTitle(this);
        }
        if (receivedEmailsSound.equals("None")) {
            receivedEmailsSound = getString(R.string.settings_none);
        }
        if (receivedEmailsSound.equals("Default")) {
            receivedEmailsSound = getString(R.string.settings_default);
        }

        SettingsItem MailIncomingSound = new SettingsItem(
                SettingsViewModel.Mail.Notifications.Sound.RECEIVED_EMAILS,
                2,
                getString(R.string.sound_settings_item_received_emails),
                receivedEmailsSound,
                false
        );
        MailIncomingSound.setEnabled(SoundOnOff.isChecked());

        String sentEmailsSound = mNotificationSettings.getSentEmailsSound();
        strOutTone = sentEmailsSound;
        // Same mapping as for received mail, written as one if/else-if chain; the result is
        // identical.
        if (!sentEmailsSound.equals("None") && !sentEmailsSound.equals("Default")) {
            Uri uri = Uri.parse(sentEmailsSound);
            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            sentEmailsSound = ringtone.getTitle(this);
        } else if (sentEmailsSound.equals("None")) {
            sentEmailsSound = getString(R.string.settings_none);
        } else if (sentEmailsSound.equals("Default")) {
            sentEmailsSound = getString(R.string.settings_default);
        }
        SettingsItem MailOutgoingSound = new SettingsItem(
                SettingsViewModel.Mail.Notifications.Sound.SENT_EMAILS,
                2,
                getString(R.string.sound_settings_item_sent_emails),
                sentEmailsSound,
                false
        );
        MailOutgoingSound.setEnabled(SoundOnOff.isChecked());

        // This row only shows On or Off; the per-sender sounds are edited on a separate screen.
        boolean specificIncomingTone = mNotificationSettings.getIsSpecificSounds();
        SettingsItem MailSpecificSenderSound = new SettingsItem(
                SettingsViewModel.Mail.Notifications.Sound.SPECIFIC_SENDER_SOUND_EMAILS,
                2,
                getString(R.string.sound_sender_settings_item_received_emails),
                getString(specificIncomingTone
                        ? R.string.settings_on
                        : R.string.settings_off),
                false
        );
        MailSpecificSenderSound.setEnabled(SoundOnOff.isChecked());

        content.add(SoundOnOff);
        content.add(MailIncomingSound);
        content.add(MailSpecificSenderSound);
        content.add(MailOutgoingSound);
        return content;
    }

    /**
     * Returns the cached cursor if there is one. Otherwise it asks the lazily built
     * RingtoneManager for its cursor once.
     */
    private Cursor prepareCursor() {
        if (alarmsCursor != null) return alarmsCursor;
        alarmsCursor = prepareRingtonManager().getCursor();
        return alarmsCursor;
    }

    private RingtoneManager prepareRingtonManager() {
        if (mRingtoneMgr != null) return mRingtoneMgr;
        mRingtoneMgr = new RingtoneManager(this);
        mRingtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        return mRingtoneMgr;
    }

    /**
     * Positions 2 and above, within the tone list, save the URI string and show its title.
     * Positions 0 and 1 save "None" or "Default". For example, position 4 selects
     * alarmsIncomingTone.get(2). Any other position leaves the values unchanged, but the row is
     * still refreshed and the record still written.
     */
    private void saveIncomingTone(int position) {
        NotificationSettingsDBWrapper notificationSettingsDBWrapper
                = new NotificationSettingsDBWrapper();
        if ((position - POSITION_OFFSET_INCOMING >= 0) &&
                (position - POSITION_OFFSET_INCOMING < alarmsIncomingTone.size())) {
            mNotificationSettings.setReceivedEmailsSound(
                    alarmsIncomingTone.get(position - POSITION_OFFSET_INCOMING).toString()
            );

            strInTone = alarmsIncomingTone.get(position - POSITION_OFFSET_INCOMING).toString();
            Ringtone ringtone = RingtoneManager.getRingtone(
                    this,
                    alarmsIncomingTone.get(position - POSITION_OFFSET_INCOMING));
            m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.Sound.RECEIVED_EMAILS).
                    setSecondLine(ringtone.getTitle(this));

        } else {
            switch (position) {
                case 0:
                    mNotificationSettings.setReceivedEmailsSound("None");
                    strInTone = "None";
                    m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.Sound.RECEIVED_EMAILS).
                            setSecondLine(getResources().getString(R.string.settings_none));
                    break;
                case 1:
                    mNotificationSettings.setReceivedEmailsSound("Default");
                    strInTone = "Default";
                    m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.Sound.RECEIVED_EMAILS).
                            setSecondLine(getResources().getString(R.string.settings_default));

                    break;
            }
        }
        // The row is located by type, not a fixed index, so it is found regardless of its place in
        // the list.
        m_Adapter.notifyItemChanged(
                m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Notifications.Sound.RECEIVED_EMAILS));
        notificationSettingsDBWrapper.Update(mNotificationSettings);
    }

    private void saveOutgoingTone(int position) {
        NotificationSettingsDBWrapper notificationSettingsDBWrapper
                = new NotificationSettingsDBWrapper();
        // Position 0 stores "None"; any higher position p stores alarmsOutgoingTone.get(p - 1).
        // For example, position 3 selects the third tone.
        if (position - POSITION_OFFSET_OUTGOING >= 0) {
            mNotificationSettings.setSentEmailsSound(
                    alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING).toString()
            );

            strOutTone = alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING).toString();
            Ringtone ringtone = RingtoneManager.getRingtone(
                    this,
                    alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING)
            );
            m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.Sound.SENT_EMAILS).setSecondLine(ringtone.getTitle(this));
        } else {
            switch (position) {
                case 0:
                    mNotificationSettings.setSentEmailsSound("None");
                    strOutTone = "None";
                    m_Adapter.getItemByType(SettingsViewModel.Mail.Notifications.Sound.SENT_EMAILS).
                            setSecondLine(getResources().getString(R.string.settings_none));
                    break;
            }
        }
        m_Adapter.notifyItemChanged(
                m_Adapter.getItemPositionByType(SettingsViewModel.Mail.Notifications.Sound.SENT_EMAILS));
        notificationSettingsDBWrapper.Update(mNotificationSettings);
    }

    /**
     * Walks the cursor from its first row and adds each non-null tone URI to both lists. Any
     * exception is logged and swallowed, which can leave the lists empty or partly filled. Because
     * it only appends, it must run once, from onCreate.
     */
    private void setTone() {
        try {
            if (prepareCursor().getCount() != 0) {
                if (alarmsCursor.moveToFirst()) {
                    do {
                        // getRingtoneUri takes the cursor row index, so rows without a URI are
                        // skipped here and in addToneNames alike.
                        int position = alarmsCursor.getPosition();
                        Uri uri = prepareRingtonManager().getRingtoneUri(position);
                        if (uri != null) {
                            alarmsOutgoingTone.add(uri);
                            alarmsIncomingTone.add(uri);
                        }
                    } while (alarmsCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.d("NotificationSoundSettingsActivity", e.getLocalizedMessage());
        }
    }

    /** Adds the name of each tone that has a URI, from the cursor's first row on. */
    private void addToneNames(ArrayList<String> nameList) {
        // Precondition: the caller has already moved the cursor to a valid row, since the do-while
        // reads before checking. It leaves the cursor past the last row.
        do {
            int position = alarmsCursor.getPosition();
            Uri uri = prepareRingtonManager().getRingtoneUri(position);
            if (uri != null) {
                // Column 1 of the RingtoneManager cursor is the tone title.
                String toneName = alarmsCursor.getString(1);
                nameList.add(toneName);
            }
        } while (alarmsCursor.moveToNext());
    }

    /**
     * The list is "None", "Default" and then the tone names, so names line up with
     * alarmsIncomingTone after the two-row offset. The dialog is shown even when no tones exist.
     */
    private void showDialogIncomingTone() {
        int mMemberCursorCount = prepareCursor().getCount();
        int item = 0;
        ArrayList<String> nameList = new ArrayList<>();

        nameList.add(getResources().getString(R.string.settings_none));
        nameList.add(getResources().getString(R.string.settings_default));
        if (mMemberCursorCount != 0) {
            if (alarmsCursor.moveToFirst()) {
                addToneNames(nameList);
            }
        }

        if (nameList.size() >= POSITION_OFFSET_INCOMING) {
            switch (strInTone) {
                case "None": {
                    item = 0;
                    break;
                }
                case "Default": {
                    item = 1;
                    break;
                }
                default: {
                    // Finds the stored URI among the loaded tones. If it is no longer there, item
                    // stays 0 and the dialog preselects "None".
                    for (int i = 0; i < alarmsIncomingTone.size(); i++) {
                        if (alarmsIncomingTone.get(i).toString().equals(strInTone)) {
                            item = i + POSITION_OFFSET_INCOMING;
                            break;
                        }
                    }
                    break;
                }
            }
        }

        ListDialogFragment mALertDialog = new ListDialogFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("ARGS_ITITLE",
                getResources().getString(R.string.sound_settings_item_received_emails));
        mBundle.putStringArrayList("ARGS_ITEMS", nameList);
        // Dialog type 7 comes back through itemClick and okClick to mark the incoming-tone dialog;
        // type 6 marks the outgoing one.
        mBundle.putInt("ARGS_TYPE", 7);
        mBundle.putLong("ARGS_CHOSEN_POSITION", item);
        mALertDialog.setArguments(mBundle);
        mALertDialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    private void showDialogOutgoingTone() {
        int mMemberCursorCount = prepareCursor().getCount();
        int item = 0;
        ArrayList<String> nameList = new ArrayList<>();

        // "None" is added only when at least one tone row exists, so with no tones the list stays
        // empty and no dialog opens.
        if (mMemberCursorCount != 0) {
            if (alarmsCursor.moveToFirst()) {
                nameList.add(getResources().getString(R.string.settings_none));
                addToneNames(nameList);
            }
        }

        // Requires at least one tone name after "None" before building and showing the dialog.
        if (nameList.size() > POSITION_OFFSET_OUTGOING) {
            switch (strOutTone) {
                case "None":
                    item = 0;
                    break;
                default: {
                    for (int i = 0; i < alarmsOutgoingTone.size(); i++) {
                        if (alarmsOutgoingTone.get(i).toString().equals(strOutTone)) {
                            item = i + POSITION_OFFSET_OUTGOING;
                            break;
                        }
                    }
                    break;
                }
            }

            ListDialogFragment mALertDialog = new ListDialogFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("ARGS_ITITLE",
                    getResources().getString(R.string.sound_settings_item_sent_emails));
            mBundle.putStringArrayList("ARGS_ITEMS", nameList);
            mBundle.putInt("ARGS_TYPE", 6);
            mBundle.putLong("ARGS_CHOSEN_POSITION", item);
            mALertDialog.setArguments(mBundle);
            mALertDialog.show(getSupportFragmentManager(), ListDialogFragment.TAG);
        }
    }

    /**
     * Called as rows are tapped inside the open dialog, before OK. It previews the tapped tone
     * after stopping any earlier preview. The fixed None and Default rows play nothing.
     */
    @Override
    public void itemClick(int position, int type) {
        switch (type) {
            case 6:
                // Both URI lists always have the same size, so the incoming size bounds the
                // outgoing index: position p with 1 <= p <= size gives a valid p - 1.
                if (position - POSITION_OFFSET_OUTGOING >= 0
                        && position <= alarmsIncomingTone.size()) {

                    if (ringtone != null) ringtone.stop();
                    // Uses the application context for the preview tone.
                    ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                            alarmsOutgoingTone.get(position - POSITION_OFFSET_OUTGOING));
                    ringtone.play();
                }
                break;
            case 7:
                if (position - POSITION_OFFSET_INCOMING >= 0
                        && position - POSITION_OFFSET_INCOMING < alarmsIncomingTone.size()) {

                    if (ringtone != null) ringtone.stop();
                    ringtone = RingtoneManager.getRingtone(getApplicationContext(),
                            alarmsIncomingTone.get(position - POSITION_OFFSET_INCOMING));
                    ringtone.play();
                }
                break;
        }
    }

    @Override
    public void okClick(int position, int type, String editText, long index) {
        // Stops any preview before saving the confirmed position for the dialog type.
        if (ringtone != null) ringtone.stop();
        switch (type) {
            case 6:
                saveOutgoingTone(position);
                break;
            case 7:
                saveIncomingTone(position);
                break;
        }
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {
        // Toggling the switch enables or disables every following row, redraws each one and
        // persists only the sound flag. The other rows act on tap only through their dialogs or
        // the per-sender screen.
        if (item.getItemType() == SettingsViewModel.Mail.Notifications.Sound.SOUND_ON_OFF) {
            for (int i = 1; i < m_Adapter.getListOfSettings().size(); i++) {
                m_Adapter.getListOfSettings().get(i).setEnabled(item.isChecked());
                m_Adapter.notifyItemChanged(i);
            }
            mNotificationSettings.setIsSound(item.isChecked());
            NotificationSettingsDBWrapper notificationSettingsDBWrapper
                    = new NotificationSettingsDBWrapper();
            notificationSettingsDBWrapper.Update(mNotificationSettings);

        } else if (item.getItemType() == SettingsViewModel.Mail.Notifications.Sound.RECEIVED_EMAILS) {
            showDialogIncomingTone();
        } else if (item.getItemType() == SettingsViewModel.Mail.Notifications.Sound.SENT_EMAILS) {
            showDialogOutgoingTone();
        } else if (item.getItemType() == SettingsViewModel.Mail.Notifications.Sound.SPECIFIC_SENDER_SOUND_EMAILS) {
            // Passes the member id on so the per-sender screen edits the same member.
            Intent intent = new Intent(this, SpecificSoundsSettingsActivity.class);
            intent.putExtra("member_id_key", mMemberId);
            startActivity(intent);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item) {

    }

    /**
     * initActivity must run before onResume, which fills the adapter it creates. The tone lists
     * are loaded here once rather than on each resume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        initActivity();
        Intent intent = getIntent();
        if (intent.hasExtra("EXTRA_KEY_ACC_MEMBER_ID")) {
            mMemberId = intent.getLongExtra("EXTRA_KEY_ACC_MEMBER_ID", 0);
        }
        setTone();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a preview that may still be playing through the application context, and releases
        // the cursor.
        if (ringtone != null) ringtone.stop();
        if (alarmsCursor != null && !alarmsCursor.isClosed()) {
            alarmsCursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding from the database on every resume shows changes made elsewhere, such as
        // returning from the per-sender screen with the specific-sounds flag changed.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Performs the same back navigation as the action bar's up button, for the given activity.
     */
    public static void navigateBack(NotificationSoundSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
