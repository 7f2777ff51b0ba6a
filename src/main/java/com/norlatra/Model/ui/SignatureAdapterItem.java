/*
 * Adapter row for signatures, holding a fixed item type plus a signature, member id, account name
 * and enabled flag. Only the signature and the enabled flag have setters after construction.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.Signature;

public class SignatureAdapterItem {
    private final int mItemType;
    private Signature mSignature;
    private long mMemberid;
    private String mAccountName;

    private boolean isEnabled;

    public SignatureAdapterItem(int itemType, Signature signature, long memberId, String accountName, boolean isEnabled) {
        mItemType = itemType;
        mSignature = signature;
        this.mMemberid = memberId;
        this.mAccountName = accountName;
        // Goes through setEnabled, which only assigns the field.
        this.setEnabled(isEnabled);
    }

    /**
     * Leaves the signature and account name null, the member id 0 and the enabled flag false. The
     * member id and account name have no setters, so they keep these defaults for the object's
     * life.
     */
    public SignatureAdapterItem(int itemType) {
        mItemType = itemType;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public int getItemType() {
        return mItemType;
    }

    public long getMemberId() {
        return mMemberid;
    }

    public Signature getSignature() {
        return mSignature;
    }

    public void setSignature(Signature signature) {
        mSignature = signature;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
