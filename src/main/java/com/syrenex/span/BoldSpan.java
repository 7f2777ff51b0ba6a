/*
 * Bold StyleSpan of the editor's own; HTML.fromHtml puts it in place of the platform's bold span.
 */
package com.syrenex.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.syrenex.span.type.CustomSpan;

public class BoldSpan extends StyleSpan implements CustomSpan {
	public BoldSpan() {
		super(Typeface.BOLD);
	}
}
