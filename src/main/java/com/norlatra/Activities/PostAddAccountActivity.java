/*
 * Post-setup screen for a newly added account. setupInfo fills the avatar, display name and email
 * from the current account and, when one is found, its matching contact. Done saves an edited name
 * where editing is enabled, creates a shortcut and opens MainActivity through
 * startActivityAndClearTask. The add-another option creates the sync account and opens the
 * add-account settings screen the same way. onResume asks for contacts permission once per
 * activity instance and reruns setupInfo when it is granted, keeping any name the user has typed.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.account.AppUtils;
import app.callbacks.PostAddAccountKeyListener;

import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ShortcutsUtils;
import com.squareup.picasso.Picasso;

public class PostAddAccountActivity extends BasicsActivity implements View.OnClickListener {

    private CircleCustomImageView m_ivAvatar;
    private TextView m_tvAvatarLetters;
    private EditText m_tvName;
    private TextView m_tvEmail;

    /**
     * Lets onResume request the permission only once; later resumes without it leave the screen as
     * setupInfo last drew it.
     */
    private boolean m_isRequestPermissions = true;
    /**
     * Last name setupInfo displayed, used to spot user edits; null until setupInfo finds an
     * account, and onResume treats null as no edit.
     */
    private String userName;

    private void addAnotherEmailAccountPressed() {
        //start sync
        Account account = AppUtils.currentAccount();
        // Only this path creates the sync account; donePressed does not.
        SyncUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), account);
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    private void donePressed() {
        // The name is saved as the account's local name only when it differs from what setupInfo
        // showed and the same resource check that leaves the field enabled in onCreate passes.
        if (!userName.equals(m_tvName.getText().toString()) &&
                getString(R.string.telmex_build).equals("com.claro")) {
            Account account = AppUtils.currentAccount();

            account.setLocalName(m_tvName.getText().toString());
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();
            accountDBWrapper.insertOrReplace(account);
        }

        ShortcutsUtils.createShorcut();

        startActivityAndClearTask(MainActivity.class);
    }

    public static boolean hideKeyboardOnEnter(View v, int keyCode, KeyEvent event) {
        return handleEnterKey(v, keyCode, event);
    }

    private static boolean handleEnterKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter hides the keyboard and is consumed; the key-up and all other
        // keys return false so normal handling goes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    private void setupInfo() {
        Account account = AppUtils.currentAccount();
        if (account != null) {
            String accountEmail = account.getAccountEmail();
            m_tvEmail.setText(accountEmail);

            AccountContactsEngine accountContactsEngine = new AccountContactsEngine(this);
            // Looked up by the account's email within its member id; a null result selects the
            // account-only branch below.
            ContactDisplayItem contact = accountContactsEngine.searchContact(this, account.getAccountEmail(), account.getMemberId());

            // The colour is chosen from the email string whether or not a contact is found.
            int color = MessagesUtils.getColorByString(accountEmail);
            m_ivAvatar.setColor(color);

            if (contact != null) {
                // The name falls back in order: first plus last name, then the contact's compound
                // name, then the username. For example, empty first and last names give " ", which
                // trims to empty, so the contact name is tried next.
                String compoundName = account.getFirstName() + " " + account.getLastName();
                if (compoundName.trim().isEmpty()) {
                    compoundName = contact.getCompoundName();
                    if (compoundName.trim().isEmpty()) {
                        compoundName = account.getUsername();
                    }
                }
                m_tvName.setText(compoundName);
                userName = compoundName;

                String avatarLetters = Utils.getLettersForAvatar(compoundName, account.getAccountEmail());
                m_tvAvatarLetters.setText(avatarLetters);

                // A contact photo replaces the letters: the text is cleared and Picasso loads the
                // image scaled to fit the avatar view.
                if (contact.getAvatarURI() != null) {
                    m_tvAvatarLetters.setText("");
                    Picasso.get().load(contact.getAvatarURI()).fit().into(m_ivAvatar);
                }
            } else {
                String compoundName = account.getFirstName() + " " + account.getLastName();
                if (compoundName.trim().isEmpty()) {
                    compoundName = account.getUsername();
                }
                m_tvName.setText(compoundName);
                userName = compoundName;

                // Without a contact, the letters come from the separate name parts and email
                // rather than from the chosen display name.
                String avatarLetters = Utils.getLettersForAvatar(
                        account.getFirstName(),
                        account.getLastName(),
                        account.getAccountEmail());
                m_tvAvatarLetters.setText(avatarLetters);
            }
        } else {
            // With no current account the screen is left for the add-account flow instead of being
            // filled.
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    /**
     * View OnClickListener
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.done_button) {
            donePressed();
        } else if (i == R.id.llAddAnotherEmailAccount) {
            addAnotherEmailAccountPressed();
        }
    }

    /**
     * Activity Lifecycle methods
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_add_account);

        m_ivAvatar = findViewById(R.id.ivAvatar);
        m_tvAvatarLetters = findViewById(R.id.tvAvatarLetters);
        m_tvName = findViewById(R.id.tvName);
        m_tvEmail = findViewById(R.id.tvEmail);

        // The name is editable, with the custom key listener, only when this string resource
        // equals the fixed value; otherwise the field is disabled.
        if (getString(R.string.telmex_build).equals("com.claro")) {
            m_tvName.setOnKeyListener(new PostAddAccountKeyListener());
        } else {
            m_tvName.setEnabled(false);
        }

        ImageView bgImage = findViewById(R.id.bgImage);
        if (isDarkMode) {
            bgImage.setBackgroundResource(R.drawable.png_login_bg_dark);
        } else {
            bgImage.setBackgroundResource(R.drawable.png_post_login_bg);
        }

        findViewById(R.id.done_button).setOnClickListener(this);
        findViewById(R.id.llAddAnotherEmailAccount).setOnClickListener(this);

        StateListDrawable drawableBox = new StateListDrawable();
        VectorDrawableCompat pressedIcon = VectorDrawableCompat.create(getResources(), R.drawable.svg_add_another_acc, null);
        pressedIcon.setColorFilter(ContextCompat.getColor(this, R.color.post_add_acc_screen_add_account_pressed), PorterDuff.Mode.SRC_ATOP);
        // The pressed state must be added before the empty state set, because StateListDrawable
        // picks the first matching entry and an empty set matches every state.
        drawableBox.addState(new int[]{android.R.attr.state_pressed}, pressedIcon);
        VectorDrawableCompat normalIcon = VectorDrawableCompat.create(getResources(), R.drawable.svg_add_another_acc, null);
        normalIcon.setColorFilter(ContextCompat.getColor(this, R.color.post_add_acc_screen_add_account_normal), PorterDuff.Mode.SRC_ATOP);
        drawableBox.addState(new int[]{}, normalIcon);

        ImageView ivPlus = findViewById(R.id.ivPlus);
        ivPlus.setImageDrawable(drawableBox);
        // Filled once here; onResume may fill it again if contacts permission is granted.
        setupInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reruns whether or not the permission was granted, so the screen is drawn again with
        // whatever contact data can now be read.
        if (requestCode == 102030) {
            setupInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            String editedName = m_tvName.getText().toString();
            // The typed name is captured before setupInfo overwrites the field, then put back if
            // it differed from the last name shown.
            boolean isNameEdited = userName != null && !userName.equals(editedName);
            setupInfo();
            if (isNameEdited) {
                m_tvName.setText(editedName);
            }
        } else if (m_isRequestPermissions) {
            // Cleared before asking, so a denial followed by another resume does not ask again.
            m_isRequestPermissions = false;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 102030);
        }
    }
}
