// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package com.zendesk.service;

public class ErrorResponse {
    private final String mReason;

    public ErrorResponse(String reason) {
        mReason = reason;
    }

    public String getReason() {
        return mReason;
    }
}
