package com.syrenex.builder.section;

import android.text.Spanned;
import android.text.TextUtils;

import com.syrenex.Constants;

/**
 * A run of text with no style of its own.
 */
public class Section {
	private final int mStart;
	private final int mEnd;

	public Section(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public int getStart() {
		return mStart;
	}

	public int getEnd() {
		return mEnd;
	}

	/**
	 * The escaped text of the run, without the editor's invisible separators.
	 */
	public String toHtml(Spanned text) {
		String plain = text.subSequence(mStart, mEnd).toString().replace(String.valueOf(Constants.INVISIBLE_SYMBOL), "");
		return TextUtils.htmlEncode(plain);
	}
}
