/*
 * Section whose escaped text is wrapped in a span carrying its class's CSS inline.
 */
package com.syrenex.builder.section;

import android.text.Spanned;

import com.syrenex.HtmlElement;
import com.syrenex.parser.tagclass.BaseTagClass;

/**
 * A run of text with styles, written as a span carrying them inline.
 */
public class StyleSection extends Section {
	private final BaseTagClass mCssClass;

	public StyleSection(int start, int end, BaseTagClass cssClass) {
		super(start, end);
		mCssClass = cssClass;
	}

	public BaseTagClass getCssClass() {
		return mCssClass;
	}

	@Override
	public String toHtml(Spanned text) {
		String css = mCssClass == null ? "" : mCssClass.toCss();
		// A missing class, or one with no styles, writes just the text, so no empty style
		// attribute appears; "font-weight:bold" gives <span style="font-weight:bold">text</span>.
		if (css.isEmpty()) {
			return super.toHtml(text);
		}
		return "<" + HtmlElement.SPAN + " style=\"" + css + "\">" + super.toHtml(text) + "</" + HtmlElement.SPAN + ">";
	}
}
