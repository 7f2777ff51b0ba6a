/*
 * Lets the user add a mail account by picking a provider row. Each row either opens a login screen
 * or goes through Google sign-in, then Firebase auth, then an IMAP login through the bound
 * LoginService. onCreate builds the Google sign-in client and reads the intent action. onStart
 * binds LoginService; onStop unbinds it, and so does startLoginActivity before it leaves. The
 * LoginService callbacks end the flow: loginSuccess either returns RESULT_OK to a compose caller
 * or clears the task into PostAddAccountActivity, and loginError removes the progress overlay.
 * showProgress toggles m_isAllowClick, which blocks taps and back while a login runs.
 */
package com.norlatra.Activities.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.login.LoginWebActivity;
import com.norlatra.Adapters.AddAccountsAdapter;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;

import java.util.ArrayList;

/**
 * Serves as its own list click listener, Google connection-failure listener and login callback;
 * onCreate hands this instance to LoginServiceConnector.
 */
public class AddAccountSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, GoogleApiClient.OnConnectionFailedListener, LoginService.ILoginCallback
{
    CustomActionBar                   m_ActionBar                 = null;
    private AddAccountsAdapter        m_Adapter                   = null;
    private GoogleApiClient m_GoogleApiClient = null;
    private ProgressWheel             m_ProgressBar               = null;
    private View                      m_ProgressBgView            = null;
    private FirebaseAuth              mAuth;
    private LoginServiceConnector     mLoginServiceConnector;
    /**
     * Read from the intent in onCreate, where getAction can return null, so every check tests for
     * null first. The value ACTION_LOGIN_BEFORE_COMPOSE switches the screen to a flow that returns
     * a result.
     */
    private String                    m_strAction                 = "";

    /**
     * False while the progress overlay is shown; onClick and onBackPressed return early then, so a
     * second login cannot start and the screen cannot be left mid-login.
     */
    private boolean m_isAllowClick = true;

    /**
     * private function
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct)
    {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>()
                {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task)
                    {
                        if(task.isSuccessful())
                        {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            // A null current user skips the login, and the progress overlay stays
                            // hidden.
                            if(user != null)
                            {
                                String email = user.getEmail();
                                String authCode = acct.getServerAuthCode();
                                mLoginServiceConnector.loginImap(email, authCode, "", "", "", "", Account.TypeAccount.TYPE_GOOGLE, true);
                                // Progress is shown after the login is requested; loginError hides
                                // it again, and loginSuccess leaves the screen.
                                showProgress(true);
                            }
                        }
                        else
                        {
                            // If sign in fails, display a message to the user.
                            Log.d("firebaseAuthWithGoogle", "signInWithCredential:failure", task.getException());
                            Toast.makeText(AddAccountSettingsActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }

                        Log.d("firebaseAuthWithGoogle", "signOut");
                        // signOut throws IllegalStateException while the auto-managed
                        // GoogleApiClient is not yet connected; that case is only logged.
                        try
                        {
                            Auth.GoogleSignInApi.signOut(m_GoogleApiClient);
                            mAuth.signOut();
                        }
                        catch(IllegalStateException e)
                        {
                            Log.d("GoogleApiClient is not connected yet.", "GoogleApiClient is not connected yet.");
                        }
                    }
                });
    }

    private void initActivity()
    {
        AccountEngine accountEngine = new AccountEngine();

        m_ProgressBar = findViewById(R.id.login_progress);
        m_ProgressBgView = findViewById(R.id.bgProgress);

        m_ActionBar = findViewById(R.id.CustomActionBar);

        // The action bar appears only when the caller did not pass EXTRA_KEY_SHOW_TOOLBAR as false
        // and at least one enabled account exists; otherwise it is hidden, and the up button with
        // it.
        if(getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true) && accountEngine.getAllEnabledAccounts().size() > 0)
        {
            m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
            m_ActionBar.setTitle(R.string.add_account_settings_activity_name);
            m_ActionBar.setOnUpButtonClickListener(view -> handleUpButtonClick(this, view));
        }
        else
        {
            m_ActionBar.setVisibility(View.GONE);
        }

        ListView listView = findViewById(R.id.ListViewSettingsList);
        listView.setDividerHeight(0);

        m_Adapter = new AddAccountsAdapter();
        m_Adapter.setOnItemClickListener(this);

        listView.setAdapter(m_Adapter);
    }

    /**
     * Provider rows in a fixed order, each holding only a type and an icon resource. Some icons
     * switch with isDarkMode, which is why onResume rebuilds the list. The last row,
     * OTHER_ACCOUNT, uses 1 and an icon of -1 instead of 8 and a drawable.
     */
    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> settings = new ArrayList<>();

