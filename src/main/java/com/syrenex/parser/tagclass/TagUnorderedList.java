/*
 * Style class of UL type, for an unordered list element.
 */
package com.syrenex.parser.tagclass;

public class TagUnorderedList extends BaseTagClass {
	public TagUnorderedList(String name) {
		super(name);
	}

	@Override
	public CssClassType getClassType() {
		return CssClassType.UL;
	}
}
