/*
 * Shows the folders of one account in a list and returns the one the user taps as the parent for a
 * new folder. The member id arrives as an intent extra. A background task loads the list each time
 * the activity starts and hands it back through the progress and updateList callbacks, and onStop
 * detaches and cancels that task. A tap puts the folder id (or an empty string for an item without
 * extra data) into the result under EXTRA_KEY_PARENT_ID with RESULT_OK and closes the screen, and
 * the first visible row is saved across recreation and scrolled back to once the list arrives.
 */
package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.ChooseFolderLocationAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.R;
import com.norlatra.asynctasks.PopulateFolderListAsyncTask;
import com.norlatra.callback.IPopulateFolderListCallback;

import java.util.List;

public class ChooseFolderLocationActivity extends BasicsActivity implements IPopulateFolderListCallback {
    public static final String EXTRA_KEY_PARENT_ID = "EXTRA_KEY_PARENT_ID";
    public static final String FIRST_VISIBLE_POSITION = "first_visible_position";

    private RecyclerView mRecyclerView = null;
    private ProgressWheel mProgressWheel = null;
    LinearLayoutManager layoutManager;


    ChooseFolderLocationAdapter mAdapter = null;
    /**
     * Row to scroll to after the list loads; it is restored from saved state and is 0 otherwise.
     */
    private int firstVisiblePosition = 0;
    private PopulateFolderListAsyncTask m_populateFolderListTask = null;

    long nMemberId;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_choose_folder);

        initActivity();

        // Read after initActivity but before onStart starts the loading task, so the value is
        // ready when updateList runs.
        if (savedInstance != null) {
            firstVisiblePosition = savedInstance.getInt(FIRST_VISIBLE_POSITION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current top row is saved so a recreated screen can reopen at the same scroll spot.
        outState.putInt(FIRST_VISIBLE_POSITION, layoutManager.findFirstVisibleItemPosition());
        super.onSaveInstanceState(outState);
    }

    private void initActivity() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBarChooseFolderActivity);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.CHOOSE_FOLDER_LOCATION, isDarkMode);
        customActionBar.setTitle(getString(R.string.choose_folder_activity_title));
        customActionBar.setOnUpButtonClickListener(v -> onBackPressed());

        mProgressWheel = findViewById(R.id.ProgressBarChooseFolderActivity);
        mRecyclerView = findViewById(R.id.RecyclerViewChooseFolderActivity);
        mRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mAdapter = new ChooseFolderLocationAdapter(this, isDarkMode);
        mAdapter.setOnAllItemClickListener(m_OnAllItemClickListener);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle args = getIntent().getExtras();
            // Without this extra, getLong returns 0.
            nMemberId = args.getLong(AddFolderActivity.EXTRA_ACC_MEMBER_ID);
        }
    }

    private void populateFolderList() {
        // Only one loading task runs at a time; an earlier one is cancelled before a new one
        // starts.
        if (m_populateFolderListTask != null) {
            m_populateFolderListTask.cancel(true);
            m_populateFolderListTask = null;
        }

        m_populateFolderListTask = new PopulateFolderListAsyncTask(nMemberId);
        m_populateFolderListTask.bind(this);
        m_populateFolderListTask.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        populateFolderList();
    }

    @Override
    protected void onStop() {
        if (m_populateFolderListTask != null) {
            m_populateFolderListTask.unbind();
            m_populateFolderListTask.cancel(true);
            m_populateFolderListTask = null;
        }
        super.onStop();
    }

    private final OnAllItemClickListener m_OnAllItemClickListener = new OnAllItemClickListener() {
        @Override
        public void onAllItemClick(View view, int position) {
            // position indexes the adapter's current list, so it matches the rows set by
            // updateList.
            SideMenuItem item = (SideMenuItem) mAdapter.getListOfMainItems().get(position);
            String strFolderId = "";

            if(item.getExtraData() != null){
                // An item without a folder id yields the empty string, which AddFolderActivity
                // treats as the main folder.
                strFolderId = item.getExtraData().getString("EXTRA_KEY_FOLDER_ID","");
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_KEY_PARENT_ID, strFolderId);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @Override
    public void showProgressWheel() {
        mProgressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressWheel() {
        mProgressWheel.setVisibility(View.GONE);
    }

    @Override
    public void updateList(List<SideMenuItem> listOfFolderItems) {
        // A null or empty list leaves the adapter's previous rows in place.
        if (listOfFolderItems != null && listOfFolderItems.size() > 0) {
            mAdapter.setListOfMainItems(listOfFolderItems);
            mAdapter.notifyDataSetChanged();

            // Position 0 is already the top, so scrolling is needed only for a restored non-zero
            // position.
            if(firstVisiblePosition != 0){
                mRecyclerView.scrollToPosition(firstVisiblePosition);
            }

        }
    }
}
