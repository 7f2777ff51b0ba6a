/*
 * Publishes three launcher shortcuts (compose, search and starred mail) and takes them down again.
 * Each shortcut pairs an explicit ACTION_VIEW intent carrying one boolean extra with a label and
 * an icon, and is keyed by a string ID. removeShorcuts disables shortcuts by those same IDs, so
 * any ID change must be made in both methods. Both methods reach ShortcutManager through the
 * application context; it exists only from API 25, and @TargetApi only silences lint, so callers
 * must check the version themselves.
 */
package com.norlatra.utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;

import java.util.Arrays;

public abstract class ShortcutsUtils {

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void createShorcut()
    {
        // ShortcutManager is looked up by class from the application context, so no Activity is
        // needed and the call can run at any point in the app's life.
        final ShortcutManager shortcutManager = Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class);

        // Create the Intent used by the shortcut.
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The boolean extra marks the launch as coming from this shortcut; the key must match what
        // the receiving activity checks.
        intent.putExtra("EXTRA_OPEN_COMPOSER", true);


        // Create a ShortcutInfo instance containing shortcut metadata and behavior.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "ComposerActivity")
                .setIntent(intent)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_compose))
                .setLongLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_compose))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.compose))
                .build();

        // Create the Intent used by the shortcut.
        Intent searchIntent = new Intent(Mail2WorldApplication.getAppContext(), SearchActivity.class);
        searchIntent.setAction(Intent.ACTION_VIEW);
        searchIntent.putExtra("EXTRA_OPEN_SEARCH", true);

        // Create a ShortcutInfo instance containing shortcut metadata and behavior.
        ShortcutInfo searchShortcut = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "SearchActivity")
                .setIntent(searchIntent)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_search))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.search2))
                .build();

        // Create the Intent used by the shortcut.
        Intent starredIntent = new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class);
        starredIntent.setAction(Intent.ACTION_VIEW);
        starredIntent.putExtra("EXTRA_FILTER_STAR", true);

        // Create a ShortcutInfo instance containing shortcut metadata and behavior.
        ShortcutInfo starredShortcut = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "MainActivity")
                .setIntent(starredIntent)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_starred))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.star2))
                .build();

        // setDynamicShortcuts replaces the whole dynamic set, so repeated calls leave exactly
        // these three instead of adding duplicates.
        shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut, searchShortcut, starredShortcut));
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void removeShorcuts()
    {
        final ShortcutManager shortcutManager = Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class);

        // Disabling is done first because pinned copies of these shortcuts outlive removal from
        // the dynamic list; disabled ones can no longer be launched.
        shortcutManager.disableShortcuts(Arrays.asList("ComposerActivity", "SearchActivity", "MainActivity"));

        // This empties the dynamic list, so the long-press menu no longer offers any of the three.
        shortcutManager.removeAllDynamicShortcuts();
    }
}
