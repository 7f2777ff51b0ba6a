// A stand-in for jp.wasabeef.richeditor.GetRTLStatus: the registry serves
// jp.wasabeef:richeditor-android (2.0.0, aar), but that library has no GetRTLStatus.
package jp.wasabeef.richeditor;

public interface GetRTLStatus {
    boolean isRTL();
}
