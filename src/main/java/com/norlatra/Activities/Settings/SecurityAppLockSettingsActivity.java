/*
 * Shows app-lock settings as a RecyclerView of four items: the lock toggle, PIN change, a
 * fingerprint toggle, and a pattern item that is hidden and disabled on creation. Turning the lock
 * on opens PinScreenActivity for result with request 1055; an OK result stores the new PIN and
 * calls setAppLock(true), and any other result reverts to off. Turning it off overwrites the
 * stored PIN with an empty string, stores fingerprint as off and calls setAppLock(false). The PIN
 * item opens the same screen under 1057 and stores the returned PIN. setAppLock keeps the items,
 * the adapter and the stored lock flag in step, and the fingerprint item appears only when
 * isFingerPrintDetected allows it.
 */
package com.norlatra.Activities.Settings;

import android.view.View;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class SecurityAppLockSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener
{
    /**
     * All later lookups go through getItemByType and getItemPositionByType, so code here finds
     * items by type and never by fixed position.
     */
    private SettingsListAdapter m_Adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        initActivity();
    }

    private void initActivity()
    {
        CustomActionBar cAB = findViewById(R.id.CustomActionBar);
        cAB.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        cAB.setTitle(R.string.app_lock_settings_activity_name);
        // Up goes through the back dispatcher rather than calling finish directly.
        cAB.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager wcllm = new
            WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(wcllm);

        m_Adapter = new SettingsListAdapter(this);
        m_Adapter.setMode(isDarkMode);
        m_Adapter.setOnItemClickListener(this);

        ArrayList<SettingsItem> list = new ArrayList<SettingsItem>();

        // Both stored flags are read once, because the list is built only in onCreate. Later
        // changes reach the items only through setAppLock and the adapter.
        final boolean isAppLock = M2WUserSettingsWrapper.getIsAppLock(this);
        final boolean isFP = M2WUserSettingsWrapper.getIsFingerprint(this);

        // The toggle's checked state starts as the stored app-lock flag.
        SettingsItem appLockItem = new SettingsItem(
            SettingsViewModel.Security.AppLock.APP_LOCK,
            4,
            getString(R.string.app_lock_settings_item_on_off),
            getString(R.string.settings_on),
            isAppLock);

        // The bundle holds resource ids, not resolved pixel sizes or drawables, under the item
        // extra keys.
        Bundle add_padding_top_extra = new Bundle();
        add_padding_top_extra.putInt("ITEM_ADD_PADDING_TOP",
            R.dimen.activity_settings_item_first_padding);
        add_padding_top_extra.putInt("ITEM_ADD_PADDING_BOTTOM",
            R.dimen.activity_settings_item_first_padding);
        add_padding_top_extra.putInt("ITEM_BACKGROUND",
            R.drawable.settings_item_one_line_with_switch_bg_selector);
        appLockItem.setExtraData(add_padding_top_extra);

        SettingsItem pinItem = new SettingsItem(
            SettingsViewModel.Security.AppLock.PIN,
            1,
            getString(R.string.app_lock_settings_item_pin), "", false);
        Bundle pin_padding_top_extra = new Bundle();
        pin_padding_top_extra.putInt("ITEM_ADD_PADDING_TOP",
            R.dimen.activity_settings_item_first_padding);
        pinItem.setExtraData(pin_padding_top_extra);

        SettingsItem patternItem = new SettingsItem(
            SettingsViewModel.Security.AppLock.PATTERN,
            1,
            getString(R.string.app_lock_settings_item_pattern), "", false);

        SettingsItem fpItem = new SettingsItem(
            SettingsViewModel.Security.AppLock.FINGERPRINT,
            4,
            getString(R.string.app_lock_settings_item_fingerprints), "", isFP);

        // With the lock on, the PIN item shows, and the fingerprint item shows only when
        // isFingerPrintDetected is true; with the lock off, all three are hidden. The pattern item
        // is hidden in both branches.
        if (isAppLock)
        {
            pinItem.setVisible(true);
            patternItem.setVisible(false);
            boolean isFP_Detected = isFingerPrintDetected();
            fpItem.setVisible(isFP_Detected);
        }
        else
        {
            pinItem.setVisible(false);
            patternItem.setVisible(false);
            fpItem.setVisible(false);
        }

        patternItem.setEnabled(false);

        // Enabled depends only on detection, not on the lock flag, while visibility above also
        // requires the lock to be on.
        fpItem.setEnabled(isFingerPrintDetected());

        // Display order is lock, PIN, fingerprint, pattern, which differs from the order the items
        // were created in.
        list.add(appLockItem);
        list.add(pinItem);
        list.add(fpItem);
        list.add(patternItem);
        m_Adapter.setListOfSettings(list);
        recyclerView.setAdapter(m_Adapter);
    }

    /**
     * Returns true only if all three hold: the keyguard is secure, fingerprint hardware exists,
     * and at least one fingerprint is enrolled. For example, a secure device with a sensor but no
     * enrolled prints returns false.
     */
    private boolean isFingerPrintDetected()
    {
        boolean isFingerPrintDetected = true;
        KeyguardManager km = getSystemService(KeyguardManager.class);

        if (!km.isKeyguardSecure())
        {
            isFingerPrintDetected = false;
        }
        else
        {
            FingerprintManager fpManager = getSystemService(FingerprintManager.class);

            if (fpManager != null && fpManager.isHardwareDetected())
            {
                isFingerPrintDetected = fpManager.hasEnrolledFingerprints();
            }
            else
            {
                isFingerPrintDetected = false;
            }
        }
        return isFingerPrintDetected;
    }

    @Override
    public void onClick(final RecyclerView.ViewHolder holder, final SettingsItem item)
    {
        if (item.getItemType() == SettingsViewModel.Security.AppLock.APP_LOCK)
        {
            final SettingsItem appLockItemOld = m_Adapter.getItemByType(
                SettingsViewModel.Security.AppLock.APP_LOCK);

            // The stored toggle item is checked here, so a new PIN must be created before the lock
            // counts as on; the outcome arrives in onActivityResult under 1055.
            if (appLockItemOld.isChecked())
            {
                Intent startIntent = new PinScreenActivity.IntentPinScreenCreator(this)
                    .setCheckExistingPin(false)
                    .setAction(1)
                    .setAllowBackpress(true)
                    .build();
                AppLocker.setLastStoppedClassesConst(this);
                AppLocker.setWasPaused(this, false);
                startActivityForResult(startIntent, 1055);
            }
            else
            {
                // Stores fingerprint as off before setAppLock, because setAppLock reads that
                // preference back into the fingerprint item's checked state.
                M2WUserSettingsWrapper.setUserPin(this, "");
                M2WUserSettingsWrapper.setIsFingerprint(this, false);
                setAppLock(false);
            }
        }
        else if (item.getItemType() == SettingsViewModel.Security.AppLock.PIN)
        {
            final SettingsItem appLockItem = m_Adapter.getItemByType(
                SettingsViewModel.Security.AppLock.APP_LOCK);

            // The PIN item acts only while the lock toggle is checked; otherwise the click is
            // ignored.
            if (appLockItem.isChecked())
            {
                final boolean checkExistingPin = false;
                // The stored PIN is passed along even though checkExistingPin is false.
                final String existingPin = M2WUserSettingsWrapper.getUserPin(this);
                final int action = 1;
                final boolean allowBackPress = true;

                Intent startIntent = new PinScreenActivity.IntentPinScreenCreator(this)
                .setCheckExistingPin(checkExistingPin)
                .setExistingPin(existingPin)
                .setAction(action)
                .setAllowBackpress(allowBackPress)
                .build();
                AppLocker.setLastStoppedClassesConst(this);
                AppLocker.setWasPaused(this, false);
                startActivityForResult(startIntent, 1057);
            }
        }
        else if (item.getItemType() == SettingsViewModel.Security.AppLock.FINGERPRINT)
        {
            final SettingsItem appLockItem = m_Adapter.getItemByType(
                SettingsViewModel.Security.AppLock.FINGERPRINT);
            // The FINGERPRINT item is fetched from the adapter and its checked state is written
            // straight to the stored preference.
            M2WUserSettingsWrapper.setIsFingerprint(this, appLockItem.isChecked());
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item)
    {
        /*
        * not used
        * */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 1055:
                if (resultCode == RESULT_OK)
                {
                    // The PIN is read from the result extra result_new_pin, and only then is the
                    // lock turned on. Any non-OK result, such as backing out, turns the toggle off
                    // so it matches the stored state.
                    String pinResult = data.getStringExtra("result_new_pin");
                    Log.e("onActivityResult", "New PIN set");

                    M2WUserSettingsWrapper.setUserPin(this, pinResult);
                    setAppLock(true);
                }
                else
                {
                    setAppLock(false);
                }
                break;
            // Under 1056, an OK result with a verified PIN empties the stored PIN and turns the
            // lock off. An OK result that is not verified changes nothing, and any other result
            // turns the lock on.
            case 1056:
                if (resultCode == RESULT_OK)
                {
                    boolean isPinVerified = data.getBooleanExtra
                        ("result_of_checking", false);
                    Log.e("onActivityResult", "Verify PIN: " + isPinVerified);

                    if (isPinVerified)
                    {
                        M2WUserSettingsWrapper.setUserPin(SecurityAppLockSettingsActivity.this, "");
                        setAppLock(false);
                    }
                }
                else
                {
                    setAppLock(true);
                }
                break;
            // Under 1057 only an OK result replaces the stored PIN; any other result keeps the old
            // one.
            case 1057:
                if (resultCode == RESULT_OK)
                {
                    String pinResult = data.getStringExtra("result_new_pin");
                    Log.e("onActivityResult", "New PIN set");

                    M2WUserSettingsWrapper.setUserPin(SecurityAppLockSettingsActivity.this, pinResult);
                }
        }
    }

    /**
     * Updates the toggle, stores the flag, shows or hides the PIN item, and recomputes the
     * fingerprint item, notifying the adapter at each changed position. For example, enable true
     * on a device with enrolled prints makes the fingerprint item visible and enabled, while
     * enable false hides and disables it whatever the hardware.
     */
    private void setAppLock(final boolean enable)
    {
        SettingsListAdapter adapter = m_Adapter;

        SettingsItem appLockItem = adapter.getItemByType(
            SettingsViewModel.Security.AppLock.APP_LOCK);
        appLockItem.setChecked(enable);
        adapter.notifyItemChanged(adapter.getItemPositionByType(
            SettingsViewModel.Security.AppLock.APP_LOCK));

        M2WUserSettingsWrapper.setIsAppLock(SecurityAppLockSettingsActivity.this, enable);

        SettingsItem pinItem = adapter.getItemByType(
            SettingsViewModel.Security.AppLock.PIN);
        pinItem.setVisible(enable);
        adapter.notifyItemChanged(adapter.getItemPositionByType(
            SettingsViewModel.Security.AppLock.PIN));

        final boolean isFP_Detected = enable && isFingerPrintDetected();
        SettingsItem fpItem = adapter.getItemByType(
            SettingsViewModel.Security.AppLock.FINGERPRINT);
        fpItem.setVisible(isFP_Detected);
        fpItem.setEnabled(isFP_Detected);
        // The checked state is reloaded from storage, so it shows the value written just before
        // this call in the disable path.
        fpItem.setChecked(M2WUserSettingsWrapper.getIsFingerprint(SecurityAppLockSettingsActivity.this));
        adapter.notifyItemChanged(adapter.getItemPositionByType(
            SettingsViewModel.Security.AppLock.FINGERPRINT));
    }

    /**
     * This static entry point ignores the view and sends a back press through the activity's
     * dispatcher.
     */
    public static void handleAppLockUpButtonClick(SecurityAppLockSettingsActivity activity, View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
