/*
 * Runnable that holds a target object, an int value and an action code, and on run casts the
 * target to the type the code selects and hands it with the value to a static method. Code 0 shows
 * a cannot-load toast through BackgroundChangeStatusMessageService, 1 goes to
 * ResourcesCompat.FontCallback.b, 2 reports an item inserted at that position to a
 * ListOfMessagesAdapter, and any other code goes to SideSheetBehavior.b.
 */
package com.norlatra.Services;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.norlatra.Adapters.ListOfMessagesAdapter;

public final class SwitchRunnable implements Runnable {
    public final int action;
    public final int value;
    public final Object target;

    /**
     * The target must have the type that the chosen action code casts to in run, or run throws
     * ClassCastException.
     */
    public SwitchRunnable(Object target, int value, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BackgroundChangeStatusMessageService.showCannotLoadSomeMessageToast((BackgroundChangeStatusMessageService) this.target, this.value);
                return;
            case 1:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.value);
                return;
            case 2:
                ListOfMessagesAdapter.notifyItemInsertedAt((ListOfMessagesAdapter) this.target, this.value);
                return;
            default:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.value);
                return;
        }
    }
}
