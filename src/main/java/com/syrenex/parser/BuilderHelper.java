/*
 * Static helpers for turning Android Spanned text into CSS-style sections. getParagraphCssStyles
 * collects paragraph-level styles and always ensures a margin entry, while getTextSections walks a
 * range span transition by span transition and builds one Section per run. Each run gets only the
 * character spans that cover it entirely, and any style already carried by the ancestor class is
 * stripped from that run's class. Further helpers parse inline style strings, merge styles into a
 * generated div class, convert rgb() strings and pick the wrapping element.
 */
package com.syrenex.parser;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import com.syrenex.HtmlElement;
import com.syrenex.builder.builder.IndexGenerator;
import com.syrenex.builder.section.Section;
import com.syrenex.builder.section.SectionFactory;
import com.syrenex.builder.section.StyleSection;
import com.syrenex.parser.creator.Creators;
import com.syrenex.parser.creator.ParagraphStyleCreator;
import com.syrenex.parser.style.BaseStyle;
import com.syrenex.parser.style.StyleMargin;
import com.syrenex.parser.style.StyleTextMargin;
import com.syrenex.parser.tagclass.BaseTagClass;
import com.syrenex.parser.tagclass.TagDiv;
import com.syrenex.parser.tagclass.TagListItem;
import com.syrenex.parser.tagclass.TagUnorderedList;
import com.syrenex.span.type.CustomSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class BuilderHelper {
	
	public static String convertFromRgbToHex(String rgb){
		// Keeps only digits and commas, so "rgb(255, 0, 10)" becomes "255,0,10" and yields r=255,
		// g=0, b=10; fewer than three numbers makes the array index fail.
		rgb = rgb.replaceAll("[^0-9,]", "");
		String[] rgbArray = rgb.split(",");
		int r = Integer.valueOf(rgbArray[0]);
		int g = Integer.valueOf(rgbArray[1]);
		int b = Integer.valueOf(rgbArray[2]);
		return TextUtil.toHtmlColor(Color.rgb(r, g, b));
	}
	
	/**
	 * Returns an empty list when styles is empty; otherwise returns a single TagDiv holding every
	 * style. The div is created lazily, so no index is generated for empty input.
	 */
	public static List<BaseTagClass> extractClassesFromStyles(List<BaseStyle> styles){
		List<BaseTagClass> classes = new ArrayList<BaseTagClass>(2);
		BaseTagClass textClass = null;
		for(BaseStyle style : styles){
			if(textClass == null){
				textClass = new TagDiv(HtmlElement.DIV.toString() + IndexGenerator.generate(HtmlElement.DIV));
			}
			textClass.addStyle(style);
		}
		if(textClass != null) classes.add(textClass);
		return classes;
	}
	
	public static BaseTagClass getClassOfType(BaseTagClass.CssClassType type, List<BaseTagClass> classList){
		for(BaseTagClass clazz : classList){
			if(clazz != null && type.equals(clazz.getClassType())){
				return clazz;
			}
		}
		return null;
	}
	
	/**
	 * Defaults to DIV. An unordered-list class yields UL wherever it appears in the list, while a
	 * list-item class only upgrades DIV to LI and never overrides UL.
	 */
	public static HtmlElement getElementToWrapIn(List<BaseTagClass> classList){
		HtmlElement element = HtmlElement.DIV;
		for(BaseTagClass clazz : classList){
			if(clazz instanceof TagUnorderedList){
				element = HtmlElement.UL;
			} else
			if(clazz instanceof TagListItem){
				if(element == HtmlElement.DIV) element = HtmlElement.LI;
			}
		}
		return element;
	}
	
	public static List<BaseStyle> getParagraphCssStyles(Spanned text, int start, int end){
		List<BaseStyle> styleList = new ArrayList<BaseStyle>();
		ParagraphStyleCreator textStyleCreator = new ParagraphStyleCreator();
		ParagraphStyle[] paragraphSpans = text.getSpans(start, end, ParagraphStyle.class);
		for(ParagraphStyle style : paragraphSpans){
			List<BaseStyle> cssStyles = textStyleCreator.create(style);
			for(BaseStyle cssStyle : cssStyles){
				if(cssStyle != null) styleList.add(cssStyle);
			}
		}
		boolean hasMargin = false;
		// A text margin is swapped in place for a StyleMargin carrying only its digits, so "12px"
		// becomes "12". Because remove and add use the same index, the loop position stays valid.
		for(int i = 0; i < styleList.size(); i++){
			BaseStyle style = styleList.get(i);
			if(style instanceof StyleTextMargin){
				String marginValue = style.getValue();
				marginValue = marginValue.replaceAll("\\D+", "");
				styleList.remove(i);
				StyleMargin margin = new StyleMargin();
				margin.setValue(marginValue);
				styleList.add(i, margin);
				hasMargin = true;
				
			}
			if(style instanceof StyleMargin) hasMargin = true;
		}
		// Guarantees the result always holds a margin, defaulting to 0 when no paragraph span
		// supplied one.
		if(!hasMargin){
			StyleMargin margin = new StyleMargin();
			margin.setValue(0);
			styleList.add(margin);
		}
		return styleList;
	}
	
	public static List<Section> getTextSections(Spanned text, int start, int end,
			Creators creators, BaseTagClass ancestor){
		List<Section> sections = new ArrayList<Section>();
		// Each pass advances to the next CustomSpan transition. The loop stops once a run reaches
		// end, which keeps the inclusive start <= end test from looping at end.
		while(start <= end){
			int newStart = text.nextSpanTransition(start, end, CustomSpan.class);
			CharacterStyle[] characterStyles = text.getSpans(start, newStart, CharacterStyle.class);
			characterStyles = removeExtractSpan(text, characterStyles, start, newStart);
			Section section = SectionFactory.createSection(characterStyles, start, newStart, creators);
			// Zero-length sections are dropped, but start still moves forward so the next run is
			// tried.
			if(section.getStart() == section.getEnd()){
				if(newStart == end) break;
				start = newStart;
				continue;
			}
			sections.add(section);
			if(section instanceof StyleSection){
				StyleSection styleSect = (StyleSection) section;
				BaseTagClass cssClass = styleSect.getCssClass();
				// Any style equal to one already on the ancestor is removed from this section's
				// class. The index is stepped back after each removal so the shifted next element
				// is not skipped.
				if(ancestor != null && cssClass != null){
					List<BaseStyle> styles = ancestor.getStylesList();
					for(BaseStyle style : styles){
						List<BaseStyle> styles2 = cssClass.getStylesList();
						for(int i = 0; i < styles2.size(); i++){
							BaseStyle style2 = styles2.get(i);
							if(style.equals(style2)){
								styles2.remove(i);
								i--;
							}
						}
					}
				}
			}
			if(newStart == end) break;
			start = newStart;
		}
		return sections;
	}
	


	public static List<BaseStyle> parseStyleString(String styles, ParserOptions options) {
		// Split drops trailing empty strings, so a string made only of semicolons yields no
		// entries and the method returns null. Entries that parseFromString rejects are still
		// added as null.
		String[] stylesArray = styles.split(";");
		List<BaseStyle> styleList = null;
		for (String styleText : stylesArray) {
			styleText = styleText.trim();
			if (styleList == null) {
				styleList = new LinkedList<BaseStyle>();
			}
			BaseStyle style = BaseStyle.parseFromString(styleText);
			if (style != null && options != null){
				style.readOptions(options);
			}
			styleList.add(style);
		}
		return styleList;
	}
	
	private static CharacterStyle[] removeExtractSpan(Spanned text, CharacterStyle[] spans,
			int start, int end) {
		ArrayList<CharacterStyle> newArrayArrayList = new ArrayList<CharacterStyle>(
				Arrays.asList(spans));
		for (int i = 0; i < newArrayArrayList.size(); i++) {
			// Keeps a span only if it starts at or before start and ends at or after end, that is,
			// only if it covers the whole run.
			if (text.getSpanStart(newArrayArrayList.get(i)) > start
					|| text.getSpanEnd(newArrayArrayList.get(i)) < end) {
				newArrayArrayList.remove(i);
				i--;
			}
		}
		CharacterStyle[] spans2 = new CharacterStyle[newArrayArrayList.size()];
		newArrayArrayList.toArray(spans2);
		return spans2;
	}

}
