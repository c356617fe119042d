/*
 * Centers a span's paragraphs by reporting Android's center layout alignment to the text layout.
 */
package com.lantalio.htmlparser.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * 居中
 */
public class CenterSpan implements AlignmentSpan {

	public CenterSpan() {
	}

	@Override
	public Layout.Alignment getAlignment() {
		return Layout.Alignment.ALIGN_CENTER;
	}
}
