package com.syrenex.parser.tagclass;

import com.syrenex.parser.style.BaseStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of styles for one kind of element, written as its inline style attribute.
 */
public abstract class BaseTagClass {

	public enum CssClassType {
		DIV, UL, LI, SPAN
	}

	private final String mName;
	private final List<BaseStyle> mStyles = new ArrayList<BaseStyle>();

	public BaseTagClass(String name) {
		mName = name;
	}

	public abstract CssClassType getClassType();

	public String getName() {
		return mName;
	}

	public void addStyle(BaseStyle style) {
		if (style != null) {
			mStyles.add(style);
		}
	}

	public List<BaseStyle> getStylesList() {
		return mStyles;
	}

	/**
	 * The declarations joined for a style attribute, e.g. "font-weight:bold;color:#ff0000".
	 */
	public String toCss() {
		StringBuilder css = new StringBuilder();
		for (BaseStyle style : mStyles) {
			if (css.length() > 0) {
				css.append(';');
			}
			css.append(style.toCss());
		}
		return css.toString();
	}
}
