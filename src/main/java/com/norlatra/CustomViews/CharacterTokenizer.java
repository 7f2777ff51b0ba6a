/*
 * Splits MultiAutoCompleteTextView input into tokens at any of the given separator characters.
 * Token bounds are found by scanning back or forward from the cursor to the nearest separator, and
 * terminateToken appends a separator plus a space unless the text already ends with a separator.
 */
package com.norlatra.CustomViews;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    ArrayList<Character> splitChar;

    public CharacterTokenizer(char[] splitChar) {
        this.splitChar = new ArrayList<Character>(splitChar.length);
        for (char c : splitChar) {
            this.splitChar.add(c);
        }
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        while (i > 0 && !splitChar.contains(text.charAt(i - 1))) {
            i--;
        }
        // Leading spaces after the separator are not part of the token, so with ',' as separator
        // and the cursor at the end of "a, bob" the token starts at the b.
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }

        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (splitChar.contains(text.charAt(i))){
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            // Needs at least one separator; a leading space separator is skipped for the suffix,
            // so separators ' ' and ',' append ", " rather than two spaces.
            String post = (splitChar.size() > 1 && splitChar.get(0) == ' ')?
                    splitChar.get(1) + " " : splitChar.get(0) + " ";
            if (text instanceof Spanned) {
                SpannableString spannable = new SpannableString(text + post);
                // Spans on the token text are copied onto the new string so its styling survives
                // the appended suffix.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, spannable, 0);
                return spannable;
            } else {
                return text + post;
            }
        }
    }
}
