/*
 * Collects an email and password, plus IMAP and SMTP host and port for TYPE_OTHER, and passes them
 * to LoginService through a LoginServiceConnector. onCreate reads the account type and an optional
 * re-login email from the intent extras. initActivity then sets the title, logo and any provider
 * warning dialog before the user can sign in. Sign-in, from the button or the Enter key on the
 * password field, reads the fields, checks them and calls loginImap; the outcome returns through
 * the ILoginCallback methods. The connector is created in onCreate, bound to the service in
 * onStart and released in onStop.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.callbacks.ClickDispatcher;
import app.callbacks.DialogClickDispatcher;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;

import java.util.List;

import listeners.EditorActionListener;
import listeners.HelpDialogClickListener;

import zendesk.support.guide.ViewArticleActivity;

/**
 * Implements ILoginCallback so the service connector can report connection, failure and success
 * back to this screen; external listener objects reach the private handlers through the static
 * dispatch methods.
 */
public class AddIMAPAccountActivity extends BasicSettingsActivity implements View.OnClickListener, LoginService.ILoginCallback
{


    /**
     * Built in onCreate before initActivity and bound in onStart, so loginImap calls go through it
     * while the activity is started.
     */
    private LoginServiceConnector             mLoginServiceConnector;
    /**
     * Defaults to TYPE_OTHER, but any extras bundle replaces it with the value stored under
     * EXTRA_KEY_TYPE_ACCOUNT, and the switch in initActivity relies on that value being set.
     */
    private Account.TypeAccount m_typeAccount      = Account.TypeAccount.TYPE_OTHER;
    private EditText            m_EmailEditText    = null;
    private EditText            m_PasswordEditText = null;
    private EditText            m_IMAPHostEditText = null;
    private EditText            m_IMAPPortEditText = null;
    private EditText            m_SMTPHostEditText = null;
    private EditText            m_SMTPPortEditText = null;
    private CustomActionBar     m_ActionBar        = null;
    private ProgressWheel       m_ProgressBar      = null;

    /**
     * Filled from the launching intent's action after initActivity; loginSuccess compares it to
     * decide whether to return a result or move on to the post-add screen.
     */
    private       String       m_strAction        = "";
    /**
     * Empty means a fresh account add; non-empty means the screen was opened to sign an existing
     * account in again, which changes both the start-up prompt and the back behaviour.
     */
    private       String       m_strEmailForLogin  = "";
    /**
     * True while the password is hidden by PasswordTransformationMethod; the mask button flips it
     * on each tap.
     */
    private boolean isMasked = true;



    /**
     * Must run after setContentView, because every view lookup here assumes the
     * activity_add_imap_account layout is already inflated.
     */
    private void initActivity()
    {
        boolean isNotAllowedLogin=false;
        boolean isFromMultiAccounsLogin = false;

        if(getIntent() != null)
        {
            Bundle extras = getIntent().getExtras();

            if(extras != null)
            {
                // The cast expects an Account.TypeAccount stored as a Serializable extra; the
                // other extras fall back to "" or false when absent.
                m_typeAccount = (Account.TypeAccount) extras.get("EXTRA_KEY_TYPE_ACCOUNT");
                m_strEmailForLogin = extras.getString("EXTRA_KEY_EMAIL_FOR_LOGIN", "");
                isNotAllowedLogin = extras.getBoolean("EXTRA_KEY_NOT_ALLOWED_LOGIN", false);
                isFromMultiAccounsLogin = extras.getBoolean("EXTRA_KEY_AVAILABLE_ACCOUNTS_LOGIN", false);
            }
        }

        ImageView fillIcon  = findViewById(R.id.ImageViewIMAPLogoLoginActivity);
        fillIcon.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_dark: R.drawable.splash_screen_envelope);
        // Starts as the generic name and is replaced per branded type, so TYPE_OTHER keeps this
        // title.
        int iAccountNameResourse = R.string.add_imap_account_settings_activity_other_name;

