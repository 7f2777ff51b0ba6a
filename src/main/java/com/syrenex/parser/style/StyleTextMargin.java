/*
 * Writes the CSS text-indent property; parsing maps text-indent back here.
 */
package com.syrenex.parser.style;

public class StyleTextMargin extends BaseStyle {
	public StyleTextMargin() {
	}

	public StyleTextMargin(String value) {
		setValue(value);
	}

	@Override
	public String getName() {
		return "text-indent";
	}
}
