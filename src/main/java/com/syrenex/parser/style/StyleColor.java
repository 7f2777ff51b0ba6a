/*
 * CSS color declaration, built from a font colour span or parsed.
 */
package com.syrenex.parser.style;

public class StyleColor extends BaseStyle {
	public StyleColor() {
	}

	public StyleColor(String value) {
		setValue(value);
	}

	@Override
	public String getName() {
		return "color";
	}
}
