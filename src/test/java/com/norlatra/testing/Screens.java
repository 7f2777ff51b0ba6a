package com.norlatra.testing;

import android.app.Activity;
import android.content.Intent;

import com.norlatra.Activities.ComposerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opens, closed after it as the user and the system close them: Back on a
 * composer still open (so that its draft timer stops), then pause, stop and destroy. Left open,
 * their timers and background loads post to the main looper of the tests that run after.
 */
public final class Screens extends ExternalResource {

    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    public <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mOpened.add(controller);
        return controller;
    }

    @Override
    protected void after() {
        for (ActivityController<?> screen : mOpened) {
            if (screen.get() instanceof ComposerActivity && !screen.get().isFinishing()) {
                screen.get().onBackPressed();
            }
            screen.pause().stop().destroy();
        }
    }
}
