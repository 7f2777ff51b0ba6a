/*
 * Hosts the specific-folders checklist for one member as a passive view that
 * SpecificFolderPresenter drives. onCreate resolves the member id, builds the presenter with the
 * notification-settings and folder models, and sets up the RecyclerView with a multi-choice
 * checkbox adapter that reports to the presenter. It then calls init, and the presenter fills the
 * list through setAdapterData. Folder choices are written to the database only when leaving
 * through onBackPressed, which the Up button also calls.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;
import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiChoiceCheckboxAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFoldersView;
import com.norlatra.mvp.smart_notifications.specific_folder.SpecificFolderPresenter;
import com.norlatra.mvp.smart_notifications.specific_folder.SpecificFoldersModel;

import java.util.List;

public class SpecificFolderSettingsActivity extends BasicSettingsActivity implements ISpecificFoldersView
{
	private MultiChoiceCheckboxAdapter mMultiAdapter;
	private ISpecificFolderPresenter mPresenter;

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_specific_folder_settings);

		long memberId = getMemberId(savedInstanceState);

		// Created before initActivity, because the adapter built there takes the presenter.
		mPresenter = new SpecificFolderPresenter(
				new NotificationSettingsModel(),
				new SpecificFoldersModel(this),
				this,
				memberId);

		initActivity();

		// Runs last, so the adapter already exists if the presenter hands items to setAdapterData.
		mPresenter.init();
	}

	private long getMemberId(@Nullable Bundle savedInstanceState)
	{
		// Uses a saved id when the saved state holds the key, otherwise the intent extra. Returns
		// -1 when neither has one.
		if(savedInstanceState == null || !savedInstanceState.containsKey("member_id_key"))
		{
			Bundle bundle = getIntent().getExtras();
			if (bundle == null)
			{
				return -1;
			}

			return bundle.getLong("member_id_key", -1);
		}

		return savedInstanceState.getLong("member_id_key", -1);
	}

	private void initActivity()
	{
		CustomActionBar cabSettings = findViewById(R.id.cab_specific_folder_settings);
		cabSettings.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_FOLDERS, isDarkMode);
		// Calls this class's onBackPressed directly, so leaving with Up also saves the folder
		// choices.
		cabSettings.setOnUpButtonClickListener(v -> onBackPressed());

		RecyclerView rvSettingsList = findViewById(R.id.rv_specific_folder_settings);

		rvSettingsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		rvSettingsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		mMultiAdapter = new MultiChoiceCheckboxAdapter(mPresenter);
		mMultiAdapter.setMode(isDarkMode);

		rvSettingsList.setAdapter(mMultiAdapter);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Saves the folders before super finishes the activity.
		mPresenter.updateFoldersInDB();
		super.onBackPressed();
	}

	@Override public void setAdapterData(List<MultiCheckboxAdapterItem> items)
	{
		mMultiAdapter.setData(items);
	}

	@Override public AppCompatActivity getActivity()
	{
		return this;
	}
}
