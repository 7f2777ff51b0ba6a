/*
 * Runs one static WorkerWrapper method as a Callable, calling b with the wrapper when variant is 0
 * and a for any other value, and returning that method's result unchanged.
 */
package work.dispatch;

import androidx.work.impl.WorkerWrapper;

import java.util.concurrent.Callable;

public final class WorkerCallable implements Callable {
    public final int variant;
    public final WorkerWrapper workerWrapper;

    public WorkerCallable(WorkerWrapper workerWrapper, int variant) {
        this.variant = variant;
        this.workerWrapper = workerWrapper;
    }

    @Override
    public final Object call() {
        switch (variant) {
            case 0:
                return WorkerWrapper.b(workerWrapper);
            default:
                return WorkerWrapper.a(workerWrapper);
        }
    }
}
