/*
 * CSS font-style declaration; Creators gives it "italic" for an ItalicSpan.
 */
package com.syrenex.parser.style;

public class StyleFontStyle extends BaseStyle {
	public StyleFontStyle() {
	}

	public StyleFontStyle(String value) {
		setValue(value);
	}

	@Override
	public String getName() {
		return "font-style";
	}
}
