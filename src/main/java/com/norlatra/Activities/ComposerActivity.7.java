package com.norlatra.Activities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.callbacks2.ComposerTouchListener;
import com.norlatra.Adapters.ListOfContactSuggestionsAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomScrollView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AutoCompleteTextWatcher;
import com.norlatra.ToolsAndConstants.ComposeUtils;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;

import jp.wasabeef.richeditor.GetRTLStatus;

@Instrumented
public class ComposerActivity extends BasicsActivity implements M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback,
        View.OnClickListener, CustomActionBar.OnActionBarEventListener, TokenCompleteTextView.TokenListener,
        CompoundButton.OnCheckedChangeListener, GetRTLStatus, IComposerActivityCallBack, ITokenCompleteCallback, IComposerScreenView,
        AttachmentController.IAttachmentControllerCallback,
        EmojiconsPopupController.IChangeIconCallback, KeyboardListener.IKeyboardCallback,
        SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {
    private CustomScrollView m_ScrollView = null;
    private CustomActionBar m_ActionBar = null;

    private LinearLayout m_FromInputContainerLinearLayout = null;
    EditText mSubjectEditText = null;
    ContactsAutocompleteView m_ToEditText = null;
    private TextView m_CounterToEditText = null;
    ContactsAutocompleteView m_CCEditText = null;
    private TextView m_CounterCCEditText = null;
    ContactsAutocompleteView m_BCCEditText = null;
    private TextView m_CounterBCCEditText = null;
    private TextView m_FromEditText = null;
    ComposerEditText mMainMsgEditText = null;
    private LinearLayout m_ToInputContainerLinearLayout = null;
    private LinearLayout m_CcInputContainerLinearLayout = null;
    private LinearLayout m_BccInputContainerLinearLayout = null;
    private LinearLayout m_SubjectInputContainerLinearLayout = null;
    private ImageButton m_ShowHideHeaderButton = null;
    private ImageButton m_SwitchPriorityButton = null;
    IRteController mRteController;

    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherTO = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherCC = null;
    private AutoCompleteTextWatcher m_AutoCompleteTextWatcherBCC = null;

    private ListOfContactSuggestionsAdapter m_AdapterTO = null;
    private ListOfContactSuggestionsAdapter m_AdapterCC = null;
    private ListOfContactSuggestionsAdapter m_AdapterBCC = null;

    private boolean m_bIsSavedDraft = false;
    private Editable currentEditableTextFromComposer;

    private String m_strOriginAccountEmail = "";
    private EmailAlias m_SelectedFromEmailAlias = null;
    IComposerScreenPresenter mComposerScreenPresenter;

    private String mOldText = "";

    /**
     * Returns without touching the database when the message has no id, whether null or empty.
     */
    private void removeCashedMessage(MessageEngine eng, Message message){

        if (message.getMessageId() == null || message.getMessageId().isEmpty()){
            return;
        }

        Message cashedMessage = eng.getCashedMessageById(message.getMessageId());
        // Removes the row only when the engine holds a cached copy with the same id.
        if (cashedMessage != null){
            new MessageDBWrapper().remove(cashedMessage);
        }
    }


    /**
     * Static entry point that passes a touch to this activity's handleInitTouch and returns its
     * result.
     */
    public static boolean dispatchViewTouch(ComposerActivity activity, View v, MotionEvent ev) {
        return activity.handleInitTouch(v, ev);
    }

    /**
     * Sets the draft flags, disables the settings item and shows the waiting dialog before the
     * presenter starts saving. Nothing in this method turns the settings item back on.
     */
    private void saveDraft(boolean extra) {
        mComposerScreenPresenter.setIsSaveDraft(true);
        m_ActionBar.setSettingsItemEnable(false);
        showWaitingDialog(getString(R.string.activity_composer_progress_sync_contacts_info));
        m_bIsSavedDraft = true;
        // Points the rich-text controller at the body before the presenter reads the body text.
        mRteController.setFocusedEditText(mMainMsgEditText);
        mComposerScreenPresenter.saveDraft(this.currentEditableTextFromComposer, extra);
    }

    private void saveDraftToDB(boolean extra, Editable _editable) {
        Log.d("BINDER", "saveDraftToDB");
        // Each call starts its own thread, so two quick calls can run prepareMessageForm and save
        // at the same time, in no fixed order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prepareMessageForm runs off the UI thread here.
                final Message draft = prepareMessageForm(extra, _editable);
                new MessageDBWrapper().save(draft);
            }
        }).start();
    }

    private void scrollToInputViewBottom(final View view, int nTimeDelay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only the To, CC and BCC fields map to a container; any other view makes this
                // runnable do nothing.
                View v = null;
                if (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity)
                    v = m_ToInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity)
                    v = m_CcInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
                    v = m_BccInputContainerLinearLayout;

                if (v != null) {
                    // Top and height are read when the runnable runs, not when it is posted, so
                    // they include any layout done during the delay.
                    int nHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height);
                    int nTopView = v.getTop();
                    int nMeasuredHeight = v.getMeasuredHeight();

                    // Example: container top 200, measured height 300, input height 100 gives 400,
                    // which brings the last input-height slice of the container to the top of the
                    // view.
                    int scrollToY = (nMeasuredHeight - nHeight) + nTopView;

                    m_ScrollView.smoothScrollTo(0, scrollToY);
                }
            }
        }, nTimeDelay);
    }

    private void scrollToViewPosition(final View view, final int nTimeDelay, final boolean needRequestFocus, final boolean needShowKeyboard) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = null;
                if (view.getId() == R.id.ContactsAutocompleteViewToComposerActivity)
                    v = m_ToInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewCCComposerActivity)
                    v = m_CcInputContainerLinearLayout;
                else if (view.getId() == R.id.ContactsAutocompleteViewBCCComposerActivity)
                    v = m_BccInputContainerLinearLayout;
                else if (view.getId() == R.id.cet_main_message) {
                    v = m_SubjectInputContainerLinearLayout;
                }

                if (v != null) {

                    int nTopView = v.getTop();

                    int scrollToY = nTopView;

                    m_ScrollView.smoothScrollTo(0, scrollToY);
                    // Focus and keyboard happen only when a container matched; for an unmapped
                    // view neither runs.
                    if (needRequestFocus) {
                        view.requestFocus();
                    }
                    if (needShowKeyboard) {
                        showKeyboard(view);
                    }
                }
            }
        }, nTimeDelay);
    }

    private void setCurrentFromAlias(EmailAlias emailAlias) {
        m_SelectedFromEmailAlias = emailAlias;
    }

    private void setListeners() {
        m_ActionBar.setOnActionBarEventListener(this);

        m_FromEditText.setOnClickListener(this);

        m_ShowHideHeaderButton.setOnClickListener(this);
        m_SwitchPriorityButton.setOnClickListener(this);
        m_CounterToEditText.setOnClickListener(this);
        m_CounterCCEditText.setOnClickListener(this);
        m_CounterBCCEditText.setOnClickListener(this);

        mSubjectEditText.addTextChangedListener(new TextWatcher() {
            private String currentText = "";
            private String pasteText = "";
            private boolean isChanged;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mOldText = s.toString();
                // Checks the text before the edit: when a same-length replacement lands in a
                // subject that already holds a line break, focus moves to the message body.
                if (after == count && s.toString().contains("\n")) {
                    mMainMsgEditText.requestFocus();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s.toString();
                if (currentText.contains("\n")) {
                    // a line break was typed or pasted: keep the text with spaces instead
                    pasteText = currentText.replaceAll("\\n", " ");
                    isChanged = true;
                } else {
                    isChanged = false;
                }
                // && binds tighter than ||, so this reads (reply/forward and subject differs from
                // both prepared subjects) or (new message and text changed).
                if (getRepliedOrForwardedMessage() != null &&
                        !s.toString().equals(ComposeUtils.prepareSubjectReply(getRepliedOrForwardedMessage())) &&
                        !s.toString().equals(ComposeUtils.prepareSubjectForward(getRepliedOrForwardedMessage())) ||
                        getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString())) {
                    autoDetectHighUrgency();
                }

                // Case for new message:
                // When first char was entered.
                if (getRepliedOrForwardedMessage() == null && !mOldText.equals(s.toString())) {
                    autoDetectHighUrgency();
                }

            }
            @Override
            public void afterTextChanged(Editable s) {
                // only replace the text when a line break was found
                if (isChanged) {
                    mSubjectEditText.setText(pasteText);
                    // Each "\n" became one space, so the length is unchanged: "a\nb" (3) becomes
                    // "a b" (3). That keeps s.length() - 1 inside the new text, and the guard
                    // skips setSelection(-1) on an empty subject.
                    if(s.length() > 0){
                        mSubjectEditText.setSelection(s.length() - 1);
                    }
                    currentText = "";
                }
            }
        });

        mSubjectEditText.setOnTouchListener(new ComposerTouchListener(this, 1));
    }

    private void setOriginAccountEmail(String strOriginAccountEmail) {
        m_strOriginAccountEmail = strOriginAccountEmail;
    }

    private void setTranslationToRTE(){
        mRteController.setTranslations(
            getString(R.string.edit_uppercase),
            getString(R.string.delete_uppercase),
            getString(R.string.show_quoted_text),
            getString(R.string.hide_quoted_text)
        );
    }

    private void setupInputs() {

        m_FromInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutFromInputContainerComposerActivity);
        m_FromInputContainerLinearLayout.setOnClickListener(this);

        m_ToInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutToInputContainerComposerActivity);
        m_ToEditText = (ContactsAutocompleteView) findViewById(R.id.ContactsAutocompleteViewToComposerActivity);
        m_CounterToEditText = (TextView) findViewById(R.id.ContactsCounterToComposerActivity);
        // INVISIBLE keeps the counter's space in the To row, while GONE removes the CC and BCC
        // counters from layout.
        m_CounterToEditText.setVisibility(View.INVISIBLE);
        m_CounterCCEditText = (TextView) findViewById(R.id.ContactsCounterCCComposerActivity);
        m_CounterCCEditText.setVisibility(View.GONE);
        m_CounterBCCEditText = (TextView) findViewById(R.id.ContactsCounterBCCComposerActivity);
        m_CounterBCCEditText.setVisibility(View.GONE);
        // setFilters replaces the whole filter array, so this length limit is the only filter on
        // the field.
        m_ToEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
        // Needs mComposerScreenPresenter and m_ShowHideHeaderButton assigned before setupInputs
        // runs.
        if (mComposerScreenPresenter.isContactUsMode()){
            // contact-us mode has a fixed recipient
            m_ToEditText.setText("EXAMPLE SUPPORT");
            m_ToEditText.setClickable(false);
            m_ToEditText.setEnabled(false);

            m_ShowHideHeaderButton.setVisibility(View.GONE);
            // In contact-us mode CC and BCC are only looked up; they get no adapter, watcher or
            // token listener.
            m_CcInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            m_CCEditText = (ContactsAutocompleteView) findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);
            m_BccInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = (ContactsAutocompleteView) findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);
        } else {
            m_ToEditText.setCursorVisible(false);
            m_ToEditText.setTextIsSelectable(true);
            m_ToEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Either a comma or a semicolon ends the current address and turns it into a token.
            m_ToEditText.setSplitChar(new char[]{',', ';'});
            m_ToEditText.allowCollapse(true);
            // A tap selects a To token, while CC and BCC use Delete below.
            m_ToEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            m_ToEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_ToEditText.setTokenListener(this);
            m_ToEditText.setTokenCompleteListener(this);

            // Suggestions are filtered from the first typed character.
            m_ToEditText.setThreshold(1);
            m_ToEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(m_ToEditText);
                }
            });

            m_AdapterTO = new ListOfContactSuggestionsAdapter(this);
            m_ToEditText.setAdapter(m_AdapterTO);
            m_ToEditText.performBestGuess(false);
            m_AutoCompleteTextWatcherTO = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String newText) {
                    m_AdapterTO.getFilter().filter(newText);
                }
            }) {

                // Remembers the last line count, so the field scrolls only when tokens wrap onto a
                // new line or a line goes away.
                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    // Both branches do the same thing; any change in line count brings the field's
                    // bottom into view.
                    if (m_ToEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_ToEditText, 150);
                    } else if (m_ToEditText.getLineCount() < nLineCount) {
                        scrollToInputViewBottom(m_ToEditText, 150);
                    }
                    nLineCount = m_ToEditText.getLineCount();

                }
            };
            m_ToEditText.addTextChangedListener(m_AutoCompleteTextWatcherTO);

            m_CcInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutCcInputContainerComposerActivity);
            m_CCEditText = (ContactsAutocompleteView) findViewById(R.id.ContactsAutocompleteViewCCComposerActivity);
            m_CCEditText.setCursorVisible(false);
            m_CCEditText.setTextIsSelectable(true);
            m_CCEditText.setTokenCompleteListener(this);
            m_CCEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_CCEditText.setSplitChar(new char[]{',', ';'});
            m_CCEditText.allowCollapse(true);
            m_CCEditText.performBestGuess(false);
            m_CCEditText.setThreshold(1);
            m_CCEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            m_CCEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_CCEditText.setTokenListener(this);
            m_AdapterCC = new ListOfContactSuggestionsAdapter(this);
            m_CCEditText.setAdapter(m_AdapterCC);
            m_AutoCompleteTextWatcherCC = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String newText) {
                    m_AdapterCC.getFilter().filter(newText);
                }
            }) {

                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (m_CCEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_CCEditText, 150);
                    } else if (m_CCEditText.getLineCount() < nLineCount) {
                        scrollToInputViewBottom(m_CCEditText, 150);
                    }
                    nLineCount = m_CCEditText.getLineCount();
                }
            };
            m_CCEditText.addTextChangedListener(m_AutoCompleteTextWatcherCC);

            m_BccInputContainerLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutBccInputContainerComposerActivity);
            m_BCCEditText = (ContactsAutocompleteView) findViewById(R.id.ContactsAutocompleteViewBCCComposerActivity);
            m_BCCEditText.setCursorVisible(false);
            m_BCCEditText.setTextIsSelectable(true);
            m_BCCEditText.setTokenCompleteListener(this);
            m_BCCEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            m_BCCEditText.setSplitChar(new char[]{',', ';'});
            m_BCCEditText.allowCollapse(true);
            m_BCCEditText.performBestGuess(false);
            m_BCCEditText.setThreshold(1);
            m_BCCEditText.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            m_BCCEditText.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            m_BCCEditText.setTokenListener(this);
            m_AdapterBCC = new ListOfContactSuggestionsAdapter(this);
            m_BCCEditText.setAdapter(m_AdapterBCC);
            m_AutoCompleteTextWatcherBCC = new AutoCompleteTextWatcher(this, new AutoCompleteTextWatcher.OnReceiveContactsListener() {
                @Override
                public void onReceive(String newText) {
                    m_AdapterBCC.getFilter().filter(newText);
                }
            }) {

                int nLineCount = 1;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (m_BCCEditText.getLineCount() > nLineCount) {
                        scrollToInputViewBottom(m_BCCEditText, 150);
                    } else if (m_BCCEditText.getLineCount() < nLineCount) {
                        scrollToInputViewBottom(m_BCCEditText, 150);
                    }
                    nLineCount = m_BCCEditText.getLineCount();
                }
            };
            m_BCCEditText.addTextChangedListener(m_AutoCompleteTextWatcherBCC);
        }
        // These filters apply in both modes, so CC and BCC must be looked up in both branches;
        // otherwise m_BCCEditText is still null here.
        m_BCCEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
        m_CCEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
        mSubjectEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10000) });
    }
}
