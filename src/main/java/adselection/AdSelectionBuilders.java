/*
 * Static helpers that each construct one ad-selection or custom-audience request builder and then
 * drop it, returning nothing, plus empty no-op methods. The class is abstract and holds no state,
 * so every method is called on the type itself.
 */
package adselection;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;

public abstract class AdSelectionBuilders {

    /**
     * Returns void, so the caller never receives the builder; the only effect is that its
     * constructor runs.
     */
    public static void newLeaveAudienceBuilder() {
        new LeaveCustomAudienceRequest.Builder();
    }

    public static void newJoinAudienceBuilder() {
        new JoinCustomAudienceRequest.Builder();
    }

    // Intentionally empty.
    public static void doNothing() {}

    public static void newAdSelectionConfigBuilder() {
        new AdSelectionConfig.Builder();
    }

    // Intentionally empty.
    public static void skip() {}
}
