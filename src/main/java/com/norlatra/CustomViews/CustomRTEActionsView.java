/*
 * Runs a formatting toolbar for a rich-text editor: a collapsed button shows a sample "Aa" styled
 * like the current format, and an expandable list offers bold, italic, underline, text color and
 * highlight. Tapping an action flips that item's selected state and passes the choice to the
 * IRteController set through init. The color actions take their color from a ColorPickerDialog
 * callback. Opening the list hides the keyboard and stretches the root container over the display;
 * closing it shows the keyboard again. reInitialize reinflates the layout on rotation, and the
 * flags and colors kept in fields carry over.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Dialogs.ColorPickerDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.controller.rte.IRteController;

public class CustomRTEActionsView extends FrameLayout {
    /**
     * Kept in fields so reInitialize can lay out an open text-color dialog again for the new
     * orientation.
     */
    private ColorPickerDialog colorPickerDialog;
    /**
     * Highlight-color counterpart of colorPickerDialog, created with mode 1 instead of 0 and
     * relaid out the same way on rotation.
     */
    private ColorPickerDialog colorPickerDialogBg;
    private LinearLayout mRTEActionsListLinearLayout = null;
    private LinearLayout mItemBoldLinearLayout = null;
    private LinearLayout mItemItalicLinearLayout = null;
    private LinearLayout mItemUnderlineLinearLayout = null;
    private LinearLayout mItemTextColorLinearLayout = null;
    private LinearLayout mItemHighLightTextLinearLayout = null;
    private FrameLayout mItemBoldBGFrameLayout = null;
    private FrameLayout mItemItalicBGFrameLayout = null;
    private FrameLayout mItemUnderlineBGFrameLayout = null;
    private FrameLayout mItemTextColorBGFrameLayout = null;
    private FrameLayout mItemHighlightBGFrameLayout = null;
    private FrameLayout mItemRTEActionsFrameLayout = null;
    private TextView mItemHighLightTextTitleTextView = null;
    private ImageView mItemTextColorImageView = null;
    private TextView mItemBoldTextTitleTextView = null;
    private TextView mItemItalicTextTitleTextView = null;
    private TextView mItemUnderlineTextTitleTextView = null;
    private TextView mItemTextColorTitleTextView = null;
    private TextView mItemRTEActionStateTitleTextView = null;
    /**
     * These five flags hold the wanted state of each action. checkActionsState copies them onto
     * the item layouts before the list opens, and checkControllersState pushes them to the
     * controller. invalidateControllerViews rebuilds them from the background frame layouts.
     */
    private boolean isBoldActionSelected;
    private boolean isItalicActionSelected;
    private boolean isUnderlineActionSelected;
    private boolean isTextColorActionSelected;
    private boolean isHighlightActionSelected;
    private IRteController mRteController;
    /**
     * Evaluated during construction, before the constructor body runs, so it uses the application
     * context instead of this view's context. setDarkMode, turnOffAll and the reset and set
     * methods replace it later.
     */
    private int mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),R.color
            .rte_default_selected_text_color);
    /**
     * 0 is a fully transparent ARGB color, so a BackgroundColorSpan built from it shows no
     * highlight; turnOffAll and resetSelectedHighlightTextColor both return it to 0.
     */
    private int mSelectedHighlightTextColor = 0;
    /**
     * Set only through setIsActionsListOpened, which openActionsList and hideActionsList call, and
     * read by toggleActionsList to choose between opening and closing.
     */
    private boolean m_bIsActionsListOpened = false;
    private boolean m_bIsRTEEnabled = false;
    /**
     * Chooses the portrait or landscape layout in initialization and is passed to each
     * ColorPickerDialog; reInitialize overwrites it with the new orientation.
     */
    private int mOrientation;
    private boolean isDarkMode;
    private final IChangeStateListener m_IChangeStateListener = null;
    /**
     * Shared by all five action items and told apart by view id. For bold, italic and underline
     * the item's selected state is flipped first and the new value goes to the controller. For
     * example, an unselected bold item becomes selected and useBold(true) is called. Every branch
     * ends by rebuilding the sample title.
     */
    private final OnClickListener m_OnRTEActionClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            if (id == R.id.LinearLayoutRTEActionBold) {
				v.setSelected(!v.isSelected());
				mRteController.useBold(v.isSelected());
                isBoldActionSelected = v.isSelected();
            } else if (id == R.id.LinearLayoutRTEActionItalic) {
				v.setSelected(!v.isSelected());
				mRteController.useItalic(v.isSelected());
                isItalicActionSelected = v.isSelected();
            } else if (id == R.id.LinearLayoutRTEActionUderline) {
				v.setSelected(!v.isSelected());
				mRteController.setUnderline(v.isSelected());
                isUnderlineActionSelected = v.isSelected();
            } else if (id == R.id.LinearLayoutRTEActionTextColor) {
                // A selected color item is turned off at once and the default color is restored,
                // without opening a picker.
                if ( v.isSelected() ) {
                    v.setSelected(false);
                    isTextColorActionSelected = false;
					resetSelectedTextColor();
				} else {
                    // The editor's range is saved before the dialog takes over; the callback
                    // restores it before the chosen color is applied.
                    mRteController.saveRange();
                    ColorPickerDialog.ColorRunnable colorRunnable = new ColorPickerDialog.ColorRunnable() {
                        @Override
                        public void run() {
                            // The item is marked selected only inside the callback, once a color
                            // is chosen, so closing the dialog without a choice leaves it
                            // unselected.
                            super.run();
                            v.setSelected(true);
                            isTextColorActionSelected = true;
                            mRteController.restoreSelectedRange();
                            setSelectedTextColor( getCurrentColor() );
                            mRteController.useTextColor( getCurrentColor() );
                            updateActionsStates();
                        }
                    };
                    // A new dialog is built on each tap, replacing the reference reInitialize uses
                    // to relay out a showing dialog.
                    colorPickerDialog = null;
                    colorPickerDialog = new ColorPickerDialog(getContext(), colorRunnable, 0, mOrientation, isDarkMode);
                    colorPickerDialog.show();
                }
            } else if (id == R.id.LinearLayoutRTEActionTextHighlight) {
                // Same flow as text color, but it sets a background color and resets through
                // resetSelectedHighlightTextColor.
                if ( v.isSelected() ) {
                    v.setSelected(false);
                    isHighlightActionSelected = false;
					resetSelectedHighlightTextColor();
				} else {
                    mRteController.saveRange();
                    ColorPickerDialog.ColorRunnable colorRunnable = new ColorPickerDialog.ColorRunnable() {
                        @Override
                        public void run() {
                            super.run();
                            v.setSelected(true);
                            isHighlightActionSelected = true;
                            mRteController.restoreSelectedRange();
                            setSelectedHighlightTextColor(getCurrentColor());
                            mRteController.setTextBackgroundColor(getCurrentColor());
                            updateActionsStates();
                        }
                    };
                    colorPickerDialogBg = null;
                    colorPickerDialogBg = new ColorPickerDialog(getContext(), colorRunnable, 1, mOrientation, isDarkMode);
                    colorPickerDialogBg.show();
                }
            }
			// Runs for every tap. For the color actions it runs right after the dialog opens,
			// before any color is chosen, and the callback runs it again.
			updateActionsStates();
        }
    };

    @SuppressWarnings("unused")
    public CustomRTEActionsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The orientation comes from the application context's configuration, because
        // initialization needs it to choose a layout.
        mOrientation = Mail2WorldApplication.getAppContext().getResources().getConfiguration().orientation;
        initialization(context);
    }

    /**
     * Copies the boolean flags onto the item layouts, whose selected state drives their look;
     * toggleActionsList calls it before opening the list.
     */
    private void checkActionsState() {
        mItemBoldLinearLayout.setSelected(isBoldActionSelected);
        mItemItalicLinearLayout.setSelected(isItalicActionSelected);
        mItemUnderlineLinearLayout.setSelected(isUnderlineActionSelected);
        mItemTextColorLinearLayout.setSelected(isTextColorActionSelected);
        mItemHighLightTextLinearLayout.setSelected(isHighlightActionSelected);
    }

    /**
     * Pushes the flags and both stored colors to the controller. It runs only from initialization,
     * and only once a controller is set and mTextIsClear is true, which happens through
     * reInitialize.
     */
    private void checkControllersState() {
		mRteController.useBold(isBoldActionSelected);
		mRteController.useItalic(isItalicActionSelected);
		mRteController.setUnderline(isUnderlineActionSelected);

		mRteController.useTextColor(mSelectedTextColor);
		mRteController.setTextBackgroundColor(mSelectedHighlightTextColor);
    }

    /**
     * Used as the touch listener of the collapsed button. On ACTION_UP it clears the pressed
     * state, fires the click listener itself and consumes the event, so the view's own handling
     * never sees the up event and cannot fire a second click. Other actions return false and keep
     * the default touch handling.
     */
    public static boolean onTouchClick(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setPressed(false);
            view.callOnClick();
            return true;
        }

        return false;
    }

    /**
     * Asks the input method to show the keyboard for the controller's editor view;
     * toggleActionsList posts it 200 ms after closing the list.
     */
    private void showEditorSoftInput() {
		((InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mRteController.getView(),
				0);
    }

    /**
     * Second half of opening the list, run after the keyboard is hidden; the listener is told only
     * when one is present.
     */
    private void notifyActionsListOpened() {
        openActionsList();
        if (m_IChangeStateListener != null) {
            m_IChangeStateListener.onOpenActionsList();
        }
    }

    /**
     * The keyboard is hidden with the editor view's window token, and the list opens 300 ms later.
     * With the 100 ms delay in toggleActionsList, the list appears about 400 ms after the tap.
     */
    private void hideSoftInputDelayed() {
        final InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mRteController.getView().getApplicationWindowToken(), 0);

        postDelayed(this::notifyActionsListOpened, 300);
    }

    /**
     * When open, closes the list and posts the keyboard to show 200 ms later. When closed, it
     * syncs the item layouts from the flags and starts the delayed hide-keyboard-then-open
     * sequence. In both cases the collapsed button's pressed and selected states are cleared so it
     * does not stay highlighted.
     */
    private void toggleActionsList(final View view) {
        if (this.isActionsListOpened()) {
            hideActionsList();
            if (m_IChangeStateListener != null) {
                m_IChangeStateListener.onCloseActionsList();
            }
            postDelayed(this::showEditorSoftInput, 200);
        } else {
            checkActionsState();
            postDelayed(this::hideSoftInputDelayed, 100);
        }
        mItemRTEActionsFrameLayout.setPressed(false);
        mItemRTEActionsFrameLayout.setSelected(false);
    }

    /**
     * Toggles the keyboard instead of showing it for a specific view; it is used when the list is
     * closed by a tap outside.
     */
    private void toggleEditorSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Touch listener on the root container, which covers the display while the list is open.
     * Returning true on ACTION_DOWN keeps the rest of the gesture coming here, and ACTION_UP
     * closes the list and toggles the keyboard after 200 ms. Any other action returns false.
     */
    private boolean onActionsListTouch(final View view, final MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
			hideActionsList();
			mRteController.getView().postDelayed(this::toggleEditorSoftInput, 200);
            if (m_IChangeStateListener != null) {
                m_IChangeStateListener.onCloseActionsList();
            }

            return true;
        }

        return false;
    }

    public void applyDefaultStyles(Context context) {
        String themePath = "fonts/roboto-black.ttf";
        Typeface typeface = TypefaceHelper.getTypeface(context,themePath);

        // apply default styles for TextViews
        CharSequence charSequence = "B";

        CharSequence styledCharSequence = applyTypeface(charSequence, typeface);

        mItemBoldTextTitleTextView.setText(styledCharSequence);

        themePath = "fonts/roboto-black-italic.ttf";
        Typeface italicTypeface = TypefaceHelper.getTypeface(context, themePath);

        charSequence = "I";

        styledCharSequence = applyTypeface(charSequence, italicTypeface);

        mItemItalicTextTitleTextView.setText(styledCharSequence);

        charSequence = "U";

        styledCharSequence = applyTypeface(charSequence, typeface);
        // The typeface span is copied into a new SpannableString so that the underline can be
        // added next to it.
        styledCharSequence = new SpannableString(styledCharSequence);
        ((SpannableString) styledCharSequence).setSpan(new UnderlineSpan(),
                0, styledCharSequence.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemUnderlineTextTitleTextView.setText(styledCharSequence);

        charSequence = "A";

        styledCharSequence = applyTypeface(charSequence, typeface);

        mItemTextColorTitleTextView.setText(styledCharSequence);

        GradientDrawable drawableSelectedTextColor = (GradientDrawable) mItemTextColorImageView
                .getBackground();
        drawableSelectedTextColor.setColor(mSelectedTextColor);

        charSequence = "A";

        // The highlight label gets a BackgroundColorSpan of the stored highlight color, which is
        // transparent while the value is 0.
        styledCharSequence = applyTypeface(charSequence, typeface);
        styledCharSequence = new SpannableString(styledCharSequence);

        ((SpannableString) styledCharSequence).setSpan(
                new BackgroundColorSpan(mSelectedHighlightTextColor), 0,
                styledCharSequence.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemHighLightTextTitleTextView.setText(styledCharSequence);

        themePath = "fonts/roboto-regular.ttf";
        typeface = TypefaceHelper.getTypeface(context,themePath);

        charSequence = "Aa";

        styledCharSequence = applyTypeface(charSequence, typeface);

        // The sample title is set plain here, and updateActionsStates later restyles it from the
        // current selection.
        mItemRTEActionStateTitleTextView.setText(styledCharSequence);
    }

    /**
     * Restyles the bold, italic and underline tip labels. It keeps the text the layout gave them
     * and swaps only the spans: bold face, bold-italic face, and bold face plus underline.
     * toString drops any spans the labels already had.
     */
    public void applyStylesForTips(Context context) {
        TextView tipTextView = findViewById(R.id.TextViewRTEActionLabelBold);

        CharSequence charSequence = tipTextView.getText().toString();

        String themePath = "fonts/roboto-bold.ttf";
        Typeface typeface = TypefaceHelper.getTypeface(context,themePath);

        CharSequence styledCharSequence = applyTypeface(charSequence,typeface);

        tipTextView.setText(styledCharSequence);

        tipTextView = findViewById(R.id.TextViewRTEActionLabelItalic);
        charSequence = tipTextView.getText().toString();

        themePath = "fonts/roboto-boldItalic.ttf";
        Typeface italicTypeface = TypefaceHelper.getTypeface(context, themePath);

        styledCharSequence = applyTypeface(charSequence, italicTypeface);

        tipTextView.setText(styledCharSequence);

        tipTextView = findViewById(R.id.TextViewRTEActionLabelUnderline);
        charSequence = tipTextView.getText().toString();

        // The underline tip reuses the bold typeface loaded for the first tip.
        styledCharSequence = applyTypeface(charSequence,typeface);
        styledCharSequence = new SpannableString(styledCharSequence);
        ((SpannableString) styledCharSequence).setSpan(new UnderlineSpan(),
                0, styledCharSequence.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipTextView.setText(styledCharSequence);

    }

    /**
     * Wraps the whole text in one CustomTypefaceSpan. The caller gets a new SpannableString and
     * can add more spans to it.
     */
    public SpannableString applyTypeface(CharSequence charSequence, Typeface typeface) {
        SpannableString spannableStr = new SpannableString(charSequence);

        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(typeface);
        spannableStr.setSpan(customTypefaceSpan, 0, spannableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * Clears only the flags. The item views, the stored colors and the controller are left as they
     * are until another call syncs them.
     */
    public void cleanFormating() {
        isBoldActionSelected = false;
        isItalicActionSelected = false;
        isUnderlineActionSelected = false;
        isTextColorActionSelected = false;
        isHighlightActionSelected = false;
    }

    /**
     * Reverses openActionsList. It hides the action list, shows the sample title and returns the
     * button to its default background. The root container becomes transparent and shrinks back to
     * wrap-content, so it no longer catches taps across the screen.
     */
    public void hideActionsList() {
        mRTEActionsListLinearLayout.setVisibility(View.GONE);

        mItemRTEActionStateTitleTextView.setVisibility(View.VISIBLE);

        mItemRTEActionsFrameLayout.setSelected(false);
        mItemRTEActionsFrameLayout
                .setBackgroundResource(R.drawable.rte_action_state_item_default_bg_selector);

        LinearLayout rteViewRootContainer = findViewById(R.id.RTEViewRootContainer);
        rteViewRootContainer.setBackgroundColor(0x00000000);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) rteViewRootContainer.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        rteViewRootContainer.setLayoutParams(layoutParams);

        setIsActionsListOpened(false);
    }

    /**
     * Must run before any action tap, list toggle or color reset, because each of those calls the
     * controller without a null check.
     */
    public void init(IRteController controller) {
        mRteController = controller;
    }

    /**
     * Inflates the layout that fits mOrientation straight into this view, then looks up the views
     * and wires the listeners. It runs from the constructor and again from reInitialize after the
     * old children are removed, so each lookup gets the new instances. Fonts are applied before
     * the touch and click handlers are attached.
     */
    public void initialization(final Context context) {
        int layoutToInflateId = mOrientation == Configuration.ORIENTATION_PORTRAIT ? R.layout
                .custom_view_rte_actions_portrait : R.layout.custom_view_rte_actions_landscape;
        LayoutInflater.from(context).inflate(layoutToInflateId, this, true);
        mRTEActionsListLinearLayout = findViewById(R.id.LinearLayoutRTEActions);

        mItemBoldLinearLayout = findViewById(R.id.LinearLayoutRTEActionBold);
        mItemBoldLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemItalicLinearLayout = findViewById(R.id.LinearLayoutRTEActionItalic);
        mItemItalicLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemUnderlineLinearLayout = findViewById(R.id.LinearLayoutRTEActionUderline);
        mItemUnderlineLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemTextColorLinearLayout = findViewById(R.id.LinearLayoutRTEActionTextColor);
        mItemTextColorLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemHighLightTextLinearLayout = findViewById(R.id.LinearLayoutRTEActionTextHighlight);
        mItemHighLightTextLinearLayout.setOnClickListener(m_OnRTEActionClickListener);

        mItemBoldBGFrameLayout = findViewById(R.id.FrameLayoutRTEActionBold);
        mItemItalicBGFrameLayout = findViewById(R.id.FrameLayoutRTEActionItalic);
        mItemUnderlineBGFrameLayout = findViewById(R.id.FrameLayoutRTEActionUnderline);
        mItemTextColorBGFrameLayout = findViewById(R.id.FrameLayoutRTEActionTextColor);
        mItemHighlightBGFrameLayout = findViewById(R.id.FrameLayoutRTEActionTextHighlight);

        // The controller is still null during construction, so this sync happens only on
        // reInitialize calls that pass textIsClear as true.
        if ( mRteController != null && mTextIsClear )
            checkControllersState();

        mItemRTEActionsFrameLayout = findViewById(R.id.FrameLayoutRTEActions);
        mItemHighLightTextTitleTextView = findViewById(R.id.TextViewRTEActionTextHighlightTitle);
        mItemTextColorImageView = findViewById(R.id.ImageViewRTESelectedTextColorBg);

        mItemBoldTextTitleTextView = findViewById(R.id.TextViewRTEActionBoldTitle);
        mItemItalicTextTitleTextView = findViewById(R.id.TextViewRTEActionItalicTitle);
        mItemUnderlineTextTitleTextView = findViewById(R.id.TextViewRTEActionUderlineTitle);
        mItemTextColorTitleTextView = findViewById(R.id.TextViewRTEActionTextColorTitle);
        mItemRTEActionStateTitleTextView = findViewById(R.id.TextViewRTEActionStateTitle);

        String themePath = "fonts/roboto-bold.ttf";
        int[] boldTipsIDS = new int[]{
                R.id.TextViewRTEActionLabelTextColor,
                R.id.TextViewRTEActionLabelTextHighlight};
        // The text-color and highlight tip labels get the bold face here, and applyStylesForTips
        // handles the other three.
        TypefaceHelper.applyTypefaceForViews(this,themePath,boldTipsIDS);

        applyStylesForTips(context);
        applyDefaultStyles(context);

        // The touch listener fires the click itself on ACTION_UP, so toggleActionsList runs
        // through the click listener set below.
        mItemRTEActionsFrameLayout.setOnTouchListener(CustomRTEActionsView::onTouchClick);

        mItemRTEActionsFrameLayout.setOnClickListener(this::toggleActionsList);

        LinearLayout rteViewRootContainer = findViewById(R.id.RTEViewRootContainer);
        rteViewRootContainer.setOnTouchListener(this::onActionsListTouch);
    }

    /**
     * Reads the background frame layouts' selected state, as set by the turnOn methods and
     * turnOffAll, back into the flags and then restyles the sample title.
     */
    public void invalidateControllerViews() {
        isBoldActionSelected = mItemBoldBGFrameLayout.isSelected();

        isItalicActionSelected = mItemItalicBGFrameLayout.isSelected();

        isUnderlineActionSelected = mItemUnderlineBGFrameLayout.isSelected();

        isTextColorActionSelected = mItemTextColorBGFrameLayout.isSelected();

        isHighlightActionSelected = mItemHighlightBGFrameLayout.isSelected();

        updateActionsStates();
    }

    public boolean isActionsListOpened() {
        return m_bIsActionsListOpened;
    }

    public boolean isRTEEnabled() {
        return m_bIsRTEEnabled;
    }

    /**
     * Shows the action list in place of the sample title and colors the root container for dark or
     * light mode. It then sizes the container to the full display in pixels, anchored
     * bottom-right. For example, on a 1080 by 2340 display the container becomes 1080 by 2340, so
     * a tap anywhere outside the items reaches onActionsListTouch.
     */
    public void openActionsList() {
        mRTEActionsListLinearLayout.setVisibility(View.VISIBLE);

        mItemRTEActionStateTitleTextView.setVisibility(View.GONE);

        mItemRTEActionsFrameLayout.setSelected(false);
        mItemRTEActionsFrameLayout
                .setBackgroundResource(R.drawable.rte_action_state_item_opened_bg_selector);

        LinearLayout rteViewRootContainer = findViewById(R.id.RTEViewRootContainer);
        if (this.isDarkMode)
           rteViewRootContainer.setBackgroundColor(getResources().getColor(R.color.rte_default_selected_background_color_dark));
        else
          rteViewRootContainer.setBackgroundColor(getResources().getColor(R.color.rte_default_selected_background_color));

        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) rteViewRootContainer
                .getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        rteViewRootContainer.setLayoutParams(layoutParams);

        setIsActionsListOpened(true);
    }

    /**
     * Used when the orientation or text state changes. The old children are removed, the matching
     * layout is inflated again, and the sample title is rebuilt from the new views. Any color
     * dialog still showing is told the new orientation. The flags and colors are fields, so they
     * survive the new layout.
     */
    public void reInitialize(Context context, int orientation,boolean textIsClear) {
        this.mOrientation = orientation;
        this.mTextIsClear = textIsClear;
        // removeAllViewsInLayout drops the children without requesting a layout pass; the inflate
        // that follows adds the new children.
        this.removeAllViewsInLayout();
        this.initialization(context);

        this.updateActionsStates();

        if ( colorPickerDialog != null && colorPickerDialog.isShowing() ) {
            colorPickerDialog.invalidateDialogView(mOrientation);
        }

        if ( colorPickerDialogBg != null && colorPickerDialogBg.isShowing() ) {
            colorPickerDialogBg.invalidateDialogView(mOrientation);
        }
    }

    /**
     * applyDefaultStyles resets the labels to plain glyphs, turnOffAll clears every selection and
     * both colors, and updateActionsStates restyles the sample from that cleared state. The flags
     * are not changed here.
     */
    public void resetActionsStates() {
        applyDefaultStyles(getContext());
        turnOffAll();
        updateActionsStates();
    }
	
	/**
	 * Sets the highlight back to 0, which is transparent. It rebuilds the highlight label with
	 * that background and tells the controller, so the editor stops highlighting new text.
	 */
	public void resetSelectedHighlightTextColor() {
        mSelectedHighlightTextColor = 0;

        Context context = getContext();
        CharSequence charSequence = "A";

        String themePath = "fonts/roboto-black.ttf";
        Typeface typeface = TypefaceHelper.getTypeface(context, themePath);

        CharSequence styledCharSequence = applyTypeface(charSequence,typeface);
        styledCharSequence = new SpannableString(styledCharSequence);

        ((SpannableString) styledCharSequence).setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0,
                styledCharSequence.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemHighLightTextTitleTextView.setText(styledCharSequence);

        mRteController.setTextBackgroundColor(mSelectedHighlightTextColor);
    }
	
	/**
	 * Restores the editor's input text color for the current mode. It updates the label, swatch
	 * and controller, and is used when a selected text-color item is tapped off.
	 */
	public void resetSelectedTextColor() {
        Context context = getContext();
        CharSequence charSequence = "A";

        String themePath = "fonts/roboto-black.ttf";
        Typeface typeface = TypefaceHelper.getTypeface(context,themePath);

        CharSequence styledCharSequence = applyTypeface(charSequence, typeface);

        mItemTextColorTitleTextView.setText(styledCharSequence);

        int colorID = this.isDarkMode ?
                R.color.activity_compose_input_text_color_dark : R.color.activity_compose_input_text_color;

        mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                colorID);

        GradientDrawable drawableSelectedTextColor = (GradientDrawable) mItemTextColorImageView
                .getBackground();
        drawableSelectedTextColor.setColor(mSelectedTextColor);

        mRteController.useTextColor(mSelectedTextColor);
    }
	
	/**
	 * Updates only the stored default text color. The views show it the next time the swatch or
	 * sample is redrawn, for example by applyDefaultStyles or updateActionsStates.
	 */
	public void setDarkMode(boolean darkMode){
        this.isDarkMode = darkMode;
        if (isDarkMode)
            mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.rte_default_selected_text_color_dark);
        else
            mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.rte_default_selected_text_color);
    }

    public void setIsActionsListOpened( boolean bIsOpen ) {
        m_bIsActionsListOpened = bIsOpen;
    }

    public void setIsRTEEnabled( boolean bIsVisible ) {
        m_bIsRTEEnabled = bIsVisible;
    }

    /**
     * Updates only the stored value and the label. The click callback applies the color to the
     * controller separately.
     */
    public void setSelectedHighlightTextColor(final int selectedHighlightTextColor) {
        mSelectedHighlightTextColor = selectedHighlightTextColor;

        Context context = getContext();
        CharSequence charSequence = "A";

        String themePath = "fonts/roboto-black.ttf";
        Typeface typeface = TypefaceHelper.getTypeface(context, themePath);

        CharSequence styledCharSequence = applyTypeface(charSequence,typeface);
        styledCharSequence = new SpannableString(styledCharSequence);

        ((SpannableString) styledCharSequence).setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0,
                styledCharSequence.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemHighLightTextTitleTextView.setText(styledCharSequence);
    }
	
	/**
	 * Stores the color and paints the swatch. The label is rebuilt without a color span, and the
	 * controller is not told here.
	 */
	public void setSelectedTextColor(final int selectedColor) {
        Context context = getContext();
        CharSequence charSequence = "A";

        String themePath = "fonts/roboto-black.ttf";
        Typeface typeface = TypefaceHelper.getTypeface(context, themePath);

        CharSequence styledCharSequence = applyTypeface(charSequence,typeface);

        mItemTextColorTitleTextView.setText(styledCharSequence);

        GradientDrawable drawableSelectedTextColor = (GradientDrawable) mItemTextColorImageView
                .getBackground();

        mSelectedTextColor = selectedColor;
        drawableSelectedTextColor.setColor(mSelectedTextColor);
    }

    /**
     * Clears the selected state on the background frame layouts and item layouts. Text color goes
     * back to the mode's input color and highlight back to 0. The sample title's current text gets
     * the new foreground and transparent background spans. The flags and the controller are left
     * untouched.
     */
    public void turnOffAll() {
        mItemBoldBGFrameLayout.setSelected(false);
        mItemItalicBGFrameLayout.setSelected(false);
        mItemUnderlineBGFrameLayout.setSelected(false);
        mItemTextColorBGFrameLayout.setSelected(false);
        mItemHighlightBGFrameLayout.setSelected(false);

        mItemBoldLinearLayout.setSelected(false);
        mItemItalicLinearLayout.setSelected(false);
        mItemUnderlineLinearLayout.setSelected(false);
        mItemTextColorLinearLayout.setSelected(false);
        mItemHighLightTextLinearLayout.setSelected(false);

        // Copying the current text keeps its existing spans, and the color spans are added on top
        // of them.
        SpannableString stateTitle = new SpannableString(mItemRTEActionStateTitleTextView
                .getText());

        int colorID = this.isDarkMode ?
                R.color.activity_compose_input_text_color_dark : R.color.activity_compose_input_text_color;

        mSelectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                colorID);
        GradientDrawable drawableSelectedTextColor = (GradientDrawable) mItemTextColorImageView
                .getBackground();
        drawableSelectedTextColor.setColor(mSelectedTextColor);

        stateTitle
                .setSpan(new ForegroundColorSpan(mSelectedTextColor), 0, stateTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSelectedHighlightTextColor = 0;
        SpannableString highlightTitle = new SpannableString(mItemHighLightTextTitleTextView
                .getText());
        highlightTitle.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0,
                highlightTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stateTitle.setSpan(new BackgroundColorSpan(mSelectedHighlightTextColor), 0, stateTitle
                        .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemHighLightTextTitleTextView.setText(highlightTitle);

        mItemRTEActionStateTitleTextView.setText(stateTitle);
    }

    /**
     * These three methods mark an action as on in both of its views without telling the
     * controller; invalidateControllerViews can then copy that state into the flags.
     */
    public void turnOnBold() {
        mItemBoldBGFrameLayout.setSelected(true);
        mItemBoldLinearLayout.setSelected(true);
    }

    public void turnOnItalic() {
        mItemItalicBGFrameLayout.setSelected(true);
        mItemItalicLinearLayout.setSelected(true);
    }

    public void turnOnUnderline() {
        mItemUnderlineBGFrameLayout.setSelected(true);
        mItemUnderlineLinearLayout.setSelected(true);
    }

    /**
     * Starts from the sample title's plain text, since toString drops the old spans, and adds one
     * span per active state. A span is added for each selected background frame: black face for
     * bold, italic style, underline. The current text color and highlight always go on top, and
     * the swatch is repainted.
     */
    public void updateActionsStates() {
        SpannableString spannableStringBuilder = new SpannableString(
                mItemRTEActionStateTitleTextView.getText().toString());

		if (mItemBoldBGFrameLayout.isSelected()) {
            String themePath = "fonts/roboto-black.ttf";
            Typeface typeface = TypefaceHelper.getTypeface(getContext(),themePath);

			// Bold is shown by switching to the black font face instead of a bold StyleSpan.
			spannableStringBuilder.setSpan(new CustomTypefaceSpan(typeface), 0,
					spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mItemItalicBGFrameLayout.isSelected()) {
			spannableStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), 0,
					spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mItemUnderlineBGFrameLayout.isSelected()) {
			spannableStringBuilder.setSpan(new UnderlineSpan(), 0,
					spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
		GradientDrawable drawableSelectedTextColor = (GradientDrawable) mItemTextColorImageView
                                                                                 .getBackground();
		drawableSelectedTextColor.setColor(mSelectedTextColor);

		spannableStringBuilder.setSpan(
				new ForegroundColorSpan(mSelectedTextColor),
				0,
				spannableStringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// With a highlight value of 0 this span is transparent, so the sample shows no background.
		spannableStringBuilder.setSpan(
				new BackgroundColorSpan(mSelectedHighlightTextColor),
				0,
				spannableStringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mItemRTEActionStateTitleTextView.setText(spannableStringBuilder);
    }

	/**
	 * Set only by reInitialize and read by initialization to decide whether to push the stored
	 * state to the controller.
	 */
	private boolean mTextIsClear;
    /**
     * Callbacks for when the action list closes or opens.
     */
    public interface IChangeStateListener {

        void onCloseActionsList();

        void onOpenActionsList();

    }

    // Static entry points for the listener and runnable classes that stand for this view's lambdas.
    public static void toggleActionsList(CustomRTEActionsView rteView, View view) {
        // Each of these forwards to the private instance method of the same name on the given
        // view.
        rteView.toggleActionsList(view);
    }

    public static boolean onActionsListTouch(CustomRTEActionsView rteView, View view, MotionEvent event) {
        return rteView.onActionsListTouch(view, event);
    }

    public static void showEditorSoftInput(CustomRTEActionsView rteView) {
        rteView.showEditorSoftInput();
    }

    public static void hideSoftInputDelayed(CustomRTEActionsView rteView) {
        rteView.hideSoftInputDelayed();
    }

    public static void toggleEditorSoftInput(CustomRTEActionsView rteView) {
        rteView.toggleEditorSoftInput();
    }

    public static void notifyActionsListOpened(CustomRTEActionsView rteView) {
        rteView.notifyActionsListOpened();
    }
}
