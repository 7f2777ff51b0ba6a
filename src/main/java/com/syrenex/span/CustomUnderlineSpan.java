/*
 * The editor's own underline span, which Creators maps to text-decoration:underline.
 */
package com.syrenex.span;

import android.text.style.UnderlineSpan;

import com.syrenex.span.type.CustomSpan;

public class CustomUnderlineSpan extends UnderlineSpan implements CustomSpan {
}
