/*
 * Builds and runs the notification settings screen. On each resume it reads stored notification
 * records through NotificationSettingsDBWrapper, turns them into SettingsItem rows and hands them
 * to a SettingsListAdapter. Two prebuilt row groups are kept in fields so the
 * customize-per-account switch can swap them in place: general rows stored under member id 0, and
 * rows for each enabled account. A row click either saves a toggle, opens another screen, or opens
 * a ListDialogFragment. The dialog's itemClick and okClick callbacks preview or save the chosen
 * value, and dialog type codes 4 (vibrate) and 5 (light) route each dialog back to its branch.
 */
package com.norlatra.Activities.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Mail;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

/**
 * Acts as the list's click listener and as the callback target for the list dialogs it opens, so
 * both row clicks and dialog results arrive here.
 */
public class NotificationsSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, ListDialogFragment.ICallback
{
    /**
     * Created in initActivity and used by onResume and every click handler, so those run only
     * after onCreate has completed.
     */
    private SettingsListAdapter m_Adapter = null;


    /**
     * General rows for the member id 0 record. They are rebuilt on each resume and kept so that
     * toggling per-account mode can re-add them without another database read.
     */
    private final ArrayList<SettingsItem> settingsItemsGeneral = new ArrayList<>();
    /**
     * Rows for all enabled accounts one after another, each block starting with a disabled
     * account-email header. They are rebuilt alongside the general rows.
     */
    private final ArrayList<SettingsItem> settingsItemsByAccounts = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActivity, because findViewById returns views only from
        // the inflated content.
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    private void initActivity()
    {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        // isDarkMode is inherited from BasicSettingsActivity and picks the action bar styling.
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        customActionBar.setTitle(R.string.notifications_settings_activity_name);
        // The up arrow goes through navigateUp, so it behaves like the system back action rather
        // than starting a parent activity.
        customActionBar.setOnUpButtonClickListener(v -> {
            navigateUp(v);
        });

        RecyclerView settingsListRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        settingsListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        settingsListRecyclerView.setAdapter(m_Adapter);

    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The whole list is rebuilt on every resume, so changes saved by the sound,
        // smart-notification or actions screens show up on return.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Returns a list whose first two entries are always the actions row and the
     * customize-per-account switch. onClick depends on this, because it treats index 2 onward as
     * the swappable section.
     */
    private ArrayList<SettingsItem> initContent()
    {

        // Both cached groups are cleared first; otherwise each resume would append duplicate rows
        // to them.
        settingsItemsByAccounts.clear();
        settingsItemsGeneral.clear();
        /********************Notification Actions*********************/
        ArrayList<SettingsItem> settingsItems = new ArrayList<>();
        SettingsItem notificationActionsItem = new SettingsItem(Mail.Notifications.NOTIFICATION_ACTIONS, 1, getString(R.string.notifications_settings_notification_actions), "", false);
        Bundle notificationActionsBundle =  new Bundle();
        // Only the first row gets the extra top padding, which the adapter reads from the bundle
        // key.
        notificationActionsBundle.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        notificationActionsItem.setExtraData(notificationActionsBundle);
        settingsItems.add(notificationActionsItem);


        // The stored per-account flag sets the switch and decides which group is shown below the
        // first two rows.
        boolean isCustomizePerAccountNotifications = M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(this);

        SettingsItem customizePerAccountItem = new SettingsItem(Mail.Notifications.CUSTOMIZE_PER_ACCOUNT, 4, getString(R.string.notifications_settings_customize_per_account), "", isCustomizePerAccountNotifications);

        settingsItems.add(customizePerAccountItem);




        /**************************************الكونفجريشن الأساسي **********************************************/
        createEntityOfSettings (settingsItemsGeneral, null);

        AccountEngine accountEngine = new AccountEngine();
        ArrayList<Account> accounts = accountEngine.getAllEnabledAccounts();
        // Each enabled account adds its own block to the same list, so the per-account group grows
        // with the number of accounts.
        for (Account account : accounts)
        {
            createEntityOfSettings(settingsItemsByAccounts, account);
        }


        // Only one group is shown at a time, chosen by the switch state that was just read.
        if (customizePerAccountItem.isChecked())
            settingsItems.addAll(settingsItemsByAccounts);
        else
        {
            settingsItems.addAll(settingsItemsGeneral);

        }

        return settingsItems;
    }
    /**
     * Appends rows for one settings record to the target list. With an account it adds a styled
     * header, then loads that account's record and creates a default one if none exists. With a
     * null account it uses member id 0 and adds no header. Rows for the record's allow, smart,
     * sound and vibrate values follow, and every row carries the member id.
     */
    private void createEntityOfSettings(ArrayList<SettingsItem> targetSettingsList , Account account){

        // Stays 0 for the general settings, which is the key later used to load and save that
        // record.
        long memberId = 0;
        boolean isAllow;

        boolean isSmartNotification;
        boolean isSound;

        String isVibrate;

        Notification currentNotificationSettings;

        NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

        if (account != null)
        {
            memberId = account.getMemberId();
            // Item type -1 matches no branch in onClick, and the row is also disabled, so the
            // header only labels the account.
            SettingsItem accountNameSettingsItem = new SettingsItem(-1, 1, account.getAccountEmail(), "", false);

            accountNameSettingsItem.setEnabled(false);
            Bundle accountNameExtraData = new Bundle();
            accountNameExtraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
            accountNameExtraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
            accountNameExtraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
            accountNameExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            accountNameExtraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");

            accountNameSettingsItem.setExtraData(accountNameExtraData);

            targetSettingsList.add(accountNameSettingsItem);

            // A missing record is replaced by a default one that is inserted at once, so later
            // reads and Updates for this member find a row.
            currentNotificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(account.getMemberId());

            if (currentNotificationSettings == null)
            {
                Log.d("createEntityOfSettings", "createEntityOfSettings");
                currentNotificationSettings = new Notification();
                currentNotificationSettings.setMemberID(Long.toString(memberId));
                currentNotificationSettings.setDefault();
                notificationSettingsDBWrapper.Insert(currentNotificationSettings);
            }

        }

        else
        {
            // Unlike the account branch, this reads the member id 0 record with no default
            // fallback.
            currentNotificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(memberId);//هذول هم الاعدادات الافتراضية للنوتفكيشن
        }


        Log.d("notificationSettings", "createEntityOfSettings" + currentNotificationSettings.getisLight());

        isAllow = currentNotificationSettings.getIsAllowNotification();

        SettingsItem allowNotifications = new SettingsItem(Mail.Notifications.ALLOW_NOTIFICATIONS, 4, getString(R.string.notifications_settings_allow_notification), "", isAllow, memberId);

        Bundle allowNotifications_bundle =  new Bundle();
        allowNotifications_bundle.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);

        // Only per-account switches carry the member id in their bundle. onClick compares this key
        // to enable or disable the matching account's rows.
        if (account != null)
            allowNotifications_bundle.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());

