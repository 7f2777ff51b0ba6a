/*
 * Shows the sync settings screen for the current account: a list of sync toggles, and one button
 * that either starts a manual sync or cancels syncs in progress. A row tap goes through onClick,
 * which asks for runtime permissions where needed. changeSettings then stores the choice through
 * AccountEngine and cancels any sync on a provider just switched off, and onChangeSettings enables
 * the button only while some row is checked. onResume rebuilds the list, reads each provider's
 * sync state from ContentResolver and registers a status listener that rechecks that state;
 * onPause removes the listener. The set of sync types in progress is shared by checkSyncState,
 * requestSync and cancelsSync, and decides whether the button reads sync now or cancel.
 */
package com.norlatra.Activities.Settings;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Serves as click listener for both the sync button and the list rows; the two onClick overloads
 * are told apart by their parameter types.
 */
public class SyncSettingsActivity extends BasicSettingsActivity implements View.OnClickListener, SettingsListAdapter.IOnItemClickListener
{
    /**
     * Created in initActivity, so every method that reads it must run after onCreate.
     */
    private SettingsListAdapter m_Adapter = null;
    private Button m_SyncBtn = null;
    /**
     * Sync types taken to be running; when non-empty the button shows cancel and a press cancels
     * instead of starting. Being a set, each type is held once however often it is added.
     */
    private final HashSet<BaseSyncAdapter.SyncType> m_arrSyncOptionsInProgress = new HashSet<>();
    /**
     * Handle returned by addStatusChangeListener in onResume and handed back to
     * removeStatusChangeListener in onPause, so each resume registers one listener and each pause
     * drops it.
     */
    private Object mHandleSyncState = null;
    private BroadcastReceiver mDeleteImageReceiver = null;

