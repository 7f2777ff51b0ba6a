/*
 * A composer text field that caps content at 100000 characters and reports every selection change
 * to one optional listener.
 */
package com.norlatra.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.norlatra.CustomViews.CustomEditTextWithWrapDragNDropMethod;

public class ComposerEditText extends CustomEditTextWithWrapDragNDropMethod {

    public interface ISelectionChangeListener {

        void onSelectionChange(int selectionStart, int selectionEnd);
    }

    private ISelectionChangeListener mSelectionChangeListener;

    public ComposerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init()
    {
        // setFilters replaces the whole filter array, so any input filters set from XML attributes
        // are dropped here.
        setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(100000) });
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The base handling runs before the listener, so it sees the view already updated.
        super.onSelectionChanged(selStart, selEnd);

        if(mSelectionChangeListener!=null)
        {
            mSelectionChangeListener.onSelectionChange(selStart, selEnd);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops notifications.
     */
    public void setSelectionChangeListener(ISelectionChangeListener listener)
    {
        mSelectionChangeListener = listener;
    }
}
