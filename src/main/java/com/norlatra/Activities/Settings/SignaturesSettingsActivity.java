/*
 * Lists signatures through a presenter and lets the user add one from the action bar. onCreate
 * builds the model and presenter first, because initActivity hands the presenter to the list
 * adapter. It calls mPresenter.init() last, once mAdapter exists for the view callbacks that use
 * it. The ISignatureSettingsView callbacks showList, updateListAndDelete and changedCheckerState
 * update that adapter. Screens started through startActivityForResult cause a reload of the
 * signatures whenever they return.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SignatureSettingsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;
import com.norlatra.mvp.signature.settings.ISignatureSettingsView;
import com.norlatra.mvp.signature.settings.SignatureSettingsModel;
import com.norlatra.mvp.signature.settings.SignatureSettingsPresenter;

import java.util.ArrayList;
import java.util.List;

public class SignaturesSettingsActivity extends BasicSettingsActivity implements ISignatureSettingsView, CustomActionBar.OnActionBarEventListener
{
    private       SignatureSettingsAdapter mAdapter                 = null;
    private       ISignatureSettingsPresenter mPresenter;
    /**
     * Latest list from showList; ADD_SIGNATURE picks its accounts from it.
     */
    private List<SignatureAdapterItem> mSignatureAdapterItemList = new ArrayList<>();

    private ArrayList<SignatureAdapterItem> getAccountsList()
    {
        ArrayList<SignatureAdapterItem> mSignatureAdapterItems = new ArrayList<>();
        for (SignatureAdapterItem mSignatureAdapterItem : mSignatureAdapterItemList) {
            // Item type 3 marks account entries
            if (mSignatureAdapterItem.getItemType() == 3) {
                mSignatureAdapterItems.add(mSignatureAdapterItem);
            }
        }
        return mSignatureAdapterItems;
    }

    private void initActivity()
    {
        CustomActionBar mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS_SIGNATURE, isDarkMode);
        mActionBar.setOnActionBarEventListener(this);
        mActionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());


        RecyclerView mRecyclerView = findViewById(R.id.RecyclerViewSettingsList);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SignatureSettingsAdapter(mPresenter);
        mAdapter.setMode(isDarkMode);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * When signatures are shown per account, a single account has its signature created at once
     * with that account's member id, while zero or several accounts open the account chooser.
     * Otherwise createSignature receives -1.
     */
    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType)
    {
        ArrayList<SignatureAdapterItem> accounts = getAccountsList();
        if (actionEventType == CustomActionBar.ActionEventType.ADD_SIGNATURE) {
            if (mPresenter.isShowByAccount()) {
                if (accounts.size() == 1) {
                    mPresenter.createSignature(accounts.get(0).getMemberId());
                } else {
                    mPresenter.showChooseAccountDialog(this, accounts);
                }
            } else {
                mPresenter.createSignature(-1);
            }

        }

    }

    /**
     * Redraws every row after a checker state change.
     */
    @Override
    public void changedCheckerState()
    {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code.
        mPresenter.loadSignatures();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        SignatureSettingsModel model = new SignatureSettingsModel();
        mPresenter = new SignatureSettingsPresenter(model, this);

        initActivity();
        mPresenter.init();
    }

    @Override
    public void showList(List<SignatureAdapterItem> signatureAdapterItemList)
    {
        mSignatureAdapterItemList = signatureAdapterItemList;
        mAdapter.setSignaturesList(signatureAdapterItemList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Uses fixed request code 100 for screens started through the view interface.
     */
    @Override
    public void startActivityForResult(Intent intent)
    {
        startActivityForResult(intent, 100);
    }

    /**
     * Announces the removal at position before swapping in the new list.
     */
    @Override
    public void updateListAndDelete(List<SignatureAdapterItem> list, int position)
    {
        mAdapter.notifyItemRemoved(position);
        mAdapter.setSignaturesList(list);
    }
}
