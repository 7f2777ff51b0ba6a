/*
 * Checks both directions of the HTML conversion the rich-text editor depends on. HTML.toHtml
 * writes one div per line with inline CSS, and HTML.fromHtml maps inline CSS and plain tags back
 * to the editor's span classes. The expected strings are exact, so any change in attribute order
 * or spacing fails these tests.
 */
package com.norlatra.composer;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.syrenex.Constants;
import com.syrenex.HTML;
import com.syrenex.span.BoldSpan;
import com.syrenex.span.FontColorSpan;
import com.syrenex.span.ItalicSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3 rests on these rules: the styles that the rich-text bar sets survive as HTML, and HTML
 * read back into the editor gives the same styles.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextHtmlTest {

    @Test
    public void boldItalicAndColourBecomeInlineStylesPerLine() {
        // Offsets 6 to 10 cover "bold" and 11 to 14 cover "red". The newline at 10 splits the text
        // into two divs, and the literal "<b>" must come out escaped rather than as a tag.
        SpannableStringBuilder text = new SpannableStringBuilder("Hello bold\nred <b>");
        text.setSpan(new BoldSpan(), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ItalicSpan(), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new FontColorSpan(Color.RED), 11, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Bold and italic on one range must merge into a single span style, and Color.RED,
        // 0xFFFF0000, is written as #ff0000 without its alpha byte.
        String html = HTML.toHtml(text);

        assertEquals("<html><body><div style=\"margin:0\">Hello <span style=\"font-weight:bold;font-style:italic\">bold</span></div>"
                + "<div style=\"margin:0\"><span style=\"color:#ff0000\">red</span> &lt;b&gt;</div></body></html>", html);
    }

    @Test
    public void htmlReadBackGivesTheEditorSpans() {
        // Bold comes in as inline CSS and italic as an i tag, so both reading paths are covered.
        Spanned text = HTML.fromHtml("<div>a <span style=\"font-weight:bold\">b</span> <i>c</i> <span style=\"color:#00ff00\">d</span></div>");

        BoldSpan[] bold = text.getSpans(0, text.length(), BoldSpan.class);
        ItalicSpan[] italic = text.getSpans(0, text.length(), ItalicSpan.class);
        FontColorSpan[] colour = text.getSpans(0, text.length(), FontColorSpan.class);
        assertEquals(1, italic.length);
        assertEquals("c", text.subSequence(text.getSpanStart(italic[0]), text.getSpanEnd(italic[0])).toString());
        assertEquals(1, colour.length);
        assertEquals(Color.GREEN, colour[0].getForegroundColor());
        assertEquals(1, bold.length);
        assertEquals("b", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void emptyLinesAndInvisibleSeparatorsAreNotSentAsText() {
        // The blank middle line must become a div holding only br, and the invisible symbol must
        // leave no character in the last div.
        SpannableStringBuilder text = new SpannableStringBuilder("a\n\n" + Constants.INVISIBLE_SYMBOL + "b");

        assertEquals("<html><body><div style=\"margin:0\">a</div><div style=\"margin:0\"><br></div><div style=\"margin:0\">b</div></body></html>", HTML.toHtml(text));
    }
}
