package com.norlatra.Fragments;

/**
 * Defers a fragment callback until the Runnable runs.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // kind selects which fragment callback the target is handed to
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PageMessageDetailsFragment.runPosted((PageMessageDetailsFragment) target);
                return;
            // Any kind other than 0 is treated as QuickReplyFragment. The target must match, or
            // the cast throws.
            default:
                QuickReplyFragment.runPosted((QuickReplyFragment) target);
                return;
        }
    }
}
