/*
 * Builds and runs the mail settings screen. On every resume it rebuilds a flat list of
 * SettingsItem rows from values read through M2WUserSettingsWrapper and hands that list to a
 * SettingsListAdapter inside a RecyclerView. Taps come back through onClick, which does one of
 * three things: writes a toggled value straight to storage, opens a sub-settings activity, or
 * shows a ListDialogFragment for choosing among enum values. A confirmed choice returns through
 * okClick, keyed by the number the dialog was opened with, and the matching save method stores it
 * and refreshes only that row. Clearing search history runs on a worker thread and posts its toast
 * back through mHandler, which onDestroy drains; changing language stops services, applies the
 * locale and restarts from MainActivity.
 */
package com.norlatra.Activities.Settings;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Dialogs.ListDialogFragment;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Fragments.NumberPickerFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.SearchTipsEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.ToolsAndConstants.UserAppSettings.AppLanguage;
import com.norlatra.ToolsAndConstants.UserAppSettings.AutoAdvance;
import com.norlatra.ToolsAndConstants.UserAppSettings.ContactImage;
import com.norlatra.ToolsAndConstants.UserAppSettings.UndoTimer;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.prefetch.MessageContentDownloaderService;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;
import com.norlatra.utils.ShortcutsUtils;

import java.util.ArrayList;

import zendesk.support.Support;

