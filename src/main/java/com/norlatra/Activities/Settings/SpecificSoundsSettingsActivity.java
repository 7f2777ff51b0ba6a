/*
 * Shows the per-sender sound entries for one member and serves as the view for
 * SpecificSoundsPresenter. onCreate resolves the member id, builds the presenter with it, then
 * builds the list whose adapter is handed that presenter, and only then calls init. Presenter
 * results arrive through the show/insert/update/remove callbacks, which all write into mAdapter,
 * so the adapter must exist before init runs. Ringtone picker results come back through
 * onActivityResult and are forwarded to the presenter as an update or a removal.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SpecificSendersSettingsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_sound.ISpecificSoundsView;
import com.norlatra.mvp.smart_notifications.specific_sound.SpecificSoundsPresenter;

import java.util.List;

public class SpecificSoundsSettingsActivity extends BasicSettingsActivity implements ISpecificSoundsView {

	private SpecificSendersSettingsAdapter mAdapter = null;

	private SpecificSoundsPresenter mPresenter;

	/**
	 * -1 means no member id was supplied; the field keeps the resolved id so onSaveInstanceState
	 * can write it back.
	 */
	private long mMemberId = -1L;

	/**
	 * Saved state wins over the launch intent, so a recreated activity keeps the id it was first
	 * started with; -1 is returned when there are no extras or the key is absent.
	 */
	private long getMemberId(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				return -1L;
			} else {
				return extras.getLong("member_id_key", -1L);
			}
		} else {
			return savedInstanceState.getLong("member_id_key", -1L);
		}
	}

	private void initActivity() {
		CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
		actionBar.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_SOUNDS, isDarkMode);
		actionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

		RecyclerView rv = findViewById(R.id.RecyclerViewSettingsList);
		rv.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
		rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		// The adapter gets the presenter, which is why mPresenter must be assigned before
		// initActivity is called.
		mAdapter = new SpecificSendersSettingsAdapter(mPresenter);
		mAdapter.setMode(isDarkMode);
		rv.setAdapter(mAdapter);
	}

	@Override
	public AppCompatActivity getActivity() {
		return this;
	}

	@Override
	public void insertSpecificModel(BaseSpecificAdapterItem item) {
		mAdapter.addItem(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 23 is handled; results for any other request are ignored.
		if (requestCode == 23) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String title = null;
				String ringtonePath = data.getStringExtra("selected_ringtone");
				String ringtoneName = data.getStringExtra("selected_ringtone_name");
				// Without a ringtone path nothing is updated, even when the result is OK.
				if (ringtonePath != null) {
					// The "None" and "Default" paths serve as their own display title, e.g. path
					// "Default" gives title "Default"; any other path takes the picker's name
					// extra, which may be null.
					if (ringtonePath.equals("None") || ringtonePath.equals("Default")) {
						title = ringtonePath;
					} else {
						title = ringtoneName;
					}
					long modelId = data.getLongExtra("model_id", -1);
					int position = data.getIntExtra("selected_model_position", -1);
					mPresenter.updateSpecificRingtone(modelId, ringtonePath, title, position);
				}
			} else if (resultCode == 17 && data != null) {
				long modelId = data.getLongExtra("model_id", -1);
				int position = data.getIntExtra("selected_model_position", -1);
				mPresenter.removeSpecificSound(modelId, position);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_list);

		// Kept in the field as well so onSaveInstanceState can persist it across recreation.
		long memberId = getMemberId(savedInstanceState);
		mMemberId = memberId;

		mPresenter = new SpecificSoundsPresenter(this, memberId);
		initActivity();
		mPresenter.init();
	}

	@Override
	protected void onDestroy() {
		// The presenter is torn down before the activity's own teardown.
		mPresenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("member_id_key", mMemberId);
	}

	@Override
	public void removeSpecificModel(int removedPosition) {
		mAdapter.removeItem(removedPosition);
	}

	@Override
	public void showAlertAlreadyAdded() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
		builder.setCancelable(true);
		builder.setMessage(R.string.alert_invalid_email_already_added);
		// The field is looked up when OK is tapped, and its soft keyboard is toggled.
		builder.setPositiveButton(R.string.ok, (dialog, which) -> toggleSoftInput((EditText) findViewById(R.id.et_add_domain_or_email)));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showAlertIncorrectEmail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
		builder.setCancelable(true);
		builder.setMessage(R.string.alert_invalid_email_or_domain);
		builder.setPositiveButton(R.string.ok, (dialog, which) -> toggleSoftInput((EditText) findViewById(R.id.et_add_domain_or_email)));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showList(List<BaseSpecificAdapterItem> items) {
		mAdapter.setSpecificEntitiesList(items);
		// The whole list is replaced, so a full refresh is used instead of per-item notifications.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateSpecificModel(BaseSpecificAdapterItem newModel, int updatePosition) {
		mAdapter.updateItem(newModel, updatePosition);
	}
}
