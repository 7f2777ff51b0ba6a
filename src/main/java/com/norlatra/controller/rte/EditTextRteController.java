/*
 * Keeps rich-text styling in Android EditText fields in step with a toolbar of formatting buttons,
 * and turns the styled text into HTML. Toolbar calls such as useBold or useTextColor add or split
 * spans on whichever field setFocusedEditText last chose. Selection callbacks from
 * ComposerEditText read the spans at the cursor back into the button states. An invisible U+2063
 * character is inserted at a collapsed cursor so a span has something to cover; the State field
 * lets the selection callback that this insertion fires be skipped, and getHtml strips the
 * character before handing the text to BuildHtmlUserCase. The quoted original message is shown
 * separately in a WebView as a generated HTML page.
 */
package com.norlatra.controller.rte;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenex.HTML;
import com.syrenex.span.BoldSpan;
import com.syrenex.span.CustomUnderlineSpan;
import com.syrenex.span.FontColorSpan;
import com.syrenex.span.FontHighlightSpan;
import com.syrenex.span.ItalicSpan;
import com.syrenex.span.type.CustomSpan;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.usercase.BuildHtmlUserCase;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;

import rx.Subscriber;

/**
 * Receives selection changes from ComposerEditText fields and applies the toolbar's formatting
 * commands to the focused field.
 */
public class EditTextRteController implements IRteController, ComposerEditText.ISelectionChangeListener {

    public static final String TAG = EditTextRteController.class.getName();
    /**
     * Main body field; setHtml, setDefaultSpans and replaceSignature all make this the focused
     * field.
     */
    private final ComposerEditText mMainEditText;
    private final ComposerEditText mEditSignatureText;
    private final ComposerEditText mOriginalMsgEditText;
    /**
     * When true, setHtml also trims trailing newlines from the loaded text, as for a signature.
     */
    private final boolean mIsEditSignatureInstance;
    private final CustomRTEActionsView mCustomRTEActionsView;
    private final BuildHtmlUserCase mBuildHtmlUserCase;
    private final WebView mOriginalMessageWebView;
    /**
     * Target of every editing and span call; it stays null until setFocusedEditText receives an
     * EditText, so calls made earlier would dereference null.
     */
    private EditText mFocusedEditText;
    /**
     * Guards the insertion of the invisible symbol; see State and addInvisibleSymbol.
     */
    private State mState;
    /**
     * Selection stored by saveRange and reapplied by restoreSelectedRange.
     */
    private int mSavedRangeStart;
    private int mSavedRangeEnd;

    public EditTextRteController(ComposerEditText mainEditText, ComposerEditText editSignatureText, ComposerEditText originalMsgEditText,
                                 boolean isEditSignatureInstance, CustomRTEActionsView viewForRteButtons, WebView mOriginalMessageWebView) {
        mMainEditText = mainEditText;
        mEditSignatureText = editSignatureText;
        mOriginalMsgEditText = originalMsgEditText;
        mIsEditSignatureInstance = isEditSignatureInstance;
        mCustomRTEActionsView = viewForRteButtons;
        mState = State.NONE;
        this.mOriginalMessageWebView = mOriginalMessageWebView;
        mBuildHtmlUserCase = new BuildHtmlUserCase();
    }

