package com.norlatra.CustomViews;

public final class TokenCompleteRunnable implements Runnable {

    public final int switchIndex;
    public final TokenCompleteTextView tokenView;

    public TokenCompleteRunnable(TokenCompleteTextView tokenView, int switchIndex) {
        this.switchIndex = switchIndex;
        this.tokenView = tokenView;
    }

    @Override
    public final void run() {
        // 0 defers a selection update and 1 a token refresh. Any other value defers a layout
        // update.
        switch (switchIndex) {
            case 0:          TokenCompleteTextView.deferredSelectionUpdate(tokenView);        break;
            case 1:          TokenCompleteTextView.deferredTokenRefresh(tokenView);  break;
            default:         TokenCompleteTextView.deferredLayoutUpdate(tokenView);
        }
    }
}
