/*
 * Collects static wrappers around window-inset, resources-loader and process-exit platform calls.
 * Five of them drive WindowInsetsController.setSystemBarsAppearance, whose second argument is a
 * mask. Only the bits in that mask change, and each changed bit takes its value from the first
 * argument.
 */
package compat.view;

import android.app.ActivityManager;
import android.content.res.loader.ResourcesLoader;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;

import java.util.List;

public abstract class WindowInsetsHelper {
    /**
     * A mask of APPEARANCE_LIGHT_NAVIGATION_BARS with a value of 0 clears just that one bit.
     */
    public static void setNavBarAppearanceOff(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static ResourcesLoader createResourcesLoader() {
        return new ResourcesLoader();
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static List getExitReasons(ActivityManager activityManager) {
        // A null package name means the caller's own package, pid 0 matches every process, and a
        // maximum of 0 returns all recorded reasons.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    // Intentionally empty.
    public static void insetsApiNoOp() {
    }

    public static void setBuilderInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        // typeMask may combine several inset types, and each of them gets the same insets.
        builder.setInsets(typeMask, insets);
    }

    public static void clearBarAppearance(WindowInsetsController windowInsetsController) {
        // With a mask of 0 no bit is selected, so this call leaves every appearance flag as it
        // was.
        windowInsetsController.setSystemBarsAppearance(0, 0);
    }

    // Intentionally empty.
    public static void insetsControllerNoOp() {
    }

    /**
     * Value and mask are both APPEARANCE_LIGHT_STATUS_BARS, so this sets that bit and leaves the rest alone.
     */
    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        // Uses the same mask as setLightStatusBars with a value of 0, so only the light-status-bar
        // bit is cleared.
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        // Sets just the light-navigation-bar bit, which setNavBarAppearanceOff clears again.
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
