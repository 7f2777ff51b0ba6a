/*
 * Combines two predicates into one by delegating test to a static Predicate helper chosen by
 * variant: 0 calls Predicate.c and any other value calls Predicate.e, each given both predicates
 * and the tested value.
 */
package util.predicate;

import androidx.core.util.Predicate;

public final class PredicateCombiner implements Predicate {
    public final int variant;
    public final Predicate first;
    public final Predicate second;

    public PredicateCombiner(Predicate first, Predicate second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean test(Object value) {
        switch (this.variant) {
            case 0:
                return Predicate.c(this.first, this.second, value);
            default:
                return Predicate.e(this.first, this.second, value);
        }
    }
}
