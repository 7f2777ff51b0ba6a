/*
 * Keeps recipient tokens as TokenImageSpans inside the editable text, each covering a label
 * followed by the first split char and a space, and keeps m_arrObjects in step with those spans.
 * Typed text becomes a token through replaceText for a picked suggestion, through
 * completeCurrentText for Done or focus loss, or through TokenTextWatcher for a typed split char;
 * addObject appends one directly. Each path that makes a token goes through insertTokenAt, which
 * sets m_bEditing so the watcher ignores the edit, and through syncObjectsWithSpans, which
 * rebuilds the object list and reports changes to the TokenListener.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;

import java.util.ArrayList;
import java.util.List;


/**
 * Recipient field that turns each completed address into a token drawn by getViewForObject. An
 * address is completed by picking a suggestion, typing a split character, the Done key or leaving
 * the field. The field keeps the objects of its tokens in text order.
 */
public abstract class TokenCompleteTextView extends MultiAutoCompleteTextView implements TextView.OnEditorActionListener {

    /**
     * Only None is checked: any other style lets a touch on a token reach the completion callback.
     */
    public enum TokenClickStyle {
        None, Delete, Select
    }

    /**
     * Clear makes the watcher drop a whole token once any of its text is deleted; ToString turns
     * that off.
     */
    public enum TokenDeleteStyle {
        Clear, ToString
    }

    public interface TokenListener {
        void onTokenAdded(View token, Object object);

        void onTokenRemoved(View token, Object object);
    }

    /**
     * The span that draws one token; it remembers the object the token stands for.
     */
    protected class TokenImageSpan extends ViewSpan {
        private final Object m_Token;

        public TokenImageSpan(View view, Object token, int maxWidth) {
            super(view, maxWidth);
            m_Token = token;
        }

        public Object getToken() {
            return m_Token;
        }
    }

