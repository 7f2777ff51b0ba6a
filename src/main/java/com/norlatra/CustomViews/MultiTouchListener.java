/*
 * Forwards each touch event, together with a target object, to a static touch handler on one of
 * five classes, picked by a construction-time index. The handler's boolean is returned unchanged,
 * so the handler alone decides whether the touch is consumed.
 */
package com.norlatra.CustomViews;

import android.view.MotionEvent;
import android.view.View;

import com.norlatra.Dialogs.ColorPickerDialog;
import com.norlatra.Fragments.QuickReplyFragment;
import com.norlatra.Fragments.EditSignatureFragment;

public final class MultiTouchListener implements View.OnTouchListener {

    /**
     * Held as Object so one listener class can serve custom views, a dialog and fragments. Its
     * real type is checked only by the cast when a touch arrives.
     */
    public final Object target;
    public final int switchIndex;

    public MultiTouchListener(Object target, int switchIndex) {
        this.switchIndex = switchIndex;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // target is cast to the type the chosen case expects. It must match switchIndex: 0
        // CustomRTEActionsView, 1 CustomScrollView, 2 ColorPickerDialog, 3 QuickReplyFragment, and
        // any other value EditSignatureFragment. Otherwise each touch throws ClassCastException.
        switch (switchIndex) {
            case 0:          return CustomRTEActionsView.onActionsListTouch((CustomRTEActionsView) target, view, motionEvent);
            case 1:          return CustomScrollView.onScrollTouch((CustomScrollView)          target, view, motionEvent);
            case 2:          return ColorPickerDialog.onPaletteTouch((ColorPickerDialog)       target, view, motionEvent);
            case 3:          return QuickReplyFragment.onQuickReplyTouch(((QuickReplyFragment) target), view, motionEvent);
            default:         return EditSignatureFragment.onEditSignatureTouch(((EditSignatureFragment) target), view, motionEvent);
        }
    }
}
