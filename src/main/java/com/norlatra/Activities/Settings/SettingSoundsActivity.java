/*
 * Shows notification sounds from RingtoneManager as a single-choice list, headed by fixed "None"
 * and "Default" rows, and hands the chosen value back to the calling screen. onCreate reads the
 * model id, its list position and the current ringtone from the launching intent. fillData then
 * builds the row labels, the label-to-value map and the tone URI list before the adapter is made
 * from them, because the adapter's constructor reads them at once. Clicking a row moves the check,
 * plays a preview for a tone row, and records that row's value and label in the adapter. The
 * action bar then returns the value and label through setResult and finishes.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingSoundsActivity extends BasicSettingsActivity implements CustomActionBar.OnActionBarEventListener
{
    /**
     * Row labels in display order; the adapter holds this same list object, so it must be filled
     * before the adapter is built.
     */
    private final ArrayList<String>      arrStrDataSet              = new ArrayList();
    /**
     * Maps each row label to its stored value: "None", "Default" or a ringtone URI string.
     */
    private final HashMap<String, String> mDataMap                = new HashMap<>();
    /**
     * Ringtone URIs for the rows from row 2 on; row n reads index n minus
     * POSITION_OFFSET_INCOMING.
     */
    private final ArrayList<Uri>          alarmsListTone            = new ArrayList<>();
    private final int                     POSITION_OFFSET_INCOMING  = 2;
    private long                          mSenderId;
    private int                           mModelPosition;
    /**
     * Value passed in as "selected_ringtone"; fillData treats null as "Default".
     */
    private String                        mSelectedRingtone;
    /**
     * Row to check first; it stays 0, the None row, when the passed value matches no row.
     */
    private int                           mRingtonePosition;
    private StringListRecyclerViewAdapter mStringListRecyclerViewAdapter;
    private RingtoneManager               mRingtoneMgr;
    private Cursor                        alarmsCursor;
    /**
     * Tone now previewing, kept so the next click or onDestroy can stop it.
     */
    private Ringtone                      mPreviewRingtone;

    /**
     * Fills the three collections from the notification cursor and finds the row to check. An
     * empty cursor or a failed moveToFirst adds nothing, which leaves an empty list and
     * mRingtonePosition at 0. Example: with three tones that all have URIs, and a passed value
     * equal to the second tone's URI, that tone gets listRow 3 and becomes the checked row.
     */
    private void fillData()
    {
        Cursor cursor = this.prepareCursor();

        if (cursor.getCount() != 0) {
            if (!cursor.moveToFirst()) {
                return;
            }

            String defaultLabel = this.getResources().getString(R.string.settings_default);
            String noneLabel = this.getResources().getString(R.string.settings_none);

            // A missing extra is treated as the Default row.
            if (mSelectedRingtone == null) {
                mSelectedRingtone = "Default";
            }

            if (mSelectedRingtone.equals("None")) {
                mRingtonePosition = 0;
            } else if (mSelectedRingtone.equals("Default")) {
                mRingtonePosition = 1;
            }

            // The first two list entries are "None" and "Default"; ringtones follow them.
            arrStrDataSet.add(noneLabel);
            mDataMap.put(noneLabel, "None");

            arrStrDataSet.add(defaultLabel);
            mDataMap.put(defaultLabel, "Default");

            // listRow is the list row of the current ringtone, counted past the two fixed rows.
            int listRow = this.POSITION_OFFSET_INCOMING;

            do {
                int cursorPosition = cursor.getPosition();
                Uri ringtoneUri = this.prepareRingtoneManager().getRingtoneUri(cursorPosition);

                // Cursor rows without a URI get no list row.
                if (ringtoneUri != null) {
                    this.alarmsListTone.add(ringtoneUri);
                    // Column 1 is RingtoneManager's title column. Titles are map keys, so with
                    // duplicate titles the later URI wins in mDataMap; tone rows are therefore read
                    // from alarmsListTone by position.
                    this.arrStrDataSet.add(cursor.getString(1));
                    this.mDataMap.put(cursor.getString(1), ringtoneUri.toString());

                    if (this.mSelectedRingtone.equals(ringtoneUri.toString())) {
                        this.mRingtonePosition = listRow;
                    }
                }

                ++listRow;
            } while (cursor.moveToNext());

        }
    }

    /**
     * Creates the cursor once and reuses it on later calls.
     */
    private Cursor prepareCursor()
    {
        if (alarmsCursor != null) {
            return alarmsCursor;
        }
        alarmsCursor = prepareRingtoneManager().getCursor();
        return alarmsCursor;
    }

    /**
     * Creates the manager on first use; the cursor query and the per-row getRingtoneUri lookups
     * share it.
     */
    private RingtoneManager prepareRingtoneManager()
    {
        if (mRingtoneMgr != null) {
            return mRingtoneMgr;
        }
        mRingtoneMgr = new RingtoneManager(this);
        // The type must be set before getCursor is first
        // called.
        mRingtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        return mRingtoneMgr;
    }

    /**
     * DELETE returns result code 17 with only the model id and position. CHECK_SIGNATURE returns
     * RESULT_OK and adds the chosen value and label. Any other event does nothing.
     */
    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType)
    {
        if (actionEventType == CustomActionBar.ActionEventType.DELETE) {
            Intent intent = new Intent();
            intent.putExtra("model_id", mSenderId);
            intent.putExtra("selected_model_position", mModelPosition);

            setResult(17, intent);
            finish();
            return;
        }



        if (actionEventType == CustomActionBar.ActionEventType.CHECK_SIGNATURE) {
            Intent intent = new Intent();
            // Value of the checked row, recorded when the adapter was built or the row was bound or clicked.
            intent.putExtra("selected_ringtone", mStringListRecyclerViewAdapter.getSound());
            intent.putExtra("selected_ringtone_name", mStringListRecyclerViewAdapter.getSoundName());
            intent.putExtra("model_id", mSenderId);
            intent.putExtra("selected_model_position", mModelPosition);
            setResult(RESULT_OK, intent);
            finish();
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sounds_list);
        CustomActionBar mActionBar = findViewById(R.id.CustomActionBar);

        mActionBar.setActionBarType(CustomActionBar.ActionBarType.RING_TONES_SELECTING, isDarkMode);
        mActionBar.setOnActionBarEventListener(this);
        mActionBar.setOnUpButtonClickListener(v -> getOnBackPressedDispatcher().onBackPressed());


        // -1 is kept when the launching intent has no such extra; both values are sent back
        // unchanged in the result.
        mSenderId = getIntent().getLongExtra("model_id", -1);
        mModelPosition = getIntent().getIntExtra("selected_model_position", -1);
        mSelectedRingtone = getIntent().getStringExtra("selected_ringtone");

        RecyclerView mRecyclerView = findViewById(R.id.recyclerViewStrings);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // fillData must run before the adapter is built, since the constructor takes the checked
        // row and reads its value from the filled lists.
        fillData();
        mStringListRecyclerViewAdapter = new StringListRecyclerViewAdapter(arrStrDataSet, mDataMap, new SoundPositionCheckedListener(), mRingtonePosition);
        mRecyclerView.setAdapter(mStringListRecyclerViewAdapter);
    }

    /**
     * Stops a preview that is still playing when the screen closes.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mPreviewRingtone != null) {
            mPreviewRingtone.stop();
        }
    }

    public interface OnListSingleChoiceDialogPositionCheckedListener
    {
    }

    public class SoundPositionCheckedListener implements OnListSingleChoiceDialogPositionCheckedListener
    {
        public void OnListSingleChoiceDialogPositionChecked(int nPos)
        {
        }
    }

    /**
     * Single-choice list. sound and soundName follow the checked row and are set at construction
     * and when that row is bound or clicked.
     */
    public class StringListRecyclerViewAdapter extends RecyclerView.Adapter<StringListRecyclerViewAdapter.ViewHolder>
    {
        private final ArrayList<String>                            m_arrStrDataSet;
        private final HashMap<String, String>                      mDataMap;
        private final OnListSingleChoiceDialogPositionCheckedListener m_onListSingleChoiceDialogItemClickListener;
        private final boolean                                        bClickedItem = false;
        private String sound;
        private String soundName;
        private int    m_nPositionChecked;

        public StringListRecyclerViewAdapter(ArrayList<String> arrStrDataSet, HashMap<String, String> mDataMap, OnListSingleChoiceDialogPositionCheckedListener onListSingleChoiceDialogItemClickListener, int nPositionChecked)
        {
            m_arrStrDataSet = arrStrDataSet;

            this.mDataMap = mDataMap;

            m_nPositionChecked = nPositionChecked;

            // With an empty list this guard skips the lookup, so sound and soundName stay null
            // until a row is clicked.
            if (nPositionChecked < arrStrDataSet.size()) {
                sound = valueAt(nPositionChecked);
                soundName = arrStrDataSet.get(nPositionChecked);
            }

            m_onListSingleChoiceDialogItemClickListener = onListSingleChoiceDialogItemClickListener;
        }

        public StringListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_strings_dialog_recycler_settings, viewGroup, false);

            ViewHolder mViewHolder = new ViewHolder(mView);

            // The typeface is set once per holder rather than on each bind.
            mViewHolder.radioButton.setTypeface(TypefaceHelper.getTypeface(SettingSoundsActivity.this, "fonts/roboto-regular.ttf"));

            return mViewHolder;
        }

        public void onBindViewHolder(StringListRecyclerViewAdapter.ViewHolder holder, int position)
        {
            holder.radioButton.setText(m_arrStrDataSet.get(position));

            // Binding the checked row also refreshes sound and soundName from that row.
            if (m_nPositionChecked == position) {
                holder.radioButton.setChecked(true);
                sound = valueAt(position);
                soundName = m_arrStrDataSet.get(position);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        public int getItemCount()
        {
            return m_arrStrDataSet.size();
        }

        public String getSound()
        {
            return sound;
        }

        public String getSoundName()
        {
            return soundName;
        }

        /**
         * Example: position 4 returns alarmsListTone.get(2) as a string, while position 1 returns
         * the value mapped to the Default label, "Default".
         */
        private String valueAt(int position)
        {
            if (position >= POSITION_OFFSET_INCOMING) {
                return alarmsListTone.get(position - POSITION_OFFSET_INCOMING).toString();
            }
            return mDataMap.get(m_arrStrDataSet.get(position));
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public LinearLayout llContent;
            public RadioButton  radioButton;

            public ViewHolder(View v)
            {
                super(v);

                radioButton = v.findViewById(R.id.radioButtonItem);
                llContent = v.findViewById(R.id.llContent);

                llContent.setOnClickListener(this);
            }


            public void onClick(View v)
            {
                // The old row is kept so that both it and the new row are redrawn;
                // onBindViewHolder then unchecks the old radio button and checks the new one.
                int nOldPositionChecked = m_nPositionChecked;

                m_nPositionChecked = getAdapterPosition();

                notifyItemChanged(nOldPositionChecked);
                notifyItemChanged(m_nPositionChecked);

                if (m_onListSingleChoiceDialogItemClickListener != null) {
                    SoundPositionCheckedListener mSoundPositionCheckedListener = (SoundPositionCheckedListener) m_onListSingleChoiceDialogItemClickListener;
                    mSoundPositionCheckedListener.OnListSingleChoiceDialogPositionChecked(getAdapterPosition());
                }

                // Any running preview stops first, so choosing None or Default also silences it.
                if (mPreviewRingtone != null) {
                    mPreviewRingtone.stop();
                }

                // Only tone rows, index 2 and up, get a preview.
                if (m_nPositionChecked - POSITION_OFFSET_INCOMING >= 0) {
                    Uri mUri = alarmsListTone.get(m_nPositionChecked - POSITION_OFFSET_INCOMING);
                    mPreviewRingtone = RingtoneManager.getRingtone(getApplicationContext(), mUri);
                    mPreviewRingtone.play();
                }

                // Set on click so getSound and getSoundName report this row even before it is
                // rebound.
                sound = valueAt(getAdapterPosition());
                soundName = m_arrStrDataSet.get(getAdapterPosition());
            }
        }
    }

}
