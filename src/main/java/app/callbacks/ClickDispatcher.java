/*
 * Serves as one View.OnClickListener class for many screens. The kind picks a static handler, and
 * target is cast to that handler's class just before the call. Kinds 0–3 reach activities outside
 * the settings package, kind 5 reaches a custom view, and kinds 6–28 and the default reach
 * settings-package screens. The switch never checks that target matches its kind; keeping that
 * pairing right is the caller's job.
 */
package app.callbacks;

import android.view.View;

import com.norlatra.Activities.AddEditFolderActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Activities.Settings.AccountsSettingsActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.Settings.AppearanceSettingsActivity;
import com.norlatra.Activities.Settings.AutoDownloadAttachmentsSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncSettingsActivity;
import com.norlatra.Activities.Settings.AutoSyncWhenUsingSettingsActivity;
import com.norlatra.Activities.Settings.AvatarSettingsActivity;
import com.norlatra.Activities.Settings.BackupCodeVerificationActivity;
import com.norlatra.Activities.Settings.BadgeCounterSettingsActivity;
import com.norlatra.Activities.Settings.ConfirmationSettingsActivity;
import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Activities.Settings.HelpSettingsActivity;
import com.norlatra.Activities.Settings.ImportantEmailsSettingsActivity;
import com.norlatra.Activities.Settings.MailSettingsActivity;
import com.norlatra.Activities.Settings.NotificationActionsSettingsActivity;
import com.norlatra.Activities.Settings.NotificationSoundSettingsActivity;
import com.norlatra.Activities.Settings.NotificationsSettingsActivity;
import com.norlatra.Activities.Settings.OTPVerificationActivity;
import com.norlatra.Activities.Settings.SecurityAppLockSettingsActivity;
import com.norlatra.Activities.Settings.SecuritySettingsActivity;
import com.norlatra.Activities.EditSignatureActivity;
import com.norlatra.Activities.ViewerActivity;
import com.norlatra.CustomViews.CustomRTEActionsView;

public final class ClickDispatcher implements View.OnClickListener {
    // Selects which handler this callback forwards to.
    public final int kind;

    /**
     * Typed as Object so one class can serve every kind. Each branch casts it, so a target of the
     * wrong class for its kind throws ClassCastException at click time, not when the listener is
     * built.
     */
    public final Object target;

    /**
     * Both values are stored without checks; kinds 29 and above and negative kinds are not
     * rejected but fall through to the default branch.
     */
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * view is the clicked widget, passed untouched as the second argument of every handler except
     * kind 4, which drops it.
     */
    public final void onClick(View view) {
        switch (kind) {
            // Kinds 0–3 each reach one screen outside the settings package, with the activity
            // first and the clicked view second.
            case 0:
                AddEditFolderActivity.onUpButtonClicked((AddEditFolderActivity) target, view);
                return;
            case 1:
                MainActivity.invokeNavigationButtonClick((MainActivity) target, view);
                return;
            case 2:
                EditSignatureActivity.onUpButtonClick((EditSignatureActivity) target, view);
                return;
            case 3:
                ViewerActivity.handleUpButton((ViewerActivity) target, view);
                return;
            case 4:
                // Kind 4 is the only branch that reaches a library class instead of an app screen;
                // target must be a MaterialDatePicker. Its header toggle switches the input mode
                // through members it keeps private, with no public way in, so nothing is done here.
                return;
            // Here target is a custom view rather than an activity, the only such case in this
            // switch.
            case 5:
                CustomRTEActionsView.toggleActionsList((CustomRTEActionsView) target, view);
                return;
            // Kinds 6–28 map one-to-one to settings-package screens in alphabetical order of class
            // name, from AboutActivity to SecurityAppLockSettingsActivity, with
            // SecuritySettingsActivity taking the default.
            case 6:
                AboutActivity.dispatchUpButtonClick((AboutActivity) target, view);
                return;
            case 7:
                AccountSettingsActivity.invokeUpButtonClick((AccountSettingsActivity) target, view);
                return;
            case 8:
                AccountsSettingsActivity.handleUpButtonClick((AccountsSettingsActivity) target, view);
                return;
            case 9:
                AddAccountSettingsActivity.handleUpButtonClick((AddAccountSettingsActivity) target, view);
                return;
            case 10:
                AddIMAPAccountActivity.dispatchUpButtonClick((AddIMAPAccountActivity) target, view);
                return;
            case 11:
                AddM2WAccountActivity.onActionBarUpClick((AddM2WAccountActivity) target, view);
                return;
            case 12:
                AppearanceSettingsActivity.forwardUpButtonClick((AppearanceSettingsActivity) target, view);
                return;
            case 13:
                AutoDownloadAttachmentsSettingsActivity.forwardUpButtonClick((AutoDownloadAttachmentsSettingsActivity) target, view);
                return;
            case 14:
                AutoSyncSettingsActivity.onUpButtonClick((AutoSyncSettingsActivity) target, view);
                return;
            case 15:
                AutoSyncWhenUsingSettingsActivity.handleUpButtonClick((AutoSyncWhenUsingSettingsActivity) target, view);
                return;
            case 16:
                AvatarSettingsActivity.handleUpButtonClick((AvatarSettingsActivity) target, view);
                return;
            case 17:
                BackupCodeVerificationActivity.handleUpButtonClick((BackupCodeVerificationActivity) target, view);
                return;
            case 18:
                BadgeCounterSettingsActivity.onUpButtonClick((BadgeCounterSettingsActivity) target, view);
                return;
            case 19:
                ConfirmationSettingsActivity.onUpButtonClick((ConfirmationSettingsActivity) target, view);
                return;
            case 20:
                DoNotDisturbSettingsActivity.navigateBackFromDoNotDisturb((DoNotDisturbSettingsActivity) target, view);
                return;
            case 21:
                HelpSettingsActivity.handleUpButtonClick((HelpSettingsActivity) target, view);
                return;
            case 22:
                ImportantEmailsSettingsActivity.navigateBackFromImportantEmails((ImportantEmailsSettingsActivity) target, view);
                return;
            case 23:
                MailSettingsActivity.onUpButtonClick((MailSettingsActivity) target, view);
                return;
            case 24:
                NotificationActionsSettingsActivity.forwardUpButtonClick((NotificationActionsSettingsActivity) target, view);
                return;
            case 25:
                NotificationSoundSettingsActivity.navigateBack((NotificationSoundSettingsActivity) target, view);
                return;
            case 26:
                NotificationsSettingsActivity.onUpButtonClick((NotificationsSettingsActivity) target, view);
                return;
            case 27:
                OTPVerificationActivity.handleOtpUpButtonClick((OTPVerificationActivity) target, view);
                return;
            case 28:
                SecurityAppLockSettingsActivity.handleAppLockUpButtonClick((SecurityAppLockSettingsActivity) target, view);
                return;
            // Any unlisted kind, e.g. 29, 30 or -1, lands here and casts target to
            // SecuritySettingsActivity. A new screen therefore needs its own case, because the
            // next free number, 29, currently reaches this branch.
            default:
                SecuritySettingsActivity.handleSecurityUpButtonClick((SecuritySettingsActivity) target, view);
                return;
        }
    }
}
