/*
 * Runs the mail search screen. The action bar's search field, the criteria radio buttons and the
 * date, folder, size and flag filters all write into mPresenter, which runs local or server
 * searches and answers through show(), onListIsEmpty(), setCheckedItems() and scrollToPosition().
 * Those callbacks fill m_arrData and hand it to the SearchListAdapter. Row taps, swipes and
 * action-bar events turn the checked messages into delete, spam, not-spam and move actions: each
 * updates local state through MessageEngine, then shows an undo bar and sends a
 * CancelableOperationsService Intent keyed by a millisecond timestamp. Undo cancels that operation
 * and moves each message back to its recorded folder. onCreate must build the presenter before
 * init(), because init() reads the presenter's search string and filters.
 */
package com.norlatra.Activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.norlatra.Adapters.BaseAdapter;
import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.CustomViews.TitleSenderMenuView;
import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectFolderDialog;
import com.norlatra.Dialogs.SelectSizeMessageDialog;
import com.norlatra.Dialogs.SelectStarDialog;
import com.norlatra.ItemDecoration.SpecItemDecoration;
import com.norlatra.ItemDecoration.SpecSimpleCallback;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnSearchListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.BackgroundOperation;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.asynctasks.BlockMultipleSender;
import com.norlatra.asynctasks.LoadFullMessageDataAsyncTask;
import com.norlatra.callback.IBlockMultipleSenderCallback;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.norlatra.controller.swipeactions.SwipeActionController;
import com.norlatra.helper.SwipeDelayController;
import com.norlatra.mvp.searchscreen.ISearchScreenPresenter;
import com.norlatra.mvp.searchscreen.ISearchScreenView;
import com.norlatra.mvp.searchscreen.SearchScreenModel;
import com.norlatra.mvp.searchscreen.SearchScreenPresenter;
import com.norlatra.usercase.ChangeReadStatusOfMessages;
import com.norlatra.utils.FlagTypeUtils;
import com.norlatra.utils.KeyboardUtils;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Besides the presenter's view contract, the activity takes callbacks from the action bar, the
 * swipe helper, the sender-blocking task and the move-to, folder, star and size dialogs, so each
 * of these components reports back into this one class.
 */