    /**
     * Token objects in text order. Only syncObjectsWithSpans rebuilds this list, and it compares
     * the list with the spans to find which tokens came or went.
     */
    private final ArrayList<Object> m_arrObjects = new ArrayList<>();
    /**
     * Lowercased addresses. Typed text equal to one of them, ignoring case, is dropped instead of
     * becoming a token.
     */
    private final ArrayList<String> m_arrAddedEmails = new ArrayList<>();
    /**
     * Spans marked in beforeTextChanged and deleted in afterTextChanged, once the text can be
     * edited again.
     */
    private final ArrayList<TokenImageSpan> m_arrSpansToClear = new ArrayList<>();
    /**
     * Every char here counts as a separator, and the first one is written after each token, so the
     * array needs at least one char.
     */
    private char[] m_SplitChar = new char[]{','};
    private TokenListener m_TokenListener;
    private ITokenCompleteCallback m_TokenCompleteCallback;
    private TokenClickStyle m_TokenClickStyle = TokenClickStyle.None;
    private TokenDeleteStyle m_DeletionStyle = TokenDeleteStyle.Clear;
    private boolean m_bAllowCollapse = false;
    private boolean m_bPerformBestGuess = true;
    /**
     * True while the view edits its own text, so the watcher skips those changes.
     */
    private boolean m_bEditing = false;
    private boolean m_bSplitTyped = false;
    /**
     * Set in convertSelectionToString and consumed by the next replaceText.
     */
    private Object m_SelectedObject;
    /**
     * Consumed and reset to null by the next completion, whether that comes from Done, focus loss
     * or a typed split char.
     */
    private Object m_ReplacedObject;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(new CharacterTokenizer(m_SplitChar));
        setOnEditorActionListener(this);
        addTextChangedListener(new TokenTextWatcher());
    }

    /**
     * The view that draws the token of the given object.
     */
    public abstract View getViewForObject(Object object);

    /**
     * The object for text that was typed and not picked from the suggestions.
     */
    public abstract Object defaultObject(String completionText);

    public void setSplitChar(char[] splitChar) {
        m_SplitChar = splitChar;
        setTokenizer(new CharacterTokenizer(splitChar));
    }

    public void allowCollapse(boolean allowCollapse) {
        m_bAllowCollapse = allowCollapse;
    }

    public void performBestGuess(boolean guess) {
        m_bPerformBestGuess = guess;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        m_TokenClickStyle = tokenClickStyle;
    }

    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        m_DeletionStyle = deletionStyle;
    }

    public void setTokenListener(TokenListener tokenListener) {
        m_TokenListener = tokenListener;
    }

    public void setTokenCompleteListener(ITokenCompleteCallback tokenCompleteListener) {
        m_TokenCompleteCallback = tokenCompleteListener;
    }

    public void addEmailInList(String email) {
        // Stored lowercased. removeEmailFromList removes one matching entry, so an address added
        // twice needs two removals.
        m_arrAddedEmails.add(email.toLowerCase());
    }

    public void removeEmailFromList(String email) {
        m_arrAddedEmails.remove(email.toLowerCase());
    }

    /**
     * The objects of the tokens, in the order they stand in the field.
     */
    public List<Object> getObjects() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(m_arrObjects);
    }

    public void addObject(Object object) {
        // An empty source text makes start equal end, so the token is appended after all existing
        // text without replacing any.
        insertToken(this, object, "");
    }

    public void removeObject(Object object) {
        removeSpan(object);
    }

    /**
     * Removes the token of the object together with its separator.
     */
    public void removeSpan(Object object) {
        Editable text = getText();
        for (TokenImageSpan span : text.getSpans(0, text.length(), TokenImageSpan.class)) {
            // Matches by identity or by equals, so every token equal to the object is removed.
            if (span.getToken() == object || (object != null && object.equals(span.getToken()))) {
                int start = text.getSpanStart(span);
                // The delete also takes the split char and spaces after the token; for example,
                // removing Ann from "Ann, Bob, " leaves "Bob, ".
                int end = skipSeparator(text, text.getSpanEnd(span));
                text.removeSpan(span);
                text.delete(start, end);
            }
        }
        syncObjectsWithSpans();
    }

    public void clear() {
        // Clearing the text drops every span, and syncing then reports the dropped tokens as
        // removed.
        setText("");
        syncObjectsWithSpans();
    }

    /**
     * The object that completes the current text instead of defaultObject on the next completion.
     */
    public void setReplacedObject(Object object) {
        m_ReplacedObject = object;
    }

    /**
     * The text typed after the last token, up to the cursor.
     */
    public String currentCompletionText() {
        Editable text = getText();
        // A negative selection end, as when the field has no selection, means the end of the text.
        int end = getSelectionEnd() < 0 ? text.length() : getSelectionEnd();
        int start = findCompletionStart(text, end);
        // Trimmed, so the spaces after a separator are not part of the result.
        return text.subSequence(start, end).toString().trim();
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Remembers the picked item for replaceText, which receives the string converted here.
        m_SelectedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * Called when a suggestion is picked: the typed text becomes the picked object's token.
     */
    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        // Without a picked item, the suggestion text goes through defaultObject.
        Object object = m_SelectedObject != null ? m_SelectedObject : defaultObject(text.toString());
        m_SelectedObject = null;
        Editable editable = getText();
        int end = getSelectionEnd() < 0 ? editable.length() : getSelectionEnd();
        int start = findCompletionStart(editable, end);
        // The token replaces the text from the completion start up to the cursor, so any text
        // after the cursor stays.
        insertTokenAt(object, start, end);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done completes the typed text and consumes the action; other actions return false and go
        // to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            completeCurrentText();
            return true;
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            completeCurrentText();
        }
        // Posted so the collapse update runs after the focus change is handled; losing focus
        // collapses the field and gaining focus expands it.
        post(() -> runDeferredFlagUpdate(this, !focused));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && m_TokenClickStyle != TokenClickStyle.None) {
            // A release over a token is consumed even with no callback set, so the default
            // handling does not get it; touches anywhere else go to the default handling.
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (TokenImageSpan span : text.getSpans(offset, offset, TokenImageSpan.class)) {
                if (m_TokenCompleteCallback != null) {
                    m_TokenCompleteCallback.clicked(this, span.getToken());
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns the typed text into a token: the replaced object if one is set, otherwise the first
     * suggestion when best guess is on, otherwise defaultObject.
     */
    private void completeCurrentText() {
        Editable text = getText();
        // Uses the end of the text, not the cursor. Example: with "Ann, bo" the typed text is bo.
        int end = text.length();
        int start = findCompletionStart(text, end);
        String typed = text.subSequence(start, end).toString().trim();
        if (typed.isEmpty()) {
            // Nothing typed: the replaced object is dropped so it cannot complete some later text.
            m_ReplacedObject = null;
            return;
        }
        Object object = m_ReplacedObject;
        m_ReplacedObject = null;
        if (object == null && m_bPerformBestGuess) {
            ListAdapter adapter = getAdapter();
            // The first adapter item is taken as it is, without comparing it to the typed text.
            if (adapter != null && adapter.getCount() > 0) {
                object = adapter.getItem(0);
            }
        }
        if (object == null) {
            // An address already added is deleted instead of making a second token.
            if (m_arrAddedEmails.contains(typed.toLowerCase())) {
                text.delete(start, end);
                return;
            }
            object = defaultObject(typed);
        }
        insertTokenAt(object, start, end);
    }

    public static void insertToken(TokenCompleteTextView view, Object object, CharSequence sourceText) {
        Editable text = view.getText();
        int end = text.length();
        // Replaces the last sourceText.length() chars, capped at the text length; for example,
        // text of length 10 and the source bob replace chars 7 to 10.
        int start = end - (sourceText == null ? 0 : Math.min(sourceText.length(), end));
        view.insertTokenAt(object, start, end);
    }

    private void insertTokenAt(Object object, int start, int end) {
        if (object == null) {
            return;
        }
        // Before the view is measured the inner width is 0 or less, so 1000 is used as the limit.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        TokenImageSpan span = new TokenImageSpan(getViewForObject(object), object, maxWidth > 0 ? maxWidth : 1000);
        // Split chars in the label become spaces, so the tokenizer and the watcher don't read them
        // as separators.
        String label = String.valueOf(object);
        for (char c : m_SplitChar) {
            label = label.replace(c, ' ');
        }
        // A blank label becomes ? so the span covers at least one char.
        if (label.trim().isEmpty()) {
            label = "?";
        }
        SpannableStringBuilder token = new SpannableStringBuilder(label);
        token.setSpan(span, 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The separator lies outside the span; skipSeparator and findCompletionStart expect it
        // right after the span end.
        token.append(m_SplitChar[0]).append(' ');
        m_bEditing = true;
        getText().replace(start, end, token);
        m_bEditing = false;
        // Syncs at once, so getObjects and the listener see the new token before the posted
        // runnables run.
        syncObjectsWithSpans();
        post(new TokenCompleteRunnable(this, 0));
        post(new TokenCompleteRunnable(this, 2));
    }

    /**
     * Start of the typed text: after the last token's separator, or after the last split char.
     */
    private int findCompletionStart(CharSequence text, int end) {
        // Takes the later of two points: the tokenizer start, or the end of any token plus its
        // separator. Example: for "Ann, bo" with end 7, the tokenizer gives 4 and the Ann token
        // with ", " gives 5, so the result is 5.
        int start = getTokenizerStart(text, end);
        if (text instanceof Spanned) {
            for (TokenImageSpan span : ((Spanned) text).getSpans(0, end, TokenImageSpan.class)) {
                int spanEnd = skipSeparator(text, ((Spanned) text).getSpanEnd(span));
                // Only tokens ending at or before end count, so a token after the cursor is not
                // used.
                if (spanEnd > start && spanEnd <= end) {
                    start = spanEnd;
                }
            }
        }
        return start;
    }

    private int getTokenizerStart(CharSequence text, int end) {
        int i = end;
        // Walks back to just after the last split char, or to 0 when there is none.
        while (i > 0 && !isSplitChar(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    private int skipSeparator(CharSequence text, int index) {
        // Skips one split char, then any number of spaces, never going past the text length.
        if (index < text.length() && isSplitChar(text.charAt(index))) {
            index++;
        }
        while (index < text.length() && text.charAt(index) == ' ') {
            index++;
        }
        return index;
    }

    private boolean isSplitChar(char c) {
        for (char split : m_SplitChar) {
            if (split == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the object list in line with the token spans in the text and tells the listener about
     * each token that came or went.
     */
    private void syncObjectsWithSpans() {
        Editable text = getText();
        TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
        // Sorted by span start so the list follows text order.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        ArrayList<Object> current = new ArrayList<>();
        for (TokenImageSpan span : spans) {
            current.add(span.getToken());
        }
        ArrayList<Object> removed = new ArrayList<>(m_arrObjects);
        // removeAll compares by equals and removes every equal entry, so removing one of two equal
        // tokens reports nothing.
        removed.removeAll(current);
        ArrayList<Object> added = new ArrayList<>(current);
        added.removeAll(m_arrObjects);
        m_arrObjects.clear();
        m_arrObjects.addAll(current);
        if (m_TokenListener != null) {
            // Removals are reported before additions, and only after the list is updated, so a
            // listener that calls getObjects sees the new state.
            for (Object object : removed) {
                m_TokenListener.onTokenRemoved(this, object);
            }
            for (Object object : added) {
                m_TokenListener.onTokenAdded(this, object);
            }
        }
    }

    /**
     * Reports how many tokens are hidden below the first line while the field is collapsed.
     */
    private void updateCollapse(boolean collapse) {
        if (!m_bAllowCollapse) {
            return;
        }
        // Collapsed, the field shows one line; expanded, it has no line limit.
        setMaxLines(collapse ? 1 : Integer.MAX_VALUE);
        int hidden = 0;
        if (collapse && getLayout() != null) {
            Editable text = getText();
            for (TokenImageSpan span : text.getSpans(0, text.length(), TokenImageSpan.class)) {
                // Counts tokens whose start is below the first line; with no layout yet, or when
                // expanding, the count is 0.
                if (getLayout().getLineForOffset(text.getSpanStart(span)) > 0) {
                    hidden++;
                }
            }
        }
        if (m_TokenCompleteCallback != null) {
            m_TokenCompleteCallback.updateCountHiddenSpans(this, hidden);
        }
    }

    public static void deferredSelectionUpdate(TokenCompleteTextView view) {
        if (view.isFocused()) {
            // Only a focused field moves its cursor to the end.
            view.setSelection(view.getText().length());
        }
    }

    public static void deferredTokenRefresh(TokenCompleteTextView view) {
        view.syncObjectsWithSpans();
    }

    public static void deferredLayoutUpdate(TokenCompleteTextView view) {
        // Collapses when the field has no focus.
        view.updateCollapse(!view.hasFocus());
    }

    public static void runDeferredFlagUpdate(TokenCompleteTextView view, boolean collapse) {
        view.updateCollapse(collapse);
    }

    private class TokenTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only deletions or replacements (count above 0) under the Clear style are watched,
            // and never the view's own edits.
            if (m_bEditing || count == 0 || m_DeletionStyle != TokenDeleteStyle.Clear || !(s instanceof Spanned)) {
                return;
            }
            // A token that loses part of its text is removed whole.
            for (TokenImageSpan span : ((Spanned) s).getSpans(start, start + count, TokenImageSpan.class)) {
                // Any overlap counts. Backspace on the last char of a token spanning 0 to 3 has
                // start 2 and count 1, and marks the whole token.
                if (((Spanned) s).getSpanEnd(span) > start && ((Spanned) s).getSpanStart(span) < start + count) {
                    m_arrSpansToClear.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (m_bEditing || count == 0) {
                return;
            }
            // Only the inserted range is checked, so pasting text that contains a split char also
            // starts the split path.
            for (int i = start; i < start + count; i++) {
                if (isSplitChar(s.charAt(i))) {
                    m_bSplitTyped = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (m_bEditing) {
                return;
            }
            // m_bEditing blocks nested watcher calls while the marked tokens and their separators
            // are deleted.
            m_bEditing = true;
            for (TokenImageSpan span : m_arrSpansToClear) {
                int start = s.getSpanStart(span);
                // A span already gone from the text reports start -1 and is only detached.
                int end = start < 0 ? start : skipSeparator(s, s.getSpanEnd(span));
                s.removeSpan(span);
                if (start >= 0 && end > start) {
                    s.delete(start, end);
                }
            }
            m_arrSpansToClear.clear();
            m_bEditing = false;
            if (m_bSplitTyped) {
                m_bSplitTyped = false;
                // The typed text before the split char becomes a token.
                int end = -1;
                // Scans from the end for the last split char that neither lies in a token nor
                // directly follows one, so separators written after tokens are passed over.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (isSplitChar(s.charAt(i)) && s.getSpans(i, i, TokenImageSpan.class).length == 0
                            && (i == 0 || s.getSpans(i - 1, i, TokenImageSpan.class).length == 0)) {
                        end = i;
                        break;
                    }
                }
                if (end >= 0) {
                    int start = findCompletionStart(s, end);
                    String typed = s.subSequence(start, end).toString().trim();
                    m_bEditing = true;
                    // Deletes the typed text and the split char. For example, "Ann, bob," becomes
                    // "Ann, " and bob is inserted as a token at position 5.
                    s.delete(start, end + 1);
                    m_bEditing = false;
                    Object object = m_ReplacedObject;
                    m_ReplacedObject = null;
                    // The replaced object wins when there is typed text. Empty typed text, or an
                    // address already added, leaves only the split char removed.
                    if (object != null && !typed.isEmpty()) {
                        insertTokenAt(object, start, start);
                    } else if (!typed.isEmpty() && !m_arrAddedEmails.contains(typed.toLowerCase())) {
                        insertTokenAt(defaultObject(typed), start, start);
                    }
                }
            }
            // Runs after every user edit, so tokens deleted by the keyboard or by the code above
            // drop out of the object list.
            syncObjectsWithSpans();
        }
    }
}
