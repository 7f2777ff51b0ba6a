package com.syrenex.parser.creator;

import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;

import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.style.StyleTextMargin;

import java.util.ArrayList;
import java.util.List;

/**
 * CSS styles of a paragraph span: a leading margin becomes its indent in pixels.
 */
public class ParagraphStyleCreator {
	public List<BaseStyle> create(ParagraphStyle style) {
		List<BaseStyle> styles = new ArrayList<BaseStyle>(1);
		if (style instanceof LeadingMarginSpan) {
			styles.add(new StyleTextMargin(((LeadingMarginSpan) style).getLeadingMargin(true) + "px"));
		}
		return styles;
	}
}
