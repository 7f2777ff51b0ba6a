/*
 * Mutable pair of permission booleans, one for quick reply and one for quick response, set through
 * the constructor and the setters.
 */
package com.norlatra.Model.transmitingdata;

public class QuickReplyPermission {
    /**
     * The two flags are independent, and nothing here stops both from being true or both false.
     */
    private boolean isQuickReplyAllow;
    private boolean isQuickResponseAllow;

    public QuickReplyPermission(boolean isQuickReplyAllow, boolean isQuickResponseAllow) {
        this.isQuickReplyAllow = isQuickReplyAllow;
        this.isQuickResponseAllow = isQuickResponseAllow;
    }

    public boolean isQuickReplyAllow() {
        return isQuickReplyAllow;
    }

    public boolean isQuickResponseAllow() {
        return isQuickResponseAllow;
    }

    public void setQuickReplyAllow(boolean quickReplyAllow) {
        isQuickReplyAllow = quickReplyAllow;
    }

    public void setQuickResponseAllow(boolean quickResponseAllow) {
        isQuickResponseAllow = quickResponseAllow;
    }
}