        allowNotifications.setExtraData(allowNotifications_bundle);

        targetSettingsList.add(allowNotifications);



        isSmartNotification = currentNotificationSettings.getIsSmartNotification();


        SettingsItem item;

        // The second line shows On or Off, taken from the stored smart-notification flag.
        item = new SettingsItem(Mail.Notifications.SMART_NOTIFICATIONS, 2, getString(R.string.notifications_settings_item_smart_notifications), getString(isSmartNotification ? R.string.settings_on : R.string.settings_off) , false, memberId);

        // Dependent rows start enabled only when notifications are allowed for the same record.
        item.setEnabled(allowNotifications.isChecked());
        addAccountDataToSettingsItem(item, account);

        // The smart-notifications row is added only for accounts. In the general group it is built
        // and disabled but never shown.
        if (account != null)
            targetSettingsList.add(item);

        if (account == null)
            item.setEnabled(false);

        /*******************Sound*******************/
        isSound = currentNotificationSettings.getIsSound();
        item = new SettingsItem(Mail.Notifications.SOUND, 2, getString(R.string.notifications_settings_item_sound) , getString(isSound ? R.string.settings_on : R.string.settings_off) , false, memberId);
        item.setEnabled(allowNotifications.isChecked());

        addAccountDataToSettingsItem(item, account);

