package com.norlatra.helper;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.R;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback
{
    /**
     * Delay before the successful authentication is reported.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    /**
     * Delay before an error is reported and the error text is reset.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;

    /**
     * Receives the outcome of the authentication.
     */
    public interface Callback
    {
        /**
         * Authentication succeeded.
         */
        void onAuthenticated();

        /**
         * Authentication ended with an unrecoverable error.
         */
        void onError();
    }

    private final FingerprintManager      mFingerprintManager;
    private final ImageView               mIcon;
    private final TextView                mErrorTextView;
    private final FingerprintUiHelper.Callback mCallback;
    private       CancellationSignal      mCancellationSignal;

    /**
     * Set by stopListening so that the error callback following our own cancel is ignored.
     * startListening resets it for each session.
     */
    private boolean mSelfCancelled;

    /**
     * Resets the error text and icon to the hint state.
     */
    private final Runnable mResetErrorTextRunnable = new Runnable()
    {
        // Restores the hint color, text and icon. showError posts it after ERROR_TIMEOUT_MILLIS,
        // and a successful authentication removes it.
        @Override
        public void run()
        {
            mErrorTextView.setTextColor
            (
                mErrorTextView.getResources().getColor
                (
                    R.color.hint_color,
                    null
                )
            );
            mErrorTextView.setText
            (
                mErrorTextView.getResources().getString
                (
                    R.string.fingerprint_hint
                )
            );
            mIcon.setImageResource
            (
                R.drawable.ic_fp_40px
            );
        }
    };

    /**
     * Constructor.
     *
     * @param fingerPrintMgr The fingerprint manager.
     * @param icon The icon view showing the authentication state.
     * @param errorTextView The error text view.
     * @param callback The callback.
     */
    public FingerprintUiHelper
    (
        FingerprintManager fingerPrintMgr,
        ImageView icon,
        TextView errorTextView,
        Callback callback
    )
    {
        mFingerprintManager = fingerPrintMgr;
        mIcon               = icon;
        mErrorTextView      = errorTextView;
        mCallback           = callback;
    }

    /**
     * Getter.
     *
     * @return <code><b>true</b></code> if authentication is available,
     *         <code><b>false</b></code> otherwise.
     */
    public boolean isFingerprintAuthAvailable()
    {
        // Both detected hardware and at least one enrolled fingerprint are required.
        return mFingerprintManager.isHardwareDetected() &&
               mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Start listening for authorization.
     *
     * @param cryptoObject The crypto object.
     */
    public void startListening
    (
        FingerprintManager.CryptoObject cryptoObject
    )
    {
        // Returns without creating a signal, so a later stopListening does nothing.
        if ( !isFingerprintAuthAvailable() )
        {
            return;
        }

        // A fresh signal is needed for each session, because a cancelled CancellationSignal stays
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        // Reset before authenticate so that errors from this session are shown.
        mSelfCancelled      = false;

        // The line below prevents the false positive inspection from Android Studio
        // noinspection ResourceType
        mFingerprintManager.authenticate
        (
            cryptoObject,
            mCancellationSignal,
            0 /* flags */,
            this,
            null
        );

        mIcon.setImageResource
        (
            R.drawable.ic_fp_40px
        );
    }

    /**
     * Stop the authorization listener.
     */
    public void stopListening()
    {
        // Repeated calls, or calls before any session has started, do nothing.
        if ( mCancellationSignal != null )
        {
            // Set before cancel so that the cancellation error delivered afterwards is not shown
            // and onError is not called.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * Invoked when an unrecoverable error has been encountered and the operation is complete.
     * No further callbacks will be made on this object.
     *
     * @param errMsgId An integer identifying the error message.
     * @param errString A human-readable error string that can be shown in UI.
     */
    @Override
    public void onAuthenticationError
    (
        int errMsgId,
        CharSequence errString
    )
    {
        // Errors raised by our own cancel are ignored. Other errors are shown, and onError follows
        // after 1600 ms so the text can be read first.
        if ( !mSelfCancelled )
        {
            showError( errString );
            mIcon.postDelayed( new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       mCallback.onError();
                                   }
                               },
                               ERROR_TIMEOUT_MILLIS
            );
        }
    }

    /**
     * A recoverable error has been encountered during authentication. The help string is provided
     * to give the user guidance for what went wrong.
     *
     * @param helpMsgId An integer identifying the error message.
     * @param helpString A human-readable string that can be shown in UI.
     */
    @Override
    public void onAuthenticationHelp
    (
        int helpMsgId,
        CharSequence helpString
    )
    {
        // Help is recoverable, so it is only shown. Listening continues and no callback is called.
        showError( helpString );
    }

    /**
     * Authentication failed without any other errors.
     */
    @Override
    public void onAuthenticationFailed()
    {
        // A rejected finger is only shown. Listening continues, and the hint comes back after the
        // error timeout.
        showError
        (
            mIcon.getResources().getString
            (
                R.string.fingerprint_not_recognized
            )
        );
    }

    /**
     * Authentication has been successful.
     */
    @Override
    public void onAuthenticationSucceeded
    (
        FingerprintManager.AuthenticationResult result
    )
    {
        // Cancels a pending reset so it cannot overwrite the success state during the 1300 ms
        // before onAuthenticated.
        mErrorTextView.removeCallbacks
        (
            mResetErrorTextRunnable
        );
        mIcon.setImageResource
        (
            R.drawable.ic_fingerprint_success
        );
        mErrorTextView.setTextColor
        (
            mErrorTextView.getResources().getColor
            (
                R.color.success_color,
                null
            )
        );
        mErrorTextView.setText
        (
            mErrorTextView.getResources().getString
            (
                R.string.fingerprint_success
            )
        );
        // The delay keeps the success icon and text visible for 1300 ms before the caller is
        // notified.
        mIcon.postDelayed( new Runnable()
                           {
                               @Override
                               public void run()
                               {
                                   mCallback.onAuthenticated();
                               }
                           },
                           SUCCESS_DELAY_MILLIS
        );
    }

    /**
     * Shows the error message in UI.
     */
    private void showError
    (
        CharSequence error
    )
    {
        mIcon.setImageResource
        (
            R.drawable.ic_fingerprint_error
        );
        mErrorTextView.setText
        (
            error
        );
        mErrorTextView.setTextColor
        (
            mErrorTextView.getResources().getColor
            (
                R.color.warning_color,
                null
            )
        );
        // Removing before posting makes each new error restart the 1600 ms timer, so an earlier
        // reset cannot clear the newer message early.
        mErrorTextView.removeCallbacks
        (
            mResetErrorTextRunnable
        );
        mErrorTextView.postDelayed
        (
            mResetErrorTextRunnable,
            ERROR_TIMEOUT_MILLIS
        );
    }
}
