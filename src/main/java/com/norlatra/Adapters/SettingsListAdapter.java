package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.ImageHolder;
import com.norlatra.Adapters.holder.settings.OneLineHolder;
import com.norlatra.Adapters.holder.settings.OneLineWithCheckboxHolder;
import com.norlatra.Adapters.holder.settings.OneLineWithSwitchHolder;
import com.norlatra.Adapters.holder.settings.TitleHolder;
import com.norlatra.Adapters.holder.settings.TwoLineHolder;
import com.norlatra.Adapters.holder.settings.TwoLineWithCheckboxHolder;
import com.norlatra.Adapters.holder.settings.TwoLineWithSwitchHolder;
import com.norlatra.Adapters.holder.settings.ViewHolder;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.callback.ISettingsAdapterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 Content:
 1. class SettingsListAdapter - RecyclerView.Adapter<RecyclerView.ViewHolder>
 */

/**
 * SettingsListAdapter -  adapter for settings.
 *
 * <p> This class implements the adaptations needed for correct display of settings elements
 */
@SuppressWarnings("unchecked")
public class SettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ISettingsAdapterCallback {

    /**
     * Loaded once in the constructor and handed to holders through getRobotoMedium and
     * getRobotoRegular, so every row shares the same two Typeface objects.
     */
    private final Typeface TYPEFACE_ROBOTO_MEDIUM;
    private final Typeface TYPEFACE_ROBOTO_REGULAR;
    // store last click time
    private long m_nLastClickTime = 0;

    /**
     * Read only when a holder is created, so a change reaches rows inflated afterwards; holders
     * already built keep the mode they were given.
     */
    public boolean isDarkMode = false;

    /**
     * While this is null, onCheck and onClick do nothing, so a checkbox or switch toggle is not
     * written back to its item either.
     */
    private IOnItemClickListener m_OnItemClickListener = null;
    // store the settings presented in the screen
    private ArrayList<SettingsItem> m_arrListOfSettings = new ArrayList<>();

