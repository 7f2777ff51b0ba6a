package com.syrenex;

public final class Constants {
	/**
	 * Invisible separator that the editor puts where a style starts with no text yet.
	 */
	public static final char INVISIBLE_SYMBOL = '\u2063';

	private Constants() {
	}
}
