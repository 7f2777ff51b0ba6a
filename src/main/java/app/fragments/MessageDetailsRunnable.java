package app.fragments;

import android.content.Intent;

import com.norlatra.Fragments.PageMessageDetailsFragment;

/**
 * Captures every argument at construction, so the handler runs later with exactly those values.
 * The variant only chooses handleIntentNow or handleIntentLater.
 */
public final class MessageDetailsRunnable implements Runnable {
    public final int variant;
    public final PageMessageDetailsFragment fragment;
    public final Intent intent;
    public final int index;
    public final long messageId;
    public final String firstValue;
    public final String secondValue;

    /**
     * The variant is the last parameter, after both strings. Swapping it with index still compiles
     * but routes to the wrong handler.
     */
    public MessageDetailsRunnable(PageMessageDetailsFragment pageMessageDetailsFragment, Intent intent, int i, long j, String str, String str2, int i2) {
        this.variant = i2;
        this.fragment = pageMessageDetailsFragment;
        this.intent = intent;
        this.index = i;
        this.messageId = j;
        this.firstValue = str;
        this.secondValue = str2;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                PageMessageDetailsFragment pageMessageDetailsFragment = this.fragment;
                Intent intent = this.intent;
                int i = this.index;
                long j = this.messageId;
                String str = this.firstValue;
                PageMessageDetailsFragment.handleIntentNow(pageMessageDetailsFragment, intent, i, j, str, this.secondValue);
                return;
            default:
                PageMessageDetailsFragment pageMessageDetailsFragment2 = this.fragment;
                Intent intent2 = this.intent;
                int i2 = this.index;
                long j2 = this.messageId;
                String str2 = this.firstValue;
                PageMessageDetailsFragment.handleIntentLater(pageMessageDetailsFragment2, intent2, i2, j2, str2, this.secondValue);
                return;
        }
    }
}
