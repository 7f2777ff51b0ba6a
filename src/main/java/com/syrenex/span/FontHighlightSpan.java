/*
 * The editor's highlight span; Creators writes its colour, without alpha, as background-color.
 */
package com.syrenex.span;

import android.text.style.BackgroundColorSpan;

import com.syrenex.span.type.CustomSpan;

public class FontHighlightSpan extends BackgroundColorSpan implements CustomSpan {
	public FontHighlightSpan(int color) {
		super(color);
	}
}
