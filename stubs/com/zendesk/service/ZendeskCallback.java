// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
