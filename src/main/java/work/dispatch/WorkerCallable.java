package work.dispatch;

import androidx.work.impl.WorkerWrapper;

import java.util.concurrent.Callable;

/**
 * Wraps one of two static WorkerWrapper calls as a Callable. Variant 0 selects b, and any other
 * value selects a.
 */
public final class WorkerCallable implements Callable {
    public final int variant;
    public final WorkerWrapper workerWrapper;

    public WorkerCallable(WorkerWrapper workerWrapper, int i) {
        this.variant = i;
        this.workerWrapper = workerWrapper;
    }

    @Override
    public final Object call() {
        int i = this.variant;
        WorkerWrapper workerWrapper = this.workerWrapper;
        switch (i) {
            case 0:
                return WorkerWrapper.b(workerWrapper);
            default:
                return WorkerWrapper.a(workerWrapper);
        }
    }
}