        targetSettingsList.add(item);

        // The stored vibrate value must be an exact Vibration constant name, because Enum.valueOf
        // throws IllegalArgumentException for any other string.
        isVibrate = currentNotificationSettings.getisVibrate();
        UserAppSettings.Vibration vibration = UserAppSettings.Vibration.valueOf(isVibrate);
        String vibrationMode = vibration.getName(this);
        // Keeps only the first letter upper case, for example "DEFAULT" becomes "Default". An
        // empty name would throw on substring(0,1).
        vibrationMode = vibrationMode.substring(0,1).toUpperCase()+vibrationMode.substring(1).toLowerCase();
        item = new SettingsItem(Mail.Notifications.VIBRATE, 2, getString(R.string.notifications_settings_item_vibrate) , vibrationMode, false, memberId);
        item.setEnabled(allowNotifications.isChecked());

        addAccountDataToSettingsItem(item, account);

        targetSettingsList.add(item);
    }

    /**
     * Replaces the item's extra bundle with one holding the account's member id. For the general
     * group (null account) the item keeps whatever bundle it had.
     */
    private void addAccountDataToSettingsItem(SettingsItem targetItem, Account account)
    {
        if (account == null)
            return;

        Bundle accountItemBundle = new Bundle();
        accountItemBundle.putLong("EXTRA_KEY_ACC_MEMBER_ID", account.getMemberId());

        targetItem.setExtraData(accountItemBundle);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem item)
    {
        NotificationSettingsDBWrapper notifDbWr = new NotificationSettingsDBWrapper();
        // The record is loaded before the item type is checked, using the member id stored on the
        // item (0 for general rows).
        Notification notificationSettings = notifDbWr.getNotificationSettingsByMemberId(item.getMemberId());
        String memberIDString = String.valueOf(item.getMemberId());

         if (item.getItemType() == Mail.Notifications.CUSTOMIZE_PER_ACCOUNT)
        {
            M2WUserSettingsWrapper.setIsCostomizePerAccountNotification(this, item.isChecked());
            // Removes everything after the two fixed rows, then appends the other cached group.
            // This relies on the fixed rows staying at indexes 0 and 1.
            while (m_Adapter.getListOfSettings().size() != 2)
            {
                m_Adapter.getListOfSettings().remove(2);
            }
            if (item.isChecked())
            {
                // The cached SettingsItem objects themselves are re-added, so enabled states
                // changed earlier in this session are kept.
                m_Adapter.getListOfSettings().addAll(settingsItemsByAccounts);
            }
            else
            {
                m_Adapter.getListOfSettings().addAll(settingsItemsGeneral);
            }

            m_Adapter.notifyDataSetChanged();
            return;
        }

        if (item.getItemType() == Mail.Notifications.ALLOW_NOTIFICATIONS)
        {

            notificationSettings.setMemberID(memberIDString);

            notificationSettings.setIsAllowNotification(item.isChecked());

            // The allow flag is saved right away, for the account or for member id 0.
            notifDbWr.Update(notificationSettings);


            // The switch state is read from the adapter's row rather than from storage, so it
            // reflects what is on screen.
            if(m_Adapter.getItemByType(Mail.Notifications.CUSTOMIZE_PER_ACCOUNT).isChecked())
            {
                for (SettingsItem settingsItem : settingsItemsByAccounts)
                {
                    if (settingsItem.getItemType() == Mail.Notifications.ALLOW_NOTIFICATIONS)
                        continue;

                    // Both sides fall back to -1, so only rows from the same account block match.
                    // Account switches and rows share the EXTRA_KEY_ACC_MEMBER_ID key.
                    if (item.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1) == settingsItem.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", -1))
                    {
                        settingsItem.setEnabled(item.isChecked());
                    }
                }
            }
            else
            {

                // In general mode the global showing flag is updated as well as the member id 0
                // record.
                M2WUserSettingsWrapper.setIsShowingNotification(this, item.isChecked());

                for (SettingsItem settingsItem : settingsItemsGeneral)
                {
                    if (settingsItem.getItemType() == Mail.Notifications.ALLOW_NOTIFICATIONS)
                        continue;
                    // Smart notifications stay disabled in the general group whatever the allow
                    // switch says, matching how the row was built.
                    if (settingsItem.getItemType() == Mail.Notifications.SMART_NOTIFICATIONS)
                        continue;

                    settingsItem.setEnabled(item.isChecked());
                }
            }

            m_Adapter.notifyDataSetChanged();
            return;
        }

        if (item.getItemType() == Mail.Notifications.NOTIFICATION_ACTIONS)
        {
            startActivity(new Intent(this, NotificationActionsSettingsActivity.class));
            return;
        }

        if (item.getItemType() == Mail.Notifications.SOUND)
        {


            Intent intent = new Intent(this, NotificationSoundSettingsActivity.class);
            // General rows have no member id in their bundle, so the default 0 sends the sound
            // screen to the general record.
            intent.putExtra("EXTRA_KEY_ACC_MEMBER_ID", item.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", 0));
            startActivity(intent);
            return;
        }

        if (item.getItemType() == Mail.Notifications.LIGHT)
        {
            showLightDialog(item);
            return;
        }

        if (item.getItemType() == Mail.Notifications.VIBRATE)
        {
            showVibrateDialog(item);
            return;
        }

        if (item.getItemType() == Mail.Notifications.SMART_NOTIFICATIONS)
        {
            Intent intent = new Intent(this, SmartNotificationSettingsActivity.class);
            // Here the member id comes from the item itself rather than from its bundle, under a
            // different extra key.
            intent.putExtra("member_id_key" , item.getMemberId());
            startActivity(intent);
            return;
        }

    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem item)
    {
    }

    /**
     * Opens a single-choice dialog of light colours, with the current one preselected. The dialog
     * returns to okClick with type 5, and okClick passes the choice to saveLightSettings.
     */
    private void showLightDialog(SettingsItem currentItem)
    {
        ArrayList<String> dataList = new ArrayList<>();

        for (UserAppSettings.LightColorNotification lightColorNotification : UserAppSettings.LightColorNotification.values())
        {
            dataList.add(lightColorNotification.getName(this));
        }

        long memberId = currentItem.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", 0);

        //get position of Text of Item
        int position = 0;
        // The preselected entry is found by exact text match between the row's second line and
        // each colour name. When nothing matches, the position stays 0.
        String currentLightColor = currentItem.getSecondLine();

        for (int i = 0 ; i < dataList.size(); i++)
        {
            if (currentLightColor.equals(dataList.get(i)))
            {
                position = i;
                break;
            }
        }

        ListDialogFragment dialogFragment = new ListDialogFragment();
        //put args
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_light));
        args.putStringArrayList("ARGS_ITEMS", dataList);
        // Type 5 is the code that okClick checks to route the result to saveLightSettings.
        args.putInt("ARGS_TYPE", 5);
        args.putLong("ARGS_CHOSEN_POSITION", position);
        args.putLong("ARGS_MEMBER_ID", memberId);
        dialogFragment.setArguments(args);

        dialogFragment.show(getSupportFragmentManager(),  ListDialogFragment.TAG);
    }

    /**
     * Opens the vibration dialog. Type 4 makes itemClick play a preview for each tapped entry and
     * makes okClick save the confirmed choice.
     */
    private void showVibrateDialog(SettingsItem currentItem)
    {
        ArrayList<String> dataList = new ArrayList<>();

        for (UserAppSettings.Vibration vibration : UserAppSettings.Vibration.values())
            dataList.add(vibration.getName(this));

        long memberId = currentItem.getExtraData().getLong("EXTRA_KEY_ACC_MEMBER_ID", 0);
        //get position of Text of Item
        int position = 0;
        // The row text was capitalized in createEntityOfSettings, so the match succeeds only when
        // getName already returns that form. Otherwise the first entry is preselected.
        String currentVibrate = currentItem.getSecondLine();

        for (int i = 0 ; i < dataList.size(); i++)
            if (currentVibrate.equals(dataList.get(i)))
            {
                position = i;
                break;
            }

        ListDialogFragment dialogFragment = new ListDialogFragment();
        //put args
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.notifications_settings_dialog_title_vibrate));
        args.putStringArrayList("ARGS_ITEMS", dataList);
        args.putInt("ARGS_TYPE", 4);
        args.putLong("ARGS_CHOSEN_POSITION", position);
        args.putLong("ARGS_MEMBER_ID", memberId);
        dialogFragment.setArguments(args);

        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    @Override
    public void itemClick(int pos, int type)
    {
        // Only the vibrate dialog reacts to a tap before confirmation. Any earlier preview is
        // cancelled, then the pattern at that list index plays once, because a repeat index of -1
        // means no repeat.
        if (type == 4)
        {
            //Start vibration
            Vibrator vibrator = (Vibrator) Mail2WorldApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();

            long[] vibrationPattern = UserAppSettings.Vibration.values()[pos].getVibrationPattern();

            // A null pattern skips vibration, for example for a no-vibration choice.
            if (vibrationPattern != null)
                vibrator.vibrate(vibrationPattern, -1);
            return;
        }
    }

    @Override
    public void okClick(int pos, int type, String text, long memberId)
    {
        // The type codes match the ARGS_TYPE values set in showLightDialog and showVibrateDialog,
        // and the member id is the one passed in as ARGS_MEMBER_ID.
        if (type == 5)
        {
            saveLightSettings(pos, memberId);
            return;
        }

        if (type == 4)
        {
            saveVibrateSettings(pos, memberId);
            return;
        }
    }

    /**
     * Saves the chosen colour's constant name for the member, then updates only that row's text
     * and redraws it. The row is found by type plus member id, so the same setting type in another
     * account block is left untouched.
     */
    private void saveLightSettings(int pos, long memberId)
    {
        UserAppSettings.LightColorNotification lightColorNotification = UserAppSettings.LightColorNotification.getByPositionInList(pos);
        NotificationSettingsDBWrapper wrapper = new NotificationSettingsDBWrapper();
        Notification notification =  wrapper.getNotificationSettingsByMemberId(memberId);
        notification.setLight(lightColorNotification.name());
        wrapper.Update(notification);
        m_Adapter.getItemByType(Mail.Notifications.LIGHT, memberId).setSecondLine(lightColorNotification.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(Mail.Notifications.LIGHT, memberId));
    }

    /**
     * Stores the Vibration constant name, which is the form createEntityOfSettings later reads
     * back with valueOf. The row is then refreshed in place without rebuilding the list.
     */
    private void saveVibrateSettings(int pos, long memberId)
    {
        UserAppSettings.Vibration vibration = UserAppSettings.Vibration.getByPositionInList(pos);
        NotificationSettingsDBWrapper wrapper = new NotificationSettingsDBWrapper();
        Notification notification = wrapper.getNotificationSettingsByMemberId(memberId);
        notification.setMemberID(Long.toString(memberId));
        notification.setVibrate(vibration.name());
        wrapper.Update(notification);
        m_Adapter.getItemByType(Mail.Notifications.VIBRATE, memberId).setSecondLine(vibration.getName(this));
        m_Adapter.notifyItemChanged(m_Adapter.getItemPositionByType(Mail.Notifications.VIBRATE, memberId));
    }

    private void navigateUp(View view)
    {
        // Sends the up action through the back dispatcher, so any registered back callbacks run as
        // they would for the back button.
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Static entry point that calls navigateUp on the given activity.
     */
    public static void onUpButtonClick(NotificationsSettingsActivity activity, View view) {
        activity.navigateUp(view);
    }
}
