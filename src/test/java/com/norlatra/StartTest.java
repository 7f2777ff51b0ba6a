/*
 * Follows a cold start under Robolectric: it resolves the manifest's launcher intent, sets up that
 * activity, and drives the main looper until the launcher starts another screen, which must be the
 * splash. It then sets up the splash, gathers every visible non-empty text of its view tree
 * through collectTexts, checks that the app name is among them, and draws the decor view into a
 * PNG file.
 */
package com.norlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher activity of the manifest, through the application, with no account
 * stored, reaches the splash screen. It prints the texts the screen shows and saves a screenshot
 * (system property start.screenshot, default target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherWithNoAccountOpensTheSplashScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Checks that Robolectric built the application class named in the manifest and not a
        // plain Application.
        assertTrue(context instanceof Mail2WorldApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // The launcher class is read from the resolved intent rather than named in the test, so
        // the test follows whichever activity the manifest marks as launcher.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = null;
        // Polls at most 200 times, idling the main looper and sleeping 25 ms after each empty
        // check, so the launcher's background work gets about 200 × 25 = 5000 ms of real time to
        // start the next screen.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("the launcher opened no screen", next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        View root = splash.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        assertTrue(texts.contains(splash.getString(R.string.app_name)));
        System.out.println("Screen " + splash.getClass().getSimpleName() + " shows: " + texts);

        // Width and height come from the decor view that setup laid out; a zero size would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property picks the file; the default path is relative to the working
        // directory, and its folder must exist for FileOutputStream to open it.
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree, so texts of children
        // inside it are never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only what the screen actually shows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
