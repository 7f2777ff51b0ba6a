/*
 * Runs the login screen that adds a mail account, reading intent extras to prefill a
 * session-expired email or to warn that free accounts cannot log in, and showing build-specific
 * password and create-account links. onCreate creates the LoginServiceConnector before
 * initActivity wires the views, onStart binds the service and onStop unbinds it, so every login
 * request goes through a connector bound for the visible lifetime of the screen. A sign-in tap or
 * the password go key reaches loginIntoAccount, which validates the fields and passes them to
 * login; that method checks storage and sends them to the connector. The service answers through
 * connectedToLoginService, loginError and loginSuccess, which switch between the progress wheel
 * and the form and pick the next screen.
 */
package com.norlatra.Activities.Settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.callbacks.ClickDispatcher;
import app.callbacks.DialogClickDispatcher;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import listeners.DialogActionListener;
import listeners.EditorActionListener;
import listeners.LinkClickListener;

/**
 * Acts as the click listener for the sign-in button and as the LoginService callback, so login
 * results arrive back on this instance.
 */
public class AddM2WAccountActivity extends BasicSettingsActivity implements View.OnClickListener, LoginService.ILoginCallback
{

    /**
     * Created in onCreate, bound in onStart and unbound in onStop; login and signIn calls are made
     * through it, so it is null until onCreate has run.
     */
    private LoginServiceConnector mLoginServiceConnector;
    private EditText m_EmailEditText;
    private EditText m_PasswordEditText;
    private CustomActionBar m_ActionBar;
    private ProgressWheel m_ProgressBar;
    /**
     * Holds the launching intent's action, read in onCreate after initActivity; Intent.getAction
     * can return null, which is why loginSuccess checks for null first.
     */
    private String m_strAction;
    /**
     * Non-empty only when the caller passed an email to log in again; it triggers the session
     * alert in initActivity and changes where onBackPressed goes.
     */
    private String m_strEmailForLogin;
    /**
     * True while the password field uses the password transformation; the mask button flips it and
     * swaps the icon to match.
     */
    private boolean isMasked;

    /**
     * Strings start as empty rather than null so isEmpty checks on the email work before or
     * without intent extras.
     */
    public AddM2WAccountActivity()
    {
        m_EmailEditText = null;
        m_PasswordEditText = null;
        m_ActionBar = null;
        m_ProgressBar = null;
        m_strAction = "";
        m_strEmailForLogin = "";
        isMasked = true;
    }

    private void addTopPaddingAccordingToBizmailRequirements()
    {
    }

