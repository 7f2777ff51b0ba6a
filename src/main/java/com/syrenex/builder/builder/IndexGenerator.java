/*
 * Gives out numbers per element kind, shared by the whole process and never reset.
 */
package com.syrenex.builder.builder;

import com.syrenex.HtmlElement;

import java.util.EnumMap;
import java.util.Map;

/**
 * Numbers the generated classes of each element kind, starting at 1.
 */
public final class IndexGenerator {
	private static final Map<HtmlElement, Integer> sIndexes = new EnumMap<HtmlElement, Integer>(HtmlElement.class);

	private IndexGenerator() {
	}

	public static synchronized int generate(HtmlElement element) {
		Integer index = sIndexes.get(element);
		// Each call returns one more than the last for that element: SPAN gives 1, then 2, then 3.
		index = index == null ? 1 : index + 1;
		sIndexes.put(element, index);
		return index;
	}
}
