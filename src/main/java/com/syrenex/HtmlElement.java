package com.syrenex;

import java.util.Locale;

/**
 * The HTML elements the builder writes; toString gives the tag name.
 */
public enum HtmlElement {
	DIV, UL, LI, SPAN, BR;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
