/*
 * Defers one lookup behind Function0, casting the Object target to the type its variant expects: a
 * WorkContinuationImpl for 0, PreferenceUtils for 1 and WorkManagerImpl otherwise.
 */
package work.dispatch;

import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.PreferenceUtils;

import kotlin.jvm.functions.Function0;

public final class WorkLookupSupplier implements Function0 {
    public final int variant;
    public final Object target;

    public WorkLookupSupplier(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return WorkContinuationImpl.a((WorkContinuationImpl) target);
            case 1:
                // The long result is boxed to Long, since invoke returns Object.
                return ((PreferenceUtils) target).getLastCancelAllTimeMillis();
            default:
                return WorkManagerImpl.a((WorkManagerImpl) target);
        }
    }
}
