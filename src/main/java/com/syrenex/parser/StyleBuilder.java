/*
 * Accumulates raw style text and parses it into a StyleDoc. Text of three characters or fewer, or
 * no text at all, produces an empty StyleDoc instead.
 */
package com.syrenex.parser;

import com.syrenex.StyleDoc;

public class StyleBuilder {

	private StringBuilder mStringBuilder;

	public void appendStylesText(String styleText) {
		if (mStringBuilder == null) {
			mStringBuilder = new StringBuilder();
		}
		mStringBuilder.append(styleText);
	}

	public StyleDoc build(ParserOptions options) {
		StyleDoc styleDoc = null;
		if(mStringBuilder != null  && mStringBuilder.length() > 3){
			styleDoc = StyleDoc.createFromText(mStringBuilder.toString(), options);
		} else {
			styleDoc = new StyleDoc();
		}
		return styleDoc;
	}
	

}
