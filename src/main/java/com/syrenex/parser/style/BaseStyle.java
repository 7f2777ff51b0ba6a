/*
 * Base of the CSS declarations. Subclasses supply the property name, the value is stored trimmed,
 * and toCss writes "name:value". parseFromString reads a declaration text and picks the subclass
 * from its lower-cased name. Equality compares names exactly and values ignoring case, which lets
 * SectionFactory skip duplicates.
 */
package com.syrenex.parser.style;

import com.syrenex.parser.ParserOptions;

import java.util.Locale;

/**
 * One CSS declaration: a property name and its value.
 */
public abstract class BaseStyle {

	private String mValue = "";

	public abstract String getName();

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		// Null becomes the empty string, so getValue and toCss never yield null.
		mValue = value == null ? "" : value.trim();
	}

	public void setValue(int value) {
		setValue(String.valueOf(value));
	}

	public void readOptions(ParserOptions options) {
	}

	public String toCss() {
		return getName() + ":" + getValue();
	}

	/**
	 * A style from text such as "color: #ff0000"; null when the property is unknown or the text
	 * has no colon.
	 */
	public static BaseStyle parseFromString(String styleText) {
		int colon = styleText.indexOf(':');
		if (colon < 0) {
			return null;
		}
		// For " Color : #FF0000 ", the name becomes "color" and the value, after trimming,
		// "#FF0000".
		String name = styleText.substring(0, colon).trim().toLowerCase(Locale.US);
		BaseStyle style;
		switch (name) {
			case "font-weight": style = new StyleFontWeight(); break;
			case "font-style": style = new StyleFontStyle(); break;
			case "text-decoration": style = new StyleTextDecoration(); break;
			case "color": style = new StyleColor(); break;
			case "background-color": style = new StyleBackgroundColor(); break;
			case "margin": style = new StyleMargin(); break;
			case "text-indent": style = new StyleTextMargin(); break;
			default: return null;
		}
		style.setValue(styleText.substring(colon + 1));
		return style;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BaseStyle && getName().equals(((BaseStyle) o).getName())
				&& getValue().equalsIgnoreCase(((BaseStyle) o).getValue());
	}

	@Override
	public int hashCode() {
		// Hashing uses the name only, which is consistent with equals because equal styles share a
		// name.
		return getName().hashCode();
	}
}