        final View   frmLogoIMAPLogin = this.findViewById(R.id.FrameLayoutIMAPLogoLoginActivity);
        LinearLayout.LayoutParams  frmParams  = (LinearLayout.LayoutParams) frmLogoIMAPLogin.getLayoutParams();
        // Each branded type doubles the logo frame's top margin and sets its own title and icon.
        // For example, a top margin of 8 becomes 16. TYPE_OTHER instead shows the full container
        // with the server fields and hides the logo frame.
        switch (m_typeAccount)
        {
            case TYPE_AOL:
                frmParams.setMargins(frmParams.leftMargin, frmParams.topMargin * 2, frmParams.rightMargin, frmParams.bottomMargin);
                iAccountNameResourse = R.string.add_imap_account_settings_activity_aol_name;
                fillIcon.setImageResource(isDarkMode ?R.drawable.imap_icon_aol_dark:R.drawable.imap_icon_aol);
                // The provider warning dialog appears as soon as the screen opens, before the user
                // has typed anything.
                showAOLLessSecurityDilaog();
                break;
            case TYPE_OUTLOOK:
                frmParams.setMargins(frmParams.leftMargin, frmParams.topMargin * 2, frmParams.rightMargin, frmParams.bottomMargin);
                iAccountNameResourse = R.string.add_imap_account_settings_activity_outlook_name;
                fillIcon.setImageResource(R.drawable.imap_icon_outlook);
                break;
            case TYPE_YAHOO:
                frmParams.setMargins(frmParams.leftMargin, frmParams.topMargin * 2, frmParams.rightMargin, frmParams.bottomMargin);
                iAccountNameResourse = R.string.add_imap_account_settings_activity_yahoo_name;
                fillIcon.setImageResource(R.drawable.imap_icon_yahoo);
                showYahooLessSecurityDilaog();
                break;
            case TYPE_GOOGLE:
                frmParams.setMargins(frmParams.leftMargin, frmParams.topMargin * 2, frmParams.rightMargin, frmParams.bottomMargin);
                iAccountNameResourse = R.string.add_imap_account_settings_activity_google_name;
                fillIcon.setImageResource(R.drawable.imap_icon_google);
                showGMailLessSecurityDilaog();
                break;
            case TYPE_ICLOUD:
                frmParams.setMargins(frmParams.leftMargin, frmParams.topMargin * 2, frmParams.rightMargin, frmParams.bottomMargin);
                iAccountNameResourse = R.string.add_imap_account_settings_activity_icloud_name;
                fillIcon.setImageResource(isDarkMode ?R.drawable.imap_icon_icloud_dark:R.drawable.imap_icon_icloud);
                break;
            case TYPE_OTHER:
                final View   frmMainContainerIMAPLogin = this.findViewById(R.id.LinearLayoutFullAddAccount);
                frmMainContainerIMAPLogin.setVisibility(View.VISIBLE);
                frmLogoIMAPLogin.setVisibility(View.GONE);
                break;
        }

        m_ActionBar = this.findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setTitle(iAccountNameResourse);
        // The ClickDispatcher sends the up-button tap back into this activity, ending in
        // handleUpButtonClick and so in the custom onBackPressed.
        m_ActionBar.setOnUpButtonClickListener(new ClickDispatcher(this, 10));

        Button btnSignIn = findViewById(R.id.email_sign_in_button);
        btnSignIn.setOnClickListener(this);

        m_EmailEditText = findViewById(R.id.email);
        // IME_FLAG_NO_EXTRACT_UI keeps the full-screen landscape editor from covering the form.
        // Each edit text gets the same flag.
        m_EmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        m_PasswordEditText = findViewById(R.id.password);
        m_PasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


        // Routes the password field's editor actions to handlePasswordEditorAction via
        // dispatchPasswordEditorAction.
        m_PasswordEditText.setOnEditorActionListener(new EditorActionListener(this,0));

