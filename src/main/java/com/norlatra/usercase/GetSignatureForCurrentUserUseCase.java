/*
 * Loads signatures from SignatureDBWrapper, and uses the stored member id only when the signature
 * setting is on.
 */
package com.norlatra.usercase;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import java.util.List;

public class GetSignatureForCurrentUserUseCase extends AbstractUseCase<List<Signature>> {


    private final SignatureDBWrapper mSignatureDBWrapper;
    private final long mMemberId;

    public GetSignatureForCurrentUserUseCase(long memberId) {

        this.mMemberId = memberId;

        mSignatureDBWrapper = new SignatureDBWrapper();
    }

    @Override
    public List<Signature> action() {

        // With the setting off, -1 is passed to the wrapper instead of the member id.
        long memberId = -1;

        if (M2WUserSettingsWrapper.getSignatureSetting()) {
            memberId = mMemberId;
        }

        return mSignatureDBWrapper.getAllSignaturesForCurrentUser(memberId);
    }
}
