/*
 * Hosts the Zendesk support request screen in the app's chosen language and layout direction.
 * attachBaseContext runs before onCreate, so the activity's resources come from a context wrapped
 * with the locale stored in user settings. onCreate then sets the window to RTL or LTR.
 * prepareIntentForFAQ builds a plain intent with no extras to launch it.
 */
package com.norlatra.Activities.zendesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanguageWrapper;
import com.norlatra.utils.Log;

import java.util.Locale;

import zendesk.support.request.RequestActivity;

public class M2WTicketZendeskActivity2 extends RequestActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceRTLIfSupported();
    }

    public static Intent prepareIntentForFAQ(Context context) {
        return new Intent(context, M2WTicketZendeskActivity2.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs only when the intro flag in AppSettings is false; resuming does no other work here.
        if (!new AppSettings(this).getIsShowIntro()) {
            Log.d("devcppRTL", "M2WTicketZendeskActivity -> onResume -> ");
        }
    }

    private void forceRTLIfSupported()
    {
        // Both branches set a direction, so the decor view does not keep a direction that
        // disagrees with Utils.isRTL.
        if (Utils.isRTL(this))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Settings are read through the application context because this runs before the
        // activity's own base context is attached.
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());

        // A null country gives a language-only locale, e.g. "fr" with no country becomes new
        // Locale("fr"), while "fr" with "CA" uses both parts.
        Locale newLocal = appLanguage.getCountry() == null ?
                new Locale(appLanguage.getLocale()) :
                new Locale(appLanguage.getLocale(),
                        appLanguage.getCountry());
        super.attachBaseContext(LanguageWrapper.wrap(newBase, newLocal));
    }



}
