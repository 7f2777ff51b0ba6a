/*
 * Asks for a two-factor backup code and signs in through the bound login service with the email
 * and password passed in the intent. onCreate binds the service, and verifyBackupCode sends the
 * code with the TWO_FA_BACKUP_CODE action. The outcome comes back through the ILoginCallback
 * methods: success opens PostAddAccountActivity, and an error restores the form. m_bServiceBound
 * is shared by onDestroy, loginSuccess and goBackToLogin, so the connector is unbound once.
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

public class BackupCodeVerificationActivity extends BasicSettingsActivity
    implements View.OnClickListener, LoginService.ILoginCallback {

  private LoginServiceConnector mLoginServiceConnector;
  private EditText m_BackupCodeEditText;
  private CheckBox m_CheckBoxDontAskAgain;
  private ProgressWheel m_ProgressBar;
  private CustomActionBar m_ActionBar;
  private String m_strEmail;
  private String m_strPassword;
  /**
   * Cleared before each unbind call so that a later onDestroy does not unbind a second time.
   */
  private boolean m_bServiceBound;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup_code_verification);
    mLoginServiceConnector = new LoginServiceConnector(this);

    Intent intent = getIntent();
    if (intent != null) {
      // Both values are passed unchanged to signIn; they are null when the extras are absent.
      m_strEmail = intent.getStringExtra("EXTRA_KEY_EMAIL");
      m_strPassword = intent.getStringExtra("EXTRA_KEY_PASSWORD");
    }

    initActivity();

    Intent loginService = new Intent(this, LoginService.class);
    Utils.getServiceForApi(loginService);
    // BIND_AUTO_CREATE starts the login service if needed. The binding is released in
    // goBackToLogin, in loginSuccess, or in onDestroy otherwise.
    bindService(loginService, mLoginServiceConnector, Context.BIND_AUTO_CREATE);
    m_bServiceBound = true;
  }

  @Override
  protected void onDestroy() {
    if (m_bServiceBound) {
      m_bServiceBound = false;
      mLoginServiceConnector.unbind(this);
    }
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  private void initActivity() {
    initActionBar();
    // Must run after initActionBar, because it hides m_ActionBar.
    hideActionBarIfNeeded();

    m_BackupCodeEditText = findViewById(R.id.backup_code_input);
    m_CheckBoxDontAskAgain = findViewById(R.id.checkbox_dont_ask_again);

    Button btnVerify = findViewById(R.id.btn_verify_backup_code);
    btnVerify.setOnClickListener(this);

    Button btnPaste = findViewById(R.id.btn_paste_backup_code);
    btnPaste.setOnClickListener(this);

    TextView btnBack = findViewById(R.id.tv_back_backup_code);
    btnBack.setOnClickListener(this);

    m_BackupCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // The keyboard's Done key calls verifyBackupCode directly, without the connectivity check that
    // the verify button makes in onClick.
    m_BackupCodeEditText.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        verifyBackupCode();
        return true;
      }
      return false;
    });

    TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(),
        "fonts/roboto-medium.ttf",
        new int[]{R.id.backup_code_input});
    btnVerify.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));

    m_ProgressBar = findViewById(R.id.verification_progress);
    TextView tvM2W = findViewById(R.id.TextViewM2WLoginActivity);
    tvM2W.setTypeface(TypefaceHelper.getTypeface(this, "fonts/angelina.ttf"));
    ImageView ivLogo = findViewById(R.id.ImageViewLogoLoginActivity);
    ivLogo.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_dark : R.drawable.splash_screen_envelope);
  }

  private void initActionBar() {
    m_ActionBar = findViewById(R.id.CustomActionBar);
    m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
    m_ActionBar.setTitle(R.string.backup_code_enter_instruction);
    m_ActionBar.setOnUpButtonClickListener(v -> onBackPressed());
  }

  private void hideActionBarIfNeeded() {
    Intent intent = getIntent();
    // The toolbar is shown by default; only an explicit false hides it and re-centres the logo
    // with custom margins.
    if (intent != null && !intent.getBooleanExtra(
        "EXTRA_KEY_SHOW_TOOLBAR", true)) {
      m_ActionBar.setVisibility(View.GONE);
      FrameLayout frameLayout = findViewById(R.id.fl_logo);
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
          frameLayout.getLayoutParams();
      layoutParams.gravity = Gravity.CENTER;
      layoutParams.setMargins(0,
          getResources().getDimensionPixelOffset(
              R.dimen.activity_add_m2w_acc_logo_margin_for_first_screen),
          0,
          getResources().getDimensionPixelOffset(R.dimen.activity_add_m2w_acc_common_margin));
      frameLayout.setLayoutParams(layoutParams);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_verify_backup_code) {
      if (!BasicsNetworkWrapper.isInternetConnected()) {
        showToast(getString(R.string.toast_no_network_connection), Toast.LENGTH_SHORT);
        return;
      }
      verifyBackupCode();

    } else if (id == R.id.btn_paste_backup_code) {
      pasteFromClipboard();

    } else if (id == R.id.tv_back_backup_code) {
      goBackToLogin();
    }
  }

  private void pasteFromClipboard() {
    ClipboardManager clipboardManager = (ClipboardManager)
        getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
      ClipData clipData = clipboardManager.getPrimaryClip();
      if (clipData != null && clipData.getItemCount() > 0) {
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence pasteText = item.coerceToText(this);
        if (pasteText != null) {
          // keep digits only, at most 8 of them
          String strPaste = pasteText.toString().trim().replaceAll("[^0-9]", "");
          // Example: "12 34-5678 90" becomes "1234567890", which is cut to "12345678". A clip with
          // no digits leaves the field unchanged.
          if (strPaste.length() >= 8) {
            m_BackupCodeEditText.setText(strPaste.substring(0, 8));
            // Puts the cursor at the end of the pasted code.
            m_BackupCodeEditText.setSelection(m_BackupCodeEditText.getText().length());
          } else if (!strPaste.isEmpty()) {
            m_BackupCodeEditText.setText(strPaste);
            m_BackupCodeEditText.setSelection(m_BackupCodeEditText.getText().length());
          }
        }
      }
    }
  }

  private void verifyBackupCode() {
    // Hides the keyboard first so that it does not cover the toast or the progress view.
    Utils.hideSoftKeyboard(getCurrentFocus(), BackupCodeVerificationActivity.this);

    String strCode = m_BackupCodeEditText.getText().toString().trim();
    if (TextUtils.isEmpty(strCode)) {
      showToast(getString(R.string.backup_code_enter_instruction), Toast.LENGTH_SHORT);
      return;
    } else if (strCode.length() < 6 || strCode.length() > 10) {
      showToast(getString(R.string.backup_code_enter_instruction), Toast.LENGTH_SHORT);
      return;
    }

    // Read before the form is hidden and passed as the last signIn argument.
    boolean isChecked = m_CheckBoxDontAskAgain.isChecked();
    // The form stays hidden until loginError calls showProgress(false); loginSuccess leaves it
    // hidden while the next activity starts.
    showProgress(true);

    mLoginServiceConnector.signIn(m_strEmail,
        m_strPassword,
        AccountNetworkWrapper.SignInAction.TWO_FA_BACKUP_CODE,
        null,
        strCode,
        isChecked);
  }


  @Override
  public void loginSuccess() {
    // Clearing the flag before unbinding keeps onDestroy from unbinding again after
    // startActivityAndClearTask.
    m_bServiceBound = false;
    mLoginServiceConnector.unbind(this);
    startActivityAndClearTask(PostAddAccountActivity.class);
  }

  @Override
  public void loginError(String errorMessage) {
    // showProgress(false) makes the action bar visible again, so hideActionBarIfNeeded must run
    // afterwards to hide it again when the toolbar extra was false.
    showProgress(false);
    // Clears the rejected code so that the next attempt starts from an empty field.
    m_BackupCodeEditText.getText().clear();
    showToast(errorMessage, Toast.LENGTH_LONG);
    hideActionBarIfNeeded();
  }

  @Override
  public void connectedToLoginService(boolean connected, boolean isReady) {
    if (connected) {
      // The progress view is shown as soon as the connection exists, whatever the value of
      // isReady.
      showProgress(true);
    }
  }

  @Override
  public void onBackPressed() {
    // Unbinding and finish are then handled in goBackToLogin, the same path as the back link in
    // onClick.
    super.onBackPressed();
    goBackToLogin();
  }

  /**
   * Routes the up action through onBackPressed so that the service is unbound as well.
   */
  public static void handleUpButtonClick(BackupCodeVerificationActivity activity, View view) {
    activity.onBackPressed();
  }

  /**
   * Unbinds at most once, guarded by the flag, then closes this screen.
   */
  private void goBackToLogin() {
    if (m_bServiceBound) {
      m_bServiceBound = false;
      mLoginServiceConnector.unbind(this);
    }
    finish();
  }

  /**
   * The progress wheel is shown while the action bar and the main form container are hidden, and
   * the reverse when show is false.
   */
  private void showProgress(boolean show) {
    m_ProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    m_ActionBar.setVisibility(show ? View.GONE : View.VISIBLE);
    findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(
        show ? View.GONE : View.VISIBLE);
  }
}
