/*
 * Shared base for settings screens. It colors the status bar for the current dark-mode setting and
 * resolves the account a screen was opened for: it reads the EXTRA_KEY_ACC_MEMBER_ID intent extra
 * and looks that id up through AccountEngine.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;

public abstract class BasicSettingsActivity extends BasicsActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_statusbar_gray_bg_color_dark : R.color.custom_statusbar_gray_bg_color));
	}

	public long getAccountMemberId() {
		Intent startIntent = getIntent();
		// -1 means no account id was supplied.
		long accountMemberId = -1;

		if (startIntent != null && startIntent.hasExtra("EXTRA_KEY_ACC_MEMBER_ID"))
			accountMemberId = startIntent.getLongExtra("EXTRA_KEY_ACC_MEMBER_ID", -1);

		return accountMemberId;
	}


	public Account getAccount() {
		long accountMemberId = getAccountMemberId();
		Account accountInfo = null;

		// Returns null when no id was supplied; otherwise it returns whatever AccountEngine finds
		// for the id.
		if (accountMemberId != -1) {
			AccountEngine accountEngine = new AccountEngine();
			accountInfo = accountEngine.getAccountByMemberId(accountMemberId);
		}

		return accountInfo;
	}

}
