/*
 * EditText whose drag-and-drop handling catches any exception thrown by the platform
 * implementation.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.EditText;

import com.norlatra.utils.Log;

/**
 * Custom EditText with wrap 'onDragEvent' method
 */
public class CustomEditTextWithWrapDragNDropMethod extends EditText {

    public CustomEditTextWithWrapDragNDropMethod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        boolean handled = false;
        try {
            handled = super.onDragEvent(event);
        } catch (Exception e) {
            Log.d(TAG,e.getMessage(),e);
            // After logging, the event is reported handled so the drag goes on without the
            // exception reaching the caller.
            handled = true;
        }

        return handled;
    }

    /**
     * Log tag, the fully qualified class name.
     */
    public static final String TAG = CustomEditTextWithWrapDragNDropMethod.class.getName();

}
