/*
 * CSS background-color declaration; Creators builds it from a highlight span's colour.
 */
package com.syrenex.parser.style;

public class StyleBackgroundColor extends BaseStyle {
	public StyleBackgroundColor() {
	}

	public StyleBackgroundColor(String value) {
		setValue(value);
	}

	@Override
	public String getName() {
		return "background-color";
	}
}
