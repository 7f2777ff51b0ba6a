/*
 * Collects a one-time code and asks the login service to sign in with it, using the email and
 * password this screen received as extras. The activity hands itself to a LoginServiceConnector,
 * binds LoginService in onCreate, and implements ILoginCallback. While a request runs,
 * showProgress swaps the form for a progress wheel. loginError restores the form and clears the
 * code. loginSuccess unbinds and starts PostAddAccountActivity through startActivityAndClearTask.
 * Back, the back link and the other-options link all unbind and finish; the other-options link
 * first forwards the credentials and toolbar flag to BackupCodeVerificationActivity.
 */
package com.norlatra.Activities.Settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

public class OTPVerificationActivity extends BasicSettingsActivity implements View.OnClickListener, LoginService.ILoginCallback
{
    /**
     * The email and password are read under these keys and forwarded to
     * BackupCodeVerificationActivity under the same keys. The constants are private, so a caller
     * starting this screen must use the same literal strings.
     */
    private static final String EXTRA_KEY_EMAIL = "EXTRA_KEY_EMAIL";
    private static final String EXTRA_KEY_PASSWORD = "EXTRA_KEY_PASSWORD";
    private EditText m_OTPEditText;
    private CheckBox m_CheckBoxDontAskAgain;
    private ProgressWheel m_ProgressBar;
    private CustomActionBar m_ActionBar;
    private LoginServiceConnector mLoginServiceConnector;
    /**
     * Both fields stay null when the starting intent lacks the extras, and they are passed as they
     * are to signIn and to the backup-code screen.
     */
    private String m_strEmail;
    private String m_strPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        // Created before binding and before any listener is set, because onDestroy, goBackToLogin,
        // showOtherVerificationOptions, loginSuccess and verifyOTP all use it without a null
        // check.
        mLoginServiceConnector = new LoginServiceConnector(this);

        Intent intent = getIntent();
        if (intent != null)
        {
            m_strEmail = intent.getStringExtra(EXTRA_KEY_EMAIL);
            m_strPassword = intent.getStringExtra(EXTRA_KEY_PASSWORD);
        }

        initActivity();

        Intent serviceIntent = new Intent(this, LoginService.class);
        Utils.getServiceForApi(serviceIntent);
        // BIND_AUTO_CREATE starts the service if it is not already running. Android delivers the
        // connection result later on the main thread, so the views from initActivity already exist
        // by then.
        bindService(serviceIntent, mLoginServiceConnector, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the binding when the screen goes without Back or a login, e.g. on rotation.
        mLoginServiceConnector.unbind(this);
        super.onDestroy();
    }

    private void initActivity()
    {
        initActionBar();

        hideActionBarIfNeeded();

        m_OTPEditText = findViewById(R.id.otp_code_input);
        m_CheckBoxDontAskAgain = findViewById(R.id.checkbox_dont_ask_again);
        Button verifyButton = findViewById(R.id.btn_verify_otp);
        verifyButton.setOnClickListener(this);
        Button pasteButton = findViewById(R.id.btn_paste_otp);
        pasteButton.setOnClickListener(this);
        TextView backButton = findViewById(R.id.tv_back_otp);
        backButton.setOnClickListener(this);
        TextView otherOptionsButton = findViewById(R.id.tv_other_verification_options);
        otherOptionsButton.setOnClickListener(this);

        // Enable "Done" action on keyboard
        m_OTPEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Done key calls verifyOTP directly, so unlike the verify button in onClick, this path
        // skips the connectivity check.
        m_OTPEditText.setOnEditorActionListener((view, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                verifyOTP();
                return true;
            }
            return false;
        });