    /**
     * Linear scan that returns the first item whose item type matches, or null when none does;
     * later items with the same type are never reached.
     */
    public SettingsItem getItemByType(int type) {
        for (SettingsItem item : getListOfSettings()) {
            if (item.getItemType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same scan as getItemByType, but returns the list index, or -1 when no item has that type.
     */
    public int getItemPositionByType(int type) {
        for (int i = 0; i < getListOfSettings().size(); i++) {
            final SettingsItem settingsItem = getListOfSettings().get(i);
            if (settingsItem.getItemType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on both item type and member id, for lists where one type repeats per member;
     * returns null when no pair matches.
     */
    public SettingsItem getItemByType(int type, long memberId) {
        for (SettingsItem item : getListOfSettings()) {
            if (item.getItemType() == type && item.getMemberId() == memberId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Index counterpart of getItemByType(type, memberId); returns -1 when no item has that type
     * and member id.
     */
    public int getItemPositionByType(int type, long memberId) {
        for (int i = 0; i < getListOfSettings().size(); i++) {
            final SettingsItem settingsItem = getListOfSettings().get(i);
            if (settingsItem.getItemType() == type && settingsItem.getMemberId() == memberId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * SettingsListAdapter - constructor.
     *
     * @param context: the context of current activity
     */
    public SettingsListAdapter(Context context) {
        // Both typefaces are resolved once here from asset paths, not on every bind.
        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
    }

    /**
     * isAllowClick -  check for possibility click.
     *
     * @return true if is allow click
     */
    private boolean isAllowClick() {
        // ignore clicks that come within the interval after the previous accepted one
        final long CLICK_TIME_INTERVAL = 500;
        // Debounce against double taps. Example: after an accepted click at t=1000, clicks at
        // t=1400 or t=1500 are dropped and one at t=1501 passes. A dropped click does not move the
        // timestamp, so the window counts from the last accepted click. With the field starting at
        // 0, the first click always passes.
        long now = System.currentTimeMillis();
        if (now - m_nLastClickTime > CLICK_TIME_INTERVAL) {
            m_nLastClickTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * onBindImageViewHolder -  display the image element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindImageViewHolder(@NonNull ImageHolder viewHolder, int position) {
        final SettingsItem settingsItem = getItem(position);
        viewHolder.processExtraData(settingsItem);

        int resId = settingsItem.getImageId();
        viewHolder.imageView.setImageResource(resId);
    }

    /**
     * onBindOneLineViewHolder -  display the one line element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindOneLineViewHolder(@NonNull OneLineHolder viewHolder, int position) {
        final SettingsItem settingsItem = getItem(position);
        viewHolder.processExtraData(settingsItem);
        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.itemView.setEnabled(settingsItem.isEnabled());
    }

    /**
     * onBindOneLineWithCheckboxViewHolder -  display the one line with checkbox element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindOneLineWithCheckboxViewHolder(@NonNull OneLineWithCheckboxHolder viewHolder, int position) {

        final SettingsItem settingsItem = getItem(position);
        viewHolder.processExtraData(settingsItem);
        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.firstLineTextView.setEnabled(settingsItem.isEnabled());
        // The listener is detached before setChecked so that restoring the item's state on a
        // recycled view does not fire the holder's callback and report a change the user never
        // made; it is attached again right after.
        viewHolder.checkSettingCheckBox.setOnCheckedChangeListener(null);
        viewHolder.checkSettingCheckBox.setChecked(settingsItem.isChecked());
        viewHolder.checkSettingCheckBox.setOnCheckedChangeListener(viewHolder);

        viewHolder.checkSettingCheckBox.setEnabled(settingsItem.isEnabled());
        viewHolder.itemView.setEnabled(settingsItem.isEnabled());
    }

    /**
     * onBindOneLineWithSwitchViewHolder -  display the one line with switch element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindOneLineWithSwitchViewHolder(@NonNull OneLineWithSwitchHolder viewHolder, int position) {
        final SettingsItem settingsItem = getItem(position);
        viewHolder.processExtraData(settingsItem);
        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.firstLineTextView.setEnabled(settingsItem.isEnabled());
        // Same detach, set and reattach order as the checkbox rows, for the switch.
        viewHolder.checkSettingSwitch.setOnCheckedChangeListener(null);
        viewHolder.checkSettingSwitch.setChecked(settingsItem.isChecked());
        viewHolder.checkSettingSwitch.setOnCheckedChangeListener(viewHolder);

        viewHolder.checkSettingSwitch.setEnabled(settingsItem.isEnabled());
        viewHolder.itemView.setEnabled(settingsItem.isEnabled());
    }

    /**
     * onBindTitleHolder -  display the title line element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindTitleHolder(@NonNull TitleHolder viewHolder, int position) {

        // Title rows skip processExtraData; only the text and the row's enabled state are bound.
        final SettingsItem settingsItem = getItem(position);
        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.itemView.setEnabled(settingsItem.isEnabled());

    }

    /**
     * onBindTwoLineViewHolder -  display the two lines element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindTwoLineViewHolder(@NonNull TwoLineHolder viewHolder, int position) {
        final SettingsItem settingsItem = getItem(position);
        viewHolder.processExtraData(settingsItem);
        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.firstLineTextView.setEnabled(settingsItem.isEnabled());
        viewHolder.secondLineTextView.setText(settingsItem.getSecondLine());
        viewHolder.secondLineTextView.setEnabled(settingsItem.isEnabled());

        viewHolder.itemView.setEnabled(settingsItem.isEnabled());

    }

    /**
     * onBindTwoLineWithCheckboxViewHolder -  display the two lines with checkbox element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindTwoLineWithCheckboxViewHolder(@NonNull TwoLineWithCheckboxHolder viewHolder, int position) {
        final SettingsItem settingsItem = getItem(position);

        viewHolder.processExtraData(settingsItem);

        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.firstLineTextView.setEnabled(settingsItem.isEnabled());
        viewHolder.secondLineTextView.setText(settingsItem.getSecondLine());
        viewHolder.secondLineTextView.setEnabled(settingsItem.isEnabled());
        viewHolder.checkSettingCheckBox.setOnCheckedChangeListener(null);
        viewHolder.checkSettingCheckBox.setChecked(settingsItem.isChecked());
        viewHolder.checkSettingCheckBox.setOnCheckedChangeListener(viewHolder);

        viewHolder.checkSettingCheckBox.setEnabled(settingsItem.isEnabled());
        viewHolder.itemView.setEnabled(settingsItem.isEnabled());
    }

    /**
     * onBindTwoLineWithSwitchViewHolder -  display the two lines with switch element in the screen.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    private void onBindTwoLineWithSwitchViewHolder(@NonNull TwoLineWithSwitchHolder viewHolder, int position) {
        final SettingsItem settingsItem = getItem(position);
        viewHolder.processExtraData(settingsItem);
        viewHolder.firstLineTextView.setText(settingsItem.getFirstLine());
        viewHolder.firstLineTextView.setEnabled(settingsItem.isEnabled());
        viewHolder.secondLineTextView.setText(settingsItem.getSecondLine());
        viewHolder.secondLineTextView.setEnabled(settingsItem.isEnabled());
        viewHolder.checkSettingSwitch.setOnCheckedChangeListener(null);
        viewHolder.checkSettingSwitch.setChecked(settingsItem.isChecked());
        viewHolder.checkSettingSwitch.setOnCheckedChangeListener(viewHolder);

        viewHolder.checkSettingSwitch.setEnabled(settingsItem.isEnabled());
        viewHolder.itemView.setEnabled(settingsItem.isEnabled());
    }

    /**
     * onCreateImageHolder -  create the holder for display the image element in the screen.
     *
     * @param parent: the view group
     */
    private ImageHolder onCreateImageHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_image, parent, false);
        return new ImageHolder(view, this);
    }

    /**
     * onCreateOneLineHolder -  create the holder for display the one line element in the screen.
     *
     * @param parent: the view group
     */
    private OneLineHolder onCreateOneLineHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_one_line, parent, false);
        return new OneLineHolder(view, this, isDarkMode);
    }

    /**
     * onCreateOneLineWithCheckboxHolder -  create the holder for display the one line element with checkbox in the screen.
     *
     * @param parent: the view group
     */
    private OneLineWithCheckboxHolder onCreateOneLineWithCheckboxHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_one_line_with_checkbox, parent, false);
        return new OneLineWithCheckboxHolder(view, this, isDarkMode);
    }

    /**
     * onCreateOneLineWithSwitchHolder -  create the holder for display the one line with switch element in the screen.
     *
     * @param parent: the view group
     */
    private OneLineWithSwitchHolder onCreateOneLineWithSwitchHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_one_line_with_switch, parent, false);
        return new OneLineWithSwitchHolder(view, this, isDarkMode);
    }

    /**
     * onCreateTitleHolder -  create the holder for display the title element in the screen.
     *
     * @param parent: the view group
     */
    private TitleHolder onCreateTitleHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_title, parent, false);
        return new TitleHolder(view, this);
    }

    /**
     * onCreateTwoLineHolder -  create the holder for display the two line element in the screen.
     *
     * @param parent: the view group
     */
    private TwoLineHolder onCreateTwoLineHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_two_lines, parent, false);
        return new TwoLineHolder(view, this, isDarkMode);
    }

    /**
     * onCreateTwoLineWithCheckboxHolder -  create the holder for display the two lines element with checkbox in the screen.
     *
     * @param parent: the view group
     */
    private TwoLineWithCheckboxHolder onCreateTwoLineWithCheckboxHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_two_line_with_checkbox, parent, false);
        return new TwoLineWithCheckboxHolder(view, this, isDarkMode);
    }

