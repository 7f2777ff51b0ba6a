/*
 * CSS text-decoration declaration; Creators gives it "underline" for a CustomUnderlineSpan.
 */
package com.syrenex.parser.style;

public class StyleTextDecoration extends BaseStyle {
	public StyleTextDecoration() {
	}

	public StyleTextDecoration(String value) {
		setValue(value);
	}

	@Override
	public String getName() {
		return "text-decoration";
	}
}