public class MailSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener,
        ListDialogFragment.ICallback, SelectableAlertEmpty.ICallback {
    /**
     * Created in initActivity during onCreate, so any method touching it must run after onCreate;
     * it also serves as the source of rows for position and type lookups.
     */
    private SettingsListAdapter m_Adapter = null;

    /**
     * Rows held back from the main list, which expandGeneral splices in place of its placeholder
     * row; cleared at the start of every initContent.
     */
    private final ArrayList<SettingsItem> settingsItemsGeneral = new ArrayList<>();
    private final ArrayList<SettingsItem> settingsItemsCompose = new ArrayList<>();
    private final ArrayList<SettingsItem> settingsItemsMessage = new ArrayList<>();
    /**
     * Bound in onCreate to the thread that runs onCreate (the main thread), so worker threads can
     * use it to get back onto the UI thread.
     */
    private Handler mHandler;

    /**
     * The search-history confirmation dialog currently on screen, tracked so a second tap can
     * close the old one before opening a new one.
     */
    private DialogFragment mShowedDialogFragment;

    /**
     * Clearing may touch storage, so it runs on a new background thread instead of blocking the
     * UI; the result reaches the screen through clearTipsAndPost's posts to mHandler.
     */
    private void clearSearchHistory() {
        Thread runnable = new Thread(() -> clearTipsAndPost());
        runnable.start();
    }

    /**
     * dismissAllowingStateLoss is used so dismissal does not throw if the activity state has
     * already been saved; the field is reset so the next check sees no dialog.
     */
    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    /**
     * Swaps the single placeholder row for the held-back compose rows at the same index. It
     * signals the removal first and then a range insert of settingsItemsCompose.size() rows
     * starting at i, so RecyclerView animates the change in place.
     */
    private void expandCompose() {
        int i = m_Adapter.getItemPositionByType(SettingsViewModel.Mail.MORE_COMPOSE);
        m_Adapter.getListOfSettings().remove(i);
        m_Adapter.notifyItemRemoved(i);
        m_Adapter.getListOfSettings().addAll(i, settingsItemsCompose);
        m_Adapter.notifyItemRangeInserted(i, settingsItemsCompose.size());
    }

    /**
     * Same splice as expandCompose, using the general section's placeholder and rows: one removal
     * at i, then settingsItemsGeneral.size() rows inserted starting at i.
     */
    private void expandGeneral() {
        int i = m_Adapter.getItemPositionByType(SettingsViewModel.Mail.MORE_GENERAL);
        m_Adapter.getListOfSettings().remove(i);
        m_Adapter.notifyItemRemoved(i);
        m_Adapter.getListOfSettings().addAll(i, settingsItemsGeneral);
        m_Adapter.notifyItemRangeInserted(i, settingsItemsGeneral.size());
    }

    /**
     * Same splice as expandCompose, using the message section's placeholder and rows.
     */
    private void expandMessage() {
        int i = m_Adapter.getItemPositionByType(SettingsViewModel.Mail.MORE_MESSAGE);
        m_Adapter.getListOfSettings().remove(i);
        m_Adapter.notifyItemRemoved(i);
        m_Adapter.getListOfSettings().addAll(i, settingsItemsMessage);
        m_Adapter.notifyItemRangeInserted(i, settingsItemsMessage.size());
    }

    /**
     * Sets up the action bar and an empty RecyclerView with its adapter; rows are filled in later,
     * in onResume.
     */
    private void initActivity() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        actionBar.setTitle(R.string.mail_settings_activity_name);
        // The up arrow goes through the same back handling as the system back button.
        actionBar.setOnUpButtonClickListener(v -> onUpButtonClick(v));

        RecyclerView rvSettings = findViewById(R.id.RecyclerViewSettingsList);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvSettings.setLayoutManager(layoutManager);
        // Keeps up to 50 off-screen rows bound, so scrolling back over a list of this size does
        // not rebind rows.
        rvSettings.setItemViewCacheSize(50);

        m_Adapter = new SettingsListAdapter(this);
        // The activity is its own click listener, so every row tap arrives in onClick.
        m_Adapter.setOnItemClickListener(this);
        rvSettings.setAdapter(m_Adapter);
    }

    /**
     * Returns a fresh list each call; the order of the setup calls sets the on-screen order of
     * sections: general, message list, message, compose, data usage.
     */
    private ArrayList<SettingsItem> initContent() {
        // The held-back lists are emptied first so repeated rebuilds, one per onResume, do not
        // pile up duplicate rows.
        settingsItemsGeneral.clear();
        settingsItemsCompose.clear();
        settingsItemsMessage.clear();

        ArrayList<SettingsItem> settingsItems = new ArrayList<>();

        setupGeneral(settingsItems);
        setupMessageList(settingsItems);
        setupMessage(settingsItems);
        setupCompose(settingsItems);
        setupDataUsage(settingsItems);

        return settingsItems;
    }

    private void showHistoryRemovedToast() {
        showToast(getString(R.string.mail_settings_search_history_removed), Toast.LENGTH_LONG);
    }

    /**
     * Failure path of clearTipsAndPost: if the engine reports a blank or null error string, the
     * generic removed text is shown; otherwise the engine's own error text is shown.
     */
    private void showClearTipsResult(SearchTipsEngine tipsEngine) {
        String error = tipsEngine.getErrorString();
        String toastText;
        // trim() makes an error made only of whitespace count as blank, so the toast never appears
        // empty.
        if (error == null || error.trim().isEmpty()) {
            toastText = getResources().getString(R.string.mail_settings_search_history_removed);
        } else {
            toastText = error;
        }
        showToast(toastText, Toast.LENGTH_LONG);
    }

    // Runs on a worker thread; results are posted back to the main thread.
    private void clearTipsAndPost() {
        // A new engine is made for each clear; clearTips returns a boolean that picks the toast.
        // The engine object is captured in the failure lambda so its error string can be read on
        // the main thread.
        SearchTipsEngine tipsEngine = new SearchTipsEngine(this);
        if (tipsEngine.clearTips()) {
            // Toasts must be shown from the main thread, hence the post instead of a direct call.
            mHandler.post(() -> {
                showHistoryRemovedToast();
            });
        } else {
            mHandler.post(() -> {
                showClearTipsResult(tipsEngine);
            });
        }
    }

    /**
     * Routing through OnBackPressedDispatcher runs any registered back callbacks before the
     * default finish, matching the system back gesture.
     */
    private void onUpButtonClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Dialog entries are listed in AppLanguage declaration order, and the preselected index is the
     * stored language's ordinal, so list index and enum ordinal line up. For example, the third
     * enum constant is row 2 and has ordinal 2.
     */
    private void onShowChangeLanguageDialog() {
        ArrayList<String> options = new ArrayList<>();
        AppLanguage[] appLanguages = AppLanguage.values();
        for (int i = 0; i < appLanguages.length; ++i) {
            options.add(appLanguages[i].getName(Mail2WorldApplication.getAppContext()));
        }

        long chosenPosition = M2WUserSettingsWrapper.getAppLanguage(this).ordinal();

        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_language_dialog_title));
        args.putStringArrayList("ARGS_ITEMS", options);
        // 1 is the request code that okClick routes to saveLanguageSettings.
        args.putInt("ARGS_TYPE", 1);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * position is the tapped row index, turned back into an enum value by
     * AutoAdvance.getByPositionInList. selectedValue is the displayed label, reused as the row's
     * second line so no lookup is needed.
     */
    private void saveAutoAdvance(int position, String selectedValue) {
        M2WUserSettingsWrapper.setAutoAdvance(this,
                AutoAdvance.getByPositionInList(position));

        int itemType = SettingsViewModel.Mail.AUTO_ADVANCE;
        m_Adapter.getItemByType(itemType).setSecondLine(selectedValue);
        int rowPosition = m_Adapter.getItemPositionByType(itemType);
        // Only the changed row is rebound, not the whole list.
        m_Adapter.notifyItemChanged(rowPosition);
    }

    /**
     * Same store-and-refresh pattern as saveAutoAdvance, and it also calls sendUpdateBroadcast
     * after the row is updated.
     */
    private void saveContactImageSettings(int position, String selectedValue) {
        M2WUserSettingsWrapper.setUserAvatarSize(this,
                ContactImage.getByPositionInList(position));

        int itemType = SettingsViewModel.Mail.SENDER_AVATAR;
        m_Adapter.getItemByType(itemType).setSecondLine(selectedValue);
        int rowPosition = m_Adapter.getItemPositionByType(itemType);
        m_Adapter.notifyItemChanged(rowPosition);
        sendUpdateBroadcast();
    }

    /**
     * The five services are stopped before the language comparison, so picking the already active
     * language still stops them before the early return.
     */
    private void saveLanguageSettings(int position) {
        Intent downloadAttachmentService = new Intent(MailSettingsActivity.this, AttachmentDownloaderService.class);
        stopService(downloadAttachmentService);
        Intent prefetchMessageContent = new Intent(MailSettingsActivity.this, MessageContentDownloaderService.class);
        stopService(prefetchMessageContent);
        Intent initialSyn = new Intent(MailSettingsActivity.this, InitialSynchronizationService.class);
        stopService(initialSyn);
        Intent sending = new Intent(MailSettingsActivity.this, SendMessagesService.class);
        stopService(sending);
        Intent messageSync = new Intent(MailSettingsActivity.this, MessagesSyncService.class);
        stopService(messageSync);

        AppLanguage currentLanguage = M2WUserSettingsWrapper.getAppLanguage(this);
        AppLanguage selectedLanguage = AppLanguage.getByPositionInList(position);

        // When nothing changed, nothing is stored and no recreation happens.
        if (currentLanguage.equals(selectedLanguage)) {
            return;
        }

        Log.d("AppLanguage!", "setAppLanguage " + selectedLanguage);
        M2WUserSettingsWrapper.setAppLanguage(this, selectedLanguage);

        int itemType = SettingsViewModel.Mail.LANGUAGE;
        SettingsItem settingsItem = m_Adapter.getItemByType(itemType);
        // The null check guards against the LANGUAGE row not being in the current list; if it is
        // absent, storage and locale still change.
        if (settingsItem != null) {
            settingsItem.setSecondLine(selectedLanguage.getName(Mail2WorldApplication.getAppContext()));

            int rowPosition = m_Adapter.getItemPositionByType(itemType);
            m_Adapter.notifyItemChanged(rowPosition);
        }

        // Applies the locale to the application context so later resource lookups use the new
        // language.
        Utils.changeAppLanguage(Mail2WorldApplication.getAppContext(), selectedLanguage.getLocale(),
                selectedLanguage.getCountry());
        ShortcutsUtils.createShorcut();

        // The help-center locale of the Zendesk support SDK is aligned with the app language that
        // was just stored.
        Support.INSTANCE.setHelpCenterLocaleOverride(LocaleUtils.getAppLanguageLocale(this));
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper 100 ms later, so recreation and the restart run after okClick
        // and the dialog callback have returned, not in the middle of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MailSettingsActivity.this.recreate();
                Intent nextIntent = new Intent(MailSettingsActivity.this,
                        MainActivity.class);
                // TaskStackBuilder starts MainActivity as the root of a new task stack, so screens
                // already open are not left showing the old language.
                TaskStackBuilder.create(MailSettingsActivity.this)
                        .addNextIntent(nextIntent).startActivities();
            }
        }, 100);
    }

    /**
     * Same pattern as saveAutoAdvance for the undo delay; the row exists only while allow-undo is
     * on, as decided in setupMessage.
     */
    private void saveUndoTimer(int position, String selectedValue) {
        M2WUserSettingsWrapper.setUndoTimer(this,
                UndoTimer.getByPositionInList(position));

        int itemType = SettingsViewModel.Mail.UNDO_TIMER;
        m_Adapter.getItemByType(itemType).setSecondLine(selectedValue);
        int rowPosition = m_Adapter.getItemPositionByType(itemType);
        m_Adapter.notifyItemChanged(rowPosition);
    }

    /**
     * Each section opens with a disabled label row of type -1 that carries styling keys in its
     * extra bundle; onClick has no branch for -1, so the label does nothing when tapped.
     */
    private void setupCompose(ArrayList<SettingsItem> list) {
        SettingsItem sectionLabelItem;
        SettingsItem switchItem;
        Bundle extraData;

        sectionLabelItem = new SettingsItem(-1,
                1,
                getString(R.string.settings_activity_compose_part_title),
                "", false);
        sectionLabelItem.setEnabled(false);
        extraData = new Bundle();
        extraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        extraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        extraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        extraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        sectionLabelItem.setExtraData(extraData);
        list.add(sectionLabelItem);

        // Each switch row takes its starting boolean from the stored setting, so the list always
        // reflects storage at rebuild time.
        list.add(new SettingsItem(SettingsViewModel.Mail.SHOW_CC_BCC,
                3,
                getString(R.string.mail_settings_show_cc_bcc),
                "",
                M2WUserSettingsWrapper.getIsShowCcBcc(this)));

        list.add(new SettingsItem(SettingsViewModel.Mail.ALWAYS_BCC_MYSELF,
                3,
                getString(R.string.mail_settings_always_bcc_myself),
                "",
                M2WUserSettingsWrapper.getIsBbcMyself(this)));

        list.add(new SettingsItem(SettingsViewModel.Mail.ALWAYS_REQUEST_READ_RECEIPT,
                3,
                getString(R.string.mail_settings_always_request_read_receipt),
                "",
                M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this)));

        // This bundle gives the section's closing row a distinct background and extra bottom
        // padding; it is attached only to the last row, the high-urgency switch.
        extraData = new Bundle();
        extraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        extraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        switchItem = new SettingsItem(SettingsViewModel.Mail.AUTO_DETECT_MISSING_ATTACHMENTS,
                3,
                getString(R.string.mail_settings_auto_detect_missing_attachments),
                "",
                M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this));
        list.add(switchItem);

        switchItem = new SettingsItem(SettingsViewModel.Mail.AUTO_DETECT_HIGH_URGENCY,
                3,
                getString(R.string.mail_settings_auto_detect_high_urgency),
                "",
                M2WUserSettingsWrapper.getIsAutoDetectHighUrgency(this));
        switchItem.setExtraData(extraData);
        list.add(switchItem);
    }

    /**
     * A single-row section: the label plus the prefetch switch, which as the only row also gets
     * the closing-row padding bundle.
     */
    private void setupDataUsage(ArrayList<SettingsItem> list) {
        SettingsItem sectionLabelItem;
        SettingsItem switchItem;
        Bundle extraData;

        sectionLabelItem = new SettingsItem(-1,
                1,
                getString(R.string.settings_activity_data_usage_part_title),
                "", false);
        sectionLabelItem.setEnabled(false);
        extraData = new Bundle();
        extraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        extraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        extraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        extraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        sectionLabelItem.setExtraData(extraData);
        list.add(sectionLabelItem);

        extraData = new Bundle();
        extraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        extraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        switchItem = new SettingsItem(SettingsViewModel.Mail.PRE_FETCH_EMAILS,
                7,
                getString(R.string.mail_settings_pre_fetch_emails),
                getString(R.string.mail_settings_pre_fetch_emails_desc),
                M2WUserSettingsWrapper.getIsPrefetchEmails(this));
        switchItem.setExtraData(extraData);
        list.add(switchItem);
    }

    private void setupGeneral(ArrayList<SettingsItem> list) {
        SettingsItem sectionLabelItem;
        Bundle extraData;

        sectionLabelItem = new SettingsItem(-1,
                1,
                getString(R.string.settings_activity_general_part_title),
                "", false);
        sectionLabelItem.setEnabled(false);
        extraData = new Bundle();
        extraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        extraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        extraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        extraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        sectionLabelItem.setExtraData(extraData);
        list.add(sectionLabelItem);

        // Rows of this kind open another screen or dialog from onClick and carry false as their
        // final argument.
        list.add(new SettingsItem(SettingsViewModel.Mail.NOTIFICATIONS,
                1,
                getString(R.string.mail_settings_notifications),
                "", false));

        extraData = new Bundle();
        extraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        extraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        // The second line shows whether signatures are set per account (getSignatureSetting true)
        // or one for all accounts (false).
        list.add(new SettingsItem(SettingsViewModel.Mail.SIGNATURES,
                2,
                getString(R.string.mail_settings_signatures),
                M2WUserSettingsWrapper.getSignatureSetting() ?
                        getString(R.string.sync_settings_customize_per_account) :
                        getString(R.string.sync_settings_all_account),
                false));
        // The sync frequency item is built but not shown in the list.
        new SettingsItem(SettingsViewModel.Mail.SYNC_FREQUENCY,
                2,
                getString(R.string.mail_settings_vacation_sync_frequency),
                getString(R.string.sync_settings_all_account),
                false);
        list.add(new SettingsItem(SettingsViewModel.Mail.BADGE_COUNTER,
                1,
                getString(R.string.mail_settings_vacation_badge_counter),
                "", false));
        // Tapping this row opens a confirmation dialog first; only the positive button clears
        // history.
        list.add(new SettingsItem(SettingsViewModel.Mail.CLEAR_SEARCH_HISTORY,
                2,
                getString(R.string.mail_settings_clear_search_history),
                getString(R.string.mail_settings_clear_search_history_desc),
                false));
        list.add(new SettingsItem(SettingsViewModel.Mail.CONFIRMATION,
                2,
                getString(R.string.mail_settings_confirmation),
                getString(R.string.mail_settings_confirmation_desc),
                false));
        // The row shows the stored language's localized name, which saveLanguageSettings replaces
        // in place after a change.
        SettingsItem extraItem = new SettingsItem(SettingsViewModel.Mail.LANGUAGE,
                2,
                getString(R.string.mail_settings_language),
                M2WUserSettingsWrapper.getAppLanguage(this).getName(this),
                false);
        extraItem.setExtraData(extraData);
        list.add(extraItem);
    }

    /**
     * Builds the message section; the undo-timer row depends on the allow-undo switch built just
     * before it.
     */
    private void setupMessage(ArrayList<SettingsItem> list) {
        SettingsItem sectionLabelItem;
        SettingsItem switchItem;
        SettingsItem selectionItem;
        Bundle extraData;

        sectionLabelItem = new SettingsItem(-1,
                1,
                getString(R.string.settings_activity_message_part_title),
                "", false);
        sectionLabelItem.setEnabled(false);
        extraData = new Bundle();
        extraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        extraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        extraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        extraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        sectionLabelItem.setExtraData(extraData);
        list.add(sectionLabelItem);

        list.add(new SettingsItem(SettingsViewModel.Mail.AUTO_FIT_MESSAGE,
                3,
                getString(R.string.mail_settings_auto_fit_message),
                "",
                M2WUserSettingsWrapper.getIsAutofitMessages(this)));

        switchItem = new SettingsItem(SettingsViewModel.Mail.ALLOW_UNDO_ACTION,
                3,
                getString(R.string.general_settings_item_allow_undo),
                "",
                M2WUserSettingsWrapper.getIsAllowUndoActions(this));
        list.add(switchItem);
        selectionItem = new SettingsItem(SettingsViewModel.Mail.UNDO_TIMER,
                2,
                getString(R.string.mail_settings_undo_timer),
                M2WUserSettingsWrapper.getUndoTimer(this).getName(this),
                true);
        // The timer row is added only while undo is enabled. Toggling ALLOW_UNDO_ACTION in onClick
        // rebuilds the whole list, which adds or drops this row.
        if (switchItem.isChecked()) {
            list.add(selectionItem);
        }

        // The second line is the stored auto-advance option's display name.
        list.add(new SettingsItem(SettingsViewModel.Mail.AUTO_ADVANCE,
                2,
                getString(R.string.mail_settings_auto_advance),
                M2WUserSettingsWrapper.getAutoAdvance(this).getName(this),
                true));
        list.add(new SettingsItem(SettingsViewModel.Mail.SHOW_QUICK_REPLY,
                7,
                getString(R.string.mail_settings_show_quick_reply),
                getString(R.string.mail_settings_show_quick_reply_desc),
                M2WUserSettingsWrapper.getIsAllowQuickReplyActions(this)));
        list.add(new SettingsItem(SettingsViewModel.Mail.AUTO_HIDE_TOP_HEADER,
                7,
                getString(R.string.mail_settings_auto_hide_top_header),
                getString(R.string.mail_settings_auto_hide_top_header_and_compose_desc),
                M2WUserSettingsWrapper.getIsHideTopHeaderMsgPreview(this)));
        list.add(new SettingsItem(SettingsViewModel.Mail.HIDE_QUOTED_TEXT,
                3,
                getString(R.string.mail_settings_hide_quoted_text),
                "",
                M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(this)));
        new SettingsItem(SettingsViewModel.Mail.MORE_MESSAGE,
                1,
                getString(R.string.mail_settings_more),
                "",
                false);
        Bundle extraDataTmp;
        extraDataTmp = new Bundle();
        extraDataTmp.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        extraDataTmp.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
    }

    /**
     * Message-list section: three rows that open screens or dialogs, then the closing switch that
     * gets the padding bundle.
     */
    private void setupMessageList(ArrayList<SettingsItem> list) {
        SettingsItem sectionLabelItem;
        Bundle extraData;

        sectionLabelItem = new SettingsItem(-1,
                1,
                getString(R.string.settings_activity_message_list_part_title),
                "", false);
        sectionLabelItem.setEnabled(false);
        extraData = new Bundle();
        extraData.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        extraData.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        extraData.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        extraData.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        sectionLabelItem.setExtraData(extraData);
        list.add(sectionLabelItem);

        SettingsItem extraItem = new SettingsItem(SettingsViewModel.Mail.SWIPES,
                2,
                getString(R.string.mail_settings_swipes),
                getString(R.string.mail_settings_swipes_desc),
                false);
        list.add(extraItem);

        extraItem = new SettingsItem(SettingsViewModel.Mail.SNIPPETS,
                2,
                getString(R.string.mail_settings_snippets),
                getString(R.string.mail_settings_snippets_desc),
                false);
        list.add(extraItem);

        // The avatar size name is resolved here because it becomes the row's second line;
        // saveContactImageSettings later overwrites it with the selected label.
        ContactImage userAvatarSize = M2WUserSettingsWrapper.getUserAvatarSize(this);
        String userAvatarSizeString = userAvatarSize.getName(this);
        extraItem = new SettingsItem(SettingsViewModel.Mail.SENDER_AVATAR,
                2,
                getString(R.string.mail_settings_sender_avatar),
                userAvatarSizeString,
                false);
        list.add(extraItem);

        extraItem = new SettingsItem(SettingsViewModel.Mail.AUTO_HIDE_TOP_HEADER_AND_COMPOSE,
                7,
                getString(R.string.mail_settings_auto_hide_top_header_and_compose),
                getString(R.string.mail_settings_auto_hide_top_header_and_compose_desc),
                M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(this));
        extraData = new Bundle();
        extraData.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        extraData.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extraItem.setExtraData(extraData);
        list.add(extraItem);
    }

    /**
     * Same dialog construction as the language dialog: entries in enum order, preselected by
     * ordinal, with request code 2 for saveAutoAdvance.
     */
    private void showAutoAdvanceDialog() {
        ArrayList<String> options = new ArrayList<>();
        AutoAdvance[] autoAdvances = AutoAdvance.values();
        for (int i = 0; i < autoAdvances.length; ++i) {
            options.add(autoAdvances[i].getName(this));
        }

        long chosenPosition = M2WUserSettingsWrapper.getAutoAdvance(this).ordinal();

        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_auto_advance));
        args.putStringArrayList("ARGS_ITEMS", options);
        args.putInt("ARGS_TYPE", 2);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * Same as the auto-advance dialog, with ContactImage values and request code 3, which okClick
     * routes to saveContactImageSettings.
     */
    private void showContactImageDialog() {
        ArrayList<String> options = new ArrayList<>();
        ContactImage[] images = ContactImage.values();
        for (int i = 0; i < images.length; ++i) {
            options.add(images[i].getName(Mail2WorldApplication.getAppContext()));
        }

        long chosenPosition = M2WUserSettingsWrapper.getUserAvatarSize(this).ordinal();

        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_sender_avatar));
        args.putStringArrayList("ARGS_ITEMS", options);
        args.putInt("ARGS_TYPE", 3);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * Shows the number picker under the tag "dialog"; the stored value is written only through
     * updateDayToSync.
     */
    private void showDaysSyncDialog() {
        NumberPickerFragment dialogFragment = NumberPickerFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Same dialog pattern with UndoTimer values; request code 12 is the case okClick routes to
     * saveUndoTimer.
     */
    private void showUndoTimerDialog() {
        ArrayList<String> options = new ArrayList<>();
        UndoTimer[] undoTimers = UndoTimer.values();
        for (int i = 0; i < undoTimers.length; ++i) {
            options.add(undoTimers[i].getName(this));
        }

        long chosenPosition = M2WUserSettingsWrapper.getUndoTimer(this).ordinal();

        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_undo_timer));
        args.putStringArrayList("ARGS_ITEMS", options);
        args.putInt("ARGS_TYPE", 12);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), ListDialogFragment.TAG);
    }

    /**
     * Declining the search-history confirmation takes no action, so history stays as it is.
     */
    @Override
    public void alertEmptyNegativeButton(String field, int type, int action) {

    }

    /**
     * Confirming in the SelectableAlertEmpty dialog opened from the CLEAR_SEARCH_HISTORY row
     * starts the background clear.
     */
    @Override
    public void alertEmptyPositiveButton(String field, int type, int action) {
        clearSearchHistory();
    }

    /**
     * Single taps in the list dialog are not acted on; only the confirming okClick stores a
     * choice.
     */
    @Override
    public void itemClick(int position, int requestCode) {

    }

    /**
     * requestCode is the ARGS_TYPE the dialog was opened with, which maps each result to its save
     * method. For example, choosing row 1 in the undo timer dialog arrives as (1, 12, label) and
     * goes to saveUndoTimer.
     */
    @Override
    public void okClick(int position, int requestCode, String selectedValue, long extra) {
        switch (requestCode) {
            case 1:
                saveLanguageSettings(position);
                break;
            case 2:
                saveAutoAdvance(position, selectedValue);
                break;
            case 12:
                saveUndoTimer(position, selectedValue);
                break;
            // Case 3 has no break of its own and falls into default, which only breaks.
            case 3:
                saveContactImageSettings(position, selectedValue);
            default:
                break;
        }
    }

    /**
     * Dispatches on item type. Switch rows write settingsItem.isChecked() to storage; navigation
     * rows start the matching activity with a class set on the shared intent; choice rows open a
     * dialog. The intent is started only in branches that set its class.
     */
    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem settingsItem) {
        Intent intent = new Intent();
        if (settingsItem.getItemType() == SettingsViewModel.Mail.MORE_GENERAL) {
            expandGeneral();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.MORE_COMPOSE) {
            expandCompose();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.MORE_MESSAGE) {
            expandMessage();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.NOTIFICATIONS) {
            intent.setClass(this, NotificationsSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.FILTERS ||
                settingsItem.getItemType() == SettingsViewModel.Mail.SNOOZES) {
            // No action for these item types.
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SIGNATURES) {
            intent.setClass(this, SignaturesSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.VACATION_RESPONDER) {
            intent.setClass(this, VacationResponderSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SYNC_FREQUENCY) {
            intent.setClass(this, SyncFrequencySettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.BADGE_COUNTER) {
            intent.setClass(this, BadgeCounterSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.WIDGET) {
            intent.setClass(this, WidgetSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.CLEAR_SEARCH_HISTORY) {
            // Any earlier confirmation still showing is closed first, so at most one is tracked in
            // mShowedDialogFragment.
            dismissShowedDialogFragment();
            mShowedDialogFragment = new SelectableAlertEmpty();
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.mail_settings_confirmation));
            bundle.putString("info", getString(R.string.confirmations_before_deletion_search_history));
            mShowedDialogFragment.setArguments(bundle);
            // The dialog is added under MoveToDialog's tag; any code that looks this dialog up by
            // tag has to use that value.
            mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.CONFIRMATION) {
            intent.setClass(this, ConfirmationSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.LANGUAGE) {
            onShowChangeLanguageDialog();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SWIPES) {
            intent.setClass(this, SwipesSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SNIPPETS) {
            intent.setClass(this, SnippetsSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SENDER_AVATAR) {
            showContactImageDialog();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_HIDE_TOP_HEADER_AND_COMPOSE) {
            M2WUserSettingsWrapper.setIsHideTopHeaderAndCompose(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_FIT_MESSAGE) {
            M2WUserSettingsWrapper.setIsAutofitMessages(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.ALLOW_UNDO_ACTION) {
            // The stored flag is written before the rebuild, because initContent reads it back to
            // decide whether the undo timer row appears.
            M2WUserSettingsWrapper.setIsAllowUndoActions(this, settingsItem.isChecked());
            m_Adapter.setListOfSettings(initContent());
            // A full refresh is used because the row count may have changed by one.
            m_Adapter.notifyDataSetChanged();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_ADVANCE) {
            showAutoAdvanceDialog();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SHOW_QUICK_REPLY) {
            M2WUserSettingsWrapper.setIsAllowQuickReplyActions(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_HIDE_TOP_HEADER) {
            M2WUserSettingsWrapper.setIsHideTopHeaderMsgPreview(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.HIDE_QUOTED_TEXT) {
            M2WUserSettingsWrapper.setIsHideQuotedText(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.OPEN_LINKS_IN_BROWSER) {
            M2WUserSettingsWrapper.setIsOpenLinksInBrowser(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.SHOW_CC_BCC) {
            M2WUserSettingsWrapper.setIsShowCcBcc(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.ALWAYS_BCC_MYSELF) {
            M2WUserSettingsWrapper.setIsBbcMyself(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.ALWAYS_REQUEST_READ_RECEIPT) {
            M2WUserSettingsWrapper.setIsAlwaysRequestReadReceipt(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_DETECT_MISSING_ATTACHMENTS) {
            M2WUserSettingsWrapper.setIsAutoDetectMissingAttachments(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_DETECT_HIGH_URGENCY) {
            M2WUserSettingsWrapper.setIsAutoDetectHighUrgency(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.AUTO_DOWNLOAD_ATTACHMENTS) {
            intent.setClass(this, AutoDownloadAttachmentsSettingsActivity.class);
            startActivity(intent);
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.PRE_FETCH_EMAILS) {
            M2WUserSettingsWrapper.setIsPrefetchEmails(MailSettingsActivity.this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.DAYS_OF_MAIL_TO_SYNC) {
            showDaysSyncDialog();
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.ALWAYS_REQUEST_DELIVERY_RECEIPT) {
            M2WUserSettingsWrapper.setIsAlwaysRequestDeliveryReceipt(this, settingsItem.isChecked());
        } else if (settingsItem.getItemType() == SettingsViewModel.Mail.UNDO_TIMER) {
            showUndoTimerDialog();
        }
    }

    /**
     * Only views and the handler are set up here; list content waits for onResume, which always
     * follows onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // The no-argument Handler binds to the current thread's looper, so posts from the clearing
        // thread run on the main thread.
        mHandler = new Handler();
        initActivity();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removing every pending callback, with a null token meaning all of them, stops a late
            // search-history toast from running against a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item) {

    }

    /**
     * Rebuilding on every resume picks up changes made in sub-settings screens opened from this
     * one, and reapplies dark mode before the full refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.setMode(isDarkMode);
        m_Adapter.notifyDataSetChanged();
    }

    /**
     * Writes the day count straight to storage; no list row is refreshed here.
     */
    public void updateDayToSync(int days) {
        M2WUserSettingsWrapper.setDaysToSync(this, days);
    }

    /**
     * Lets code holding an activity reference trigger the private up-button handling without
     * access to the instance method.
     */
    public static void onUpButtonClick(MailSettingsActivity activity, View view) {
        activity.onUpButtonClick(view);
    }
}