    /**
     * Hides the toolbar only when the extra is explicitly false, since the default is true.
     * loginError calls this again because showProgress(false) makes the action bar visible.
     */
    private void hideActionBarAndAddTopMarginForLogoIfNeed()
    {
        if(!getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true))
        {
            m_ActionBar.setVisibility(View.GONE);
            addTopPaddingAccordingToBizmailRequirements();
        }
    }

    /**
     * Must run before hideActionBarAndAddTopMarginForLogoIfNeed, which reads m_ActionBar; the up
     * button goes through a ClickDispatcher created with the number 11.
     */
    private void initActionBar()
    {
        m_ActionBar = findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(com.norlatra.CustomViews.CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setTitle(com.norlatra.R.string.add_account_settings_activity_item_m2w_acc);
        m_ActionBar.setOnUpButtonClickListener(new ClickDispatcher(this, 11));
    }

    /**
     * Reads the extras, sets up the action bar, fields and links, then shows the alert or dialog
     * that the extras ask for; the toolbar, free-account and session checks below depend on values
     * read here.
     */
    private void initActivity()
    {
        TextView textViewForgotPass;
        ImageView iVEnvelope;
        Intent intent = getIntent();
        boolean isLoginNotAllowedForFreeAccount = false;
        boolean isAvailableAccounts = false;
        // Without an intent or extras the defaults stay in force: no prefilled email and both
        // flags false, so neither alert nor dialog is shown.
        if(!(intent == null || getIntent().getExtras() == null))
        {
            Bundle extras = getIntent().getExtras();
            m_strEmailForLogin = extras.getString("EXTRA_KEY_EMAIL_FOR_LOGIN", "");
            isLoginNotAllowedForFreeAccount = extras.getBoolean("EXTRA_KEY_NOT_ALLOWED_LOGIN", false);
            isAvailableAccounts = extras.getBoolean("EXTRA_KEY_AVAILABLE_ACCOUNTS_LOGIN", false);
        }
        initActionBar();
        hideActionBarAndAddTopMarginForLogoIfNeed();
        Button emailSignInButton = findViewById(R.id.email_sign_in_button);
        emailSignInButton.setOnClickListener(this);
        m_EmailEditText = findViewById(R.id.email);
        m_PasswordEditText = findViewById(R.id.password);
        // Each block compares a build string resource with the same literal. Blocks are
        // independent, so if several match, a later one replaces the text and listener that an
        // earlier one set on the same view.
        if("com.claro".equals(getString(R.string.telmex_build)))
        {
            textViewForgotPass = findViewById(R.id.TextViewForgotPass);
            TextView textViewChangePass = findViewById(R.id.tv_change_password);
            initTelmexPasswordLinks(textViewForgotPass, R.string.forgot_password, R.string.url_forgot_pass);
            initTelmexPasswordLinks(textViewChangePass, R.string.change_password, R.string.url_change_pass);
            // The variable is reused here to hold the create-account view, not the forgot-password
            // view.
            textViewForgotPass = findViewById(R.id.TextViewCreateAcc);
            initTelmexPasswordLinksForCreateAcc(textViewForgotPass, R.string.create_free_one, R.string.url_create_acc_telmex);
        }
        if("com.claro".equals(getString(R.string.m2w_build)))
        {
            initTelmexPasswordLinks((TextView)findViewById(R.id.TextViewForgotPass), R.string.forgot_password_m2w, R.string.url_forgot_pass_m2w);
            initTelmexPasswordLinksForCreateAcc((TextView)findViewById(R.id.TextViewCreateAcc), R.string.create_free_one, R.string.url_create_acc);
        }
        if("com.claro".equals(getString(R.string.buckeye_build)))
        {
            initForgotPasswordLinks((TextView)findViewById(R.id.TextViewForgotPass), R.string.forgot_password_m2w, R.string.url_forgot_pass_buckeye);
        }
        if("com.claro".equals(getString(R.string.maxxsouth_build)))
        {
            initForgotPasswordLinks((TextView)findViewById(R.id.TextViewForgotPass), R.string.forgot_password_m2w, R.string.url_forgot_pass_maxxsouth);
        }
        if("com.claro".equals(getString(R.string.shentel_build)))
        {
            initForgotPasswordLinks((TextView)findViewById(R.id.TextViewForgotPass), R.string.forgot_password_m2w, R.string.url_forgot_pass_shentel);
        }
        if("com.claro".equals(getString(R.string.centurylink_build)))
        {
            initForgotPasswordLinks((TextView)findViewById(R.id.TextViewForgotPass), R.string.forgot_password_m2w, R.string.url_forgot_pass_century_link);
        }
        if("com.claro".equals(getString(R.string.quantum_build)))
        {
            initForgotPasswordLinks((TextView)findViewById(R.id.TextViewForgotPass), R.string.forgot_password_m2w, R.string.url_forgot_pass_quantum);
            initTelmexPasswordLinksForCreateAcc((TextView)findViewById(R.id.TextViewCreateAcc), R.string.create_free_one, R.string.url_create_acc_quantum);
        }
        m_EmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        m_PasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        m_PasswordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        m_PasswordEditText.setOnEditorActionListener(new EditorActionListener(this, 1));
        // The prefill and session alert are skipped when the free-account dialog will be shown, so
        // the user never gets both. Focus moves to the password because the email is already
        // filled.
        if(!m_strEmailForLogin.isEmpty() && !isLoginNotAllowedForFreeAccount)
        {
            m_EmailEditText.setText(m_strEmailForLogin);
            m_PasswordEditText.requestFocus();
            showAlert(getString(R.string.warning) + "!", getString(R.string.dialog_session_no_longer_active, m_strEmailForLogin), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }, true, true);
        }
        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[]{R.id.email, R.id.password});
        emailSignInButton.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));
        m_ProgressBar = findViewById(R.id.login_progress);
        ((TextView)findViewById(R.id.TextViewM2WLoginActivity)).setTypeface(TypefaceHelper.getTypeface(this, "fonts/angelina.ttf"));
        // Declared final so the anonymous listener below can change its icon.
        final ImageView maskButton = findViewById(R.id.maskButton);
        maskButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips between plain and masked text; after the swap the cursor is moved to the
                // end, so for a password of length 6 the selection is set to 6 in either
                // direction.
                if(isMasked)
                {
                    isMasked = false;
                    m_PasswordEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.unmask_password);
                    return;
                }
                isMasked = true;
                m_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                m_PasswordEditText.setSelection(m_PasswordEditText.length());
                maskButton.setImageResource(R.drawable.mask_password);
            }
        });
        iVEnvelope = findViewById(R.id.ImageViewLogoLoginActivity);
        if(isDarkMode)
        {
            iVEnvelope.setImageResource(R.drawable.splash_screen_envelope_dark);
        }
        else
        {
            iVEnvelope.setImageResource(R.drawable.splash_screen_envelope);
        }
        // The action bar is hidden only when the extras report no available accounts. The dialog's
        // help and cancel buttons go to a DialogActionListener with 1 and a DialogClickDispatcher
        // with 4.
        if(isLoginNotAllowedForFreeAccount)
        {
            if(!isAvailableAccounts)
            {
                m_ActionBar.setVisibility(8);
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
            dialogBuilder.setMessage(R.string.login_not_allowed_for_free_account);
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogClickDispatcher(4));
            dialogBuilder.setPositiveButton(R.string.yahoo_help, new DialogActionListener(this, 1));
            dialogBuilder.create().show();
        }
    }

    /**
     * Underlines the whole label, from index 0 to its length, then shows the view and gives it a
     * LinkClickListener created with 0. Any exception is logged and dropped, so the view keeps
     * whatever state it had reached.
     */
    private void initForgotPasswordLinks(TextView textViewForgotPass, @StringRes int resFPassLabel, @StringRes final int resFPassUrl)
    {
        try
        {
            SpannableString forgotContent = new SpannableString(getString(resFPassLabel));
            forgotContent.setSpan(new UnderlineSpan(), 0, forgotContent.length(), 0);
            textViewForgotPass.setText(forgotContent);
            textViewForgotPass.setVisibility(View.VISIBLE);
            textViewForgotPass.setOnClickListener(new LinkClickListener(this, resFPassUrl, 0));
        }
        catch(Exception e)
        {
            Log.d("ForgotPasswordLink", e.toString());
        }
    }

    /**
     * Same underlined link as initForgotPasswordLinks, created with 1 for the listener, and it
     * also reveals tv_no_m2w_acc; there is no try block here, so exceptions reach initActivity.
     */
    private void initTelmexPasswordLinks(TextView textViewLink, @StringRes int resLabel, @StringRes final int resUrl)
    {
        SpannableString linkContent = new SpannableString(getString(resLabel));
        linkContent.setSpan(new UnderlineSpan(), 0, linkContent.length(), 0);
        textViewLink.setText(linkContent);
        textViewLink.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no_m2w_acc).setVisibility(View.VISIBLE);
        textViewLink.setOnClickListener(new LinkClickListener(this, resUrl, 1));
    }

    /**
     * Shows the label as plain text without an underline, reveals tv_no_m2w_acc as well, and
     * passes 2 to the LinkClickListener.
     */
    private void initTelmexPasswordLinksForCreateAcc(TextView textViewLink, @StringRes int resLabel, @StringRes final int resUrl)
    {
        textViewLink.setText(getString(resLabel));
        textViewLink.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no_m2w_acc).setVisibility(View.VISIBLE);
        textViewLink.setOnClickListener(new LinkClickListener(this, resUrl, 2));
    }

    private void handleActionBarUp(View view)
    {
        onBackPressed();
    }

    private boolean handlePasswordEditorAction(TextView textView, int id, KeyEvent keyEvent)
    {
        // Login starts for action id 0 or the go action id 2. The go action is consumed, else the
        // framework follows it with an enter key (id 0) and a second login; otherwise returning
        // false lets the framework still do its default handling.
        if(id == 0 || id == 2)
        {
            loginIntoAccount();
        }
        return id == 2;
    }

    private static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    private void openWebmailStore(DialogInterface dialog, int which)
    {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://webmail.provider.example/nstore")));
    }

    /**
     * Opens the resource URL in any app that handles VIEW; if none is installed,
     * ActivityNotFoundException is logged and the click does nothing.
     */
    private void openForgotPasswordLink(int resUrl, View view)
    {
        try
        {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(resUrl))));
        }
        catch(ActivityNotFoundException e)
        {
            Log.d("ActivityNotFound", "ActivityNotFoundException");
        }
    }

    /**
     * Same VIEW launch and handling of a missing handler as openForgotPasswordLink.
     */
    private void openTelmexPasswordLink(int resUrl, View view)
    {
        try
        {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(resUrl))));
        }
        catch(ActivityNotFoundException e)
        {
            Log.d("ActivityNotFound", "ActivityNotFoundException");
        }
    }

    /**
     * Same VIEW launch and handling of a missing handler as the two link openers above.
     */
    private void openCreateAccountLink(int resUrl, View view)
    {
        try
        {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getString(resUrl))));
        }
        catch(ActivityNotFoundException e)
        {
            Log.d("ActivityNotFound", "ActivityNotFoundException");
        }
    }

    private static void dismissLoginErrorDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    private void openLoginErrorWebmail(DialogInterface dialog, int which)
    {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://webmail.provider.example/nstore")));
    }

    /**
     * The storage check comes first, so on a nearly full device only the low-storage alert appears
     * and no field checks run. The build flag picks signIn with the LOGIN action or the simpler
     * login call on the connector.
     */
    private void login(String email, String password)
    {
        if(StorageUtils.isInternalStorageSpaceRunningOut())
        {
            showLowStorageAlert();
            return;
        }
        if(validateFieldsCredentials(email, password))
        {
            if("com.claro".equals(getString(R.string.telmex_build)))
            {
                mLoginServiceConnector.signIn(email, password, AccountNetworkWrapper.SignInAction.LOGIN, null, null, false);
            }
            else
            {
                this.mLoginServiceConnector.login(email, password);
            }
        }
    }

    /**
     * Hides the keyboard from the focused view before reading the fields, so toasts and dialogs
     * that follow are not hidden behind it.
     */
    private void loginIntoAccount()
    {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);
        String email = m_EmailEditText.getText().toString();
        String password = m_PasswordEditText.getText().toString();
        if(validateFieldsCredentials(email, password))
        {
            login(email, password);
        }
    }

    // Static entry points invoked by the shared listener classes.
    public static boolean onPasswordEditorAction(AddM2WAccountActivity addM2WAccountActivity, TextView textView, int id, KeyEvent keyEvent)
    {
        return addM2WAccountActivity.handlePasswordEditorAction(textView, id, keyEvent);
    }

    public static void onActionBarUpClick(AddM2WAccountActivity addM2WAccountActivity, View view)
    {
        addM2WAccountActivity.handleActionBarUp(view);
    }

    public static void onLoginErrorWebmailClick(AddM2WAccountActivity addM2WAccountActivity, DialogInterface dialog, int i)
    {
        addM2WAccountActivity.openLoginErrorWebmail(dialog, i);
    }

    public static void onSessionDismissClick(DialogInterface dialog, int i)
    {
        dismissDialog(dialog, i);
    }

    public static void onForgotPasswordLinkClick(AddM2WAccountActivity addM2WAccountActivity, int resUrl, View view)
    {
        addM2WAccountActivity.openForgotPasswordLink(resUrl, view);
    }

    public static void onTelmexPasswordLinkClick(AddM2WAccountActivity addM2WAccountActivity, int resUrl, View view)
    {
        addM2WAccountActivity.openTelmexPasswordLink(resUrl, view);
    }

    public static void onSessionWebmailClick(AddM2WAccountActivity addM2WAccountActivity, DialogInterface dialog, int i)
    {
        addM2WAccountActivity.openWebmailStore(dialog, i);
    }

    /**
     * Progress wheel and form are never both visible: show=true displays the wheel and hides the
     * action bar and main container, and show=false does the reverse.
     */
    private void showProgress(boolean show)
    {
        int actionBarVisibility;
        int mainContainerVisibility = View.VISIBLE;
        m_ProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        CustomActionBar customActionBar = m_ActionBar;
        if(show)
        {
            actionBarVisibility = View.GONE;
        }
        else
        {
            actionBarVisibility = View.VISIBLE;
        }
        customActionBar.setVisibility(actionBarVisibility);
        View mainContainer = findViewById(R.id.LinearLayoutMainContainerActivity);
        if(show)
        {
            mainContainerVisibility = View.GONE;
        }
        mainContainer.setVisibility(mainContainerVisibility);
    }

    public static void onCreateAccountLinkClick(AddM2WAccountActivity addM2WAccountActivity, int resUrl, View view)
    {
        addM2WAccountActivity.openCreateAccountLink(resUrl, view);
    }

    public static void onLoginErrorDismissClick(DialogInterface dialog, int i)
    {
        dismissLoginErrorDialog(dialog, i);
    }

    /**
     * Returns true only for a valid email, a valid password and no stored account with that email.
     * Otherwise it reports the first failing check in that order. A known email is not an error:
     * it makes that account active and clears the task to MainActivity. For example, entering an
     * email already stored, with a valid password, switches the user and returns false, so no
     * login is sent.
     */
    private boolean validateFieldsCredentials(String email, String password)
    {
        boolean hasAccountWithTheEnteredEmail = new AccountEngine().hasAccount(email);
        if(Validators.isEmailCorrect(email) && Validators.isPasswordValid(password) && !hasAccountWithTheEnteredEmail)
        {
            return true;
        }
        if(!Validators.isEmailCorrect(email))
        {
            showToast(getString(R.string.add_account_settings_activity_err_incorrect_email), Toast.LENGTH_SHORT);
            return false;
        }
        if(!Validators.isPasswordValid(password))
        {
            showToast(getString(R.string.add_account_settings_activity_err_enter_pass), Toast.LENGTH_SHORT);
            return false;
        }
        if(hasAccountWithTheEnteredEmail)
        {
            AccountEngine accountEngine = new AccountEngine();
            accountEngine.setActiveUser(accountEngine.getAccountByEmail(email.toLowerCase()));
            startActivityAndClearTask(MainActivity.class);
        }
        return false;
    }

    /**
     * The progress wheel appears only when the connection succeeds; on failure the form stays as
     * it is.
     */
    @Override
    public void connectedToLoginService(boolean success, boolean isAlreadyConnected)
    {
        if(success)
        {
            showProgress(true);
        }
    }

    /**
     * The progress wheel is turned off first so the form is back before any dialog or new screen.
     * A two-factor error passes the typed email, password and toolbar flag to
     * OTPVerificationActivity. The free-account case is found by comparing the message with the
     * localized resource text. Any other message goes to a long toast.
     */
    @Override
    public void loginError(String message)
    {
        showProgress(false);
        if(message.equals("ERROR_TWO_FACTOR_REQUIRED"))
        {
            String email = m_EmailEditText.getText().toString();
            String password = m_PasswordEditText.getText().toString();
            Intent otpIntent = new Intent(this, OTPVerificationActivity.class);
            otpIntent.putExtra("EXTRA_KEY_EMAIL", email);
            otpIntent.putExtra("EXTRA_KEY_PASSWORD", password);
            otpIntent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true));
            startActivity(otpIntent);
        }
        else if(message.equals(getString(R.string.login_not_allowed_for_free_account)))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.cancel, new DialogClickDispatcher(3));
            builder.setPositiveButton(R.string.yahoo_help, new DialogActionListener(this, 0));
            builder.create().show();
        }
        else
        {
            showToast(message, 1);
        }
        // Hides the toolbar again when the caller asked for that, because showProgress(false)
        // above made it visible.
        hideActionBarAndAddTopMarginForLogoIfNeed();
    }

    /**
     * When opened with the before-compose action, returns RESULT_OK to the caller and closes
     * instead of opening the post-add screen; otherwise PostAddAccountActivity replaces the whole
     * task.
     */
    @Override
    public void loginSuccess()
    {
        if(m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
        {
            setResult(RESULT_OK);
            finish();
            return;
        }
        startActivityAndClearTask(PostAddAccountActivity.class);
    }

    /**
     * With no prefilled email this is a normal back. Otherwise it replaces the task: MainActivity
     * if at least one enabled account exists, such as when two are enabled, else the add-account
     * settings when the count is 0.
     */
    @Override
    public void onBackPressed()
    {
        if(m_strEmailForLogin.isEmpty())
        {
            super.onBackPressed();
        }
        else if(new AccountEngine().getAllEnabledAccounts().size() > 0)
        {
            startActivityAndClearTask(MainActivity.class);
        }
        else
        {
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    /**
     * Only the sign-in button is handled; connectivity is checked before validation, so offline
     * taps show a toast and never reach the service.
     */
    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.email_sign_in_button)
        {
            if(BasicsNetworkWrapper.isInternetConnected())
            {
                loginIntoAccount();
            }
            else
            {
                showToast(getString(R.string.toast_no_network_connection), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The connector is created before initActivity and before onStart binds it; the action is read
     * last, so it is already set when any login result arrives.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_m2w_account);
        mLoginServiceConnector = new LoginServiceConnector(this);
        initActivity();
        Intent intent = getIntent();
        if(intent != null)
        {
            m_strAction = intent.getAction();
        }
    }

    /**
     * Binds with flag 1, BIND_AUTO_CREATE, so the service is created if it is not running; the
     * connector then reports through connectedToLoginService.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Intent loginServiceIntent = new Intent(this, LoginService.class);
        Utils.getServiceForApi(loginServiceIntent);
        bindService(loginServiceIntent, mLoginServiceConnector, 1);
    }

    /**
     * Unbinds before the superclass stops, so no login callbacks reach the activity after onStop.
     */
    @Override
    public void onStop()
    {
        this.mLoginServiceConnector.unbind(this);
        super.onStop();
    }
}
