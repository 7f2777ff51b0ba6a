package compat.view;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

/**
 * Supplies a density-scaled fling velocity, boxed as an Integer. Variant 0 gives the maximum and
 * any other value the minimum.
 */
public final class FlingVelocitySupplier implements Supplier {
    public final int variant;
    public final ViewConfiguration configuration;

    public FlingVelocitySupplier(ViewConfiguration viewConfiguration, int i) {
        this.variant = i;
        this.configuration = viewConfiguration;
    }

    @Override
    public final Object get() {
        int i = this.variant;
        ViewConfiguration viewConfiguration = this.configuration;
        switch (i) {
            case 0:
                return viewConfiguration.getScaledMaximumFlingVelocity();
            default:
                return viewConfiguration.getScaledMinimumFlingVelocity();
        }
    }
}
