package com.syrenex;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.graphics.Typeface;

import com.syrenex.builder.section.Section;
import com.syrenex.parser.BuilderHelper;
import com.syrenex.parser.creator.Creators;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.tagclass.BaseTagClass;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts between HTML and the editor's styled text: bold, italic, underline, text colour and
 * highlight, one block element a line.
 */
public final class HTML {

	private static final Pattern STYLED_SPAN = Pattern.compile("<span\\s+style=\"([^\"]*)\">(.*?)</span>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private HTML() {
	}

	/**
	 * Styled text of the HTML, with the editor's own spans in place of the platform's.
	 */
	public static Spanned fromHtml(String html) {
		Spanned parsed = Html.fromHtml(styleSpansToTags(html == null ? "" : html), Html.FROM_HTML_MODE_COMPACT);
		SpannableStringBuilder text = new SpannableStringBuilder(parsed);
		for (Object span : text.getSpans(0, text.length(), Object.class)) {
			Object custom = null;
			if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD) {
				custom = new com.syrenex.span.BoldSpan();
			} else if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC) {
				custom = new com.syrenex.span.ItalicSpan();
			} else if (span instanceof UnderlineSpan) {
				custom = new com.syrenex.span.CustomUnderlineSpan();
			} else if (span instanceof ForegroundColorSpan) {
				custom = new com.syrenex.span.FontColorSpan(((ForegroundColorSpan) span).getForegroundColor());
			} else if (span instanceof BackgroundColorSpan) {
				custom = new com.syrenex.span.FontHighlightSpan(((BackgroundColorSpan) span).getBackgroundColor());
			}
			if (custom != null) {
				int start = text.getSpanStart(span);
				int end = text.getSpanEnd(span);
				text.removeSpan(span);
				text.setSpan(custom, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return text;
	}

	/**
	 * HTML document of the styled text: in its body each line a div with its paragraph styles,
	 * each styled run a span with its styles inline. An empty text gives an empty body.
	 */
	public static String toHtml(Spanned text) {
		StringBuilder html = new StringBuilder("<html><body>");
		Creators creators = new Creators();
		int length = text.length();
		int start = 0;
		while (length > 0 && start <= length) {
			int end = indexOfLineEnd(text, start);
			List<BaseStyle> paragraphStyles = BuilderHelper.getParagraphCssStyles(text, start, end);
			List<BaseTagClass> classes = BuilderHelper.extractClassesFromStyles(paragraphStyles);
			HtmlElement element = BuilderHelper.getElementToWrapIn(classes);
			BaseTagClass ancestor = BuilderHelper.getClassOfType(BaseTagClass.CssClassType.DIV, classes);
			html.append('<').append(element);
			if (ancestor != null) {
				html.append(" style=\"").append(ancestor.toCss()).append('"');
			}
			html.append('>');
			StringBuilder line = new StringBuilder();
			for (Section section : BuilderHelper.getTextSections(text, start, end, creators, ancestor)) {
				line.append(section.toHtml(text));
			}
			html.append(line.length() == 0 ? "<" + HtmlElement.BR + ">" : line);
			html.append("</").append(element).append('>');
			if (end >= length) {
				break;
			}
			start = end + 1;
		}
		return html.append("</body></html>").toString();
	}

	/**
	 * The platform reads colours from a span's style but not weight, slant or underline, so those
	 * are turned into b, i and u tags around the span's text.
	 */
	private static String styleSpansToTags(String html) {
		Matcher matcher = STYLED_SPAN.matcher(html);
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String style = matcher.group(1).toLowerCase(Locale.US).replace(" ", "");
			StringBuilder open = new StringBuilder();
			StringBuilder close = new StringBuilder();
			if (style.contains("font-weight:bold")) {
				open.append("<b>");
				close.insert(0, "</b>");
			}
			if (style.contains("font-style:italic")) {
				open.append("<i>");
				close.insert(0, "</i>");
			}
			if (style.contains("text-decoration:underline")) {
				open.append("<u>");
				close.insert(0, "</u>");
			}
			String replacement = "<span style=\"" + matcher.group(1) + "\">" + open + matcher.group(2) + close + "</span>";
			matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(out);
		return out.toString();
	}

	private static int indexOfLineEnd(CharSequence text, int start) {
		for (int i = start; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				return i;
			}
		}
		return text.length();
	}
}
