package com.syrenex.span.type;

/**
 * Marks the character styles that the rich-text editor sets and the HTML builder writes.
 */
public interface CustomSpan {
}
