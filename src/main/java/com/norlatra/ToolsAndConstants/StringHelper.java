/*
 * Converts string lists to and from a plain ,,,-delimited string, and formats time-zone offsets
 * such as GMT+05:30.
 */
package com.norlatra.ToolsAndConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StringHelper {
	/**
	 * Null or empty input yields an empty list; otherwise the string is split on ,,, so a,,,b
	 * gives [a, b].
	 */
	public static synchronized ArrayList<String> arrayJsonToStringArrayList(String arrayString) {
		ArrayList<String> arrList = new ArrayList<String>();
		if (arrayString != null && !arrayString.isEmpty()) {
			String AR_DELM = ",,,";
			List<String> items = Arrays.asList(arrayString.split(AR_DELM));
			arrList = new ArrayList<String>(items);
		}
		return arrList;
	}

	/**
	 * Left-pads with zeros to the field width, so 5 in width 2 gives 05; longer numbers are
	 * written whole.
	 */
	private static final void appendNumber(StringBuilder sb, int field, int value) {
		Integer v = value;
		String text = v.toString();
		for (int i = 0; i < field - text.length(); i++) {
			sb.append('0');
		}

		sb.append(text);
	}

	public static String createGmtOffsetString(boolean includeGmtPrefix, boolean includeMinuteSeparator, int offsetMillis, boolean areWeInDst) {
		int offsetMinutes;

		// 19800000 ms is 330 minutes, giving GMT+05:30. With areWeInDst set, 60 minutes are taken
		// off first, so 7200000 gives +01:00.
		offsetMinutes = offsetMillis / 60000;
		if (areWeInDst)
			offsetMinutes = offsetMinutes - 60;

		char sign = '+';
		// The sign is split off so that hours and minutes format as positives: -300 minutes gives
		// -05:00.
		if (offsetMinutes < 0) {
			sign = '-';
			offsetMinutes = -offsetMinutes;
		}

		StringBuilder builder = new StringBuilder(9);

		if (includeGmtPrefix)
			builder.append("GMT");

		builder.append(sign);

		appendNumber(builder, 2, offsetMinutes / 60);
		if (includeMinuteSeparator)
			builder.append(':');

		appendNumber(builder, 2, offsetMinutes % 60);
		return builder.toString();
	}

	public static synchronized String stringArrayListToJsonArray(ArrayList<String> arrString) {
		if (arrString == null)
			return null;

		ArrayList<String> arMembers = new ArrayList<String>(arrString);
		String arrayJSON = new String();
		String AR_DELM = ",,,";

		// The delimiter goes in only once the result is non-empty, so [a, b] gives a,,,b.
		for (String s : arMembers) {
			if (!arrayJSON.isEmpty())
				arrayJSON += AR_DELM;
			arrayJSON += s;
		}

		return arrayJSON;
	}
}
