/*
 * Serializable holder pairing an attachment URI string with its local id, read back through two
 * getters.
 */
package com.norlatra.utils;

import java.io.Serializable;

public class AttachInfo implements Serializable {
    String uri;
    long localId;

    public AttachInfo(String uri, long localId) {
        this.uri = uri;
        this.localId = localId;
    }

    public long getLocalId() {
        return localId;
    }

    public String getUri() {
        return uri;
    }
}
