/*
 * Maps one of the editor's character spans to a CSS declaration by checking its class in a fixed
 * order. SectionFactory calls it for every span on a run. The first matching type wins, so each
 * span yields at most one style. Any other span, including a plain platform StyleSpan, gives null
 * and is skipped by the caller.
 */
package com.syrenex.parser.creator;

import android.text.style.CharacterStyle;

import com.syrenex.parser.TextUtil;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.style.StyleBackgroundColor;
import com.syrenex.parser.style.StyleColor;
import com.syrenex.parser.style.StyleFontStyle;
import com.syrenex.parser.style.StyleFontWeight;
import com.syrenex.parser.style.StyleTextDecoration;
import com.syrenex.span.BoldSpan;
import com.syrenex.span.CustomUnderlineSpan;
import com.syrenex.span.FontColorSpan;
import com.syrenex.span.FontHighlightSpan;
import com.syrenex.span.ItalicSpan;

/**
 * Turns the editor's character spans into CSS styles; other spans give none.
 */
public class Creators {
	public BaseStyle create(CharacterStyle style) {
		if (style instanceof BoldSpan) {
			return new StyleFontWeight("bold");
		}
		if (style instanceof ItalicSpan) {
			return new StyleFontStyle("italic");
		}
		if (style instanceof CustomUnderlineSpan) {
			return new StyleTextDecoration("underline");
		}
		if (style instanceof FontColorSpan) {
			// Only the RGB part is kept: 0x80FF0000 becomes "#ff0000".
			return new StyleColor(TextUtil.toHtmlColor(((FontColorSpan) style).getForegroundColor()));
		}
		if (style instanceof FontHighlightSpan) {
			return new StyleBackgroundColor(TextUtil.toHtmlColor(((FontHighlightSpan) style).getBackgroundColor()));
		}
		return null;
	}
}
