/*
 * Parses style-sheet text into rules that map each selector to its styles. The text is split on
 * closing braces, the text before each opening brace becomes the selector, and the rest goes to
 * BuilderHelper's style-string parser.
 */
package com.syrenex;

import com.syrenex.parser.BuilderHelper;
import com.syrenex.parser.ParserOptions;
import com.syrenex.parser.style.BaseStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of a style sheet: each selector with its styles.
 */
public class StyleDoc {
	private final Map<String, List<BaseStyle>> mRules = new LinkedHashMap<String, List<BaseStyle>>();

	/**
	 * Reads rules written "selector { name: value; ... }".
	 */
	public static StyleDoc createFromText(String text, ParserOptions options) {
		StyleDoc doc = new StyleDoc();
		// For example, "a{color:red} b{color:blue}" splits into "a{color:red" and " b{color:blue";
		// a piece with no opening brace is skipped.
		String[] blocks = text.split("}");
		for (String block : blocks) {
			int open = block.indexOf('{');
			if (open < 0) {
				continue;
			}
			String selector = block.substring(0, open).trim();
			List<BaseStyle> styles = new ArrayList<BaseStyle>();
			for (BaseStyle style : BuilderHelper.parseStyleString(block.substring(open + 1), options)) {
				if (style != null) {
					styles.add(style);
				}
			}
			// A repeated selector replaces the earlier styles but keeps its first position in the
			// LinkedHashMap.
			if (!selector.isEmpty()) {
				doc.mRules.put(selector, styles);
			}
		}
		return doc;
	}
}