    /**
     * On API 30 and above the system UiModeManager setting is read; older versions test the night
     * bits of the current configuration's uiMode.
     */
    public boolean isNightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            UiModeManager manager = (UiModeManager) Mail2WorldApplication.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
            return manager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
        } else {
            if ((Mail2WorldApplication.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Applies the removal below to the focused field's current selection.
     */
    private void closeSameSpanAndRemoveInnerSpan(final Class spanClass) {
        closeSameSpanAndRemoveInnerSpan(mFocusedEditText.getSelectionStart(), mFocusedEditText.getSelectionEnd(), spanClass);
    }

    /**
     * Takes every span of spanClass that overlaps [start, end] out of that range and keeps the
     * parts outside it. Example with selection [5, 10]: a span over [2, 5] is stretched to [2,
     * 10]; one over [2, 12] is replaced by copies over [2, 5] and [10, 12]; one over [2, 8] gives
     * only [2, 5], because the right part would be empty; one over [6, 9] is removed; one over [7,
     * 12] becomes [10, 12]. Any exception stops the loop, and spans not yet visited are left as
     * they were.
     */
    private void closeSameSpanAndRemoveInnerSpan(final int start, final int end, final Class spanClass) {

        try {
            final Editable editable = mFocusedEditText.getEditableText();
            final Object[] spans = editable.getSpans(start, end, spanClass);
            int newSpanStart;
            int newSpanEnd;
            for (Object span : spans) {

                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);

                // A negative start, which Spanned returns for a span no longer attached, is
                // treated as position 0.
                if (spanStart < 0) {
                    spanStart = 0;
                }

                if (spanStart < start && spanEnd == start) {
                    if (spanStart < end) {
                        editable.setSpan(span, spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (spanStart < start && spanEnd > start) {

                    editable.removeSpan(span);
                    newSpanStart = spanStart;
                    newSpanEnd = start;

                    editable.setSpan(getSameSpan(span), newSpanStart, newSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    newSpanStart = end;
                    newSpanEnd = spanEnd;

                    // The right-hand copy is made only when the span really extends past the
                    // selection end.
                    if (newSpanStart < newSpanEnd) {
                        editable.setSpan(getSameSpan(span), newSpanStart, newSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }


                } else if (spanStart >= start && spanEnd <= end) {
                    editable.removeSpan(span);
                } else if (spanStart < start && spanEnd < end) {
                    newSpanStart = spanStart;
                    newSpanEnd = start;
                    editable.setSpan(span, newSpanStart, newSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (spanStart > start && spanEnd > end) {
                    newSpanStart = end;
                    newSpanEnd = spanEnd;
                    editable.setSpan(span, newSpanStart, newSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (spanStart == start && spanEnd > end) {
                    newSpanStart = end;
                    newSpanEnd = spanEnd;
                    editable.setSpan(span, newSpanStart, newSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Builds a fresh span of the same style, copying the color of color and highlight spans, so
     * that one span object is never attached at two ranges. It returns null for any other type.
     */
    private CustomSpan getSameSpan(Object span) {
        CustomSpan retVal = null;
        if (span instanceof BoldSpan) {
            retVal = new BoldSpan();
        }
        if (span instanceof ItalicSpan) {
            retVal = new ItalicSpan();
        }
        if (span instanceof CustomUnderlineSpan) {
            retVal = new CustomUnderlineSpan();
        }
        if (span instanceof FontColorSpan) {
            FontColorSpan spn = (FontColorSpan) span;
            retVal = new FontColorSpan(spn.getForegroundColor());
        }
        if (span instanceof FontHighlightSpan) {
            FontHighlightSpan spn = (FontHighlightSpan) span;
            retVal = new FontHighlightSpan(spn.getBackgroundColor());
        }

        return retVal;
    }

    @Override
    public void removeInvisibleSymbol() {
        try {
            final Editable editable = mFocusedEditText.getEditableText();
            final String text = editable.toString();
            int index = text.length();
            while ((index = text.lastIndexOf("\u2063", index)) != -1) {
                // An occurrence is deleted only while at least one character follows it in the
                // current Editable.
                if (editable.length() > index + 1) {
                    try {
                        editable.replace(index, index + 1, "");
                    } catch (Exception e) {
                        Log.d("removeInvisibleSymbol:", e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
                index--;
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            Log.d("removeInvisibleSymbol::", ex.getLocalizedMessage());
        }
    }

    /**
     * Inserts U+2063 at start and returns true; it returns false without editing when a symbol was
     * already added and no selection change has run since (state ADDED_ITEM), or when the replace
     * throws.
     */
    private boolean addInvisibleSymbol(Editable editable, final int start) {
        Log.d("removeInvisibleSymbol", "addInvisibleSymbol remove symbol at position = " + start);

        boolean retVal = false;

        if (mState != State.ADDED_ITEM) {
            try {
                // Set before the edit so that onSelectionChange, which the replace triggers,
                // returns early instead of re-reading the spans mid-edit.
                mState = State.INSERTING_INVISIBLE_SYMBOL;
                // invisible separator that carries the span at the cursor
                editable.replace(start, start, "\u2063");
                // Tells the next onSelectionChange to consume itself and reset to NONE.
                mState = State.ADDED_ITEM;
                retVal = true;
            } catch (Exception ex) {
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Looks at the spans touching the character just before the cursor. Spans that ended there are
     * made end-inclusive, so text typed at the cursor joins them.
     */
    private void openClosedSpans(final int start) {
        try {

            int span_start;
            int span_end;

            final Editable editable = mFocusedEditText.getEditableText();
            // With start at 0 this queries from -1; an IndexOutOfBoundsException from the Editable
            // is logged and the method ends.
            final Object[] spans = editable.getSpans(start - 1, start, CustomSpan.class);
            for (Object span : spans) {
                if (isItOurSpan(span)) {
                    span_end = editable.getSpanEnd(span);
                    span_start = editable.getSpanStart(span);

                    if (span_end == span_start) {
                        // discard empty spans
                        editable.removeSpan(span);
                    } else if (span_end == start) {
                        editable.setSpan(span, span_start, span_end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            Log.d("openClosedSpans", "IndexOutOfBoundsException " + ex.getLocalizedMessage());
        }
    }

    private boolean isItOurSpan(Object object) {
        return object instanceof CustomSpan;
    }

    @Override
    public void setOriginalMsgEditText(String originalMessage) {
        // Appends the parsed HTML to the quoted-message field and puts the cursor back where it
        // was, so the append does not move it.
        final int selectionStart = mOriginalMsgEditText.getSelectionStart();
        final Editable editable = mOriginalMsgEditText.getEditableText();
        editable.append(Utils.fromHtml(originalMessage));
        mOriginalMsgEditText.setSelection(selectionStart);
    }

    @Override
    public void onSelectionChange(int start, int end) {

        Log.d(TAG, "onSelectionChange start = " + start + " end = " + end);

        // The selection move caused by inserting the invisible symbol is ignored.
        if (State.INSERTING_INVISIBLE_SYMBOL == mState) {
            // drop callback call by inserting symbol
            return;
        }

        // A cursor at the very start has nothing before it to inherit, so every button is turned
        // off.
        if (start == 0 && end == 0) {
            mCustomRTEActionsView.turnOffAll();
            mCustomRTEActionsView.updateActionsStates();
            Log.d(TAG, "onSelectionChange finished 1 ");
            return;
        }

        // The first selection change after an insertion only clears the flag; the buttons keep the
        // state the formatting call left them in.
        if (State.ADDED_ITEM == mState) {
            mState = State.NONE;
        } else {
            // For a collapsed cursor, each span at it is reopened. The character read is the one
            // before the cursor, or the one after when the span ends at 0. Each analyzeSpans call
            // begins with turnOffAll, so the button states that remain are those from the final
            // call on (start, end).
            if (start == end) {
                final Spanned spanned = mFocusedEditText.getEditableText();
                final int cursorPosition = mFocusedEditText.getSelectionStart();
                final Object[] spans = spanned.getSpans(cursorPosition, cursorPosition, CustomSpan.class);
                for (Object span : spans) {
                    if (spanned.getSpanEnd(span) != 0) {
                        openClosedSpans(start);
                        analyzeSpans(start - 1, start);
                    } else {
                        openClosedSpans(start);
                        analyzeSpans(start, start + 1);
                    }
                }
                analyzeSpans(start, end);
            } else {// if start != end
                analyzeSpans(start, end);
            }
        }
        Log.d(TAG, "onSelectionChange finished 2 ");
    }

    /**
     * Turns all buttons off and then on again for each style found in [start, end]. When several
     * color or highlight spans overlap, the last one in the getSpans order sets the shown color.
     */
    private void analyzeSpans(final int start, final int end) {

        final Editable s = mFocusedEditText.getEditableText();
        final Object[] spans = s.getSpans(start, end, CustomSpan.class);

        mCustomRTEActionsView.turnOffAll();

        for (Object span : spans) {
            if (isItOurSpan(span)) {

                Log.d(TAG, "Span = " + span.getClass().getName());

                if (span instanceof BoldSpan) {
                    mCustomRTEActionsView.turnOnBold();
                } else if (span instanceof ItalicSpan) {
                    mCustomRTEActionsView.turnOnItalic();
                } else if (span instanceof CustomUnderlineSpan) {
                    mCustomRTEActionsView.turnOnUnderline();
                } else if (span instanceof FontColorSpan) {
                    mCustomRTEActionsView.setSelectedTextColor(((FontColorSpan) span).getForegroundColor());
                } else if (span instanceof FontHighlightSpan) {
                    mCustomRTEActionsView.setSelectedHighlightTextColor(((FontHighlightSpan) span).getBackgroundColor());
                }
            }
        }
        // Redraws the toolbar once, after all the states are set.
        mCustomRTEActionsView.invalidateControllerViews();
    }

    @Override
    public void setFocusedEditText(View view) {
        if (view instanceof ComposerEditText) {
            mFocusedEditText = (ComposerEditText) view;
            ((ComposerEditText) mFocusedEditText).setSelectionChangeListener(this);
        } else if (view instanceof EditText) {
            mFocusedEditText = (EditText) view;
        }
    }

    @Override
    public void setHtml(String html) {
        try {
            setFocusedEditText(mMainEditText);
            mFocusedEditText.setText(HTML.fromHtml(html), TextView.BufferType.SPANNABLE);
            if (mIsEditSignatureInstance) {
                removeParagraphFromEndOfSignature((ComposerEditText) mFocusedEditText);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void addHtml(String html) {
        int selectionStart = mFocusedEditText.getSelectionStart();
        Editable editable = mFocusedEditText.getEditableText();
        editable.append(HTML.fromHtml(html));
        mFocusedEditText.setSelection(selectionStart);
    }

    @Override
    public void saveRange() {
        mSavedRangeStart = mFocusedEditText.getSelectionStart();
        mSavedRangeEnd = mFocusedEditText.getSelectionEnd();
    }

    @Override
    public void useBold(boolean value) {
        if (value) {
            Log.d("openActionsList", "useBold " + value);
            useSpan(new BoldSpan());
        } else {
            closeSameSpanAndRemoveInnerSpan(BoldSpan.class);
            closeSpan();
        }
    }

    @Override
    public void useItalic(boolean value) {
        if (value) {
            useSpan(new ItalicSpan());
        } else {
            closeSameSpanAndRemoveInnerSpan(ItalicSpan.class);
            closeSpan();
        }
    }

    @Override
    public void setUnderline(boolean value) {
        if (value) {
            useSpan(new CustomUnderlineSpan());
        } else {
            closeSameSpanAndRemoveInnerSpan(CustomUnderlineSpan.class);
            closeSpan();
        }
    }

    /**
     * Inserts an unstyled U+2063 at the cursor, unless one is still pending from an earlier call.
     */
    private void closeSpan() {
        final int cursor = mFocusedEditText.getSelectionStart();
        addInvisibleSymbol(mFocusedEditText.getEditableText(), cursor);
    }

    @Override
    public void useTextColor(int colorRes) {
        useSpan(new FontColorSpan(colorRes));
    }

    @Override
    public void setTextBackgroundColor(int colorRes) {
        useSpan(new FontHighlightSpan(colorRes));
    }

    @Override
    public void setTranslations(String textBold, String textItalic, String textStrikeThrough, String textUnderline) {

    }

    @Override
    public void setDefaultSpans() {
        setFocusedEditText(mMainEditText);
        mMainEditText.setSelection(mMainEditText.getText().length());
        useBold(false);
        useItalic(false);
        setUnderline(false);
        useTextColor(android.R.color.black);
        setTextBackgroundColor(android.R.color.transparent);
    }

    @Override
    public void resetCurrentTextStyles() {
    }

    @Override
    public void restoreSelectedRange() {
        // The saved indices may exceed the text length if the text shrank after saveRange; the
        // selection is then left unchanged.
        try {
            mFocusedEditText.setSelection(mSavedRangeStart, mSavedRangeEnd);
        } catch (IndexOutOfBoundsException ex) {
            //nothing to do
        }
    }

    /**
     * First removes same-type spans from the selection, so styles of one kind never stack, then
     * attaches the new span.
     */
    private void useSpan(final CustomSpan span) {
        int cursorStart = mFocusedEditText.getSelectionStart();
        int cursorEnd = mFocusedEditText.getSelectionEnd();

        // Stops the keyboard from opening when the field regains focus after a toolbar tap.
        mFocusedEditText.setShowSoftInputOnFocus(false);
        try {
            closeSameSpanAndRemoveInnerSpan(cursorStart, cursorEnd, span.getClass());
            final Editable editable = mFocusedEditText.getEditableText();

            if (cursorStart == cursorEnd) {
                // For a collapsed cursor the span covers the inserted symbol and is inclusive at
                // its end, so text typed after it inherits the style. If no symbol could be added,
                // it covers the previous character instead; for a cursor at 7 that is [6, 7], and
                // a cursor at 0 gives the empty range [0, 0].
                if (addInvisibleSymbol(editable, cursorStart)) {
                    editable.setSpan(span, cursorStart, cursorStart + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(span, cursorStart - 1 >= 0 ? cursorStart - 1 : 0, cursorStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (cursorStart < cursorEnd) {
                // A real selection is styled exactly, with neither end growing as text is typed.
                editable.setSpan(span, cursorStart, cursorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Handles a selection made right-to-left, whose start is after its end.
                editable.setSpan(span, cursorEnd, cursorStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (IndexOutOfBoundsException ex) {
            Log.d("useSpan", "IndexOutOfBoundsException " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void removeFormat() {
        // Removes every CustomSpan over the whole focused text; with no focused field it does
        // nothing.
        if (null != mFocusedEditText) {
            final Editable e = mFocusedEditText.getEditableText();
            final Object[] spans = e.getSpans(0, e.length(), CustomSpan.class);
            for (Object span : spans) {
                if (isItOurSpan(span)) {
                    e.removeSpan(span);
                }
            }
        }
    }

    @Override
    public String getTextWithoutHtml() {
        try {
            // Plain text of the main field, joined to the signature with one space when a
            // signature exists; for example "Hi" and "Ann" give "Hi Ann".
            if (TextUtils.isEmpty(mEditSignatureText.getText().toString())) {
                return mMainEditText.getText().toString();
            }
            return mMainEditText.getText().toString() + " " + mEditSignatureText.getText().toString();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void insertHtml(String newTextHtml) {
        // Replaces the selection with the string as literal text, so no markup in it is parsed.
        int selectionStart = mFocusedEditText.getSelectionStart();
        int selectionEnd = mFocusedEditText.getSelectionEnd();
        // A missing selection reports -1; clamping to 0 makes the insertion happen at the start of
        // the text.
        selectionStart = selectionStart < 0 ? 0 : selectionStart;
        selectionEnd = selectionEnd < 0 ? 0 : selectionEnd;

        // The two ends are ordered so a reversed selection is still a valid replace range.
        if (selectionStart < selectionEnd) {
            mFocusedEditText.getEditableText().replace(selectionStart, selectionEnd, newTextHtml);
        } else {
            mFocusedEditText.getEditableText().replace(selectionEnd, selectionStart, newTextHtml);
        }
    }

    /**
     * Makes two passes and removes one trailing newline in each, so at most two are stripped;
     * "Ann\n\n\n" becomes "Ann\n".
     */
    private void removeParagraphFromEndOfSignature(ComposerEditText signature) {
        final Editable chars = signature.getEditableText();
        for (int seekChars = 0; seekChars <= 1; seekChars++) {
            final int decLength = chars.length();
            final String charsString = chars.toString();
            if (charsString.endsWith("\n")) {
                try {
                    chars.replace(decLength - 1, decLength, "");
                } catch (IndexOutOfBoundsException ex) {
                }
            }
        }
    }

    @Override
    public void getHtml(final IHtmlReadyCallback callback) {
        removeInvisibleSymbol();
        mBuildHtmlUserCase.setEditable(mFocusedEditText.getText());
        mBuildHtmlUserCase.use(new Subscriber<String>() {
            @Override
            public void onNext(String html) {
                callback.htmlReady(html);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable throwable) {
                Log.e(TAG, throwable.getMessage(), throwable);
                callback.htmlReady("");
            }
        });
    }

    @Override
    public void getFullMailHtml(Editable mailBodyHtml, final IHtmlReadyCallback callback) {
        mBuildHtmlUserCase.setEditable(mailBodyHtml);
        mBuildHtmlUserCase.use(new Subscriber<String>() {
            @Override
            public void onNext(String html) {
                callback.htmlReady(html);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable throwable) {
                Log.e(TAG, throwable.getMessage(), throwable);
                callback.htmlReady("");
            }
        });
    }

    @Override
    public View getView() {
        // Null until a field has been focused.
        return mFocusedEditText;
    }

    @Override
    public void replaceSignature(String signature) {
        mEditSignatureText.setText("");
        if (TextUtils.isEmpty(signature)) {
            return;
        }
        setFocusedEditText(mMainEditText);
        final Editable e = mEditSignatureText.getEditableText();
        e.insert(0, HTML.fromHtml(signature));
        removeParagraphFromEndOfSignature(mEditSignatureText);
    }

    @Override
    public void setOriginalMessageHtml(final String originalMessageHtml) {
        Context context = Mail2WorldApplication.getAppContext();
        if (context == null) {
            return;
        }

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" ");
        html.append("\"");
        html.append("http://www.wapforum.org/DTD/xhtml-mobile10.dtd");
        html.append("\"");
        html.append(">\n");
        html.append("<html>");
        html.append("<head>");

        final boolean mIsAutofit = M2WUserSettingsWrapper.getIsAutofitMessages(context);
        // With autofit on, the page width follows the device and images shrink to fit it.
        if (mIsAutofit) {
            html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{max-width: 100%; width:auto; height: auto;}</style>");
        } else {
            html.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
        }

        final UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(context);
        // The dark page is produced by inverting the colors of the whole root and rotating hue by
        // half a turn. Images, videos and elements with image backgrounds get the same filter
        // again, which cancels it, so they keep their real colors. The script wraps characters
        // matching its symbol and emoji pattern in text nodes in spans of a class that is filtered
        // the same way. It escapes &, < and > before the text is set as innerHTML, and it skips
        // script and style elements.
        if (theme == UserAppSettings.Theme.DARK || (theme == UserAppSettings.Theme.SYSTEM && isNightMode())) {
            html.append("<style> \n" +
                    ":root{ filter: invert(1) hue-rotate(.5turn) ; } \n" +
                    "img, video, *[background*=\"http\"], *[background*=\"jpg\"], *[background*=\"jpeg\"], *[background*=\"gif\"], *[background*=\"pn\"] { filter: invert(1)  hue-rotate(.5turn); }\n" +
                    ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                    "</style>\n" +
                    "<script>\n" +
                    "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                    "function customReplace (obj){\n" +
                    "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                    "return replacement;\n" +
                    "}\n" +
                    "var ready = (callback) => {\n" +
                    "if (document.readyState != \"loading\") callback();\n" +
                    "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                    "}\n" +
                    "ready(() => { \n" +
                    "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                    "var body = bodyArr[0];\n" +
                    "var walker = document.createTreeWalker(body, NodeFilter.SHOW_TEXT, null, false);\n" +
                    "var nodes = [];\n" +
                    "while (walker.nextNode()) nodes.push(walker.currentNode);\n" +
                    "nodes.forEach((node) => {\n" +
                    "var parent = node.parentNode;\n" +
                    "if (!parent || parent.nodeName == 'SCRIPT' || parent.nodeName == 'STYLE') return;\n" +
                    "var text = node.nodeValue;\n" +
                    "if (text.search(regExp) < 0) return;\n" +
                    "var holder = document.createElement('span');\n" +
                    "holder.innerHTML = text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(regExp,customReplace);\n" +
                    "while (holder.firstChild) parent.insertBefore(holder.firstChild, node);\n" +
                    "parent.removeChild(node);\n" +
                    "});\n" +
                    "});\n" +
                    "</script>");
        }

        html.append("</head><body style=\"padding-left: 0px; padding-right: 0px; margin:0px;\">");
        html.append("<div id=\"div_for_header\" style=\"background-color:#FF0000; \"></div>");
        html.append("<div id=\"body_text\" style=\"font-size: 14px !important; word-wrap: break-word; word-break: break-word; overflow-wrap: break-word;\">\n");


        String localHtml = originalMessageHtml;

        // When the hide setting is off, the quoted block is switched from the hiding class to the
        // showing class, and its toggle label is changed to match.
        if (M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(context)) {
            localHtml = originalMessageHtml;
        } else {
            localHtml = localHtml
                    .replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                    .replace(">\u25b8 Show quoted text</div>", ">\u25be Hide quoted text</div>");
        }

        // The English toggle labels are replaced with the app's localized strings.
        localHtml = localHtml.replace("Show quoted text", context.getString(R.string.show_quoted_text));
        localHtml = localHtml.replace("Hide quoted text", context.getString(R.string.hide_quoted_text));

        html.append(localHtml);

        html.append("</div></body></html>");
        byte[] hex;
        hex = html.toString().getBytes();
        // The page is sent base64-encoded, so characters such as '#' and '%' in the markup need no
        // URL escaping.
        html = new StringBuilder(Base64.encodeToString(hex, Base64.DEFAULT));

        mOriginalMessageWebView.loadData(html.toString(), "text/html; charset=UTF-8", "base64");

    }

    @Override
    public void onDestroy() {
        if (null != mBuildHtmlUserCase) {
            mBuildHtmlUserCase.destroy();
        }
    }

    /**
     * NONE means normal operation; INSERTING_INVISIBLE_SYMBOL holds during the insert so the
     * callback it causes is dropped; ADDED_ITEM holds until the next selection change, and while
     * it holds no second symbol is inserted.
     */
    public enum State {
        NONE, ADDED_ITEM, INSERTING_INVISIBLE_SYMBOL

    }

}
