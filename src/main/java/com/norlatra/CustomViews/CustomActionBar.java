/*
 * A toolbar view for a mail client that inflates its own layout, wires every button to a single
 * click handler, and reports what was tapped through three kinds of callbacks. The up and
 * navigation drawer buttons go to their own click listeners, search text goes to an
 * OnSearchListener, and every other button becomes an ActionEventType sent to one
 * OnActionBarEventListener. setActionBarType first resets a shared baseline and then shows the
 * button groups and title for one screen. setSelectionMode, setSearchAllMode and the outbox and
 * snooze helpers then adjust that result. setActionBarType stores isDarkMode, and
 * setBackgroundColor and setSelectionMode read it to pick colours, so the screen type should be
 * set before those calls.
 */
package com.norlatra.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Listeners.OnSearchListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DrawableUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

/**
 * Implements View.OnClickListener so that most buttons share the one onClick, which tells them
 * apart by view id.
 */
public class CustomActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * The confirm button is shown only by the EDIT_SIGNATURE_SCREEN and RING_TONES_SELECTING
     * types, and a tap on it raises CHECK_SIGNATURE.
     */
    private ImageButton m_button_check;
    /**
     * The signature delete button; setDeleteButtonVisibility toggles it and a tap on it raises
     * DELETE_SIGNATURE.
     */
    private ImageButton m_button_delete;
    /**
     * Created anew in initialization; it is the source of the current account used to build
     * mAccount.
     */
    private AccountEngine mAccountEngine;
    /**
     * Stays null when the account engine reports no current account at construction time.
     */
    private Account mAccount;

    /**
     * Plain titles hide the count view, so a count set by the two-argument overload does not stay
     * on screen after a later plain title.
     */
    public void setTitle(CharSequence title) {
        m_TitleTextView.setText(title);
        m_NumberTextView.setVisibility(GONE);
    }

    /**
     * Shows the title together with a separate count text, for example title "Inbox" with count
     * "12", and makes the count view visible.
     */
    public void setTitle(CharSequence title, CharSequence count) {
        m_TitleTextView.setText(title);
        m_NumberTextView.setVisibility(VISIBLE);
        m_NumberTextView.setText(count);
    }

    /**
     * Resolves the string resource the same way as the CharSequence overload and hides the count
     * view.
     */
    public void setTitle(int resId) {
        m_TitleTextView.setText(resId);
        m_NumberTextView.setVisibility(GONE);
    }

    /**
     * Screen modes that setActionBarType lays out. Every value except NONE has its own case there,
     * so NONE gets only the shared baseline: normal-mode container visible and title, subtitle and
     * side buttons hidden.
     */
    public enum ActionBarType {
        COMPOSER, REPLY, MSG_LIST, MSG_PREVIEW, ADD_FOLDER, EDIT_FOLDER, CHOOSE_FOLDER_LOCATION, NONE, VIEWER, SEARCH_ACTIVITY, SETTINGS,
        SETTINGS_ACCOUNT, SETTINGS_SIGNATURE, EDIT_SIGNATURE_SCREEN, LIST_OF_SPECIFIC_SENDERS, LIST_OF_SPECIFIC_FOLDERS, RING_TONES_SELECTING, LIST_OF_SPECIFIC_SOUNDS
    }

    /**
     * Events that onClick and the search field's Enter key send to the OnActionBarEventListener.
     * DELETE comes from three buttons (selection list, message preview and account delete), and
     * MARK_STAR comes from two star buttons.
     */
    public enum ActionEventType{
        ADD_FOLDER, SEND, DELETE, ATTACH, MARK_AS_UNREAD, MARK_AS_READ, MOVE_TO, MARK_STAR, TO_SPAM, NOT_SPAM, DONE, OVERFLOW_MENU,
        FILTER_MENU, SELECT_ALL, SHARE_MSG, MSG_LIST_SEARCH, PRINT_MSG, SEARCH_ON_SERVER, CHANGE_KEYBOARD_PANE, LOAD_NEXT_MESSAGE,
        ADD_SIGNATURE, DELETE_SIGNATURE, CHECK_SIGNATURE, SNOOZE_MSG, UN_SNOOZE_MSG
    }

    /**
     * The one receiver of toolbar actions; a null listener makes every action button a no-op apart
     * from the up and drawer buttons.
     */
    public interface OnActionBarEventListener {
        void onAction(ActionEventType actionEventType);
    }

    /**
     * Read by setSelectionMode so that leaving selection mode keeps the up button on the search
     * screen.
     */
    private ActionBarType m_CurrentActionBarType = ActionBarType.NONE;
    /**
     * Mirrors the last setSelectionMode call; the counter text is reset to 0 each time it changes.
     */
    private boolean m_bIsInSelectionMode = false;
    /**
     * When true, leaving selection mode keeps the up button visible because search-all mode
     * replaces the drawer button with it.
     */
    private boolean m_bIsInSearchAllMode = false;
    /**
     * True means the selected items count as read, so the selection-mode read/unread button shows
     * the unread icon and raises MARK_AS_UNREAD.
     */
    private boolean m_bIsRead = false;
    /**
     * Null listeners are allowed; each dispatch in onClick checks for null before calling.
     */
    private OnActionBarEventListener m_OnActionBarEventListener = null;
    private View.OnClickListener m_OnNavDrawerButtonClickListener = null;
    private View.OnClickListener m_OnUpButtonClickListener = null;
    private View.OnClickListener mOnClearSearchListener = null;

    private long m_nTimeLastClick = 0;
    /**
     * End paddings taken once in initialization, so MSG_LIST always adds its margin to these
     * values and never to a padding it set itself.
     */
    private int m_nUpButtonBaseEndPadding = 0;
    private int m_nNavDrawerBaseEndPadding = 0;

    /**
     * Construction runs initialization right away, so every view field is bound before any public
     * setter can be called.
     */
    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    /**
     * Used as a touch listener. On ACTION_UP it clears the pressed state and calls the click
     * listener directly, and returning true keeps the view's own touch handling from seeing that
     * event, so the tap does not fire a second click. Every other action returns false, so DOWN
     * and MOVE still reach the default handling that shows the pressed state.
     */
    static boolean performClickOnTouchUp(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setPressed(false);
            view.callOnClick();
            return true;
        }
        return false;
    }

    /**
     * Click target of the search icon; it raises the same SEARCH_ON_SERVER event as pressing Enter
     * in the search field.
     */
    private void searchOnServerClick(View view) {
        if (getOnActionBarEventListener() != null) {
            getOnActionBarEventListener().onAction(ActionEventType.SEARCH_ON_SERVER);
        }
    }

    /**
     * Clearing the text triggers the TextWatcher first, so the OnSearchListener receives an empty
     * query before the clear listener runs. toggleSoftInput flips the keyboard between shown and
     * hidden instead of forcing it open.
     */
    private void clearSearchAndShowKeyboard(View view) {
        m_SearchActivitySearchEditText.setText("");
        m_SearchActivitySearchEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (mOnClearSearchListener != null) {
            mOnClearSearchListener.onClick(view);
        }
    }

    /**
     * Run 500 ms after Enter is pressed on an empty field, to give focus back to the search box.
     */
    private void focusSearchOnInit() {
        m_SearchActivitySearchEditText.requestFocus();
    }

    /**
     * Final step of the delayed focus that the SEARCH_ACTIVITY layout schedules.
     */
    private void focusSearchOnTypeSet() {
        m_SearchActivitySearchEditText.requestFocus();
    }

    /**
     * The context is cast to Activity, so this view must be inflated with an Activity context for
     * the search screen focus to work.
     */
    private void postSearchFocusOnUiThread() {
        ((Activity) getContext()).runOnUiThread(this::focusSearchOnTypeSet);
    }

    /**
     * Re-attaches this view as the click listener after onClick detached it for the 500 ms pause.
     */
    private void restoreMarkAsUnreadClickListener() {
        m_SelectionModeMsgListMarkAsUnreadButton.setOnClickListener(this);
    }

    /**
     * Swaps the search and cancel icons: with active true only the cancel icon shows, otherwise
     * only the search icon, so exactly one of them is visible after each call.
     */
    public void activeCancelSearch(boolean active) {
        if (active) {
            m_CancelActivitySearchImageView.setVisibility(VISIBLE);
            m_SearchActivitySearchImageView.setVisibility(GONE);
        } else {
            m_CancelActivitySearchImageView.setVisibility(GONE);
            m_SearchActivitySearchImageView.setVisibility(VISIBLE);
        }
    }

    public ActionBarType getActionBarType() {
        return m_CurrentActionBarType;
    }

    /**
     * Parses the counter text that setCounter wrote, so setCounter(3) followed by getCounter()
     * gives 3; text that is not a whole number makes Integer.valueOf throw NumberFormatException.
     */
    public int getCounter() {
        return Integer.valueOf(m_SelectionModeMsgListCounterTextView.getText().toString());
    }

    public OnActionBarEventListener getOnActionBarEventListener() {
        return m_OnActionBarEventListener;
    }

    public View.OnClickListener getOnNavDrawerButtonClickListener() {
        return m_OnNavDrawerButtonClickListener;
    }

    public View.OnClickListener getOnUpButtonClickListener() {
        return m_OnUpButtonClickListener;
    }

    /**
     * Returns the flag last given to setReadMode, which also decides which event the selection
     * read/unread button raises.
     */
    public boolean getReadMode() {
        return m_bIsRead;
    }

    public boolean getSearchAllMode() {
        return m_bIsInSearchAllMode;
    }

    /**
     * Hides only the subtitle text; showSubtitle brings it back with its old text.
     */
    public void hideSubtitle() {
        m_SubtitleTextView.setVisibility(GONE);
    }

    /**
     * Hides the whole title container, so the title, count and subtitle all disappear together.
     */
    public void hideTitle() {
        m_TitleContainerCustomActionBarLinearLayout.setVisibility(GONE);
    }

    private ImageButton m_UpButton = null;
    private ImageButton m_OverflowMenuButton = null;
    private CustomNavigationDrawerButtonWithCounter m_NavDrawerButton = null;
    private TextView m_TitleTextView = null;
    private TextView m_NumberTextView = null;
    private TextView m_SubtitleTextView = null;
    private LinearLayout m_NormalModeContainerLinearLayout = null;
    private LinearLayout m_SelectionModeContainerLinearLayout = null;
    private LinearLayout m_TitleContainerCustomActionBarLinearLayout = null;
    private LinearLayout m_ComposerContainerLinearLayout = null;
    private ImageButton m_ComposerKeyboardPaneSwithcerBtn = null;
    private ImageButton m_ComposerAttachButton = null;
    private ImageButton m_ComposerSendButton = null;
    private LinearLayout m_MsgPreviewContainerLinearLayout = null;
    private ImageButton m_MsgPreviewMarkAsUnreadButton = null;
    private FrameLayout m_AddFolderContainerFrameLayout = null;
    private TextView m_AddFolderSaveTextView = null;
    private FrameLayout m_MsgListContainerLinearLayout = null;
    private ImageButton m_MsgListQuickViewButton = null;
    private LinearLayout m_llTitleNormalMode = null;
    private ImageButton m_SelectionModeMsgListMoveToBtn = null;
    private ImageButton selectionModeMsgListAddStarBtn = null;
    private ImageButton msgPreviewAdStarBtn = null;
    private ImageButton m_SelectionModeMsgListMarkAsUnreadButton = null;
    private TextView m_SelectionModeMsgListCounterTextView = null;
    private FrameLayout m_SearchModeFrameLayout = null;
    private ImageView m_SearchActivitySearchImageView = null;
    private ImageView m_CancelActivitySearchImageView = null;
    private ImageView m_MicActivitySearchImageView = null;
    private EditText m_SearchActivitySearchEditText = null;
    private OnSearchListener m_OnSearchListener = null;
    private final ProgressWheel m_ActivitySearchProgressWheel = null;
    private ImageButton m_ibDelete = null;
    /**
     * Set by setActionBarType and read when background colours are picked, including the counter
     * badge lookup in setBackgroundColor.
     */
    private boolean isDarkMode=false;

    /**
     * Binds every view and listener. It must run once, after inflation into this view, because
     * each findViewById below looks inside the layout it attaches.
     */
    public void initialization(Context context) {
        this.mAccountEngine = new AccountEngine();
        // mAccount is built only when there is a current account, so it can be null for the life
        // of this view.
        if (mAccountEngine.getCurrentAccount() != null)
            mAccount = new Account(mAccountEngine.getCurrentAccount().getMemberId());

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and are
        // reachable through this.findViewById.
        inflater.inflate(R.layout.custom_view_actoin_bar, this, true);
        m_UpButton = findViewById(R.id.ImageButtonUpButtonCustomActionBar);
        m_UpButton.setOnClickListener(this);
        Drawable mDrawable = ContextCompat.getDrawable(context, R.drawable.white_back_arrow);
        // SRC_ATOP paints white over the arrow's visible pixels and keeps its transparent areas,
        // so the icon turns white whatever its colour in the resource.
        mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        m_UpButton.setImageDrawable(mDrawable);
        // Sets the up button's start and end padding to the same dimension; the end value read
        // back just after is the base that MSG_LIST adds its margin to.
        m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingBottom());
        m_nUpButtonBaseEndPadding = m_UpButton.getPaddingEnd();


        m_OverflowMenuButton = findViewById(R.id.ImageButtonMenuButtonCustomActionBar);
        m_OverflowMenuButton.setOnClickListener(this);
        // VectorDrawableCompat.create can return null, in which case the overflow button gets a
        // null drawable and shows no icon.
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_3dot, null);
        if (vectorDrawableCompat != null) {
            vectorDrawableCompat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        m_OverflowMenuButton.setImageDrawable(vectorDrawableCompat);
        m_llTitleNormalMode = findViewById(R.id.llTitleNormalMode);
        m_llTitleNormalMode.setOnClickListener(this);
        m_NavDrawerButton = this.findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar);
        m_NavDrawerButton.setOnClickListener(this);
        m_nNavDrawerBaseEndPadding = m_NavDrawerButton.getPaddingEnd();
        // The drawer button has both a click listener and this touch listener; the touch listener
        // turns ACTION_UP into one callOnClick, which reaches onClick and then the drawer
        // listener.
        m_NavDrawerButton.setOnTouchListener(CustomActionBar::performClickOnTouchUp);
        m_ComposerKeyboardPaneSwithcerBtn = findViewById(R.id.ibKeyboardPaneSwitcherCustomActionBar);
        m_ComposerKeyboardPaneSwithcerBtn.setOnClickListener(this);
        m_ComposerAttachButton = findViewById(R.id.ImageButtonComposerAttachButtonCustomActionBar);
        m_ComposerAttachButton.setOnClickListener(this);
        m_ComposerSendButton = findViewById(R.id.ImageButtonComposerSendButtonCustomActionBar);
        m_ComposerSendButton.setOnClickListener(this);
        // The send button starts disabled, and only setSendButtonEnabled turns it on.
        m_ComposerSendButton.setEnabled(false);
        msgPreviewAdStarBtn = findViewById(R.id.IBAddStarMsgPreviewCustomActionBar);
        msgPreviewAdStarBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_star, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        msgPreviewAdStarBtn.setOnClickListener(this);
        m_MsgPreviewMarkAsUnreadButton = findViewById(R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar);
        m_MsgPreviewMarkAsUnreadButton.setOnClickListener(this);
        m_MsgPreviewMarkAsUnreadButton.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_unread, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        ImageButton msgPreviewDeleteBtn = findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar);
        msgPreviewDeleteBtn.setOnClickListener(this);
        msgPreviewDeleteBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_trash, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        m_MsgListContainerLinearLayout = findViewById(R.id.LinearLayoutMessageListContainerCustomActionBar);
        ImageButton msgListSearchButton = findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar);
        msgListSearchButton.setOnClickListener(this);
        m_MsgListQuickViewButton = findViewById(R.id.ImageButtonQuickViewCustomActionBar);
        m_MsgListQuickViewButton.setOnClickListener(this);
        ImageButton ibAdd = findViewById(R.id.iv_btn_add);
        ibAdd.setOnClickListener(this);
        m_button_delete = findViewById(R.id.iv_btn_delete);
        m_button_delete.setOnClickListener(this);
        m_button_check = findViewById(R.id.iv_btn_check);
        m_button_check.setOnClickListener(this);
        m_SelectionModeMsgListMarkAsUnreadButton = findViewById(R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar);
        m_SelectionModeMsgListMarkAsUnreadButton.setOnClickListener(this);
        m_SelectionModeMsgListMarkAsUnreadButton.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_unread, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        selectionModeMsgListAddStarBtn = this.findViewById(R.id.IBAddStarSelectionModeMsgListCustomActionBar);
        selectionModeMsgListAddStarBtn.setOnClickListener(this);
        selectionModeMsgListAddStarBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_star, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        m_SelectionModeMsgListMoveToBtn = this.findViewById(R.id.IBMoveToSelectionModeMsgListCustomActionBar);
        m_SelectionModeMsgListMoveToBtn.setOnClickListener(this);
        this.m_SelectionModeMsgListMoveToBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_move, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        ImageButton selectionModeMsgListDeleteBtn = findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar);
        selectionModeMsgListDeleteBtn.setOnClickListener(this);
        selectionModeMsgListDeleteBtn.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_trash, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
        m_TitleTextView = findViewById(R.id.TextViewTitleCustomActionBar);
        m_NumberTextView = findViewById(R.id.TextViewTitleCountCustomActionBar);
        m_SubtitleTextView = findViewById(R.id.TextViewSubtitleCustomActionBar);
        m_NormalModeContainerLinearLayout = findViewById(R.id.LinearLayoutNormalModeCustomActionBar);
        m_SelectionModeContainerLinearLayout = findViewById(R.id.LinearLayoutSelectionModeCustomActionBar);
        m_ComposerContainerLinearLayout = findViewById(R.id.LinearLayoutComposerContainerCustomActionBar);
        m_MsgPreviewContainerLinearLayout = findViewById(R.id.LinearLayoutMessagePreviewContainerCustomActionBar);
        m_SelectionModeMsgListCounterTextView = findViewById(R.id.TextViewSelectionModeCounterCustomActionBar);
        // The counter text view receives this typeface here and again in the batch typeface call
        // at the end of this method.
        Typeface mItemFont = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
        m_SelectionModeMsgListCounterTextView.setTypeface(mItemFont);
        m_TitleContainerCustomActionBarLinearLayout = findViewById(R.id.LinearLayoutTitleContainerCustomActionBar);
        m_AddFolderContainerFrameLayout = findViewById(R.id.FrameLayoutAddFolderContainerCustomActionBar);
        m_AddFolderSaveTextView = findViewById(R.id.TextViewSaveAddFolderCustomActionBar);
        m_AddFolderSaveTextView.setOnClickListener(this);
        // The add-folder save text starts disabled until setAddFolderButtonEnabled(true).
        m_AddFolderSaveTextView.setEnabled(false);


        m_SearchModeFrameLayout = findViewById(R.id.FrameLayoutSearchMode);


        m_SearchActivitySearchImageView = findViewById(R.id.ImageViewSearchActivitySearch);
        // The search and cancel icons bypass onClick and use method references, so their ids do
        // not need branches there.
        m_SearchActivitySearchImageView.setOnClickListener(this::searchOnServerClick);
        m_CancelActivitySearchImageView = findViewById(R.id.ImageViewCancelActivitySearch);
        m_CancelActivitySearchImageView.setOnClickListener(this::clearSearchAndShowKeyboard);
        m_MicActivitySearchImageView = findViewById(R.id.ImageViewMicActivitySearch);


        m_SearchActivitySearchEditText = findViewById(R.id.EditTextSearchActivitySearch);
        // The search field accepts at most 1000 characters.
        m_SearchActivitySearchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        m_SearchActivitySearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed before it is passed on, so "  inbox " is searched as "inbox"
                // and input made only of spaces gives an empty query.
                String string = editable.toString().trim();
                final int nLength = editable.length();

                if (m_OnSearchListener != null) {
                    m_OnSearchListener.onSearch(string);
                }
            }
        });

        // Only ACTION_UP is handled, so one Enter press raises SEARCH_ON_SERVER once and not for
        // both the down and up events.
        m_SearchActivitySearchEditText.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The event listener is used without a null check here, so it must be
                    // registered before the search field can receive Enter.
                    getOnActionBarEventListener().onAction(CustomActionBar.ActionEventType.SEARCH_ON_SERVER);

                    // With an empty query the field takes focus again after 500 ms, so the user
                    // can keep typing after pressing Enter.
                    if (m_SearchActivitySearchEditText.getText().toString().isEmpty()) {
                        m_SearchActivitySearchEditText.postDelayed(this::focusSearchOnInit, 500);
                    }
                }
            }


            // Returning false leaves the key event unconsumed, so the EditText's default Enter
            // handling still runs.
            return false;
        });

        // The account delete button is shown only by the SETTINGS_ACCOUNT and RING_TONES_SELECTING
        // types, and a tap on it raises DELETE.
        m_ibDelete = findViewById(R.id.ibDeleteAccountCustomActionBar);
        m_ibDelete.setOnClickListener(this);
        m_ibDelete.setImageDrawable(DrawableUtils.getSelector(context, R.drawable.svg_trash, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));

        // applying fonts
        TypefaceHelper.applyTypefaceForViews(this, "fonts/roboto-medium.ttf", new int[]{
                R.id.TextViewSelectionModeCounterCustomActionBar,
                R.id.TextViewSubtitleCustomActionBar,
                R.id.TextViewTitleCustomActionBar,
                R.id.TextViewTitleCountCustomActionBar,
                R.id.TextViewSaveAddFolderCustomActionBar});
    }

    /**
     * Reflects the last value passed to setSelectionMode, false before any call.
     */
    public boolean isInSelectionMode() {
        return m_bIsInSelectionMode;
    }

    @Override
    public void onClick(View view) {
        int nViewId = view.getId();

        if (nViewId == R.id.ImageButtonNavigationDrawerButtonCustomActionBar) {
            if (getOnNavDrawerButtonClickListener() != null) {
                getOnNavDrawerButtonClickListener().onClick(view);
            }
        } else if (nViewId == R.id.ImageButtonUpButtonCustomActionBar) {
            if (getOnUpButtonClickListener() != null) {
                getOnUpButtonClickListener().onClick(view);
            }
        } else if (nViewId == R.id.ibKeyboardPaneSwitcherCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.CHANGE_KEYBOARD_PANE);
            }
        } else if (nViewId == R.id.ImageButtonComposerSendButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.SEND);
            }
        } else if (nViewId == R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                // The button is detached before the event is sent so that taps within the next 500
                // ms do nothing. The choice of event follows m_bIsRead: with true it sends
                // MARK_AS_UNREAD, otherwise MARK_AS_READ.
                m_SelectionModeMsgListMarkAsUnreadButton.setOnClickListener(null);

                if (m_bIsRead) {
                    getOnActionBarEventListener().onAction(ActionEventType.MARK_AS_UNREAD);
                } else {
                    getOnActionBarEventListener().onAction(ActionEventType.MARK_AS_READ);
                }

                // re-attach the click listener after a short delay to avoid repeated clicks
                m_SelectionModeMsgListMarkAsUnreadButton.postDelayed(this::restoreMarkAsUnreadClickListener, 500L);
            }
        } else if (nViewId == R.id.IBMoveToSelectionModeMsgListCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.MOVE_TO);
            }
        } else if (nViewId == R.id.IBAddStarMsgPreviewCustomActionBar || nViewId == R.id.IBAddStarSelectionModeMsgListCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.MARK_STAR);
            }
        } else if (nViewId == R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.MARK_AS_UNREAD);
            }
        } else if (nViewId == R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar || nViewId == R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.DELETE);
            }
        } else if (nViewId == R.id.ImageButtonMenuButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.OVERFLOW_MENU);
            }
        } else if (nViewId == R.id.ImageButtonComposerAttachButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.ATTACH);
            }
        } else if (nViewId == R.id.TextViewSaveAddFolderCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.ADD_FOLDER);
            }
        } else if (nViewId == R.id.ImageButtonMessageListSearchButtonCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.MSG_LIST_SEARCH);
            }
        } else if (nViewId == R.id.ImageButtonQuickViewCustomActionBar || nViewId == R.id.llTitleNormalMode) {
            // The title area and the quick view button raise FILTER_MENU only while the quick view
            // button is VISIBLE, so hiding it (snooze, search-all or outbox mode) also stops title
            // taps from opening the filter.
            if (getOnActionBarEventListener() != null && m_MsgListQuickViewButton.getVisibility() == VISIBLE) {
                getOnActionBarEventListener().onAction(ActionEventType.FILTER_MENU);
            }
        } else if (nViewId == R.id.ibDeleteAccountCustomActionBar) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.DELETE);
            }
        } else if (nViewId == R.id.iv_btn_add) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.ADD_SIGNATURE);
            }
        } else if (nViewId == R.id.iv_btn_delete) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.DELETE_SIGNATURE);
            }
        } else if (nViewId == R.id.iv_btn_check) {
            if (getOnActionBarEventListener() != null) {
                getOnActionBarEventListener().onAction(ActionEventType.CHECK_SIGNATURE);
            }
        }
    }

    /**
     * isCanAction enables or disables the preview star and preview read/unread buttons, and
     * visibility applies to the preview read/unread button and the selection move-to button.
     * Passing a null Boolean throws on unboxing.
     */
    public void outboxModeInMsgPreview(Boolean isCanAction, int visibility) {
        msgPreviewAdStarBtn.setEnabled(isCanAction);
        m_SelectionModeMsgListMoveToBtn.setVisibility(visibility);
        m_MsgPreviewMarkAsUnreadButton.setEnabled(isCanAction);
        m_MsgPreviewMarkAsUnreadButton.setVisibility(visibility);
    }

    /**
     * isCanAction enables or disables the title area and the selection-mode move, read/unread and
     * star buttons; visibility applies to those three buttons and to the quick view button. A null
     * Boolean throws on unboxing.
     */
    public void prepareOutboxMode(Boolean isCanAction, int visibility) {
        Log.d("ListQuickViewButton", "prepareOutboxMode");
        m_llTitleNormalMode.setEnabled(isCanAction);
        m_SelectionModeMsgListMoveToBtn.setEnabled(isCanAction);
        m_SelectionModeMsgListMoveToBtn.setVisibility(visibility);
        m_SelectionModeMsgListMarkAsUnreadButton.setEnabled(isCanAction);
        m_SelectionModeMsgListMarkAsUnreadButton.setVisibility(visibility);
        m_SelectionModeMsgListMoveToBtn.setEnabled(isCanAction);
        m_SelectionModeMsgListMoveToBtn.setVisibility(visibility);
        m_SelectionModeMsgListMoveToBtn.setEnabled(isCanAction);
        m_SelectionModeMsgListMoveToBtn.setVisibility(visibility);
        selectionModeMsgListAddStarBtn.setEnabled(isCanAction);
        selectionModeMsgListAddStarBtn.setVisibility(visibility);


        // Hiding the quick view button also stops the title tap from raising FILTER_MENU, because
        // onClick checks its visibility.
        m_MsgListQuickViewButton.setVisibility(visibility);
    }

    /**
     * Hides the quick view button, and onClick's visibility check then also stops title taps from
     * opening the filter.
     */
    public void prepareSnoozeMode() {
        m_MsgListQuickViewButton.setVisibility(GONE);
    }

    /**
     * Resets a shared baseline and then applies one type's layout. The message list, add folder
     * and search containers, the check button and the composer's inner buttons are not part of
     * that baseline, so their visibility stays as an earlier call or the layout left it. Only the
     * preview, settings, signature, list and ringtone types set a background here; other types
     * keep the current one.
     */
    public void setActionBarType(ActionBarType type, boolean isDarkMode) {
        // Stored first because setBackgroundColor, called from several cases below, reads this
        // flag to choose the light and gray colours.
        this.isDarkMode = isDarkMode;
        Log.d("wrong_bar", "setActionBarType");
        m_CurrentActionBarType = type;
        // The baseline: side buttons hidden, only the normal-mode container shown and the account
        // delete button hidden, before the switch turns on what each type needs.
        m_UpButton.setVisibility(GONE);
        m_OverflowMenuButton.setVisibility(GONE);
        m_NavDrawerButton.setVisibility(GONE);
        m_NormalModeContainerLinearLayout.setVisibility(VISIBLE);
        m_SelectionModeContainerLinearLayout.setVisibility(GONE);
        m_ComposerContainerLinearLayout.setVisibility(GONE);
        m_MsgPreviewContainerLinearLayout.setVisibility(GONE);
        m_ibDelete.setVisibility(GONE);

        // Title and subtitle start hidden, so a type that does not call showTitle shows no title
        // at all.
        hideTitle();
        hideSubtitle();

        switch (m_CurrentActionBarType) {
            case COMPOSER:
                m_UpButton.setVisibility(VISIBLE);
                m_OverflowMenuButton.setVisibility(VISIBLE);
                m_ComposerContainerLinearLayout.setVisibility(VISIBLE);
                // The composer hides the keyboard pane switcher; REPLY does not touch it, so it
                // keeps the visibility set by setComposerKeyboardPaneSwitcherDrawable.
                m_ComposerKeyboardPaneSwithcerBtn.setVisibility(GONE);
                showTitle();
                setTitle(getContext().getString(R.string.compose));

                break;
            case REPLY:
                m_UpButton.setVisibility(VISIBLE);
                m_OverflowMenuButton.setVisibility(VISIBLE);
                m_ComposerContainerLinearLayout.setVisibility(VISIBLE);
                showTitle();
                setTitle(getContext().getString(R.string.reply));
                break;
            case MSG_LIST:
                Log.d("wrong_bar", "setActionBarType : MSG_LIST");
                m_NavDrawerButton.setVisibility(VISIBLE);
                m_OverflowMenuButton.setVisibility(GONE);
                // The overflow button is hidden again, and the drawer button replaces the up
                // button on the message list.
                m_MsgListContainerLinearLayout.setVisibility(VISIBLE);
                Log.d("ListQuickViewButton", "setActionBarType");
                m_MsgListQuickViewButton.setVisibility(VISIBLE);
                showTitle();
                // The up button's base end padding is the settings padding dimension applied
                // during initialization, so this margin is added to that dimension.
                int nMarginStart = (int) getResources().getDimension(R.dimen.title_action_bar_left_padding);

                // Each MSG_LIST switch sets the end padding to the initial end padding plus the
                // margin. With an end padding of 8 px and a margin of 16 px, every call gives 24 px.
                m_UpButton.setPaddingRelative(m_UpButton.getPaddingStart(), m_UpButton.getPaddingTop(), (m_nUpButtonBaseEndPadding + nMarginStart), m_UpButton.getPaddingBottom());
                m_NavDrawerButton.setPaddingRelative(m_NavDrawerButton.getPaddingStart(), m_NavDrawerButton.getPaddingTop(), (m_nNavDrawerBaseEndPadding + nMarginStart), m_NavDrawerButton.getPaddingBottom());

                break;
            case MSG_PREVIEW:
                // Uses the gray background in its light or dark form; setBackgroundColor then
                // gives the drawer counter its gray badge.
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));
                m_UpButton.setVisibility(VISIBLE);
                m_OverflowMenuButton.setVisibility(VISIBLE);
                m_MsgPreviewContainerLinearLayout.setVisibility(VISIBLE);
                showTitle();
                break;
            case ADD_FOLDER:
                m_UpButton.setVisibility(VISIBLE);
                m_AddFolderContainerFrameLayout.setVisibility(VISIBLE);
                showTitle();
                setTitle(getContext().getString(R.string.add_folder));
                break;
            case EDIT_FOLDER:
                m_UpButton.setVisibility(VISIBLE);
                m_AddFolderContainerFrameLayout.setVisibility(VISIBLE);
                showTitle();
                setTitle(getContext().getString(R.string.edit_folder));
                break;
            case CHOOSE_FOLDER_LOCATION:
                m_UpButton.setVisibility(VISIBLE);
                showTitle();
                break;
            case VIEWER:
                m_UpButton.setVisibility(VISIBLE);
                m_OverflowMenuButton.setVisibility(VISIBLE);
                showTitle();
                showSubtitle();
                break;

            case SEARCH_ACTIVITY:
                m_UpButton.setVisibility(VISIBLE);

                m_SearchModeFrameLayout.setVisibility(VISIBLE);
                // new Handler() binds to the calling thread's looper, so this type must be set
                // from a looper thread, normally the main thread. After 500 ms the focus request
                // is passed to the Activity's UI thread.
                Handler handler = new Handler();
                handler.postDelayed(this::postSearchFocusOnUiThread, 500);
                break;
            case SETTINGS:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));
                m_UpButton.setVisibility(VISIBLE);
                showTitle();
                setTitle(R.string.settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                // Settings screens give the up button separate start and end padding dimensions; a
                // later MSG_LIST call resets only the end padding.
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                // The value from getDimensionPixelSize is
                // already in pixels, so it is applied without being scaled again.
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case SETTINGS_ACCOUNT:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);
                // The account settings screen also shows the account delete button, whose tap
                // raises DELETE.
                m_ibDelete.setVisibility(VISIBLE);
                showTitle();
                setTitle(R.string.settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case SETTINGS_SIGNATURE:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);

                showTitle();
                setTitle(R.string.signatures_settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case EDIT_SIGNATURE_SCREEN:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);
                // The composer container is reused only to host the check button, so attach, send
                // and the keyboard pane switcher are hidden inside it.
                m_button_check.setVisibility(VISIBLE);
                m_ComposerContainerLinearLayout.setVisibility(VISIBLE);
                m_ComposerAttachButton.setVisibility(GONE);
                m_ComposerSendButton.setVisibility(GONE);
                m_ComposerKeyboardPaneSwithcerBtn.setVisibility(GONE);
                showTitle();
                setTitle(R.string.signatures_settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case LIST_OF_SPECIFIC_SENDERS:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_senders_settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case LIST_OF_SPECIFIC_FOLDERS:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_folder_settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case LIST_OF_SPECIFIC_SOUNDS:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_sounds_settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
            case RING_TONES_SELECTING:
                setBackgroundColor(isDarkMode?ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color_dark):ContextCompat.getColor(getContext(), R.color.custom_actionbar_gray_bg_color));

                m_UpButton.setVisibility(VISIBLE);
                // The ringtone screen shows both the account delete button and the check button,
                // which raise DELETE and CHECK_SIGNATURE respectively.
                m_ibDelete.setVisibility(VISIBLE);
                m_button_check.setVisibility(VISIBLE);
                showTitle();
                setTitle(R.string.list_of_specific_sounds_selecting_ringtone_settings_activity_name);
                m_UpButton.setImageResource(R.drawable.white_back_arrow);
                m_UpButton.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding), m_UpButton.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding), m_UpButton.getPaddingBottom());
                m_TitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
                break;
        }
    }

    /**
     * The add-folder save text starts disabled; a disabled view gets no clicks, so ADD_FOLDER
     * cannot be raised until this is called with true.
     */
    public void setAddFolderButtonEnabled(boolean bIsEnabled) {
        m_AddFolderSaveTextView.setEnabled(bIsEnabled);
    }

    /**
     * Also changed by setSettingsItemEnable, so the last of the two calls decides the attach
     * button's state.
     */
    public void setAttachButtonEnabled(boolean bIsEnabled) {
        m_ComposerAttachButton.setEnabled(bIsEnabled);
    }

    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.LinearLayoutRootViewCustomActionBar).setBackgroundColor(color);

        int nRedColor = ContextCompat.getColor(getContext(), R.color.custom_actionbar_red_bg_color);
        // Because isDarkMode is read here, a dark colour passed before setActionBarType(…, true)
        // does not match and the badge does not change.
        int nLightColor = ContextCompat.getColor(getContext(), isDarkMode?R.color.custom_actionbar_light_bg_color_dark:R.color.custom_actionbar_light_bg_color);
        int nGrayColor = ContextCompat.getColor(getContext(),  isDarkMode?R.color.custom_actionbar_gray_bg_color_dark:R.color.custom_actionbar_gray_bg_color);

        if (color == nRedColor) {
            m_NavDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_red);
        } else if (color == nLightColor) {
            m_NavDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_light);
        } else if (color == nGrayColor) {
            m_NavDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_gray);
        }
    }

    /**
     * An id of 0 leaves the current image and hides the button; any positive id loads the
     * drawable, tints it white and shows the button.
     */
    public void setComposerKeyboardPaneSwitcherDrawable(@DrawableRes int keyboardPaneSwitcherResourceId) {
        if (keyboardPaneSwitcherResourceId != 0) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), keyboardPaneSwitcherResourceId);
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            m_ComposerKeyboardPaneSwithcerBtn.setImageDrawable(drawable);
        }

        m_ComposerKeyboardPaneSwithcerBtn.setVisibility(keyboardPaneSwitcherResourceId > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the number as plain decimal text that getCounter parses back.
     */
    public void setCounter(int selectedCounter) {
        m_SelectionModeMsgListCounterTextView.setText(String.valueOf(selectedCounter));
    }

    /**
     * true shows the signature delete button and false removes it from the layout with GONE.
     */
    public void setDeleteButtonVisibility(boolean status) {
        m_button_delete.setVisibility(status ? VISIBLE : GONE);
    }

    public void setGoneSearchProgressWheel() {
    }

    public void setM_nTimeLastClick(long value) {
        m_nTimeLastClick = value;
    }

    /**
     * Builds a new move-to icon on each call and replaces the one set in initialization. DST_IN
     * keeps the icon's own colours and scales its alpha by the filter colour's alpha, so opaque
     * white leaves the enabled icon as drawn while the pressed colour's alpha sets how faded the
     * disabled one looks.
     */
    public void setMoveToBtnEnable(boolean enable) {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getContext().getResources(), R.drawable.svg_move, null);

        if (enable) {
            if (vectorDrawableCompat != null) {
                vectorDrawableCompat.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_IN);
            }
            m_SelectionModeMsgListMoveToBtn.setEnabled(true);
        } else {
            m_SelectionModeMsgListMoveToBtn.setEnabled(false);

            if (vectorDrawableCompat != null) {
                vectorDrawableCompat.setColorFilter(ContextCompat.getColor(getContext(), R.color.custom_actionbar_item_pressed_color), PorterDuff.Mode.DST_IN);
            }
        }

        m_SelectionModeMsgListMoveToBtn.setImageDrawable(vectorDrawableCompat);
    }

    /**
     * One switch for four buttons: up, drawer, and both read/unread buttons; disabled views get no
     * clicks, so their events stop as well.
     */
    public void setNavDrawAndReadUnreadEnabled(boolean bIsEnabled) {
        m_UpButton.setEnabled(bIsEnabled);
        m_NavDrawerButton.setEnabled(bIsEnabled);
        m_SelectionModeMsgListMarkAsUnreadButton.setEnabled(bIsEnabled);
        m_MsgPreviewMarkAsUnreadButton.setEnabled(bIsEnabled);
    }

    /**
     * Replaces any earlier listener, and null turns off every ActionEventType dispatch apart from
     * the unchecked Enter key path.
     */
    public void setOnActionBarEventListener(OnActionBarEventListener listener) {
        m_OnActionBarEventListener = listener;
    }

    /**
     * Called after the search field has been emptied and focused, and only when not null.
     */
    public void setOnClearSearchListener(View.OnClickListener l) {
        this.mOnClearSearchListener = l;
    }

    public void setOnNavDrawerButtonClickListener(View.OnClickListener listener) {
        m_OnNavDrawerButtonClickListener = listener;
    }

    /**
     * Receives the trimmed text after every change to the search field, apart from changes made
     * through setSearchString.
     */
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        m_OnSearchListener = onSearchListener;
    }

    public void setOnUpButtonClickListener(View.OnClickListener listener) {
        m_OnUpButtonClickListener = listener;
    }

    /**
     * With bIsRead true the icon shows unread, which matches onClick sending MARK_AS_UNREAD for
     * the same flag; with false it shows the read icon and the tap sends MARK_AS_READ.
     */
    public void setReadMode(boolean bIsRead) {
        m_bIsRead = bIsRead;
        int nDrawbleId;
        if (bIsRead) {
            nDrawbleId = R.drawable.svg_unread;
        } else {
            nDrawbleId = R.drawable.svg_read;
        }

        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getContext().getResources(), nDrawbleId, null);

        if (vectorDrawableCompat != null) {
            // The new icon is tinted white, replacing the selector drawable set in initialization.
            vectorDrawableCompat.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        m_SelectionModeMsgListMarkAsUnreadButton.setImageDrawable(vectorDrawableCompat);
    }

    /**
     * Search-all mode swaps the drawer button for the up button and hides the quick view button.
     * The title is made INVISIBLE instead of GONE, so it keeps its space in the row.
     */
    public void setSearchAllMode(boolean bIsInSearchAllMode) {
        m_bIsInSearchAllMode = bIsInSearchAllMode;

        if (bIsInSearchAllMode) {
            m_TitleContainerCustomActionBarLinearLayout.setVisibility(INVISIBLE);
            m_MsgListQuickViewButton.setVisibility(GONE);

            m_NormalModeContainerLinearLayout.setVisibility(View.VISIBLE);

            m_NavDrawerButton.setVisibility(GONE);
            m_UpButton.setVisibility(VISIBLE);
        } else {
            // Leaving search-all mode restores the message-list arrangement: visible title and
            // quick view button, drawer shown and up button hidden.
            m_TitleContainerCustomActionBarLinearLayout.setVisibility(VISIBLE);
            Log.d("ListQuickViewButton", "setSearchAllMode");
            m_MsgListQuickViewButton.setVisibility(VISIBLE);

            m_NormalModeContainerLinearLayout.setVisibility(VISIBLE);

            m_NavDrawerButton.setVisibility(VISIBLE);
            m_UpButton.setVisibility(GONE);

        }
    }

    /**
     * The search listener is set aside while the text is replaced, so the TextWatcher sees no
     * listener and no search is started for text set from code. string must not be null because
     * its length places the cursor at the end.
     */
    public void setSearchString(String string) {
        OnSearchListener listener = m_OnSearchListener;
        m_OnSearchListener = null;
        m_SearchActivitySearchEditText.setText(string);
        m_SearchActivitySearchEditText.setSelection(string.length());
        m_OnSearchListener = listener;
    }

    /**
     * Every call resets the counter text to 0, including a call that repeats the current mode.
     * Entering swaps in the selection container with the up and overflow buttons on a gray
     * background, and leaving goes back to the normal container on a light background.
     */
    public void setSelectionMode(boolean bIsInSelectionMode) {
        setCounter(0);
        m_bIsInSelectionMode = bIsInSelectionMode;

        if (m_bIsInSelectionMode) {
            setMoveToBtnEnable(true);
            m_UpButton.setVisibility(View.VISIBLE);
            m_NormalModeContainerLinearLayout.setVisibility(GONE);
            m_SelectionModeContainerLinearLayout.setVisibility(View.VISIBLE);
            m_OverflowMenuButton.setVisibility(VISIBLE);
            setBackgroundColor(ContextCompat.getColor(getContext(), isDarkMode?R.color.custom_actionbar_gray_bg_color_dark:R.color.custom_actionbar_gray_bg_color));
        } else {
            // The search screen and search-all mode rely on the up button, so it stays visible for
            // them when selection mode ends.
            if (getActionBarType() != ActionBarType.SEARCH_ACTIVITY && !m_bIsInSearchAllMode) {
                m_UpButton.setVisibility(GONE);
            }

            m_NormalModeContainerLinearLayout.setVisibility(VISIBLE);
            m_SelectionModeContainerLinearLayout.setVisibility(GONE);
            m_OverflowMenuButton.setVisibility(GONE);
            setBackgroundColor(ContextCompat.getColor(getContext(), isDarkMode?R.color.custom_actionbar_light_bg_color_dark:R.color.custom_actionbar_light_bg_color));
        }
    }

    /**
     * Enables or disables the send button; a disabled button gets no clicks, so SEND is raised
     * only after this is called with true.
     */
    public void setSendButtonEnabled(boolean bIsEnabled) {
        m_ComposerSendButton.setEnabled(bIsEnabled);
    }

    /**
     * Shares the attach button with setAttachButtonEnabled and also enables or disables the
     * overflow button.
     */
    public void setSettingsItemEnable(boolean enable) {
        m_ComposerAttachButton.setEnabled(enable);
        m_OverflowMenuButton.setEnabled(enable);
    }

    /**
     * Passes the value to the drawer button's own counter display.
     */
    public void setSideMenuButtonCounter(long value) {
        m_NavDrawerButton.setCount(value);
    }

    /**
     * Changes only the subtitle text; visibility is left to showSubtitle and hideSubtitle.
     */
    public void setSubtitle(String subtitle) {
        m_SubtitleTextView.setText(subtitle);
    }

    public void setVisibleSearchProgressWheel() {
    }

    public void showSubtitle() {
        m_SubtitleTextView.setVisibility(VISIBLE);
    }

    /**
     * Sets the text first and then makes the subtitle visible; the title container must be visible
     * too for the subtitle to show.
     */
    public void showSubtitle(String subtitle) {
        setSubtitle(subtitle);
        showSubtitle();
    }

    /**
     * Shows the title container, which holds the title, the count and the subtitle.
     */
    public void showTitle() {
        m_TitleContainerCustomActionBarLinearLayout.setVisibility(VISIBLE);
    }

    // Static entry points of the deferred callbacks (ActionBarRunnable, ActionBarClickListener).
    static void searchOnServerClick(CustomActionBar actionBar, View view) {
        // Each of these static helpers forwards to the private instance method of the same name on
        // the given action bar, which must not be null.
        actionBar.searchOnServerClick(view);
    }

    static void clearSearchAndShowKeyboard(CustomActionBar actionBar, View view) {
        actionBar.clearSearchAndShowKeyboard(view);
    }

    static void postSearchFocusOnUiThread(CustomActionBar actionBar) {
        actionBar.postSearchFocusOnUiThread();
    }

    static void restoreMarkAsUnreadClickListener(CustomActionBar actionBar) {
        actionBar.restoreMarkAsUnreadClickListener();
    }

    static void focusSearchOnInit(CustomActionBar actionBar) {
        actionBar.focusSearchOnInit();
    }

    static void focusSearchOnTypeSet(CustomActionBar actionBar) {
        actionBar.focusSearchOnTypeSet();
    }
}
