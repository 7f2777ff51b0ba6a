/*
 * Lists one member's specific-sender entries and lets the user add and change them, with
 * SpecificSendersPresenter holding the logic. onCreate resolves the member id, creates the
 * presenter with its models, builds the action bar and adapter, and then calls init. The presenter
 * pushes the full list through showList and single changes through the insert, update and remove
 * callbacks. The action bar's add event goes to the presenter, and the presenter requests alerts
 * for invalid or already-added input. The member id is saved across activity recreation.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SpecificSendersSettingsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.specific_senders.ISpecificSendersPresenter;
import com.norlatra.mvp.smart_notifications.specific_senders.ISpecificSendersView;
import com.norlatra.mvp.smart_notifications.specific_senders.SpecificSendersModel;
import com.norlatra.mvp.smart_notifications.specific_senders.SpecificSendersPresenter;

import java.util.List;

public class SpecificSendersSettingsActivity extends BasicSettingsActivity implements ISpecificSendersView, CustomActionBar.OnActionBarEventListener
{
	private ISpecificSendersPresenter mPresenter;
	private SpecificSendersSettingsAdapter mAdapter = null;
	/**
	 * Stays -1 until onCreate resolves the id. onSaveInstanceState saves it so that a recreated
	 * activity keeps the same member.
	 */
	private long mMemberId = -1;

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_list);

		long memberId = getMemberId(savedInstanceState);
		mMemberId = memberId;

		// Created before initActivity, because the adapter built there takes the presenter.
		mPresenter = new SpecificSendersPresenter(
			new NotificationSettingsModel(),
			new SpecificSendersModel(),
			this,
			memberId);

		initActivity();

		// Runs after initActivity, so mAdapter is set before the presenter calls back into this
		// view.
		mPresenter.init();
	}

	/**
	 * Passes destruction on to the concrete presenter. The cast holds because onCreate only ever
	 * assigns a SpecificSendersPresenter.
	 */
	@Override
	protected void onDestroy()
	{
		((SpecificSendersPresenter) mPresenter).onDestroy();
		super.onDestroy();
	}

	private long getMemberId(@Nullable Bundle savedInstanceState)
	{
		// A non-null saved state is read directly, without checking for the key. Both paths give
		// -1 when the key or the extras are missing.
		if(savedInstanceState == null)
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

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Pairs with getMemberId, which reads this key back from the saved state after recreation.
		outState.putLong("member_id_key", mMemberId);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onAction(CustomActionBar.ActionEventType type)
	{
		// The add action arrives as the ADD_SIGNATURE event type. Other event types are ignored.
		if (type == CustomActionBar.ActionEventType.ADD_SIGNATURE)
		{
			mPresenter.addButtonClicked();
		}
	}

	@Override public AppCompatActivity getActivity()
	{
		return this;
	}

	@Override public void showAlertIncorrectEmail()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
		builder.setCancelable(true);
		builder.setMessage(R.string.alert_invalid_email_or_domain);
		// On OK, toggles the soft keyboard for the entry field so the user can correct the input.
		builder.setPositiveButton(R.string.ok, (dialog, which) ->
			{
				EditText editText = findViewById(R.id.et_add_domain_or_email);
				toggleSoftInput(editText);
			});

		builder.create().show();

	}

	@Override public void showAlertAlreadyAdded()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
		builder.setCancelable(true);
		builder.setMessage(R.string.alert_invalid_email_already_added);
		// Same keyboard toggle as in the invalid-entry alert, here for an entry that was already
		// added.
		builder.setPositiveButton(R.string.ok, (dialog, which) ->
		{
			EditText editText = findViewById(R.id.et_add_domain_or_email);
			toggleSoftInput(editText);
		});

		builder.create().show();
	}

	@Override public void showList(List<BaseSpecificAdapterItem> list)
	{
		mAdapter.setSpecificEntitiesList(list);
		// Replacing the whole list needs a full redraw. Single changes use the item-level adapter
		// calls below.
		mAdapter.notifyDataSetChanged();
	}

	@Override public void removeSpecificModel(int position)
	{
		mAdapter.removeItem(position);
	}

	@Override public void updateSpecificModel(BaseSpecificAdapterItem item, int position)
	{
		mAdapter.updateItem(item, position);
	}

	@Override public void insertSpecificModel(BaseSpecificAdapterItem item)
	{
		mAdapter.addItem(item);
	}

	private void initActivity()
	{
		CustomActionBar cabSettings = findViewById(R.id.CustomActionBar);
		cabSettings.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_SENDERS, isDarkMode);
		// Needed for onAction to receive the action bar's add event.
		cabSettings.setOnActionBarEventListener(this);
		cabSettings.setOnUpButtonClickListener(_Sender ->
			getOnBackPressedDispatcher().onBackPressed());

		RecyclerView rvSettingsList = findViewById(R.id.RecyclerViewSettingsList);

		rvSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		rvSettingsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		mAdapter = new SpecificSendersSettingsAdapter(mPresenter);
		mAdapter.setMode(isDarkMode);

		rvSettingsList.setAdapter(mAdapter);
	}
}