     /**
      * Starts the system delete confirmation built in remove. It is registered as a field
      * initializer, which meets the AndroidX rule that registration happens before the activity is
      * started.
      */
     ActivityResultLauncher<IntentSenderRequest> deleteResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    result.getResultCode();
                }
    });

    /**
     * Refreshes every row from the system: the last-sync text from AccountManager user data, and a
     * progress flag from ContentResolver for the row's provider authority. The result is then
     * mirrored into the in-progress set and the button label. A row of another type keeps
     * SyncType.Unknown and isSyncing false, so only its progress flag is cleared. Does nothing
     * without an account.
     */
    private void checkSyncState()
    {
        Account account = getAccount();

        if(account != null)
        {
            // The framework account that sync runs under, keyed by the account email and the app's
            // account type; the last-sync keys and sync-state queries are all looked up against
            // it.
            final android.accounts.Account sysAccount = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
            final ArrayList<SettingsItem> listOfSettings = m_Adapter.getListOfSettings();
            for(SettingsItem item : listOfSettings)
            {
                boolean isSyncing = false;
                BaseSyncAdapter.SyncType syncType = BaseSyncAdapter.SyncType.Unknown;

                if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS)
                {
                    syncType = BaseSyncAdapter.SyncType.Contacts;
                    item.setSecondLine(getFormattedLastSync(sysAccount, "ACCOUNT_CONTACTS_LAST_SYNC"));
                    isSyncing = checkSyncState(sysAccount, getString(R.string.system_contacts_provider_authority));
                }
                else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR)
                {
                    syncType = BaseSyncAdapter.SyncType.Calendars;
                    item.setSecondLine(getFormattedLastSync(sysAccount, "ACCOUNT_CALENDAR_LAST_SYNC"));
                    isSyncing = checkSyncState(sysAccount, getString(R.string.calendar_provider_authority));
                }
                else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_PHOTO)
                {
                    syncType = BaseSyncAdapter.SyncType.Photos;
                    item.setSecondLine(getFormattedLastSync(sysAccount, "ACCOUNT_PHOTO_LAST_SYNC"));
                    isSyncing = checkSyncState(sysAccount, getString(R.string.media_photo_authority));
                }
                else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_VIDEO)
                {
                    syncType = BaseSyncAdapter.SyncType.Videos;
                    item.setSecondLine(getFormattedLastSync(sysAccount, "ACCOUNT_VIDEO_LAST_SYNC"));
                    isSyncing = checkSyncState(sysAccount, getString(R.string.media_video_authority));
                }

                // The row is found by type so only it is redrawn; a negative position means the
                // row is not in the adapter and it is left alone.
                int position = m_Adapter.getItemPositionByType(item.getItemType());
                if(position >= 0)
                {
                    // The adapter reads this flag to show progress; while syncing, the last-sync
                    // line is blanked so the two never show together.
                    item.getExtraData().putBoolean("ITEM_SHOW_PROGRESS", isSyncing);

                    if(isSyncing)
                    {
                        item.setSecondLine("");
                    }

                    m_Adapter.notifyItemChanged(position);

                    if(isSyncing)
                    {
                        m_arrSyncOptionsInProgress.add(syncType);
                    }
                    else
                    {
                        m_arrSyncOptionsInProgress.remove(syncType);
                    }

                    // The label is re-evaluated after each row, so once the loop ends it reflects
                    // the whole set. For example, contacts syncing and calendar idle leaves
                    // Contacts in the set and the button reading cancel.
                    if(m_arrSyncOptionsInProgress.isEmpty())
                    {
                        m_SyncBtn.setText(R.string.sync_options_sync_now);
                    }
                    else
                    {
                        m_SyncBtn.setText(R.string.cancel);
                    }
                }
            }
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem) {
    }

    /**
     * On Android 11 (R) and later, asks the user through MediaStore.createDeleteRequest to confirm
     * deleting the external image with this MediaStore id, and shows that dialog through
     * deleteResultLauncher. On earlier versions nothing is done.
     */
    public void remove(long id){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Appends the id to the external images collection URI, e.g. id 42 gives that
                // collection's URI ending in /42.
                Uri uriToDelete = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uriToDelete);
                IntentSender intentSender = MediaStore.createDeleteRequest(getContentResolver(), uris).getIntentSender();
                IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(intentSender).setFillInIntent(null).setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, 0).build();
                deleteResultLauncher.launch(intentSenderRequest);
            }
        } catch (Exception e){
        }
    }

    /**
     * Handles row taps, where the item's checked state already holds the new value. Switching a
     * toggle on without its permissions asks for them first, using request codes 0 to 3 that
     * onRequestPermissionsResult maps back to rows. Otherwise the choice is saved and the button
     * state refreshed at once.
     */
    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder, SettingsItem settingsItem)
    {
        if(settingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS)
        {
            if (settingsItem.isChecked() &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS}, 0);
            }
            else
            {
                changeSettings(settingsItem);
                onChangeSettings();
            }
        }
        else if(settingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR)
        {
            if (settingsItem.isChecked() &&
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED))
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
            }
            else
            {
                changeSettings(settingsItem);
                onChangeSettings();
            }
        }
        else if(settingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_PHOTO)
        {
            // From Android 13 (TIRAMISU) on, WRITE_EXTERNAL_STORAGE is never requested, so photo
            // and video toggles are saved directly.
            if(settingsItem.isChecked() &&
                    ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                            && (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)))
            {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 2);
            }
            else
            {
                changeSettings(settingsItem);
                onChangeSettings();
            }
        }
        else if(settingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_VIDEO)
        {
            if(settingsItem.isChecked() &&
                    ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                            && (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)))
            {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, 3);
            }
            else
            {
                changeSettings(settingsItem);
                onChangeSettings();
            }
        }
        else if(settingsItem.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_AUTO)
        {
            // Opens the auto-sync screen, passing this account's member id under
            // EXTRA_KEY_ACC_MEMBER_ID.
            Intent intentToStart = new Intent(this, AutoSyncSettingsActivity.class);

            intentToStart.putExtra("EXTRA_KEY_ACC_MEMBER_ID", getAccount().getMemberId());

            startActivity(intentToStart);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Low storage is checked first, so neither a cancel nor a new sync proceeds while either
        // storage is nearly full.
        if(view.getId() == R.id.btnSyncNow)
        {
            if(StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut())
            {
                showLowStorageAlert();
            }
            else if(!m_arrSyncOptionsInProgress.isEmpty())
            {
                cancelsSync();
            }
            else
            {
                requestSync();
            }
        }
    }

    /**
     * On Android 13 and later only an active sync counts. Before that, a pending sync counts too,
     * so a queued sync that has not started yet already shows progress.
     */
    private boolean checkSyncState(final android.accounts.Account account, final String provider)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return ContentResolver.isSyncActive(account, provider);
        }
        else
        {
            return ContentResolver.isSyncPending(account, provider) || ContentResolver.isSyncActive(account, provider);
        }
    }

    /**
     * Cancels the contacts and calendar syncs of checked rows. Their types go into the in-progress
     * set here and are only dropped the next time checkSyncState finds the provider idle.
     */
    private void cancelsSync()
    {
        Account account = getAccount();
        final android.accounts.Account sysAccount = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
        final String contProvider = getString(R.string.system_contacts_provider_authority);
        final String calProvider = getString(R.string.calendar_provider_authority);
        final String photoProvider = getString(R.string.media_photo_authority);
        final String videoProvider = getString(R.string.media_video_authority);
        final String docsProvider = getString(R.string.media_documents_authority);

        final Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        if(m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS).isChecked())
        {
            m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Contacts);

            ContentResolver.cancelSync(sysAccount, contProvider);
        }

        if(m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR).isChecked())
        {
            m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Calendars);

            ContentResolver.cancelSync(sysAccount, calProvider);
        }
    }

    /**
     * Stores the row's checked state through AccountEngine under the account's member id, choosing
     * the setter and provider authority by row type. When a row is switched off, any sync on its
     * provider is cancelled right away. A row of any other type leaves provider null, so nothing
     * is stored or cancelled.
     */
    private void changeSettings(final SettingsItem item)
    {
        final AccountEngine engine = new AccountEngine();
        final Account account = getAccount();
        final android.accounts.Account sysAccount = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
        String provider = null;

        if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS)
        {
            provider = getString(R.string.system_contacts_provider_authority);

            engine.setSyncContacts(account.getMemberId(), item.isChecked());
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR)
        {
            provider = getString(R.string.calendar_provider_authority);

            engine.setSyncCalendar(account.getMemberId(), item.isChecked());
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_PHOTO)
        {
            provider = getString(R.string.media_photo_authority);

            engine.setSyncPhoto(account.getMemberId(), item.isChecked());
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.Account.Sync.SYNC_VIDEO)
        {
            provider = getString(R.string.media_video_authority);

            engine.setSyncVideo(account.getMemberId(), item.isChecked());
        }

        if(item.isChecked() == false && provider != null)
        {
            ContentResolver.cancelSync(sysAccount, provider);
        }
    }

    /**
     * Wires up views; it must run after setContentView because it looks them up in that layout.
     */
    private void initActivity()
    {
        final CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, this.isDarkMode);
        actionBar.setTitle(R.string.sync_settings_activity_name);
        // The up button goes through the back dispatcher, so it acts like the system back action.
        actionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        m_SyncBtn = findViewById(R.id.btnSyncNow);
        m_SyncBtn.setOnClickListener(this);

        RecyclerView recyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        recyclerViewSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // With no item animator, the frequent notifyItemChanged calls from sync-state updates
        // redraw rows in place without change animations.
        recyclerViewSettingsList.setItemAnimator(null);

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setOnItemClickListener(this);
        recyclerViewSettingsList.setAdapter(m_Adapter);
    }

    /**
     * Builds a fresh list on each call: a contacts row and a calendar row, each with its last-sync
     * text and its checked state from the stored Account. Without an account the list is empty,
     * which leaves the sync button disabled through onChangeSettings.
     */
    private ArrayList<SettingsItem> initContent()
    {
        final ArrayList<SettingsItem> list = new ArrayList<>();
        final Account account = getAccount();

        if(account == null)
        {
            return list;
        }

        final android.accounts.Account sysAccount = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));

        Bundle extra = new Bundle();
        // Only the first row gets this extra top padding; the value stored is a dimension resource
        // id, not a pixel size.
        extra.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        SettingsItem item = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS, 5, getResources().getString(R.string.sync_settings_contacts), getFormattedLastSync(sysAccount, "ACCOUNT_CONTACTS_LAST_SYNC"), account.getContactsSynchronizable());
        item.setExtraData(extra);
        list.add(item);

        extra = new Bundle();
        item = new SettingsItem(SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR, 5, getResources().getString(R.string.sync_settings_calendars), getFormattedLastSync(sysAccount, "ACCOUNT_CALENDAR_LAST_SYNC"), account.getCalendarsSynchronizable());
        item.setExtraData(extra);
        list.add(item);

        return list;
    }

    /**
     * Enables the sync button if at least one row is checked, stopping at the first one; an empty
     * list or all rows off disables it.
     */
    private void onChangeSettings()
    {
        final ArrayList<SettingsItem> listOfSettings = m_Adapter.getListOfSettings();
        boolean isEnable = false;

        for(SettingsItem item : listOfSettings)
        {
            if(item.isChecked())
            {
                isEnable = true;

                break;
            }
        }

        m_SyncBtn.setEnabled(isEnable);
    }

    /**
     * Starts a manual sync for each checked contacts or calendar row, and only while online;
     * offline it shows a connection error and starts nothing. Afterwards the button switches to
     * cancel if the set holds any type, including ones left over from earlier.
     */
    private void requestSync()
    {
        Account account = getAccount();
        final android.accounts.Account sysAccount = new android.accounts.Account(account.getAccountEmail(), getString(R.string.account_type));
        final String contProvider = getString(R.string.system_contacts_provider_authority);
        final String calProvider = getString(R.string.calendar_provider_authority);
        final String photoProvider = getString(R.string.media_photo_authority);
        final String videoProvider = getString(R.string.media_video_authority);
        final String docsProvider = getString(R.string.media_documents_authority);

        // Pass the settings flags by inserting them in a bundle
        final Bundle settingsBundle = new Bundle();
        // SYNC_EXTRAS_MANUAL makes the framework ignore the auto-sync setting and backoff for this
        // request, and SYNC_EXTRAS_EXPEDITED moves it ahead of queued syncs.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        if(BasicsNetworkWrapper.isInternetConnected())
        {
            if(m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS).isChecked())
            {
                m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Contacts);

                ContentResolver.requestSync(sysAccount, contProvider, settingsBundle);
            }

            if(m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR).isChecked())
            {
                m_arrSyncOptionsInProgress.add(BaseSyncAdapter.SyncType.Calendars);

                ContentResolver.requestSync(sysAccount, calProvider, settingsBundle);
            }
        }
        else
        {
            showToast(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, this), Toast.LENGTH_LONG);
        }

        if(m_arrSyncOptionsInProgress.isEmpty() == false)
        {
            m_SyncBtn.setText(R.string.cancel);
        }
    }

    /**
     * Turns the stored epoch-millisecond value into the last-sync line. A stored 0 or a missing
     * key gives an empty string. Any later time is formatted as MM/dd/yyyy hh:mm a on a 12-hour
     * clock, so 14:05 shows as 02:05 PM, and inserted into the sync_settings_last_sync_time
     * template.
     */
    @SuppressLint("SimpleDateFormat")
    public String getFormattedLastSync(final android.accounts.Account account, final String KEY)
    {
        Log.d("getFormattedLastSync", "getFormattedLastSync" + " " + KEY);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        final long lastSync = getLastSync(account, KEY);
        Log.d("getFormattedLastSync", "lastSync" + " " + lastSync);

        if(lastSync > 0)
        {
            return String.format(getString(R.string.sync_settings_last_sync_time), dateFormat.format(new Date(lastSync)));
        }

        return "";
    }

    /**
     * Reads the KEY entry from the account's AccountManager user data. A null or empty value gives
     * 0; anything else is parsed as a decimal long, and text that is not a number makes
     * Long.parseLong throw NumberFormatException.
     */
    public long getLastSync(final android.accounts.Account account, final String KEY)
    {
        final AccountManager manager = AccountManager.get(this);

        String result = manager.getUserData(account, KEY);

        if(TextUtils.isEmpty(result) == false)
        {
            return Long.parseLong(result);
        }

        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_options_settings_list);
        initActivity();
        // Each delete_image broadcast must carry a long extra named id, which is passed to remove
        // as the MediaStore id of the image.
        mDeleteImageReceiver = new BroadcastReceiver() {
             @Override
            public void onReceive(Context context, Intent intent) {
                 long idPictureToDelete = intent.getExtras().getLong("id");
                 remove(idPictureToDelete);
             }
        };
        // Registered with RECEIVER_NOT_EXPORTED, so other apps cannot deliver this action to it.
        ContextCompat.registerReceiver(this, mDeleteImageReceiver, new IntentFilter("delete_image"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mDeleteImageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
       super.onPause();
       // Stops status callbacks while the screen is not in front; onResume registers a fresh
       // listener and rechecks state straight away.
       ContentResolver.removeStatusChangeListener(mHandleSyncState);
    }

    /**
     * Maps request codes 0 to 3 back to the row that asked, and only the first grant result
     * decides. When it is granted the row's choice is saved as in onClick; when it is denied a
     * toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SettingsItem itemToChange = null;

        switch (requestCode)
        {
            case 0:
                itemToChange = m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_CONTACTS);
                break;
            case 1:
                itemToChange = m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_CALENDAR);
                break;
            case 2:
                itemToChange = m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_PHOTO);
                break;
            case 3:
                itemToChange = m_Adapter.getItemByType(SettingsViewModel.Accounts.Account.Sync.SYNC_VIDEO);
                break;
            default:
                break;
        }

        if(itemToChange != null)
        {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                changeSettings(itemToChange);
                onChangeSettings();
            }
            else
            {
                showToast(getString(R.string.sync_settings_permission_denied), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list on each resume, so checked states and last-sync text reflect changes
        // made while the screen was away.
        m_Adapter.setListOfSettings(initContent());

        m_Adapter.setMode(this.isDarkMode);
        m_Adapter.notifyDataSetChanged();

        onChangeSettings();
        // Must come after the list is set, because checkSyncState finds rows by their adapter
        // positions.
        checkSyncState();

        final Account account = getAccount();
        // Watches both pending and active status changes. The account is captured at resume time,
        // so no rechecks are posted while there was no account.
        mHandleSyncState = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, (which) -> {
            if(account != null)
            {
                // On next UI thread loop for state to be resolved
                runOnUiThread(() -> checkSyncState());
            }
        });
    }
}
