/*
 * Shows a Zendesk help-center article screen in the app's language and layout direction, with the
 * contact item hidden from its menu. attachBaseContext wraps the base context with the user-chosen
 * locale before creation. onCreate then sets RTL or LTR on the window and applies a dark theme.
 * The nested Builder collects category, section, label and contact-button options into a Bundle
 * and starts this activity with that Bundle as its extras. getFab reads the parent class's private
 * contactUsButton field by reflection.
 */
package com.norlatra.Activities.zendesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanguageWrapper;
import com.norlatra.utils.Log;
import com.zendesk.logger.Logger;
import com.zendesk.util.CollectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import zendesk.support.guide.ArticleConfiguration;
import zendesk.support.guide.ViewArticleActivity;

public class M2WZendeskSupportActivity extends ViewArticleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceRTLIfSupported();
        setTheme(R.style.DarkActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!new AppSettings(this).getIsShowIntro()) {
            Log.d("devcppRTL", "M2WZendeskSupportActivity -> onResume -> ");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This relies on the parent having inflated a menu that contains this id, because the
        // findItem result is used without a check.
        menu.findItem(com.zendesk.sdk.R.id.fragment_help_menu_contact).setVisible(false);
        // Returning true keeps the menu shown after the item is hidden.
        return true;
    }


    public FloatingActionButton getFab() {
        try {
            // The field is looked up on ViewArticleActivity itself, because getDeclaredField only
            // sees fields declared on the class it is called on, not on this subclass.
            Field field = ViewArticleActivity.class.getDeclaredField("contactUsButton");
            field.setAccessible(true);
            Object obj = field.get(this);
            field.setAccessible(false);
            // A null field value is returned as null rather than treated as an error.
            if (obj == null) {
                return null;
            }
            Class<?> objClass = obj.getClass();
            // A non-null value of any other type fails with a RuntimeException.
            if (!FloatingActionButton.class.isAssignableFrom(objClass)) {
                throw new RuntimeException("Wrong value");
            }
            return (FloatingActionButton) obj;
        }catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Options are kept in this builder's own args Bundle, and show and intent read only that
     * Bundle.
     */
    public static class Builder extends ArticleConfiguration.Builder {

        private final Bundle args;

        /**
         * Creates a new Builder
         */
        public Builder() {
            args = new Bundle();

        }

        public Builder withArticlesForCategoryIds(long... categories) {
            // Category and section IDs exclude each other, so any stored section IDs are logged
            // and removed before the categories are saved.
            if (args.getLongArray("extra_section_ids") != null) {
                Logger.w("M2WZen    deskSupportActivity", "Builder: sections have already been specified. Removing section IDs to set category IDs.");
                args.remove("extra_section_ids");
            }

            // Varargs arrive as a long[], so a call with no arguments stores an empty array.
            args.putLongArray("extra_category_ids", categories);
            return this;
        }

        public Builder withArticlesForSectionIds(List<Long> sectionIds) {
            // Category IDs are removed without a log, so whichever of the two setters runs last
            // decides the filter.
            args.remove("extra_category_ids");
            // The boxed list is copied into a primitive array for the Bundle, e.g. [12, 34]
            // becomes {12, 34}; a null element would throw during unboxing.
            long[] ids = new long[sectionIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = sectionIds.get(i);
            }
            args.putLongArray("extra_section_ids", ids);
            return this;
        }

        public Builder showContactUsButton(final boolean show) {
            args.putBoolean("extra_show_contact_us_button", show);
            return this;
        }

        public Builder withLabelNames(String... labelNames) {
            // An empty label array is skipped, which leaves any labels set earlier in place.
            if (CollectionUtils.isNotEmpty(labelNames)) {
                args.putStringArray("extra_label_names", labelNames);
            }
            return this;
        }

        public void show(Context context) {
            Logger.d("M2WZendeskSupportActivity", "show: showing SupportActivity");
            context.startActivity(intent(context));
        }

        /**
         * putExtras copies the current args, so later builder calls do not change an intent that
         * was already built.
         */
        Intent intent(Context context) {
            Logger.d("M2WZendeskSupportActivity", "intent: creating Intent");
            Intent intent = new Intent(context, M2WZendeskSupportActivity.class);
            intent.putExtras(args);
            return intent;
        }

    }

    private void forceRTLIfSupported()
    {
        if (Utils.isRTL(this))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Settings come from the application context, since the activity's base context is not
        // attached yet; a null country gives a language-only Locale.
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale newLocal = appLanguage.getCountry() == null ?
                new Locale(appLanguage.getLocale()) :
                new Locale(appLanguage.getLocale(),
                        appLanguage.getCountry());
        super.attachBaseContext(LanguageWrapper.wrap(newBase, newLocal));
     }

}
