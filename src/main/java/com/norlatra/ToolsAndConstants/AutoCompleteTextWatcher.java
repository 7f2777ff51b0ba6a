/*
 * Debounces typing in a text field so the contacts listener gets one search string after the user
 * pauses. Each change cancels the pending callback and schedules a new one 350 ms later with the
 * cleaned text.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class AutoCompleteTextWatcher implements TextWatcher {

    private OnReceiveContactsListener m_Listener = null;

    private Context m_Context = null;

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so the
     * watcher must be created on a thread with a Looper, such as the UI thread.
     */
    private Handler m_HandlerTextChanged = new Handler();

    public AutoCompleteTextWatcher(Context context, OnReceiveContactsListener listener) {
        this.m_Listener = listener;
        this.m_Context = context;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public OnReceiveContactsListener getOnReceiveContactsListener() {

        return this.m_Listener;

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {

        // Passing null removes every pending callback on this watcher's own handler, which is what
        // drops the earlier search.
        m_HandlerTextChanged.removeCallbacksAndMessages(null);

        // Commas are removed and then spaces trimmed, so typing "jo, " sends "jo".
        final String text = s.toString().replace(",", "").trim();

        // Debounce: only the last change within 350 ms triggers a search
        m_HandlerTextChanged.postDelayed(() -> getOnReceiveContactsListener().onReceive(text), 350);

    }

    public interface OnReceiveContactsListener {

        void onReceive(String searchString);

    }

}