@Instrumented
public class SearchActivity extends BasicsActivity implements
        ISearchScreenView,
        CustomActionBar.OnActionBarEventListener,
        SpecSimpleCallback.ISwipeCallback,
        IBlockMultipleSenderCallback,
        MoveToDialog.ICallback,
        SelectFolderDialog.ICallback,
        SelectStarDialog.ICallback,
        SelectSizeMessageDialog.ICallback,
        SearchListAdapter.OnSearchListListener,
        KeyboardListener.IKeyboardCallback {

    /**
     * Request code sent with the speech recognizer Intent. onActivityResult matches it to put
     * recognized text into a local search, or to rerun the current search when the recognizer
     * returns cancelled with no data.
     */
    private static final int REQUEST_SPEECH_RECOGNIZER_CODE = 1221;

    /**
     * Lock taken by setResultToAdapter so that the no-results toggle and the adapter's item swap
     * happen as one step.
     */
    private final Object mSyncObj = new Object();
    /**
     * Holds the search string, the criteria, the filters, the page counter and the local/server
     * mode. onCreate creates it before init(), and nearly every handler reads or changes it.
     */
    private ISearchScreenPresenter mPresenter;
    /**
     * When true, onResume reruns the local search for the current string. A message tap and
     * onPause both clear it, and onResume sets it back to true afterwards. Because every later
     * resume follows an onPause, the rerun in practice happens only on the first resume after
     * creation.
     */
    private boolean isNeedUpdateResume = true;
    /**
     * Last keyboard state reported to keyboardOpen(). It starts true because a fresh start forces
     * the keyboard open, and it lets keyboardOpen() touch the action bar only when the state
     * really changes.
     */
    private boolean isKeyboardOpen = true;
    /**
     * Set once the "no more results" toast has been shown for the current result set. While it is
     * set, the toast is not repeated and LOAD_NEXT_MESSAGE does nothing. onSearch,
     * SEARCH_ON_SERVER and performSearch reset it for each new search.
     */
    private boolean m_isAlreadyShowNoMoreMessage = false;
    private CustomActionBar m_CustomActionBar = null;
    private RecyclerView m_RecyclerView = null;
    private SearchListAdapter mAdapter = null;
    /**
     * Swipe drawing decoration. setupSwipe creates it before the touch helper, because the
     * helper's callback is built with it.
     */
    private SpecItemDecoration m_specItemDecoration;
    private SwipeActionController mSwipeActionController;
    /**
     * getSwipeDirs asks this controller whether a row may be swiped yet, and records the swiped
     * position to start its delay.
     */
    private SwipeDelayController mSwipeDelayController;
    /**
     * Kept so that onPause can dismiss an open star dialog.
     */
    private SelectStarDialog mSelectStarDialog;
    private RelativeLayout m_ErrorSearchActivityLinearLayout = null;
    private LinearLayout m_SearchSelectorFilters = null;
    private TextView m_DateTextView = null;
    private TextView m_SelectedFolderName = null;
    private TextView m_SelectedSizeMessage = null;
    private TextView m_SelectedSizeTitle = null;
    private TextView m_SelectedFolderTitle = null;
    private TextView m_SelectedDateTitle = null;
    private TextView m_ErrorSearchActivityTextView = null;
    private ProgressWheel m_ActivitySearchProgressWheel;
    /**
     * The activity's copy of the latest results. show() replaces its contents and
     * setResultToAdapter passes it to the adapter. Every reload clears it first, so that onResume
     * cannot show an old list again.
     */
    private ArrayList<SearchListItem> m_arrData = null;
    private LinearLayoutManager mLayoutManager = null;
    /**
     * Kept so that onPause can cancel the share task.
     */
    private LoadFullMessageDataAsyncTask mLoadFullMessageDataAsyncTask;
    /**
     * At most one block task runs at a time. cancelBlockSender stops the previous task before a
     * new one starts, and onStop stops it too.
     */
    private BlockMultipleSender mBlockMultipleSender;
    /**
     * This handler is separate from mHandler. beforeUpdating, findAllEmail and SEARCH_ON_SERVER
     * drop every task pending on it, which includes delayed progress-wheel hides, undo-bar shows
     * and hides, and the search-message cleanup. Tasks posted on mHandler are not affected.
     */
    private Handler m_Handler = null;
    /**
     * Receives text submitted from the action bar's search field and turns it into a local search.
     */
    private final OnSearchListener m_OnSearchListener = new OnSearchListener() {
        @Override
        public void onSearch(String message) {
            // Records the last search as local, as mode 1. After a restore, onCreate reruns a
            // server search only when the saved mode is 2.
            mPresenter.setLastSearchMode(1);
            final AccountEngine accountEngine = new AccountEngine();
            final Account account = accountEngine.getCurrentAccount();
            // Turns the server-search flag off, so that onResume may rerun a local search and
            // LOAD_NEXT_MESSAGE will not page.
            mPresenter.setSerchOn(false);
            // Without a current account the input is ignored.
            if (account != null) {
                // Clearing the field while an undo bar is showing runs the pending operation at
                // once and closes the bar.
                if (TextUtils.isEmpty(message) && isUndoShowing()) {
                    immediatelyPerformCancelableAction();
                    hideUndoView();
                }

                // Empty text hands the empty string to the presenter's local search and returns
                // before the page reset and the adapter changes below.
                if (TextUtils.isEmpty(message)) {
                    mPresenter.localSearch(message);
                    return;
                }

                m_isAlreadyShowNoMoreMessage = false;
                // Passing null gives the RecyclerView a fresh pool, which discards view holders
                // recycled from the previous results.
                m_RecyclerView.setRecycledViewPool(null);
                mAdapter.setSearchAllMode(false);
                mPresenter.setCurrentPage(0);

                // A new query starts only when the text differs from the presenter's current
                // string. For example, with "invoice" stored, receiving "invoice" only resets the
                // page, while receiving "invoices" runs a search.
                if (!message.isEmpty() && !message.equals(mPresenter.getSearchString())) {
                    // Drops pending m_Handler tasks and shows the action bar's wheel before the
                    // query runs.
                    beforeUpdating();
                    mPresenter.setLocalSearch(true);
                    mPresenter.setSeachString(message);
                    mPresenter.localSearch(message);
                }
            }
        }
    };


    /**
     * The adapter click listeners just forward to private handlers. They are fields so that init()
     * can give the adapter fixed instances.
     */
    private final OnAllItemClickListener m_OnSearchContactClickListener =
            (OnAllItemClickListener) (view, position) -> onSearchContactClick(view, position);

    private final OnAllItemClickListener m_OnSearchContactTipClickListener =
            (OnAllItemClickListener) (view, position) -> onSearchContactTipItemClick(view, position);

    private final OnAllItemClickListener m_OnSearchTipClickListener =
            (OnAllItemClickListener) (view, position) -> onSearchTipItemClick(view, position);

    private final OnAllItemClickListener m_OnMessageClickListener =
            (OnAllItemClickListener) (view, position) -> onMessageItemClick(view, position);

    /**
     * Maps the checked radio id to a search criterion; an id outside the four leaves the criterion
     * unchanged.
     */
    private final RadioGroup.OnCheckedChangeListener m_OnCheckedChangeListener = (group, id) -> {
        if (id == R.id.AllRadioButton) {
            mPresenter.setCriteriaSearch(SearchScreenPresenter.SearchCriteria.ALL);
        }
        if (id == R.id.FromRadioButton) {
            mPresenter.setCriteriaSearch(SearchScreenPresenter.SearchCriteria.FROM);
        }
        if (id == R.id.ToRadioButton) {
            mPresenter.setCriteriaSearch(SearchScreenPresenter.SearchCriteria.TO);
        }
        if (id == R.id.SubjectRadioButton) {
            mPresenter.setCriteriaSearch(SearchScreenPresenter.SearchCriteria.SUBJECT);
        }

        // With an empty search string the new criterion is only stored. Otherwise the server
        // search reruns with it.
        if (!mPresenter.isSearchStringEmpty()) {
            performSearch();
        }
    };


    private FrameLayout.LayoutParams collapsed;
    private FrameLayout.LayoutParams expanded;
    /**
     * Whether the filter panel is expanded. It starts false, so the first toggle expands the
     * panel. openOrCloseFiltersContainer flips it, and SEARCH_ON_SERVER forces it to false when it
     * collapses the panel.
     */
    private boolean isFiltersVisible;
    private int hPx;
    private LinearLayout llSearchFiltersContainer;
    private ImageView ivShowFilterButton;
    /**
     * These three clear buttons switch between the active and disabled cancel icons, so each shows
     * whether its filter is set.
     */
    private ImageButton dateClear;
    private ImageButton folderClear;
    private ImageButton sizeClear;


    /**
     * Shrinks the view's height linearly from its measured height to zero, then hides it. Both
     * steps happen inside applyTransformation, frame by frame.
     */
    public static void collapse(View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view becomes GONE instead of taking height 0. Its layout
                // height keeps the last partial value, which expand() overwrites before showing
                // the view again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // For example, with an initial height of 400 px at interpolatedTime 0.25, the
                    // height becomes 400 - 100 = 300 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration in milliseconds equals the height in dp. For example, 400 px at density 2.0
        // gives 200 ms. A zero-height view gets a duration of 0.
        int animTime = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);

        // animation speed
        animation.setDuration(animTime);

        v.startAnimation(animation);
    }

    /**
     * Measures the view at exactly the parent's width with unbounded height to learn its natural
     * height, then animates from 1 px up to that height. The parent must already be laid out, or
     * the width used is 0.
     */
    public static void expand(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts at one pixel so that the view can be made visible without appearing at full
        // height first.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT, so the panel can later follow its
                // content instead of staying at the measured height. For example, with a target of
                // 240 px at 0.5, the height is 120 px.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        int animTime = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density);

        // animation speed
        animation.setDuration(animTime);

        v.startAnimation(animation);
    }


    /**
     * Cancel blocking senders
     */
    private void cancelBlockSender() {
        if (mBlockMultipleSender != null) {
            mBlockMultipleSender.unbind();
            mBlockMultipleSender.cancel(true);
            mBlockMultipleSender = null;
        }
    }

    /**
     * Resets the list and asks the presenter to find all mail for an address. The sender menu, the
     * contact menu and a result carrying EXTRA_KEY_SEARCH_ALL all lead here.
     */
    private void findAllEmail(String searchString) {
        // Leaves selection mode; the adapter refresh for that is posted 500 ms later on mHandler.
        setSelectionMode(false, 500);
        if (mAdapter != null) {
            mAdapter.clearList();
        }
        // Emptied so that onResume cannot re-show the old results while the new query runs.
        m_arrData.clear();
        mPresenter.setCurrentPage(0);
        mPresenter.findAllEmail(searchString);

        // Drops pending m_Handler tasks so that an old wheel hide, undo show or cleanup cannot act
        // on the new results.
        m_Handler.removeCallbacksAndMessages(null);
        // The list is reloaded and the keyboard hidden only if the presenter now holds a search
        // string.
        if (!mPresenter.isSearchStringEmpty()) {
            m_arrData.clear();
            mAdapter.notifyDataSetChanged();
            mPresenter.updateList();

            View view = getCurrentFocus();
            if (view != null) {
                KeyboardUtils.hideKeyboard(view);
            }
        }
    }

    /**
     * Finds views, builds the layout manager and adapter, wires every listener, shows the restored
     * filters, and sets up voice search and swipes. It needs setContentView done and mPresenter,
     * mSwipeActionController and mSwipeDelayController already created, which onCreate does in
     * that order.
     */
    private void init() {
        // The no-argument Handler binds to the looper of the calling thread, which here is the
        // main thread, since onCreate runs there.
        m_Handler = new Handler();
        m_RecyclerView = findViewById(R.id.RecyclerViewSearchActivity);
        m_SearchSelectorFilters = findViewById(R.id.SearchSelectorFilters);
        m_ActivitySearchProgressWheel = findViewById(R.id.ProgressWheelActivitySearch);
        RadioGroup searchSelectorRadioGroup = findViewById(R.id.SearchSelectorRadioGroup);

        // On each global layout, KeyboardListener works out whether the keyboard is open and
        // reports it through keyboardOpen().
        m_RecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardListener(m_RecyclerView, this));

        // Compares the requested dy with the distance actually scrolled; the difference is
        // overscroll past the end of the list. For example, dy 40 with only 15 scrolled passes 25
        // to verticalScrollChanged, which may show the "no more results" toast.
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);

                verticalScrollChanged(dy - scrolled);

                return scrolled;
            }
        };

        m_RecyclerView.setLayoutManager(mLayoutManager);
        // Each scroll event reaches scrollChanged, which decides when to request the next page.
        m_RecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollChanged(dy);
            }
        });
        m_ErrorSearchActivityLinearLayout = findViewById(R.id.ErrorSearchActivityLinearLayout);
        m_DateTextView = findViewById(R.id.DateSelectorTextView);
        m_SelectedFolderName = findViewById(R.id.FolderSelectorTextView);
        m_SelectedSizeMessage = findViewById(R.id.SizeSelectorTextView);
        m_SelectedSizeTitle = findViewById(R.id.SizeTextView);
        m_SelectedFolderTitle = findViewById(R.id.FolderTextView);
        m_SelectedDateTitle = findViewById(R.id.DateTextView);
        m_ErrorSearchActivityTextView = findViewById(R.id.ErrorSearchActivityTextView);
        // Tapping the no-results text starts a server search, the same as the action bar's
        // search-on-server event.
        m_ErrorSearchActivityTextView.setOnClickListener(v -> onSearchOnServerClick(v));

        m_arrData = new ArrayList<>();

        // isDarkMode comes from the base activity and chooses between the light and dark gray bar
        // colors here and throughout.
        setStatusBarColor(isDarkMode
                ? R.color.custom_statusbar_gray_bg_color_dark
                : R.color.custom_statusbar_gray_bg_color);
        m_CustomActionBar = findViewById(R.id.CustomActionBarSearchActivity);
        m_CustomActionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
        m_CustomActionBar.setActionBarType(CustomActionBar.ActionBarType.SEARCH_ACTIVITY, isDarkMode);
        m_CustomActionBar.setOnSearchListener(m_OnSearchListener);
        m_CustomActionBar.setOnActionBarEventListener(this);
        m_CustomActionBar.setOnUpButtonClickListener(v -> onUpButtonClick(v));
        m_CustomActionBar.setOnClearSearchListener(v -> onClearSearchClick(v));

        mAdapter = new SearchListAdapter(this, m_CustomActionBar, this, isDarkMode);
        mAdapter.setAvatarSize(M2WUserSettingsWrapper.getUserAvatarSize(this));
        mAdapter.setSnippetsLineCount(M2WUserSettingsWrapper.getUserSnippetsSize(this));
        mAdapter.setOnMessageClickListener(m_OnMessageClickListener);
        mAdapter.setOnSearchContactClickListener(m_OnSearchContactClickListener);
        mAdapter.setOnSearchContactTipAllItemClickListener(m_OnSearchContactTipClickListener);
        mAdapter.setOnSearchTipClickListener(m_OnSearchTipClickListener);

        searchSelectorRadioGroup.setOnCheckedChangeListener(m_OnCheckedChangeListener);
        // The sticky header decoration reads header data from the same adapter. Inserting it at
        // index 0 puts it before the swipe decoration that setupSwipe adds later.
        final StickyHeaderDecoration decor = new StickyHeaderDecoration(mAdapter);
        m_RecyclerView.setAdapter(mAdapter);
        m_RecyclerView.addItemDecoration(decor, 0);

        ((RelativeLayout) findViewById(R.id.DateField)).setOnClickListener(v -> onDateFieldClick(v));
        ((RelativeLayout) findViewById(R.id.FolderField)).setOnClickListener(v -> onFolderFieldClick(v));
        ((RelativeLayout) findViewById(R.id.SizeField)).setOnClickListener(v -> onSizeFieldClick(v));

        // Clearing the date empties both ends of the range, restores the plain colors and the
        // disabled icon, then reruns the search. performSearch does nothing if no other criterion
        // remains.
        dateClear = findViewById(R.id.DateImageButton);
        dateClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.setmDateFrom("");
                mPresenter.setmDateTo("");
                m_DateTextView.setText("");
                if (isDarkMode) {
                    m_DateTextView.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                    m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.base_text_color_dark)));
                } else {
                    m_DateTextView.setTextColor(getResources().getColor(R.color.base_text_color));
                    m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.base_text_color)));
                }
                dateClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_disabled_bkg));
                performSearch();
            }
        });

        // Clearing the folder follows the same steps with the folder id.
        folderClear = findViewById(R.id.FolderImageButton);
        folderClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.setFolderId("");
                m_SelectedFolderName.setText("");
                if (isDarkMode) {
                    m_SelectedFolderName.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                    m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.base_text_color_dark)));
                } else {
                    m_SelectedFolderName.setTextColor(getResources().getColor(R.color.base_text_color));
                    m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.base_text_color)));
                }

                folderClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_disabled_bkg));
                performSearch();
            }
        });

        // Clearing the size follows the same steps with the size value.
        sizeClear = findViewById(R.id.SizeImageButton);
        sizeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.setSize("");
                m_SelectedSizeMessage.setText("");
                if (isDarkMode) {
                    m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.base_text_color_dark));
                    m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.base_text_color_dark)));
                } else {
                    m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.base_text_color));
                    m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.base_text_color)));
                }
                sizeClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_disabled_bkg));
                performSearch();
            }
        });
        // Shows filters restored by mPresenter.init from saved state. It must run after the three
        // clear buttons are assigned, because it sets their icons.
        setFilters();

        // Each row click calls performClick on its checkbox. That toggles the box and fires its
        // checked-change listener, so tapping the row and tapping the box follow one path: store
        // the flag, then rerun the search.
        CheckBox unreadCheckbox = findViewById(R.id.UnreadCheckBox);
        CheckBox starredCheckbox = findViewById(R.id.StarredCheckBox);
        CheckBox withAttachementCheckbox = findViewById(R.id.WithAttachCheckBox);
        ((RelativeLayout) findViewById(R.id.UnreadField)).setOnClickListener(v -> toggleCheckBoxOnFieldClick(unreadCheckbox, v));
        ((RelativeLayout) findViewById(R.id.StarredField)).setOnClickListener(v -> toggleCheckBoxOnClick(starredCheckbox, v));
        ((RelativeLayout) findViewById(R.id.WithAttachField)).setOnClickListener(v -> toggleCheckBoxOnTap(withAttachementCheckbox, v));
        unreadCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onReadFilterChanged(buttonView, isChecked));
        starredCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onStarredFilterChanged(buttonView, isChecked));
        withAttachementCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onWithAttachChanged(buttonView, isChecked));


        hPx = Utils.dpToPx(R.dimen.advanced_search_filters_block_height);
        expanded = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        collapsed = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(0));

        llSearchFiltersContainer = findViewById(R.id.SearchFilters);
        ivShowFilterButton = findViewById(R.id.ShowFilterImageButton);

        ivShowFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterToggleClick(view);
            }
        });

        // setupSwipe uses mAdapter and mSwipeActionController, so it has to come after the adapter
        // is built above.
        initVoiceSearch();
        setupSwipe();
        // Puts the presenter's restored search string back into the search field.
        m_CustomActionBar.setSearchString(mPresenter.getSearchString());

        if (isDarkMode) {
            m_DateTextView.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.base_text_color_dark)));
            m_SelectedFolderName.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.base_text_color_dark)));
            m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.base_text_color_dark));
            m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.base_text_color_dark)));
        } else {
            m_DateTextView.setTextColor(getResources().getColor(R.color.base_text_color));
            m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.base_text_color)));
            m_SelectedFolderName.setTextColor(getResources().getColor(R.color.base_text_color));
            m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.base_text_color)));
            m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.base_text_color));
            m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.base_text_color)));
        }
    }

    /**
     * Wires the mic button. It starts the system recognizer when one is available, and otherwise
     * shows the same "voice search unavailable" alert.
     */
    private void initVoiceSearch() {
        View.OnClickListener clickVoiceSearchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpeechRecognizer.isRecognitionAvailable(v.getContext())) {
                    try {
                        Intent speechRecognizerIntent;
                        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        // The calling package is taken from the activity class's own package.
                        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
                        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.activity_search_hint));
                        // Up to 100 matches are requested, though processResultsVoiceRecognition
                        // uses only the first.
                        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 100);
                        startActivityForResult(speechRecognizerIntent, REQUEST_SPEECH_RECOGNIZER_CODE);
                        AppLocker.setWasPaused(SearchActivity.this, false);
                        AppLocker.setLastStoppedClassesConst(SearchActivity.this);
                    } catch (ActivityNotFoundException e) {
                        showAlert(getString(R.string.alert_voice_search_unavailable_title), getString(R.string.alert_voice_search_unavailable_info));
                    }
                } else {
                    showAlert(getString(R.string.alert_voice_search_unavailable_title), getString(R.string.alert_voice_search_unavailable_info));
                }
            }
        };
        findViewById(R.id.ImageViewMicActivitySearch).setOnClickListener(clickVoiceSearchListener);
    }

    /**
     * Deletes every stored search message through SearchMessageDBWrapper. Being static, it can be
     * posted as a method reference that holds no reference to the activity.
     */
    private static void removeAllSearchMessages() {
        SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
        searchMessageDBWrapper.removeAll();
    }

    /**
     * Final step of hideUndoView, posted after its 300 ms exit animation.
     */
    private static void hideUndoActionView(CustomUndoActionView customUndoActionView) {
        customUndoActionView.setVisibility(View.GONE);
    }

    private void onSearchOnServerClick(View view) {
        onAction(CustomActionBar.ActionEventType.SEARCH_ON_SERVER);
    }

    private void onUpButtonClick(View view) {
        onBackPressed();
    }

    /**
     * When the search is cleared, the no-results panel is hidden and its text reset to the default
     * "no messages found" string.
     */
    private void onClearSearchClick(View view) {
        m_ErrorSearchActivityLinearLayout.setVisibility(View.GONE);
        m_ErrorSearchActivityTextView.setText(R.string.no_msg_found);
    }

    private void onDateFieldClick(View view) {
        showDateDialog();
    }

    private void onFolderFieldClick(View view) {
        showSelectFolderDialog();
    }

    private void onSizeFieldClick(View view) {
        showSelectSizeDialog();
    }

    /**
     * The three toggle helpers differ only in name; each calls performClick so the checkbox's own
     * listener does the work.
     */
    private static void toggleCheckBoxOnFieldClick(CheckBox checkBox, View view) {
        checkBox.performClick();
    }

    private static void toggleCheckBoxOnClick(CheckBox checkBox, View view) {
        checkBox.performClick();
    }

    private static void toggleCheckBoxOnTap(CheckBox checkBox, View view) {
        checkBox.performClick();
    }

    /**
     * Stores the state of the unread checkbox through setRead and reruns the search.
     */
    private void onReadFilterChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.setRead(isChecked);
        performSearch();
    }

    private void onStarredFilterChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.setStarred(isChecked);
        performSearch();
    }

    private void onWithAttachChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.setWithAttach(isChecked);
        performSearch();
    }

    /**
     * Reports the keyboard closed right away instead of waiting for the next layout pass, so the
     * action bar's cancel control updates before the panel animates.
     */
    private void onFilterToggleClick(View view) {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);
        keyboardOpen(false);
        openOrCloseFiltersContainer();
    }

    /**
     * Clears isNeedUpdateResume first, so that the onResume after a message opened from here does
     * not rerun the local search.
     */
    private void onMessageItemClick(View view, int position) {
        isNeedUpdateResume = false;
        onMessageClick(view, position);
    }

    private void onSearchTipItemClick(View view, int position) {
        onSearchTipClick(position);
    }

    private void onSearchContactTipItemClick(View view, int position) {
        onSearchContactTipClick(position);
    }

    /**
     * Makes the action bar's read/unread toggle follow the first checked message. onActivityResult
     * posts it 800 ms after result code 600.
     */
    private void updateReadModeFromFirstChecked() {
        if (!mAdapter.getCheckedMessages().isEmpty()) {
            Message message = mAdapter.getCheckedMessages().get(0);
            m_CustomActionBar.setReadMode(message.getIsRead());
        }
    }

    /**
     * Undo for a single-message action that came back from the reader. It cancels the service
     * operation, closes the bar, moves the message back into its original folder locally and
     * reloads the list.
     */
    private void onUndoMoveMessage(long operationId, String originalFolder, Message message, View view) {
        Intent intent = CancelableOperationsService.createCancelOperationIntent(operationId);
        Utils.getServiceForApi(intent);
        hideUndoView();
        MessageEngine messageEngine = new MessageEngine(this);
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        Folder folder = mailboxEngine.getFolderById(originalFolder);
        messageEngine.setSearchMessageInMovingProcess(this, folder, message);
        updateListAfterOperation();
    }

    /**
     * Builds the undo text from the StringBuilder only when the bar is shown, so anything appended
     * before the post is included.
     */
    private void showUndoForMessage(StringBuilder sbInfoOperation, long operationId, String originalFolder, Message message) {
        showUndoView(sbInfoOperation.toString(), operationId, view -> onUndoMoveMessage(operationId, originalFolder, message, view));
    }

    /**
     * Undo of a send: the send queue saves the message as a draft instead, and a toast says so.
     */
    private void onUndoDraftSaveClick(View view) {
        showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
        Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();
        hideUndoView();
    }

    /**
     * Shows the "sending" undo bar for a send operation id. onActivityResult posts it one second
     * after the composer returns.
     */
    private void showSendingUndo(long sendOperationId) {
        showUndoView(getString(R.string.dialog_sending), sendOperationId, view -> onUndoDraftSaveClick(view));
    }

    /**
     * Same read-mode sync as updateReadModeFromFirstChecked. It is posted 1500 ms after result
     * code 153.
     */
    private void syncReadModeWithSelection() {
        if (mAdapter.getCheckedMessages().size() > 0) {
            final Message message = mAdapter.getCheckedMessages().get(0);
            m_CustomActionBar.setReadMode(message.getIsRead());
        }
    }

    /**
     * The same sync again, posted 3000 ms after result code 153, so the toggle follows the first
     * checked message a second time.
     */
    private void updateReadModeFromChecked() {
        if (mAdapter.getCheckedMessages().size() > 0) {
            Message message = mAdapter.getCheckedMessages().get(0);
            m_CustomActionBar.setReadMode(message.getIsRead());
        }
    }

    /**
     * Static and based on the application context, so the delayed task posted from onCreate holds
     * no activity reference. SHOW_FORCED opens the keyboard even though no field has asked for it.
     */
    private static void showSoftKeyboard() {
        Context context = Mail2WorldApplication.getAppContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Dismisses the dialog first. A positive answer reruns the delete with the skip flag set, so
     * the user is not asked twice.
     */
    private void onConfirmDeleteFromAllAccounts(ArrayList<Message> finalDeletedMessages, DialogInterface dialog, int which) {
        dismissDialog();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onDeleteActionFromAllAccounts(finalDeletedMessages, true);
        }
    }

    /**
     * Undo for a delete. deleteMessages and originalFoldersListId are index-aligned: message i
     * returns to folder id i. The list is reloaded, the rows are put back through updateItems, and
     * the view stays at the top if it was there before.
     */
    private void onUndoDeleteActionFromAllAccounts(long operationId, ArrayList deleteMessages, MailboxEngine mailboxEngine, ArrayList originalFoldersListId, MessageEngine messageEngine, View view) {
        Intent intent = CancelableOperationsService.createCancelOperationIntent(operationId);
        Utils.getServiceForApi(intent);
        hideUndoView();
        int deletedCount = deleteMessages.size();
        for (int i = 0; i < deletedCount; i++) {
            Message message = (Message) deleteMessages.get(i);
            String folder = (String) originalFoldersListId.get(i);
            Folder originalFolder = mailboxEngine.getFolderById(folder);
            messageEngine.setSearchMessageInMovingProcess(this, originalFolder, message);
        }
        updateListAfterOperation();
        // Checked before the rows come back, because re-adding them can push the first item out of
        // view.
        final boolean isScroll = mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        mAdapter.updateItems(deleteMessages);
        if (isScroll) m_RecyclerView.scrollToPosition(0);
    }

    /**
     * ACTION_DIAL opens the dialer with the chosen number filled in; it does not place the call.
     */
    private void onDialPhoneItem(ArrayList phones, AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phones.get(position)));
        startActivity(intent);
    }

    /**
     * Runs the sender-menu row that was tapped, chosen by its MenuItemType. Types not listed here
     * do nothing.
     */
    private void onSenderMenuItemClick(ArrayList<MenuItem> menuItems, String finalEmail, CharSequence itemTitle, ArrayList phones, Message message, AdapterView<?> parent, View view, int position, long id) {
        final MenuItem.MenuItemType currentType = menuItems.get(position).getMenuItemType();
        if (currentType == MenuItem.MenuItemType.SENDER_MENU_SEND_EMAIL) {
            Intent msgIntent = new Intent(this, ComposerActivity.class);
            msgIntent.setAction(Intent.ACTION_SEND);
            msgIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{finalEmail});
            // 400 is sent both as an extra and as the request code. onActivityResult's requestCode
            // 400 branch reads the cancelable send id that comes back.
            msgIntent.putExtra("EXTRA_REQUEST_CODE", 400);
            msgIntent.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", true);
            startActivityForResult(msgIntent, 400);
        } else if (currentType == MenuItem.MenuItemType.SENDER_MENU_COPY_EMAIL_ADDRESS) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip;
            clip = ClipData.newPlainText("simple text", finalEmail);
            clipboard.setPrimaryClip(clip);
            showToast(getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
        } else if (currentType == MenuItem.MenuItemType.SENDER_MENU_ADD_CONTACT) {
            Intent addEmailIntent = new Intent(Intent.ACTION_INSERT);
            addEmailIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // The display name is added only when there is one, so the contacts editor is not
            // prefilled with an empty name.
            if (!itemTitle.toString().isEmpty()) {
                addEmailIntent.putExtra(ContactsContract.Intents.Insert.NAME, itemTitle.toString());
            }
            addEmailIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, finalEmail);
            // Request code 1200 has no branch of its own in onActivityResult; that result only
            // reaches the list refresh at the end.
            startActivityForResult(addEmailIntent, 1200);
        } else if (currentType == MenuItem.MenuItemType.SENDER_MENU_CALL) {
            // Without numbers or telephony nothing happens. The menu also shows this row disabled
            // when no numbers were found.
            if (phones != null && Utils.isTelephonyEnabled(this)) {
                // Several numbers open a picker dialog, while a single number is dialed directly.
                if (phones.size() > 1) {
                    showListDialog((phonesParent, phoneView, phonePosition, phoneId) ->
                            onDialPhoneItem(phones, phonesParent, phoneView, phonePosition, phoneId), phones);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phones.get(0)));
                    startActivity(intent);
                }
            }
        } else if (currentType == MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD) {
            findAllEmail(finalEmail);
        } else if (currentType == MenuItem.MenuItemType.SENDER_MENU_BLOCK) {
            onBlockSender(message);
        }
    }

    /**
     * Makes the sender-menu icon clickable again once the dialog closes; onMessageClick disabled
     * it before showing the dialog.
     */
    private static void restoreClickableOnDismiss(View view, DialogInterface dialog) {
        view.setClickable(true);
    }

    /**
     * Undo for not-spam. foldersId and messages are index-aligned. The first-row check runs before
     * the reload so that the view can return to the top.
     */
    private void onUndoNotSpamAllAccounts(long operationId, ArrayList foldersId, ArrayList messages, View view) {
        Intent intent = CancelableOperationsService.createCancelOperationIntent(operationId);
        Utils.getServiceForApi(intent);
        hideUndoView();
        MessageEngine messageEngine = new MessageEngine(this);
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        int allMsgCount = foldersId.size();
        for (int i = 0; i < allMsgCount; i++) {
            String folderId = (String) foldersId.get(i);
            Folder originalFolder = mailboxEngine.getFolderById(folderId);
            Message message = (Message) messages.get(i);
            messageEngine.setSearchMessageInMovingProcess(this, originalFolder, message);
        }
        final boolean isScroll = mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        updateListAfterOperation();
        if (isScroll) m_RecyclerView.scrollToPosition(0);
    }

    /**
     * Hides the action bar's small wheel. setResultToAdapter posts this 800 ms after results
     * arrive.
     */
    private void hideSearchProgressWheel() {
        m_CustomActionBar.setGoneSearchProgressWheel();
    }

    /**
     * Makes the contact row clickable again when its menu dialog closes.
     */
    private static void restoreClickableOnContactDismiss(View searchContactItemView, DialogInterface dialog) {
        searchContactItemView.setClickable(true);
    }

    /**
     * Turns the overflow row's MenuItemType into the matching action-bar event. The popup is
     * dismissed whichever row was tapped.
     */
    private void onOverflowMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MenuItem.MenuItemType type = ((MenuItem) parent.getAdapter().getItem(position)).getMenuItemType();
        switch (type) {

            case NOT_SPAM:
                onAction(CustomActionBar.ActionEventType.NOT_SPAM);
                break;
            case MARK_AS_SPAM:
                onAction(CustomActionBar.ActionEventType.TO_SPAM);
                break;
            case SELECT_ALL:
                onAction(CustomActionBar.ActionEventType.SELECT_ALL);
                break;
            case SHARE:
                onAction(CustomActionBar.ActionEventType.SHARE_MSG);
                break;
            case SNOOZE_MSG:
                onAction(CustomActionBar.ActionEventType.SNOOZE_MSG);
                break;
            case UN_SNOOZE_MSG:
                onAction(CustomActionBar.ActionEventType.UN_SNOOZE_MSG);
                break;
            default:
                break;
        }
        dismissPopupWindow();
    }

    /**
     * A positive answer reruns the spam move with the skip flag set, so the confirmation is not
     * asked again.
     */
    private void onConfirmSpamFromAllAccounts(ArrayList<Message> messages, DialogInterface dialog, int which) {
        dismissDialog();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onToSpamAllAccounts(messages, true);
        }
    }

    /**
     * Undo for a spam move: it cancels the operation and returns message i to folder id i, then
     * reloads the list.
     */
    private void onUndoSpamAllAccounts(long operationId, ArrayList foldersId, ArrayList messages, View view) {
        Intent intent = CancelableOperationsService.createCancelOperationIntent(operationId);
        Utils.getServiceForApi(intent);
        hideUndoView();
        MessageEngine messageEngine = new MessageEngine(this);
        MailboxEngine mailboxEngine = new MailboxEngine(this);
        int allMsgCount = foldersId.size();
        for (int i = 0; i < allMsgCount; i++) {
            String folderId = (String) foldersId.get(i);
            Folder originalFolder = mailboxEngine.getFolderById(folderId);
            Message message = (Message) messages.get(i);
            messageEngine.setSearchMessageInMovingProcess(this, originalFolder, message);
        }
        final boolean isScroll = mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        updateListAfterOperation();
        if (isScroll) m_RecyclerView.scrollToPosition(0);
    }

    /**
     * Shows "N moved to spam" (plural string when N > 1), then sends the spam operation.
     * sentItemIds holds the ids of the messages that sat in their account's Sent Items folder.
     */
    private void showMoveToSpamUndo(ArrayList finalMessageArrayList, long operationId, ArrayList foldersId,
                                    ArrayList sentItemIds) {
        String undoText = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_spam);
        if (finalMessageArrayList.size() > 1) {
            undoText = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_spam_plural);
        }
        undoText = finalMessageArrayList.size() + " " + undoText;
        showUndoView(undoText, operationId, view -> onUndoSpamAllAccounts(operationId, foldersId, finalMessageArrayList, view));
        Intent intent = CancelableOperationsService.createOperationMarcAsSpamAllAccountModeIntent(operationId, finalMessageArrayList, sentItemIds);
        Utils.getServiceForApi(intent);
    }

    /**
     * Method-reference target for the delayed adapter refresh that setSelectionMode posts.
     */
    private void notifyAdapterDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The picker returns start and end as epoch milliseconds, which are stored as strings. Only
     * the start date is written to the label here, while setFilters shows both ends after a
     * restore.
     */
    private void showDateDialogPicked(Pair<Long, Long> selection) {
        mPresenter.setmDateFrom(String.valueOf(selection.first));
        mPresenter.setmDateTo(String.valueOf(selection.second));
        m_DateTextView.setText(DateUtils.getHumanReadableDateSearch(selection.first));
        dateClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
        if (isDarkMode) {
            m_DateTextView.setTextColor(getResources().getColor(R.color.primaryDef_dark));
            m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.white)));
        } else {
            m_DateTextView.setTextColor(getResources().getColor(R.color.primaryDef));
            m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.black)));
        }
        performSearch();
    }

    /**
     * Called when the undo countdown ends, to close the bar.
     */
    private void hideUndoViewCallback() {
        hideUndoView();
    }

    /**
     * An empty list does nothing. Otherwise the read status changes through the use case, and the
     * action bar toggle and the adapter rows are set to the same state.
     */
    private void markAsReadUnread(ArrayList<Message> messages, boolean isRead) {
        if (messages.isEmpty()) {
            return;
        }
        ChangeReadStatusOfMessages changeReadStatusOfMessages = new ChangeReadStatusOfMessages(messages, isRead);
        changeReadStatusOfMessages.use();
        m_CustomActionBar.setReadMode(isRead);
        mAdapter.updateReadStatusItems(isRead);
    }

    /**
     * Moves the given messages to the folder at position in moveToDialogData. If the confirmation
     * setting is on and the call is not a re-entry, it asks first; on a positive answer it calls
     * itself again with the skip flag set.
     */
    @SuppressLint("StringFormatMatches")
    private void moveToMessages(ArrayList<Message> messages, ArrayList<SideMenuItem> moveToDialogData, Account currentAccount,
                                int position, boolean isSkipConfirmationDialog) {
        final MailboxEngine mailboxEngine = new MailboxEngine(SearchActivity.this);
        final MessageEngine messageEngine = new MessageEngine(SearchActivity.this);

        // The target folder id comes from the dialog row's extras, with "" as the default when the
        // key is absent.
        final String finalFolderId = moveToDialogData.get(position).getExtraData().getString("EXTRA_KEY_FOLDER_ID", "");
        Folder finalNewFolder = mailboxEngine.getFolderById(finalFolderId);
        Folder deletedFolder = mailboxEngine.getDeletedFolderByMemberId(this, currentAccount.getMemberId());
        Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(this, currentAccount.getMemberId());
        // If the account has no deleted folder, or the target id is unknown, nothing happens.
        if (deletedFolder == null || finalNewFolder == null) {
            return;
        }
        ArrayList<Message> finalMessages = new ArrayList<>();
        // Drops messages already in the target folder and rewrites the caller's list in place, so
        // a confirmation re-entry sees the filtered list. For example, with three selected and one
        // already there, two are moved and the text says 2.
        for (Message msg : messages) {
            if (!msg.getMsgFolderId().equals(finalFolderId)) {
                finalMessages.add(msg);
            }
        }
        messages.clear();
        messages.addAll(finalMessages);

        // If every message is already in the target folder, nothing happens.
        if (messages.size() == 0) {
            return;
        }

        if (M2WUserSettingsWrapper.getIsConfBeforeMoving(this) && !isSkipConfirmationDialog) {
            DialogInterface.OnClickListener listener = (dialog, whichButton) -> {
                dismissDialog();
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    moveToMessages(messages, moveToDialogData, currentAccount, position, true);
                }
            };
            String message = getString(R.string.dialog_move_this_email);
            if (messages.size() > 1) {
                message = getString(R.string.dialog_move_this_email_pattern, messages.size());
            }
            showSelectableAlert(getString(R.string.mail_settings_confirmation), message,
                    getString(R.string.ok), getString(R.string.cancel_lowercase), listener);

        } else {

            // Targets named "Junk Mail" or "Deleted Items" hand over to the spam and delete flows,
            // which have their own undo text and service operations.
            if (finalNewFolder.getFolderName().equals("Junk Mail")) {
                onToSpamAllAccounts(messages, false);
                return;
            } else if (finalNewFolder.getFolderName().equals("Deleted Items")) {
                onDeleteActionFromAllAccounts(messages, false);
                return;
            } else {

                // Original folder ids are recorded before the move, index-aligned with messages,
                // so the undo can return each one.
                final ArrayList originalFoldersId = new ArrayList();
                final ArrayList<String> messagesId = new ArrayList<>();
                for (Message message : messages) {
                    originalFoldersId.add(message.getMsgFolderId());
                    messagesId.add(message.getMessageId());
                }

                // && binds tighter than ||, so the rows are removed when the target is the deleted
                // folder, or when a spam folder exists and is the target. Any other target keeps
                // the rows and updates them in place.
                if (deletedFolder.getFolderId().equals(finalNewFolder.getFolderId()) || spamFolder != null && spamFolder.getFolderId().equals(finalNewFolder.getFolderId())) {
                    mAdapter.removeItems(messages);
                    setSelectionMode(false, 500);
                } else {
                    mAdapter.updateItems(messages);
                }

                // The local move happens now, so the list reflects it before the service operation
                // is sent.
                messageEngine.setSearchMessageInMovingProcess(this, finalNewFolder, messages.toArray(new Message[messages.size()]));
                // The timestamp becomes the shared key between the undo bar and the service
                // operation.
                final long operationId = System.currentTimeMillis();
                // Posted on mHandler, so clearing m_Handler for a new search does not drop the
                // undo bar or the service Intent.
                mHandler.postDelayed(() -> {
                    String strFolderName = MailboxEngine.getDisplayNameForFolder(finalNewFolder, this);
                    String countPrefix = messages.size() + " ";

                    String end;
                    if (messages.size() > 1) {
                        end = new StringBuilder(countPrefix).append(getString(R.string.snackbar_moved_to_plural)).append(" ").append(strFolderName.toUpperCase()).toString();
                    } else {
                        end = new StringBuilder(countPrefix).append(getString(R.string.snackbar_moved_to)).append(" ").append(strFolderName.toUpperCase()).toString();
                    }
                    // The undo cancels the operation and puts message i back into original folder
                    // i.
                    showUndoView(end, operationId, view -> {
                        Utils.getServiceForApi(CancelableOperationsService.createCancelOperationIntent(operationId));
                        hideUndoView();
                        int count = messages.size();
                        for (int i = 0; i < count; i++) {
                            Folder originalFolder = mailboxEngine.getFolderById((String) originalFoldersId.get(i));
                            messageEngine.setSearchMessageInMovingProcess(this, originalFolder, messages.get(i));
                        }
                        updateListAfterOperation();
                    });
                    Intent intent = CancelableOperationsService
                            .createCancelableMoveToOperationIntent(
                                    operationId, finalNewFolder.getFolderId(), "", messagesId);
                    Utils.getServiceForApi(intent);
                }, 500);
            }
        }
    }

    /**
     * Collects whether any of the messages belongs to an IMAP account and passes that to the star
     * dialog as "account_imap". The messages wait in the presenter until the dialog calls
     * changeFlag.
     */
    private void onAddStar(ArrayList<Message> messages) {

        if (messages.isEmpty()) {
            return;
        }

        boolean hasIMAPAccounts = false;
        final AccountEngine accountEngine = new AccountEngine();
        final Account account = accountEngine.getCurrentAccount();

        // In all-accounts mode each message's own account is checked, stopping at the first IMAP
        // one. Otherwise the current account decides.
        if (account.isAllAccountMode()) {
            for (Message msg : messages) {
                Account msgAccount = accountEngine.getAccountByMemberId(msg.getMemberId());
                if (msgAccount.getIsIMAPAccount()) {
                    hasIMAPAccounts = true;
                    break;
                }
            }
        } else {
            hasIMAPAccounts = account.getIsIMAPAccount();
        }
        mPresenter.setMessagesWhichWaitForOperation(messages.toArray(new Message[messages.size()]));
        mSelectStarDialog = new SelectStarDialog();
        final Bundle arguments = new Bundle();
        arguments.putBoolean("account_imap", hasIMAPAccounts);
        mSelectStarDialog.setArguments(arguments);
        mSelectStarDialog.show(getSupportFragmentManager(), SelectStarDialog.TAG);
    }

    /**
     * Blocks the sender of a message in the background. For messages in Sent Items, the recipients
     * are blocked instead of the sender.
     */
    private void onBlockSender(Message message) {

        if (message == null) {
            return;
        }

        // A round trip through serialize/deserialize gives the task its own Message object,
        // separate from the adapter's.
        final Message m = new Message();
        m.deserialize(message.serialize());

        final boolean isSentItems = new MailboxEngine(this).getFolderById(m.getMsgFolderId()).getFolderName().equals("Sent Items");
        String fromEmails[] = {m.getFromEmail()};
        if (isSentItems) {
            fromEmails = m.getToEmailArray();
        }

        // Any block task still running is stopped before the new one starts.
        cancelBlockSender();
        mBlockMultipleSender = new BlockMultipleSender(m.getMemberId(), fromEmails);
        mBlockMultipleSender.bind(this);
        AsyncTaskInstrumentation.execute(mBlockMultipleSender);
    }

    /**
     * Deletes the given messages. If the confirmation setting is on and the skip flag is not set,
     * it asks first. Otherwise the rows are removed and selection is left, and each original
     * folder is recorded. The messages go to "Deleted Items" locally with counters updated, and
     * after 500 ms the undo bar and the delete operation follow.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void onDeleteActionFromAllAccounts(ArrayList<Message> messages, boolean isSkipConfirmationDialog) {

        if (messages.isEmpty()) {
            return;
        }

        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !isSkipConfirmationDialog) {
            DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmDeleteFromAllAccounts(messages, dialog, which);
            String message = getString(R.string.dialog_delete_this_email);
            if (messages.size() > 1) {
                message = getString(R.string.dialog_delete_this_email_pattern, messages.size());
            }
            showSelectableAlert(getString(R.string.mail_settings_confirmation), message,
                    getString(R.string.ok), getString(R.string.cancel_lowercase), listener);
        } else {
            final MessageEngine messageEngine = new MessageEngine(this);
            final MailboxEngine mailboxEngine = new MailboxEngine(this);

            mAdapter.removeItems(messages);
            setSelectionMode(false, 500);

            final ArrayList originalFoldersId = new ArrayList();
            for (Message message : messages) {
                originalFoldersId.add(message.getMsgFolderId());
            }
            messageEngine.setSearchMessageMovingToSystemFolderAndUpdateCounters(this, "Deleted Items", messages.toArray(new Message[messages.size()]));
            final long operationId = System.currentTimeMillis();
            mHandler.postDelayed(() -> {
                String undoText = messages.size() + " ";
                if (messages.size() > 1) {
                    undoText += Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash_plural);
                } else {
                    undoText += Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_trash);
                }
                showUndoView(undoText, operationId, view -> onUndoDeleteActionFromAllAccounts(operationId, messages, mailboxEngine, originalFoldersId, messageEngine, view));
                // Once the list is empty and a search string is set, the no-results panel is
                // shown.
                if (m_arrData.size() == 0 && mPresenter.getSearchString().length() > 0) {
                    setVisibleNoResults();
                }

                Intent intent = CancelableOperationsService.createDeleteOperationForAllAccountModeIntent(operationId, messages);
                Utils.getServiceForApi(intent);
            }, 500);
        }
    }

    /**
     * Wrapper that marks the messages read.
     */
    private void onMarkAsRead(ArrayList<Message> messages) {
        markAsReadUnread(messages, true);
    }

    /**
     * Wrapper that marks the messages unread.
     */
    private void onMarkAsUnread(ArrayList<Message> messages) {
        markAsReadUnread(messages, false);
    }

    /**
     * Hides the keyboard, then handles the tap by the id of the child view that was clicked. The
     * avatar changes the selection, the sender icon opens the sender menu, and the main row opens
     * the message.
     */
    private void onMessageClick(View view, int position) {
        View v = this.getCurrentFocus();
        if (v != null) {
            // hide virtual keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();
        }
        int viewId = view.getId();
        // When the avatar is tapped, search tips are removed and the list scrolls back by the tip
        // count, so the same message stays in view. For example, position 5 with 3 tips scrolls to
        // 2.
        if (viewId == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
            if (mAdapter.removeSearchTipItems()) {
                m_RecyclerView.scrollToPosition(position - mAdapter.getTipsCount());
            }
            setStatusBarColor(isDarkMode
                    ? R.color.custom_statusbar_gray_bg_color_dark
                    : R.color.custom_statusbar_gray_bg_color);
            if (!m_CustomActionBar.isInSelectionMode()) {
                m_CustomActionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
            }

            // A pending undo is run now, before the selection changes.
            if (isUndoShowing()) {
                immediatelyPerformCancelableAction();
                hideUndoView();
            }

            final AccountEngine accountEngine = new AccountEngine();
            final Account currentAccount = accountEngine.getCurrentAccount();

            // Disable "move to" button if we have messages from different accounts
            if (currentAccount.isAllAccountMode()) {
                // -1 means no member seen yet. The first message enables the button, and the first
                // differing member disables it and stops the loop. For example, members 7, 7, 9
                // give enabled, enabled, disabled. With nothing checked the button keeps its
                // state.
                long memberId = -1;
                for (Message message : mAdapter.getCheckedMessages()) {
                    if (memberId == -1) {
                        memberId = message.getMemberId();
                        m_CustomActionBar.setMoveToBtnEnable(true);
                    } else {
                        if (memberId != message.getMemberId()) {
                            m_CustomActionBar.setMoveToBtnEnable(false);
                            break;
                        } else {
                            m_CustomActionBar.setMoveToBtnEnable(true);
                        }
                    }
                }
            }
        } else if (viewId == R.id.SenderMenuImageView) {
            // When storage is low, an alert is shown instead of the menu.
            if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                showLowStorageAlert();
                return;
            }
            // The icon stays unclickable while the menu dialog is open; the dismiss listener
            // restores it.
            view.setClickable(false);
            Message currentMessage = ((MessageSearchItem) mAdapter.getItem(position)).getMessage();
            final CharSequence fromNameDisplay = currentMessage.getFromDisplayText(getApplicationContext());
            MailboxEngine mailboxEngine = new MailboxEngine(this);
            Folder folder = mailboxEngine.getFolderById(currentMessage.getMsgFolderId());
            final String folderName = folder.getFolderName();
            String finalEmail = "";
            // For Sent Items and Drafts the menu targets the first recipient rather than the
            // sender. For example, To "a@x, b@y" gives "a@x", and an empty To falls back to the
            // first CC address.
            if (folderName.equalsIgnoreCase("Sent Items") || folderName.equalsIgnoreCase("Drafts")) {
                finalEmail = !currentMessage.getToEmail().isEmpty() ? currentMessage.getToEmail().split(",")[0] : "";
                finalEmail = finalEmail.trim();
                if (finalEmail.isEmpty()
                        && currentMessage.getCC() != null && !currentMessage.getCC().isEmpty()) {
                    finalEmail = currentMessage.getCC().indexOf(",") > 0 ? currentMessage.getCC().split(",")[0] : currentMessage.getCC();
                }
            } else {
                finalEmail = currentMessage.getFromEmail();
            }
            if (!finalEmail.isEmpty()) {
                final String senderEmail = finalEmail;
                // Whether the message sits in the spam folder changes the menu built just below.
                final boolean isSpamFolder = folderName.equalsIgnoreCase("Junk Mail");

                final AccountEngine accountEngine = new AccountEngine();
                final Account currentAccount = accountEngine.getAccountByMemberId(currentMessage.getMemberId());
                final boolean isIMAPAccount = currentAccount.getIsIMAPAccount();

                final ArrayList<MenuItem> menuItems = this.getSenderMenu(isSpamFolder, isIMAPAccount, true, true);
                final ArrayList<Boolean> isEnabledItemsList = new ArrayList<>(menuItems.size());

                int counterCall = 0;
                AccountContactsEngine accountContactsEngine = new AccountContactsEngine(this);
                // Phone numbers are looked up in the device contacts first and in the app database
                // only when none are found there.
                ArrayList<String> phoneNumbersPreview = accountContactsEngine.searchPhonesInLocallyForEmail(this, senderEmail);
                if (phoneNumbersPreview == null || phoneNumbersPreview.size() < 1) {
                    phoneNumbersPreview = accountContactsEngine.searchPhonesInDBForEmail(this, senderEmail);
                }
                final ArrayList<String> phones = phoneNumbersPreview;

                // The enabled flags are index-aligned with menuItems, since counterCall always
                // equals i. Call is enabled only when numbers exist, and Block is disabled in Sent
                // Items.
                for (int i = 0; i < menuItems.size(); i++) {
                    final MenuItem.MenuItemType menuItemType = menuItems.get(i).getMenuItemType();
                    if (menuItemType == MenuItem.MenuItemType.SENDER_MENU_CALL) {
                        isEnabledItemsList.add(counterCall, phoneNumbersPreview != null && phoneNumbersPreview.size() > 0 ? true : false);
                        counterCall++;
                    } else if (menuItemType == MenuItem.MenuItemType.SENDER_MENU_BLOCK) {
                        isEnabledItemsList.add(counterCall, !folderName.equalsIgnoreCase("Sent Items"));
                        counterCall++;
                    } else {
                        isEnabledItemsList.add(counterCall, true);
                        counterCall++;
                    }
                }

                final TitleSenderMenuView titleAboveSenderMenuList = new TitleSenderMenuView(this,
                        fromNameDisplay,
                        senderEmail,
                        currentMessage.getAvatarUri(),
                        currentMessage.getAvatarColor(),
                        currentMessage.getAvatarLetters(getApplicationContext()),
                        Utils.getPredefineIcon(this, currentMessage.getDisplayEmail()));
                AdapterView.OnItemClickListener listener = (parent, itemView, itemPosition, itemId) ->
                        onSenderMenuItemClick(menuItems, senderEmail, fromNameDisplay, phones, currentMessage, parent, itemView, itemPosition, itemId);
                DialogInterface.OnDismissListener onDismissListener = dialog -> restoreClickableOnDismiss(view, dialog);
                DialogSenderMenuAdapter menuAdapter = new DialogSenderMenuAdapter(this, R.layout.item_dialog_list, menuItems, isEnabledItemsList);
                showListDialog(listener, menuAdapter, titleAboveSenderMenuList, onDismissListener);
            }
        } else if (viewId == R.id.LinearLayoutMainPartSwipeableView) {
            if (StorageUtils.isInternalStorageSpaceRunningOut()) {
                showLowStorageAlert();
                return;
            }
            // Opens the message at this adapter position.
            onOpenMessage(position);
        }
    }

    /**
     * Removes the rows, records folder ids and Sent Items ids, and updates local state through
     * MessageEngine. After 500 ms it shows the moved-to-inbox undo text and sends the not-spam
     * operation.
     */
    private void onNotSpamAllAccounts(ArrayList<Message> messages) {
        final MailboxEngine mailboxEngine = new MailboxEngine(this);

        if (messages.isEmpty()) {
            return;
        }
        boolean spamFolderIsNull = messages.isEmpty();
        if (!spamFolderIsNull) {
            mAdapter.removeItems(messages);
            setSelectionMode(false, 500);

            // originalFoldersId is index-aligned with messages, so the undo can return each
            // message to its folder.
            final ArrayList originalFoldersId = new ArrayList();
            final ArrayList messagesId = new ArrayList();
            final ArrayList sentItemIds = new ArrayList();
            for (Message message : messages) {
                originalFoldersId.add(message.getMsgFolderId());
                messagesId.add(message.getMessageId());
                final Folder sentItemFolder = mailboxEngine.getSentItemsFolderByEmail(SearchActivity.this, message.getMemberId());
                if (sentItemFolder.getFolderId().equals(message.getMsgFolderId())) {
                    sentItemIds.add(message.getMessageId());
                }
            }
            new MessageEngine(this).setSearchMessageMovingToSystemFolderAndUpdateCounters(this, "Junk Mail", messages.toArray(new Message[messages.size()]));
            final long operationId = System.currentTimeMillis();
            mHandler.postDelayed(() -> {
                String undoText = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_inbox);
                if (messages.size() > 1) {
                    undoText = " " + Mail2WorldApplication.getAppContext().getString(R.string.snackbar_moved_to_inbox_plural);
                }
                undoText = messages.size() + " " + undoText;
                showUndoView(undoText, operationId, view -> onUndoNotSpamAllAccounts(operationId, originalFoldersId, messages, view));

                Intent intent = CancelableOperationsService.createNotSpamOperationIntent(operationId, messages);
                Utils.getServiceForApi(intent);
            }, 500);
        } else {
            mAdapter.cleanCheckedItemsList();
            setSelectionMode(false, 500);
            showToast(getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
        }
    }

    /**
     * Drafts open in the composer with request code 400. Any other message opens the pager with
     * every message id in the list and its own index, after being marked read locally, with
     * request code 300.
     */
    private void onOpenMessage(int position) {

        final String messageId = ((MessageSearchItem) mAdapter.getItem(position)).getMessage().getMessageId();
        final String folderName = ((MessageSearchItem) mAdapter.getItem(position)).getMessage().getFolderName();

        Intent intent = new Intent();

        if (folderName.equalsIgnoreCase("Drafts")) {
            intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
            intent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
            intent.setClass(SearchActivity.this, ComposerActivity.class);
            intent.setAction("EXTRA_ACTION_TYPE_OPEN_DRAFTS");
            startActivityForResult(intent, 400);

        } else {
            ArrayList<String> messagesId = mAdapter.getAllMessagesId();

            // indexOf returns -1 if the id is not among the adapter's message ids.
            int messagePosition = messagesId.indexOf(messageId);
            intent.putExtra("EXTRA_KEY_MESSAGE_POSITION", messagePosition);
            // The ordered id list travels as a single JSON-array string.
            intent.putExtra("EXTRA_KEY_MESSAGES_ID", StringHelper.stringArrayListToJsonArray(messagesId));
            intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", true);
            intent.putExtra("EXTRA_KEY_SEARCH_SRING", mPresenter.getSearchString());
            intent.setClass(SearchActivity.this, HeaderMessageDetailPagerActivity.class);

            // Only hides the bar's view; its operation id and countdown are left unchanged.
            if (isUndoShowing()) {
                CustomUndoActionView customUndoActionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
                customUndoActionView.setVisibility(View.GONE);
            }

            ArrayList<Message> messages = new ArrayList<>();
            messages.add(((MessageSearchItem) mAdapter.getItem(position)).getMessage());
            // Marked read before the launch, so the row already shows as read on return.
            markAsReadUnread(messages, true);
            startActivityForResult(intent, 300);
        }
    }

    /**
     * Opens the sender-style menu for a contact row. Low storage shows an alert instead, and a
     * contact without a valid email gets no menu.
     */
    private void onSearchContactClick(View v, int position) {
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            return;
        }
        View view = this.getCurrentFocus();
        if (view != null) {
            KeyboardUtils.hideKeyboard(view);
        }

        final Account currentAccount = new AccountEngine().getCurrentAccount();
        final ContactDisplayItem searchContactItem = mAdapter.getContactItemFromList(position);
        // The compound name is trimmed; if it is empty, the email is used as the menu title.
        String finalName = searchContactItem.getCompoundName();
        finalName = finalName.trim();
        if (finalName == null || finalName.isEmpty()) {
            finalName = searchContactItem.getEmail();
        }
        if (finalName != null && !searchContactItem.getEmail().isEmpty() && Validators.isEmailCorrect(searchContactItem.getEmail())) {
            final ArrayList<MenuItem> menuItems = getSenderMenu(false, currentAccount.getIsIMAPAccount(), true, true);
            final ArrayList<Boolean> isEnabledItemsList = new ArrayList<>(menuItems.size());
            // Enabled flags are built index-aligned with menuItems. Only Call depends on whether
            // phone numbers were found.
            int counterCall = 0;
            AccountContactsEngine accountContactsEngine = new AccountContactsEngine(this);
            ArrayList<String> phoneNumbersPreview = accountContactsEngine.searchPhonesInLocallyForEmail(this, searchContactItem.getEmail());
            if (phoneNumbersPreview == null || phoneNumbersPreview.size() < 1) {
                phoneNumbersPreview = accountContactsEngine.searchPhonesInDBForEmail(this, searchContactItem.getEmail());
            }
            final ArrayList phones = phoneNumbersPreview;

            for (int i = 0; i < menuItems.size(); i++) {
                final MenuItem.MenuItemType menuItemType = menuItems.get(i).getMenuItemType();
                switch (menuItemType) {
                    case SENDER_MENU_CALL:
                        isEnabledItemsList.add(counterCall, phoneNumbersPreview != null && phoneNumbersPreview.size() > 0 ? true : false);
                        counterCall++;
                        break;
                    default:
                        isEnabledItemsList.add(counterCall, true);
                        counterCall++;
                        break;
                }
            }
            // Copied to a final local so the menu lambda can use it.
            final String contactName = finalName;

            final TitleSenderMenuView titleAboveSenderMenuList = new TitleSenderMenuView(
                    this, finalName, searchContactItem.getEmail(), searchContactItem.getAvatarURI(),
                    MessagesUtils.getColorByString(searchContactItem.getEmail()),
                    searchContactItem.getAvatarLetters(), -1);
            AdapterView.OnItemClickListener senderMenuListener = (parent, itemView, menuPosition, itemId) -> {

                switch (menuItems.get(menuPosition).getMenuItemType()) {
                    case SENDER_MENU_SEND_EMAIL:
                        Intent msgIntent = new Intent(SearchActivity.this, ComposerActivity.class);
                        msgIntent.setAction(Intent.ACTION_SEND);
                        msgIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{searchContactItem.getEmail()});
                        msgIntent.putExtra("EXTRA_REQUEST_CODE", 400);
                        msgIntent.putExtra("EXTRA_SENDER_MENU_SEND_MAIL_CODE", true);
                        startActivityForResult(msgIntent, 400);
                        break;
                    case SENDER_MENU_COPY_EMAIL_ADDRESS:
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip;
                        clip = ClipData.newPlainText("simple text", searchContactItem.getEmail());
                        if (searchContactItem.getEmail() != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                        showToast(getString(R.string.toast_copied_to_clipboard), Toast.LENGTH_SHORT);
                        break;
                    case SENDER_MENU_ADD_CONTACT:
                        Intent addEmailIntent = new Intent(Intent.ACTION_INSERT);
                        addEmailIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        if (!contactName.isEmpty()) {
                            addEmailIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
                        }
                        addEmailIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, searchContactItem.getEmail());
                        startActivityForResult(addEmailIntent, 1200);
                        break;
                    case SENDER_MENU_CALL:
                        if (Utils.isTelephonyEnabled(this)) {
                            if (phones.size() > 1) {
                                AdapterView.OnItemClickListener listenerTelephony = (phonesParent, phoneView, phonePosition, phoneId) ->
                                        onDialPhoneItem(phones, phonesParent, phoneView, phonePosition, phoneId);
                                showListDialog(listenerTelephony, phones);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phones.get(0)));
                                startActivity(intent);
                            }
                        }
                        break;
                    // Blocks the contact's address under the current account's member id.
                    case SENDER_MENU_BLOCK:

                        cancelBlockSender();
                        mBlockMultipleSender = new BlockMultipleSender(currentAccount.getMemberId(), new String[]{searchContactItem.getEmail()});
                        mBlockMultipleSender.bind(SearchActivity.this);
                        AsyncTaskInstrumentation.execute(mBlockMultipleSender);
                        break;
                    case SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD:
                        findAllEmail(searchContactItem.getEmail());
                        break;
                    default:
                        break;
                }
            };
            final DialogSenderMenuAdapter menuAdapter = new DialogSenderMenuAdapter(SearchActivity.this, R.layout.item_dialog_list, menuItems, isEnabledItemsList);
            showListDialog(senderMenuListener, menuAdapter, titleAboveSenderMenuList,
                    dialog -> restoreClickableOnContactDismiss(v, dialog));
        }
    }

    /**
     * Uses the contact's name, or its email when the name is empty, as the new search string, puts
     * it in the search field and runs a server search.
     */
    private void onSearchContactTipClick(int position) {
        if (m_CustomActionBar.isInSelectionMode()) {
            setSelectionMode(false, 500);
        }
        ContactDisplayItem contactItem = mAdapter.getContactItemFromList(position);
        String searchTerm;
        if (contactItem.getCompoundName().isEmpty()) {
            searchTerm = contactItem.getEmail();
        } else {
            searchTerm = contactItem.getCompoundName();
        }
        m_CustomActionBar.setSearchString(searchTerm);
        mPresenter.setSeachString(searchTerm);
        onAction(CustomActionBar.ActionEventType.SEARCH_ON_SERVER);
    }

    /**
     * Shows both progress wheels, leaves selection mode, puts the tip text in the search field and
     * runs it as a server search.
     */
    private void onSearchTipClick(int position) {
        setVisibleSearchProgressWheel();
        m_CustomActionBar.setVisibleSearchProgressWheel();
        if (m_CustomActionBar.isInSelectionMode()) {
            setSelectionMode(false, 500);
        }
        String searchTipText = mAdapter.getTipItemFromList(position);
        m_CustomActionBar.setSearchString(searchTipText);
        mPresenter.setSeachString(searchTipText);
        onAction(CustomActionBar.ActionEventType.SEARCH_ON_SERVER);
    }

    /**
     * Shares the first checked message, but only once its content has been downloaded; otherwise a
     * toast asks the user to read it first. The full-data task is kept in a field so that onPause
     * can cancel it.
     */
    private void onShareMessage() {
        Message message = mAdapter.getCheckedMessages().get(0);
        if (message.isContentDownloaded()) {
            mLoadFullMessageDataAsyncTask = new LoadFullMessageDataAsyncTask(message.getMessageId(), SearchActivity.this);
            AsyncTaskInstrumentation.execute(mLoadFullMessageDataAsyncTask);
        } else {
            showToast(getString(R.string.toast_read_msg_first), Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs any pending undo, then only in selection mode builds and shows the overflow popup
     * anchored to the action bar.
     */
    private void onShowOverflowMenu() {

        if (isUndoShowing()) {
            immediatelyPerformCancelableAction();
            hideUndoView();
        }
        Folder currentFolder = null;

        if (m_CustomActionBar.isInSelectionMode()) {
            final Account currentAccount = new AccountEngine().getCurrentAccount();
            if (!mPresenter.getFolderId().isEmpty()) {
                final MailboxEngine mailboxEngine = new MailboxEngine(this);
                currentFolder = mailboxEngine.getFolderById(mPresenter.getFolderId());
            }
            // The spam menu is used when the folder filter is a Junk Mail folder, or in
            // all-accounts mode when the filter id equals "Junk Mail". Any other case gets the
            // regular menu.
            final ArrayList<MenuItem> menuItems = currentFolder != null && currentFolder.getFolderName().equalsIgnoreCase("Junk Mail") || currentAccount.isAllAccountMode() && mPresenter.getFolderId().equalsIgnoreCase("Junk Mail") ? getMenuMainSpamFolder() : getMenuMainNotSpamFolder(true);

            final ArrayList<Message> messages = (ArrayList<Message>) mAdapter.getCheckedMessages();
            final MailboxEngine mailboxEngine = new MailboxEngine(SearchActivity.this);
            for (Message message : messages) {
                Folder folderMsg = mailboxEngine.getFolderById(message.getMsgFolderId());
                final Folder sentFolder = mailboxEngine.getSentItemsFolderByEmail(SearchActivity.this, message.getMemberId());
                final Folder draftFolder = mailboxEngine.getDraftsFolderByMemberId(SearchActivity.this, message.getMemberId());
                if (folderMsg.getFolderId().equals(sentFolder.getFolderId()) || folderMsg.getFolderId().equals(draftFolder.getFolderId())) {
                    for (int i = 0; i < menuItems.size(); i++) {
                        if (menuItems.get(i).getMenuItemType() == MenuItem.MenuItemType.MARK_AS_SPAM) {
                            break;
                        }
                    }
                    break;
                }
            }

            // Share is removed unless exactly one message is checked.
            if (mAdapter.getCheckedMessages().size() != 1) {
                for (int i = 0; i < menuItems.size(); i++) {
                    if (menuItems.get(i).getMenuItemType() == MenuItem.MenuItemType.SHARE) {
                        menuItems.remove(i);
                        break;
                    }
                }
            }

            m_CustomActionBar.measure(0, 0);

            int padding = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
            // Anchors the popup at the bar's right end. For example, width 1080, height 168 and
            // padding 24 give x 1056 and y -144.
            int x = m_CustomActionBar.getWidth() - padding;
            int y = -m_CustomActionBar.getHeight() + padding;
            AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> onOverflowMenuItemClick(parent, view, position, id);

            showActionBarMenu(m_CustomActionBar, x, y, menuItems, onItemClickListener);
        }
    }

    /**
     * Moves messages to spam. If the confirmation setting is on and the skip flag is not set, it
     * asks first. Otherwise it drops the messages whose account has no spam folder, then removes
     * the rest from the list, moves them locally and sends the spam operation after 500 ms.
     */
    @SuppressLint("StringFormatMatches")
    private void onToSpamAllAccounts(ArrayList<Message> messages, boolean isSkipConfirmationDialog) {
        final MailboxEngine mailboxEngine = new MailboxEngine(this);
        if (messages.isEmpty()) {
            return;
        }
        if (M2WUserSettingsWrapper.getIsConfBeforeMarkingSpam(this) && !isSkipConfirmationDialog) {
            DialogInterface.OnClickListener listener = (dialog, which) -> onConfirmSpamFromAllAccounts(messages, dialog, which);
            String message = getString(R.string.dialog_mark_as_spam);
            if (messages.size() > 1) {
                message = getString(R.string.dialog_mark_as_spam_pattern, messages.size());
            }
            showSelectableAlert(getString(R.string.mail_settings_confirmation), message,
                    getString(R.string.ok),
                    getString(R.string.cancel_lowercase),
                    listener);
        } else {
            // drop messages of accounts that have no spam folder
            final ArrayList notIMAPAccountId = new ArrayList();
            // Member ids already known to have a spam folder. With notIMAPAccountId, it ensures
            // the spam folder is looked up only once per account.
            final ArrayList spamMembersIds = new ArrayList();
            int allMsgCount = messages.size();
            // Removing an item steps both i and allMsgCount back, so the next item is not skipped.
            // For example, with [A1, B1, A2] where B has no spam folder, B1 is removed and the
            // loop continues with A2 at index 1.
            for (int i = 0; i < allMsgCount; i++) {
                Message message = messages.get(i);
                if (notIMAPAccountId.contains(message.getMemberId())) {
                    allMsgCount--;
                    messages.remove(i);
                    i--;
                } else if (spamMembersIds.contains(message.getMemberId())) {
                    continue;
                } else {
                    Folder spamFolder = mailboxEngine.getSpamFolderByMemberId(this, message.getMemberId());
                    if (spamFolder != null) {
                        spamMembersIds.add(message.getMemberId());
                    } else {
                        notIMAPAccountId.add(message.getMemberId());
                        allMsgCount--;
                        messages.remove(i);
                        i--;
                    }
                }
            }

            // If any message was dropped, a toast tells the user that some were not moved.
            if (!notIMAPAccountId.isEmpty()) {
                showToast(getString(R.string.toast_some_msg_not_moved), Toast.LENGTH_SHORT);
            }

            // If every message was dropped, the checks are cleared, selection is left, and a "no
            // spam folder" toast is shown.
            if (!messages.isEmpty()) {
                mAdapter.removeItems(messages);
                setSelectionMode(false, 500);

                final ArrayList originalFoldersId = new ArrayList();
                final ArrayList messagesId = new ArrayList();
                final ArrayList sentItemIds = new ArrayList();
                allMsgCount = messages.size();
                for (int i = 0; i < allMsgCount; i++) {
                    Message message = messages.get(i);
                    originalFoldersId.add(message.getMsgFolderId());
                    messagesId.add(message.getMessageId());
                    Folder sentItemsFolder = mailboxEngine.getSentItemsFolderByEmail(SearchActivity.this, message.getMemberId());
                    if (sentItemsFolder.getFolderId().equals(message.getMsgFolderId())) {
                        sentItemIds.add(message.getMessageId());
                    }
                }
                new MessageEngine(this).setSearchMessageMovingToSystemFolderAndUpdateCounters(this, "Junk Mail", messages.toArray(new Message[messages.size()]));
                final long operationId = System.currentTimeMillis();
                // Delayed on mHandler, like the other bulk actions, so clearing m_Handler does not
                // drop it.
                mHandler.postDelayed(() -> showMoveToSpamUndo(messages, operationId, originalFoldersId, sentItemIds), 500);
            } else {
                mAdapter.cleanCheckedItemsList();
                setSelectionMode(false, 500);
                showToast(getString(R.string.toast_spam_folder_not_exist), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Expands or collapses the filter panel with matching arrow icons, then flips the flag.
     */
    private void openOrCloseFiltersContainer() {
        if (!isFiltersVisible) {
            ivShowFilterButton.setImageResource(R.drawable.ic_arrow_up_search_white);
            expand(llSearchFiltersContainer);
        } else {
            collapse(llSearchFiltersContainer);
            ivShowFilterButton.setImageResource(R.drawable.ic_arrow_down_search_white);
        }
        isFiltersVisible = !isFiltersVisible;
    }

    /**
     * Only the top-ranked match becomes the search string and is run as a local search.
     */
    private void processResultsVoiceRecognition(Intent data) {
        ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        m_CustomActionBar.setSearchString(matches.get(0));
        mPresenter.localSearch(matches.get(0));
    }

    /**
     * Only downward scrolls count. The next page is requested once the last visible row comes
     * within half a page of the end. For example, if REQUEST_SEARCH_MSG_COUNT were 40, row 85 of
     * 100 gives 20 + 85 = 105 > 100, so a load is requested. LOAD_NEXT_MESSAGE's guards block
     * repeated requests.
     */
    private void scrollChanged(int dy) {
        if (dy > 0) {
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            int itemCount = mAdapter.getItemCount();
            // load the next page when the end of the list comes near
            if ((int) (MessageEngine.REQUEST_SEARCH_MSG_COUNT * 0.5F) + lastVisibleItemPosition > itemCount) {
                onAction(CustomActionBar.ActionEventType.LOAD_NEXT_MESSAGE);
            }
        }
    }

    /**
     * Switches the no-results panel, gives the adapter the current data and search string, and
     * hides the screen wheel now and the action bar's wheel 800 ms later. A new search clears
     * m_Handler and so drops that later hide.
     */
    private void setResultToAdapter() {
        synchronized (mSyncObj) {
            if (m_arrData.size() == 0) {
                setVisibleNoResults();
            } else {
                setGoneNoResults();
            }
            // When the presenter has no search string, the adapter keeps its old items.
            if (mPresenter.getSearchString() != null) {
                mAdapter.setSearchString(mPresenter.getSearchString());
                mAdapter.setArrItems(m_arrData);
                mAdapter.notifyDataSetChanged();
            }
            setGoneSearchProgressWheel();
            m_Handler.postDelayed(this::hideSearchProgressWheel, 800);
        }
    }

    private void setStatusBarColor(int colorId) {
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * Adds the swipe drawing decoration. It must be created before the touch helper, whose
     * callback is built with it.
     */
    private void setUpAnimationDecoratorHelper(ActionSwipe.ActionSwipeManager actionSwipeManager) {
        m_specItemDecoration = new SpecItemDecoration(actionSwipeManager, isDarkMode);
        m_RecyclerView.addItemDecoration(m_specItemDecoration);
    }

    private void setUpItemTouchHelper(ActionSwipe.ActionSwipeManager actionSwipeManager) {
        // Extends the swipe callback with a read/unread icon that follows the row's state, and
        // with swipe directions taken from the user's settings.
        SpecSimpleCallback simpleItemTouchCallback = new SpecSimpleCallback(this, mAdapter, actionSwipeManager, m_specItemDecoration) {
            Drawable curDrawable = null;

            @Override
            public Drawable getDrawableForAction(int position, ActionSwipe actionSwipe) {
                // A read row shows icon 0 and an unread row shows icon 1, so the icon offers the
                // opposite state.
                if (actionSwipe != null && actionSwipe.getActionName() == ActionSwipe.ActionName.STATUS_READ_UNREAD) {
                    if (((MessageSearchItem) SearchActivity.this.mAdapter.getItem(position)).getMessage().getIsRead()) {
                        curDrawable = actionSwipe.getIconAction(0);
                    } else {
                        curDrawable = actionSwipe.getIconAction(1);
                    }
                    return curDrawable;
                }
                curDrawable = null;
                return super.getDrawableForAction(position, actionSwipe);
            }

            // Returning 0 blocks the swipe. The checks run in order: the delay controller, then
            // recording the position and starting the delay, then the global swipe setting, and
            // finally the directions, which only message rows get.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getLayoutPosition();
                if (SearchActivity.this.mSwipeDelayController.canNotSwipe(position)) {
                    return 0;
                }
                SearchActivity.this.mSwipeDelayController.setPosition(position);
                SearchActivity.this.mSwipeDelayController.runDelayTimeIfItNotStarted();
                if (!M2WUserSettingsWrapper.getIsSwipeActions(SearchActivity.this)) {
                    return 0;
                }
                // The position must be a valid index and hold a message item; any other row cannot
                // be swiped.
                if (position != -1 && position < recyclerView.getAdapter().getItemCount()
                        && ((BaseAdapter) recyclerView.getAdapter()).getItem(position) instanceof MessageSearchItem) {
                    ActionSwipe.ActionName rsSwipeAction = M2WUserSettingsWrapper.getRSSwipeAction(SearchActivity.this);
                    ActionSwipe.ActionName rlSwipeAction = M2WUserSettingsWrapper.getRLSwipeAction(SearchActivity.this);
                    ActionSwipe.ActionName llSwipeAction = M2WUserSettingsWrapper.getLLSwipeAction(SearchActivity.this);
                    ActionSwipe.ActionName lsSwipeAction = M2WUserSettingsWrapper.getLSSwipeAction(SearchActivity.this);
                    ActionSwipe.ActionName none = ActionSwipe.ActionName.NONE;
                    // Each side has two configured actions. For example, with RS set to delete and
                    // the other three NONE, only RIGHT is returned.
                    boolean hasRightActions = rsSwipeAction != none || rlSwipeAction != none;
                    boolean hasLeftActions = lsSwipeAction != none || llSwipeAction != none;
                    if (hasRightActions && hasLeftActions) {
                        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    if (!hasRightActions && !hasLeftActions) {
                        return 0;
                    }
                    if (hasRightActions) {
                        return ItemTouchHelper.RIGHT;
                    }
                    return ItemTouchHelper.LEFT;
                }
                return 0;
            }
        };
        // Completed swipes reach onSwipeAction.
        simpleItemTouchCallback.setSwipeCallback(this);
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(m_RecyclerView);
    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes do not change its own size. The
     * decoration has to be set up before the touch helper.
     */
    private void setupSwipe() {
        m_RecyclerView.setHasFixedSize(true);
        ActionSwipe.ActionSwipeManager actionSwipeManager = mSwipeActionController.initSwipeManager();
        setUpAnimationDecoratorHelper(actionSwipeManager);
        setUpItemTouchHelper(actionSwipeManager);
    }

    /**
     * Opens a date range picker that allows only dates up to today; a confirmed range goes to
     * showDateDialogPicked.
     */
    private void showDateDialog() {
        CalendarConstraints constraints = new CalendarConstraints.Builder()
                .setValidator(DateValidatorPointBackward.now()).build();
        MaterialDatePicker<Pair<Long, Long>> picker = MaterialDatePicker.Builder.dateRangePicker()
                .setTitleText("Select date range")
                .setCalendarConstraints(constraints)
                .setTheme(R.style.CustomDatePickerTheme)
                .build();
        picker.show(getSupportFragmentManager(), "DATE_RANGE_PICKER");
        picker.addOnPositiveButtonClickListener(selection -> showDateDialogPicked(selection));
    }

    /**
     * The messages wait in the presenter until the dialog calls moveToMeassgeCalback. The dialog
     * receives the member id of the first message's account.
     */
    private void showMoveToDialog(ArrayList<Message> messages) {
        if (!messages.isEmpty()) {
            try {
                mPresenter.setMessagesWhichWaitForOperation(messages.toArray(new Message[messages.size()]));
                MoveToDialog moveToDialog = new MoveToDialog();
                Account account = new AccountEngine().getAccountByMemberId(messages.get(0).getMemberId());
                Bundle arguments = new Bundle();
                arguments.putLong("account_id", account.getMemberId());
                moveToDialog.setArguments(arguments);
                moveToDialog.show(getSupportFragmentManager(), MoveToDialog.TAG);
            } catch (Exception ignored) {
                // the dialog is simply not shown
            }
        }
    }

    /**
     * The chosen folder comes back through selectedFolderCallback.
     */
    private void showSelectFolderDialog() {
        new SelectFolderDialog().show(getSupportFragmentManager(), SelectFolderDialog.TAG);
    }

    /**
     * The dialog receives the current size value under SIZE_OF_MSG_KEY; its choice comes back
     * through selectedSizeCallback.
     */
    private void showSelectSizeDialog() {
        Bundle arguments = new Bundle();
        arguments.putString("SIZE_OF_MSG_KEY", mPresenter.getSize());
        SelectSizeMessageDialog selectSizeMessageDialog = new SelectSizeMessageDialog();
        selectSizeMessageDialog.setArguments(arguments);
        selectSizeMessageDialog.show(getSupportFragmentManager(), SelectSizeMessageDialog.TAG);
    }

    /**
     * A toast appears once per result set when the user drags past the end of a non-empty list. It
     * is skipped while a page is loading, when the last row has view type 4, and when no message
     * ids are listed.
     */
    private void verticalScrollChanged(int overScroll) {
        if (overScroll > 0 && !m_isAlreadyShowNoMoreMessage && mAdapter.getItemCount() != 0 && !mPresenter.isSearchState()) {
            if (mAdapter.getItemViewType(mAdapter.getItemCount() - 1) != 4
                    && mAdapter.getAllMessagesId().size() != 0) {
                m_isAlreadyShowNoMoreMessage = true;
                showToast(getString(R.string.toast_no_more_results), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Called before a query. It drops pending m_Handler tasks, including an older wheel hide, so
     * the action bar wheel shown now stays visible until results arrive.
     */
    @Override
    public void beforeUpdating() {
        m_Handler.removeCallbacksAndMessages(null);
        m_CustomActionBar.setVisibleSearchProgressWheel();
    }

    /**
     * The star dialog's choice is passed on to the presenter, which applies it to the messages it
     * holds.
     */
    @Override
    public void changeFlag(MessageEngine.MessageFlagType type) {
        mPresenter.applyFlag(type);
    }

    /**
     * Posts the stored search-message cleanup 10 ms later on m_Handler; onBackPressed calls it
     * before leaving.
     */
    public void clearSearch() {
        m_Handler.postDelayed(SearchActivity::removeAllSearchMessages, 10);
    }

    /**
     * Resets the bar: no listener, not showing, countdown stopped, operation id -1. A later
     * immediatelyPerformCancelableAction then does nothing. The bar slides from its resting Y down
     * by its own height, and GONE follows after 300 ms.
     */
    public void hideUndoView() {
        CustomUndoActionView customUndoActionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
        customUndoActionView.setOnClickListener(null);
        customUndoActionView.setIsShowing(false);
        customUndoActionView.stopCountdown();
        customUndoActionView.setOperationId(-1);
        int customActionBarHeight = m_CustomActionBar.getMeasuredHeight();
        // Resting Y is the action bar, list and filters heights added together, minus the bar's
        // own height, plus 1. For example, 150 + 1500 + 100 - 120 + 1 = 1631, ending at 1750.
        float startPosition = customActionBarHeight + m_RecyclerView.getMeasuredHeight() + m_SearchSelectorFilters.getMeasuredHeight()
                - customUndoActionView.getMeasuredHeight() + 1;
        float endPosition = customActionBarHeight + m_RecyclerView.getMeasuredHeight() + m_SearchSelectorFilters.getMeasuredHeight();
        ObjectAnimator exitAnimation = ObjectAnimator.ofFloat(customUndoActionView, "Y", startPosition, endPosition);
        exitAnimation.setDuration(300);
        m_Handler.postDelayed(() -> hideUndoActionView(customUndoActionView), 300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(exitAnimation);
        animatorSet.start();
    }

    /**
     * Asks the service to run the pending operation now instead of waiting out its countdown. An
     * id of -1 means nothing is pending.
     */
    public void immediatelyPerformCancelableAction() {
        CustomUndoActionView customUndoActionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
        long operationId = customUndoActionView.getOperationId();
        if (operationId != -1) {
            Log.i("POSTPONED", "Send perform immediately command >>> " + operationId);
            Intent intent = CancelableOperationsService.createOperationImidiateAction(operationId);
            Utils.getServiceForApi(intent);
        }
    }

    /**
     * Reads the bar's own showing flag, which showUndoView and hideUndoView set; view visibility
     * is not checked.
     */
    public boolean isUndoShowing() {
        CustomUndoActionView customUndoActionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
        return customUndoActionView.isShowing();
    }

    /**
     * The action bar's cancel-search control changes only when the keyboard state changes.
     */
    @Override
    public void keyboardOpen(boolean keyboardOpen) {
        if (isKeyboardOpen != keyboardOpen) {
            m_CustomActionBar.activeCancelSearch(keyboardOpen);
        }
        isKeyboardOpen = keyboardOpen;
    }

    /**
     * The move-to dialog's callback. The folder list of the chosen account is built here, and
     * selectedAccountPosition indexes into that list.
     */
    @Override
    public void moveToMeassgeCalback(int selectedAccountPosition, Account moveToAccount) {
        MailboxEngine mailboxEngine = new MailboxEngine(this);

        moveToMessages(mPresenter.getMessagesWhichWaitForOperation(),
                new ArrayList<>(mailboxEngine.getUnsortedMailboxFolderList(this, moveToAccount)),
                moveToAccount, selectedAccountPosition, false);
    }

    /**
     * Runs an action-bar event. It works on clones of the checked messages, so the action code can
     * remove entries from its list without touching the adapter's checked list. Messages that fail
     * to clone are left out.
     */
    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        ArrayList<Message> messages = null;
        if (mAdapter != null) {
            messages = new ArrayList<Message>(mAdapter.getCheckedMessages().size());
            for (Message message : mAdapter.getCheckedMessages()) {
                try {
                    messages.add(message.clone());
                } catch (CloneNotSupportedException ignored) {
                }
            }
        }
        switch (actionEventType) {
            case SEARCH_ON_SERVER:
                // Records the last search as a server search, mode 2, which onCreate reruns after
                // a restore.
                mPresenter.setLastSearchMode(2);
                m_isAlreadyShowNoMoreMessage = false;
                m_Handler.removeCallbacksAndMessages(null);
                // Without a search string, size, start date or flag, only a log line is written. A
                // folder filter alone does not count.
                if (mPresenter.isSearchStringEmpty()
                        && mPresenter.getSize().isEmpty()
                        && mPresenter.getmDateFrom().isEmpty()
                        && !mPresenter.isRead()
                        && !mPresenter.isStarred()
                        && !mPresenter.isWithAttach()) {
                    Log.d(SearchScreenPresenter.TAG, "isSearchStringEmpty");
                } else {
                    if (mAdapter != null) {
                        mAdapter.clearList();
                        mAdapter.notifyDataSetChanged();
                    }
                    mPresenter.setSerchOn(true);
                    setVisibleSearchProgressWheel();
                    m_CustomActionBar.setVisibleSearchProgressWheel();
                    mPresenter.changeToServerSearch();
                    mPresenter.isInSearchState(true);
                    mPresenter.setCurrentPage(0);
                    m_arrData.clear();
                    Log.d(SearchScreenPresenter.TAG, "SEARCH_ON_SERVER");
                    mPresenter.updateList();


                    // Search tips are fetched in the background for the same string.
                    BackgroundOperation.loadSearchTips(mPresenter.getSearchString());

                    // With a focused view, the keyboard is hidden and the filter panel collapsed
                    // with its flag and arrow reset.
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        KeyboardUtils.hideKeyboard(view);
                        collapse(llSearchFiltersContainer);
                        ivShowFilterButton.setImageResource(R.drawable.ic_arrow_down_search_white);
                        isFiltersVisible = false;
                    }
                    // Offline, a toast is shown, but the query has already been requested.
                    if (!BasicsNetworkWrapper.isInternetConnected()) {
                        Utils.showToast(Mail2WorldApplication.getAppContext(), getString(R.string.search_offline), Toast.LENGTH_SHORT);
                    }
                }
                break;
            case LOAD_NEXT_MESSAGE:
                // Pages only after the first page has loaded, when no load is running, the results
                // are not exhausted, no end toast has shown, and a server search is active. The
                // search state is set before updateList, so scroll events during the load cannot
                // request again.
                if (mPresenter.getCurrentPage() != 0 && !mPresenter.isSearchState()
                        && !m_isAlreadyShowNoMoreMessage && !mPresenter.isSearchFullLoad()
                        && mPresenter.isSearchOn()) {
                    mPresenter.isInSearchState(true);

                    this.showLoadingProgress();
                    mPresenter.updateList();
                }
                break;
            case DELETE:
                if (messages != null) {
                    onDeleteActionFromAllAccounts(messages, false);
                }
                break;
            case MARK_AS_UNREAD:
                if (messages != null) {
                    onMarkAsUnread(messages);
                }
                break;
            case MARK_AS_READ:
                if (messages != null) {
                    onMarkAsRead(messages);
                }
                break;
            case MARK_STAR:
                if (messages != null) {
                    onAddStar(messages);
                }
                break;
            case MOVE_TO:
                if (messages != null) {
                    showMoveToDialog(messages);
                }
                break;
            case TO_SPAM:
                if (messages != null) {
                    onToSpamAllAccounts(messages, false);
                }
                break;
            case NOT_SPAM:
                if (messages != null) {
                    onNotSpamAllAccounts(messages);
                }
                break;
            case SELECT_ALL:
                // Checks every row and shows the new count.
                mAdapter.setSelectedAll();
                m_CustomActionBar.setCounter(mAdapter.getCheckedMessages().size());
                mAdapter.notifyDataSetChanged();

                final AccountEngine accountEngine = new AccountEngine();
                final Account currentAccount = accountEngine.getCurrentAccount();

                // Disable "move to" button if we have messages from different accounts
                if (currentAccount.isAllAccountMode()) {
                    long memberId = -1;
                    for (Message message : mAdapter.getCheckedMessages()) {
                        if (memberId == -1) {
                            memberId = message.getMemberId();
                            m_CustomActionBar.setMoveToBtnEnable(true);
                        } else {
                            if (memberId != message.getMemberId()) {
                                m_CustomActionBar.setMoveToBtnEnable(false);
                                break;
                            } else {
                                m_CustomActionBar.setMoveToBtnEnable(true);
                            }
                        }
                    }
                }
                break;
            case SHARE_MSG:
                onShareMessage();
                break;
            case DONE:
                // Runs any pending undo and leaves selection mode.
                if (isUndoShowing()) {
                    immediatelyPerformCancelableAction();
                    hideUndoView();
                }

                if (m_CustomActionBar.isInSelectionMode()) {
                    setSelectionMode(false, 500);
                }
                break;
            case OVERFLOW_MENU:
                onShowOverflowMenu();
                break;
            case SNOOZE_MSG:
                Toast.makeText(SearchActivity.this, "SNOOZE SEARCH", Toast.LENGTH_SHORT).show();
                break;
            case UN_SNOOZE_MSG:
                Toast.makeText(SearchActivity.this, "UNsnooze SEARCH", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Routes results by code. With data present, the chain of else-ifs is checked in order: result
     * codes 200/300, then 500, then the speech request code, then result 400, then request 400.
     * Result 600 and result 153 are checked separately. Every path except the find-all return ends
     * in a list refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            if (resultCode == 600 && !mAdapter.getCheckedMessages().isEmpty()) {
                mHandler.postDelayed(this::updateReadModeFromFirstChecked, 800);
            }
            if (resultCode == 200 || resultCode == 300) {
                if (intent.hasExtra("KEY_LONG_OPERATION_ID")) {
                    int actionType = intent.getIntExtra("KEY_INT_TYPE_ACTION", -1);
                    long operationId = intent.getLongExtra("KEY_LONG_OPERATION_ID", -1);
                    String messageIdMoveTo = intent.getStringExtra("EXTRA_KEY_ID_MESSAGE_MOVE_TO");
                    String originalFolderId = intent.getStringExtra("EXTRA_KEY_ORIGINAL_FOLDER_ID");
                    String serializedMessage = intent.getStringExtra("EXTRA_KEY_MSG");
                    if (serializedMessage == null) {
                        // A result that carries an operation id must also carry the serialized
                        // message; otherwise this throws.
                        throw new NullPointerException("Can't find serialized msg in Intent extra data!!!");
                    }
                    MessageEngine messageEngine = new MessageEngine(this);
                    MailboxEngine mailboxEngine = new MailboxEngine(this);
                    final Message message = new Message();
                    message.deserialize(serializedMessage);
                    final StringBuilder sbInfoOperation = new StringBuilder();
                    // Action type 2 removes the row and moves the message locally into its
                    // account's deleted folder. Types 3 and 4 only reload and set their text.
                    if (actionType == 2) {
                        ArrayList<Message> messages = new ArrayList<>();
                        messages.add(message);
                        m_arrData.clear();
                        mAdapter.removeItems(messages);
                        sbInfoOperation.append(getString(R.string.snackbar_1_moved_to_trash));
                        messageEngine.setSearchMessageInMovingProcess(this,
                                mailboxEngine.getDeletedFolderByMemberId(this, message.getMemberId()), message);
                    } else if (actionType == 3) {
                        Folder folder = mailboxEngine.getFolderById(message.getMsgFolderId());
                        sbInfoOperation.append("1 ");
                        sbInfoOperation.append(getString(R.string.snackbar_moved_to));
                        sbInfoOperation.append(" ");
                        sbInfoOperation.append(MailboxEngine.getDisplayNameForFolder(folder, this));
                        updateListAfterOperation();
                    } else if (actionType == 4) {
                        sbInfoOperation.append(getString(R.string.snackbar_1_moved_to_spam));
                        updateListAfterOperation();
                    }
                    // If the affected message was checked, it is unchecked; the counter is
                    // updated, or selection ends when none remain.
                    if (mAdapter.isItemChecked(messageIdMoveTo)) {
                        mAdapter.removeFromCheckedItems(messageIdMoveTo);
                        int counter = mAdapter.getCheckedItemMap().size();
                        if (counter > 0) {
                            m_CustomActionBar.setCounter(counter);
                        } else {
                            setSelectionMode(false, 500);
                        }
                    }
                    // The undo bar follows 500 ms later and can return the message to
                    // originalFolderId.
                    mHandler.postDelayed(() -> showUndoForMessage(sbInfoOperation, operationId, originalFolderId, message), 500);
                }
            } else if (resultCode == 500) {
                if (intent.hasExtra("KEY_LONG_OPERATION_ID")) {
                    String messagesId = intent.getStringExtra("EXTRA_KEY_MESSAGES_ID");
                    long operationId = intent.getLongExtra("KEY_LONG_OPERATION_ID", -1);
                    int actionType = intent.getIntExtra("KEY_INT_TYPE_ACTION", -1);
                    int extraSendAction = intent.getIntExtra("EXTRA_KEY_SEND_ACTION", -1);
                    if (operationId != -1) {
                        showUndoView(getString(R.string.dialog_sending), operationId, view -> {
                            Log.i("POSTPONED", "Send cancel command >>> " + operationId);
                            Mail2WorldApplication.getSendMessageQueue().undoSendSaveMessageAsDraft();
                            showToast(getString(R.string.toast_draft_saved), Toast.LENGTH_SHORT);
                            MessageEngine messageEngine = new MessageEngine(SearchActivity.this);
                            switch (extraSendAction) {
                                case 1:
                                    messageEngine.setSearchMessageInChangeRepliedStatusProcess(this, false, messagesId);
                                    break;
                                case 2:
                                    messageEngine.setSearchMessageInChangeForwardedStatusProcess(this, false, messagesId);
                                    break;
                            }
                            updateListAfterOperation();
                            hideUndoView();
                        });
                    }
                }
            } else if (requestCode == REQUEST_SPEECH_RECOGNIZER_CODE) {
                // Only RESULT_OK carries recognized text.
                if (resultCode == RESULT_OK) {
                    processResultsVoiceRecognition(intent);
                }
            } else if (resultCode == 400) {
                // Find-all from another screen returns early, skipping the final refresh and the
                // super call.
                if (intent.hasExtra("EXTRA_KEY_SEARCH_ALL")) {
                    String searchString = intent.getStringExtra("EXTRA_KEY_SEARCH_ALL");
                    findAllEmail(searchString);
                    return;
                }
            } else if (requestCode == 400) {
                // After the composer, a send operation id shows the sending undo one second later,
                // and a deleted new draft reloads the list.
                Bundle bundle = intent.getExtras();
                if (bundle != null && intent.hasExtra("EXTRA_KEY_CANCELABLE_OPERATION_ID")) {
                    long operationId = bundle.getLong("EXTRA_KEY_CANCELABLE_OPERATION_ID", -1);
                    if (operationId != -1) {
                        mHandler.postDelayed(() -> showSendingUndo(operationId), 1000);
                    }
                }

                if (bundle != null && intent.hasExtra("EXTRA_KEY_NEW_DRAFT_IS_DEL")) {
                    updateListAfterOperation();
                }
            }
        } else if (requestCode == REQUEST_SPEECH_RECOGNIZER_CODE) {
            // A cancelled recognizer with no data reruns the local search for the current string.
            if (resultCode == RESULT_CANCELED) {
                mPresenter.localSearch(mPresenter.getSearchString());
            }
        }
        if (resultCode == 153) {
            if (intent != null
                    && intent.hasExtra("EXTRA_KEY_READ_ACTION")
                    && intent.hasExtra("EXTRA_KEY_CONTENT_LOADED")) {
                // Marks the row's content as loaded for the returned id, then syncs the read
                // toggle twice, at 1.5 s and 3 s.
                final String id = intent.getStringExtra("EXTRA_KEY_READ_ACTION");
                mAdapter.updateLoadStatusItem(id);
            }
            if (!mAdapter.getCheckedMessages().isEmpty()) {
                mHandler.postDelayed(this::syncReadModeWithSelection, 1500);
                mHandler.postDelayed(this::updateReadModeFromChecked, 3000);
            }
        }

        updateListAfterOperation();
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back works in layers: first leave selection mode, then leave search-all mode with a local
     * search, then clear an address search and rerun the server search. Only after all that does
     * it clean stored search messages and close.
     */
    @Override
    public void onBackPressed() {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);
        if (m_CustomActionBar.isInSelectionMode()) {
            mAdapter.cleanCheckedItemsList();
            setSelectionMode(false, 500);
            mAdapter.notifyDataSetChanged();
            return;
        } else if (mAdapter.isInSearchAllMode()) {
            mAdapter.setSearchAllMode(false);
            mPresenter.localSearch(mPresenter.getSearchString());
            return;
        } else if (!TextUtils.isEmpty(mPresenter.getSearchEmail())) {
            mPresenter.setSearchEmail("");
            m_arrData.clear();
            if (mAdapter != null) {
                mAdapter.clearList();
                mAdapter.notifyDataSetChanged();
            }
            this.onAction(CustomActionBar.ActionEventType.SEARCH_ON_SERVER);
        } else {
            clearSearch();
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the layout, then the swipe controllers and the presenter restored from state,
     * which init() all needs. A fresh start opens the keyboard after 500 ms. A restore whose last
     * search was a server search reruns it after 300 ms on a new Handler that m_Handler clears
     * cannot drop.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        mSwipeDelayController = new SwipeDelayController();
        mSwipeActionController = new SwipeActionController();

        mPresenter = new SearchScreenPresenter(new SearchScreenModel(), this);
        mPresenter.init(savedInstanceState);
        init();

        if (savedInstanceState == null) {
            m_Handler.postDelayed(SearchActivity::showSoftKeyboard, 500);
        } else {
            if (mPresenter.getLastSearchMode() == 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAction(CustomActionBar.ActionEventType.SEARCH_ON_SERVER);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropped on destroy; several paths check mAdapter for null first.
        mAdapter = null;
    }

    /**
     * The presenter reports an empty result; the no-results panel is shown.
     */
    @Override
    public void onListIsEmpty() {
        setVisibleNoResults();
    }

    /**
     * Hides the keyboard, dismisses the star dialog, cancels the share task and closes the undo
     * bar. hideUndoView sends no cancel, so the service operation is not cancelled here.
     */
    @Override
    public void onPause() {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        if (mSelectStarDialog != null) {
            mSelectStarDialog.dismiss();
        }

        super.onPause();
        if (mLoadFullMessageDataAsyncTask != null) {
            mLoadFullMessageDataAsyncTask.cancel(true);
            mLoadFullMessageDataAsyncTask = null;
        }

        if (isUndoShowing()) {
            hideUndoView();
        }

        isNeedUpdateResume = false;
    }

    /**
     * Flips a swiped row's read state on a serialized copy. The adapter row and the presenter are
     * updated. Only if that message is also checked is markAsReadUnread run, with a one-item list;
     * with an empty list it returns at once.
     */
    public void onReadStatusOfSwipedItem(int position) {
        if (position != -1) {
            final String messageJson = ((MessageSearchItem) mAdapter.getItem(position)).getMessage().serialize();
            final Message currentMessage = new Message();
            currentMessage.deserialize(messageJson);
            boolean isRead = !currentMessage.getIsRead();
            mAdapter.changeReadStatusItem(position, isRead);
            mAdapter.notifyItemChanged(position);
            mPresenter.changeReadStatusOfMessage(currentMessage, isRead);
            ArrayList<Message> messages = new ArrayList<>(mAdapter.getCheckedMessages().size());
            for (Message message : mAdapter.getCheckedMessages()) {
                if (message.getMessageId().equals(currentMessage.getMessageId())) {
                    try {
                        messages.add(message.clone());
                    } catch (CloneNotSupportedException ignored) {
                    }
                }
            }
            markAsReadUnread(messages, isRead);
        }
    }

    /**
     * Deletes a swiped row. If confirmation is needed, it asks first; cancelling redraws the row
     * back in place. Otherwise the row is removed and unchecked and the message moved locally into
     * its deleted folder. The undo bar is shown without the 500 ms delay other actions use, and
     * the delete operation is sent.
     */
    public void onRemoveSwipedItem(int position, boolean isSkipConfirmationDialog) {
        if (M2WUserSettingsWrapper.getIsConfBeforeDeleting(this) && !isSkipConfirmationDialog) {
            DialogInterface.OnClickListener listener = (dialog, whichButton) -> {
                dismissDialog();
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    onRemoveSwipedItem(position, true);
                } else {
                    if (position != -1) {
                        mAdapter.notifyItemChanged(position);
                    }
                }
            };

            showSelectableAlert(getString(R.string.mail_settings_confirmation), getString(R.string.dialog_delete_this_email),
                    getString(R.string.ok), getString(R.string.cancel_lowercase),
                    listener);

        } else if (position != -1) {
            final Message message = ((MessageSearchItem) mAdapter.getItem(position)).getMessage();
            mAdapter.removeItem(position, 0);
            if (mAdapter.isItemChecked(message.getMessageId())) {
                mAdapter.removeFromCheckedItems(message.getMessageId());
                int counter = mAdapter.getCheckedMessages().size();
                if (counter > 0) {
                    m_CustomActionBar.setCounter(counter);
                } else {
                    setSelectionMode(false, 500);
                }
            }
            MailboxEngine mailboxEngine = new MailboxEngine(this);
            MessageEngine messageEngine = new MessageEngine(this);
            final Folder deletedFolder = mailboxEngine.getDeletedFolderByMemberId(SearchActivity.this, message.getMemberId());
            final Folder lastFolder = mailboxEngine.getFolderById(message.getMsgFolderId());
            // If the account has no deleted folder, only the row removal above happens.
            if (deletedFolder != null) {
                messageEngine.setSearchMessageInMovingProcess(SearchActivity.this, deletedFolder, message);
                final long operationId = System.currentTimeMillis();
                showUndoView(getString(R.string.snackbar_1_moved_to_trash), operationId,
                        view -> {
                            final Intent intent = CancelableOperationsService.createCancelOperationIntent(operationId);
                            Utils.getServiceForApi(intent);
                            hideUndoView();
                            messageEngine.setSearchMessageInMovingProcess(this, lastFolder, message);
                            updateListAfterOperation();

                            int counter = mAdapter.getCheckedMessages().size();
                            if (counter > 0) {
                                m_CustomActionBar.setCounter(counter);
                            } else {
                                setSelectionMode(false, 500);
                            }
                        });
                final Intent intent = CancelableOperationsService.createDeleteOperationIntent(operationId, message.getMessageId());
                Utils.getServiceForApi(intent);
            }
        }
    }

    /**
     * Gives the adapter any results already held, then runs the local-search rerun that
     * isNeedUpdateResume allows, and re-arms the flag.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null && m_arrData.size() > 0) {
            setResultToAdapter();
        }

        if (isNeedUpdateResume && !mPresenter.isSearchOn()) {
            mPresenter.localSearch(mPresenter.getSearchString());
        }

        isNeedUpdateResume = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the first visible row and the checked items with the presenter's state.
        mPresenter.onSaveInstanceState(outState, mLayoutManager.findFirstVisibleItemPosition(), mAdapter.getCheckedItemMap());
        super.onSaveInstanceState(outState);
    }

    /**
     * Redraws the swiped row back in place, then opens the star dialog for that one message. The
     * IMAP flag comes from the message's own account in all-accounts mode; if that account is not
     * found, a toast is shown instead.
     */
    public void onStarSwipedItem(int position) {
        if (position != -1 && mAdapter != null) {
            mAdapter.notifyItemChanged(position);
            final Message message = ((MessageSearchItem) mAdapter.getItem(position)).getMessage();

            final AccountEngine accountEngine = new AccountEngine();
            Account account = accountEngine.getCurrentAccount();

            boolean isIMAPAccount;
            if (account != null && account.isAllAccountMode()) {

                account = accountEngine.getAccountByMemberId(message.getMemberId());
                if (account == null) {
                    showToast(getString(R.string.toast_msg_not_found), Toast.LENGTH_SHORT);
                    return;
                }
                isIMAPAccount = account.getIsIMAPAccount();

            } else {
                isIMAPAccount = account.getIsIMAPAccount();
            }
            mPresenter.setMessagesWhichWaitForOperation(message);
            mSelectStarDialog = new SelectStarDialog();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("account_imap", isIMAPAccount);
            mSelectStarDialog.setArguments(arguments);
            mSelectStarDialog.show(getSupportFragmentManager(), SelectStarDialog.TAG);
        }
    }

    /**
     * Releases the presenter and adapter, stops any block task and closes the undo bar when the
     * screen stops.
     */
    @Override
    public void onStop() {
        mPresenter.onDestroy();
        mAdapter.onDestroy();
        cancelBlockSender();
        hideUndoView();

        super.onStop();
    }

    @Override
    public void onSwipeAction(int position, ActionSwipe.ActionName actionNamePosition, ActionSwipe.Action act) {
        // Any pending undo operation runs first, so only one cancelable action is pending at a
        // time.
        this.immediatelyPerformCancelableAction();
        switch (actionNamePosition) {
            case STATUS_READ_UNREAD:
                onReadStatusOfSwipedItem(position);
                break;
            case DELETE:
                onRemoveSwipedItem(position, false);
                // With fewer than two rows left, the no-messages panel is shown.
                if (mAdapter.getItemCount() < 2) {
                    m_ErrorSearchActivityLinearLayout.setVisibility(View.VISIBLE);
                    m_ErrorSearchActivityTextView.setText(R.string.no_msg_found);
                }
                break;
            case SCHEDULE:
                showToast(getString(R.string.toast_schedule_action_coming_soon), Toast.LENGTH_SHORT);
                if (position != -1) {
                    mAdapter.notifyItemChanged(position);
                }
                break;
            case STAR_MESSAGE:
                if (isDestroyed() || isFinishing()) {
                    break;
                }
                onStarSwipedItem(position);
                break;
            case MOVE_TO:
                if (position != -1 && mAdapter != null) {
                    mAdapter.notifyItemChanged(position);
                    final Message message = ((MessageSearchItem) mAdapter.getItem(position)).getMessage();
                    ArrayList<Message> messages = new ArrayList<>();
                    messages.add(message);
                    showMoveToDialog(messages);
                }
                break;
            case NONE:
                // NONE asks the controller for the nearest configured action and runs it once if
                // one exists.
                final ActionSwipe.ActionName name = mSwipeActionController.getNearSwipedItem(act);
                if (name != ActionSwipe.ActionName.NONE) {
                    onSwipeAction(position, name, act);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a server search from the current criteria, like SEARCH_ON_SERVER but without clearing
     * the adapter, loading tips or setting the last-search mode. It returns early when no
     * criterion is set; a folder filter alone does not count.
     */
    public void performSearch() {
        if (mPresenter.isSearchStringEmpty()
                && mPresenter.getSize().isEmpty()
                && mPresenter.getmDateFrom().isEmpty()
                && !mPresenter.isRead()
                && !mPresenter.isStarred()
                && !mPresenter.isWithAttach()) {
            Log.d(SearchScreenPresenter.TAG, "isSearchStringEmpty");
        } else {
            setVisibleSearchProgressWheel();
            mPresenter.setSerchOn(true);
            m_CustomActionBar.setVisibleSearchProgressWheel();
            mPresenter.changeToServerSearch();
            mPresenter.isInSearchState(true);
            mPresenter.setCurrentPage(0);
            m_isAlreadyShowNoMoreMessage = false;
            m_arrData.clear();
            mAdapter.notifyDataSetChanged();
            Log.d(SearchScreenPresenter.TAG, "SEARCH_ON_SERVER");
            mPresenter.updateList();
            Utils.hideSoftKeyboard(getCurrentFocus(), SearchActivity.this);
            keyboardOpen(false);

        }
    }

    /**
     * Used by the presenter to move the list to a given row.
     */
    @Override
    public void scrollToPosition(int position) {
        mLayoutManager.scrollToPosition(position);
    }


    /**
     * Stores the chosen folder and highlights the folder field. The same criteria check that
     * performSearch makes decides whether to search.
     */
    @Override
    public void selectedFolderCallback(String folderId, String folderName) {
        mPresenter.setFolderId(folderId);
        m_SelectedFolderName.setText(folderName);
        if (isDarkMode) {
            m_SelectedFolderName.setTextColor(getResources().getColor(R.color.primaryDef_dark));
            m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.white)));
        } else {
            m_SelectedFolderName.setTextColor(getResources().getColor(R.color.primaryDef));
            m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.black)));
        }
        folderClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
        if (mPresenter.isSearchStringEmpty()
                && mPresenter.getSize().isEmpty()
                && mPresenter.getmDateFrom().isEmpty()
                && !mPresenter.isRead()
                && !mPresenter.isStarred()
                && !mPresenter.isWithAttach()) {
            Log.d(SearchScreenPresenter.TAG, "isSearchStringEmpty");
        } else {
            performSearch();
        }
    }

    /**
     * An empty server value is ignored. Otherwise the size is stored, shown highlighted, and the
     * search reruns.
     */
    @Override
    public void selectedSizeCallback(String currentDisplayedValue, String sizeServerValue) {
        if (!sizeServerValue.isEmpty()) {
            mPresenter.setSize(sizeServerValue);
            m_SelectedSizeMessage.setText(currentDisplayedValue);
            if (isDarkMode) {
                m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.white)));
            } else {
                m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.primaryDef));
                m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.black)));
            }
            sizeClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
            performSearch();
        }
    }

    /**
     * Only success shows a toast; a failure is silent.
     */
    @Override
    public void sendersBlocked(boolean isSuccess) {
        if (isSuccess) {
            showToast(getResources().getString(R.string.toast_sender_got_blocked), Toast.LENGTH_LONG);
        }
    }

    /**
     * Restores checked rows and selection mode with their count, for example after a restore.
     */
    @Override
    public void setCheckedItems(HashSet<String> checkedItems) {
        if (!checkedItems.isEmpty()) {
            mAdapter.setCheckedItemsAndSetAdapterToCheckState(checkedItems);
            m_CustomActionBar.setSelectionMode(true);
            m_CustomActionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
            m_CustomActionBar.setCounter(checkedItems.size());
        }
    }

    /**
     * Shows the presenter's filters. The date appears as the start alone or as "start - end". The
     * size string carries a leading "-" for "less than", and its byte value becomes whole KB. For
     * example, "-102400" gives less than 100 KB, "51200" gives more than 50 KB, and 1500 truncates
     * to 1.
     */
    public void setFilters() {

        if (!mPresenter.getmDateFrom().isEmpty()) {
            if (mPresenter.getmDateTo().isEmpty()) {
                m_DateTextView.setText(DateUtils.getHumanReadableDateSearch(Long.valueOf(mPresenter.getmDateFrom())));
            } else {
                String dateRange = DateUtils.getHumanReadableDateSearch(Long.valueOf(mPresenter.getmDateFrom()))
                + " - " + DateUtils.getHumanReadableDateSearch(Long.valueOf(mPresenter.getmDateTo()));
                m_DateTextView.setText(dateRange);
            }
            dateClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
            if (isDarkMode) {
                m_DateTextView.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.white)));
            } else {
                m_DateTextView.setTextColor(getResources().getColor(R.color.primaryDef));
                m_SelectedDateTitle.setTextColor(getResources().getColor((R.color.black)));
            }
        }

        if (!mPresenter.getFolderId().isEmpty()) {
            MailboxEngine mailboxEngine = new MailboxEngine(this);
            Folder newFolder = mailboxEngine.getFolderById(mPresenter.getFolderId());
            if (newFolder != null) {
                m_SelectedFolderName.setText(newFolder.getFolderName());
                folderClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
                if (isDarkMode) {
                    m_SelectedFolderName.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                    m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.white)));
                } else {
                    m_SelectedFolderName.setTextColor(getResources().getColor(R.color.primaryDef));
                    m_SelectedFolderTitle.setTextColor(getResources().getColor((R.color.black)));
                }
            }
        }

        if (!mPresenter.getSize().isEmpty()) {
            // Integer.valueOf throws on a value that is not numeric after the "-" is removed.
            long positiveLong = Integer.valueOf(mPresenter.getSize().replace("-", "")) / 1024;
            String sizeText = mPresenter.getSize().startsWith("-")
                    ? new StringBuilder().append(getString(R.string.select_size_less_text)).append(" ").append(positiveLong).append(" KB").toString()
                    : new StringBuilder().append(getString(R.string.select_size_more_text)).append(" ").append(positiveLong).append(" KB").toString();
            m_SelectedSizeMessage.setText(sizeText);
            if (isDarkMode) {
                m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.primaryDef_dark));
                m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.white)));
            } else {
                m_SelectedSizeMessage.setTextColor(getResources().getColor(R.color.primaryDef));
                m_SelectedSizeTitle.setTextColor(getResources().getColor((R.color.black)));
            }
            sizeClear.setImageDrawable(getResources().getDrawable(R.drawable.ic_advanced_search_bar_cancel_active_bkg));
        }
    }

    /**
     * Hides the no-results panel.
     */
    public void setGoneNoResults() {
        m_ErrorSearchActivityLinearLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the screen's progress wheel.
     */
    public void setGoneSearchProgressWheel() {
        m_ActivitySearchProgressWheel.setVisibility(View.GONE);
    }

    /**
     * Both branches set the same bar color. Leaving selection also re-enables move-to. The adapter
     * refresh runs syncDuration ms later on mHandler, and every caller here passes 500.
     */
    public void setSelectionMode(boolean isEnabledSelection, int syncDuration) {
        if (isEnabledSelection) {
            m_CustomActionBar.setSelectionMode(true);
            mAdapter.setSelectionMode(true);
            m_CustomActionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
        } else {
            m_CustomActionBar.setSelectionMode(false);
            mAdapter.setSelectionMode(false);
            m_CustomActionBar.setBackgroundColor(ContextCompat.getColor(this, isDarkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
            m_CustomActionBar.setMoveToBtnEnable(true);
        }
        mHandler.postDelayed(this::notifyAdapterDataChanged, syncDuration);
        setStatusBarColor(isDarkMode
                ? R.color.custom_statusbar_gray_bg_color_dark
                : R.color.custom_statusbar_gray_bg_color);
    }

    /**
     * Shows the panel. The text stays blank unless a search is running, in which case it names the
     * search string.
     */
    @SuppressLint("StringFormatInvalid")
    public void setVisibleNoResults() {
        m_ErrorSearchActivityLinearLayout.setVisibility(View.VISIBLE);
        m_ErrorSearchActivityTextView.setText("");
        if (mPresenter.isSearchState()) {
            m_ErrorSearchActivityTextView.setText(getString(R.string.search_no_results, mPresenter.getSearchString()));
        }
    }

    /**
     * Shows the wheel and blanks the no-results text.
     */
    public void setVisibleSearchProgressWheel() {
        m_ErrorSearchActivityTextView.setText("");
        m_ActivitySearchProgressWheel.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the held results and pushes them to the adapter if it still exists. When a server
     * search has its first page, the list scrolls to the top.
     */
    @Override
    public void show(List<SearchListItem> data) {
        m_arrData.clear();
        m_arrData.addAll(data);
        if (mAdapter != null) {
            setResultToAdapter();
        }
        if (!mPresenter.isLocalSearch() && mPresenter.getCurrentPage() == 1) {
            scrollToPosition(0);
        }
    }

    /**
     * Shows the presenter's error text in a short toast.
     */
    @Override
    public void showError(String msgError) {
        Toast.makeText(this, "Error: " + msgError, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the adapter's loading row at the end of the list while the next page loads.
     */
    @Override
    public void showLoadingProgress() {
        mAdapter.addProgress();
    }

    /**
     * Shows the undo bar for an operation. When undo is turned off in settings it returns without
     * showing anything, while the callers still send their service operations. The countdown is 3,
     * 5 or 10 s (5 s by default) plus 750 ms; for example, SECONDS_3 gives 3750 ms.
     */
    public void showUndoView(CharSequence info, long operationId, View.OnClickListener onClickListener) {
        Utils.hideSoftKeyboard(getCurrentFocus(), SearchActivity.this);
        if (!M2WUserSettingsWrapper.getIsAllowUndoActions(SearchActivity.this)) {
            return;
        }
        UserAppSettings.UndoTimer timer = M2WUserSettingsWrapper.getUndoTimer(SearchActivity.this);
        int time = 5000;
        if (timer == UserAppSettings.UndoTimer.SECONDS_3) {
            time = 3000;
        } else if (timer == UserAppSettings.UndoTimer.SECONDS_5) {
            time = 5000;
        } else if (timer == UserAppSettings.UndoTimer.SECONDS_10) {
            time = 10000;
        }
        final int delayedTime = time + 750;

        // Posted 300 ms later on m_Handler, so a search that clears m_Handler in that window drops
        // this bar.
        m_Handler.postDelayed(() -> {
            final CustomUndoActionView customUndoActionView = findViewById(R.id.CustomUndoActionViewSearchActivity);
            customUndoActionView.setVisibility(View.VISIBLE);
            customUndoActionView.setInfo(info);
            customUndoActionView.setOperationId(operationId);
            customUndoActionView.setOnClickListener(onClickListener);
            customUndoActionView.setIsShowing(true);
            customUndoActionView.setDelayedTime(delayedTime);
            // When the countdown ends, hideUndoViewCallback closes the bar.
            customUndoActionView.startCountdown(this::hideUndoViewCallback);

            int customActionBarHeight = m_CustomActionBar.getMeasuredHeight();
            float endPosition = customActionBarHeight + m_RecyclerView.getMeasuredHeight() + m_SearchSelectorFilters.getMeasuredHeight();
            // The bar starts one bar-height below the bottom edge and slides up to the same
            // resting Y that hideUndoView starts from.
            float startPosition = endPosition + customUndoActionView.getMeasuredHeight();

            ObjectAnimator enterAnimation = ObjectAnimator.ofFloat(customUndoActionView, "Y", startPosition, customActionBarHeight + m_RecyclerView.getMeasuredHeight() + m_SearchSelectorFilters.getMeasuredHeight() - customUndoActionView.getMeasuredHeight() + 1);
            enterAnimation.setDuration(300);

            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.playTogether(enterAnimation);
            animatorSet.start();
        }, 300);

    }

    /**
     * Clears the held results and asks the presenter to reload after an operation.
     */
    public void updateListAfterOperation() {
        m_arrData.clear();
        mPresenter.updateListAfterOperation();
    }

    @Override
    public void updateStarStatusOfItems(Message[] messages, MessageEngine.MessageFlagType flagType) {
        // A single message is updated by id; several use the adapter's bulk update with the same
        // flag.
        if (messages.length == 1) {
            String messageId = messages[0].getMessageId();
            mAdapter.updateStarStatusItem(messageId, FlagTypeUtils.getFlagType(flagType));
        } else {
            mAdapter.updateStarStatusItems(FlagTypeUtils.getFlagType(flagType));
        }
    }


    // region static entry points of the screen's listeners and posted tasks

    public static void onSenderMenuItemClick(SearchActivity activity, ArrayList menuItems, String finalEmail, CharSequence itemTitle, ArrayList phones, Message message, AdapterView adapterView, View view, int position, long id) {
        // Static form of the sender-menu handler; it casts the list and forwards to the instance
        // method.
        activity.onSenderMenuItemClick((ArrayList<MenuItem>) menuItems, finalEmail, itemTitle, phones, message, adapterView, view, position, id);
    }

    /**
     * Runs the static keyboard opener.
     */
    public static void runPendingTask() {
        showSoftKeyboard();
    }

    /**
     * Runs the stored search-message cleanup directly.
     */
    public static void runPendingCleanup() {
        removeAllSearchMessages();
    }

    /**
     * Forwards to the not-spam undo.
     */
    public static void onSelectionClick(SearchActivity activity, long operationId, ArrayList foldersId, ArrayList messages, View view) {
        activity.onUndoNotSpamAllAccounts(operationId, foldersId, messages, view);
    }

    /**
     * Forwards to the spam undo.
     */
    public static void onSelectionAltClick(SearchActivity activity, long operationId, ArrayList foldersId, ArrayList messages, View view) {
        activity.onUndoSpamAllAccounts(operationId, foldersId, messages, view);
    }

    /**
     * Forwards to the single-message move undo.
     */
    public static void onMessageClick(SearchActivity activity, long operationId, String originalFolder, Message message, View view) {
        activity.onUndoMoveMessage(operationId, originalFolder, message, view);
    }

    /**
     * Forwards to the overflow menu handler.
     */
    public static void onOverflowMenuItemClick(SearchActivity activity, AdapterView adapterView, View view, int position, long id) {
        activity.onOverflowMenuItemClick(adapterView, view, position, id);
    }

    /**
     * Forwards to showUndoForMessage, which builds its text from the StringBuilder.
     */
    public static void showUndoForMessage(SearchActivity activity, StringBuilder sbInfoOperation, long operationId, String originalFolder, Message message) {
        activity.showUndoForMessage(sbInfoOperation, operationId, originalFolder, message);
    }

    /**
     * Forwards to showMoveToSpamUndo, which shows the bar and then sends the spam operation.
     */
    public static void onConfirmMoveToSpam(SearchActivity activity, ArrayList messages, long operationId, ArrayList foldersId, ArrayList sentItemIds) {
        activity.showMoveToSpamUndo(messages, operationId, foldersId, sentItemIds);
    }

    /**
     * Forwards to the delete undo, which needs index-aligned message and folder lists.
     */
    public static void onMailboxActionClick(SearchActivity activity, long operationId, ArrayList deleteMessages, MailboxEngine mailboxEngine, ArrayList originalFoldersListId, MessageEngine messageEngine, View view) {
        activity.onUndoDeleteActionFromAllAccounts(operationId, deleteMessages, mailboxEngine, originalFoldersListId, messageEngine, view);
    }

    /**
     * Undo of a move: the service operation is cancelled and each message goes back to its own
     * folder.
     */
    public static void onMessageActionClick(SearchActivity activity, long operationId, ArrayList messages, MailboxEngine mailboxEngine, ArrayList originalFoldersId, MessageEngine messageEngine, View view) {
        // messages and originalFoldersId must be index-aligned, the same pairing the move lambda
        // in moveToMessages uses.
        Utils.getServiceForApi(CancelableOperationsService.createCancelOperationIntent(operationId));
        activity.hideUndoView();
        for (int i = 0; i < messages.size(); i++) {
            Folder originalFolder = mailboxEngine.getFolderById((String) originalFoldersId.get(i));
            messageEngine.setSearchMessageInMovingProcess(activity, originalFolder, (Message) messages.get(i));
        }
        activity.updateListAfterOperation();
    }

    /**
     * Forwards to dialing the chosen number.
     */
    public static void onDialContactItem(SearchActivity activity, ArrayList phones, AdapterView adapterView, View view, int position, long id) {
        activity.onDialPhoneItem(phones, adapterView, view, position, id);
    }

    /**
     * Forwards to dialing the chosen number, the same as onDialContactItem.
     */
    public static void onDialPhoneItem(SearchActivity activity, ArrayList phones, AdapterView adapterView, View view, int position, long id) {
        activity.onDialPhoneItem(phones, adapterView, view, position, id);
    }

    /**
     * Forwards to the starred filter change.
     */
    public static void onStarredFilterChanged(SearchActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.onStarredFilterChanged(buttonView, isChecked);
    }

    /**
     * Forwards to the attachment filter change.
     */
    public static void onWithAttachChanged(SearchActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.onWithAttachChanged(buttonView, isChecked);
    }

    /**
     * Forwards to the read filter change.
     */
    public static void onReadFilterChanged(SearchActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.onReadFilterChanged(buttonView, isChecked);
    }

    /**
     * Forwards a delete confirmation answer.
     */
    public static void onListDialogClick(SearchActivity activity, ArrayList messages, DialogInterface dialog, int which) {
        activity.onConfirmDeleteFromAllAccounts(messages, dialog, which);
    }

    /**
     * Forwards a spam confirmation answer.
     */
    public static void onListDialogSelection(SearchActivity activity, ArrayList messages, DialogInterface dialog, int which) {
        activity.onConfirmSpamFromAllAccounts(messages, dialog, which);
    }

    /**
     * Forwards to the send undo that saves a draft.
     */
    public static void onUndoDraftSaveClick(SearchActivity activity, View view) {
        activity.onUndoDraftSaveClick(view);
    }

    /**
     * Forwards to the error-text click, which triggers SEARCH_ON_SERVER.
     */
    public static void onSearchOnServerClick(SearchActivity activity, View view) {
        activity.onSearchOnServerClick(view);
    }

    /**
     * Forwards to the filter panel toggle.
     */
    public static void onFilterToggleClick(SearchActivity activity, View view) {
        activity.onFilterToggleClick(view);
    }

    /**
     * Forwards to the up button, which acts as back.
     */
    public static void onUpButtonClick(SearchActivity activity, View view) {
        activity.onUpButtonClick(view);
    }

    /**
     * A tap on the error text runs the search again.
     */
    public static void onErrorViewClick(SearchActivity activity, View view) {
        // Calls performSearch directly, whereas the listener set in init() goes through
        // SEARCH_ON_SERVER.
        activity.performSearch();
    }

    /**
     * Forwards to opening the date picker.
     */
    public static void onDateFieldClick(SearchActivity activity, View view) {
        activity.onDateFieldClick(view);
    }

    /**
     * Forwards to opening the folder dialog.
     */
    public static void onFolderFieldClick(SearchActivity activity, View view) {
        activity.onFolderFieldClick(view);
    }

    /**
     * Forwards to opening the size dialog.
     */
    public static void onSizeFieldClick(SearchActivity activity, View view) {
        activity.onSizeFieldClick(view);
    }

    public static void loadById(SearchActivity activity, long sendOperationId) {
        // Shows the sending undo at once, without the one-second delay used after the composer
        // returns.
        activity.showSendingUndo(sendOperationId);
    }

    // endregion
}
