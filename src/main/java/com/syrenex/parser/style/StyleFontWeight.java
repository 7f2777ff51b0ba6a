/*
 * CSS font-weight declaration; Creators gives it "bold" for a BoldSpan.
 */
package com.syrenex.parser.style;

public class StyleFontWeight extends BaseStyle {
	public StyleFontWeight() {
	}

	public StyleFontWeight(String value) {
		setValue(value);
	}

	@Override
	public String getName() {
		return "font-weight";
	}
}