        // Apply Roboto Medium font
        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-medium.ttf",
            new int[]{R.id.otp_code_input});

        // Apply Roboto Bold font to the verify button
        verifyButton.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));

        m_ProgressBar = findViewById(R.id.verification_progress);

        ((TextView) findViewById(R.id.TextViewM2WLoginActivity))
            .setTypeface(TypefaceHelper.getTypeface(this, "fonts/angelina.ttf"));

        ImageView ivLogo = findViewById(R.id.ImageViewLogoLoginActivity);
        // isDarkMode comes from BasicSettingsActivity and picks the logo variant; the action bar
        // type uses the same flag.
        ivLogo.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_dark
                : R.drawable.splash_screen_envelope);
    }

    private void initActionBar()
    {
        m_ActionBar = findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setTitle(R.string.otp_enter_code_instruction);
        // The up arrow goes through onBackPressed, which also unbinds the service and finishes.
        m_ActionBar.setOnUpButtonClickListener(v -> onBackPressed());
    }

    /**
     * Runs only when EXTRA_KEY_SHOW_TOOLBAR is false; a missing extra defaults to true and leaves
     * the layout alone. loginError calls it again because showProgress(false) always makes the
     * action bar visible.
     */
    private void hideActionBarIfNeeded()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            boolean bShowToolbar = intent.getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true);
            if (!bShowToolbar)
            {
                m_ActionBar.setVisibility(View.GONE);
                FrameLayout frameLayout = findViewById(R.id.fl_logo);
                // The cast requires fl_logo's parent to be a LinearLayout; any other parent throws
                // ClassCastException here.
                LinearLayout.LayoutParams llParams =
                    (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                llParams.gravity = Gravity.CENTER;
                llParams.setMargins(0,
                    getResources().getDimensionPixelOffset(R.dimen.activity_add_m2w_acc_logo_margin_for_first_screen),
                    0,
                    getResources().getDimensionPixelOffset(R.dimen.activity_add_m2w_acc_common_margin));
                frameLayout.setLayoutParams(llParams);
            }
        }
    }

    private void showOtherVerificationOptions()
    {
        Intent intent = new Intent(OTPVerificationActivity.this,
            BackupCodeVerificationActivity.class);
        intent.putExtra(EXTRA_KEY_EMAIL, m_strEmail);
        intent.putExtra(EXTRA_KEY_PASSWORD, m_strPassword);
        // The toolbar choice is passed on so the backup-code screen lays out the same way; it
        // defaults to true when absent.
        intent.putExtra("EXTRA_KEY_SHOW_TOOLBAR",
            getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true));
        startActivity(intent);
        // Unbinds before finishing so this screen gives up its binding; the next screen starts its
        // own login flow.
        mLoginServiceConnector.unbind(this);
        finish();
    }

    private void pasteFromClipboard()
    {
        ClipboardManager clipboard = (ClipboardManager)
            getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null && clipboard.hasPrimaryClip())
        {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0)
            {
                ClipData.Item clipItem = clipData.getItemAt(0);
                CharSequence clipText = clipItem.coerceToText(this);
                if (clipText != null)
                {
                    String clipString = clipText.toString().trim();
                    // All non-digits are stripped, then at most six digits are kept. For example
                    // "Code: 123-456 7" becomes "1234567" and then "123456", while "12a3" pastes
                    // as "123". A clip with no digits leaves the field unchanged.
                    String numericOnly = clipString.replaceAll("[^0-9]", "");

                    if (numericOnly.length() >= 6)
                    {
                        m_OTPEditText.setText(numericOnly.substring(0, 6));
                        // Moves the cursor to the end of the pasted digits.
                        m_OTPEditText.setSelection(m_OTPEditText.getText().length());
                    }
                    else if (!numericOnly.isEmpty())
                    {
                        m_OTPEditText.setText(numericOnly);
                        m_OTPEditText.setSelection(m_OTPEditText.getText().length());
                    }
                }
            }
        }
    }

    /**
     * true hides the action bar and main container and shows the wheel. false reverses this, and
     * it shows the action bar even if the toolbar extra had hidden it.
     */
    private void showProgress(boolean bShow)
    {
        int progressVisibility = bShow ? View.VISIBLE : View.GONE;
        m_ProgressBar.setVisibility(progressVisibility);
        m_ActionBar.setVisibility(bShow ? View.GONE : View.VISIBLE);

        int mainContainerVisibility = bShow ? View.GONE : View.VISIBLE;
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(mainContainerVisibility);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void verifyOTP()
    {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        String otpCode = m_OTPEditText.getText().toString().trim();

        if (TextUtils.isEmpty(otpCode))
        {
            showToast(getString(R.string.otp_enter_code_instruction), Toast.LENGTH_SHORT);
            return;
        }

        // Length counts characters, not digits, so any six-character entry passes this check. An
        // empty entry and a wrong length show the same instruction toast.
        if (otpCode.length() != 6)
        {
            showToast(getString(R.string.otp_enter_code_instruction), Toast.LENGTH_SHORT);
            return;
        }

        boolean bDontAskAgain = m_CheckBoxDontAskAgain.isChecked();

        // The form stays hidden until loginError, or until success moves to the next screen.
        showProgress(true);
        // The fifth argument is always null here. The checkbox value is sent with the code so that
        // the sign-in request carries the user's choice.
        mLoginServiceConnector.signIn(m_strEmail, m_strPassword,
            AccountNetworkWrapper.SignInAction.TWO_FA_OTP, otpCode, null, bDontAskAgain);
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        if (id == R.id.btn_verify_otp)
        {
            // The connectivity check applies only to the button; the keyboard Done action bypasses
            // it.
            if (!BasicsNetworkWrapper.isInternetConnected())
            {
                showToast(getString(R.string.toast_no_network_connection), Toast.LENGTH_SHORT);
                return;
            }
            verifyOTP();
        }
        else if (id == R.id.btn_paste_otp)
        {
            pasteFromClipboard();
        }
        else if (id == R.id.tv_back_otp)
        {
            goBackToLogin();
        }
        else if (id == R.id.tv_other_verification_options)
        {
            showOtherVerificationOptions();
        }
    }

    @Override
    public void onBackPressed()
    {
        // After the superclass back handling runs, goBackToLogin releases the binding and finishes
        // explicitly.
        super.onBackPressed();
        goBackToLogin();
    }

    /**
     * This static entry point ignores the view and behaves exactly like the back key.
     */
    public static void handleOtpUpButtonClick(OTPVerificationActivity activity, View view)
    {
        activity.onBackPressed();
    }

    private void goBackToLogin()
    {
        mLoginServiceConnector.unbind(this);
        finish();
    }

    @Override
    public void connectedToLoginService(boolean isSuccess, boolean isLoggedIn)
    {
        // On a failed connection the form stays as it is; a successful one shows the progress
        // wheel.
        if (isSuccess)
        {
            showProgress(true);
        }
    }

    @Override
    public void loginError(String errorMessage)
    {
        showProgress(false);
        // Clears the rejected code so the next attempt starts from an empty field.
        m_OTPEditText.getText().clear();
        showToast(errorMessage, Toast.LENGTH_LONG);
        hideActionBarIfNeeded();
    }

    @Override
    public void loginSuccess()
    {
        mLoginServiceConnector.unbind(this);
        // Unbinds before moving on, so no binding is held when the task is cleared.
        startActivityAndClearTask(PostAddAccountActivity.class);
    }
}