    /**
     * onCreateTwoLineWithSwitchHolder -  create the holder for display the two lines element with switch in the screen.
     *
     * @param parent: the view group
     */
    private TwoLineWithSwitchHolder onCreateTwoLineWithSwitchHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_two_line_with_switch, parent, false);
        return new TwoLineWithSwitchHolder(view, this, isDarkMode);
    }

    /**
     * getItemCount -  get the count of the items.
     *
     * @return int with the count of items
     */
    @Override
    public int getItemCount() {
        // Guards against a null list, which setListOfSettings stores as given; the other accessors
        // index the list without this check.
        if (getListOfSettings() != null) {
            return getListOfSettings().size();
        } else {
            return 0;
        }
    }

    /**
     * getItem -  get the setting item in the position.
     *
     * @param position: the position of element
     * @return SettingsItem - the current setting item
     */
    public SettingsItem getItem(int position) {
        // The index is not checked here; an out of range position throws from ArrayList.get.
        return getListOfSettings().get(position);
    }

    /**
     * getListOfSettings -  get the settings array.
     *
     * @return array of settings
     */
    public ArrayList<SettingsItem> getListOfSettings() {
        // Returns the live list, not a copy; callers who change it must send the matching notify
        // call themselves.
        return m_arrListOfSettings;
    }

    /**
     * getItemViewType -  get the current view type of item.
     *
     * @param position: the position in array of elements
     * @return int - the type of the view
     */
    @Override
    public int getItemViewType(int position) {
        // The view type is the item's configuration type, not its item type; the item type is used
        // only by the lookups above.
        final SettingsItem settings = getListOfSettings().get(position);
        return settings.getItemConfigurationType();
    }

    /**
     * onBindViewHolder -  display the elements in the screen by type of its element.
     *
     * @param viewHolder: the view holder class
     * @param position:   the position of element in list
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The cases here must match those in onCreateViewHolder, since each cast assumes the
        // holder was built for that type. A type with no case is left unbound but still gets the
        // visibility and background below.
        switch (viewHolder.getItemViewType()) {
            case 1: {
                onBindOneLineViewHolder((OneLineHolder) viewHolder, position);
                break;
            }
            case 2: {
                onBindTwoLineViewHolder((TwoLineHolder) viewHolder, position);
                break;
            }
            case 3: {
                onBindOneLineWithCheckboxViewHolder((OneLineWithCheckboxHolder) viewHolder, position);
                break;
            }
            case 4: {
                onBindOneLineWithSwitchViewHolder((OneLineWithSwitchHolder) viewHolder, position);
                break;
            }
            case 5: {
                onBindTwoLineWithSwitchViewHolder((TwoLineWithSwitchHolder) viewHolder, position);
                break;
            }
            case 7: {
                onBindTwoLineWithCheckboxViewHolder((TwoLineWithCheckboxHolder) viewHolder, position);
                break;
            }
            case 6: {
                onBindTitleHolder((TitleHolder) viewHolder, position);
                break;
            }
            case 8: {
                onBindImageViewHolder((ImageHolder) viewHolder, position);
                break;
            }
        }
        // Applied after the type-specific bind for every row. A hidden item stays in the list and
        // keeps its position; only its row is set to GONE.
        if (getItem(position).isVisible()) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
        // The background is set again on every bind.
        viewHolder.itemView.setBackgroundResource(R.drawable.folder_background_colors);

    }

    @Override
    public void onCheck(int position, boolean isChecked, ViewHolder holder) {
        // The first argument is a list position, with -1 meaning the holder has none. The item's
        // checked flag is updated before the listener runs, so the listener sees the new value.
        // Unlike onClick, toggles are not debounced and nothing is redrawn here.
        if (position != -1 && m_OnItemClickListener != null) {
            m_arrListOfSettings.get(position).setChecked(isChecked);
            m_OnItemClickListener.onClick(holder, getItem(position));
        }
    }

    /**
     * onClick -  process the click action in the element.
     *
     * @param isClicked: element that clicked
     * @param holder:    view holder of the current element
     */
    @Override
    public void onClick(int isClicked, ViewHolder holder) {
        // Order matters: a -1 position stops before isAllowClick, so it does not start the
        // debounce window; a missing listener is checked after it, so the window still starts.
        if (isClicked != -1 && isAllowClick() && m_OnItemClickListener != null) {
            m_OnItemClickListener.onClick(holder, getItem(isClicked));
        }
    }

    /**
     * onCreateViewHolder -  create the view holder of current view type.
     *
     * @param parent:   the view group of the current element
     * @param viewType: the current type of the element
     * @return ViewHolder - the holder of the current view
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type here needs a case with the matching cast in onBindViewHolder; types 1 to 8 are
        // covered, and any other type returns null.
        switch (viewType) {
            case 1: {
                return onCreateOneLineHolder(parent);
            }
            case 2: {
                return onCreateTwoLineHolder(parent);
            }
            case 3: {
                return onCreateOneLineWithCheckboxHolder(parent);
            }
            case 4: {
                return onCreateOneLineWithSwitchHolder(parent);
            }
            case 5: {
                return onCreateTwoLineWithSwitchHolder(parent);
            }
            case 7: {
                return onCreateTwoLineWithCheckboxHolder(parent);
            }
            case 6: {
                return onCreateTitleHolder(parent);
            }
            case 8: {
                return onCreateImageHolder(parent);
            }
        }
        return null;
    }

    /**
     * Lets holders use the shared typeface loaded in the constructor.
     */
    @Override
    public Typeface getRobotoMedium() {
        return TYPEFACE_ROBOTO_MEDIUM;
    }


    @Override
    public Typeface getRobotoRegular() {
        return TYPEFACE_ROBOTO_REGULAR;
    }

    /**
     * getOnItemClickListener -  get the call back for click action.
     *
     * @return IOnItemClickListener - the call back of click event in elements
     */
    public IOnItemClickListener getOnItemClickListener() {
        return m_OnItemClickListener;
    }

    /**
     * setListOfSettings -  set the settings list and refresh the view.
     *
     * @param listOfSettings - the settings list that will show in the list settings
     */
    public void setListOfSettings(List<SettingsItem> listOfSettings) {
        // Stores the caller's list by reference, so later changes to it show up here. It must be
        // an ArrayList or the cast throws ClassCastException. Every row is then rebound.
        this.m_arrListOfSettings = (ArrayList<SettingsItem>) listOfSettings;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; only holders created after this call pick up the new mode.
     */
    public void setMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    /**
     * setOnItemClickListener -  set the call back for click action from the class
     * that display the settings.
     *
     * @param onItemClickListener - the call back from the class that display the view of settings
     */
    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        m_OnItemClickListener = onItemClickListener;
    }

    /**
     * IOnItemClickListener -  interface class
     * to call back function for click actions.
     *
     */
    public interface IOnItemClickListener {

        /**
         * onClick -  the class that call to this function when the item clicked.
         *
         * @param holder - the current view holder of the element
         * @param item   - the current item that clicked
         */
        void onClick(RecyclerView.ViewHolder holder, SettingsItem item);

        /**
         * onLongClick -  the class that call to this function when the item clicked and held for longer use.
         *
         * @param holder - the current view holder of the element
         * @param item   - the current item that clicked
         */
        void onLongClick(RecyclerView.ViewHolder holder, SettingsItem item);
    }

    public interface IExtraDataProcessor {
        void processExtraData(SettingsItem extraData);
    }
}
