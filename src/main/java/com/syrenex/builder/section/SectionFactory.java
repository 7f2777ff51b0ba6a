/*
 * Builds the section for one run of text. Creators turns each character span into a CSS style, and
 * the styles are gathered into one generated span class, so the run becomes a StyleSection, or a
 * plain Section when no span gives a style.
 */
package com.syrenex.builder.section;

import android.text.style.CharacterStyle;

import com.syrenex.HtmlElement;
import com.syrenex.builder.builder.IndexGenerator;
import com.syrenex.parser.creator.Creators;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.tagclass.TagSpan;

public final class SectionFactory {
	private SectionFactory() {
	}

	/**
	 * A StyleSection when any of the spans gives a style, else a plain Section.
	 */
	public static Section createSection(CharacterStyle[] styles, int start, int end, Creators creators) {
		TagSpan cssClass = null;
		for (CharacterStyle style : styles) {
			BaseStyle cssStyle = creators.create(style);
			if (cssStyle == null) {
				continue;
			}
			if (cssClass == null) {
				// The class is created lazily, so a run with no recognised styles uses no SPAN
				// index; names look like "span3".
				cssClass = new TagSpan(HtmlElement.SPAN.toString() + IndexGenerator.generate(HtmlElement.SPAN));
			}
			// BaseStyle.equals compares name and value ignoring case, so two bold spans on one run
			// add font-weight:bold once.
			if (!cssClass.getStylesList().contains(cssStyle)) {
				cssClass.addStyle(cssStyle);
			}
		}
		return cssClass == null ? new Section(start, end) : new StyleSection(start, end, cssClass);
	}
}
