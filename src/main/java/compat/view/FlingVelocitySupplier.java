/*
 * Supplies one of a ViewConfiguration's scaled fling velocity limits on demand: variant 0 yields
 * the maximum and any other value the minimum, each boxed to an Integer because the raw Supplier
 * returns Object.
 */
package compat.view;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier {
    public final int variant;
    public final ViewConfiguration configuration;

    public FlingVelocitySupplier(ViewConfiguration configuration, int variant) {
        this.variant = variant;
        this.configuration = configuration;
    }

    @Override
    public final Object get() {
        switch (variant) {
            case 0:
                return configuration.getScaledMaximumFlingVelocity();
            default:
                return configuration.getScaledMinimumFlingVelocity();
        }
    }
}
