package com.norlatra.Fragments;

/**
 * Defers a fragment callback until the Runnable runs.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    // kind selects which fragment callback the target is handed to
    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                PageMessageDetailsFragment.runPosted((PageMessageDetailsFragment) obj);
                return;
            // Any kind other than 0 is treated as QuickReplyFragment. The target must match, or
            // the cast throws.
            default:
                QuickReplyFragment.runPosted((QuickReplyFragment) obj);
                return;
        }
    }
}
