/*
 * Stateless static helpers that construct Android credential types: exceptions for failed clear,
 * create and get operations, a BeginCreateCredentialRequest, and a CallingAppInfo. Each is
 * returned straight from its constructor, with the arguments in the order received. The two
 * builder methods create a Begin response builder and return nothing, and the remaining methods
 * are empty.
 */
package credentials;

import android.content.pm.SigningInfo;
import android.credentials.ClearCredentialStateException;
import android.credentials.CreateCredentialException;
import android.credentials.GetCredentialException;
import android.os.Bundle;
import android.service.credentials.BeginCreateCredentialRequest;
import android.service.credentials.BeginCreateCredentialResponse;
import android.service.credentials.BeginGetCredentialResponse;
import android.service.credentials.CallingAppInfo;

public abstract class CredentialExceptionFactory {

    // Intentionally empty.
    public static void doNothing() {}

    /**
     * The builder is created and dropped, so callers get nothing back and only the constructor
     * runs.
     */
    public static void newCreateResponseBuilder() {
        new BeginCreateCredentialResponse.Builder();
    }

    // Intentionally empty.
    public static void skip() {}

    public static void newGetResponseBuilder() {
        new BeginGetCredentialResponse.Builder();
    }

    /**
     * The first argument is the error type and the second the message, in the framework
     * constructor's order; swapping them puts the message where the type string belongs.
     */
    public static ClearCredentialStateException newClearStateException(String errorType, String errorMessage) {
        return new ClearCredentialStateException(errorType, errorMessage);
    }

    public static CreateCredentialException newCreateCredentialException(String errorType, String errorMessage) {
        return new CreateCredentialException(errorType, errorMessage);
    }

    public static GetCredentialException newGetCredentialException(String errorType, String errorMessage) {
        return new GetCredentialException(errorType, errorMessage);
    }

    /**
     * The Bundle and CallingAppInfo are passed through as received; newCallingAppInfo below can
     * supply the latter.
     */
    public static BeginCreateCredentialRequest newCreateCredentialRequest(String callingPackage, Bundle data, CallingAppInfo callingApp) {
        return new BeginCreateCredentialRequest(callingPackage, data, callingApp);
    }

    /**
     * The package name, signing info and origin are forwarded in that order to the framework
     * constructor.
     */
    public static CallingAppInfo newCallingAppInfo(String packageName, SigningInfo signingInfo, String origin) {
        return new CallingAppInfo(packageName, signingInfo, origin);
    }

    // Intentionally empty.
    public static void idle() {}

    // Intentionally empty.
    public static void pass() {}

    // Intentionally empty.
    public static void ignore() {}
}
