package com.syrenex.parser;

import java.util.Locale;

public final class TextUtil {
	private TextUtil() {
	}

	/**
	 * "#rrggbb" of the colour; the alpha byte is dropped.
	 */
	public static String toHtmlColor(int color) {
		return String.format(Locale.US, "#%06x", color & 0xFFFFFF);
	}
}
