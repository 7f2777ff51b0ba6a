package com.norlatra.callback.contacts_autocomplete_view;

import android.view.View;

/**
 * Reports taps on recipient tokens and how many tokens a collapsed field hides.
 */
public interface ITokenCompleteCallback {
    void clicked(View view, Object object);

    void updateCountHiddenSpans(View token, int countHiddenSpans);
}
