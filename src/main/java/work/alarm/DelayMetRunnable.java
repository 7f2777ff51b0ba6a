/*
 * Wraps a DelayMetCommandHandler in a Runnable that calls its static method a when variant is 0
 * and b for any other value, passing the handler as the only argument.
 */
package work.alarm;

import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;

public final class DelayMetRunnable implements Runnable {
    public final int variant;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler handler, int variant) {
        this.variant = variant;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                DelayMetCommandHandler.a(handler);
                return;
            default:
                DelayMetCommandHandler.b(handler);
                return;
        }
    }
}