        m_IMAPHostEditText = findViewById(R.id.EditTextImapHost);
        m_IMAPHostEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        m_IMAPPortEditText = findViewById(R.id.EditTextImapPort);
        m_IMAPPortEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        m_SMTPHostEditText = findViewById(R.id.EditTextSmtpHost);
        m_SMTPHostEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        m_SMTPPortEditText = findViewById(R.id.EditTextSmtpPort);
        m_SMTPPortEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Prefilling happens only when an email was supplied and login is allowed. The password
        // gets focus, and a warning says the session for that email is no longer active.
        if (!m_strEmailForLogin.isEmpty() && !isNotAllowedLogin)
        {
            m_EmailEditText.setText(m_strEmailForLogin);
            m_PasswordEditText.requestFocus();

            // Pressing OK runs no extra code here, so the alert only informs.
            DialogInterface.OnClickListener okBtn = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {

                }
            };
            
            showAlert(
                getString(R.string.warning)  + "!",
                getString(R.string.dialog_session_no_longer_active, m_strEmailForLogin)
                , okBtn, true, true);
        }

        // Applies the medium font to the email and password fields found under the window's decor
        // view; the sign-in button gets the bold font separately below.
        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[] { R.id.email, R.id.password });

        btnSignIn.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));
        m_ProgressBar = findViewById(R.id.login_progress);
        final ImageView maskButton = findViewById(R.id.maskButton);
        maskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMasked) {
                    isMasked = false;
                    m_PasswordEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text in both branches.
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.unmask_password);
                    return;
                }
                else{
                    isMasked = true;
                    m_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.mask_password);
                    return;
                }
            }
        });
        // A blocked login hides the action bar unless the user came from the multi-account list,
        // then offers cancel or help through dispatcher objects.
        if(isNotAllowedLogin)
        {
            if(!isFromMultiAccounsLogin) {
                m_ActionBar.setVisibility(View.GONE);
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
            alertDialogBuilder.setMessage(R.string.login_not_allowed_for_free_account);
            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogClickDispatcher(2));
            alertDialogBuilder.setPositiveButton(R.string.yahoo_help, new HelpDialogClickListener(this, 0));

            AlertDialog	aDialogNotAllowed = alertDialogBuilder.create();
            aDialogNotAllowed.show();

        }


    }

    /**
     * Goes through onBackPressed rather than finish, so a re-login screen sends the user to the
     * main or add-account screen instead of simply closing.
     */
    private void handleUpButtonClick(View v)
    {
        onBackPressed();

    }

    /**
     * IME_NULL is the action code reported for the hardware Enter key. Returning false leaves the
     * default editor handling in place after the login attempt.
     */
    private boolean handlePasswordEditorAction(TextView view, int action, KeyEvent keyEvent) {
        if (action == EditorInfo.IME_NULL) {
            loginIntoAccount();

        }
        return false;
    }

    private static void  dismissDialog(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }

    /**
     * Opens the fixed web address in whatever activity handles ACTION_VIEW; both dialog arguments
     * are unused.
     */
    private void openWebmailHelp(DialogInterface dialogInterface, int i) {
        String strWebMailURL = "https://webmail.isp.example/nstore";
        Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(strWebMailURL));
        startActivity(i2);
    }
    /**
     * Opens an in-app help article through the support library's ViewArticleActivity with the
     * contact button hidden; the GMail and Yahoo handlers below do the same with their own article
     * ids.
     */
    private void openAOLSecurityArticle(DialogInterface dialogInterface, int which) {
        ViewArticleActivity.builder(115005207307L)
            .withContactUsButtonVisible(false)
            .show(this);
    }
    private void openGMailSecurityArticle(DialogInterface dialogInterface, int which) {
        ViewArticleActivity.builder(1500012880161L).withContactUsButtonVisible(false).show(this);
    }
    private void  openYahooSecurityArticle(DialogInterface dialogInterface, int which) {
        ViewArticleActivity.builder(115005207307L).withContactUsButtonVisible(false).show(this);
    }

    /**
     * A low-storage warning takes priority. Only when storage is sufficient are the credentials
     * checked again here and the request sent with the current m_typeAccount and a false final
     * flag.
     */
    private void loginIMAP(String strEmail, String strPass, String strIMAPHost, String strIMAPPort, String strSMTPHost,String strSMTPPort)
    {
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
        }
        else {
            if (validateFieldsCredentials(strEmail, strPass)) {
                mLoginServiceConnector.loginImap(strEmail, strPass, strIMAPHost, strIMAPPort, strSMTPHost,strSMTPPort, m_typeAccount, false);
            }
        }
    }

    /**
     * Hides the keyboard first so the progress view or a toast is not covered. It reads all six
     * fields even when the server fields are hidden, so for branded types their current text is
     * passed along as is.
     */
    private void loginIntoAccount()
    {
        Utils.hideSoftKeyboard(getCurrentFocus(), AddIMAPAccountActivity.this);

        String strEmail      = m_EmailEditText.getText().toString();
        String strPass       = m_PasswordEditText.getText().toString();
        String strIMAPHost   = m_IMAPHostEditText.getText().toString();
        String strIMAPPort   = m_IMAPPortEditText.getText().toString();
        String strSMTPHost   = m_SMTPHostEditText.getText().toString();
        String strSMTPPort   = m_SMTPPortEditText.getText().toString();

        if (validateFieldsCredentials(strEmail, strPass))
            loginIMAP(strEmail, strPass, strIMAPHost, strIMAPPort, strSMTPHost,strSMTPPort);
    }

    // Entry points for the listener classes, which cannot reach the private handlers directly
    public static void dispatchOpenWebmailHelp(AddIMAPAccountActivity activity, DialogInterface dialogInterface, int i) {
        activity.openWebmailHelp(dialogInterface, i);
    }

    /**
     * Returns the handler's result so the listener can pass it back to the EditText's editor
     * action callback.
     */
    public static boolean dispatchPasswordEditorAction(AddIMAPAccountActivity activity, TextView view, int action, KeyEvent keyEvent) {
        return activity.handlePasswordEditorAction(view, action, keyEvent);
    }

    public static void dispatchUpButtonClick(AddIMAPAccountActivity activity, View v) {
        activity.handleUpButtonClick(v);
    }

    public static void dispatchOpenYahooSecurityArticle(AddIMAPAccountActivity activity, DialogInterface dialogInterface, int which) {
        activity.openYahooSecurityArticle(dialogInterface, which);
    }

    public static void dispatchOpenGMailSecurityArticle(AddIMAPAccountActivity activity, DialogInterface dialogInterface, int which) {
        activity.openGMailSecurityArticle(dialogInterface, which);
    }

    public static void dispatchDismissDialog(DialogInterface dialogInterface, int i) {
        dismissDialog(dialogInterface, i);
    }

    public static void dispatchOpenAOLSecurityArticle(AddIMAPAccountActivity activity, DialogInterface dialogInterface, int which) {
        activity.openAOLSecurityArticle(dialogInterface, which);
    }

    /**
     * A cancelable OK dialog whose help button is added only when the build-identifier string
     * resource differs from the compared value; the GMail and Yahoo variants follow the same
     * pattern with their own message and help code.
     */
    private void showAOLLessSecurityDilaog()
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_AlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(getString(R.string.dialog_aol_less_security));
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        if(!("com.claro".equals(getString(R.string.telmex_build)))){
            alertDialogBuilder.setNegativeButton(R.string.yahoo_help,new HelpDialogClickListener(this, 3));
        }
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

    }


    private void showGMailLessSecurityDilaog()
    {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_AlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(getString(R.string.dialog_gmail_less_security));
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        if(!("com.claro".equals(getString(R.string.telmex_build)))){
           alertDialogBuilder.setNegativeButton(R.string.yahoo_help,new HelpDialogClickListener(this, 2));
        }
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * The spinner and the form are mutually exclusive, with the action bar hidden together with
     * the form. For example, showProgress(true) leaves only the progress wheel visible.
     */
    private void showProgress(final boolean show)
    {
        m_ProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show)
        {
            m_ActionBar.setVisibility(View.GONE);
        }
        else
        {
            m_ActionBar.setVisibility(View.VISIBLE);
        }

        View mainViewForLogin = findViewById(R.id.LinearLayoutMainContainerActivity);
        mainViewForLogin.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    private void showYahooLessSecurityDilaog(){

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.AppTheme_AlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(getString(R.string.dialog_yahoo_less_security));
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        if(!("com.claro".equals(getString(R.string.telmex_build)))){
            alertDialogBuilder.setNegativeButton(R.string.yahoo_help,new HelpDialogClickListener(this, 1));
        }
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

    }

    /**
     * Returns true only for a valid email, a valid password and an address that AccountEngine does
     * not already hold. Failures are reported in order: email, then password, then existing
     * account, so an invalid email and an empty password together show only the email toast.
     */
    private boolean validateFieldsCredentials(String strEmail, String strPassword)
    {
        // A match here means the address is already a stored account, so no new login is started
        // for it.
        boolean isACommercialAccount = new AccountEngine().hasAccount(strEmail);

        if (Validators.isEmailCorrect(strEmail) && Validators.isPasswordValid(strPassword) && !isACommercialAccount)
        {
            return true;
        }
        else
        {
            if (!Validators.isEmailCorrect(strEmail))
            {
                showToast(getString(R.string.add_account_settings_activity_err_incorrect_email), Toast.LENGTH_SHORT);
                return false;
            }
            else if (!Validators.isPasswordValid(strPassword))
            {
                showToast(getString(R.string.add_account_settings_activity_err_enter_pass), Toast.LENGTH_SHORT);
                return false;
            }
            else if (isACommercialAccount)
            {
                // Instead of adding a duplicate, the stored account (looked up by the lowercased
                // email) becomes the active user and the task restarts at MainActivity; the false
                // return stops the login.
                AccountEngine aEngine = new AccountEngine();
                Account accWorkWith = aEngine.getAccountByEmail(strEmail.toLowerCase());
                aEngine.setActiveUser(accWorkWith);
                startActivityAndClearTask(MainActivity.class);

                return false;
            }

            return false;
        }
    }

    /**
     * Progress is shown only when isToDelete is true; isMeDefault does not affect this screen.
     */
    @Override
    public void connectedToLoginService(boolean isToDelete, boolean isMeDefault)
    {
        if (isToDelete)
            showProgress(true);
    }

    @Override
    public void loginError(String message)
    {
        // Restores the form before showing the service's message, so the user can correct the
        // fields and retry.
        showProgress(false);
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void loginSuccess()
    {
        // getAction can be null, hence the null check. A compose-driven login returns RESULT_OK to
        // the caller; any other action clears the task and opens PostAddAccountActivity.
        if (m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
            startActivityAndClearTask(PostAddAccountActivity.class);
    }

    @Override
    public void onBackPressed()
    {
        // A fresh add goes back normally. A re-login clears the task to MainActivity when at least
        // one enabled account remains, or to AddAccountSettingsActivity when none do, so the user
        // never returns to a screen for an expired session.
        if (m_strEmailForLogin.isEmpty())
        {
            super.onBackPressed();
        }
        else
        {
            AccountEngine aEngine = new AccountEngine();
            List<Account> arrAccounts = aEngine.getAllEnabledAccounts();

            if (arrAccounts.size() > 0)
            {
                startActivityAndClearTask(MainActivity.class);
            }
            else
                startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the sign-in button is registered with this listener; any other id falls through
        // without action.
        switch (v.getId())
        {
            case R.id.email_sign_in_button:
                loginIntoAccount();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_imap_account);
        mLoginServiceConnector = new LoginServiceConnector(this);
        initActivity();

        Intent intentRecognized = getIntent();

        // Read after initActivity because only loginSuccess uses the action, long after start-up.
        if (intentRecognized != null)
            m_strAction = intentRecognized.getAction();

    }

    @Override
    public void onStart()
    {
        super.onStart();

        Intent service = new Intent(this, LoginService.class);
        // The intent is passed to Utils.getServiceForApi before binding; BIND_AUTO_CREATE starts
        // the service if it is not already running.
        Utils.getServiceForApi(service);

        bindService(service, mLoginServiceConnector, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop()
    {
        // Unbinding happens before super.onStop, releasing the connection made in onStart each
        // time the activity stops.
        mLoginServiceConnector.unbind(this);
        super.onStop();
    }

}
