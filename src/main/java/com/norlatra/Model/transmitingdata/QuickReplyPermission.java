package com.norlatra.Model.transmitingdata;

/**
 * Two independent permission flags, for quick reply and quick response. Neither setter touches the
 * other flag, so each can change alone.
 */
public class QuickReplyPermission {
    private boolean isQiuckReplyAllow;
    private boolean isQuickResponseAllow;

    public QuickReplyPermission(boolean isQiuckReplyAllow, boolean isQuickResponseAllow) {
        this.isQiuckReplyAllow = isQiuckReplyAllow;
        this.isQuickResponseAllow = isQuickResponseAllow;
    }

    public boolean isQiuckReplyAllow() {
        return isQiuckReplyAllow;
    }

    public boolean isQuickResponseAllow() {
        return isQuickResponseAllow;
    }

    public void setQiuckReplyAllow(boolean qiuckReplyAllow) {
        isQiuckReplyAllow = qiuckReplyAllow;
    }

    public void setQuickResponseAllow(boolean quickResponseAllow) {
        isQuickResponseAllow = quickResponseAllow;
    }
}