        SettingsItem settingsItem;
        Bundle bundleExtraData;

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.M2W_ACCOUNT, 8, isDarkMode ? R.drawable.imap_icon_m2w_dark : R.drawable.imap_icon_m2w);
        bundleExtraData = new Bundle();
        bundleExtraData.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        settingsItem.setExtraData(bundleExtraData);
        settings.add(settingsItem);

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.GOOGLE_ACCOUNT, 8, R.drawable.imap_icon_google);
        settings.add(settingsItem);

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.YAHOO_ACCOUNT, 8, R.drawable.imap_icon_yahoo);
        settings.add(settingsItem);

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.OUTLOOK_ACCOUNT, 8, R.drawable.imap_icon_outlook);
        settings.add(settingsItem);

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.ICLOUD_ACCOUNT, 8, isDarkMode ? R.drawable.imap_icon_icloud_dark : R.drawable.imap_icon_icloud);
        settings.add(settingsItem);

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.AOL_ACCOUNT, 8, isDarkMode ? R.drawable.imap_icon_aol_dark : R.drawable.imap_icon_aol);
        settings.add(settingsItem);

        settingsItem = new SettingsItem(SettingsViewModel.Accounts.AddAccount.OTHER_ACCOUNT, 1, -1);
        settings.add(settingsItem);

        return settings;
    }

    private void onUpButtonClicked(View view)
    {
        onBackPressed();
    }

    /**
     * One call both swaps the action bar for the progress wheel and its background and locks or
     * unlocks input through m_isAllowClick.
     */
    private void showProgress(boolean show)
    {
        m_ActionBar.setVisibility(show ? View.GONE : View.VISIBLE);
        m_ProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        m_ProgressBgView.setVisibility(show ? View.VISIBLE : View.GONE);
        m_isAllowClick = !show;
    }

    /**
     * Every provider except M2W and OUTLOOK_ACCOUNT goes through AddIMAPAccountActivity, which the
     * account type picks out.
     */
    private void startImapLoginActivity(Account.TypeAccount typeAccount)
    {
        Intent intent = new Intent(this, AddIMAPAccountActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE_ACCOUNT", typeAccount);
        startLoginActivity(intent);
    }

    /**
     * Unbinds from LoginService first; onStart binds again when this screen returns. In the
     * compose flow, it forwards the action and waits for request code 1001, which onActivityResult
     * turns into RESULT_OK for this screen's own caller; otherwise it just starts the screen.
     */
    private void startLoginActivity(Intent intent)
    {
        mLoginServiceConnector.unbind(this);

        if(m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
        {
            intent.setAction(m_strAction);
            startActivityForResult(intent, 1001);
        }
        else
        {
            startActivity(intent);
        }
    }

    /**
     * static functions
     */
    public static void handleUpButtonClick(AddAccountSettingsActivity activity, View view)
    {
        activity.onUpButtonClicked(view);
    }

    /**
     * public function
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_add_accounts);

        ImageView bgImage = findViewById(R.id.bgImage);

        if(isDarkMode)
        {
            bgImage.setBackgroundResource(R.drawable.png_login_bg_dark);
        }
        else
        {
            bgImage.setBackgroundResource(R.drawable.png_login_bg);
        }

        // Created before initActivity and before onStart uses it to bind the service.
        mLoginServiceConnector = new LoginServiceConnector(this);

        initActivity();

        mAuth = FirebaseAuth.getInstance();
        // Requests the mail and profile scopes, an ID token and a server auth code, with true
        // forcing a code that can obtain a refresh token. firebaseAuthWithGoogle later uses the ID
        // token for Firebase and passes the server auth code to the login service.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://mail.google.com/"), new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .requestServerAuthCode("<GOOGLE_SERVER_CLIENT_ID>", true)
                .requestIdToken("<GOOGLE_SERVER_CLIENT_ID>")
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed.
        m_GoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        Intent intent = getIntent();
        if(intent != null)
        {
            m_strAction = intent.getAction();
            // The compose flow opens with an alert that explains why login is needed before the
            // item can be sent.
            if(m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
            {
                showAlert(
                        "Login required",
                        "Please log in to your account with your username and password and then try to send the item again.\n",
                        null,
                        true);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilt on each resume so the icons follow the current isDarkMode value.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google sign-in result: a successful result yields the signed-in account, which goes
        // on to Firebase; a failure is only logged, and progress was never shown.
        if(requestCode == 11236)
        {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result.isSuccess())
            {
                // Google Sign In was successful, authenticate with Firebase
                Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                try
                {
                    GoogleSignInAccount googleSignInAccount = accountTask.getResult(ApiException.class);
                    firebaseAuthWithGoogle(googleSignInAccount);
                } catch(ApiException e)
                {
                    // Google Sign In failed
                    Log.d("onActivityResult", "Google sign in failed", e);
                }
            }
        }
        else if(requestCode == 1001)
        {
            if(resultCode == RESULT_OK)
            {
                setResult(RESULT_OK);
                finish();
            }
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The binding lasts from onStart until onStop, or until a login screen is opened.
        Intent intent = new Intent(this, LoginService.class);
        Utils.getServiceForApi(intent);
        bindService(intent, mLoginServiceConnector, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop()
    {
        mLoginServiceConnector.unbind(this);

        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while a login is in progress.
        if(!m_isAllowClick)
        {
            return;
        }

        // With a current account and no opt-out through EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY (default
        // true), back opens MainActivity with the task cleared. AccountsSettingsActivity passes
        // false, so back returns to it instead.
        if(AppUtils.currentAccount() != null && getIntent().getBooleanExtra("EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY", true))
        {
            startActivityAndClearTask(MainActivity.class);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * interface functions
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        Toast.makeText(this, "Google connection failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder, SettingsItem item)
    {
        if(!m_isAllowClick)
        {
            return;
        }

        if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.M2W_ACCOUNT)
        {
            Intent intent = new Intent(this, AddM2WAccountActivity.class);
            startLoginActivity(intent);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.GOOGLE_ACCOUNT)
        {
            startImapLoginActivity(Account.TypeAccount.TYPE_GOOGLE);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.OUTLOOK_ACCOUNT)
        {
            // The OUTLOOK_ACCOUNT row opens a web login only when the browser package named here
            // has a launch intent; otherwise it shows a toast asking the user to install it.
            if(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.chrome") != null)
            {
                Intent intent = new Intent(this, LoginWebActivity.class);

                // An authorization request asking for a code with offline and IMAP scopes, handed
                // to LoginWebActivity as the page to load.
                String m_AuthorizeParams = "https://login.live.com/oauth20_authorize.srf?client_id=<MICROSOFT_CLIENT_ID>&scope=wl.offline_access+wl.imap&response_type=code&redirect_uri=https://login.live.com/oauth20_desktop.srf";
                intent.putExtra("EXTRA_KEY_URL_LOGIN", m_AuthorizeParams);
                startLoginActivity(intent);
            }
            else
            {
                showToast("Please install Chrome", Toast.LENGTH_LONG);
            }
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.YAHOO_ACCOUNT)
        {
            startImapLoginActivity(Account.TypeAccount.TYPE_YAHOO);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.OTHER_ACCOUNT)
        {
            startImapLoginActivity(Account.TypeAccount.TYPE_OTHER);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.AOL_ACCOUNT)
        {
            startImapLoginActivity(Account.TypeAccount.TYPE_AOL);
        }
        else if(item.getItemType() == SettingsViewModel.Accounts.AddAccount.ICLOUD_ACCOUNT)
        {
            startImapLoginActivity(Account.TypeAccount.TYPE_ICLOUD);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item)
    {

    }

    /**
     * In the compose flow, success goes back to the caller as RESULT_OK. Otherwise the task is
     * cleared into PostAddAccountActivity, so back cannot return to this screen.
     */
    @Override
    public void loginSuccess()
    {
        if(m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
        {
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            startActivityAndClearTask(PostAddAccountActivity.class);
        }
    }

    /**
     * Hides the overlay and re-enables taps so another provider can be tried, and shows the
     * message from the login service.
     */
    @Override
    public void loginError(String errorMessage)
    {
        showProgress(false);
        showToast(errorMessage, Toast.LENGTH_LONG);
    }

    @Override
    public void connectedToLoginService(boolean mConnectServiceStatus, boolean mBinded)
    {

    }
}
