/*
 * Shows and edits one member's do-not-disturb notification settings as a four-row list: an on/off
 * switch, a start time, an end time and a mode. The activity builds the rows itself, and update,
 * the IDoNotDisturbView callback, fills in the checked state, enabled flags, times and mode name
 * from a Notification. onClick either writes the switch state straight to the presenter or opens a
 * time picker or list dialog. Their callbacks, onTimeSelected and okClick, write the chosen value
 * to the presenter and refresh the row text. Times are kept as milliseconds since midnight, so
 * 22:30 is 1350 minutes, or 81,000,000 ms. The member id survives recreation through the
 * saved-instance bundle.
 */
package com.norlatra.Activities.Settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Fragments.TimePickerFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.callback.ITimePickerCallback;
import com.norlatra.mvp.smart_notifications.donotdisturb.DoNotDisturbPresenter;
import com.norlatra.mvp.smart_notifications.donotdisturb.IDoNotDisturbPresenter;
import com.norlatra.mvp.smart_notifications.donotdisturb.IDoNotDisturbView;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DoNotDisturbSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, IDoNotDisturbView, ITimePickerCallback, ListDialogFragment.ICallback {

    /**
     * Holds the four rows. The click, time, update and save handlers find rows by item type rather
     * than by position, so they do not depend on the row order set in initActivity.
     */
    private SettingsListAdapter m_Adapter = null;
    /**
     * Id of the member whose settings are edited; it is -1 when none was passed in.
     */
    private long mMemberId;
    private IDoNotDisturbPresenter mPresenter;

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * On recreation it reads the id from the saved state, and otherwise from the launching
     * intent's extras. It returns -1 when the intent has no extras or the key is absent in either
     * bundle.
     */
    private long getMemberId(Bundle savedInstanceState) {
        long memberId;
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return -1;
            }
            memberId = bundle.getLong("member_id_key", -1);
        } else {
            memberId = savedInstanceState.getLong("member_id_key",-1);
        }
        return memberId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        mMemberId = getMemberId(savedInstanceState);
        // The presenter must exist before initActivity, which reads getIsDoNotDisturb from it
        // while building the switch row. init runs only after the adapter holds its rows, so an
        // update at that point finds items to fill.
        mPresenter = new DoNotDisturbPresenter(new NotificationSettingsModel(), this, mMemberId);
        initActivity();
        mPresenter.init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets getMemberId recover the id after a configuration change or process death without
        // relying on the intent.
        outState.putLong("member_id_key", mMemberId);
        super.onSaveInstanceState(outState);
    }

    private void initActivity() {
        CustomActionBar titleBar = findViewById(R.id.CustomActionBar);
        titleBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        titleBar.setTitle(R.string.smart_notification_settings_do_not_disturb);
        titleBar.setOnUpButtonClickListener(view -> navigateBack(view));

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.setOnItemClickListener(this);

        ArrayList<SettingsItem> list = new ArrayList<>();

        // The switch row takes its initial checked state from the presenter. Layout extras go into
        // a Bundle as resource ids under string keys, so the keys must match what
        // SettingsListAdapter reads.
        SettingsItem isDoNotDisturb = new SettingsItem(Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB, 4, getString(R.string.notifications_settings_item_do_not_disturb), getString(R.string.settings_on), mPresenter.getIsDoNotDisturb());
        Bundle extraIsDoNotDisturb = new Bundle();
        extraIsDoNotDisturb.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extraIsDoNotDisturb.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extraIsDoNotDisturb.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        isDoNotDisturb.setExtraData(extraIsDoNotDisturb);

        // The time and mode rows start with an empty second line; update or a picker callback
        // later puts formatted text there.
        SettingsItem doNotDisturbFrom = new SettingsItem(Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM, 2, getString(R.string.smart_notification_settings_do_not_disturb_from), "", false);
        Bundle extraDoNotDisturbFrom = new Bundle();
        extraDoNotDisturbFrom.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        doNotDisturbFrom.setExtraData(extraDoNotDisturbFrom);
        SettingsItem doNotDisturbTo = new SettingsItem(Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO, 2, getString(R.string.smart_notification_settings_do_not_disturb_to), "", false);
        Bundle extraDoNotDisturbTo = new Bundle();
        extraDoNotDisturbTo.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        doNotDisturbTo.setExtraData(extraDoNotDisturbTo);

        SettingsItem doNotDisturbMode = new SettingsItem(Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE, 2, getString(R.string.smart_notification_settings_do_not_disturb_mode), "", false);
        Bundle extraDoNotDisturbMode = new Bundle();
        extraDoNotDisturbMode.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        doNotDisturbMode.setExtraData(extraDoNotDisturbMode);

        // Only the from and to rows follow the switch here. The mode row's enabled flag is set
        // later, by update or by a switch click.
        doNotDisturbFrom.setEnabled(isDoNotDisturb.isChecked());
        doNotDisturbTo.setEnabled(isDoNotDisturb.isChecked());

        list.add(isDoNotDisturb);
        list.add(doNotDisturbFrom);
        list.add(doNotDisturbTo);
        list.add(doNotDisturbMode);

        m_Adapter.setListOfSettings(list);
        recyclerView.setAdapter(m_Adapter);
    }

    /**
     * Forwards to the private navigateBack for callers that hold only an activity reference.
     */
    @SuppressWarnings("unused")
    public static void navigateBackFromDoNotDisturb(DoNotDisturbSettingsActivity activity, View view) {

        activity.navigateBack(view);
    }

    private void navigateBack(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem data) {
        // The switch state carried in data is saved through the presenter and copied to the
        // enabled flag of every other row, so from, to and mode turn on and off together.
        // notifyDataSetChanged then redraws all of them.
        if (data.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB) {
            mPresenter.setDoNotDisturb(data.isChecked());
            for (SettingsItem settingsItem : m_Adapter.getListOfSettings()) {
                if (settingsItem.getItemType() != Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB) {
                    settingsItem.setEnabled(data.isChecked());
                }
            }
            m_Adapter.notifyDataSetChanged();
        } else if (data.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM) {
            // The stored start time is split into hour and minute for the picker. For example,
            // 81,000,000 ms gives 22 hours, and 1350 minus 1320 gives 30 minutes.
            long currentTime = mPresenter.getDoNotDisturbFrom();

            // The third argument, 0, tags this picker so that onTimeSelected treats the result as
            // the start time.
            TimePickerFragment timePickerFrom = TimePickerFragment.newInstance((int)TimeUnit.MILLISECONDS.toHours(currentTime),
                    (int)(TimeUnit.MILLISECONDS.toMinutes(currentTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentTime))),
                    0, isDarkMode);
            timePickerFrom.show(getSupportFragmentManager(), getString(R.string.smart_notification_settings_do_not_disturb_from));
        } else if (data.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO) {
            long currentTime = mPresenter.getDoNotDisturbTo();

            // The same split as for the start time, but with tag 1 so the result is stored as the
            // end time.
            TimePickerFragment timePickerTo = TimePickerFragment.newInstance((int)TimeUnit.MILLISECONDS.toHours(currentTime),
                    (int)(TimeUnit.MILLISECONDS.toMinutes(currentTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentTime))),
                    1, isDarkMode);
            timePickerTo.show(getSupportFragmentManager(), getString(R.string.smart_notification_settings_do_not_disturb_to));
        } else if (data.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE) {
            // The chosen mode comes back through okClick with type 0.
            showModeDialog(data);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem data) {}

    @Override
    public void onTimeSelected(int hour, int minute, int flag) {
        // The flag echoes the tag passed to TimePickerFragment.newInstance: 0 means start and 1
        // means end. Any other value only refreshes the list. The time is stored as
        // (hour*60+minute) minutes in milliseconds, so 7:05 becomes 425 minutes, or 25,500,000 ms.
        if (flag == 0) {
            for (SettingsItem settingsItem : m_Adapter.getListOfSettings()) {
                if (settingsItem.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM) {
                    settingsItem.setSecondLine(parseTime(hour, minute));
                    long time = TimeUnit.MINUTES.toMillis(hour * 60 + minute);
                    Log.d("onTimeSelected", "onTimeSelected 1 " + time);
                    mPresenter.setDoNotDisturbFrom(time);
                }
            }
        } else if (flag == 1) {
            for (SettingsItem settingsItem : m_Adapter.getListOfSettings()) {
                if (settingsItem.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO) {
                    settingsItem.setSecondLine(parseTime(hour, minute));
                    long time = TimeUnit.MINUTES.toMillis(hour * 60 + minute);
                    Log.d("onTimeSelected", "onTimeSelected 1 " + time);
                    mPresenter.setDoNotDisturbTo(time);
                }
            }
        }
        // Runs after either branch so the new second line appears on screen.
        m_Adapter.notifyDataSetChanged();
        Log.d("onTimeSelected", "onTimeSelected" + hour + ":" + minute);
    }

    @SuppressLint("DefaultLocale")
    private String parseTime(int hour, int minute) {
        Locale locale = LocaleUtils.getDefaultLocale();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Copies the same instant into a calendar built for the app locale, so getDisplayName
        // returns the AM/PM text in that language.
        Calendar localeCalendar = Calendar.getInstance(locale);
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());
        localeCalendar.setTime(date);

        if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
            return String.format("%2d" + ":" +"%02d", hour, minute);
        } else {
            // midnight is shown as 12 on a 12-hour clock
            return String.format("%2d" + ":" +"%02d %s", hour > 12 ? hour - 12 : (hour == 0 ? 12 : hour), minute, localeCalendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, locale));
        }
    }

    @Override
    public void update(Notification notification) {
        // Copies the stored Notification onto the rows. The switch gets its checked state, the
        // other three rows get their enabled flag from the same mode value, and their second lines
        // get the formatted times and the mode name looked up by stored position.
        for (SettingsItem settingsItem : m_Adapter.getListOfSettings()) {
            if (settingsItem.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.IS_DO_NOT_DISTURB) {
                settingsItem.setChecked(notification.getIsDoNotDistrubMode());
            } else if (settingsItem.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_FROM) {
                settingsItem.setEnabled(notification.getIsDoNotDistrubMode());
                settingsItem.setSecondLine(parseTimeFromMs(notification.getDoNotDistrubFrom()));
            } else if (settingsItem.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_TO) {
                settingsItem.setEnabled(notification.getIsDoNotDistrubMode());
                settingsItem.setSecondLine(parseTimeFromMs(notification.getDoNotDistrubTo()));
            } else if (settingsItem.getItemType() == Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE) {
                settingsItem.setEnabled(notification.getIsDoNotDistrubMode());
                settingsItem.setSecondLine(UserAppSettings.DoNotDisturbMode.getByPositionInList(notification.getDoNotDistrubMode()).getName(Mail2WorldApplication.getAppContext()));
            }
        }
        m_Adapter.notifyDataSetChanged();
    }

    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    private String parseTimeFromMs(long millis) {
        if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
            return String.format("%02d" + ":" +"%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));
        } else {
            Locale locale = LocaleUtils.getDefaultLocale();
            Calendar calendar = Calendar.getInstance(locale);
            Date date = new Date();
            date.setTime(millis);
            calendar.setTime(date);
            calendar.setTimeInMillis(millis);

            // This is the remainder within the hour: total minutes minus whole hours expressed in
            // minutes, so 1350 minus 1320 gives 30.
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) - (int) TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
            int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);

            Time time = new Time(hours, minutes, 0);
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
            return simpleDateFormat.format(time);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Lists every mode name in enum order and preselects the one equal to the row's current second
     * line. If nothing matches, for example while the line is still empty, position 0 is
     * preselected. Type 0 routes the dialog's result to saveModeSettings through okClick.
     */
    private void showModeDialog(SettingsItem data) {
        ArrayList<String> list = new ArrayList<>();
        for (UserAppSettings.DoNotDisturbMode doNotDisturbMode : UserAppSettings.DoNotDisturbMode.values()) {
            list.add(doNotDisturbMode.getName(this));
        }
        String currentString = data.getSecondLine();
        int id = 0;
        for (int i = 0; i < list.size(); i++) {
            if (currentString.equals(list.get(i))) {
                id = i;
                break;
            }
        }
        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ARGS_ITITLE", getResources().getString(R.string.smart_notification_settings_do_not_disturb_mode));
        arguments.putStringArrayList("ARGS_ITEMS", list);
        arguments.putInt("ARGS_TYPE", 0);
        // The preselected index is passed as a long under the chosen-position key.
        arguments.putLong("ARGS_CHOSEN_POSITION", id);

        dialogFragment.setArguments(arguments);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    @Override
    public void itemClick(int position, int type) {

    }

    @Override
    public void okClick(int position, int type, String value, long id) {
        // Type 0 is the mode dialog opened by showModeDialog; other types are ignored.
        switch (type) {
            case 0:
                saveModeSettings(position);
                break;
        }
    }

    /**
     * Saves the chosen position through the presenter, then updates and redraws only the mode row
     * instead of the whole list.
     */
    private void saveModeSettings(int position) {
        UserAppSettings.DoNotDisturbMode doNotDisturbMode = UserAppSettings.DoNotDisturbMode.getByPositionInList(position);
        mPresenter.setDoNotDisturbMode(position);
        m_Adapter.getItemByType(Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE).setSecondLine(doNotDisturbMode.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(Mail.Notifications.SmartNotifications.DoNotDisturb.DO_NOT_DISTURB_MODE));
    }
}
