package work.alarm;

import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;

/**
 * Wraps one of two DelayMetCommandHandler steps as a Runnable. Variant 0 runs a, and any other
 * value runs b.
 */
public final class DelayMetRunnable implements Runnable {
    public final int variant;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler delayMetCommandHandler, int i) {
        this.variant = i;
        this.handler = delayMetCommandHandler;
    }

    @Override
    public final void run() {
        int i = this.variant;
        DelayMetCommandHandler delayMetCommandHandler = this.handler;
        switch (i) {
            case 0:
                DelayMetCommandHandler.a(delayMetCommandHandler);
                return;
            default:
                DelayMetCommandHandler.b(delayMetCommandHandler);
                return;
        }
    }
}
