package com.syrenex.parser.style;

/**
 * The margin of a paragraph; a value of digits alone is in pixels.
 */
public class StyleMargin extends BaseStyle {
	@Override
	public String getName() {
		return "margin";
	}

	@Override
	public String toCss() {
		String value = getValue();
		return getName() + ":" + (value.matches("\\d+") && !"0".equals(value) ? value + "px" : value);
	}
}
