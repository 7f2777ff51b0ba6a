/*
 * Keeps one process-wide MSAL PublicClientApplication, created on the first getInstance call from
 * the application context. It forwards the outcome of an interactive token request for the IMAP
 * and offline_access scopes to an MSALAuthenticationCallback.
 */
package com.norlatra.Activities.login;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.PublicClientApplication;

/**
 * Holds the MSAL public client and starts the interactive token request for an Outlook account.
 */
public class AuthenticationManager {

    private static final String CLIENT_ID = "<MICROSOFT_CLIENT_ID>";
    private static final String[] SCOPES = {"https://outlook.office.com/IMAP.AccessAsUser.All", "offline_access"};

    /**
     * Created lazily under the class lock in getInstance; the context passed to later calls is not
     * used.
     */
    private static AuthenticationManager sInstance;
    private final PublicClientApplication m_PublicClient;

    private AuthenticationManager(Context context) {
        // The application context is stored rather than the caller's, so the singleton does not
        // keep an activity alive.
        m_PublicClient = new PublicClientApplication(context.getApplicationContext(), CLIENT_ID);
    }

    public static synchronized AuthenticationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthenticationManager(context);
        }
        return sInstance;
    }

    public PublicClientApplication getPublicClient() {
        return m_PublicClient;
    }

    public void callAcquireToken(Activity activity, final MSALAuthenticationCallback callback) {
        // Each of the three outcomes goes to the same-named method of the given callback; the
        // passed activity hosts the interactive sign-in.
        m_PublicClient.acquireToken(activity, SCOPES, new AuthenticationCallback() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                callback.onSuccess(authenticationResult);
            }

            @Override
            public void onError(MsalException exception) {
                callback.onError(exception);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}
